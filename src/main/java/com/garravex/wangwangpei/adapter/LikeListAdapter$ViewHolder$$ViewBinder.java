/*
 * Fills the nine view fields of a LikeListAdapter row holder from a row view, and clears them
 * again. bind looks up each id in the source, casts the view it finds to the field's type and
 * assigns it. unbind sets every one of those fields to null. The holder's constructor calls
 * ButterKnife.bind, which runs this binder, so the ids here must match both the row layout and the
 * @Bind annotations on the holder.
 */
package com.garravex.wangwangpei.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garravex.wangwangpei.R;

/**
 * The bounded generic lets one binder serve the holder and any subclass of it.
 */
public class LikeListAdapter$ViewHolder$$ViewBinder<T extends LikeListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so a row layout that lacks one of these ids fails at bind time, and
    // the quoted field name goes into that failure's message.
    view = finder.findRequiredView(source, R.id.iv_likelist_avatar, "field 'ivLikelistAvatar'");
    target.ivLikelistAvatar = finder.castView(view, R.id.iv_likelist_avatar, "field 'ivLikelistAvatar'");
    view = finder.findRequiredView(source, R.id.iv_likelist_redot, "field 'ivLikelistDot'");
    target.ivLikelistDot = finder.castView(view, R.id.iv_likelist_redot, "field 'ivLikelistDot'");
    view = finder.findRequiredView(source, R.id.tv_likelist_name, "field 'tvLikelistName'");
    target.tvLikelistName = finder.castView(view, R.id.tv_likelist_name, "field 'tvLikelistName'");
    view = finder.findRequiredView(source, R.id.tv_likelist_job, "field 'tvLikelistJob'");
    target.tvLikelistJob = finder.castView(view, R.id.tv_likelist_job, "field 'tvLikelistJob'");
    view = finder.findRequiredView(source, R.id.tv_likelist_text, "field 'tvLikelistText'");
    target.tvLikelistText = finder.castView(view, R.id.tv_likelist_text, "field 'tvLikelistText'");
    view = finder.findRequiredView(source, R.id.layout_likelist_each_like, "field 'layoutLikelistEachLike'");
    target.layoutLikelistEachLike = finder.castView(view, R.id.layout_likelist_each_like, "field 'layoutLikelistEachLike'");
    view = finder.findRequiredView(source, R.id.layout_likelist_like, "field 'layoutLikelistLike'");
    target.layoutLikelistLike = finder.castView(view, R.id.layout_likelist_like, "field 'layoutLikelistLike'");
    view = finder.findRequiredView(source, R.id.tv_likelist_kailiao, "field 'tvKailiao'");
    target.tvKailiao = finder.castView(view, R.id.tv_likelist_kailiao, "field 'tvKailiao'");
    view = finder.findRequiredView(source, R.id.tv_likelist_text_wantalk, "field 'tvWantalk'");
    target.tvWantalk = finder.castView(view, R.id.tv_likelist_text_wantalk, "field 'tvWantalk'");
  }

  /**
   * Drops the view references so the holder no longer keeps the row views reachable.
   */
  @Override public void unbind(T target) {
    target.ivLikelistAvatar = null;
    target.ivLikelistDot = null;
    target.tvLikelistName = null;
    target.tvLikelistJob = null;
    target.tvLikelistText = null;
    target.layoutLikelistEachLike = null;
    target.layoutLikelistLike = null;
    target.tvKailiao = null;
    target.tvWantalk = null;
  }
}
