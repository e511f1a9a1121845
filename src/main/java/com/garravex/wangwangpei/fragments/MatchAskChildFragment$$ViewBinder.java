/*
 * Binds the fragment's two view fields from its layout: `bind` looks up each required view by id,
 * casts it to the field's type and assigns it. The quoted field names are used in the error
 * ButterKnife raises when a view is missing.
 */
package com.garravex.wangwangpei.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.widget.DragTopLayout;

public class MatchAskChildFragment$$ViewBinder<T extends MatchAskChildFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.lv_match_ask_child, "field 'listView'");
    target.listView = (PullToRefreshListView) finder.castView(view, R.id.lv_match_ask_child, "field 'listView'");
    view = (View) finder.findRequiredView(source, R.id.draglayout_match_ask_list, "field 'dragTopLayout'");
    target.dragTopLayout = (DragTopLayout) finder.castView(view, R.id.draglayout_match_ask_list, "field 'dragTopLayout'");
  }

  /**
   * Clears both references so the fragment does not keep its views after they are torn down.
   */
  @Override public void unbind(T target) {
    target.listView = null;
    target.dragTopLayout = null;
  }
}
