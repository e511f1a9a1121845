/* Stand-in for the Easemob chat SDK 2.x, written from the app's calls. */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** 当前用户与一个对方之间的会话 */
public class EMConversation {
	private final String username;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();

	EMConversation(String username) {
		this.username = username;
	}

	/** 对方的用户名 */
	public String getUserName() {
		return username;
	}

	void addMessage(EMMessage message) {
		messages.add(message);
	}

	public List<EMMessage> getAllMessages() {
		return messages;
	}

	public EMMessage getLastMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	public int getMsgCount() {
		return messages.size();
	}

	public int getUnreadMsgCount() {
		int count = 0;
		for (EMMessage message : messages) {
			if (message.unread) {
				count++;
			}
		}
		return count;
	}

	public void markAllMessagesAsRead() {
		for (EMMessage message : messages) {
			message.unread = false;
		}
	}

	/**
	 * Removes the message from memory only; the SDK also deletes it from its local database.
	 */
	public void removeMessage(String msgId) {
		Iterator<EMMessage> it = messages.iterator();
		while (it.hasNext()) {
			if (it.next().getMsgId().equals(msgId)) {
				it.remove();
			}
		}
	}
}
