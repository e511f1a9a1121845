/*
 * Attaches PingjiaActivity's five views by resource id: tips text, rating bar, remark field,
 * anonymous checkbox and submit button. Each view is found as a required view and cast to its
 * field's type. unbind nulls the same five fields, so the activity no longer holds those views.
 */
package com.garravex.wangwangpei.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.garravex.wangwangpei.R;

public class PingjiaActivity$$ViewBinder<T extends com.garravex.wangwangpei.activities.PingjiaActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_pingjia_edit_tips, "field 'tvPingjiaEditTips'");
    target.tvPingjiaEditTips = finder.castView(view, R.id.tv_pingjia_edit_tips, "field 'tvPingjiaEditTips'");
    view = finder.findRequiredView(source, R.id.rating_pingjia_edit, "field 'ratingPingjiaEdit'");
    target.ratingPingjiaEdit = finder.castView(view, R.id.rating_pingjia_edit, "field 'ratingPingjiaEdit'");
    view = finder.findRequiredView(source, R.id.edt_pingjia_edit_remark, "field 'edtPingjiaEditRemark'");
    target.edtPingjiaEditRemark = finder.castView(view, R.id.edt_pingjia_edit_remark, "field 'edtPingjiaEditRemark'");
    view = finder.findRequiredView(source, R.id.cb_pingjia_edit_anonymous, "field 'cbPingjiaEditAnonymous'");
    target.cbPingjiaEditAnonymous = finder.castView(view, R.id.cb_pingjia_edit_anonymous, "field 'cbPingjiaEditAnonymous'");
    // Only the submit button's field is set here; the activity attaches its click listener itself
    // after binding.
    view = finder.findRequiredView(source, R.id.btn_pingjia_edit_submit, "field 'btnPingjiaEditSubmit'");
    target.btnPingjiaEditSubmit = finder.castView(view, R.id.btn_pingjia_edit_submit, "field 'btnPingjiaEditSubmit'");
  }

  @Override public void unbind(T target) {
    target.tvPingjiaEditTips = null;
    target.ratingPingjiaEdit = null;
    target.edtPingjiaEditRemark = null;
    target.cbPingjiaEditAnonymous = null;
    target.btnPingjiaEditSubmit = null;
  }
}
