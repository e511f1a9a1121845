/*
 * Binds the five views of the video certification screen to the activity's fields by id and nulls
 * them again on unbind. Because findRequiredView fails when an id is absent from the layout, bind
 * must run only after setContentView.
 */
package com.garravex.wangwangpei.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.garravex.wangwangpei.R;

public class VideoCertActivity$$ViewBinder<T extends VideoCertActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. castView casts it to the field's declared type, and
    // the quoted field name goes into any error message.
    View view;
    view = finder.findRequiredView(source, R.id.tv_tips, "field 'tvTips'");
    target.tvTips = finder.castView(view, R.id.tv_tips, "field 'tvTips'");
    view = finder.findRequiredView(source, R.id.activity_video_cert, "field 'activityVideoCert'");
    target.activityVideoCert = finder.castView(view, R.id.activity_video_cert, "field 'activityVideoCert'");
    view = finder.findRequiredView(source, R.id.sv, "field 'sv'");
    target.sv = finder.castView(view, R.id.sv, "field 'sv'");
    view = finder.findRequiredView(source, R.id.iv_cert_video, "field 'ivCertVideo'");
    target.ivCertVideo = finder.castView(view, R.id.iv_cert_video, "field 'ivCertVideo'");
    view = finder.findRequiredView(source, R.id.iv_cert_video_play, "field 'ivCertVideoPlay'");
    target.ivCertVideoPlay = finder.castView(view, R.id.iv_cert_video_play, "field 'ivCertVideoPlay'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields drops the activity's references to the views. The fields are written
    // directly, so they cannot be private.
    target.tvTips = null;
    target.activityVideoCert = null;
    target.sv = null;
    target.ivCertVideo = null;
    target.ivCertVideoPlay = null;
  }
}
