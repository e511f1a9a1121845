/*
 * Butter Knife view binder for JoinActivity. bind looks up each of five views by id in the source,
 * casts it to its field's type and stores it on the target. unbind sets the same five fields to
 * null. The activity must call ButterKnife.bind only after setContentView, or the lookups find
 * nothing.
 */
package com.garravex.wangwangpei.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.widget.RoundedImageView;

public class JoinActivity$$ViewBinder<T extends com.garravex.wangwangpei.activities.JoinActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws an error naming the quoted field if the id is absent, and castView
    // does the same if the view's class does not match the field.
    view = (View) finder.findRequiredView(source, R.id.iv_join_close, "field 'ivJoinClose'");
    target.ivJoinClose = (ImageView) finder.castView(view, R.id.iv_join_close, "field 'ivJoinClose'");
    view = (View) finder.findRequiredView(source, R.id.tv_join_values, "field 'tvJoinValues'");
    target.tvJoinValues = (TextView) finder.castView(view, R.id.tv_join_values, "field 'tvJoinValues'");
    view = (View) finder.findRequiredView(source, R.id.progress_join, "field 'progressJoin'");
    target.progressJoin = (SeekBar) finder.castView(view, R.id.progress_join, "field 'progressJoin'");
    view = (View) finder.findRequiredView(source, R.id.btn_join, "field 'btnJoin'");
    target.btnJoin = (Button) finder.castView(view, R.id.btn_join, "field 'btnJoin'");
    view = (View) finder.findRequiredView(source, R.id.iv_join, "field 'ivJoin'");
    target.ivJoin = (RoundedImageView) finder.castView(view, R.id.iv_join, "field 'ivJoin'");
  }

  @Override
  public void unbind(T target) {
    // Clearing the fields drops the activity's references to views from a layout that is being
    // released.
    target.ivJoinClose = null;
    target.tvJoinValues = null;
    target.progressJoin = null;
    target.btnJoin = null;
    target.ivJoin = null;
  }
}
