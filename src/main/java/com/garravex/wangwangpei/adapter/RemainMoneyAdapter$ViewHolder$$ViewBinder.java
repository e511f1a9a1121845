/*
 * Connects the seven view fields of a RemainMoneyAdapter.ViewHolder to children of a row view by
 * resource id, and later releases them. bind requires each view to exist and casts it to the
 * field's type; otherwise it fails with a message that names the field. unbind nulls the same
 * seven fields.
 */
package com.garravex.wangwangpei.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.garravex.wangwangpei.R;

public class RemainMoneyAdapter$ViewHolder$$ViewBinder<T extends com.garravex.wangwangpei.adapter.RemainMoneyAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Invoked through ButterKnife.bind from the ViewHolder constructor, with source being the
   * inflated item_remain_money row.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_remain_money_time, "field 'tvRemainMoneyTime'");
    target.tvRemainMoneyTime = finder.castView(view, R.id.tv_remain_money_time, "field 'tvRemainMoneyTime'");
    view = finder.findRequiredView(source, R.id.tv_remain_money_name, "field 'tvRemainMoneyName'");
    target.tvRemainMoneyName = finder.castView(view, R.id.tv_remain_money_name, "field 'tvRemainMoneyName'");
    view = finder.findRequiredView(source, R.id.tv_remain_money_msg, "field 'tvRemainMoneyMsg'");
    target.tvRemainMoneyMsg = finder.castView(view, R.id.tv_remain_money_msg, "field 'tvRemainMoneyMsg'");
    view = finder.findRequiredView(source, R.id.layout_remain_money_name, "field 'layoutRemainMoneyName'");
    target.layoutRemainMoneyName = finder.castView(view, R.id.layout_remain_money_name, "field 'layoutRemainMoneyName'");
    view = finder.findRequiredView(source, R.id.tv_remain_money_money, "field 'tvRemainMoneyMoney'");
    target.tvRemainMoneyMoney = finder.castView(view, R.id.tv_remain_money_money, "field 'tvRemainMoneyMoney'");
    view = finder.findRequiredView(source, R.id.tv_remain_money_content, "field 'tvRemainMoneyContent'");
    target.tvRemainMoneyContent = finder.castView(view, R.id.tv_remain_money_content, "field 'tvRemainMoneyContent'");
    view = finder.findRequiredView(source, R.id.layout_remain_money_content, "field 'layoutRemainMoneyContent'");
    target.layoutRemainMoneyContent = finder.castView(view, R.id.layout_remain_money_content, "field 'layoutRemainMoneyContent'");
  }

  /**
   * Clears exactly the fields that bind set, so a field added to one method needs the same change
   * in the other.
   */
  @Override public void unbind(T target) {
    target.tvRemainMoneyTime = null;
    target.tvRemainMoneyName = null;
    target.tvRemainMoneyMsg = null;
    target.layoutRemainMoneyName = null;
    target.tvRemainMoneyMoney = null;
    target.tvRemainMoneyContent = null;
    target.layoutRemainMoneyContent = null;
  }
}
