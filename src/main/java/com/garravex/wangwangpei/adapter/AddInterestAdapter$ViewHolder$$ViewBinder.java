/*
 * Binds the two views of one interest row to an AddInterestAdapter.ViewHolder and clears them
 * again on unbind.
 */
package com.garravex.wangwangpei.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garravex.wangwangpei.R;

public class AddInterestAdapter$ViewHolder$$ViewBinder<T extends AddInterestAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent from the row layout, and castView converts to
    // each field's declared type, so ivCheck becomes an ImageView even though its id has a tv_
    // prefix.
    view = finder.findRequiredView(source, R.id.tv_add_interest_item_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_add_interest_item_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tv_add_interest_item_check, "field 'ivCheck'");
    target.ivCheck = finder.castView(view, R.id.tv_add_interest_item_check, "field 'ivCheck'");
  }

  @Override public void unbind(T target) {
    target.tvName = null;
    target.ivCheck = null;
  }
}
