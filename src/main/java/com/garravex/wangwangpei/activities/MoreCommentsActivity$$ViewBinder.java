/*
 * Finds listview_dynamic in the source, casts it to the field's PullToRefreshListView type and
 * assigns it; unbind sets the field back to null.
 */
package com.garravex.wangwangpei.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.garravex.wangwangpei.R;

public class MoreCommentsActivity$$ViewBinder<T extends MoreCommentsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listview_dynamic, "field 'listviewDynamic'");
    target.listviewDynamic = finder.castView(view, R.id.listview_dynamic, "field 'listviewDynamic'");
  }

  @Override public void unbind(T target) {
    target.listviewDynamic = null;
  }
}
