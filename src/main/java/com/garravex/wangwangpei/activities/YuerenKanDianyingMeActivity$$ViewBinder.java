/*
 * Copies view references from the inflated layout into the activity's view fields, and clears them
 * again. bind looks up each id in source through the ButterKnife Finder, casts the view to the
 * field's declared type and stores it on target. unbind sets each of those same thirty-five fields
 * back to null. The two methods mirror each other field by field. A field added to the activity
 * with @Bind needs both a lookup here and a null assignment, or it stays unset or keeps its view
 * after unbind.
 */
package com.garravex.wangwangpei.activities;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.widget.RoundedImageView;
import com.garravex.wangwangpei.widget.StickyHeaderViewPager.StickHeaderViewPager;

/**
 * T is bounded by the activity type, so this binder also serves subclasses. Fields are written
 * directly on target, so they must not be private in the activity.
 */
public class YuerenKanDianyingMeActivity$$ViewBinder<T extends YuerenKanDianyingMeActivity> implements ButterKnife.ViewBinder<T> {

    /**
     * source is the object that views are searched in, here the activity passed to
     * ButterKnife.bind(this), and the Finder decides how that search is done. One local view is
     * reused for every lookup, each step first finding and then casting.
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
            // findRequiredView throws when the id is absent from the inflated layout, naming the
            // field description. Every id below must therefore exist in
            // activity_yuerenkandianying_me, which the activity sets as its content view before
            // binding.
            view = (View) finder.findRequiredView(source, R.id.iv_singlelist_photo, "field 'ivSinglelistPhoto'");
        // castView checks that the found view fits the field type. On a mismatch it throws with
        // the same field description, not a bare ClassCastException.
        target.ivSinglelistPhoto = (RoundedImageView) finder.castView(view, R.id.iv_singlelist_photo, "field 'ivSinglelistPhoto'");
            view = (View) finder.findRequiredView(source, R.id.iv_singlelist_vip, "field 'ivSinglelistVip'");
        target.ivSinglelistVip = (ImageView) finder.castView(view, R.id.iv_singlelist_vip, "field 'ivSinglelistVip'");
            view = (View) finder.findRequiredView(source, R.id.fl_singlelist_photo, "field 'flSinglelistPhoto'");
        target.flSinglelistPhoto = (FrameLayout) finder.castView(view, R.id.fl_singlelist_photo, "field 'flSinglelistPhoto'");
            view = (View) finder.findRequiredView(source, R.id.tv_single_name, "field 'tvSingleName'");
        target.tvSingleName = (TextView) finder.castView(view, R.id.tv_single_name, "field 'tvSingleName'");
            view = (View) finder.findRequiredView(source, R.id.tv_single_age, "field 'tvSingleAge'");
        target.tvSingleAge = (TextView) finder.castView(view, R.id.tv_single_age, "field 'tvSingleAge'");
            view = (View) finder.findRequiredView(source, R.id.tv_single_detail, "field 'tvSingleDetail'");
        target.tvSingleDetail = (TextView) finder.castView(view, R.id.tv_single_detail, "field 'tvSingleDetail'");
            view = (View) finder.findRequiredView(source, R.id.fl_singlelist_content, "field 'flSinglelistContent'");
        target.flSinglelistContent = (LinearLayout) finder.castView(view, R.id.fl_singlelist_content, "field 'flSinglelistContent'");
            view = (View) finder.findRequiredView(source, R.id.tv_single_yue, "field 'tvSingleYue'");
        target.tvSingleYue = (TextView) finder.castView(view, R.id.tv_single_yue, "field 'tvSingleYue'");
            view = (View) finder.findRequiredView(source, R.id.tv_single_extra, "field 'tvSingleExtra'");
        target.tvSingleExtra = (TextView) finder.castView(view, R.id.tv_single_extra, "field 'tvSingleExtra'");
            view = (View) finder.findRequiredView(source, R.id.tv_single_location, "field 'tvSingleLocation'");
        target.tvSingleLocation = (TextView) finder.castView(view, R.id.tv_single_location, "field 'tvSingleLocation'");
            view = (View) finder.findRequiredView(source, R.id.tv_single_money, "field 'tvSingleMoney'");
        target.tvSingleMoney = (TextView) finder.castView(view, R.id.tv_single_money, "field 'tvSingleMoney'");
            view = (View) finder.findRequiredView(source, R.id.tv_yueren_shijian, "field 'tvYuerenShijian'");
        target.tvYuerenShijian = (TextView) finder.castView(view, R.id.tv_yueren_shijian, "field 'tvYuerenShijian'");
            view = (View) finder.findRequiredView(source, R.id.tv_yueren_didian, "field 'tvYuerenDidian'");
        target.tvYuerenDidian = (TextView) finder.castView(view, R.id.tv_yueren_didian, "field 'tvYuerenDidian'");
            view = (View) finder.findRequiredView(source, R.id.tv_yuren_title, "field 'tvYurenTitle'");
        target.tvYurenTitle = (TextView) finder.castView(view, R.id.tv_yuren_title, "field 'tvYurenTitle'");
            view = (View) finder.findRequiredView(source, R.id.ll_yuerenheader, "field 'llYuerenheader'");
        target.llYuerenheader = (LinearLayout) finder.castView(view, R.id.ll_yuerenheader, "field 'llYuerenheader'");
            view = (View) finder.findRequiredView(source, R.id.ll_yuren_stickheader, "field 'llYurenStickheader'");
        target.llYurenStickheader = (LinearLayout) finder.castView(view, R.id.ll_yuren_stickheader, "field 'llYurenStickheader'");
            // The activity later calls getViewPager on this field inside setData, so binding has
            // to happen before any data arrives.
            view = (View) finder.findRequiredView(source, R.id.shv_yueren, "field 'shvYueren'");
        target.shvYueren = (StickHeaderViewPager) finder.castView(view, R.id.shv_yueren, "field 'shvYueren'");
            view = (View) finder.findRequiredView(source, R.id.iv_singlelist_dot, "field 'ivSinglelistDot'");
        target.ivSinglelistDot = (ImageView) finder.castView(view, R.id.iv_singlelist_dot, "field 'ivSinglelistDot'");
            view = (View) finder.findRequiredView(source, R.id.tv_daitongyi, "field 'tvDaitongyi'");
        target.tvDaitongyi = (TextView) finder.castView(view, R.id.tv_daitongyi, "field 'tvDaitongyi'");
            view = (View) finder.findRequiredView(source, R.id.tv_daiwancheng, "field 'tvDaiwancheng'");
        target.tvDaiwancheng = (TextView) finder.castView(view, R.id.tv_daiwancheng, "field 'tvDaiwancheng'");
            view = (View) finder.findRequiredView(source, R.id.tv_yiwancheng, "field 'tvYiwancheng'");
        target.tvYiwancheng = (TextView) finder.castView(view, R.id.tv_yiwancheng, "field 'tvYiwancheng'");
            view = (View) finder.findRequiredView(source, R.id.pull_to_refresh_image, "field 'pullToRefreshImage'");
        target.pullToRefreshImage = (ImageView) finder.castView(view, R.id.pull_to_refresh_image, "field 'pullToRefreshImage'");
            view = (View) finder.findRequiredView(source, R.id.pull_to_refresh_text, "field 'pullToRefreshText'");
        target.pullToRefreshText = (TextView) finder.castView(view, R.id.pull_to_refresh_text, "field 'pullToRefreshText'");
            view = (View) finder.findRequiredView(source, R.id.ll_yueren_footer, "field 'llYuerenFooter'");
        target.llYuerenFooter = (LinearLayout) finder.castView(view, R.id.ll_yueren_footer, "field 'llYuerenFooter'");
            // Ids with the iv_dot_ prefix are cast to TextView here. That type must agree with
            // both the layout element and the activity field, or castView throws.
            view = (View) finder.findRequiredView(source, R.id.iv_dot_daitongyi, "field 'ivDotDaitongyi'");
        target.ivDotDaitongyi = (TextView) finder.castView(view, R.id.iv_dot_daitongyi, "field 'ivDotDaitongyi'");
            view = (View) finder.findRequiredView(source, R.id.ll_daitongyi, "field 'llDaitongyi'");
        target.llDaitongyi = (LinearLayout) finder.castView(view, R.id.ll_daitongyi, "field 'llDaitongyi'");
            view = (View) finder.findRequiredView(source, R.id.iv_dot_daiwancheng, "field 'ivDotDaiwancheng'");
        target.ivDotDaiwancheng = (TextView) finder.castView(view, R.id.iv_dot_daiwancheng, "field 'ivDotDaiwancheng'");
            view = (View) finder.findRequiredView(source, R.id.ll_daiwancheng, "field 'llDaiwancheng'");
        target.llDaiwancheng = (LinearLayout) finder.castView(view, R.id.ll_daiwancheng, "field 'llDaiwancheng'");
            view = (View) finder.findRequiredView(source, R.id.iv_dot_yiwancheng, "field 'ivDotYiwancheng'");
        target.ivDotYiwancheng = (TextView) finder.castView(view, R.id.iv_dot_yiwancheng, "field 'ivDotYiwancheng'");
            view = (View) finder.findRequiredView(source, R.id.ll_yiwancheng, "field 'llYiwancheng'");
        target.llYiwancheng = (LinearLayout) finder.castView(view, R.id.ll_yiwancheng, "field 'llYiwancheng'");
        // The field is declared as plain View, so the found view is stored directly and needs no
        // castView step.
        target.vIndicator = (View) finder.findRequiredView(source, R.id.v_indicator, "field 'vIndicator'");
            view = (View) finder.findRequiredView(source, R.id.tv_single_xiangshuo, "field 'tvSingleXiangshuo'");
        target.tvSingleXiangshuo = (TextView) finder.castView(view, R.id.tv_single_xiangshuo, "field 'tvSingleXiangshuo'");
            // The id and field spellings here must match the layout and the activity exactly,
            // since lookup is by generated id and assignment is by field name.
            view = (View) finder.findRequiredView(source, R.id.ll_single_xaingshuo, "field 'llSingleXaingshuo'");
        target.llSingleXaingshuo = (LinearLayout) finder.castView(view, R.id.ll_single_xaingshuo, "field 'llSingleXaingshuo'");
            view = (View) finder.findRequiredView(source, R.id.tv_single_wechat, "field 'tvSingleWechat'");
        target.tvSingleWechat = (TextView) finder.castView(view, R.id.tv_single_wechat, "field 'tvSingleWechat'");
            // The activity hides this layout in refreshView, but it is still a required view, so
            // removing it from the layout would make bind throw.
            view = (View) finder.findRequiredView(source, R.id.ll_single_wechat, "field 'llSingleWechat'");
        target.llSingleWechat = (LinearLayout) finder.castView(view, R.id.ll_single_wechat, "field 'llSingleWechat'");
    }

    /**
     * Nulls each reference that bind set, in the same order, so the activity no longer holds the
     * view tree. The views themselves and any listeners set on them are left as they are. Once
     * this runs, any activity code that reads these fields gets null and throws
     * NullPointerException.
     */
    @Override
    public void unbind(T target) {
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
        target.tvYurenTitle = null;
        target.llYuerenheader = null;
        target.llYurenStickheader = null;
        target.shvYueren = null;
        target.ivSinglelistDot = null;
        target.tvDaitongyi = null;
        target.tvDaiwancheng = null;
        target.tvYiwancheng = null;
        target.pullToRefreshImage = null;
        target.pullToRefreshText = null;
        target.llYuerenFooter = null;
        target.ivDotDaitongyi = null;
        target.llDaitongyi = null;
        target.ivDotDaiwancheng = null;
        target.llDaiwancheng = null;
        target.ivDotYiwancheng = null;
        target.llYiwancheng = null;
        target.vIndicator = null;
        target.tvSingleXiangshuo = null;
        target.llSingleXaingshuo = null;
        target.tvSingleWechat = null;
        target.llSingleWechat = null;
    }
}
