/*
 * Generated binder that looks up the pull-to-refresh list view in a PingjiaListActivity, casts it
 * and stores it in the listview field, and sets that field back to null on unbind.
 */
package com.garravex.wangwangpei.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garravex.wangwangpei.R;

public class PingjiaListActivity$$ViewBinder<T extends PingjiaListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listview, "field 'listview'");
    target.listview = (PullToRefreshListView) finder.castView(view, R.id.listview, "field 'listview'");
  }

  @Override public void unbind(T target) {
    target.listview = null;
  }
}
