/*
 * Binds LikeListActivity's five view fields by id: the sliding indicator, the two tab labels, the
 * pager and the back button. vItem is stored as a plain View, so it skips the castView step that
 * the others use to reach their declared types.
 */
package com.garravex.wangwangpei.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.garravex.wangwangpei.R;

public class LikeListActivity$$ViewBinder<T extends LikeListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.v_item, "field 'vItem'");
    target.vItem = view;
    view = finder.findRequiredView(source, R.id.tv_left, "field 'tvLeft'");
    target.tvLeft = finder.castView(view, R.id.tv_left, "field 'tvLeft'");
    view = finder.findRequiredView(source, R.id.tv_right, "field 'tvRight'");
    target.tvRight = finder.castView(view, R.id.tv_right, "field 'tvRight'");
    view = finder.findRequiredView(source, R.id.vp_like, "field 'vpLike'");
    target.vpLike = finder.castView(view, R.id.vp_like, "field 'vpLike'");
    view = finder.findRequiredView(source, R.id.tv_back, "field 'tvBack'");
    target.tvBack = finder.castView(view, R.id.tv_back, "field 'tvBack'");
  }

  /**
   * Nulling the fields leaves the activity with no references to the unbound views.
   */
  @Override public void unbind(T target) {
    target.vItem = null;
    target.tvLeft = null;
    target.tvRight = null;
    target.vpLike = null;
    target.tvBack = null;
  }
}
