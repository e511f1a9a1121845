/*
 * Looks up the five amount radio buttons and their radio group in a RewardActivity's layout and
 * stores each in the matching field. Each findRequiredView fails with the quoted field name when
 * its id is absent, and castView gives each view its field's type.
 */
package com.garravex.wangwangpei.activities;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.garravex.wangwangpei.R;

public class RewardActivity$$ViewBinder<T extends com.garravex.wangwangpei.activities.RewardActivity> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rb520, "field 'rb520'");
    target.rb520 = finder.castView(view, R.id.rb520, "field 'rb520'");
    view = finder.findRequiredView(source, R.id.rb131, "field 'rb131'");
    target.rb131 = finder.castView(view, R.id.rb131, "field 'rb131'");
    view = finder.findRequiredView(source, R.id.rb52, "field 'rb52'");
    target.rb52 = finder.castView(view, R.id.rb52, "field 'rb52'");
    view = finder.findRequiredView(source, R.id.rb16, "field 'rb16'");
    target.rb16 = finder.castView(view, R.id.rb16, "field 'rb16'");
    view = finder.findRequiredView(source, R.id.rb4, "field 'rb4'");
    target.rb4 = finder.castView(view, R.id.rb4, "field 'rb4'");
    view = finder.findRequiredView(source, R.id.rgGroup, "field 'rgGroup'");
    target.rgGroup = finder.castView(view, R.id.rgGroup, "field 'rgGroup'");
  }

  /**
   * Nulls the six fields set in bind so the activity stops holding its views.
   */
  @Override public void unbind(T target) {
    target.rb520 = null;
    target.rb131 = null;
    target.rb52 = null;
    target.rb16 = null;
    target.rb4 = null;
    target.rgGroup = null;
  }
}
