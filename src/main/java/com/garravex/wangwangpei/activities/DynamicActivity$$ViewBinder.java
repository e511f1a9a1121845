/*
 * Attaches DynamicActivity's six header views to its fields and detaches them again. bind looks up
 * each view by id in source and casts it to the field's declared type. unbind sets the same six
 * fields to null.
 */
package com.garravex.wangwangpei.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.garravex.wangwangpei.R;

public class DynamicActivity$$ViewBinder<T extends com.garravex.wangwangpei.activities.DynamicActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws when an id is missing from source, and its message names the field.
   * castView converts the view to the field's type. DynamicActivity passes its inflated header
   * view as source, so all six ids must exist in that header layout.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.layout_dynamic, "field 'layoutDynamic'");
    target.layoutDynamic = finder.castView(view, R.id.layout_dynamic, "field 'layoutDynamic'");
    view = finder.findRequiredView(source, R.id.radiogroup_dynamic, "field 'radiogroupDynamic'");
    target.radiogroupDynamic = finder.castView(view, R.id.radiogroup_dynamic, "field 'radiogroupDynamic'");
    view = finder.findRequiredView(source, R.id.carview_dynamic, "field 'carviewDynamic'");
    target.carviewDynamic = finder.castView(view, R.id.carview_dynamic, "field 'carviewDynamic'");
    view = finder.findRequiredView(source, R.id.rb_dynamic_zhan, "field 'rbDynamicZhan'");
    target.rbDynamicZhan = finder.castView(view, R.id.rb_dynamic_zhan, "field 'rbDynamicZhan'");
    view = finder.findRequiredView(source, R.id.rb_dynamic_spread, "field 'rbDynamicSpread'");
    target.rbDynamicSpread = finder.castView(view, R.id.rb_dynamic_spread, "field 'rbDynamicSpread'");
    view = finder.findRequiredView(source, R.id.rb_dynamic_comments, "field 'rbDynamicComments'");
    target.rbDynamicComments = finder.castView(view, R.id.rb_dynamic_comments, "field 'rbDynamicComments'");
  }

  /**
   * Nulls exactly the fields that bind set, so the activity no longer keeps references to those
   * views.
   */
  @Override public void unbind(T target) {
    target.layoutDynamic = null;
    target.radiogroupDynamic = null;
    target.carviewDynamic = null;
    target.rbDynamicZhan = null;
    target.rbDynamicSpread = null;
    target.rbDynamicComments = null;
  }
}
