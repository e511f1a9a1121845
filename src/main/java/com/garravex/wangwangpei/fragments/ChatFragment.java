/*
 * Customizes the EaseUI chat screen by acting as its own listener, set before the base setUpView
 * runs. It marks outgoing messages when isRobot is set, and maps an avatar tap to a uid before
 * opening that user's detail. A tap on a bubble carrying the int attribute "wangwangpei" set to 1
 * opens MainActivity on page 2. A long press on a text message offers copy or delete.
 */
package com.garravex.wangwangpei.fragments;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.easeui.ui.EaseChatFragment;
import com.easemob.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.easemob.exceptions.EaseMobException;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.activities.MainActivity;
import com.garravex.wangwangpei.logger.Logger;
import com.garravex.wangwangpei.manager.DialogManager;
import com.garravex.wangwangpei.manager.UserDetailChoose;
import com.garravex.wangwangpei.manager.UserInfoManager;

public class ChatFragment extends EaseChatFragment implements EaseChatFragment.EaseChatFragmentListener {
	private Dialog dialog;
	private boolean isRobot;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void setUpView() {
		hideTitleBar();
		// The listener must be set before super.setUpView so the base setup already sees these
		// callbacks.
		setChatFragmentListener(this);
		super.setUpView();
	}

	@Override
    protected void registerExtendMenuItem() {
		super.registerExtendMenuItem();
	}


	@Override
	public void onSetMessageAttributes(EMMessage message) {
		if(isRobot){
			message.setAttribute("em_robot_message", isRobot);
		}
	}

	@Override
	public void onEnterToChatDetails() {
	}

	/**
	 * The sender's own chat name maps to their own uid, and any other name maps to the
	 * "receive_uid" argument. Bundle.getInt returns 0 when that key is missing, so the -1 check
	 * skips only an explicit -1.
	 */
	@Override
	public void onAvatarClick(String username) {
		Logger.e(username);
		int uid;
		if(username.equals(UserInfoManager.getUserInfo(getActivity()).getChat_name())){
			uid = UserInfoManager.getUserInfo(getActivity()).getUid();
		}else{
			uid = getArguments().getInt("receive_uid");
		}
		if (uid != -1) {
			UserDetailChoose.choose(getContext(), uid);
		}
	}

	@Override
	public boolean onMessageBubbleClick(EMMessage message) {
		int attribute = -1;
		try {
			// Messages without this attribute throw; the exception is caught and attribute stays
			// -1, so the base handler handles the tap.
			attribute = message.getIntAttribute("wangwangpei");
		} catch (EaseMobException e) {
			e.printStackTrace();
		}
		if (attribute == 1) {
			startActivity(new Intent(getActivity(), MainActivity.class).putExtra("page", 2));
			return true;
		}
		return false;
	}

	@Override
	public void onMessageBubbleLongClick(final EMMessage message) {
		if (message.getType() == EMMessage.Type.TXT) {
			// A new dialog is built on each long press, and the field keeps only the latest one
			// for the dismiss in the click handler.
			dialog = DialogManager.createCopyOrDeleteDialog(getActivity(), new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (view.getId() == R.id.dialog_copy) {
						ClipboardManager myClipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
						ClipData myClip = ClipData.newPlainText(null, ((TextMessageBody) message.getBody()).getMessage());
						myClipboard.setPrimaryClip(myClip);
						Toast.makeText(getActivity().getApplicationContext(), "已复制到剪切板",
								Toast.LENGTH_SHORT).show();
					} else if (view.getId() == R.id.dialog_delete) {
						// The message is removed from the conversation keyed by its user name, and
						// the list is refreshed so the row disappears.
						EMConversation conversation = EMChatManager.getInstance().getConversation(message.getUserName());
						conversation.removeMessage(message.getMsgId());
						messageList.refresh();
					}
					dialog.dismiss();
				}
			});
			dialog.show();
		}
	}

	@Override
    public boolean onExtendMenuItemClick(int itemId, View view) {
	    return false;
	}

	@Override
	public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
		return null;
	}

}
