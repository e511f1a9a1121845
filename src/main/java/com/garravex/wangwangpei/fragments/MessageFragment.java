/*
 * Shows two tabs, a chat conversation list and an anonymous chat list, each with an unread badge.
 * onCreateView builds the views, binds the adapter to the shared conversations list and adds the
 * anonymous child fragment once. onResume refills that list from the chat manager and refreshes
 * both badges through getConfig. getConfig can also be called from outside with a fresh Config,
 * and it returns early until the views exist. Tab clicks go through showTab, which keeps exactly
 * one of the two panels visible.
 */
package com.garravex.wangwangpei.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.easeui.domain.EaseUser;
import com.garravex.wangwangpei.PeiApplication;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.activities.ChatActivity;
import com.garravex.wangwangpei.adapter.ConversationAdapter;
import com.garravex.wangwangpei.base.BaseFragment;
import com.garravex.wangwangpei.chat.ChatHelper;
import com.garravex.wangwangpei.domain.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息: 私聊会话列表与匿名聊列表两个tab, 显示各自的未读数
 */
public class MessageFragment extends BaseFragment {

	private TextView tvTabChat, tvTabAnonymous, tvChatNum, tvAnonymousNum;
	private ListView lvConversation;
	private View layoutAnonymous;
	private ConversationAdapter adapter;
	/**
	 * The adapter holds this same list by reference. Refills must therefore clear and add to this
	 * list rather than replace it, or the adapter would keep drawing the old one.
	 */
	private List<EMConversation> conversations = new ArrayList<>();

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The flag is cleared before addTitle(view) runs. The method then returns the base class's
		// title field rather than the inflated view; both belong to BaseFragment.
		isNeedTitle = false;
		View view = inflater.inflate(R.layout.fragment_message, container, false);
		addTitle(view);
		tvTabChat = (TextView) view.findViewById(R.id.tv_message_tab_chat);
		tvTabAnonymous = (TextView) view.findViewById(R.id.tv_message_tab_anonymous);
		tvChatNum = (TextView) view.findViewById(R.id.tv_message_chat_num);
		tvAnonymousNum = (TextView) view.findViewById(R.id.tv_message_anonymous_num);
		lvConversation = (ListView) view.findViewById(R.id.lv_message_conversation);
		layoutAnonymous = view.findViewById(R.id.layout_message_anonymous);
		tvTabChat.setOnClickListener(this);
		tvTabAnonymous.setOnClickListener(this);
		adapter = new ConversationAdapter(activity, conversations);
		lvConversation.setAdapter(adapter);
		lvConversation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes the same list the adapter draws, so it matches the row that was
				// tapped.
				EMConversation conversation = conversations.get(position);
				EaseUser user = ChatHelper.getInstance().getEaseUser(conversation.getLastMessage());
				Intent intent = new Intent(activity, ChatActivity.class);
				intent.putExtra("userId", conversation.getUserName());
				intent.putExtra("receive_username", user.getNick());
				intent.putExtra("receive_avatar", user.getAvatar());
				intent.putExtra("receive_uid", user.getUid());
				startActivity(intent);
			}
		});
		// The child fragment manager keeps its fragments when the view is recreated. This check
		// stops a second AnonymousChatListFragment from being added on top of the restored one.
		if (getChildFragmentManager().findFragmentById(R.id.layout_message_anonymous) == null) {
			getChildFragmentManager().beginTransaction().add(R.id.layout_message_anonymous, new AnonymousChatListFragment()).commit();
		}
		showTab(true);
		return title;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Skips the refresh when onCreateView has not yet built the adapter.
		if (adapter == null) {
			return;
		}
		conversations.clear();
		// Keeps only conversations with at least one message, in the map's iteration order. No
		// sorting happens here.
		for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
			if (conversation.getMsgCount() > 0) {
				conversations.add(conversation);
			}
		}
		adapter.notifyDataSetChanged();
		getConfig(null);
	}

	/**
	 * 更新未读数; config为null时使用PeiApplication.config
	 */
	public void getConfig(Config config) {
		if (config == null) {
			config = PeiApplication.config;
		}
		// The config is resolved first, but no view is touched until onCreateView has set the
		// views.
		if (tvChatNum == null) {
			return;
		}
		setNum(tvChatNum, EMChatManager.getInstance().getUnreadMsgsCount());
		setNum(tvAnonymousNum, config.getNew_acchat_num());
	}

	private void setNum(TextView tv, int num) {
		// Caps the text, so 150 shows 99+, 5 shows 5, and 0 hides the badge.
		tv.setText(num > 99 ? "99+" : "" + num);
		tv.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
	}

	private void showTab(boolean chat) {
		tvTabChat.setSelected(chat);
		tvTabAnonymous.setSelected(!chat);
		lvConversation.setVisibility(chat ? View.VISIBLE : View.GONE);
		layoutAnonymous.setVisibility(chat ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_message_tab_chat:
				showTab(true);
				break;
			case R.id.tv_message_tab_anonymous:
				showTab(false);
				break;
		}
	}
}
