/*
 * Binds AllTalkActivity's four annotated view fields by id and sends taps on the two tab labels to
 * liu() and wangActivity() through debouncing listeners. unbind clears the same four fields.
 */
package com.garravex.wangwangpei.activities;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.widget.ColorTextView;

public class AllTalkActivity$$ViewBinder<T extends AllTalkActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with this description text if the id is absent, so every bound view
    // must exist in the layout.
    view = finder.findRequiredView(source, R.id.v_item, "field 'vItem'");
    target.vItem = view;
    view = finder.findRequiredView(source, R.id.tv_peiliao, "field 'tvLiu' and method 'liu'");
    target.tvLiu = finder.castView(view, R.id.tv_peiliao, "field 'tvLiu'");
    // DebouncingOnClickListener suppresses repeated clicks in quick succession, so a fast double
    // tap calls the target once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.liu();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_qiuliao, "field 'tvWangActivity' and method 'wangActivity'");
    target.tvWangActivity = finder.castView(view, R.id.tv_qiuliao, "field 'tvWangActivity'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.wangActivity();
      }
    });
    view = finder.findRequiredView(source, R.id.vp_liulist, "field 'vpLiulist'");
    target.vpLiulist = finder.castView(view, R.id.vp_liulist, "field 'vpLiulist'");
  }

  /**
   * Only the field references are cleared; the click listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.vItem = null;
    target.tvLiu = null;
    target.tvWangActivity = null;
    target.vpLiulist = null;
  }
}
