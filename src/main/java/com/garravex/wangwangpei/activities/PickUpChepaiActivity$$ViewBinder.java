/*
 * Binds PickUpChepaiActivity's brand list. bind finds the required lv_chepai view and casts it
 * into lvChepai, and unbind sets that field back to null.
 */
package com.garravex.wangwangpei.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.garravex.wangwangpei.R;

public class PickUpChepaiActivity$$ViewBinder<T extends com.garravex.wangwangpei.activities.PickUpChepaiActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_chepai, "field 'lvChepai'");
    target.lvChepai = finder.castView(view, R.id.lv_chepai, "field 'lvChepai'");
  }

  @Override public void unbind(T target) {
    target.lvChepai = null;
  }
}
