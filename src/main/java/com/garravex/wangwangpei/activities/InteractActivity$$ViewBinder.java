/*
 * Binds the fourteen annotated view fields of InteractActivity to views in a layout and later
 * clears them. bind looks up each id through the supplied finder, casts the view to the field's
 * declared type and assigns it to the target. unbind sets every one of those same fields back to
 * null. A field added to one method must be added to the other, or it will stay unbound or keep
 * its reference.
 */
package com.garravex.wangwangpei.activities;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.widget.DragTopLayout;
import com.garravex.wangwangpei.widget.RoundedImageView;

/**
 * T is bounded by InteractActivity so the fields can be assigned directly. The activity declares
 * them with no access modifier, so this class must stay in the same package to reach them.
 */
public class InteractActivity$$ViewBinder<T extends InteractActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One scratch variable is reused for every lookup, and each view is fetched first and cast in
    // a separate step.
    View view;
    // findRequiredView fails when an id is absent from source, and the quoted field description
    // goes into that failure message. A layout lacking any one of these ids stops the whole bind.
    view = (View) finder.findRequiredView(source, R.id.iv_interact_head, "field 'ivInteractHead'");
    // castView checks the found view against the field's type, so a layout element of another
    // class fails here rather than at first use.
    target.ivInteractHead = (RoundedImageView) finder.castView(view, R.id.iv_interact_head, "field 'ivInteractHead'");
    view = (View) finder.findRequiredView(source, R.id.tv_interact_switch, "field 'tvInteractSwitch'");
    target.tvInteractSwitch = (TextView) finder.castView(view, R.id.tv_interact_switch, "field 'tvInteractSwitch'");
    view = (View) finder.findRequiredView(source, R.id.tv_interact_username, "field 'tvInteractUsername'");
    target.tvInteractUsername = (TextView) finder.castView(view, R.id.tv_interact_username, "field 'tvInteractUsername'");
    view = (View) finder.findRequiredView(source, R.id.tv_interact_question, "field 'tvInteractQuestion'");
    target.tvInteractQuestion = (TextView) finder.castView(view, R.id.tv_interact_question, "field 'tvInteractQuestion'");
    view = (View) finder.findRequiredView(source, R.id.btn_interact_ask, "field 'btnInteractAsk'");
    target.btnInteractAsk = (Button) finder.castView(view, R.id.btn_interact_ask, "field 'btnInteractAsk'");
    view = (View) finder.findRequiredView(source, R.id.tv_interact_ask_tips, "field 'tvInteractAskTips'");
    target.tvInteractAskTips = (TextView) finder.castView(view, R.id.tv_interact_ask_tips, "field 'tvInteractAskTips'");
    view = (View) finder.findRequiredView(source, R.id.tv_interact_ta_red, "field 'tvInteractTaRed'");
    target.tvInteractTaRed = (TextView) finder.castView(view, R.id.tv_interact_ta_red, "field 'tvInteractTaRed'");
    view = (View) finder.findRequiredView(source, R.id.tv_interact_me_red, "field 'tvInteractMeRed'");
    target.tvInteractMeRed = (TextView) finder.castView(view, R.id.tv_interact_me_red, "field 'tvInteractMeRed'");
    view = (View) finder.findRequiredView(source, R.id.rb_interact_ta, "field 'rbInteractTa'");
    target.rbInteractTa = (RadioButton) finder.castView(view, R.id.rb_interact_ta, "field 'rbInteractTa'");
    view = (View) finder.findRequiredView(source, R.id.rb_interact_me, "field 'rbInteractMe'");
    target.rbInteractMe = (RadioButton) finder.castView(view, R.id.rb_interact_me, "field 'rbInteractMe'");
    view = (View) finder.findRequiredView(source, R.id.rg_interact, "field 'rgInteract'");
    target.rgInteract = (RadioGroup) finder.castView(view, R.id.rg_interact, "field 'rgInteract'");
    view = (View) finder.findRequiredView(source, R.id.vp_interact, "field 'vpInteract'");
    target.vpInteract = (ViewPager) finder.castView(view, R.id.vp_interact, "field 'vpInteract'");
    // This field is named dragTopLayout rather than after its id, and the description string
    // follows the field name, not the id.
    view = (View) finder.findRequiredView(source, R.id.layout_interact_draglayout, "field 'dragTopLayout'");
    target.dragTopLayout = (DragTopLayout) finder.castView(view, R.id.layout_interact_draglayout, "field 'dragTopLayout'");
    view = (View) finder.findRequiredView(source, R.id.layout_interact_loading, "field 'layoutInteractLoading'");
    target.layoutInteractLoading = (RelativeLayout) finder.castView(view, R.id.layout_interact_loading, "field 'layoutInteractLoading'");
  }

  /**
   * Drops the activity's references to every bound view. After this, any code that touches these
   * fields sees null.
   */
  @Override
  public void unbind(T target) {
    target.ivInteractHead = null;
    target.tvInteractSwitch = null;
    target.tvInteractUsername = null;
    target.tvInteractQuestion = null;
    target.btnInteractAsk = null;
    target.tvInteractAskTips = null;
    target.tvInteractTaRed = null;
    target.tvInteractMeRed = null;
    target.rbInteractTa = null;
    target.rbInteractMe = null;
    target.rgInteract = null;
    target.vpInteract = null;
    target.dragTopLayout = null;
    target.layoutInteractLoading = null;
  }
}
