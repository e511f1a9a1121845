/*
 * Binds TASaleOrSendActivity's views by id. bind looks up each required view, casts the typed
 * ones, and wires the two tab labels to liu() and wangActivity() through debouncing click
 * listeners. unbind clears the four fields so the activity no longer holds the views.
 */
package com.garravex.wangwangpei.activities;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garravex.wangwangpei.R;

public class TASaleOrSendActivity$$ViewBinder<T extends TASaleOrSendActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the field if the id is missing from the layout.
    view = finder.findRequiredView(source, R.id.v_item, "field 'vItem'");
    target.vItem = view;
    view = finder.findRequiredView(source, R.id.tv_peiliao, "field 'tvLiu' and method 'liu'");
    target.tvLiu = finder.castView(view, R.id.tv_peiliao, "field 'tvLiu'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.liu();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_qiuliao, "field 'tvWangActivity' and method 'wangActivity'");
    target.tvWangActivity = finder.castView(view, R.id.tv_qiuliao, "field 'tvWangActivity'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.wangActivity();
      }
    });
    view = finder.findRequiredView(source, R.id.vp_liulist, "field 'vpLiulist'");
    target.vpLiulist = finder.castView(view, R.id.vp_liulist, "field 'vpLiulist'");
  }

  @Override public void unbind(T target) {
    target.vItem = null;
    target.tvLiu = null;
    target.tvWangActivity = null;
    target.vpLiulist = null;
  }
}
