/*
 * Binds the six VistorActivity views named by their layout ids into the activity's fields, then
 * clears them again on unbind. For each field, findRequiredView looks the view up in the source
 * and fails if the id is missing, and castView converts it to the field's type. The quoted text
 * names the field in that failure message. bind must run before the activity touches any of these
 * fields.
 */
package com.garravex.wangwangpei.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garravex.wangwangpei.R;

public class VistorActivity$$ViewBinder<T extends VistorActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of calls reuses the single local view, so the order of the pairs doesn't matter.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edit_visitor_job, "field 'editVisitorJob'");
    target.editVisitorJob = finder.castView(view, R.id.edit_visitor_job, "field 'editVisitorJob'");
    view = finder.findRequiredView(source, R.id.tv_visitor_boy, "field 'tvVisitorBoy'");
    target.tvVisitorBoy = finder.castView(view, R.id.tv_visitor_boy, "field 'tvVisitorBoy'");
    view = finder.findRequiredView(source, R.id.tv_visitor_girl, "field 'tvVisitorGirl'");
    target.tvVisitorGirl = finder.castView(view, R.id.tv_visitor_girl, "field 'tvVisitorGirl'");
    view = finder.findRequiredView(source, R.id.tv_visitor_start, "field 'tvVisitorStart'");
    target.tvVisitorStart = finder.castView(view, R.id.tv_visitor_start, "field 'tvVisitorStart'");
    view = finder.findRequiredView(source, R.id.checkbox_visitor_boy, "field 'checkboxVisitorBoy'");
    target.checkboxVisitorBoy = finder.castView(view, R.id.checkbox_visitor_boy, "field 'checkboxVisitorBoy'");
    view = finder.findRequiredView(source, R.id.checkbox_visitor_girl, "field 'checkboxVisitorGirl'");
    target.checkboxVisitorGirl = finder.castView(view, R.id.checkbox_visitor_girl, "field 'checkboxVisitorGirl'");
  }

  /**
   * Nulls every bound field so the target keeps no references to the old view tree after
   * unbinding.
   */
  @Override public void unbind(T target) {
    target.editVisitorJob = null;
    target.tvVisitorBoy = null;
    target.tvVisitorGirl = null;
    target.tvVisitorStart = null;
    target.checkboxVisitorBoy = null;
    target.checkboxVisitorGirl = null;
  }
}
