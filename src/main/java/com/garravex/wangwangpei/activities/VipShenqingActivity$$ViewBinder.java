/*
 * Wires the VIP application screen's view fields to the views in its layout and clears them again.
 * bind looks up thirteen views by resource id through the finder and casts each one to its field's
 * type. unbind nulls the same thirteen fields. bind must run after the layout is inflated, and
 * unbind releases the views once the screen no longer needs them.
 */
package com.garravex.wangwangpei.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.widget.RoundedImageView;

/**
 * Typed on T extends VipShenqingActivity and kept in the same package, so it can assign the
 * activity's package-private fields directly without reflection.
 */
public class VipShenqingActivity$$ViewBinder<T extends VipShenqingActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field takes two steps: findRequiredView searches source for the id and fails if it is
   * absent, then castView converts the view to the field's declared type. The quoted field
   * description labels the error when either step fails.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // One local is reused for every lookup, since each found view is needed only until it is cast
    // and stored.
    view = (View) finder.findRequiredView(source, R.id.iv_user_head_avatar, "field 'ivUserHeadAvatar'");
    target.ivUserHeadAvatar = (RoundedImageView) finder.castView(view, R.id.iv_user_head_avatar, "field 'ivUserHeadAvatar'");
    view = (View) finder.findRequiredView(source, R.id.tv_job, "field 'tvJob'");
    target.tvJob = (TextView) finder.castView(view, R.id.tv_job, "field 'tvJob'");
    view = (View) finder.findRequiredView(source, R.id.layout_job, "field 'layoutJob'");
    target.layoutJob = (LinearLayout) finder.castView(view, R.id.layout_job, "field 'layoutJob'");
    view = (View) finder.findRequiredView(source, R.id.tv_income, "field 'tvIncome'");
    target.tvIncome = (TextView) finder.castView(view, R.id.tv_income, "field 'tvIncome'");
    view = (View) finder.findRequiredView(source, R.id.layout_income, "field 'layoutIncome'");
    target.layoutIncome = (LinearLayout) finder.castView(view, R.id.layout_income, "field 'layoutIncome'");
    view = (View) finder.findRequiredView(source, R.id.tv_age, "field 'tvAge'");
    target.tvAge = (TextView) finder.castView(view, R.id.tv_age, "field 'tvAge'");
    view = (View) finder.findRequiredView(source, R.id.layout_age, "field 'layoutAge'");
    target.layoutAge = (LinearLayout) finder.castView(view, R.id.layout_age, "field 'layoutAge'");
    view = (View) finder.findRequiredView(source, R.id.tv_che, "field 'tvChe'");
    target.tvChe = (TextView) finder.castView(view, R.id.tv_che, "field 'tvChe'");
    view = (View) finder.findRequiredView(source, R.id.layout_che, "field 'layoutChe'");
    target.layoutChe = (LinearLayout) finder.castView(view, R.id.layout_che, "field 'layoutChe'");
    view = (View) finder.findRequiredView(source, R.id.tv_tips, "field 'tvTips'");
    target.tvTips = (TextView) finder.castView(view, R.id.tv_tips, "field 'tvTips'");
    view = (View) finder.findRequiredView(source, R.id.activity_vip_shenqing, "field 'activityVipShenqing'");
    target.activityVipShenqing = (LinearLayout) finder.castView(view, R.id.activity_vip_shenqing, "field 'activityVipShenqing'");
    view = (View) finder.findRequiredView(source, R.id.iv_chepai, "field 'ivChepai'");
    target.ivChepai = (ImageView) finder.castView(view, R.id.iv_chepai, "field 'ivChepai'");
    view = (View) finder.findRequiredView(source, R.id.tv_buy, "field 'tvBuy'");
    target.tvBuy = (TextView) finder.castView(view, R.id.tv_buy, "field 'tvBuy'");
  }

  /**
   * Nulls every field that bind set, so the activity stops holding references to its views. Any
   * later use of these fields would then see null.
   */
  @Override public void unbind(T target) {
    target.ivUserHeadAvatar = null;
    target.tvJob = null;
    target.layoutJob = null;
    target.tvIncome = null;
    target.layoutIncome = null;
    target.tvAge = null;
    target.layoutAge = null;
    target.tvChe = null;
    target.layoutChe = null;
    target.tvTips = null;
    target.activityVipShenqing = null;
    target.ivChepai = null;
    target.tvBuy = null;
  }
}
