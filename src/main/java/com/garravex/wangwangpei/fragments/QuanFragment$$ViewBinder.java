/*
 * Connects the views of an inflated layout to the fields of a QuanFragment and later clears them.
 * bind looks up each view by resource id through the Finder and casts it to the field's declared
 * type. unbind nulls the same seven fields so the fragment keeps no references to its views.
 */
package com.garravex.wangwangpei.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.widget.ColorTextView;
import com.garravex.wangwangpei.widget.NoScrollViewPager;

public class QuanFragment$$ViewBinder<T extends QuanFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each required lookup fails if the id is missing from the layout; the quoted field name
        // is used in that failure message.
        view = finder.findRequiredView(source, R.id.rb_quan_new, "field 'rbQuanNew'");
        target.rbQuanNew = finder.castView(view, R.id.rb_quan_new, "field 'rbQuanNew'");
        view = finder.findRequiredView(source, R.id.rb_quan_hot, "field 'rbQuanHot'");
        target.rbQuanHot = finder.castView(view, R.id.rb_quan_hot, "field 'rbQuanHot'");
        view = finder.findRequiredView(source, R.id.vp_quan, "field 'vpQuan'");
        target.vpQuan = finder.castView(view, R.id.vp_quan, "field 'vpQuan'");
        view = finder.findRequiredView(source, R.id.iv_wang, "field 'ivWang'");
        target.ivWang = finder.castView(view, R.id.iv_wang, "field 'ivWang'");
        // The layout_both id feeds layoutHot and layout_ta feeds layoutNew; the onPageScrolled
        // geometry in QuanFragment relies on this pairing.
        view = finder.findRequiredView(source, R.id.layout_both, "field 'layoutHot'");
        target.layoutHot = finder.castView(view, R.id.layout_both, "field 'layoutHot'");
        view = finder.findRequiredView(source, R.id.layout_ta, "field 'layoutNew'");
        target.layoutNew = finder.castView(view, R.id.layout_ta, "field 'layoutNew'");
        // No cast is needed here because vItem is declared as a plain View.
        view = finder.findRequiredView(source, R.id.v_item, "field 'vItem'");
        target.vItem = view;
    }

    /**
     * Called through ButterKnife.unbind from QuanFragment.onDestroyView.
     */
    @Override public void unbind(T target) {
        target.rbQuanNew = null;
        target.rbQuanHot = null;
        target.vpQuan = null;
        target.ivWang = null;
        target.layoutHot = null;
        target.layoutNew = null;
        target.vItem = null;
    }
}
