/*
 * Connects the views of YuerenKanDianyingActivity's layout to the activity's fields, and later
 * disconnects them. ButterKnife.bind on the activity reaches bind. bind looks up each view by its
 * resource ID in the given source, casts it to the type of the field it fills, and assigns it.
 * unbind later sets those same fields back to null. The two methods must stay in step: every field
 * assigned in bind is cleared in unbind. The fields must also stay non-private and in this package
 * for the assignments to compile.
 */
package com.garravex.wangwangpei.activities;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.widget.RoundedImageView;

/**
 * The type bound T lets bind and unbind write the activity's fields directly. It also ties
 * castView's return type to each field's declared type.
 */
public class YuerenKanDianyingActivity$$ViewBinder<T extends com.garravex.wangwangpei.activities.YuerenKanDianyingActivity> implements ButterKnife.ViewBinder<T> {

  /**
   * Finder abstracts where views come from, so source is whatever it searches in, such as the
   * activity itself. Lookups run in field order and stop at the first exception, which leaves the
   * fields before it already set.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    // A single scratch reference is reused for every lookup; it only carries the found view into
    // the castView call that follows.
    View view;
    // findRequiredView throws rather than returning null when the ID is absent from the layout,
    // and its error message names the quoted field description.
    view = finder.findRequiredView(source, R.id.iv_singlelist_photo, "field 'ivSinglelistPhoto'");
    // castView's generic return type is inferred from the field being assigned, here
    // RoundedImageView. A layout element of another type therefore fails at this point with the
    // same description, not later at first use.
    target.ivSinglelistPhoto = finder.castView(view, R.id.iv_singlelist_photo, "field 'ivSinglelistPhoto'");
    view = finder.findRequiredView(source, R.id.iv_singlelist_vip, "field 'ivSinglelistVip'");
    target.ivSinglelistVip = finder.castView(view, R.id.iv_singlelist_vip, "field 'ivSinglelistVip'");
    view = finder.findRequiredView(source, R.id.fl_singlelist_photo, "field 'flSinglelistPhoto'");
    target.flSinglelistPhoto = finder.castView(view, R.id.fl_singlelist_photo, "field 'flSinglelistPhoto'");
    view = finder.findRequiredView(source, R.id.tv_single_name, "field 'tvSingleName'");
    target.tvSingleName = finder.castView(view, R.id.tv_single_name, "field 'tvSingleName'");
    view = finder.findRequiredView(source, R.id.tv_single_age, "field 'tvSingleAge'");
    target.tvSingleAge = finder.castView(view, R.id.tv_single_age, "field 'tvSingleAge'");
    view = finder.findRequiredView(source, R.id.tv_single_detail, "field 'tvSingleDetail'");
    target.tvSingleDetail = finder.castView(view, R.id.tv_single_detail, "field 'tvSingleDetail'");
    view = finder.findRequiredView(source, R.id.fl_singlelist_content, "field 'flSinglelistContent'");
    target.flSinglelistContent = finder.castView(view, R.id.fl_singlelist_content, "field 'flSinglelistContent'");
    view = finder.findRequiredView(source, R.id.tv_single_yue, "field 'tvSingleYue'");
    target.tvSingleYue = finder.castView(view, R.id.tv_single_yue, "field 'tvSingleYue'");
    view = finder.findRequiredView(source, R.id.tv_single_extra, "field 'tvSingleExtra'");
    target.tvSingleExtra = finder.castView(view, R.id.tv_single_extra, "field 'tvSingleExtra'");
    view = finder.findRequiredView(source, R.id.tv_single_location, "field 'tvSingleLocation'");
    target.tvSingleLocation = finder.castView(view, R.id.tv_single_location, "field 'tvSingleLocation'");
    view = finder.findRequiredView(source, R.id.tv_single_money, "field 'tvSingleMoney'");
    target.tvSingleMoney = finder.castView(view, R.id.tv_single_money, "field 'tvSingleMoney'");
    view = finder.findRequiredView(source, R.id.tv_yueren_shijian, "field 'tvYuerenShijian'");
    target.tvYuerenShijian = finder.castView(view, R.id.tv_yueren_shijian, "field 'tvYuerenShijian'");
    view = finder.findRequiredView(source, R.id.tv_yueren_didian, "field 'tvYuerenDidian'");
    target.tvYuerenDidian = finder.castView(view, R.id.tv_yueren_didian, "field 'tvYuerenDidian'");
    view = finder.findRequiredView(source, R.id.tv_yueren_jiangjin_left, "field 'tvYuerenJiangjinLeft'");
    target.tvYuerenJiangjinLeft = finder.castView(view, R.id.tv_yueren_jiangjin_left, "field 'tvYuerenJiangjinLeft'");
    view = finder.findRequiredView(source, R.id.tv_yueren_jiangjin_right, "field 'tvYuerenJiangjinRight'");
    target.tvYuerenJiangjinRight = finder.castView(view, R.id.tv_yueren_jiangjin_right, "field 'tvYuerenJiangjinRight'");
    view = finder.findRequiredView(source, R.id.tv_yueren_tips, "field 'tvYuerenTips'");
    target.tvYuerenTips = finder.castView(view, R.id.tv_yueren_tips, "field 'tvYuerenTips'");
    view = finder.findRequiredView(source, R.id.tv_yueren_baoming, "field 'tvYuerenBaoming'");
    target.tvYuerenBaoming = finder.castView(view, R.id.tv_yueren_baoming, "field 'tvYuerenBaoming'");
    view = finder.findRequiredView(source, R.id.iv_singlelist_dot, "field 'ivSinglelistDot'");
    target.ivSinglelistDot = finder.castView(view, R.id.iv_singlelist_dot, "field 'ivSinglelistDot'");
    view = finder.findRequiredView(source, R.id.tv_single_xiangshuo, "field 'tvSingleXiangshuo'");
    target.tvSingleXiangshuo = finder.castView(view, R.id.tv_single_xiangshuo, "field 'tvSingleXiangshuo'");
    view = finder.findRequiredView(source, R.id.ll_single_xaingshuo, "field 'llSingleXaingshuo'");
    target.llSingleXaingshuo = finder.castView(view, R.id.ll_single_xaingshuo, "field 'llSingleXaingshuo'");
    view = finder.findRequiredView(source, R.id.tv_single_wechat, "field 'tvSingleWechat'");
    target.tvSingleWechat = finder.castView(view, R.id.tv_single_wechat, "field 'tvSingleWechat'");
    view = finder.findRequiredView(source, R.id.ll_single_wechat, "field 'llSingleWechat'");
    target.llSingleWechat = finder.castView(view, R.id.ll_single_wechat, "field 'llSingleWechat'");
    view = finder.findRequiredView(source, R.id.tv_singlelist_dot, "field 'tvSinglelistDot'");
    target.tvSinglelistDot = finder.castView(view, R.id.tv_singlelist_dot, "field 'tvSinglelistDot'");
    // The pull-to-refresh container is bound last. onCreate relies on it being non-null when it
    // installs the refresh listener right after binding.
    view = finder.findRequiredView(source, R.id.pull_to_refresh_scroll, "field 'pullToRefreshScroll'");
    target.pullToRefreshScroll = finder.castView(view, R.id.pull_to_refresh_scroll, "field 'pullToRefreshScroll'");
  }

  /**
   * Clears every field bound above so the activity no longer holds its views after unbinding. Any
   * field added to bind needs a matching null assignment here.
   */
  @Override public void unbind(T target) {
    target.ivSinglelistPhoto = null;
    target.ivSinglelistVip = null;
    target.flSinglelistPhoto = null;
    target.tvSingleName = null;
    target.tvSingleAge = null;
    target.tvSingleDetail = null;
    target.flSinglelistContent = null;
    target.tvSingleYue = null;
    target.tvSingleExtra = null;
    target.tvSingleLocation = null;
    target.tvSingleMoney = null;
    target.tvYuerenShijian = null;
    target.tvYuerenDidian = null;
    target.tvYuerenJiangjinLeft = null;
    target.tvYuerenJiangjinRight = null;
    target.tvYuerenTips = null;
    target.tvYuerenBaoming = null;
    target.ivSinglelistDot = null;
    target.tvSingleXiangshuo = null;
    target.llSingleXaingshuo = null;
    target.tvSingleWechat = null;
    target.llSingleWechat = null;
    target.tvSinglelistDot = null;
    target.pullToRefreshScroll = null;
  }
}
