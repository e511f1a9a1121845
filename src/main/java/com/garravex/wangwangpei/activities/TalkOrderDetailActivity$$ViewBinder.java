/*
 * Connects the view fields of TalkOrderDetailActivity to its inflated layout. bind looks up each
 * layout id through the ButterKnife finder, checks the view's type with castView and stores it in
 * the matching field of the target. unbind sets the same seventeen fields back to null. The two
 * methods must stay in step with the activity's @Bind fields: each field assigned in bind is
 * cleared in unbind. The activity must call ButterKnife.bind after setContentView so that every id
 * can be found.
 */
package com.garravex.wangwangpei.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.widget.TalkCardView;

/**
 * The type bound ties the binder to TalkOrderDetailActivity so it can assign the fields directly;
 * for the same reason those fields must not be private.
 */
public class TalkOrderDetailActivity$$ViewBinder<T extends com.garravex.wangwangpei.activities.TalkOrderDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup uses findRequiredView, which throws an exception naming the field when the id is
   * absent from source. castView throws likewise when the found view is not the declared type. The
   * quoted field text only feeds those error messages.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_talk_order_detail_bottom, "field 'btn_bottom'");
    target.btn_bottom = (Button) finder.castView(view, R.id.btn_talk_order_detail_bottom, "field 'btn_bottom'");
    view = finder.findRequiredView(source, R.id.layout_talk_order_detail_bottom, "field 'layout_bottom'");
    target.layout_bottom = (LinearLayout) finder.castView(view, R.id.layout_talk_order_detail_bottom, "field 'layout_bottom'");
    view = finder.findRequiredView(source, R.id.btn_talk_order_detail_left, "field 'btn_bottom_left'");
    target.btn_bottom_left = (Button) finder.castView(view, R.id.btn_talk_order_detail_left, "field 'btn_bottom_left'");
    view = finder.findRequiredView(source, R.id.btn_talk_order_detail_right, "field 'btn_bottom_right'");
    target.btn_bottom_right = (Button) finder.castView(view, R.id.btn_talk_order_detail_right, "field 'btn_bottom_right'");
    view = finder.findRequiredView(source, R.id.tv_talk_order_detail_tips, "field 'tv_tips'");
    target.tv_tips = (TextView) finder.castView(view, R.id.tv_talk_order_detail_tips, "field 'tv_tips'");
    view = finder.findRequiredView(source, R.id.tv_talk_order_detail_money, "field 'tv_money'");
    target.tv_money = (TextView) finder.castView(view, R.id.tv_talk_order_detail_money, "field 'tv_money'");
    view = finder.findRequiredView(source, R.id.tv_talk_order_detail_money_explan, "field 'tv_explan'");
    target.tv_explan = (TextView) finder.castView(view, R.id.tv_talk_order_detail_money_explan, "field 'tv_explan'");
    // This is cast to the app's own TalkCardView, so the layout element with this id must be that
    // custom view and not a plain container.
    view = finder.findRequiredView(source, R.id.talk_card_talk_order_detail, "field 'talkCardView'");
    target.talkCardView = (TalkCardView) finder.castView(view, R.id.talk_card_talk_order_detail, "field 'talkCardView'");
    // The remaining ids belong to the review section, which the activity fills in setCommentView
    // or hides as one block through layout_comment.
    view = finder.findRequiredView(source, R.id.iv_peiliao_detail_comment_img, "field 'iv_img'");
    target.iv_img = (ImageView) finder.castView(view, R.id.iv_peiliao_detail_comment_img, "field 'iv_img'");
    view = finder.findRequiredView(source, R.id.tv_peiliao_detail_comment_name, "field 'tv_comment_name'");
    target.tv_comment_name = (TextView) finder.castView(view, R.id.tv_peiliao_detail_comment_name, "field 'tv_comment_name'");
    view = finder.findRequiredView(source, R.id.tv_peiliao_detail_comment_time, "field 'tv_comment_time'");
    target.tv_comment_time = (TextView) finder.castView(view, R.id.tv_peiliao_detail_comment_time, "field 'tv_comment_time'");
    view = finder.findRequiredView(source, R.id.tv_peiliao_detail_comment_msg, "field 'tv_comment_msg'");
    target.tv_comment_msg = (TextView) finder.castView(view, R.id.tv_peiliao_detail_comment_msg, "field 'tv_comment_msg'");
    view = finder.findRequiredView(source, R.id.tv_peiliao_detail_hao, "field 'tv_hao'");
    target.tv_hao = (TextView) finder.castView(view, R.id.tv_peiliao_detail_hao, "field 'tv_hao'");
    view = finder.findRequiredView(source, R.id.tv_peiliao_detail_zhong, "field 'tv_zhong'");
    target.tv_zhong = (TextView) finder.castView(view, R.id.tv_peiliao_detail_zhong, "field 'tv_zhong'");
    view = finder.findRequiredView(source, R.id.tv_peiliao_detail_cha, "field 'tv_cha'");
    target.tv_cha = (TextView) finder.castView(view, R.id.tv_peiliao_detail_cha, "field 'tv_cha'");
    view = finder.findRequiredView(source, R.id.talk_star_comment, "field 'talk_star_comment'");
    target.talk_star_comment = (RatingBar) finder.castView(view, R.id.talk_star_comment, "field 'talk_star_comment'");
    view = finder.findRequiredView(source, R.id.layout_peiliao_comment, "field 'layout_comment'");
    target.layout_comment = (LinearLayout) finder.castView(view, R.id.layout_peiliao_comment, "field 'layout_comment'");
  }

  /**
   * Only the references that bind set are dropped; no method is called on any view here.
   */
  @Override public void unbind(T target) {
    target.btn_bottom = null;
    target.layout_bottom = null;
    target.btn_bottom_left = null;
    target.btn_bottom_right = null;
    target.tv_tips = null;
    target.tv_money = null;
    target.tv_explan = null;
    target.talkCardView = null;
    target.iv_img = null;
    target.tv_comment_name = null;
    target.tv_comment_time = null;
    target.tv_comment_msg = null;
    target.tv_hao = null;
    target.tv_zhong = null;
    target.tv_cha = null;
    target.talk_star_comment = null;
    target.layout_comment = null;
  }
}
