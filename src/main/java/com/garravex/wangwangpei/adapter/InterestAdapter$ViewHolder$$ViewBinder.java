/*
 * Connects the two views of an interest row to its holder. bind looks up each id in the source
 * through the finder and casts the view to the field's type, and unbind clears both fields so the
 * holder drops its view references.
 */
package com.garravex.wangwangpei.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.widget.TagCloudLayout;

public class InterestAdapter$ViewHolder$$ViewBinder<T extends InterestAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView demands that the view exists; the quoted field name identifies it if the
    // lookup fails.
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
