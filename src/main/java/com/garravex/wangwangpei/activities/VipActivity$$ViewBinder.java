/*
 * Binds the eight views of the VIP account screen to the activity's fields by id and nulls them
 * again on unbind. Each lookup is required, so every id must exist in the inflated layout before
 * bind runs. lvVip is cast to the custom list view type that its field declares.
 */
package com.garravex.wangwangpei.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.garravex.wangwangpei.R;

public class VipActivity$$ViewBinder<T extends VipActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for each lookup. castView converts it to the field's type and uses the
    // quoted name in any error message.
    View view;
    view = finder.findRequiredView(source, R.id.iv_vip, "field 'ivVip'");
    target.ivVip = finder.castView(view, R.id.iv_vip, "field 'ivVip'");
    view = finder.findRequiredView(source, R.id.tv_vip_name, "field 'tvVipName'");
    target.tvVipName = finder.castView(view, R.id.tv_vip_name, "field 'tvVipName'");
    view = finder.findRequiredView(source, R.id.tv_vip_day, "field 'tvVipDay'");
    target.tvVipDay = finder.castView(view, R.id.tv_vip_day, "field 'tvVipDay'");
    view = finder.findRequiredView(source, R.id.lv_vip, "field 'lvVip'");
    target.lvVip = finder.castView(view, R.id.lv_vip, "field 'lvVip'");
    view = finder.findRequiredView(source, R.id.tv_vip, "field 'tvVip'");
    target.tvVip = finder.castView(view, R.id.tv_vip, "field 'tvVip'");
    view = finder.findRequiredView(source, R.id.tv_vip_user, "field 'tvVipUser'");
    target.tvVipUser = finder.castView(view, R.id.tv_vip_user, "field 'tvVipUser'");
    view = finder.findRequiredView(source, R.id.tv_vip_count, "field 'tvVipCount'");
    target.tvVipCount = finder.castView(view, R.id.tv_vip_count, "field 'tvVipCount'");
    view = finder.findRequiredView(source, R.id.tv_vip_cantrol, "field 'tvVipCantrol'");
    target.tvVipCantrol = finder.castView(view, R.id.tv_vip_cantrol, "field 'tvVipCantrol'");
  }

  @Override
  public void unbind(T target) {
    // Clearing every bound field lets the views be collected after unbind. Direct field writes
    // require these fields to be non-private.
    target.ivVip = null;
    target.tvVipName = null;
    target.tvVipDay = null;
    target.lvVip = null;
    target.tvVip = null;
    target.tvVipUser = null;
    target.tvVipCount = null;
    target.tvVipCantrol = null;
  }
}
