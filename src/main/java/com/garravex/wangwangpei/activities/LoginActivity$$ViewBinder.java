/*
 * Generated binding that wires LoginActivity's annotated fields and click handlers to the views
 * found in a given source. bind looks up each view by resource id and casts it into the matching
 * field. It also attaches debounced click listeners that forward to the activity's methods. unbind
 * clears the fields that bind assigned, so the activity stops holding those views.
 */
package com.garravex.wangwangpei.activities;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garravex.wangwangpei.R;

public class LoginActivity$$ViewBinder<T extends com.garravex.wangwangpei.activities.LoginActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call gets a description naming the field or method, which ButterKnife
   * uses in its error when the id is missing. One local view variable is reused for every lookup.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.layout_choices, "field 'layoutChoices'");
    target.layoutChoices = finder.castView(view, R.id.layout_choices, "field 'layoutChoices'");
    view = finder.findRequiredView(source, R.id.edt_account, "field 'edtAccount'");
    target.edtAccount = finder.castView(view, R.id.edt_account, "field 'edtAccount'");
    view = finder.findRequiredView(source, R.id.edt_pass, "field 'edtPass'");
    target.edtPass = finder.castView(view, R.id.edt_pass, "field 'edtPass'");
    view = finder.findRequiredView(source, R.id.layout_login, "field 'layoutLogin'");
    target.layoutLogin = finder.castView(view, R.id.layout_login, "field 'layoutLogin'");
    view = finder.findRequiredView(source, R.id.layout_third_party, "field 'layoutThirdParty'");
    target.layoutThirdParty = finder.castView(view, R.id.layout_third_party, "field 'layoutThirdParty'");
    view = finder.findRequiredView(source, R.id.tv_forgot_pass, "field 'tvForgotPass'");
    target.tvForgotPass = finder.castView(view, R.id.tv_forgot_pass, "field 'tvForgotPass'");
    view = finder.findRequiredView(source, R.id.btn_login, "field 'btnLogin'");
    target.btnLogin = finder.castView(view, R.id.btn_login, "field 'btnLogin'");
    // These five views only get listeners and are not stored in fields, so unbind has nothing to
    // clear for them and their listeners stay attached.
    view = finder.findRequiredView(source, R.id.tv_to_login, "method 'changeLoginView'");
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a rapid double
    // tap calls changeLoginView once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.changeLoginView();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_to_renling, "method 'changeRenling'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.changeRenling();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_weibo, "method 'weibo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.weibo();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_qq, "method 'qq'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.qq();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_weixin, "method 'weixin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.weixin();
      }
    });
  }

  /**
   * Nulls the seven fields assigned in bind; activity code that touches them afterwards gets null.
   */
  @Override public void unbind(T target) {
    target.layoutChoices = null;
    target.edtAccount = null;
    target.edtPass = null;
    target.layoutLogin = null;
    target.layoutThirdParty = null;
    target.tvForgotPass = null;
    target.btnLogin = null;
  }
}
