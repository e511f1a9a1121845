/*
 * Binds the four views declared with @Bind in UserInfoDetailActivity. bind looks up each one by id
 * in source and casts it into the matching target field, and unbind sets the same four fields back
 * to null.
 */
package com.garravex.wangwangpei.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.widget.CustomListView;

public class UserInfoDetailActivity$$ViewBinder<T extends UserInfoDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required, so a layout without one of these ids makes binding fail. The quoted
   * text names the field in that failure.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_user_info_detail, "field 'lvUserInfoDetail'");
    target.lvUserInfoDetail = finder.castView(view, R.id.lv_user_info_detail, "field 'lvUserInfoDetail'");
    view = finder.findRequiredView(source, R.id.tv_user_info_cha, "field 'tvUserInfoCha'");
    target.tvUserInfoCha = finder.castView(view, R.id.tv_user_info_cha, "field 'tvUserInfoCha'");
    view = finder.findRequiredView(source, R.id.tv_user_info_bu, "field 'tvUserInfoBu'");
    target.tvUserInfoBu = finder.castView(view, R.id.tv_user_info_bu, "field 'tvUserInfoBu'");
    view = finder.findRequiredView(source, R.id.tv_user_info_toast, "field 'tvUserInfoToast'");
    target.tvUserInfoToast = finder.castView(view, R.id.tv_user_info_toast, "field 'tvUserInfoToast'");
  }

  /**
   * Clearing the references stops the activity's fields from holding views that belong to a layout
   * that is no longer bound.
   */
  @Override public void unbind(T target) {
    target.lvUserInfoDetail = null;
    target.tvUserInfoCha = null;
    target.tvUserInfoBu = null;
    target.tvUserInfoToast = null;
  }
}
