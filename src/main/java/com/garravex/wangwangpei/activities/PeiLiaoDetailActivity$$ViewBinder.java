/*
 * Fills the detail screen's view fields from a layout and clears them again. bind looks up each
 * view id in source through the finder, which treats every id as required, and casts the view to
 * the type of the target field. unbind sets the same eighteen fields back to null. Both methods
 * must stay in step with the @Bind fields of PeiLiaoDetailActivity: a new field there needs a
 * lookup pair in bind and a null line in unbind.
 */
package com.garravex.wangwangpei.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.garravex.wangwangpei.R;

/**
 * The type parameter lets the binder accept the activity or any subclass of it; the fields it
 * assigns are package-visible, so assigning them directly from this package compiles.
 */
public class PeiLiaoDetailActivity$$ViewBinder<T extends com.garravex.wangwangpei.activities.PeiLiaoDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local view is reused for every lookup. Each pair of lines finds a view and then casts
    // it. The quoted text is the description ButterKnife puts in its error when the id is missing
    // or the cast fails.
    View view;
    view = finder.findRequiredView(source, R.id.tv_peiliao_detail_money, "field 'tv_money'");
    target.tv_money = finder.castView(view, R.id.tv_peiliao_detail_money, "field 'tv_money'");
    view = finder.findRequiredView(source, R.id.tv_peiliao_detail_money_explan, "field 'tv_money_explan'");
    target.tv_money_explan = finder.castView(view, R.id.tv_peiliao_detail_money_explan, "field 'tv_money_explan'");
    view = finder.findRequiredView(source, R.id.tv_peiliao_detail_hao, "field 'tv_hao'");
    target.tv_hao = finder.castView(view, R.id.tv_peiliao_detail_hao, "field 'tv_hao'");
    view = finder.findRequiredView(source, R.id.tv_peiliao_detail_zhong, "field 'tv_zhong'");
    target.tv_zhong = finder.castView(view, R.id.tv_peiliao_detail_zhong, "field 'tv_zhong'");
    view = finder.findRequiredView(source, R.id.tv_peiliao_detail_cha, "field 'tv_cha'");
    target.tv_cha = finder.castView(view, R.id.tv_peiliao_detail_cha, "field 'tv_cha'");
    view = finder.findRequiredView(source, R.id.layout_peiliao_detail_more_comment, "field 'layout_more_comment'");
    target.layout_more_comment = finder.castView(view, R.id.layout_peiliao_detail_more_comment, "field 'layout_more_comment'");
    view = finder.findRequiredView(source, R.id.iv_peiliao_detail_comment_img, "field 'iv_img'");
    target.iv_img = finder.castView(view, R.id.iv_peiliao_detail_comment_img, "field 'iv_img'");
    view = finder.findRequiredView(source, R.id.tv_peiliao_detail_comment_name, "field 'tv_comment_name'");
    target.tv_comment_name = finder.castView(view, R.id.tv_peiliao_detail_comment_name, "field 'tv_comment_name'");
    view = finder.findRequiredView(source, R.id.tv_peiliao_detail_comment_time, "field 'tv_comment_time'");
    target.tv_comment_time = finder.castView(view, R.id.tv_peiliao_detail_comment_time, "field 'tv_comment_time'");
    view = finder.findRequiredView(source, R.id.tv_peiliao_detail_comment_msg, "field 'tv_comment_msg'");
    target.tv_comment_msg = finder.castView(view, R.id.tv_peiliao_detail_comment_msg, "field 'tv_comment_msg'");
    view = finder.findRequiredView(source, R.id.tv_peiliao_detail_more_server, "field 'tv_more_server'");
    target.tv_more_server = finder.castView(view, R.id.tv_peiliao_detail_more_server, "field 'tv_more_server'");
    view = finder.findRequiredView(source, R.id.layout_peiliao_detail_more_server, "field 'layout_more_server'");
    target.layout_more_server = finder.castView(view, R.id.layout_peiliao_detail_more_server, "field 'layout_more_server'");
    view = finder.findRequiredView(source, R.id.tv_peiliao_detail_bottom, "field 'tv_bottom'");
    target.tv_bottom = finder.castView(view, R.id.tv_peiliao_detail_bottom, "field 'tv_bottom'");
    view = finder.findRequiredView(source, R.id.talk_star_comment, "field 'talk_star_comment'");
    target.talk_star_comment = finder.castView(view, R.id.talk_star_comment, "field 'talk_star_comment'");
    view = finder.findRequiredView(source, R.id.btn_peiliao_detail_bottom, "field 'btn_bottom'");
    target.btn_bottom = finder.castView(view, R.id.btn_peiliao_detail_bottom, "field 'btn_bottom'");
    // castView takes its type from the assignment, here TalkCardView. If the layout has a
    // different view class under this id, binding fails at this line instead of at first use.
    view = finder.findRequiredView(source, R.id.talk_card_peiliao_detail, "field 'talkCardView'");
    target.talkCardView = finder.castView(view, R.id.talk_card_peiliao_detail, "field 'talkCardView'");
    view = finder.findRequiredView(source, R.id.layout_peiliao_comment, "field 'layout_comment'");
    target.layout_comment = finder.castView(view, R.id.layout_peiliao_comment, "field 'layout_comment'");
    view = finder.findRequiredView(source, R.id.layout_peiliao_bottom, "field 'layout_bottom'");
    target.layout_bottom = finder.castView(view, R.id.layout_peiliao_bottom, "field 'layout_bottom'");
  }

  @Override
  public void unbind(T target) {
    // Nulling releases the view references so the activity stops holding the view tree after
    // unbinding. Code that reads these fields afterwards gets null.
    target.tv_money = null;
    target.tv_money_explan = null;
    target.tv_hao = null;
    target.tv_zhong = null;
    target.tv_cha = null;
    target.layout_more_comment = null;
    target.iv_img = null;
    target.tv_comment_name = null;
    target.tv_comment_time = null;
    target.tv_comment_msg = null;
    target.tv_more_server = null;
    target.layout_more_server = null;
    target.tv_bottom = null;
    target.talk_star_comment = null;
    target.btn_bottom = null;
    target.talkCardView = null;
    target.layout_comment = null;
    target.layout_bottom = null;
  }
}
