/*
 * Connects the two fields of TopicAdapter.ViewHolder to views in a row. bind looks up each
 * required id, casts it to the field's type, and reports the quoted field name if the view is
 * missing. unbind nulls both fields so the holder no longer references the views.
 */
package com.garravex.wangwangpei.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.widget.TagCloudLayout;

public class TopicAdapter$ViewHolder$$ViewBinder<T extends TopicAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_interest_item_name, "field 'tvInterestItemName'");
    target.tvInterestItemName = finder.castView(view, R.id.tv_interest_item_name, "field 'tvInterestItemName'");
    view = finder.findRequiredView(source, R.id.layout_interest_item, "field 'layoutInterestItem'");
    target.layoutInterestItem = finder.castView(view, R.id.layout_interest_item, "field 'layoutInterestItem'");
  }

  @Override public void unbind(T target) {
    target.tvInterestItemName = null;
    target.layoutInterestItem = null;
  }
}
