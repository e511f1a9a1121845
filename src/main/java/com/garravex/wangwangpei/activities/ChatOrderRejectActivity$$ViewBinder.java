/*
 * Fills the eight view fields of ChatOrderRejectActivity from its layout and clears them again.
 * bind looks up each id with findRequiredView, which fails with the given field description when
 * the view is absent, then casts the view to the field's declared type. unbind sets the same eight
 * fields back to null, so the target holds no views after it is unbound.
 */
package com.garravex.wangwangpei.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.widget.HorizontalScrollImageGroup;

/**
 * Generic over T so the same binder fills the fields on ChatOrderRejectActivity or any subclass of
 * it.
 */
public class ChatOrderRejectActivity$$ViewBinder<T extends com.garravex.wangwangpei.activities.ChatOrderRejectActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // One scratch variable is reused: each lookup is cast and stored in its field before the next
    // id overwrites it.
    View view;
    view = finder.findRequiredView(source, R.id.tv_chat_order_reject, "field 'tv_chat_order_reject'");
    target.tv_chat_order_reject = finder.castView(view, R.id.tv_chat_order_reject, "field 'tv_chat_order_reject'");
    view = finder.findRequiredView(source, R.id.tv_chat_order_reject_et_tips, "field 'tv_chat_order_reject_et_tips'");
    target.tv_chat_order_reject_et_tips = finder.castView(view, R.id.tv_chat_order_reject_et_tips, "field 'tv_chat_order_reject_et_tips'");
    view = finder.findRequiredView(source, R.id.et_chat_order_reject, "field 'et_chat_order_reject'");
    target.et_chat_order_reject = finder.castView(view, R.id.et_chat_order_reject, "field 'et_chat_order_reject'");
    // The description names the Java field scrollImageGroup rather than the id, so a failure
    // message points at the field to fix.
    view = finder.findRequiredView(source, R.id.scrollImageGroup_chat_order_reject, "field 'scrollImageGroup'");
    target.scrollImageGroup = finder.castView(view, R.id.scrollImageGroup_chat_order_reject, "field 'scrollImageGroup'");
    view = finder.findRequiredView(source, R.id.tv_chat_order_reject_order, "field 'tv_chat_order_reject_order'");
    target.tv_chat_order_reject_order = finder.castView(view, R.id.tv_chat_order_reject_order, "field 'tv_chat_order_reject_order'");
    view = finder.findRequiredView(source, R.id.tv_chat_order_reject_content, "field 'tv_chat_order_reject_content'");
    target.tv_chat_order_reject_content = finder.castView(view, R.id.tv_chat_order_reject_content, "field 'tv_chat_order_reject_content'");
    view = finder.findRequiredView(source, R.id.tv_chat_order_reject_etcontent, "field 'tv_chat_order_reject_etcontent'");
    target.tv_chat_order_reject_etcontent = finder.castView(view, R.id.tv_chat_order_reject_etcontent, "field 'tv_chat_order_reject_etcontent'");
    view = finder.findRequiredView(source, R.id.layout_chat_order_reject_order, "field 'layout_chat_order_reject_order'");
    target.layout_chat_order_reject_order = finder.castView(view, R.id.layout_chat_order_reject_order, "field 'layout_chat_order_reject_order'");
  }

  @Override
  public void unbind(T target) {
    // Mirrors the fields set in bind; a field added there must also be nulled here, or the target
    // keeps a reference to its old view.
    target.tv_chat_order_reject = null;
    target.tv_chat_order_reject_et_tips = null;
    target.et_chat_order_reject = null;
    target.scrollImageGroup = null;
    target.tv_chat_order_reject_order = null;
    target.tv_chat_order_reject_content = null;
    target.tv_chat_order_reject_etcontent = null;
    target.layout_chat_order_reject_order = null;
  }
}
