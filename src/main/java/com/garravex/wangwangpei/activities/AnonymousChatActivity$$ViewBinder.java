/*
 * Connects AnonymousChatActivity's view fields to the views in its layout and releases them again.
 * bind finds sixteen required views by resource id in the source and casts each one to its field's
 * declared type. unbind nulls the same sixteen fields. Each description string passed to the
 * finder names the field it fills, so a missing or mistyped view is reported against that field
 * rather than only by id.
 */
package com.garravex.wangwangpei.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.garravex.wangwangpei.R;

/**
 * The bound T extends AnonymousChatActivity, so bind and unbind can assign its package-private
 * fields directly for that activity or any subclass of it, without reflection.
 */
public class AnonymousChatActivity$$ViewBinder<T extends AnonymousChatActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the object the finder searches for the ids. The single view variable is reused for
   * every lookup because each result is stored in the target before the next findRequiredView
   * call. A required view that is absent stops binding at that field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_anonymous_chat_tips, "field 'tvAnonymousChatTips'");
    target.tvAnonymousChatTips = finder.castView(view, R.id.tv_anonymous_chat_tips, "field 'tvAnonymousChatTips'");
    view = finder.findRequiredView(source, R.id.iv_anonymous_chat_icon, "field 'ivAnonymousChatIcon'");
    target.ivAnonymousChatIcon = finder.castView(view, R.id.iv_anonymous_chat_icon, "field 'ivAnonymousChatIcon'");
    view = finder.findRequiredView(source, R.id.tv_anonymous_chat_left_gender, "field 'tvAnonymousChatLeftGender'");
    target.tvAnonymousChatLeftGender = finder.castView(view, R.id.tv_anonymous_chat_left_gender, "field 'tvAnonymousChatLeftGender'");
    view = finder.findRequiredView(source, R.id.tv_anonymous_chat_left_age, "field 'tvAnonymousChatLeftAge'");
    target.tvAnonymousChatLeftAge = finder.castView(view, R.id.tv_anonymous_chat_left_age, "field 'tvAnonymousChatLeftAge'");
    view = finder.findRequiredView(source, R.id.tv_anonymous_chat_left_status, "field 'tvAnonymousChatLeftStatus'");
    target.tvAnonymousChatLeftStatus = finder.castView(view, R.id.tv_anonymous_chat_left_status, "field 'tvAnonymousChatLeftStatus'");
    view = finder.findRequiredView(source, R.id.iv_anonymous_chat_left_img, "field 'ivAnonymousChatLeftImg'");
    target.ivAnonymousChatLeftImg = finder.castView(view, R.id.iv_anonymous_chat_left_img, "field 'ivAnonymousChatLeftImg'");
    view = finder.findRequiredView(source, R.id.iv_anonymous_chat_left_cover_img, "field 'ivAnonymousChatLeftCoverImg'");
    target.ivAnonymousChatLeftCoverImg = finder.castView(view, R.id.iv_anonymous_chat_left_cover_img, "field 'ivAnonymousChatLeftCoverImg'");
    view = finder.findRequiredView(source, R.id.tv_anonymous_chat_right_gender, "field 'tvAnonymousChatRightGender'");
    target.tvAnonymousChatRightGender = finder.castView(view, R.id.tv_anonymous_chat_right_gender, "field 'tvAnonymousChatRightGender'");
    view = finder.findRequiredView(source, R.id.tv_anonymous_chat_right_age, "field 'tvAnonymousChatRightAge'");
    target.tvAnonymousChatRightAge = finder.castView(view, R.id.tv_anonymous_chat_right_age, "field 'tvAnonymousChatRightAge'");
    view = finder.findRequiredView(source, R.id.tv_anonymous_chat_right_status, "field 'tvAnonymousChatRightStatus'");
    target.tvAnonymousChatRightStatus = finder.castView(view, R.id.tv_anonymous_chat_right_status, "field 'tvAnonymousChatRightStatus'");
    view = finder.findRequiredView(source, R.id.iv_anonymous_chat_right_img, "field 'ivAnonymousChatRightImg'");
    target.ivAnonymousChatRightImg = finder.castView(view, R.id.iv_anonymous_chat_right_img, "field 'ivAnonymousChatRightImg'");
    view = finder.findRequiredView(source, R.id.iv_anonymous_chat_left_vip, "field 'ivAnonymousChatLeftVip'");
    target.ivAnonymousChatLeftVip = finder.castView(view, R.id.iv_anonymous_chat_left_vip, "field 'ivAnonymousChatLeftVip'");
    view = finder.findRequiredView(source, R.id.iv_anonymous_chat_right_vip, "field 'ivAnonymousChatRightVip'");
    target.ivAnonymousChatRightVip = finder.castView(view, R.id.iv_anonymous_chat_right_vip, "field 'ivAnonymousChatRightVip'");
    view = finder.findRequiredView(source, R.id.layout_anonymous_chat_data, "field 'layoutAnonymousChatData'");
    target.layoutAnonymousChatData = finder.castView(view, R.id.layout_anonymous_chat_data, "field 'layoutAnonymousChatData'");
    view = finder.findRequiredView(source, R.id.layout_anonymous_chat_emoji, "field 'layoutAnonymousChatEmoji'");
    target.layoutAnonymousChatEmoji = finder.castView(view, R.id.layout_anonymous_chat_emoji, "field 'layoutAnonymousChatEmoji'");
    // The ids and description strings here must stay in step with the @Bind annotations and field
    // names in the activity. Renaming a field or id in one place without the other makes this
    // binding point at the wrong member.
    view = finder.findRequiredView(source, R.id.lv_anonyomous_chat, "field 'lvAnonyomousChat'");
    target.lvAnonyomousChat = finder.castView(view, R.id.lv_anonyomous_chat, "field 'lvAnonyomousChat'");
  }

  /**
   * Clears every field that bind set, in the same order, so the activity no longer holds view
   * references after unbinding. It does not remove listeners or change the views themselves.
   */
  @Override public void unbind(T target) {
    target.tvAnonymousChatTips = null;
    target.ivAnonymousChatIcon = null;
    target.tvAnonymousChatLeftGender = null;
    target.tvAnonymousChatLeftAge = null;
    target.tvAnonymousChatLeftStatus = null;
    target.ivAnonymousChatLeftImg = null;
    target.ivAnonymousChatLeftCoverImg = null;
    target.tvAnonymousChatRightGender = null;
    target.tvAnonymousChatRightAge = null;
    target.tvAnonymousChatRightStatus = null;
    target.ivAnonymousChatRightImg = null;
    target.ivAnonymousChatLeftVip = null;
    target.ivAnonymousChatRightVip = null;
    target.layoutAnonymousChatData = null;
    target.layoutAnonymousChatEmoji = null;
    target.lvAnonyomousChat = null;
  }
}
