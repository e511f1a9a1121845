/*
 * Binds and releases the six view fields of a SingleListFragment.Holder. bind looks each view up
 * by its layout id in the source view and casts it to the field's type. unbind nulls the same six
 * fields so the holder no longer references its views.
 */
package com.garravex.wangwangpei.fragments;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.widget.RoundedImageView;

public class SingleListFragment$Holder$$ViewBinder<T extends SingleListFragment.Holder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is missing from the source view, so every layout bound
    // to this holder must contain all six ids. The quoted field name goes into that error message.
    view = finder.findRequiredView(source, R.id.tv_single_location, "field 'tvSingleLocation'");
    target.tvSingleLocation = finder.castView(view, R.id.tv_single_location, "field 'tvSingleLocation'");
    view = finder.findRequiredView(source, R.id.tv_single_time, "field 'tvSingleTime'");
    target.tvSingleTime = finder.castView(view, R.id.tv_single_time, "field 'tvSingleTime'");
    view = finder.findRequiredView(source, R.id.iv_singlelist_photo, "field 'ivSinglelistPhoto'");
    target.ivSinglelistPhoto = finder.castView(view, R.id.iv_singlelist_photo, "field 'ivSinglelistPhoto'");
    view = finder.findRequiredView(source, R.id.iv_singlelist_avatar, "field 'ivSinglelistAvatar'");
    target.ivSinglelistAvatar = finder.castView(view, R.id.iv_singlelist_avatar, "field 'ivSinglelistAvatar'");
    view = finder.findRequiredView(source, R.id.iv_singlelist_play, "field 'ivSinglelistPlay'");
    target.ivSinglelistPlay = finder.castView(view, R.id.iv_singlelist_play, "field 'ivSinglelistPlay'");
    view = finder.findRequiredView(source, R.id.lay_single_avatar, "field 'laySingleAvatar'");
    target.laySingleAvatar = finder.castView(view, R.id.lay_single_avatar, "field 'laySingleAvatar'");
  }

  /**
   * Clears exactly the fields that bind sets, so a field added to or removed from one method must
   * be changed in the other as well.
   */
  @Override public void unbind(T target) {
    target.tvSingleLocation = null;
    target.tvSingleTime = null;
    target.ivSinglelistPhoto = null;
    target.ivSinglelistAvatar = null;
    target.ivSinglelistPlay = null;
    target.laySingleAvatar = null;
  }
}
