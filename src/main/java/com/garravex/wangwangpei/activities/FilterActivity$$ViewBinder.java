/*
 * Wires the views of a FilterActivity layout into the activity's fields and clears them again.
 * bind looks up each id in source through the Finder, casts the view to the field's widget type
 * and stores it on target; unbind sets the same twelve fields back to null so the activity no
 * longer holds the views. bind must run before any code reads these fields.
 */
package com.garravex.wangwangpei.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.widget.SelectorRadioButton;

/**
 * T is bounded by FilterActivity so the binder can write that activity's package-private fields
 * directly from the same package.
 */
public class FilterActivity$$ViewBinder<T extends FilterActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the root the Finder searches. Each lookup uses findRequiredView, so a missing id
   * stops binding with an error naming the field in the quoted description rather than leaving the
   * field null.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The single view local is reused for every lookup; castView then checks the widget type, so
    // R.id.tv_filter_search must be a TextView in the layout.
    view = finder.findRequiredView(source, R.id.tv_filter_search, "field 'tvFilterSearch'");
    target.tvFilterSearch = (TextView) finder.castView(view, R.id.tv_filter_search, "field 'tvFilterSearch'");
    view = finder.findRequiredView(source, R.id.group_filter_sort, "field 'groupFilterSort'");
    target.groupFilterSort = (RadioGroup) finder.castView(view, R.id.group_filter_sort, "field 'groupFilterSort'");
    view = finder.findRequiredView(source, R.id.group_filter_sex, "field 'groupFilterSex'");
    target.groupFilterSex = (RadioGroup) finder.castView(view, R.id.group_filter_sex, "field 'groupFilterSex'");
    view = finder.findRequiredView(source, R.id.tv_filter_job, "field 'tvFilterJob'");
    target.tvFilterJob = (TextView) finder.castView(view, R.id.tv_filter_job, "field 'tvFilterJob'");
    view = finder.findRequiredView(source, R.id.layout_filter_job, "field 'layoutFilterJob'");
    target.layoutFilterJob = (RelativeLayout) finder.castView(view, R.id.layout_filter_job, "field 'layoutFilterJob'");
    view = finder.findRequiredView(source, R.id.iv_filter_close, "field 'ivFilterClose'");
    target.ivFilterClose = (ImageView) finder.castView(view, R.id.iv_filter_close, "field 'ivFilterClose'");
    view = finder.findRequiredView(source, R.id.iv_filter_job, "field 'ivFilterJob'");
    target.ivFilterJob = (ImageView) finder.castView(view, R.id.iv_filter_job, "field 'ivFilterJob'");
    // The three sort buttons and two sex buttons are bound one by one as well as through their
    // groups, so FilterActivity can set their checked state directly.
    view = finder.findRequiredView(source, R.id.radio_filter_yanzhi, "field 'radioFilterYanzhi'");
    target.radioFilterYanzhi = (SelectorRadioButton) finder.castView(view, R.id.radio_filter_yanzhi, "field 'radioFilterYanzhi'");
    view = finder.findRequiredView(source, R.id.radio_filter_juli, "field 'radioFilterJuli'");
    target.radioFilterJuli = (SelectorRadioButton) finder.castView(view, R.id.radio_filter_juli, "field 'radioFilterJuli'");
    view = finder.findRequiredView(source, R.id.radio_filter_tantu, "field 'radioFilterTantu'");
    target.radioFilterTantu = (SelectorRadioButton) finder.castView(view, R.id.radio_filter_tantu, "field 'radioFilterTantu'");
    view = finder.findRequiredView(source, R.id.radio_filter_boy, "field 'radioFilterBoy'");
    target.radioFilterBoy = (SelectorRadioButton) finder.castView(view, R.id.radio_filter_boy, "field 'radioFilterBoy'");
    view = finder.findRequiredView(source, R.id.radio_filter_girl, "field 'radioFilterGirl'");
    target.radioFilterGirl = (SelectorRadioButton) finder.castView(view, R.id.radio_filter_girl, "field 'radioFilterGirl'");
  }

  /**
   * Nulls every field assigned in bind, in the same order; when a binding is added, both lists
   * must change together.
   */
  @Override public void unbind(T target) {
    target.tvFilterSearch = null;
    target.groupFilterSort = null;
    target.groupFilterSex = null;
    target.tvFilterJob = null;
    target.layoutFilterJob = null;
    target.ivFilterClose = null;
    target.ivFilterJob = null;
    target.radioFilterYanzhi = null;
    target.radioFilterJuli = null;
    target.radioFilterTantu = null;
    target.radioFilterBoy = null;
    target.radioFilterGirl = null;
  }
}
