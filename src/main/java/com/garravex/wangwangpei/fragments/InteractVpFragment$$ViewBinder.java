/*
 * ButterKnife binder for InteractVpFragment: bind looks up each required view by id in source,
 * casts it and stores it in the matching target field, and unbind clears both fields.
 */
package com.garravex.wangwangpei.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garravex.wangwangpei.R;

public class InteractVpFragment$$ViewBinder<T extends InteractVpFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_interact_vp, "field 'listView'");
    target.listView = finder.castView(view, R.id.lv_interact_vp, "field 'listView'");
    view = finder.findRequiredView(source, R.id.tv_interact_vp_nodata, "field 'tvInteractVpNodata'");
    target.tvInteractVpNodata = finder.castView(view, R.id.tv_interact_vp_nodata, "field 'tvInteractVpNodata'");
  }

  /**
   * Runs through ButterKnife.unbind, so the fragment drops its view references.
   */
  @Override public void unbind(T target) {
    target.listView = null;
    target.tvInteractVpNodata = null;
  }
}
