/*
 * Looks up each of the fragment's five annotated views by id in the given source and assigns it to
 * the matching field. Unbind clears those same fields so the fragment no longer holds its views.
 */
package com.garravex.wangwangpei.fragments;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.garravex.wangwangpei.R;

public class MatchAskFragment$$ViewBinder<T extends MatchAskFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is absent, and castView
    // converts the found view to the field's declared type; each id is handled as such a pair.
    view = finder.findRequiredView(source, R.id.rb_match_ask_comm, "field 'rbMatchAskComm'");
    target.rbMatchAskComm = finder.castView(view, R.id.rb_match_ask_comm, "field 'rbMatchAskComm'");
    view = finder.findRequiredView(source, R.id.rb_match_ask_hot, "field 'rbMatchAskHot'");
    target.rbMatchAskHot = finder.castView(view, R.id.rb_match_ask_hot, "field 'rbMatchAskHot'");
    view = finder.findRequiredView(source, R.id.rb_match_ask_new, "field 'rbMatchAskNew'");
    target.rbMatchAskNew = finder.castView(view, R.id.rb_match_ask_new, "field 'rbMatchAskNew'");
    view = finder.findRequiredView(source, R.id.rg_match_ask, "field 'rgMatchAsk'");
    target.rgMatchAsk = finder.castView(view, R.id.rg_match_ask, "field 'rgMatchAsk'");
    view = finder.findRequiredView(source, R.id.layout_match_ask_content, "field 'layoutMatchAskContent'");
    target.layoutMatchAskContent = finder.castView(view, R.id.layout_match_ask_content, "field 'layoutMatchAskContent'");
  }

  /**
   * Sets every field written by bind back to null, so this list must stay in step with bind.
   */
  @Override public void unbind(T target) {
    target.rbMatchAskComm = null;
    target.rbMatchAskHot = null;
    target.rbMatchAskNew = null;
    target.rgMatchAsk = null;
    target.layoutMatchAskContent = null;
  }
}
