/*
 * Fills the seven view fields of TagListAdapter.ViewHolder from one row view. The holder
 * constructor calls ButterKnife.bind(this, view), so source is the inflated user_tag_item row, and
 * each id must be present in that layout.
 */
package com.garravex.wangwangpei.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.garravex.wangwangpei.R;

public class UserDetail4Activity$TagListAdapter$ViewHolder$$ViewBinder<T extends com.garravex.wangwangpei.activities.UserDetail4Activity.TagListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each id is required in the row. The quoted field name appears in the exception when an id is
   * missing or its view has another type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_user_tag, "field 'ivUserTag'");
    target.ivUserTag = finder.castView(view, R.id.iv_user_tag, "field 'ivUserTag'");
    view = finder.findRequiredView(source, R.id.layout_user_tag, "field 'layoutUserTag'");
    target.layoutUserTag = finder.castView(view, R.id.layout_user_tag, "field 'layoutUserTag'");
    view = finder.findRequiredView(source, R.id.v_user_tag_divider, "field 'vUserTagDivider'");
    // vUserTagDivider is declared as plain View, so the found view is assigned directly without a
    // cast.
    target.vUserTagDivider = view;
    view = finder.findRequiredView(source, R.id.tv_user_tag_title, "field 'tvTianjiaTitle'");
    target.tvTianjiaTitle = finder.castView(view, R.id.tv_user_tag_title, "field 'tvTianjiaTitle'");
    view = finder.findRequiredView(source, R.id.tv_user_tag_tianjia, "field 'tvTianjia'");
    target.tvTianjia = finder.castView(view, R.id.tv_user_tag_tianjia, "field 'tvTianjia'");
    // The id tv_user_tag is bound to the field tvTagEm. That is the name the error message uses.
    view = finder.findRequiredView(source, R.id.tv_user_tag, "field 'tvTagEm'");
    target.tvTagEm = finder.castView(view, R.id.tv_user_tag, "field 'tvTagEm'");
    view = finder.findRequiredView(source, R.id.layout_user_tag_item, "field 'layoutTag'");
    target.layoutTag = finder.castView(view, R.id.layout_user_tag_item, "field 'layoutTag'");
  }

  /**
   * Clears all seven holder fields that bind sets.
   */
  @Override public void unbind(T target) {
    target.ivUserTag = null;
    target.layoutUserTag = null;
    target.vUserTagDivider = null;
    target.tvTianjiaTitle = null;
    target.tvTianjia = null;
    target.tvTagEm = null;
    target.layoutTag = null;
  }
}
