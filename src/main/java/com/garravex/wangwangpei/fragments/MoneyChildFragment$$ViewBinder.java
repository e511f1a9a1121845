/*
 * Connects a MoneyChildFragment's two fields to views found by id in a source, and clears them
 * again; bind must run before the fields are used, and unbind sets both to null.
 */
package com.garravex.wangwangpei.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garravex.wangwangpei.R;

public class MoneyChildFragment$$ViewBinder<T extends com.garravex.wangwangpei.fragments.MoneyChildFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field name if the id is absent, and castView checks
    // the type.
    view = (View) finder.findRequiredView(source, R.id.tv_money_child_btn, "field 'tvMoneyChildBtn'");
    target.tvMoneyChildBtn = (TextView) finder.castView(view, R.id.tv_money_child_btn, "field 'tvMoneyChildBtn'");
    view = (View) finder.findRequiredView(source, R.id.listview, "field 'listview'");
    target.listview = (PullToRefreshListView) finder.castView(view, R.id.listview, "field 'listview'");
  }

  @Override public void unbind(T target) {
    target.tvMoneyChildBtn = null;
    target.listview = null;
  }
}
