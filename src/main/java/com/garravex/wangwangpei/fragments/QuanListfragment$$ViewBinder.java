/*
 * Binds the QuanListfragment views through ButterKnife. bind looks up each required view by id in
 * the source and casts it into the matching target field. It also attaches debounced click
 * listeners that call the fragment's redu, near and filter methods, and unbind clears the same
 * eight fields. A view missing from the layout makes findRequiredView fail during bind, so every
 * id here must exist in the fragment's layout. The fragment drives these two calls from
 * onCreateView with ButterKnife.bind and from onDestroyView with ButterKnife.unbind.
 */
package com.garravex.wangwangpei.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garravex.wangwangpei.R;

public class QuanListfragment$$ViewBinder<T extends com.garravex.wangwangpei.fragments.QuanListfragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.vp_quanlist, "field 'vpQuanlist'");
    target.vpQuanlist = finder.castView(view, R.id.vp_quanlist, "field 'vpQuanlist'");
    // The same view serves both as the tvRe field and as the click source for redu;
    // DebouncingOnClickListener collapses rapid repeat taps into a single call.
    view = finder.findRequiredView(source, R.id.tv_re, "field 'tvRe' and method 'redu'");
    target.tvRe = finder.castView(view, R.id.tv_re, "field 'tvRe'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.redu();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_near, "field 'tvNear' and method 'near'");
    target.tvNear = finder.castView(view, R.id.tv_near, "field 'tvNear'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.near();
      }
    });
    // vItem is stored as a plain View, so it needs no cast.
    view = finder.findRequiredView(source, R.id.v_item, "field 'vItem'");
    target.vItem = view;
    view = finder.findRequiredView(source, R.id.tv_filter, "field 'tvFilter' and method 'filter'");
    target.tvFilter = finder.castView(view, R.id.tv_filter, "field 'tvFilter'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.filter();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_quanlist_tips, "field 'iv_tips'");
    target.iv_tips = finder.castView(view, R.id.iv_quanlist_tips, "field 'iv_tips'");
    view = finder.findRequiredView(source, R.id.iv_quanlist_red_right, "field 'ivQuanlistRedRight'");
    target.ivQuanlistRedRight = finder.castView(view, R.id.iv_quanlist_red_right, "field 'ivQuanlistRedRight'");
  }

  /**
   * Nulls every field that bind set, so the fragment keeps no references to views after its view
   * is torn down; the click listeners stay on the views themselves.
   */
  @Override
  public void unbind(T target) {
    target.title = null;
    target.vpQuanlist = null;
    target.tvRe = null;
    target.tvNear = null;
    target.vItem = null;
    target.tvFilter = null;
    target.iv_tips = null;
    target.ivQuanlistRedRight = null;
  }
}
