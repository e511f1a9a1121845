/*
 * Wires one row of the fragment's list to its ViewHolder. bind looks up 21 child views by resource
 * id in the inflated row and stores each one, cast to its declared type, in the matching holder
 * field, and unbind sets those same fields back to null. The ViewHolder(View) constructor reaches
 * this class through ButterKnife.bind, so every id listed here must exist in the row layout it is
 * handed. The holder's other constructor never binds, which is why the empty-state layout can lack
 * all of these ids.
 */
package com.garravex.wangwangpei.fragments;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.widget.RoundedImageView;

/**
 * The type bound keeps the binder usable for the fragment's inner ViewHolder and any subclass of
 * it.
 */
public class WodeYaoyueFragment$ViewHolder$$ViewBinder<T extends WodeYaoyueFragment.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * The source is the inflated row view; the finder resolves each id under it.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws with the quoted field description when the id is absent, so a row
    // layout missing any of these views fails at bind time rather than later in getView.
    view = finder.findRequiredView(source, R.id.iv_singlelist_photo, "field 'ivSinglelistPhoto'");
    // castView converts the found view to the field's declared type, here RoundedImageView, and
    // throws with the same description if the view in the layout is of another class.
    target.ivSinglelistPhoto = finder.castView(view, R.id.iv_singlelist_photo, "field 'ivSinglelistPhoto'");
    view = finder.findRequiredView(source, R.id.iv_singlelist_vip, "field 'ivSinglelistVip'");
    target.ivSinglelistVip = finder.castView(view, R.id.iv_singlelist_vip, "field 'ivSinglelistVip'");
    view = finder.findRequiredView(source, R.id.iv_singlelist_dot, "field 'ivSinglelistDot'");
    target.ivSinglelistDot = finder.castView(view, R.id.iv_singlelist_dot, "field 'ivSinglelistDot'");
    view = finder.findRequiredView(source, R.id.tv_singlelist_dot, "field 'tvSinglelistDot'");
    target.tvSinglelistDot = finder.castView(view, R.id.tv_singlelist_dot, "field 'tvSinglelistDot'");
    view = finder.findRequiredView(source, R.id.fl_singlelist_photo, "field 'flSinglelistPhoto'");
    target.flSinglelistPhoto = finder.castView(view, R.id.fl_singlelist_photo, "field 'flSinglelistPhoto'");
    view = finder.findRequiredView(source, R.id.tv_single_name, "field 'tvSingleName'");
    target.tvSingleName = finder.castView(view, R.id.tv_single_name, "field 'tvSingleName'");
    view = finder.findRequiredView(source, R.id.tv_single_age, "field 'tvSingleAge'");
    target.tvSingleAge = finder.castView(view, R.id.tv_single_age, "field 'tvSingleAge'");
    view = finder.findRequiredView(source, R.id.tv_single_detail, "field 'tvSingleDetail'");
    target.tvSingleDetail = finder.castView(view, R.id.tv_single_detail, "field 'tvSingleDetail'");
    // The field is declared as a LinearLayout, so the view with this id must be one, whatever its
    // id prefix suggests.
    view = finder.findRequiredView(source, R.id.fl_singlelist_content, "field 'flSinglelistContent'");
    target.flSinglelistContent = finder.castView(view, R.id.fl_singlelist_content, "field 'flSinglelistContent'");
    view = finder.findRequiredView(source, R.id.tv_single_yue, "field 'tvSingleYue'");
    target.tvSingleYue = finder.castView(view, R.id.tv_single_yue, "field 'tvSingleYue'");
    view = finder.findRequiredView(source, R.id.tv_single_extra, "field 'tvSingleExtra'");
    target.tvSingleExtra = finder.castView(view, R.id.tv_single_extra, "field 'tvSingleExtra'");
    view = finder.findRequiredView(source, R.id.tv_single_xiangshuo, "field 'tvSingleXiangshuo'");
    target.tvSingleXiangshuo = finder.castView(view, R.id.tv_single_xiangshuo, "field 'tvSingleXiangshuo'");
    view = finder.findRequiredView(source, R.id.tv_single_location, "field 'tvSingleLocation'");
    target.tvSingleLocation = finder.castView(view, R.id.tv_single_location, "field 'tvSingleLocation'");
    view = finder.findRequiredView(source, R.id.tv_single_money, "field 'tvSingleMoney'");
    target.tvSingleMoney = finder.castView(view, R.id.tv_single_money, "field 'tvSingleMoney'");
    // The seven status labels bound from here on are collected into tvControls by the ViewHolder
    // constructor, which runs only after this method returns, so their order here does not matter.
    view = finder.findRequiredView(source, R.id.tv_wait_tongyi, "field 'tvWaitTongyi'");
    target.tvWaitTongyi = finder.castView(view, R.id.tv_wait_tongyi, "field 'tvWaitTongyi'");
    view = finder.findRequiredView(source, R.id.tv_wait_pingjia, "field 'tvWaitPingjia'");
    target.tvWaitPingjia = finder.castView(view, R.id.tv_wait_pingjia, "field 'tvWaitPingjia'");
    view = finder.findRequiredView(source, R.id.tv_wait_wancheng, "field 'tvWaitWancheng'");
    target.tvWaitWancheng = finder.castView(view, R.id.tv_wait_wancheng, "field 'tvWaitWancheng'");
    view = finder.findRequiredView(source, R.id.tv_pingjiaed, "field 'tvPingjiaed'");
    target.tvPingjiaed = finder.castView(view, R.id.tv_pingjiaed, "field 'tvPingjiaed'");
    view = finder.findRequiredView(source, R.id.tv_jujueed, "field 'tvJujueed'");
    target.tvJujueed = finder.castView(view, R.id.tv_jujueed, "field 'tvJujueed'");
    view = finder.findRequiredView(source, R.id.tv_canceled, "field 'tvCanceled'");
    target.tvCanceled = finder.castView(view, R.id.tv_canceled, "field 'tvCanceled'");
    view = finder.findRequiredView(source, R.id.tv_deleted, "field 'tvDeleted'");
    target.tvDeleted = finder.castView(view, R.id.tv_deleted, "field 'tvDeleted'");
  }

  /**
   * Clears exactly the 21 fields that bind set, one for one, so a holder can release its views.
   */
  @Override
  public void unbind(T target) {
    target.ivSinglelistPhoto = null;
    target.ivSinglelistVip = null;
    target.ivSinglelistDot = null;
    target.tvSinglelistDot = null;
    target.flSinglelistPhoto = null;
    target.tvSingleName = null;
    target.tvSingleAge = null;
    target.tvSingleDetail = null;
    target.flSinglelistContent = null;
    target.tvSingleYue = null;
    target.tvSingleExtra = null;
    target.tvSingleXiangshuo = null;
    target.tvSingleLocation = null;
    target.tvSingleMoney = null;
    target.tvWaitTongyi = null;
    target.tvWaitPingjia = null;
    target.tvWaitWancheng = null;
    target.tvPingjiaed = null;
    target.tvJujueed = null;
    target.tvCanceled = null;
    target.tvDeleted = null;
  }
}
