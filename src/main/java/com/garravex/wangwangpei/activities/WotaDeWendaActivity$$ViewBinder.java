/*
 * Connects the views of WotaDeWendaActivity's layout to its fields. bind looks up each of the six
 * ids in the source and stores the view on the target. unbind clears the same six fields. bind
 * must run after the layout is set, because every lookup is required to find its view.
 */
package com.garravex.wangwangpei.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.garravex.wangwangpei.R;

public class WotaDeWendaActivity$$ViewBinder<T extends com.garravex.wangwangpei.activities.WotaDeWendaActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // vItem is declared as a plain View, so it takes the found view without a cast.
    view = finder.findRequiredView(source, R.id.v_item, "field 'vItem'");
    target.vItem = view;
    view = finder.findRequiredView(source, R.id.tv_da, "field 'tvDa'");
    target.tvDa = finder.castView(view, R.id.tv_da, "field 'tvDa'");
    view = finder.findRequiredView(source, R.id.tv_wen, "field 'tvWen'");
    target.tvWen = finder.castView(view, R.id.tv_wen, "field 'tvWen'");
    view = finder.findRequiredView(source, R.id.vp_wenda, "field 'vpWenda'");
    target.vpWenda = finder.castView(view, R.id.vp_wenda, "field 'vpWenda'");
    view = finder.findRequiredView(source, R.id.tv_dot_da, "field 'tvDotDa'");
    target.tvDotDa = finder.castView(view, R.id.tv_dot_da, "field 'tvDotDa'");
    view = finder.findRequiredView(source, R.id.btn_wenda_title_left, "field 'btnWendaTitleLeft'");
    target.btnWendaTitleLeft = finder.castView(view, R.id.btn_wenda_title_left, "field 'btnWendaTitleLeft'");
  }

  @Override public void unbind(T target) {
    target.vItem = null;
    target.tvDa = null;
    target.tvWen = null;
    target.vpWenda = null;
    target.tvDotDa = null;
    target.btnWendaTitleLeft = null;
  }
}
