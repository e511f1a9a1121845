/*
 * ButterKnife ViewBinder for WendaFragment: bind fills the fragment's pull-to-refresh list from
 * the required listview id, and unbind sets it back to null.
 */
package com.garravex.wangwangpei.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.garravex.wangwangpei.R;

public class WendaFragment$$ViewBinder<T extends com.garravex.wangwangpei.fragments.WendaFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listview, "field 'listview'");
    target.listview = finder.castView(view, R.id.listview, "field 'listview'");
  }

  @Override public void unbind(T target) {
    target.listview = null;
  }
}
