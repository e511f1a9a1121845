/*
 * Connects the publish screen's view fields to views in its layout through the ButterKnife binder
 * contract. bind looks up each of eleven ids in the source, casts each view to its field's type
 * and stores it on the target. unbind clears the same eleven fields, so bind must run before any
 * field is read, and after unbind they are all null.
 */
package com.garravex.wangwangpei.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.widget.HorizontalListView;

public class YaoyueFabuActivity$$ViewBinder<T extends YaoyueFabuActivity> implements ButterKnife.ViewBinder<T> {
  @Override 
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One scratch variable is reused for every lookup; each found view is stored on the target
    // before the next lookup overwrites it.
    View view;
    // findRequiredView fails with an error naming the quoted field when the id is absent, so a
    // layout missing any of these ids stops binding at that lookup and leaves every later field
    // unset.
    view = finder.findRequiredView(source, R.id.lv_fabu_in, "field 'lvFabuIn'");
    target.lvFabuIn = finder.castView(view, R.id.lv_fabu_in, "field 'lvFabuIn'");
    view = finder.findRequiredView(source, R.id.edt_fabu, "field 'edtFabu'");
    target.edtFabu = finder.castView(view, R.id.edt_fabu, "field 'edtFabu'");
    view = finder.findRequiredView(source, R.id.tv_fabu_count, "field 'tvFabuCount'");
    target.tvFabuCount = finder.castView(view, R.id.tv_fabu_count, "field 'tvFabuCount'");
    view = finder.findRequiredView(source, R.id.tv_fabu_gender, "field 'tvFabuGender'");
    target.tvFabuGender = finder.castView(view, R.id.tv_fabu_gender, "field 'tvFabuGender'");
    view = finder.findRequiredView(source, R.id.tv_fabu_pay, "field 'tvFabuPay'");
    target.tvFabuPay = finder.castView(view, R.id.tv_fabu_pay, "field 'tvFabuPay'");
    view = finder.findRequiredView(source, R.id.tv_fabu_time, "field 'tvFabuTime'");
    target.tvFabuTime = finder.castView(view, R.id.tv_fabu_time, "field 'tvFabuTime'");
    view = finder.findRequiredView(source, R.id.tv_fabu_addr, "field 'tvFabuAddr'");
    target.tvFabuAddr = finder.castView(view, R.id.tv_fabu_addr, "field 'tvFabuAddr'");
    view = finder.findRequiredView(source, R.id.rb_fabu, "field 'rbFabu'");
    target.rbFabu = finder.castView(view, R.id.rb_fabu, "field 'rbFabu'");
    view = finder.findRequiredView(source, R.id.tr_time, "field 'trTime'");
    target.trTime = finder.castView(view, R.id.tr_time, "field 'trTime'");
    view = finder.findRequiredView(source, R.id.tr_addr, "field 'trAddr'");
    target.trAddr = finder.castView(view, R.id.tr_addr, "field 'trAddr'");
    view = finder.findRequiredView(source, R.id.tv_yueren_tips, "field 'tvYuerenTips'");
    target.tvYuerenTips = finder.castView(view, R.id.tv_yueren_tips, "field 'tvYuerenTips'");
  }

  @Override 
  public void unbind(T target) {
    // Dropping every reference releases the views held by the activity; none of these fields may
    // be used again until bind runs.
    target.lvFabuIn = null;
    target.edtFabu = null;
    target.tvFabuCount = null;
    target.tvFabuGender = null;
    target.tvFabuPay = null;
    target.tvFabuTime = null;
    target.tvFabuAddr = null;
    target.rbFabu = null;
    target.trTime = null;
    target.trAddr = null;
    target.tvYuerenTips = null;
  }
}
