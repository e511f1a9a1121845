/*
 * Binds the success screen's single text view to AskSuccessActivity's field when the activity is
 * bound, and clears it on unbind.
 */
package com.garravex.wangwangpei.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garravex.wangwangpei.R;

public class AskSuccessActivity$$ViewBinder<T extends AskSuccessActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_question_success, "field 'tvQuestionSuccess'");
        // Fails if the layout lacks this id; otherwise the view is cast to TextView.
        target.tvQuestionSuccess = (TextView) finder.castView(view, R.id.tv_question_success, "field 'tvQuestionSuccess'");
    }

    @Override public void unbind(T target) {
        target.tvQuestionSuccess = null;
    }
}
