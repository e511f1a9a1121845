/*
 * Generated binder that looks up the tag cloud in a PingjiaYueActivity as a required view, casts
 * it to TagCloudLayout and stores it in pingjiaTagChoose; unbind sets that field back to null.
 */
package com.garravex.wangwangpei.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.widget.TagCloudLayout;

public class PingjiaYueActivity$$ViewBinder<T extends PingjiaYueActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pingjia_tagChoose, "field 'pingjiaTagChoose'");
    target.pingjiaTagChoose = (TagCloudLayout) finder.castView(view, R.id.pingjia_tagChoose, "field 'pingjiaTagChoose'");
  }

  @Override public void unbind(T target) {
    target.pingjiaTagChoose = null;
  }
}
