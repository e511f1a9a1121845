/*
 * Binds the text, retry icon and progress bar of an outgoing anonymous-chat row to an
 * AnonymousChatAdapter.ViewHolderTo, and clears them on unbind.
 */
package com.garravex.wangwangpei.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garravex.wangwangpei.R;

public class AnonymousChatAdapter$ViewHolderTo$$ViewBinder<T extends AnonymousChatAdapter.ViewHolderTo> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    // Uses the same three ids as the incoming-row binder; the adapter tells the rows apart by
    // which layout it inflated, not by id.
    view = finder.findRequiredView(source, R.id.tv_anonymous_chat, "field 'tvAnonymousChat'");
    target.tvAnonymousChat = finder.castView(view, R.id.tv_anonymous_chat, "field 'tvAnonymousChat'");
    view = finder.findRequiredView(source, R.id.iv_anonymous_chat, "field 'ivAnonymousChat'");
    target.ivAnonymousChat = finder.castView(view, R.id.iv_anonymous_chat, "field 'ivAnonymousChat'");
    view = finder.findRequiredView(source, R.id.pb_anonymous_chat, "field 'pbAnonymousChat'");
    target.pbAnonymousChat = finder.castView(view, R.id.pb_anonymous_chat, "field 'pbAnonymousChat'");
  }

  /**
   * Nulling the fields drops the holder's references to the row's views.
   */
  @Override public void unbind(T target) {
    target.tvAnonymousChat = null;
    target.ivAnonymousChat = null;
    target.pbAnonymousChat = null;
  }
}
