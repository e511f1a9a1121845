/*
 * Connects an Evaluation5Activity to its layout. bind looks up the tips text view and the tag
 * cloud by resource id as required views and casts each into its matching field. unbind sets both
 * fields back to null, so the activity stops referencing those views.
 */
package com.garravex.wangwangpei.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.garravex.wangwangpei.R;

public class Evaluation5Activity$$ViewBinder<T extends com.garravex.wangwangpei.activities.Evaluation5Activity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_evaluation5_tips, "field 'tvEvaluation5Tips'");
    target.tvEvaluation5Tips = finder.castView(view, R.id.tv_evaluation5_tips, "field 'tvEvaluation5Tips'");
    view = finder.findRequiredView(source, R.id.tag_evaluation5, "field 'tagEvaluation5'");
    target.tagEvaluation5 = finder.castView(view, R.id.tag_evaluation5, "field 'tagEvaluation5'");
  }

  @Override public void unbind(T target) {
    target.tvEvaluation5Tips = null;
    target.tagEvaluation5 = null;
  }
}
