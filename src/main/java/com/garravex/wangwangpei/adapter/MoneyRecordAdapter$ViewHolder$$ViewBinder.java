/*
 * Connects the eight view fields of a MoneyRecordAdapter.ViewHolder to children of a row view, and
 * later releases them. bind looks up each field's view by resource id as a required view and casts
 * it to the field's declared type. A missing id or a wrong view type therefore fails at bind time,
 * with a message that names the field. unbind sets the same eight fields back to null.
 */
package com.garravex.wangwangpei.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.garravex.wangwangpei.R;

public class MoneyRecordAdapter$ViewHolder$$ViewBinder<T extends com.garravex.wangwangpei.adapter.MoneyRecordAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Reached through ButterKnife.bind in the ViewHolder constructor. Here source is the inflated
   * item_money_record row, and target is the holder whose package-private fields are assigned
   * directly.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_money_record, "field 'ivMoneyRecord'");
    target.ivMoneyRecord = finder.castView(view, R.id.iv_money_record, "field 'ivMoneyRecord'");
    view = finder.findRequiredView(source, R.id.tv_money_record_time, "field 'tvMoneyRecordTime'");
    target.tvMoneyRecordTime = finder.castView(view, R.id.tv_money_record_time, "field 'tvMoneyRecordTime'");
    view = finder.findRequiredView(source, R.id.tv_money_record_name, "field 'tvMoneyRecordName'");
    target.tvMoneyRecordName = finder.castView(view, R.id.tv_money_record_name, "field 'tvMoneyRecordName'");
    view = finder.findRequiredView(source, R.id.layout_money_record_name, "field 'layoutMoneyRecordName'");
    target.layoutMoneyRecordName = finder.castView(view, R.id.layout_money_record_name, "field 'layoutMoneyRecordName'");
    view = finder.findRequiredView(source, R.id.tv_money_record_money, "field 'tvMoneyRecordMoney'");
    target.tvMoneyRecordMoney = finder.castView(view, R.id.tv_money_record_money, "field 'tvMoneyRecordMoney'");
    view = finder.findRequiredView(source, R.id.tv_money_record_content, "field 'tvMoneyRecordContent'");
    target.tvMoneyRecordContent = finder.castView(view, R.id.tv_money_record_content, "field 'tvMoneyRecordContent'");
    view = finder.findRequiredView(source, R.id.layout_money_record_content, "field 'layoutMoneyRecordContent'");
    target.layoutMoneyRecordContent = finder.castView(view, R.id.layout_money_record_content, "field 'layoutMoneyRecordContent'");
    view = finder.findRequiredView(source, R.id.iv_money_record_red, "field 'ivMoneyRecordRed'");
    target.ivMoneyRecordRed = finder.castView(view, R.id.iv_money_record_red, "field 'ivMoneyRecordRed'");
  }

  /**
   * Nulls exactly the fields that bind assigned, so the holder no longer refers to the row's
   * views.
   */
  @Override public void unbind(T target) {
    target.ivMoneyRecord = null;
    target.tvMoneyRecordTime = null;
    target.tvMoneyRecordName = null;
    target.layoutMoneyRecordName = null;
    target.tvMoneyRecordMoney = null;
    target.tvMoneyRecordContent = null;
    target.layoutMoneyRecordContent = null;
    target.ivMoneyRecordRed = null;
  }
}
