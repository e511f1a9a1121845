/*
 * Looks up the thirteen views the profile editing screen needs, eleven text rows and two tag
 * clouds, in a layout source. It stores each one in the matching field of the target activity, and
 * clears those fields again on unbind. ButterKnife.bind in the activity drives bind. The view ids
 * and field names here must stay in step with the @Bind annotations in the activity.
 */
package com.garravex.wangwangpei.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.widget.TagCloudLayout;

/**
 * Typed on the activity so bind and unbind can write its package-visible fields directly, which
 * means those fields cannot become private.
 */
public class UserZiliaoEditActivity$$ViewBinder<T extends com.garravex.wangwangpei.activities.UserZiliaoEditActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair finds a view by id and fails with the quoted field name in the message if the layout
   * lacks it. It then casts the view to the field's type, so a row whose id points at the wrong
   * widget class fails here rather than later.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_info_name, "field 'tvInfoName'");
    target.tvInfoName = finder.castView(view, R.id.tv_info_name, "field 'tvInfoName'");
    view = finder.findRequiredView(source, R.id.tv_info_age, "field 'tvInfoAge'");
    target.tvInfoAge = finder.castView(view, R.id.tv_info_age, "field 'tvInfoAge'");
    view = finder.findRequiredView(source, R.id.tv_info_high, "field 'tvInfoHigh'");
    target.tvInfoHigh = finder.castView(view, R.id.tv_info_high, "field 'tvInfoHigh'");
    view = finder.findRequiredView(source, R.id.tv_info_tizhong, "field 'tvInfoTizhong'");
    target.tvInfoTizhong = finder.castView(view, R.id.tv_info_tizhong, "field 'tvInfoTizhong'");
    view = finder.findRequiredView(source, R.id.tv_info_parts, "field 'tvInfoParts'");
    target.tvInfoParts = finder.castView(view, R.id.tv_info_parts, "field 'tvInfoParts'");
    view = finder.findRequiredView(source, R.id.tv_info_relat, "field 'tvInfoRelat'");
    target.tvInfoRelat = finder.castView(view, R.id.tv_info_relat, "field 'tvInfoRelat'");
    view = finder.findRequiredView(source, R.id.tv_info_pro, "field 'tvInfoPro'");
    target.tvInfoPro = finder.castView(view, R.id.tv_info_pro, "field 'tvInfoPro'");
    view = finder.findRequiredView(source, R.id.tv_info_income, "field 'tvInfoIncome'");
    target.tvInfoIncome = finder.castView(view, R.id.tv_info_income, "field 'tvInfoIncome'");
    view = finder.findRequiredView(source, R.id.tv_info_living, "field 'tvInfoLiving'");
    target.tvInfoLiving = finder.castView(view, R.id.tv_info_living, "field 'tvInfoLiving'");
    view = finder.findRequiredView(source, R.id.tv_info_signature, "field 'tvInfoSignature'");
    target.tvInfoSignature = finder.castView(view, R.id.tv_info_signature, "field 'tvInfoSignature'");
    view = finder.findRequiredView(source, R.id.tv_info_wechat, "field 'tvInfoWechat'");
    target.tvInfoWechat = finder.castView(view, R.id.tv_info_wechat, "field 'tvInfoWechat'");
    view = finder.findRequiredView(source, R.id.tag_info_haves, "field 'tagInfoHaves'");
    target.tagInfoHaves = finder.castView(view, R.id.tag_info_haves, "field 'tagInfoHaves'");
    view = finder.findRequiredView(source, R.id.tag_info_thinks, "field 'tagInfoThinks'");
    target.tagInfoThinks = finder.castView(view, R.id.tag_info_thinks, "field 'tagInfoThinks'");
  }

  /**
   * Nulls every field that bind sets, in the same order, so the activity no longer holds its views
   * after unbinding. A field added to bind needs a matching line here.
   */
  @Override public void unbind(T target) {
    target.tvInfoName = null;
    target.tvInfoAge = null;
    target.tvInfoHigh = null;
    target.tvInfoTizhong = null;
    target.tvInfoParts = null;
    target.tvInfoRelat = null;
    target.tvInfoPro = null;
    target.tvInfoIncome = null;
    target.tvInfoLiving = null;
    target.tvInfoSignature = null;
    target.tvInfoWechat = null;
    target.tagInfoHaves = null;
    target.tagInfoThinks = null;
  }
}
