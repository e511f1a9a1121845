/*
 * Connects the VIP-application screen's sixteen annotated view fields to the inflated layout.
 * ButterKnife.bind(this) in the activity reaches bind, which finds each view in source by its
 * resource id and stores it, cast to the field's declared type, in the matching field. unbind sets
 * the same fields back to null. The activity must have called setContentView before binding, or
 * the lookups have nothing to search.
 */
package com.garravex.wangwangpei.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.garravex.wangwangpei.R;

public class VipShenqingFemaleActivity$$ViewBinder<T extends VipShenqingFemaleActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field takes two steps. findRequiredView throws when the id is absent from source, and
   * castView throws when the view found is not of the field's type. The quoted description such as
   * "field 'tvTips'" names the failing field in that exception.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_user_head_avatar, "field 'ivUserHeadAvatar'");
    target.ivUserHeadAvatar = finder.castView(view, R.id.iv_user_head_avatar, "field 'ivUserHeadAvatar'");
    view = finder.findRequiredView(source, R.id.textView0, "field 'textView0'");
    target.textView0 = finder.castView(view, R.id.textView0, "field 'textView0'");
    view = finder.findRequiredView(source, R.id.textView1, "field 'textView1'");
    target.textView1 = finder.castView(view, R.id.textView1, "field 'textView1'");
    view = finder.findRequiredView(source, R.id.textView2, "field 'textView2'");
    target.textView2 = finder.castView(view, R.id.textView2, "field 'textView2'");
    view = finder.findRequiredView(source, R.id.textView3, "field 'textView3'");
    target.textView3 = finder.castView(view, R.id.textView3, "field 'textView3'");
    view = finder.findRequiredView(source, R.id.tv_tips, "field 'tvTips'");
    target.tvTips = finder.castView(view, R.id.tv_tips, "field 'tvTips'");
    // The root layout is bound as well, and it is cast to the LinearLayout type that the
    // activityVipShenqing field declares.
    view = finder.findRequiredView(source, R.id.activity_vip_shenqing, "field 'activityVipShenqing'");
    target.activityVipShenqing = finder.castView(view, R.id.activity_vip_shenqing, "field 'activityVipShenqing'");
    view = finder.findRequiredView(source, R.id.ll_ziliao, "field 'llZiliao'");
    target.llZiliao = finder.castView(view, R.id.ll_ziliao, "field 'llZiliao'");
    view = finder.findRequiredView(source, R.id.ll_zhao, "field 'llZhao'");
    target.llZhao = finder.castView(view, R.id.ll_zhao, "field 'llZhao'");
    view = finder.findRequiredView(source, R.id.tv_zhao_wancheng, "field 'tvZhaoWancheng'");
    target.tvZhaoWancheng = finder.castView(view, R.id.tv_zhao_wancheng, "field 'tvZhaoWancheng'");
    view = finder.findRequiredView(source, R.id.ll_video, "field 'llVideo'");
    target.llVideo = finder.castView(view, R.id.ll_video, "field 'llVideo'");
    view = finder.findRequiredView(source, R.id.tv_video_wancheng, "field 'tvVideoWancheng'");
    target.tvVideoWancheng = finder.castView(view, R.id.tv_video_wancheng, "field 'tvVideoWancheng'");
    view = finder.findRequiredView(source, R.id.ll_id, "field 'llId'");
    target.llId = finder.castView(view, R.id.ll_id, "field 'llId'");
    view = finder.findRequiredView(source, R.id.tv_ziliao_wancheng, "field 'tvZiliaoWancheng'");
    target.tvZiliaoWancheng = finder.castView(view, R.id.tv_ziliao_wancheng, "field 'tvZiliaoWancheng'");
    view = finder.findRequiredView(source, R.id.tv_id_wancheng, "field 'tvIdWancheng'");
    target.tvIdWancheng = finder.castView(view, R.id.tv_id_wancheng, "field 'tvIdWancheng'");
    // tvJiaru is bound last here, while the activity declares it earlier among its fields. Lookups
    // are by id, so the order of these pairs does not affect the result.
    view = finder.findRequiredView(source, R.id.tv_jiaru, "field 'tvJiaru'");
    target.tvJiaru = finder.castView(view, R.id.tv_jiaru, "field 'tvJiaru'");
  }

  /**
   * Clears every field that bind set so the target no longer holds view references. Reading any of
   * these fields afterwards yields null.
   */
  @Override public void unbind(T target) {
    target.ivUserHeadAvatar = null;
    target.textView0 = null;
    target.textView1 = null;
    target.textView2 = null;
    target.textView3 = null;
    target.tvTips = null;
    target.activityVipShenqing = null;
    target.llZiliao = null;
    target.llZhao = null;
    target.tvZhaoWancheng = null;
    target.llVideo = null;
    target.tvVideoWancheng = null;
    target.llId = null;
    target.tvZiliaoWancheng = null;
    target.tvIdWancheng = null;
    target.tvJiaru = null;
  }
}
