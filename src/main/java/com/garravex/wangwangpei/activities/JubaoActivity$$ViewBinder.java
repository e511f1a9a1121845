/*
 * Wires JubaoActivity's three view fields to views found by id in the given source, casting each
 * to its field's type. A view missing from the layout makes findRequiredView fail, and the quoted
 * field description is used in that failure's message.
 */
package com.garravex.wangwangpei.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.garravex.wangwangpei.R;

public class JubaoActivity$$ViewBinder<T extends JubaoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listview_jubao, "field 'listviewJubao'");
    target.listviewJubao = finder.castView(view, R.id.listview_jubao, "field 'listviewJubao'");
    view = finder.findRequiredView(source, R.id.listview_image, "field 'scrollImageGroup'");
    target.scrollImageGroup = finder.castView(view, R.id.listview_image, "field 'scrollImageGroup'");
    view = finder.findRequiredView(source, R.id.tv_jubao_submit, "field 'tvSubmit'");
    target.tvSubmit = finder.castView(view, R.id.tv_jubao_submit, "field 'tvSubmit'");
  }

  /**
   * Nulling the fields leaves the activity holding no references to the views once unbound.
   */
  @Override public void unbind(T target) {
    target.listviewJubao = null;
    target.scrollImageGroup = null;
    target.tvSubmit = null;
  }
}
