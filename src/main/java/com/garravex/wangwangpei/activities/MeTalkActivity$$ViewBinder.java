/*
 * Binds MeTalkActivity's indicator view, both tab labels and the pager to their layout ids. It
 * gives each tab a debounced click listener that calls liu or wangActivity on the target. unbind
 * nulls the same four fields.
 */
package com.garravex.wangwangpei.activities;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garravex.wangwangpei.R;

public class MeTalkActivity$$ViewBinder<T extends MeTalkActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is missing; the description string names the field in that
    // error.
    view = finder.findRequiredView(source, R.id.v_item, "field 'vItem'");
    target.vItem = view;
    view = finder.findRequiredView(source, R.id.tv_peiliao, "field 'tvLiu' and method 'liu'");
    target.tvLiu = finder.castView(view, R.id.tv_peiliao, "field 'tvLiu'");
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap switches the page only
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
      
        target.liu();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_qiuliao, "field 'tvWangActivity' and method 'wangActivity'");
    target.tvWangActivity = finder.castView(view, R.id.tv_qiuliao, "field 'tvWangActivity'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
      
        target.wangActivity();
      }
    });
    view = finder.findRequiredView(source, R.id.vp_liulist, "field 'vpLiulist'");
    target.vpLiulist = finder.castView(view, R.id.vp_liulist, "field 'vpLiulist'");
  }

  /**
   * Clearing the fields stops the target from holding views after unbinding.
   */
  @Override public void unbind(T target) {
    target.vItem = null;
    target.tvLiu = null;
    target.tvWangActivity = null;
    target.vpLiulist = null;
  }
}
