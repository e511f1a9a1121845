/*
 * Connects the icon and the four tag text views of an interest dialog row to its holder. bind
 * finds each view by id through the finder and casts it to the field type, and unbind sets all
 * five fields back to null.
 */
package com.garravex.wangwangpei.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garravex.wangwangpei.R;

public class InterestDialogAdapter$ViewHolder$$ViewBinder<T extends InterestDialogAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so the row layout must contain all five ids or binding fails with
    // the quoted field name.
    view = finder.findRequiredView(source, R.id.iv_interest_dialog_item, "field 'ivInterestDialogItem'");
    target.ivInterestDialogItem = finder.castView(view, R.id.iv_interest_dialog_item, "field 'ivInterestDialogItem'");
    view = finder.findRequiredView(source, R.id.tv_interest_dialog_item_tag1, "field 'tvInterestDialogItemTag1'");
    target.tvInterestDialogItemTag1 = finder.castView(view, R.id.tv_interest_dialog_item_tag1, "field 'tvInterestDialogItemTag1'");
    view = finder.findRequiredView(source, R.id.tv_interest_dialog_item_tag2, "field 'tvInterestDialogItemTag2'");
    target.tvInterestDialogItemTag2 = finder.castView(view, R.id.tv_interest_dialog_item_tag2, "field 'tvInterestDialogItemTag2'");
    view = finder.findRequiredView(source, R.id.tv_interest_dialog_item_tag3, "field 'tvInterestDialogItemTag3'");
    target.tvInterestDialogItemTag3 = finder.castView(view, R.id.tv_interest_dialog_item_tag3, "field 'tvInterestDialogItemTag3'");
    view = finder.findRequiredView(source, R.id.tv_interest_dialog_item_tag4, "field 'tvInterestDialogItemTag4'");
    target.tvInterestDialogItemTag4 = finder.castView(view, R.id.tv_interest_dialog_item_tag4, "field 'tvInterestDialogItemTag4'");
  }

  /**
   * Clearing the fields lets the holder outlive its views without keeping them referenced.
   */
  @Override public void unbind(T target) {
    target.ivInterestDialogItem = null;
    target.tvInterestDialogItemTag1 = null;
    target.tvInterestDialogItemTag2 = null;
    target.tvInterestDialogItemTag3 = null;
    target.tvInterestDialogItemTag4 = null;
  }
}
