/*
 * Binds the topic row holder's name TextView and check ImageView to the views with the matching
 * ids inside a row, and sets both fields back to null on unbind.
 */
package com.garravex.wangwangpei.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garravex.wangwangpei.R;

public class BatchTopicListAdapter$ViewHolder$$ViewBinder<T extends BatchTopicListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field name when the id is absent from the row, so
    // both ids must exist in the row layout.
    view = finder.findRequiredView(source, R.id.tv_add_interest_item_name, "field 'tvName'");
    target.tvName = (TextView) finder.castView(view, R.id.tv_add_interest_item_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tv_add_interest_item_check, "field 'ivCheck'");
    target.ivCheck = (ImageView) finder.castView(view, R.id.tv_add_interest_item_check, "field 'ivCheck'");
  }

  @Override public void unbind(T target) {
    target.tvName = null;
    target.ivCheck = null;
  }
}
