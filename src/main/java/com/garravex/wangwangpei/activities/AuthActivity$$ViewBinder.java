/*
 * Binds the views of the verification screen's layout to the matching fields of an AuthActivity
 * target, and clears those same fields again. The binding is done by id lookups through
 * ButterKnife's Finder. bind runs once per target, and unbind resets exactly the fourteen fields
 * that bind filled.
 */
package com.garravex.wangwangpei.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.garravex.wangwangpei.R;

public class AuthActivity$$ViewBinder<T extends com.garravex.wangwangpei.activities.AuthActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is "required": ButterKnife's Finder fails the bind if the id is absent from the
   * layout. The quoted description is the text it puts in that error.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_auth, "field 'iv_auth'");
    target.iv_auth = finder.castView(view, R.id.iv_auth, "field 'iv_auth'");
    view = finder.findRequiredView(source, R.id.iv_auth_status, "field 'iv_auth_status'");
    target.iv_auth_status = finder.castView(view, R.id.iv_auth_status, "field 'iv_auth_status'");
    view = finder.findRequiredView(source, R.id.btn_auth, "field 'btn_auth'");
    target.btn_auth = finder.castView(view, R.id.btn_auth, "field 'btn_auth'");
    view = finder.findRequiredView(source, R.id.layout_auth_tips, "field 'layout_auth_tips'");
    target.layout_auth_tips = finder.castView(view, R.id.layout_auth_tips, "field 'layout_auth_tips'");
    view = finder.findRequiredView(source, R.id.tv_auth_status, "field 'tv_auth_status'");
    target.tv_auth_status = finder.castView(view, R.id.tv_auth_status, "field 'tv_auth_status'");
    view = finder.findRequiredView(source, R.id.tv_auth_tips, "field 'tv_auth_tips'");
    target.tv_auth_tips = finder.castView(view, R.id.tv_auth_tips, "field 'tv_auth_tips'");
    view = finder.findRequiredView(source, R.id.tv_zhengjian, "field 'tvZhengjian'");
    target.tvZhengjian = finder.castView(view, R.id.tv_zhengjian, "field 'tvZhengjian'");
    // Only the divider is stored as a plain View, so it skips the castView step that the typed
    // fields go through.
    view = finder.findRequiredView(source, R.id.line, "field 'line'");
    target.line = view;
    view = finder.findRequiredView(source, R.id.iv_chepai, "field 'ivChepai'");
    target.ivChepai = finder.castView(view, R.id.iv_chepai, "field 'ivChepai'");
    view = finder.findRequiredView(source, R.id.ll_renzheng, "field 'llRenzheng'");
    target.llRenzheng = finder.castView(view, R.id.ll_renzheng, "field 'llRenzheng'");
    view = finder.findRequiredView(source, R.id.iv_yangli, "field 'ivYangli'");
    target.ivYangli = finder.castView(view, R.id.iv_yangli, "field 'ivYangli'");
    view = finder.findRequiredView(source, R.id.tv_zhiye, "field 'tvZhiye'");
    target.tvZhiye = finder.castView(view, R.id.tv_zhiye, "field 'tvZhiye'");
    view = finder.findRequiredView(source, R.id.tv_xiugai, "field 'tvXiugai'");
    target.tvXiugai = finder.castView(view, R.id.tv_xiugai, "field 'tvXiugai'");
    view = finder.findRequiredView(source, R.id.tv_rezheng_title, "field 'tvRezhengTitle'");
    target.tvRezhengTitle = finder.castView(view, R.id.tv_rezheng_title, "field 'tvRezhengTitle'");
  }

  /**
   * Nulling every bound field lets the activity drop its references to the views after unbinding.
   * Any later use of these fields will then fail, so nothing may touch them after this call.
   */
  @Override public void unbind(T target) {
    target.iv_auth = null;
    target.iv_auth_status = null;
    target.btn_auth = null;
    target.layout_auth_tips = null;
    target.tv_auth_status = null;
    target.tv_auth_tips = null;
    target.tvZhengjian = null;
    target.line = null;
    target.ivChepai = null;
    target.llRenzheng = null;
    target.ivYangli = null;
    target.tvZhiye = null;
    target.tvXiugai = null;
    target.tvRezhengTitle = null;
  }
}
