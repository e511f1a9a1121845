/*
 * Connects YaoyueAddrActivity's tvFabu and edtFabu to the views found by id in the source, casting
 * each to its field's type. unbind sets both fields back to null.
 */
package com.garravex.wangwangpei.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.garravex.wangwangpei.R;

public class YaoyueAddrActivity$$ViewBinder<T extends com.garravex.wangwangpei.activities.YaoyueAddrActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_fabu, "field 'tvFabu'");
    target.tvFabu = finder.castView(view, R.id.tv_fabu, "field 'tvFabu'");
    view = finder.findRequiredView(source, R.id.edt_fabu, "field 'edtFabu'");
    target.edtFabu = finder.castView(view, R.id.edt_fabu, "field 'edtFabu'");
  }

  @Override public void unbind(T target) {
    target.tvFabu = null;
    target.edtFabu = null;
  }
}
