/*
 * Looks up the required pull-to-refresh list by id in the source view, casts it into the
 * fragment's listView field, and sets that field back to null on unbind.
 */
package com.garravex.wangwangpei.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garravex.wangwangpei.R;

public class AnonymousChatListFragment$$ViewBinder<T extends AnonymousChatListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws with the quoted field description if the layout has no view with
    // this id.
    view = finder.findRequiredView(source, R.id.lv_anonyomous_chat_list, "field 'listView'");
    target.listView = finder.castView(view, R.id.lv_anonyomous_chat_list, "field 'listView'");
  }

  @Override public void unbind(T target) {
    target.listView = null;
  }
}
