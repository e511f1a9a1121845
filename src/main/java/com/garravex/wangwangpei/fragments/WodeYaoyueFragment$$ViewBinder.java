/*
 * Binds the fragment's pListview field to the view with id R.id.listview, failing with an error
 * that names the field if that view is missing, and sets the field back to null on unbind.
 */
package com.garravex.wangwangpei.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garravex.wangwangpei.R;

public class WodeYaoyueFragment$$ViewBinder<T extends WodeYaoyueFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listview, "field 'pListview'");
    target.pListview = finder.castView(view, R.id.listview, "field 'pListview'");
  }

  @Override public void unbind(T target) {
    target.pListview = null;
  }
}
