/*
 * Binds the seven views of a reply row to CommentListAdapter's ViewHolder fields and clears them
 * on unbind. Each view is found by id with findRequiredView and cast to the field's type: the
 * avatar to RoundedImageView and the reply container to RelativeLayout. A missing id or a wrong
 * type raises an error naming the quoted field.
 */
package com.garravex.wangwangpei.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.widget.RoundedImageView;

public class CommentListAdapter$ViewHolder$$ViewBinder<T extends CommentListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_comments_avatar, "field 'ivCommentsAvatar'");
    target.ivCommentsAvatar = (RoundedImageView) finder.castView(view, R.id.iv_comments_avatar, "field 'ivCommentsAvatar'");
    view = finder.findRequiredView(source, R.id.tv_comments_name, "field 'tvCommentsName'");
    target.tvCommentsName = (TextView) finder.castView(view, R.id.tv_comments_name, "field 'tvCommentsName'");
    view = finder.findRequiredView(source, R.id.tv_comments_time, "field 'tvCommentsTime'");
    target.tvCommentsTime = (TextView) finder.castView(view, R.id.tv_comments_time, "field 'tvCommentsTime'");
    view = finder.findRequiredView(source, R.id.tv_comments_content, "field 'tvCommentsContent'");
    target.tvCommentsContent = (TextView) finder.castView(view, R.id.tv_comments_content, "field 'tvCommentsContent'");
    view = finder.findRequiredView(source, R.id.tv_comments_reply, "field 'tvCommentsReply'");
    target.tvCommentsReply = (TextView) finder.castView(view, R.id.tv_comments_reply, "field 'tvCommentsReply'");
    view = finder.findRequiredView(source, R.id.tv_comments_job, "field 'tvCommentsJob'");
    target.tvCommentsJob = (TextView) finder.castView(view, R.id.tv_comments_job, "field 'tvCommentsJob'");
    // The container to which CommentListAdapter gives a long-click delete handler for the user's
    // own comments.
    view = finder.findRequiredView(source, R.id.layout_comments_reply, "field 'layoutCommentsReply'");
    target.layoutCommentsReply = (RelativeLayout) finder.castView(view, R.id.layout_comments_reply, "field 'layoutCommentsReply'");
  }

  /**
   * Nulls every field so the holder drops its references to the row's views; bind must run again
   * before the holder is used.
   */
  @Override public void unbind(T target) {
    target.ivCommentsAvatar = null;
    target.tvCommentsName = null;
    target.tvCommentsTime = null;
    target.tvCommentsContent = null;
    target.tvCommentsReply = null;
    target.tvCommentsJob = null;
    target.layoutCommentsReply = null;
  }
}
