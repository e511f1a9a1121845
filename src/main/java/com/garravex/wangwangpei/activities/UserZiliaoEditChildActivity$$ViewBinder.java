/*
 * Fills the target activity's tip text and tag layout fields from its layout, and sets both back
 * to null on unbind.
 */
package com.garravex.wangwangpei.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.garravex.wangwangpei.R;

public class UserZiliaoEditChildActivity$$ViewBinder<T extends com.garravex.wangwangpei.activities.UserZiliaoEditChildActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call fails with the quoted field name when the id is absent, and
   * castView assigns the view to the field's type.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_ziliao_child_tips, "field 'tvZiliaoChildTips'");
    target.tvZiliaoChildTips = finder.castView(view, R.id.tv_ziliao_child_tips, "field 'tvZiliaoChildTips'");
    view = finder.findRequiredView(source, R.id.tag_ziliao_child, "field 'tagZiliaoChild'");
    target.tagZiliaoChild = finder.castView(view, R.id.tag_ziliao_child, "field 'tagZiliaoChild'");
  }

  @Override public void unbind(T target) {
    target.tvZiliaoChildTips = null;
    target.tagZiliaoChild = null;
  }
}
