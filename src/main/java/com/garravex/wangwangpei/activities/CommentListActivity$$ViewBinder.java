/*
 * Binds CommentListActivity's listview field to the view with id listview, failing through
 * findRequiredView if that view is absent. Unbind clears the field so the target no longer holds
 * the view.
 */
package com.garravex.wangwangpei.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garravex.wangwangpei.R;

public class CommentListActivity$$ViewBinder<T extends com.garravex.wangwangpei.activities.CommentListActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.listview, "field 'listview'");
    target.listview = (PullToRefreshListView) finder.castView(view, R.id.listview, "field 'listview'");
  }

  @Override
  public void unbind(T target) {
    target.listview = null;
  }
}
