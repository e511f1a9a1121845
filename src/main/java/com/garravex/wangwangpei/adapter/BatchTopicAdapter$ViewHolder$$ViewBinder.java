/*
 * Binds the icon, name and tag-cloud layout of one topic category row to a
 * BatchTopicAdapter.ViewHolder, and clears them on unbind.
 */
package com.garravex.wangwangpei.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.widget.TagAddLastCloudLayout;

public class BatchTopicAdapter$ViewHolder$$ViewBinder<T extends BatchTopicAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_batch_topic_item, "field 'ivBatchTopicItem'");
    target.ivBatchTopicItem = finder.castView(view, R.id.iv_batch_topic_item, "field 'ivBatchTopicItem'");
    view = finder.findRequiredView(source, R.id.tv_batch_topic_item_name, "field 'tvBatchTopicItemName'");
    target.tvBatchTopicItemName = finder.castView(view, R.id.tv_batch_topic_item_name, "field 'tvBatchTopicItemName'");
    // castView yields the custom TagAddLastCloudLayout, so the row layout must use that class for
    // this id or the cast fails.
    view = finder.findRequiredView(source, R.id.layout_batch_topic_item, "field 'layoutBatchTopicItem'");
    target.layoutBatchTopicItem = finder.castView(view, R.id.layout_batch_topic_item, "field 'layoutBatchTopicItem'");
  }

  /**
   * After unbind the holder's fields are null and must not be used until bind runs again.
   */
  @Override public void unbind(T target) {
    target.ivBatchTopicItem = null;
    target.tvBatchTopicItemName = null;
    target.layoutBatchTopicItem = null;
  }
}
