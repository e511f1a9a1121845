/*
 * Connects the AskActivity layout's eight views to that activity's fields. bind looks up each view
 * by id in the source and casts it to its field's type, and unbind clears the same eight fields.
 * ButterKnife.bind in AskActivity.onCreate runs bind, so the fields can be used only after that
 * call.
 */
package com.garravex.wangwangpei.activities;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.widget.ColorTextView;

public class AskActivity$$ViewBinder<T extends AskActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails if the id is missing from the layout, and the description string
        // names the field in that failure; vItem keeps the plain View type, so it needs no cast.
        view = finder.findRequiredView(source, R.id.v_item, "field 'vItem'");
        target.vItem = view;
        view = finder.findRequiredView(source, R.id.tv_both, "field 'tvBoth'");
        target.tvBoth = (ColorTextView) finder.castView(view, R.id.tv_both, "field 'tvBoth'");
        view = finder.findRequiredView(source, R.id.layout_both, "field 'layoutBoth'");
        target.layoutBoth = (LinearLayout) finder.castView(view, R.id.layout_both, "field 'layoutBoth'");
        view = finder.findRequiredView(source, R.id.tv_ta, "field 'tvTa'");
        target.tvTa = (ColorTextView) finder.castView(view, R.id.tv_ta, "field 'tvTa'");
        view = finder.findRequiredView(source, R.id.layout_ta, "field 'layoutTa'");
        target.layoutTa = (LinearLayout) finder.castView(view, R.id.layout_ta, "field 'layoutTa'");
        view = finder.findRequiredView(source, R.id.tv_private, "field 'tvPrivate'");
        target.tvPrivate = (ColorTextView) finder.castView(view, R.id.tv_private, "field 'tvPrivate'");
        view = finder.findRequiredView(source, R.id.layout_private, "field 'layoutPrivate'");
        target.layoutPrivate = (LinearLayout) finder.castView(view, R.id.layout_private, "field 'layoutPrivate'");
        view = finder.findRequiredView(source, R.id.vp_question, "field 'vpQuestion'");
        target.vpQuestion = (ViewPager) finder.castView(view, R.id.vp_question, "field 'vpQuestion'");
    }

    /**
     * Clears every field that bind set, so the activity stops referring to the views.
     */
    @Override public void unbind(T target) {
        target.vItem = null;
        target.tvBoth = null;
        target.layoutBoth = null;
        target.tvTa = null;
        target.layoutTa = null;
        target.tvPrivate = null;
        target.layoutPrivate = null;
        target.vpQuestion = null;
    }
}
