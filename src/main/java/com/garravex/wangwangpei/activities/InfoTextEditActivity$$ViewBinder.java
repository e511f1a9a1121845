/*
 * Binds InfoTextEditActivity's edit field and tip text view by their layout ids. ButterKnife's
 * findRequiredView fails when a view is missing.
 */
package com.garravex.wangwangpei.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garravex.wangwangpei.R;

public class InfoTextEditActivity$$ViewBinder<T extends InfoTextEditActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edit_info_edit_tips, "field 'editInfoEditTips'");
    target.editInfoEditTips = finder.castView(view, R.id.edit_info_edit_tips, "field 'editInfoEditTips'");
    view = finder.findRequiredView(source, R.id.tv_info_edit_tips, "field 'tvInfoEditTips'");
    target.tvInfoEditTips = finder.castView(view, R.id.tv_info_edit_tips, "field 'tvInfoEditTips'");
  }

  /**
   * Clears both fields so the activity keeps no view references after unbinding.
   */
  @Override public void unbind(T target) {
    target.editInfoEditTips = null;
    target.tvInfoEditTips = null;
  }
}
