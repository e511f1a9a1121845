/*
 * Binds the fragment's view fields by looking each id up in the source view and casting it to the
 * field's type. It also attaches click listeners that forward taps on three of those views to the
 * fragment's liu, wangActivity and liao methods. bind must run before the fragment reads any of
 * those fields, and unbind sets every one back to null once the view is gone.
 */
package com.garravex.wangwangpei.fragments;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.widget.ColorTextView;
import com.garravex.wangwangpei.widget.WangWebview;

public class LiaoListfragment$$ViewBinder<T extends LiaoListfragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field, and any method, that depend on this id;
    // findRequiredView uses it in its failure message when the id is missing from the layout.
    view = finder.findRequiredView(source, R.id.v_item, "field 'vItem'");
    target.vItem = view;
    view = finder.findRequiredView(source, R.id.tv_peiliao, "field 'tvPeiliao' and method 'liu'");
    target.tvPeiliao = finder.castView(view, R.id.tv_peiliao, "field 'tvPeiliao'");
    // The listener captures the final target, so every later tap reaches the same fragment
    // instance. DebouncingOnClickListener ignores repeat clicks that arrive before it re-enables
    // itself.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.liu();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_qiuliao, "field 'tvQiuliao' and method 'wangActivity'");
    target.tvQiuliao = finder.castView(view, R.id.tv_qiuliao, "field 'tvQiuliao'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.wangActivity();
      }
    });
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.webview_liu, "field 'webviewLiu'");
    target.webviewLiu = finder.castView(view, R.id.webview_liu, "field 'webviewLiu'");
    view = finder.findRequiredView(source, R.id.vp_liulist, "field 'vpLiulist'");
    target.vpLiulist = finder.castView(view, R.id.vp_liulist, "field 'vpLiulist'");
    view = finder.findRequiredView(source, R.id.iv_liao, "field 'ivLiao' and method 'liao'");
    target.ivLiao = finder.castView(view, R.id.iv_liao, "field 'ivLiao'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.liao();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.vItem = null;
    target.tvPeiliao = null;
    target.tvQiuliao = null;
    target.title = null;
    target.webviewLiu = null;
    target.vpLiulist = null;
    target.ivLiao = null;
  }
}
