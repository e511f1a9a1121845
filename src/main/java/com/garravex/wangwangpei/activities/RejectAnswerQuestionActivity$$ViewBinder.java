/*
 * Generated ButterKnife binder: bind finds the required rg_reject_answer view in the source, casts
 * it to RadioGroup and stores it on the activity's field, and unbind sets that field back to null.
 */
package com.garravex.wangwangpei.activities;

import android.view.View;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.garravex.wangwangpei.R;

public class RejectAnswerQuestionActivity$$ViewBinder<T extends RejectAnswerQuestionActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.rg_reject_answer, "field 'rgRejectAnswer'");
        target.rgRejectAnswer = (RadioGroup) finder.castView(view, R.id.rg_reject_answer, "field 'rgRejectAnswer'");
    }

    @Override public void unbind(T target) {
        target.rgRejectAnswer = null;
    }
}
