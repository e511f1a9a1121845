/*
 * ButterKnife binder for the video recording screen. bind copies ten views from the inflated
 * layout into the activity's package-visible fields, and unbind clears the same ten fields again.
 */
package com.garravex.wangwangpei.activities;

import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garravex.wangwangpei.R;

public class VideoRecordActivity$$ViewBinder<T extends com.garravex.wangwangpei.activities.VideoRecordActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view goes through findRequiredView, so a layout that lacks any of these ids fails here
   * with the quoted field name instead of leaving a null field. castView then narrows the view to
   * the field's declared type, such as SurfaceView for sV or TextView for tvRecord and tvTips.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.s_v, "field 'sV'");
    target.sV = finder.castView(view, R.id.s_v, "field 'sV'");
    view = finder.findRequiredView(source, R.id.btn_reset, "field 'btnReset'");
    target.btnReset = finder.castView(view, R.id.btn_reset, "field 'btnReset'");
    view = finder.findRequiredView(source, R.id.btn_play, "field 'btnPlay'");
    target.btnPlay = finder.castView(view, R.id.btn_play, "field 'btnPlay'");
    view = finder.findRequiredView(source, R.id.ll_video_cantrol, "field 'llVideoCantrol'");
    target.llVideoCantrol = finder.castView(view, R.id.ll_video_cantrol, "field 'llVideoCantrol'");
    view = finder.findRequiredView(source, R.id.relative_content, "field 'relativeContent'");
    target.relativeContent = finder.castView(view, R.id.relative_content, "field 'relativeContent'");
    view = finder.findRequiredView(source, R.id.btn_title_left, "field 'btnTitleLeft'");
    target.btnTitleLeft = finder.castView(view, R.id.btn_title_left, "field 'btnTitleLeft'");
    view = finder.findRequiredView(source, R.id.btn_title_right, "field 'btnTitleRight'");
    target.btnTitleRight = finder.castView(view, R.id.btn_title_right, "field 'btnTitleRight'");
    view = finder.findRequiredView(source, R.id.layout_title, "field 'layoutTitle'");
    target.layoutTitle = finder.castView(view, R.id.layout_title, "field 'layoutTitle'");
    view = finder.findRequiredView(source, R.id.tv_record, "field 'tvRecord'");
    target.tvRecord = finder.castView(view, R.id.tv_record, "field 'tvRecord'");
    view = finder.findRequiredView(source, R.id.tv_tips, "field 'tvTips'");
    target.tvTips = finder.castView(view, R.id.tv_tips, "field 'tvTips'");
  }

  /**
   * Nulls every field bound above, so the activity stops referencing the views. Code that runs
   * after this must not touch those fields.
   */
  @Override public void unbind(T target) {
    target.sV = null;
    target.btnReset = null;
    target.btnPlay = null;
    target.llVideoCantrol = null;
    target.relativeContent = null;
    target.btnTitleLeft = null;
    target.btnTitleRight = null;
    target.layoutTitle = null;
    target.tvRecord = null;
    target.tvTips = null;
  }
}
