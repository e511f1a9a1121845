/* Stand-in for the Easemob chat SDK 2.x, written from the app's calls. */
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.Map;

public class EMMessage {

	/**
	 * Only TXT exists in this stub; the SDK also has image, voice, video, location, file and
	 * command message types.
	 */
	public enum Type {
		TXT
	}

	public enum ChatType {
		Chat, GroupChat
	}

	private static long lastId;

	private String msgId;
	private String from;
	private String to;
	private Type type;
	private ChatType chatType = ChatType.Chat;
	private MessageBody body;
	private long msgTime;
	private Map<String, Object> attributes = new HashMap<String, Object>();
	private boolean isAcked;
	private boolean isDelivered;
	/** 接收方的那一份 */
	boolean received;
	boolean unread;

	private EMMessage(Type type) {
		this.type = type;
	}

	/** 当前登录用户发给username的文字消息 */
	public static EMMessage createTxtSendMessage(String content, String username) {
		EMMessage message = new EMMessage(Type.TXT);
		synchronized (EMMessage.class) {
			message.msgId = System.currentTimeMillis() + "-" + (++lastId);
		}
		message.from = EMChatManager.getInstance().getCurrentUser();
		message.to = username;
		message.body = new TextMessageBody(content);
		message.msgTime = System.currentTimeMillis();
		return message;
	}

	/** 投递到接收方信箱的那一份：同一个id，属性一起带过去，未读 */
	EMMessage copyForReceiver() {
		EMMessage copy = new EMMessage(type);
		copy.msgId = msgId;
		copy.from = from;
		copy.to = to;
		copy.chatType = chatType;
		copy.body = body;
		copy.msgTime = msgTime;
		copy.attributes = new HashMap<String, Object>(attributes);
		copy.received = true;
		copy.unread = true;
		return copy;
	}

	public String getMsgId() {
		return msgId;
	}

	public String getFrom() {
		return from;
	}

	/** 宿主以别的用户身份发消息时用 */
	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	/** 会话的对方：收到的消息是发送方，发出的消息是接收方 */
	public String getUserName() {
		return received ? from : to;
	}

	public Type getType() {
		return type;
	}

	public ChatType getChatType() {
		return chatType;
	}

	public MessageBody getBody() {
		return body;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public void setAcked(boolean isAcked) {
		this.isAcked = isAcked;
	}

	public void setDelivered(boolean isDelivered) {
		this.isDelivered = isDelivered;
	}

	public void setAttribute(String key, String value) {
		attributes.put(key, value);
	}

	public void setAttribute(String key, int value) {
		attributes.put(key, value);
	}

	public void setAttribute(String key, boolean value) {
		attributes.put(key, value);
	}

	public String getStringAttribute(String key) throws EaseMobException {
		Object value = attributes.get(key);
		if (!(value instanceof String)) {
			throw new EaseMobException("attribute " + key + " not found");
		}
		return (String) value;
	}

	public String getStringAttribute(String key, String defaultValue) {
		Object value = attributes.get(key);
		return value instanceof String ? (String) value : defaultValue;
	}

	public int getIntAttribute(String key) throws EaseMobException {
		Object value = attributes.get(key);
		if (!(value instanceof Integer)) {
			throw new EaseMobException("attribute " + key + " not found");
		}
		return (Integer) value;
	}

	public int getIntAttribute(String key, int defaultValue) {
		Object value = attributes.get(key);
		return value instanceof Integer ? (Integer) value : defaultValue;
	}

	@Override
	public String toString() {
		return "msg{from:" + from + ", to:" + to + ", body:" + (body instanceof TextMessageBody ? ((TextMessageBody) body).getMessage() : body) + "}";
	}
}
