/*
 * Fills and clears BatchTopicActivity's list field. bind looks up the required lv_batch_topic view
 * and casts it into lvBatchTopic, and unbind sets that field back to null.
 */
package com.garravex.wangwangpei.activities;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.garravex.wangwangpei.R;

public class BatchTopicActivity$$ViewBinder<T extends com.garravex.wangwangpei.activities.BatchTopicActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.lv_batch_topic, "field 'lvBatchTopic'");
    target.lvBatchTopic = (ListView) finder.castView(view, R.id.lv_batch_topic, "field 'lvBatchTopic'");
  }

  @Override public void unbind(T target) {
    target.lvBatchTopic = null;
  }
}
