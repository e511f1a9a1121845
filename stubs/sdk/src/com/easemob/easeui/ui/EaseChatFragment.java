/* Stand-in for the EaseUI library (Easemob chat UI kit), written from the app's calls. */
package com.easemob.easeui.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.EaseConstant;
import com.easemob.easeui.controller.EaseUI;
import com.easemob.easeui.widget.EaseChatMessageList;
import com.easemob.easeui.widget.chatrow.EaseCustomChatRowProvider;

/**
 * 单聊界面：标题、消息列表、扩展菜单（打赏、求打赏）和输入框。
 * 参数：userId为对方用户名，send_xxx/receive_xxx为双方的资料，作为属性放进每条发出的消息。
 */
public class EaseChatFragment extends Fragment {
	/** 点了扩展菜单的"打赏"，有序广播，带uid（对方的uid） */
	public static final String DASHANGBROCAST = "com.easemob.easeui.DASHANG";
	/** 点了扩展菜单的"求打赏"，有序广播，带uid（对方的uid） */
	public static final String QIUSHANGBROCAST = "com.easemob.easeui.QIUSHANG";

	protected static final int ITEM_DASHANG = 1;
	protected static final int ITEM_QIUSHANG = 2;

	private static final String[] STRING_ATTRIBUTES = { "send_username", "send_avatar", "receive_username", "receive_avatar" };
	private static final String[] INT_ATTRIBUTES = { "send_uid", "send_gender", "receive_uid", "receive_gender" };

	private Bundle fragmentArgs;
	private String toChatUsername;
	protected EMConversation conversation;
	protected EaseChatMessageList messageList;

	private TextView titleBar;
	private LinearLayout extendMenu;
	private EditText editText;

	private EaseChatFragmentListener chatFragmentListener;

	private EMEventListener eventListener = new EMEventListener() {
		@Override
		public void onEvent(EMNotifierEvent event) {
			// Only new messages refresh the list in this stub; offline messages and delivery or
			// read acks are ignored, while EaseUI's chat screen refreshes for those too.
			if (event.getEvent() == EMNotifierEvent.Event.EventNewMessage) {
				EMMessage message = (EMMessage) event.getData();
				if (toChatUsername.equals(message.getUserName())) {
					conversation.markAllMessagesAsRead();
					messageList.refresh();
				}
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(0xfff2f2f2);

		titleBar = new TextView(getActivity());
		titleBar.setTextSize(18);
		titleBar.setPadding(20, 20, 20, 20);
		root.addView(titleBar);

		messageList = new EaseChatMessageList(getActivity());
		root.addView(messageList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

		extendMenu = new LinearLayout(getActivity());
		extendMenu.setOrientation(LinearLayout.HORIZONTAL);
		root.addView(extendMenu);

		LinearLayout inputMenu = new LinearLayout(getActivity());
		inputMenu.setOrientation(LinearLayout.HORIZONTAL);
		editText = new EditText(getActivity());
		inputMenu.addView(editText, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		Button buttonSend = new Button(getActivity());
		buttonSend.setText("发送");
		buttonSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = editText.getText().toString();
				if (!TextUtils.isEmpty(content)) {
					sendTextMessage(content);
					editText.setText("");
				}
			}
		});
		inputMenu.addView(buttonSend);
		root.addView(inputMenu);
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		fragmentArgs = getArguments();
		toChatUsername = fragmentArgs.getString(EaseConstant.EXTRA_USER_ID);
		registerExtendMenuItem();
		setUpView();
	}

	protected void setUpView() {
		titleBar.setText(toChatUsername);
		titleBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (chatFragmentListener != null) {
					chatFragmentListener.onEnterToChatDetails();
				}
			}
		});
		conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		conversation.markAllMessagesAsRead();
		messageList.init(conversation, chatFragmentListener != null ? chatFragmentListener.onSetCustomChatRowProvider() : null);
		messageList.setItemClickListener(new EaseChatMessageList.MessageListItemClickListener() {
			@Override
			public void onBubbleClick(EMMessage message) {
				if (chatFragmentListener != null) {
					chatFragmentListener.onMessageBubbleClick(message);
				}
			}

			@Override
			public void onBubbleLongClick(EMMessage message) {
				if (chatFragmentListener != null) {
					chatFragmentListener.onMessageBubbleLongClick(message);
				}
			}

			@Override
			public void onUserAvatarClick(String username) {
				if (chatFragmentListener != null) {
					chatFragmentListener.onAvatarClick(username);
				}
			}
		});
	}

	/** 注册扩展菜单的项，子类可以再加 */
	protected void registerExtendMenuItem() {
		addExtendMenuItem("打赏", ITEM_DASHANG);
		addExtendMenuItem("求打赏", ITEM_QIUSHANG);
	}

	private void addExtendMenuItem(String name, final int itemId) {
		Button item = new Button(getActivity());
		item.setText(name);
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (chatFragmentListener != null && chatFragmentListener.onExtendMenuItemClick(itemId, view)) {
					return;
				}
				switch (itemId) {
				case ITEM_DASHANG:
					getActivity().sendOrderedBroadcast(new Intent(DASHANGBROCAST).putExtra("uid", fragmentArgs.getInt("receive_uid", -1)), null);
					break;
				case ITEM_QIUSHANG:
					getActivity().sendOrderedBroadcast(new Intent(QIUSHANGBROCAST).putExtra("uid", fragmentArgs.getInt("receive_uid", -1)), null);
					break;
				default:
					break;
				}
			}
		});
		extendMenu.addView(item);
	}

	/** 发文字消息：带上双方的资料，再由listener设置属性，然后发送 */
	private void sendTextMessage(String content) {
		EMMessage message = EMMessage.createTxtSendMessage(content, toChatUsername);
		for (String key : STRING_ATTRIBUTES) {
			if (fragmentArgs.getString(key) != null) {
				message.setAttribute(key, fragmentArgs.getString(key));
			}
		}
		for (String key : INT_ATTRIBUTES) {
			if (fragmentArgs.containsKey(key)) {
				message.setAttribute(key, fragmentArgs.getInt(key));
			}
		}
		if (chatFragmentListener != null) {
			chatFragmentListener.onSetMessageAttributes(message);
		}
		EMChatManager.getInstance().sendMessage(message);
		messageList.refresh();
	}

	@Override
	public void onResume() {
		super.onResume();
		// 会话在setUpView之后才有
		if (conversation != null) {
			conversation.markAllMessagesAsRead();
			messageList.refresh();
			EaseUI.getInstance().pushActivity(getActivity());
			EMChatManager.getInstance().registerEventListener(eventListener);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		EMChatManager.getInstance().unregisterEventListener(eventListener);
		EaseUI.getInstance().popActivity(getActivity());
	}

	protected void hideTitleBar() {
		titleBar.setVisibility(View.GONE);
	}

	public void setChatFragmentListener(EaseChatFragmentListener chatFragmentListener) {
		this.chatFragmentListener = chatFragmentListener;
	}

	public void onBackPressed() {
		getActivity().finish();
	}

	public interface EaseChatFragmentListener {
		/** 发送消息前设置消息的属性 */
		void onSetMessageAttributes(EMMessage message);

		/** 点了标题 */
		void onEnterToChatDetails();

		void onAvatarClick(String username);

		/** 返回true表示已处理 */
		boolean onMessageBubbleClick(EMMessage message);

		void onMessageBubbleLongClick(EMMessage message);

		/** 返回true表示已处理，false时按默认处理 */
		boolean onExtendMenuItemClick(int itemId, View view);

		EaseCustomChatRowProvider onSetCustomChatRowProvider();
	}
}
