/*
 * Fills the target activity's text input and character counter fields from its layout, and sets
 * both back to null on unbind.
 */
package com.garravex.wangwangpei.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.garravex.wangwangpei.R;

public class UserZiliaoEditTextActivity$$ViewBinder<T extends com.garravex.wangwangpei.activities.UserZiliaoEditTextActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each required view must exist in the layout under its id, or binding fails with the quoted
   * field name in the error.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edt_ziliao_text, "field 'edtZiliaoText'");
    target.edtZiliaoText = finder.castView(view, R.id.edt_ziliao_text, "field 'edtZiliaoText'");
    view = finder.findRequiredView(source, R.id.tv_ziliao_text_num, "field 'tvZiliaoTextNum'");
    target.tvZiliaoTextNum = finder.castView(view, R.id.tv_ziliao_text_num, "field 'tvZiliaoTextNum'");
  }

  @Override public void unbind(T target) {
    target.edtZiliaoText = null;
    target.tvZiliaoTextNum = null;
  }
}
