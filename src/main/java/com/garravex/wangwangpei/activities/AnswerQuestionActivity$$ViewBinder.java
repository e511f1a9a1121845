/*
 * Connects the answer screen's view fields to their layout views by id and later clears them. bind
 * finds each of nine views by resource id and casts it to the field's declared type before
 * assigning it. unbind sets the same nine fields to null, so the activity stops holding those
 * views until bind runs again.
 */
package com.garravex.wangwangpei.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.garravex.wangwangpei.R;

/**
 * The type parameter lets one binder serve AnswerQuestionActivity or any subclass, because it only
 * writes fields that AnswerQuestionActivity declares.
 */
public class AnswerQuestionActivity$$ViewBinder<T extends AnswerQuestionActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * For each field, findRequiredView looks the id up in source and fails with the given field
   * description if the view is absent. castView then converts the view to the field's type. A
   * missing view stops binding at that field, so the fields after it stay unset.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_answer_question_head, "field 'ivAnswerQuestionHead'");
    target.ivAnswerQuestionHead = finder.castView(view, R.id.iv_answer_question_head, "field 'ivAnswerQuestionHead'");
    view = finder.findRequiredView(source, R.id.tv_answer_question, "field 'tvAnswerQuestion'");
    target.tvAnswerQuestion = finder.castView(view, R.id.tv_answer_question, "field 'tvAnswerQuestion'");
    view = finder.findRequiredView(source, R.id.tv_answer_question_tips1, "field 'tvAnswerQuestionTips1'");
    target.tvAnswerQuestionTips1 = finder.castView(view, R.id.tv_answer_question_tips1, "field 'tvAnswerQuestionTips1'");
    view = finder.findRequiredView(source, R.id.tv_answer_question_tips2, "field 'tvAnswerQuestionTips2'");
    target.tvAnswerQuestionTips2 = finder.castView(view, R.id.tv_answer_question_tips2, "field 'tvAnswerQuestionTips2'");
    view = finder.findRequiredView(source, R.id.iv_anser_question_start, "field 'ivAnserQuestionStart'");
    target.ivAnserQuestionStart = finder.castView(view, R.id.iv_anser_question_start, "field 'ivAnserQuestionStart'");
    view = finder.findRequiredView(source, R.id.iv_anser_question_record, "field 'ivAnserQuestionRecord'");
    target.ivAnserQuestionRecord = finder.castView(view, R.id.iv_anser_question_record, "field 'ivAnserQuestionRecord'");
    view = finder.findRequiredView(source, R.id.tv_anser_question_time, "field 'tvAnserQuestionTime'");
    target.tvAnserQuestionTime = finder.castView(view, R.id.tv_anser_question_time, "field 'tvAnserQuestionTime'");
    view = finder.findRequiredView(source, R.id.tv_anser_question_text, "field 'tvAnserQuestionText'");
    target.tvAnserQuestionText = finder.castView(view, R.id.tv_anser_question_text, "field 'tvAnserQuestionText'");
    view = finder.findRequiredView(source, R.id.btn_anser_question_send, "field 'btnAnserQuestionSend'");
    target.btnAnserQuestionSend = finder.castView(view, R.id.btn_anser_question_send, "field 'btnAnserQuestionSend'");
  }

  /**
   * Clears exactly the fields bind assigned, in the same order. After this call, code must not
   * touch these fields until bind runs again.
   */
  @Override public void unbind(T target) {
    target.ivAnswerQuestionHead = null;
    target.tvAnswerQuestion = null;
    target.tvAnswerQuestionTips1 = null;
    target.tvAnswerQuestionTips2 = null;
    target.ivAnserQuestionStart = null;
    target.ivAnserQuestionRecord = null;
    target.tvAnserQuestionTime = null;
    target.tvAnserQuestionText = null;
    target.btnAnserQuestionSend = null;
  }
}
