/*
 * Fills an earnings row holder's time, description and amount fields from the row view, and sets
 * all three back to null on unbind. Each lookup is required, so a row layout missing one of these
 * ids fails binding with the quoted field name.
 */
package com.garravex.wangwangpei.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.garravex.wangwangpei.R;

public class TotalMoneyAdapter$ViewHolder$$ViewBinder<T extends com.garravex.wangwangpei.adapter.TotalMoneyAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_total_money_time, "field 'tvTotalMoneyTime'");
    target.tvTotalMoneyTime = finder.castView(view, R.id.tv_total_money_time, "field 'tvTotalMoneyTime'");
    view = finder.findRequiredView(source, R.id.tv_total_money_name, "field 'tvTotalMoneyName'");
    target.tvTotalMoneyName = finder.castView(view, R.id.tv_total_money_name, "field 'tvTotalMoneyName'");
    view = finder.findRequiredView(source, R.id.tv_total_money_money, "field 'tvTotalMoneyMoney'");
    target.tvTotalMoneyMoney = finder.castView(view, R.id.tv_total_money_money, "field 'tvTotalMoneyMoney'");
  }

  @Override public void unbind(T target) {
    target.tvTotalMoneyTime = null;
    target.tvTotalMoneyName = null;
    target.tvTotalMoneyMoney = null;
  }
}
