/*
 * Connects the views in the screen's layout to the fields of a TalkEditActivity, and later clears
 * them. It does the work that ButterKnife does when the activity calls ButterKnife.bind. bind
 * looks up each of the thirteen views by resource id in the given source and casts it to the type
 * of its field. unbind sets the same thirteen fields back to null. A field added to one method
 * therefore needs the matching line in the other.
 */
package com.garravex.wangwangpei.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.widget.HorizontalScrollImageGroup;

public class TalkEditActivity$$ViewBinder<T extends TalkEditActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of lines first finds a required view, which fails with the quoted field description
   * if the id is not in the layout. It then casts the view to the type of the target field, so a
   * view of the wrong widget type also fails here instead of later.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.layout_talk_edit_content, "field 'layout_content'");
    target.layout_content = finder.castView(view, R.id.layout_talk_edit_content, "field 'layout_content'");
    view = finder.findRequiredView(source, R.id.tv_talk_edit_content, "field 'tv_content'");
    target.tv_content = finder.castView(view, R.id.tv_talk_edit_content, "field 'tv_content'");
    view = finder.findRequiredView(source, R.id.tv_talk_edit_etcontent, "field 'tv_etcontent'");
    target.tv_etcontent = finder.castView(view, R.id.tv_talk_edit_etcontent, "field 'tv_etcontent'");
    view = finder.findRequiredView(source, R.id.tv_talk_edit_etmoney, "field 'et_money'");
    target.et_money = finder.castView(view, R.id.tv_talk_edit_etmoney, "field 'et_money'");
    view = finder.findRequiredView(source, R.id.tv_talk_edit_ettime, "field 'et_time'");
    target.et_time = finder.castView(view, R.id.tv_talk_edit_ettime, "field 'et_time'");
    view = finder.findRequiredView(source, R.id.tv_talk_edit_min, "field 'et_min'");
    target.et_min = finder.castView(view, R.id.tv_talk_edit_min, "field 'et_min'");
    view = finder.findRequiredView(source, R.id.tv_talk_edit_tips, "field 'tv_tips'");
    target.tv_tips = finder.castView(view, R.id.tv_talk_edit_tips, "field 'tv_tips'");
    view = finder.findRequiredView(source, R.id.et_talk_edit_msg, "field 'et_msg'");
    target.et_msg = finder.castView(view, R.id.et_talk_edit_msg, "field 'et_msg'");
    view = finder.findRequiredView(source, R.id.tv_talk_edit_card_tips, "field 'tv_card_tips'");
    target.tv_card_tips = finder.castView(view, R.id.tv_talk_edit_card_tips, "field 'tv_card_tips'");
    view = finder.findRequiredView(source, R.id.tv_talk_edit_voice_tips, "field 'tv_voice_tips'");
    target.tv_voice_tips = finder.castView(view, R.id.tv_talk_edit_voice_tips, "field 'tv_voice_tips'");
    view = finder.findRequiredView(source, R.id.layout_talk_edit_voice_tips, "field 'layout_voice_tips'");
    target.layout_voice_tips = finder.castView(view, R.id.layout_talk_edit_voice_tips, "field 'layout_voice_tips'");
    view = finder.findRequiredView(source, R.id.layout_talk_edit_card_tips, "field 'layout_card_tips'");
    target.layout_card_tips = finder.castView(view, R.id.layout_talk_edit_card_tips, "field 'layout_card_tips'");
    // The image picker widget is bound the same way as the platform views, so its class must match
    // the view declared in the layout under this id.
    view = finder.findRequiredView(source, R.id.scrollImageGroup, "field 'scrollImageGroup'");
    target.scrollImageGroup = finder.castView(view, R.id.scrollImageGroup, "field 'scrollImageGroup'");
  }

  /**
   * Drops the activity's references to the bound views; the views themselves are not changed.
   */
  @Override public void unbind(T target) {
    target.layout_content = null;
    target.tv_content = null;
    target.tv_etcontent = null;
    target.et_money = null;
    target.et_time = null;
    target.et_min = null;
    target.tv_tips = null;
    target.et_msg = null;
    target.tv_card_tips = null;
    target.tv_voice_tips = null;
    target.layout_voice_tips = null;
    target.layout_card_tips = null;
    target.scrollImageGroup = null;
  }
}
