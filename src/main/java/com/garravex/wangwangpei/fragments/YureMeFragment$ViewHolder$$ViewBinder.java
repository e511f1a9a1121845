/*
 * Copies views found in a list-row layout into the fields of a YureMeFragment.ViewHolder, using
 * ButterKnife to look each one up by resource id. bind fills all seventeen fields from a source
 * view and unbind sets the same seventeen fields back to null. bind must run before the holder's
 * fields are read, and unbind undoes it. A field added to the holder needs a matching line in both
 * methods.
 */
package com.garravex.wangwangpei.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.widget.RoundedImageView;

/**
 * Implements ButterKnife's ViewBinder contract for any ViewHolder subtype T, so ButterKnife can
 * call bind and unbind on a holder without reflection on its fields.
 */
public class YureMeFragment$ViewHolder$$ViewBinder<T extends YureMeFragment.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * The finder decides how an id is resolved against source, for example as a root View, so this
   * method does not depend on what kind of object source is.
   */
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    // One local is reused for every lookup, because each found view is stored in its field right
    // away and is not needed again.
    View view;
    // A required lookup fails with an exception naming the field when the id is absent from the
    // layout, instead of leaving the field null.
    view = finder.findRequiredView(source, R.id.iv_singlelist_photo, "field 'ivSinglelistPhoto'");
    // castView's return type is inferred from the field, so a layout element of the wrong class
    // fails here with the same field description in the message.
    target.ivSinglelistPhoto = finder.castView(view, R.id.iv_singlelist_photo, "field 'ivSinglelistPhoto'");
    view = finder.findRequiredView(source, R.id.iv_singlelist_vip, "field 'ivSinglelistVip'");
    target.ivSinglelistVip = finder.castView(view, R.id.iv_singlelist_vip, "field 'ivSinglelistVip'");
    view = finder.findRequiredView(source, R.id.tv_single_name, "field 'tvSingleName'");
    target.tvSingleName = finder.castView(view, R.id.tv_single_name, "field 'tvSingleName'");
    view = finder.findRequiredView(source, R.id.tv_single_age, "field 'tvSingleAge'");
    target.tvSingleAge = finder.castView(view, R.id.tv_single_age, "field 'tvSingleAge'");
    view = finder.findRequiredView(source, R.id.tv_single_detail, "field 'tvSingleDetail'");
    target.tvSingleDetail = finder.castView(view, R.id.tv_single_detail, "field 'tvSingleDetail'");
    view = finder.findRequiredView(source, R.id.tv_single_location, "field 'tvSingleLocation'");
    target.tvSingleLocation = finder.castView(view, R.id.tv_single_location, "field 'tvSingleLocation'");
    view = finder.findRequiredView(source, R.id.tv_single_wechat, "field 'tvSingleWechat'");
    target.tvSingleWechat = finder.castView(view, R.id.tv_single_wechat, "field 'tvSingleWechat'");
    view = finder.findRequiredView(source, R.id.iv_yuren_tongyi, "field 'ivYurenTongyi'");
    target.ivYurenTongyi = finder.castView(view, R.id.iv_yuren_tongyi, "field 'ivYurenTongyi'");
    view = finder.findRequiredView(source, R.id.iv_yuren_wancheng, "field 'ivYurenWancheng'");
    target.ivYurenWancheng = finder.castView(view, R.id.iv_yuren_wancheng, "field 'ivYurenWancheng'");
    view = finder.findRequiredView(source, R.id.iv_yuren_jujue, "field 'ivYurenJujue'");
    target.ivYurenJujue = finder.castView(view, R.id.iv_yuren_jujue, "field 'ivYurenJujue'");
    view = finder.findRequiredView(source, R.id.iv_yuren_shuangyue, "field 'ivYurenShuangyue'");
    target.ivYurenShuangyue = finder.castView(view, R.id.iv_yuren_shuangyue, "field 'ivYurenShuangyue'");
    view = finder.findRequiredView(source, R.id.ll_yuren_two, "field 'llYurenTwo'");
    target.llYurenTwo = finder.castView(view, R.id.ll_yuren_two, "field 'llYurenTwo'");
    view = finder.findRequiredView(source, R.id.iv_yuren_yuechenggong, "field 'ivYurenYuechenggong'");
    target.ivYurenYuechenggong = finder.castView(view, R.id.iv_yuren_yuechenggong, "field 'ivYurenYuechenggong'");
    view = finder.findRequiredView(source, R.id.iv_yuren_notshow, "field 'ivYurenNotshow'");
    target.ivYurenNotshow = finder.castView(view, R.id.iv_yuren_notshow, "field 'ivYurenNotshow'");
    view = finder.findRequiredView(source, R.id.iv_yuren_pingjiaed, "field 'ivYurenPingjiaed'");
    target.ivYurenPingjiaed = finder.castView(view, R.id.iv_yuren_pingjiaed, "field 'ivYurenPingjiaed'");
    view = finder.findRequiredView(source, R.id.iv_yuren_refused, "field 'ivYurenRefused'");
    target.ivYurenRefused = finder.castView(view, R.id.iv_yuren_refused, "field 'ivYurenRefused'");
    view = finder.findRequiredView(source, R.id.iv_yuren_chat, "field 'ivYurenChat'");
    target.ivYurenChat = finder.castView(view, R.id.iv_yuren_chat, "field 'ivYurenChat'");
  }

  /**
   * Clearing the fields drops the holder's references to the views after unbinding, and it touches
   * exactly the fields that bind assigns.
   */
  @Override public void unbind(T target) {
    target.ivSinglelistPhoto = null;
    target.ivSinglelistVip = null;
    target.tvSingleName = null;
    target.tvSingleAge = null;
    target.tvSingleDetail = null;
    target.tvSingleLocation = null;
    target.tvSingleWechat = null;
    target.ivYurenTongyi = null;
    target.ivYurenWancheng = null;
    target.ivYurenJujue = null;
    target.ivYurenShuangyue = null;
    target.llYurenTwo = null;
    target.ivYurenYuechenggong = null;
    target.ivYurenNotshow = null;
    target.ivYurenPingjiaed = null;
    target.ivYurenRefused = null;
    target.ivYurenChat = null;
  }
}
