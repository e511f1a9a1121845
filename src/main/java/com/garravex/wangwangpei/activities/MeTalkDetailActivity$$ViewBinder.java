/*
 * Binds the five view fields of a MeTalkDetailActivity to their layout views by id, and clears
 * them again. bind looks up each id in source with findRequiredView, which fails with an error
 * naming the field if the view is missing, then casts the view to the field's type. unbind nulls
 * the same five fields, so the activity stops holding its views.
 */
package com.garravex.wangwangpei.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garravex.wangwangpei.R;

public class MeTalkDetailActivity$$ViewBinder<T extends MeTalkDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listview, "field 'listview'");
    target.listview = finder.<ListView>castView(view, R.id.listview, "field 'listview'");
    view = finder.findRequiredView(source, R.id.ll_bottom, "field 'llBottom'");
    target.llBottom = finder.<LinearLayout>castView(view, R.id.ll_bottom, "field 'llBottom'");
    view = finder.findRequiredView(source, R.id.tv_talk_detail_left, "field 'tvTalkDetailLeft'");
    target.tvTalkDetailLeft = finder.<TextView>castView(view, R.id.tv_talk_detail_left, "field 'tvTalkDetailLeft'");
    view = finder.findRequiredView(source, R.id.tv_talk_detail_right, "field 'tvTalkDetailRight'");
    target.tvTalkDetailRight = finder.<TextView>castView(view, R.id.tv_talk_detail_right, "field 'tvTalkDetailRight'");
    view = finder.findRequiredView(source, R.id.tv_talk_detail_center, "field 'tvTalkDetailCenter'");
    target.tvTalkDetailCenter = finder.<TextView>castView(view, R.id.tv_talk_detail_center, "field 'tvTalkDetailCenter'");
  }

  /**
   * Must stay in step with bind, field for field: a field bound above but not cleared here keeps
   * its view referenced after unbind.
   */
  @Override public void unbind(T target) {
    target.listview = null;
    target.llBottom = null;
    target.tvTalkDetailLeft = null;
    target.tvTalkDetailRight = null;
    target.tvTalkDetailCenter = null;
  }
}
