/*
 * Wires ChatRoomFragment's view fields to views in the layout through ButterKnife. bind finds each
 * view by its resource id in source, casts it to the field's declared type and stores it on
 * target. The quoted field description is passed along for the library's error message if a view
 * is missing or has the wrong type. unbind clears the same nine fields so the fragment stops
 * holding views after its view is destroyed.
 */
package com.garravex.wangwangpei.fragments;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.widget.ColorTextView;

public class ChatRoomFragment$$ViewBinder<T extends com.garravex.wangwangpei.fragments.ChatRoomFragment> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // vItem is declared as a plain View, so the found view is assigned directly without a
        // castView step.
        view = finder.findRequiredView(source, R.id.v_item, "field 'vItem'");
        target.vItem = view;
        view = finder.findRequiredView(source, R.id.tv_both, "field 'tvBoth'");
        // castView converts the found View to the field type inferred from the assignment target,
        // here ColorTextView.
        target.tvBoth = finder.castView(view, R.id.tv_both, "field 'tvBoth'");
        view = finder.findRequiredView(source, R.id.layout_both, "field 'layoutBoth'");
        target.layoutBoth = finder.castView(view, R.id.layout_both, "field 'layoutBoth'");
        view = finder.findRequiredView(source, R.id.tv_ta, "field 'tvTa'");
        target.tvTa = finder.castView(view, R.id.tv_ta, "field 'tvTa'");
        view = finder.findRequiredView(source, R.id.layout_ta, "field 'layoutTa'");
        target.layoutTa = finder.castView(view, R.id.layout_ta, "field 'layoutTa'");
        view = finder.findRequiredView(source, R.id.tv_private, "field 'tvPrivate'");
        target.tvPrivate = finder.castView(view, R.id.tv_private, "field 'tvPrivate'");
        view = finder.findRequiredView(source, R.id.layout_private, "field 'layoutPrivate'");
        target.layoutPrivate = finder.castView(view, R.id.layout_private, "field 'layoutPrivate'");
        view = finder.findRequiredView(source, R.id.vp_question, "field 'vpQuestion'");
        target.vpQuestion = finder.castView(view, R.id.vp_question, "field 'vpQuestion'");
        view = finder.findRequiredView(source, R.id.tv_faqi, "field 'tvFaqi'");
        target.tvFaqi = finder.castView(view, R.id.tv_faqi, "field 'tvFaqi'");
    }

    @Override
    public void unbind(T target) {
        // Every field set in bind is nulled here in the same order; a new bound field needs a
        // matching line in both methods.
        target.vItem = null;
        target.tvBoth = null;
        target.layoutBoth = null;
        target.tvTa = null;
        target.layoutTa = null;
        target.tvPrivate = null;
        target.layoutPrivate = null;
        target.vpQuestion = null;
        target.tvFaqi = null;
    }
}
