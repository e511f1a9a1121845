/*
 * Binds UploadSuceessActivity's close button: bind finds the required view with id ibColse, casts
 * it to ImageButton and stores it on the activity, and unbind clears that field.
 */
package com.garravex.wangwangpei.activities;

import android.view.View;
import android.widget.ImageButton;

import butterknife.ButterKnife;

import com.garravex.wangwangpei.R;

public class UploadSuceessActivity$$ViewBinder<T extends UploadSuceessActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ibColse, "field 'ibColse'");
    target.ibColse = finder.<ImageButton>castView(view, R.id.ibColse, "field 'ibColse'");
  }

  @Override public void unbind(T target) {
    target.ibColse = null;
  }
}
