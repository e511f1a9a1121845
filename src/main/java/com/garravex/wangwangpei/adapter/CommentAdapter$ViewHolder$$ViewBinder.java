/*
 * Binds the ten views of a comment notification row to the matching fields of CommentAdapter's
 * ViewHolder and releases them on unbind. For each field, bind looks up the id in the given source
 * with findRequiredView, then castView casts it to the field's type. The quoted field name appears
 * in the error raised when a view is missing or has the wrong type. unbind sets every field back
 * to null so the holder no longer references the row's views.
 */
package com.garravex.wangwangpei.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garravex.wangwangpei.R;

public class CommentAdapter$ViewHolder$$ViewBinder<T extends CommentAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_commentlist_avatar, "field 'ivCommentlistAvatar'");
    target.ivCommentlistAvatar = (ImageView) finder.castView(view, R.id.iv_commentlist_avatar, "field 'ivCommentlistAvatar'");
    view = finder.findRequiredView(source, R.id.tv_commentlist_name, "field 'tvCommentlistName'");
    target.tvCommentlistName = (TextView) finder.castView(view, R.id.tv_commentlist_name, "field 'tvCommentlistName'");
    view = finder.findRequiredView(source, R.id.tv_commentlist_text, "field 'tvCommentlistText'");
    target.tvCommentlistText = (TextView) finder.castView(view, R.id.tv_commentlist_text, "field 'tvCommentlistText'");
    view = finder.findRequiredView(source, R.id.iv_commentlist_zan, "field 'ivCommentlistZan'");
    target.ivCommentlistZan = (ImageView) finder.castView(view, R.id.iv_commentlist_zan, "field 'ivCommentlistZan'");
    view = finder.findRequiredView(source, R.id.tv_commentlist_time, "field 'tvCommentlistTime'");
    target.tvCommentlistTime = (TextView) finder.castView(view, R.id.tv_commentlist_time, "field 'tvCommentlistTime'");
    view = finder.findRequiredView(source, R.id.tv_commentlist_content, "field 'tvCommentlistContent'");
    target.tvCommentlistContent = (TextView) finder.castView(view, R.id.tv_commentlist_content, "field 'tvCommentlistContent'");
    view = finder.findRequiredView(source, R.id.iv_commentlist_image, "field 'ivCommentlistImage'");
    target.ivCommentlistImage = (ImageView) finder.castView(view, R.id.iv_commentlist_image, "field 'ivCommentlistImage'");
    view = finder.findRequiredView(source, R.id.iv_commentlist_voice, "field 'ivCommentlistVoice'");
    target.ivCommentlistVoice = (ImageView) finder.castView(view, R.id.iv_commentlist_voice, "field 'ivCommentlistVoice'");
    // The row's outer LinearLayout, which CommentAdapter uses for its click and long-click
    // handlers.
    view = finder.findRequiredView(source, R.id.layout_commentlist, "field 'layoutCommentList'");
    target.layoutCommentList = (LinearLayout) finder.castView(view, R.id.layout_commentlist, "field 'layoutCommentList'");
    view = finder.findRequiredView(source, R.id.iv_red_point, "field 'ivRedPoint'");
    // Every id here must be present in the row layout, or binding stops at the first missing one.
    target.ivRedPoint = (ImageView) finder.castView(view, R.id.iv_red_point, "field 'ivRedPoint'");
  }

  /**
   * Clears the fields in the same order as bind; after this call the holder must be bound again
   * before use.
   */
  @Override public void unbind(T target) {
    target.ivCommentlistAvatar = null;
    target.tvCommentlistName = null;
    target.tvCommentlistText = null;
    target.ivCommentlistZan = null;
    target.tvCommentlistTime = null;
    target.tvCommentlistContent = null;
    target.ivCommentlistImage = null;
    target.ivCommentlistVoice = null;
    target.layoutCommentList = null;
    target.ivRedPoint = null;
  }
}
