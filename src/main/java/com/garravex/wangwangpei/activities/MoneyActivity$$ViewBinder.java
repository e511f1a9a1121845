/*
 * Binds the six view fields of a MoneyActivity by finding each required view id in the source and
 * casting it to the field's declared type. unbind clears the same six fields back to null.
 */
package com.garravex.wangwangpei.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.garravex.wangwangpei.R;

public class MoneyActivity$$ViewBinder<T extends MoneyActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_money_title_left, "field 'btnMoneyTitleLeft'");
    target.btnMoneyTitleLeft = finder.castView(view, R.id.btn_money_title_left, "field 'btnMoneyTitleLeft'");
    view = finder.findRequiredView(source, R.id.btn_money_title_right, "field 'btnMoneyTitleRight'");
    target.btnMoneyTitleRight = finder.castView(view, R.id.btn_money_title_right, "field 'btnMoneyTitleRight'");
    // vItem is declared as a plain View, so the found view is assigned directly with no castView
    // step.
    view = finder.findRequiredView(source, R.id.v_item, "field 'vItem'");
    target.vItem = view;
    view = finder.findRequiredView(source, R.id.remain_money, "field 'remainMoney'");
    target.remainMoney = finder.castView(view, R.id.remain_money, "field 'remainMoney'");
    view = finder.findRequiredView(source, R.id.total_money, "field 'totalMoney'");
    target.totalMoney = finder.castView(view, R.id.total_money, "field 'totalMoney'");
    view = finder.findRequiredView(source, R.id.vp_money, "field 'vpMoney'");
    target.vpMoney = finder.castView(view, R.id.vp_money, "field 'vpMoney'");
  }

  /**
   * Each field that bind assigned is nulled here, so the activity no longer holds its views after
   * unbinding.
   */
  @Override public void unbind(T target) {
    target.btnMoneyTitleLeft = null;
    target.btnMoneyTitleRight = null;
    target.vItem = null;
    target.remainMoney = null;
    target.totalMoney = null;
    target.vpMoney = null;
  }
}
