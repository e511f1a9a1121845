/*
 * Fills a PingjiaListActivity row holder's six view fields from an inflated row. Each id is looked
 * up as a required view, cast to the field's widget type and assigned. unbind later sets every
 * field back to null, so the holder drops its view references. The holder's constructor reaches
 * bind through ButterKnife.bind.
 */
package com.garravex.wangwangpei.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.widget.RoundedImageView;

public class PingjiaListActivity$PingjiaAdapter$ViewHolder$$ViewBinder<T extends PingjiaListActivity.PingjiaAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the row layout, and castView fails when
    // the view is not of the expected type; the quoted field name goes into that error message.
    view = finder.findRequiredView(source, R.id.iv_peiliao_detail_comment_img, "field 'ivPeiliaoDetailCommentImg'");
    target.ivPeiliaoDetailCommentImg = (RoundedImageView) finder.castView(view, R.id.iv_peiliao_detail_comment_img, "field 'ivPeiliaoDetailCommentImg'");
    view = finder.findRequiredView(source, R.id.tv_peiliao_detail_comment_name, "field 'tvPeiliaoDetailCommentName'");
    target.tvPeiliaoDetailCommentName = (TextView) finder.castView(view, R.id.tv_peiliao_detail_comment_name, "field 'tvPeiliaoDetailCommentName'");
    view = finder.findRequiredView(source, R.id.tv_peiliao_detail_comment_time, "field 'tvPeiliaoDetailCommentTime'");
    target.tvPeiliaoDetailCommentTime = (TextView) finder.castView(view, R.id.tv_peiliao_detail_comment_time, "field 'tvPeiliaoDetailCommentTime'");
    view = finder.findRequiredView(source, R.id.layout_peiliao_detail_comment_name, "field 'layoutPeiliaoDetailCommentName'");
    target.layoutPeiliaoDetailCommentName = (LinearLayout) finder.castView(view, R.id.layout_peiliao_detail_comment_name, "field 'layoutPeiliaoDetailCommentName'");
    view = finder.findRequiredView(source, R.id.talk_star_comment, "field 'talkStarComment'");
    target.talkStarComment = (RatingBar) finder.castView(view, R.id.talk_star_comment, "field 'talkStarComment'");
    view = finder.findRequiredView(source, R.id.tv_peiliao_detail_comment_msg, "field 'tvPeiliaoDetailCommentMsg'");
    target.tvPeiliaoDetailCommentMsg = (TextView) finder.castView(view, R.id.tv_peiliao_detail_comment_msg, "field 'tvPeiliaoDetailCommentMsg'");
  }

  /**
   * Clearing the fields lets the row's views be released even while the holder object itself is
   * still referenced.
   */
  @Override public void unbind(T target) {
    target.ivPeiliaoDetailCommentImg = null;
    target.tvPeiliaoDetailCommentName = null;
    target.tvPeiliaoDetailCommentTime = null;
    target.layoutPeiliaoDetailCommentName = null;
    target.talkStarComment = null;
    target.tvPeiliaoDetailCommentMsg = null;
  }
}
