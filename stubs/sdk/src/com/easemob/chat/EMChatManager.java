/* Stand-in for the Easemob chat SDK 2.x, written from the app's calls. */
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊天服务在本进程内存里：每个用户名一个信箱（对方用户名 → 会话）。一个进程同时只登录一个用户，
 * 发给别人的消息放进对方的信箱，对方登录后就能看到。
 */
public class EMChatManager {
	private static EMChatManager instance = new EMChatManager();

	private static final Map<String, Map<String, EMConversation>> mailboxes = new HashMap<String, Map<String, EMConversation>>();
	/** 收件人不在线时收到的消息，登录时以EventOfflineMessage送出 */
	private static final Map<String, List<EMMessage>> offlineMessages = new HashMap<String, List<EMMessage>>();

	private String currentUser;
	private EMChatOptions chatOptions = new EMChatOptions();
	private final List<EMEventListener> eventListeners = new ArrayList<EMEventListener>();
	private final List<EMConnectionListener> connectionListeners = new ArrayList<EMConnectionListener>();
	private int endCallCount;
	private int rejectCallCount;

	public static EMChatManager getInstance() {
		return instance;
	}

	/** 账号由后台分配，任何账号都能登录；回调在另一个线程里 */
	public void login(String username, String password, final EMCallBack callback) {
		currentUser = username;
		for (EMConnectionListener listener : new ArrayList<EMConnectionListener>(connectionListeners)) {
			listener.onConnected();
		}
		List<EMMessage> offline = offlineMessages.remove(username);
		if (offline != null) {
			notifyEvent(new EMNotifierEvent(EMNotifierEvent.Event.EventOfflineMessage, offline));
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				callback.onSuccess();
			}
		}).start();
	}

	/**
	 * Ignores unbindDeviceToken and calls onSuccess at once on the caller's thread, while the SDK
	 * logs out from its server and can also unbind the device token there.
	 */
	public void logout(boolean unbindDeviceToken, EMCallBack callback) {
		currentUser = null;
		callback.onSuccess();
	}

	public String getCurrentUser() {
		return currentUser;
	}

	private static Map<String, EMConversation> mailbox(String username) {
		Map<String, EMConversation> box = mailboxes.get(username);
		if (box == null) {
			box = new LinkedHashMap<String, EMConversation>();
			mailboxes.put(username, box);
		}
		return box;
	}

	private static EMConversation conversation(String owner, String username) {
		Map<String, EMConversation> box = mailbox(owner);
		EMConversation conversation = box.get(username);
		if (conversation == null) {
			conversation = new EMConversation(username);
			box.put(username, conversation);
		}
		return conversation;
	}

	/** 当前用户与username的会话，没有就新建一个空的 */
	public EMConversation getConversation(String username) {
		return conversation(currentUser, username);
	}

	/** 当前用户的全部会话，key为对方用户名 */
	public Map<String, EMConversation> getAllConversations() {
		return mailbox(currentUser);
	}

	/** 会话都在内存里，不用从本地库加载 */
	public void loadAllConversations() {
	}

	public int getUnreadMsgsCount() {
		int count = 0;
		for (EMConversation conversation : mailbox(currentUser).values()) {
			count += conversation.getUnreadMsgCount();
		}
		return count;
	}

	/** 放进发送方与接收方的会话，再投到接收方的会话里（未读）；接收方正登录在本进程时通知监听者 */
	public void sendMessage(EMMessage message) {
		conversation(message.getFrom(), message.getTo()).addMessage(message);
		EMMessage received = message.copyForReceiver();
		conversation(message.getTo(), message.getFrom()).addMessage(received);
		if (message.getTo().equals(currentUser)) {
			notifyEvent(new EMNotifierEvent(EMNotifierEvent.Event.EventNewMessage, received));
		} else {
			List<EMMessage> offline = offlineMessages.get(message.getTo());
			if (offline == null) {
				offline = new ArrayList<EMMessage>();
				offlineMessages.put(message.getTo(), offline);
			}
			offline.add(received);
		}
	}

	private void notifyEvent(EMNotifierEvent event) {
		for (EMEventListener listener : new ArrayList<EMEventListener>(eventListeners)) {
			listener.onEvent(event);
		}
	}

	public void registerEventListener(EMEventListener listener) {
		if (!eventListeners.contains(listener)) {
			eventListeners.add(listener);
		}
	}

	public void unregisterEventListener(EMEventListener listener) {
		eventListeners.remove(listener);
	}

	public void addConnectionListener(EMConnectionListener listener) {
		if (!connectionListeners.contains(listener)) {
			connectionListeners.add(listener);
		}
	}

	/** 连接断开，error为-1014时表示帐号在其他设备登录 */
	public void disconnect(int error) {
		for (EMConnectionListener listener : new ArrayList<EMConnectionListener>(connectionListeners)) {
			listener.onDisconnected(error);
		}
	}

	public EMChatOptions getChatOptions() {
		return chatOptions;
	}

	public void setChatOptions(EMChatOptions options) {
		this.chatOptions = options;
	}

	/**
	 * Ignores both values, so no push channel is set up in this stub.
	 */
	public void setMipushConfig(String appId, String appKey) {
	}

	/** 来电广播的action，附带from（拨打方用户名）和type（"video"为视频电话） */
	public String getIncomingCallBroadcastAction() {
		return "com.easemob.chat.INCOMING_CALL";
	}

	/**
	 * Only counts the call for getEndCallCount; no call is hung up, unlike the SDK, which ends the
	 * active voice or video call.
	 */
	public void endCall() {
		endCallCount++;
	}

	/**
	 * Only counts the call for getRejectCallCount; nothing is rejected, unlike the SDK, which
	 * rejects the ringing call.
	 */
	public void rejectCall() {
		rejectCallCount++;
	}

	public int getEndCallCount() {
		return endCallCount;
	}

	public int getRejectCallCount() {
		return rejectCallCount;
	}
}
