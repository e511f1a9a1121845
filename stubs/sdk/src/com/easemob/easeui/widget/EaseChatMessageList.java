/* Stand-in for the EaseUI library (Easemob chat UI kit), written from the app's calls. */
package com.easemob.easeui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.controller.EaseUI;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.utils.EaseCommonUtils;
import com.easemob.easeui.utils.EaseSmileUtils;
import com.easemob.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.easemob.util.DateUtils;

import java.util.Date;

/** 聊天消息列表：自己发的靠右，收到的靠左，每条上面是发送人和时间 */
public class EaseChatMessageList extends FrameLayout {
	private ListView listView;
	private EMConversation conversation;
	private EaseCustomChatRowProvider customChatRowProvider;
	private MessageListItemClickListener itemClickListener;
	private MessageAdapter adapter = new MessageAdapter();

	public EaseChatMessageList(Context context) {
		super(context);
		listView = new ListView(context);
		listView.setDivider(null);
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void init(EMConversation conversation, EaseCustomChatRowProvider customChatRowProvider) {
		this.conversation = conversation;
		this.customChatRowProvider = customChatRowProvider;
		listView.setAdapter(adapter);
		listView.setSelection(adapter.getCount() - 1);
	}

	/** 会话有变化时刷新，并滚到最后一条 */
	public void refresh() {
		adapter.notifyDataSetChanged();
		listView.setSelection(adapter.getCount() - 1);
	}

	public void setItemClickListener(MessageListItemClickListener listener) {
		itemClickListener = listener;
	}

	public interface MessageListItemClickListener {
		void onBubbleClick(EMMessage message);

		void onBubbleLongClick(EMMessage message);

		void onUserAvatarClick(String username);
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	private class MessageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return conversation == null ? 0 : conversation.getAllMessages().size();
		}

		@Override
		public EMMessage getItem(int position) {
			return conversation.getAllMessages().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final EMMessage message = getItem(position);
			if (customChatRowProvider != null) {
				View row = customChatRowProvider.getCustomChatRow(message, position, this);
				if (row != null) {
					return row;
				}
			}
			Context context = parent.getContext();
			boolean isSend = message.getFrom() != null && message.getFrom().equals(EMChatManager.getInstance().getCurrentUser());

			LinearLayout row = new LinearLayout(context);
			row.setOrientation(LinearLayout.VERTICAL);
			row.setGravity(isSend ? Gravity.END : Gravity.START);
			row.setPadding(dp(10), dp(6), dp(10), dp(6));

			TextView tvUser = new TextView(context);
			tvUser.setTextSize(12);
			tvUser.setTextColor(Color.GRAY);
			tvUser.setText(getNick(message.getFrom()) + "  " + DateUtils.getTimestampString(new Date(message.getMsgTime())));
			// This stub draws no avatar, so onUserAvatarClick fires from the name-and-time line
			// instead of from an avatar image as in the real EaseUI row.
			tvUser.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (itemClickListener != null) {
						itemClickListener.onUserAvatarClick(message.getFrom());
					}
				}
			});
			row.addView(tvUser, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

			TextView tvBubble = new TextView(context);
			tvBubble.setTextSize(16);
			tvBubble.setTextColor(Color.BLACK);
			tvBubble.setPadding(dp(10), dp(8), dp(10), dp(8));
			GradientDrawable bubble = new GradientDrawable();
			bubble.setCornerRadius(dp(6));
			bubble.setColor(isSend ? 0xffa8e07c : Color.WHITE);
			bubble.setStroke(1, 0xffdddddd);
			tvBubble.setBackground(bubble);
			// Only text messages get real content here; every other message type shows an empty
			// bubble, whereas the real EaseUI gives image, voice, file and similar messages their
			// own rows.
			tvBubble.setText(EaseSmileUtils.getSmiledText(context, EaseCommonUtils.getMessageDigest(message, context)), TextView.BufferType.SPANNABLE);
			tvBubble.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (itemClickListener != null) {
						itemClickListener.onBubbleClick(message);
					}
				}
			});
			tvBubble.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if (itemClickListener != null) {
						itemClickListener.onBubbleLongClick(message);
					}
					return true;
				}
			});
			row.addView(tvBubble, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			return row;
		}

		private String getNick(String username) {
			EaseUI.EaseUserProfileProvider provider = EaseUI.getInstance().getUserProfileProvider();
			EaseUser user = provider == null ? null : provider.getUser(username);
			return user == null || TextUtils.isEmpty(user.getNick()) ? username : user.getNick();
		}
	}
}
