/*
 * Connects VisitListActivity's five view fields to its inflated layout by resource id, and unbind
 * sets them back to null. findRequiredView throws when an id is missing, naming the field from the
 * description string.
 */
package com.garravex.wangwangpei.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.garravex.wangwangpei.R;

public class VisitListActivity$$ViewBinder<T extends VisitListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.v_item, "field 'vItem'");
    // vItem is declared as a plain View, so it is assigned without castView. The other four fields
    // are cast to their declared types.
    target.vItem = view;
    view = finder.findRequiredView(source, R.id.tv_left, "field 'tvLeft'");
    target.tvLeft = finder.castView(view, R.id.tv_left, "field 'tvLeft'");
    view = finder.findRequiredView(source, R.id.tv_right, "field 'tvRight'");
    target.tvRight = finder.castView(view, R.id.tv_right, "field 'tvRight'");
    view = finder.findRequiredView(source, R.id.vp_visit, "field 'vpVisit'");
    target.vpVisit = finder.castView(view, R.id.vp_visit, "field 'vpVisit'");
    view = finder.findRequiredView(source, R.id.title_left, "field 'titleLeft'");
    target.titleLeft = finder.castView(view, R.id.title_left, "field 'titleLeft'");
  }

  /**
   * Clears all five references so the activity no longer holds the views after unbinding.
   */
  @Override public void unbind(T target) {
    target.vItem = null;
    target.tvLeft = null;
    target.tvRight = null;
    target.vpVisit = null;
    target.titleLeft = null;
  }
}
