/*
 * Looks up the five views a RenlingActivity uses in its layout and stores each in the matching
 * field of the target. The views are the account, code and claim-number inputs, the send-code
 * button and the tips text. Each findRequiredView fails with the quoted field name when the id is
 * absent from the source. castView converts the found view to the field's declared type.
 */
package com.garravex.wangwangpei.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garravex.wangwangpei.R;

public class RenlingActivity$$ViewBinder<T extends com.garravex.wangwangpei.activities.RenlingActivity> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edt_account, "field 'edtAccount'");
    target.edtAccount = finder.castView(view, R.id.edt_account, "field 'edtAccount'");
    view = finder.findRequiredView(source, R.id.edt_pass, "field 'edtPass'");
    target.edtPass = finder.castView(view, R.id.edt_pass, "field 'edtPass'");
    view = finder.findRequiredView(source, R.id.edt_renling, "field 'edtRenling'");
    target.edtRenling = finder.castView(view, R.id.edt_renling, "field 'edtRenling'");
    view = finder.findRequiredView(source, R.id.btn_login, "field 'btnLogin'");
    target.btnLogin = finder.castView(view, R.id.btn_login, "field 'btnLogin'");
    view = finder.findRequiredView(source, R.id.tv_renling_tips, "field 'tvRenlingtips'");
    target.tvRenlingtips = finder.castView(view, R.id.tv_renling_tips, "field 'tvRenlingtips'");
  }

  /**
   * Nulls every field set in bind so the activity stops holding its views; bind must run again
   * before any of them is used.
   */
  @Override public void unbind(T target) {
    target.edtAccount = null;
    target.edtPass = null;
    target.edtRenling = null;
    target.btnLogin = null;
    target.tvRenlingtips = null;
  }
}
