/*
 * ButterKnife ViewBinder for one WendaFragment list row. bind looks up twenty required views in
 * the row view and assigns them to the ViewHolder fields. unbind sets the same twenty fields back
 * to null. The two lock images are not handled here, because the ViewHolder constructor looks them
 * up by id itself.
 */
package com.garravex.wangwangpei.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.garravex.wangwangpei.R;

public class WendaFragment$ListViewAdapter$ViewHolder$$ViewBinder<T extends com.garravex.wangwangpei.fragments.WendaFragment.ListViewAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup uses findRequiredView, so a row layout that lacks any of these ids fails the
   * whole bind. The quoted field description is what ButterKnife puts in that error message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // source is the inflated row view that the ViewHolder constructor passes in. The local view is
    // reused for each lookup in turn.
    view = finder.findRequiredView(source, R.id.iv_item_match_ask_child_head, "field 'ivItemMatchAskChildHead'");
    // castView converts the found view to the field's declared type, here a RoundedImageView. A
    // view of an incompatible class makes the bind fail, naming the field in the message.
    target.ivItemMatchAskChildHead = finder.castView(view, R.id.iv_item_match_ask_child_head, "field 'ivItemMatchAskChildHead'");
    view = finder.findRequiredView(source, R.id.tv_item_match_ask_child_question, "field 'tvItemMatchAskChildQuestion'");
    target.tvItemMatchAskChildQuestion = finder.castView(view, R.id.tv_item_match_ask_child_question, "field 'tvItemMatchAskChildQuestion'");
    view = finder.findRequiredView(source, R.id.iv_item_match_ask_child_me_talk_head, "field 'ivItemMatchAskChildMeTalkHead'");
    target.ivItemMatchAskChildMeTalkHead = finder.castView(view, R.id.iv_item_match_ask_child_me_talk_head, "field 'ivItemMatchAskChildMeTalkHead'");
    view = finder.findRequiredView(source, R.id.tv_item_match_ask_child_me_talk, "field 'tvItemMatchAskChildMeTalk'");
    target.tvItemMatchAskChildMeTalk = finder.castView(view, R.id.tv_item_match_ask_child_me_talk, "field 'tvItemMatchAskChildMeTalk'");
    view = finder.findRequiredView(source, R.id.iv_item_match_ask_child_me_talk_voice, "field 'ivItemMatchAskChildMeTalkVoice'");
    target.ivItemMatchAskChildMeTalkVoice = finder.castView(view, R.id.iv_item_match_ask_child_me_talk_voice, "field 'ivItemMatchAskChildMeTalkVoice'");
    view = finder.findRequiredView(source, R.id.tv_item_match_ask_child_me_talk_time, "field 'tvItemMatchAskChildMeTalkTime'");
    target.tvItemMatchAskChildMeTalkTime = finder.castView(view, R.id.tv_item_match_ask_child_me_talk_time, "field 'tvItemMatchAskChildMeTalkTime'");
    // The four layout fields are LinearLayouts in the ViewHolder. getView shows, hides and
    // attaches click handlers to these containers, not to their child views.
    view = finder.findRequiredView(source, R.id.layout_item_match_ask_child_me_talk, "field 'layoutItemMatchAskChildMeTalk'");
    target.layoutItemMatchAskChildMeTalk = finder.castView(view, R.id.layout_item_match_ask_child_me_talk, "field 'layoutItemMatchAskChildMeTalk'");
    view = finder.findRequiredView(source, R.id.layout_item_match_ask_child_me_talk_content, "field 'layoutItemMatchAskChildMeTalkContent'");
    target.layoutItemMatchAskChildMeTalkContent = finder.castView(view, R.id.layout_item_match_ask_child_me_talk_content, "field 'layoutItemMatchAskChildMeTalkContent'");
    view = finder.findRequiredView(source, R.id.tv_item_match_ask_child_ta_talk_time, "field 'tvItemMatchAskChildTaTalkTime'");
    target.tvItemMatchAskChildTaTalkTime = finder.castView(view, R.id.tv_item_match_ask_child_ta_talk_time, "field 'tvItemMatchAskChildTaTalkTime'");
    view = finder.findRequiredView(source, R.id.iv_item_match_ask_child_ta_talk_voice, "field 'ivItemMatchAskChildTaTalkVoice'");
    target.ivItemMatchAskChildTaTalkVoice = finder.castView(view, R.id.iv_item_match_ask_child_ta_talk_voice, "field 'ivItemMatchAskChildTaTalkVoice'");
    view = finder.findRequiredView(source, R.id.tv_item_match_ask_child_ta_talk, "field 'tvItemMatchAskChildTaTalk'");
    target.tvItemMatchAskChildTaTalk = finder.castView(view, R.id.tv_item_match_ask_child_ta_talk, "field 'tvItemMatchAskChildTaTalk'");
    view = finder.findRequiredView(source, R.id.layout_item_match_ask_child_ta_talk, "field 'layoutItemMatchAskChildTaTalk'");
    target.layoutItemMatchAskChildTaTalk = finder.castView(view, R.id.layout_item_match_ask_child_ta_talk, "field 'layoutItemMatchAskChildTaTalk'");
    view = finder.findRequiredView(source, R.id.iv_item_match_ask_child_ta_talk_head, "field 'ivItemMatchAskChildTaTalkHead'");
    target.ivItemMatchAskChildTaTalkHead = finder.castView(view, R.id.iv_item_match_ask_child_ta_talk_head, "field 'ivItemMatchAskChildTaTalkHead'");
    view = finder.findRequiredView(source, R.id.layout_item_match_ask_child_ta_talk_content, "field 'layoutItemMatchAskChildTaTalkContent'");
    target.layoutItemMatchAskChildTaTalkContent = finder.castView(view, R.id.layout_item_match_ask_child_ta_talk_content, "field 'layoutItemMatchAskChildTaTalkContent'");
    // This field is declared as a TagCloudLayout, so the view with this id must be that class or a
    // subclass of it.
    view = finder.findRequiredView(source, R.id.layout_item_match_ask_child_tag, "field 'layoutItemMatchAskChildTag'");
    target.layoutItemMatchAskChildTag = finder.castView(view, R.id.layout_item_match_ask_child_tag, "field 'layoutItemMatchAskChildTag'");
    view = finder.findRequiredView(source, R.id.tv_item_match_ask_child_time, "field 'tvItemMatchAskChildTime'");
    target.tvItemMatchAskChildTime = finder.castView(view, R.id.tv_item_match_ask_child_time, "field 'tvItemMatchAskChildTime'");
    view = finder.findRequiredView(source, R.id.tv_item_match_ask_child_lis_count, "field 'tvItemMatchAskChildLisCount'");
    target.tvItemMatchAskChildLisCount = finder.castView(view, R.id.tv_item_match_ask_child_lis_count, "field 'tvItemMatchAskChildLisCount'");
    view = finder.findRequiredView(source, R.id.tv_item_match_ask_child_money, "field 'tvItemMatchAskChildMoney'");
    target.tvItemMatchAskChildMoney = finder.castView(view, R.id.tv_item_match_ask_child_money, "field 'tvItemMatchAskChildMoney'");
    // These last two ids use a different prefix from their fields. tv_wenda_wen_da fills tvWenDa
    // and tv_wenda_da_da fills tvDaDa, and each description names the field, not the id.
    view = finder.findRequiredView(source, R.id.tv_wenda_wen_da, "field 'tvWenDa'");
    target.tvWenDa = finder.castView(view, R.id.tv_wenda_wen_da, "field 'tvWenDa'");
    view = finder.findRequiredView(source, R.id.tv_wenda_da_da, "field 'tvDaDa'");
    target.tvDaDa = finder.castView(view, R.id.tv_wenda_da_da, "field 'tvDaDa'");
  }

  /**
   * Clears the fields in the same order they were bound. A holder must not be drawn again after
   * this unless it is bound once more.
   */
  @Override public void unbind(T target) {
    target.ivItemMatchAskChildHead = null;
    target.tvItemMatchAskChildQuestion = null;
    target.ivItemMatchAskChildMeTalkHead = null;
    target.tvItemMatchAskChildMeTalk = null;
    target.ivItemMatchAskChildMeTalkVoice = null;
    target.tvItemMatchAskChildMeTalkTime = null;
    target.layoutItemMatchAskChildMeTalk = null;
    target.layoutItemMatchAskChildMeTalkContent = null;
    target.tvItemMatchAskChildTaTalkTime = null;
    target.ivItemMatchAskChildTaTalkVoice = null;
    target.tvItemMatchAskChildTaTalk = null;
    target.layoutItemMatchAskChildTaTalk = null;
    target.ivItemMatchAskChildTaTalkHead = null;
    target.layoutItemMatchAskChildTaTalkContent = null;
    target.layoutItemMatchAskChildTag = null;
    target.tvItemMatchAskChildTime = null;
    target.tvItemMatchAskChildLisCount = null;
    target.tvItemMatchAskChildMoney = null;
    target.tvWenDa = null;
    target.tvDaDa = null;
  }
}
