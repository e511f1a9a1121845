/*
 * Binds the twelve annotated view fields of WodeYaoyueFemaleActivity to views looked up by id in
 * source, and clears them again on unbind. Every lookup uses findRequiredView, so a missing id
 * fails binding with the quoted field description in the message rather than leaving a null field.
 */
package com.garravex.wangwangpei.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.widget.NoScrollViewPager;

public class WodeYaoyueFemaleActivity$$ViewBinder<T extends WodeYaoyueFemaleActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Each pair of lines finds the view for one id and then casts it to the target field's
     * declared type, so ivDotDaitongyi is cast to TextView as declared in the activity; the string
     * only names the field in error messages.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_daitongyi, "field 'tvDaitongyi'");
        target.tvDaitongyi = finder.castView(view, R.id.tv_daitongyi, "field 'tvDaitongyi'");
        view = finder.findRequiredView(source, R.id.iv_dot_daitongyi, "field 'ivDotDaitongyi'");
        target.ivDotDaitongyi = finder.castView(view, R.id.iv_dot_daitongyi, "field 'ivDotDaitongyi'");
        view = finder.findRequiredView(source, R.id.ll_daitongyi, "field 'llDaitongyi'");
        target.llDaitongyi = finder.castView(view, R.id.ll_daitongyi, "field 'llDaitongyi'");
        view = finder.findRequiredView(source, R.id.tv_daiwancheng, "field 'tvDaiwancheng'");
        target.tvDaiwancheng = finder.castView(view, R.id.tv_daiwancheng, "field 'tvDaiwancheng'");
        view = finder.findRequiredView(source, R.id.iv_dot_daiwancheng, "field 'ivDotDaiwancheng'");
        target.ivDotDaiwancheng = finder.castView(view, R.id.iv_dot_daiwancheng, "field 'ivDotDaiwancheng'");
        view = finder.findRequiredView(source, R.id.ll_daiwancheng, "field 'llDaiwancheng'");
        target.llDaiwancheng = finder.castView(view, R.id.ll_daiwancheng, "field 'llDaiwancheng'");
        view = finder.findRequiredView(source, R.id.tv_yiwancheng, "field 'tvYiwancheng'");
        target.tvYiwancheng = finder.castView(view, R.id.tv_yiwancheng, "field 'tvYiwancheng'");
        view = finder.findRequiredView(source, R.id.iv_dot_yiwancheng, "field 'ivDotYiwancheng'");
        target.ivDotYiwancheng = finder.castView(view, R.id.iv_dot_yiwancheng, "field 'ivDotYiwancheng'");
        view = finder.findRequiredView(source, R.id.ll_yiwancheng, "field 'llYiwancheng'");
        target.llYiwancheng = finder.castView(view, R.id.ll_yiwancheng, "field 'llYiwancheng'");
        view = finder.findRequiredView(source, R.id.ll_yuren_stickheader, "field 'llYurenStickheader'");
        target.llYurenStickheader = finder.castView(view, R.id.ll_yuren_stickheader, "field 'llYurenStickheader'");
        // vIndicator is declared as a plain View, so it is assigned without castView.
        view = finder.findRequiredView(source, R.id.v_indicator, "field 'vIndicator'");
        target.vIndicator = view;
        // vp must resolve to a NoScrollViewPager, the field's type, or castView fails.
        view = finder.findRequiredView(source, R.id.vp, "field 'vp'");
        target.vp = finder.castView(view, R.id.vp, "field 'vp'");
    }

    /**
     * Nulls the same twelve fields so the activity no longer holds its views; any use of them
     * after this sees null.
     */
    @Override public void unbind(T target) {
        target.tvDaitongyi = null;
        target.ivDotDaitongyi = null;
        target.llDaitongyi = null;
        target.tvDaiwancheng = null;
        target.ivDotDaiwancheng = null;
        target.llDaiwancheng = null;
        target.tvYiwancheng = null;
        target.ivDotYiwancheng = null;
        target.llYiwancheng = null;
        target.llYurenStickheader = null;
        target.vIndicator = null;
        target.vp = null;
    }
}
