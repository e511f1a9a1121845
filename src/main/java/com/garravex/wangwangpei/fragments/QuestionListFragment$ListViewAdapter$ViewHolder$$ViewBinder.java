/*
 * Fills a list row holder's question text and check image from a row view through ButterKnife. The
 * ViewHolder constructor triggers bind, and bind fails if the row layout lacks either id. unbind
 * nulls both fields.
 */
package com.garravex.wangwangpei.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.garravex.wangwangpei.R;

public class QuestionListFragment$ListViewAdapter$ViewHolder$$ViewBinder<T extends com.garravex.wangwangpei.fragments.QuestionListFragment.ListViewAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_question, "field 'tvQuestion'");
    target.tvQuestion = finder.castView(view, R.id.tv_question, "field 'tvQuestion'");
    view = finder.findRequiredView(source, R.id.iv_check, "field 'ivCheck'");
    target.ivCheck = finder.castView(view, R.id.iv_check, "field 'ivCheck'");
  }

  @Override
  public void unbind(T target) {
    target.tvQuestion = null;
    target.ivCheck = null;
  }
}
