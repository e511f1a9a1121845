/*
 * Fills DefinedTopicActivity's four view fields from their layout ids, and clears those fields
 * again on unbind.
 */
package com.garravex.wangwangpei.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.widget.TagCloudLayout;

public class DefinedTopicActivity$$ViewBinder<T extends DefinedTopicActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call fails, with the quoted field description, if the id is not in
   * source. castView then assigns the view to the target's field type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_add_topic, "field 'etAddTopic'");
    target.etAddTopic = finder.castView(view, R.id.et_add_topic, "field 'etAddTopic'");
    view = finder.findRequiredView(source, R.id.taglayout_add_topic, "field 'taglayoutAddTopic'");
    target.taglayoutAddTopic = finder.castView(view, R.id.taglayout_add_topic, "field 'taglayoutAddTopic'");
    view = finder.findRequiredView(source, R.id.sv_add_topic, "field 'svAddTopic'");
    target.svAddTopic = finder.castView(view, R.id.sv_add_topic, "field 'svAddTopic'");
    view = finder.findRequiredView(source, R.id.tv_add_topic, "field 'tvAddTopic'");
    target.tvAddTopic = finder.castView(view, R.id.tv_add_topic, "field 'tvAddTopic'");
  }

  /**
   * Sets all four fields to null so the target no longer holds its views.
   */
  @Override public void unbind(T target) {
    target.etAddTopic = null;
    target.taglayoutAddTopic = null;
    target.svAddTopic = null;
    target.tvAddTopic = null;
  }
}
