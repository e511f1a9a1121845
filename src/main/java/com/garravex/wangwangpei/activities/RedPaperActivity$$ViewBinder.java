/*
 * ButterKnife binder for RedPaperActivity: bind looks up each of five views by id in source and
 * assigns it to the matching field, casting where the field type is narrower than View, and unbind
 * sets those fields back to null.
 */
package com.garravex.wangwangpei.activities;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.widget.ColorTextView;

public class RedPaperActivity$$ViewBinder<T extends com.garravex.wangwangpei.activities.RedPaperActivity>
        implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails the bind when the id is missing, naming the quoted field in its
        // message.
        view = finder.findRequiredView(source, R.id.v_item, "field 'vItem'");
        target.vItem = view;
        view = finder.findRequiredView(source, R.id.tv_left, "field 'tvLeft'");
        target.tvLeft = finder.castView(view, R.id.tv_left, "field 'tvLeft'");
        view = finder.findRequiredView(source, R.id.tv_right, "field 'tvRight'");
        target.tvRight = finder.castView(view, R.id.tv_right, "field 'tvRight'");
        view = finder.findRequiredView(source, R.id.vp_like, "field 'vpLike'");
        target.vpLike = finder.castView(view, R.id.vp_like, "field 'vpLike'");
        view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
        target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
    }

    @Override public void unbind(T target) {
        target.vItem = null;
        target.tvLeft = null;
        target.tvRight = null;
        target.vpLike = null;
        target.ivBack = null;
    }
}
