/*
 * Connects TalkOrderActivity's fields to views in its inflated layout. bind looks up four required
 * views by id and stores them in the activity's package-visible fields. It also attaches debounced
 * click listeners to the two tab labels, which call the activity's liu and wangActivity. unbind
 * nulls the same four fields so the activity no longer holds the views. bind must run after the
 * content view is set, because every lookup is required.
 */
package com.garravex.wangwangpei.activities;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.widget.ColorTextView;

public class TalkOrderActivity$$ViewBinder<T extends TalkOrderActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // vItem is stored as a plain View, so unlike the other three fields it needs no cast.
    view = finder.findRequiredView(source, R.id.v_item, "field 'vItem'");
    target.vItem = view;
    view = finder.findRequiredView(source, R.id.tv_talk_order_left, "field 'tvLeft' and method 'liu'");
    target.tvLeft = finder.<ColorTextView>castView(view, R.id.tv_talk_order_left, "field 'tvLeft'");
    // A DebouncingOnClickListener ignores further clicks until the next frame, so a fast double
    // tap on a tab switches pages only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.liu();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_talk_order_right, "field 'tvRight' and method 'wangActivity'");
    target.tvRight = finder.<ColorTextView>castView(view, R.id.tv_talk_order_right, "field 'tvRight'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.wangActivity();
        }
      });
    view = finder.findRequiredView(source, R.id.vp_talk_order, "field 'vpList'");
    target.vpList = finder.<ViewPager>castView(view, R.id.vp_talk_order, "field 'vpList'");
  }

  /**
   * Clears exactly the fields bind set. The click listeners stay on the views themselves.
   */
  @Override public void unbind(T target) {
    target.vItem = null;
    target.tvLeft = null;
    target.tvRight = null;
    target.vpList = null;
  }
}
