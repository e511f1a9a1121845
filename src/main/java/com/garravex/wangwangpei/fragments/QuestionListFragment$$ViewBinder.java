/*
 * Binds the fragment's pull-to-refresh list into its listview field through ButterKnife and clears
 * that field on unbind; bind fails if the layout lacks that id.
 */
package com.garravex.wangwangpei.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.garravex.wangwangpei.R;

public class QuestionListFragment$$ViewBinder<T extends com.garravex.wangwangpei.fragments.QuestionListFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listview, "field 'listview'");
    target.listview = finder.castView(view, R.id.listview, "field 'listview'");
  }

  @Override
  public void unbind(T target) {
    target.listview = null;
  }
}
