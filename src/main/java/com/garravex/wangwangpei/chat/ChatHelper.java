/*
 * Process-wide singleton that sets up the chat SDK and EaseUI once, then routes incoming chat
 * events to broadcasts, system notifications and registered in-app listeners. init stores the
 * context and installs the profile and notification providers and the event and connection
 * listeners, so it must run before anything that uses appContext or easeUI. User profiles are kept
 * in an in-memory list filled through addEaseUser and searched by username. Both ends' name,
 * avatar and uid travel as message attributes: setMessageAttr writes them, and
 * getEaseUser(EMMessage) and the notification provider read them back.
 */
package com.garravex.wangwangpei.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.controller.EaseUI;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.model.EaseNotifier;
import com.easemob.easeui.utils.EaseACKUtil;
import com.easemob.easeui.utils.EaseCommonUtils;
import com.easemob.easeui.utils.PreferenceManager;
import com.easemob.easeui.utils.UserProfileManager;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.EMLog;
import com.garravex.wangwangpei.PeiApplication;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.activities.ChatActivity;
import com.garravex.wangwangpei.activities.MainActivity;
import com.garravex.wangwangpei.domain.Home;
import com.garravex.wangwangpei.domain.UserinfoEntity;
import com.garravex.wangwangpei.manager.UserInfoManager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ChatHelper {

	protected static final String TAG = "ChatHelper";
	private EaseUI easeUI;
	/**
	 * Created on first getInstance call; that method is synchronized, so concurrent first calls
	 * yield one instance.
	 */
	private static ChatHelper instance = null;

	/**
	 * Assigned only inside init's success branch and null before that.
	 */
	private Context appContext;

	/**
	 * Contact cache that the profile provider and getEaseUser(String) scan linearly by username.
	 */
	private List<EaseUser> users = new ArrayList<EaseUser>();

	/**
	 * EMEventListener
	 */
	protected EMEventListener eventListener = null;

	private EMConnectionListener connectionListener = null;

	/**
	 * Kept free of duplicates, as judged by equals, through the contains check in
	 * addOnNewMessageListener.
	 */
	private List<OnNewMessageListener> onNewMessageListeners = new LinkedList<OnNewMessageListener>();

	public static synchronized ChatHelper getInstance() {
		if (instance == null) {
			instance = new ChatHelper();
		}
		return instance;
	}

	public void init(Context context) {
		// All setup is skipped when EaseUI's init returns false, leaving appContext and easeUI
		// unset.
		if (EaseUI.getInstance().init(context)) {
			// 需要将xiaomiRegister和xiaomiKey替换为你申请的应用的AppID和AppKey。
			EMChatManager.getInstance().setMipushConfig("YOUR_MIPUSH_APP_ID","YOUR_MIPUSH_APP_KEY");
			appContext = context;
			EMChat.getInstance().setDebugMode(true);

			// easeUI must be assigned before setEaseUIProviders and the listeners, which use this
			// field.
			easeUI = EaseUI.getInstance();
			setEaseUIProviders();
			registerEventListener();
			EMChat.getInstance().setAppkey("YOUR_EASEMOB_APPKEY");
			setChatoptions();
			PreferenceManager.init(context);
			// Creates the profile manager lazily if needed, then initializes it with the same
			// context.
			getUserProfileManager().init(context);
		}
	}

	UserProfileManager userProManager;

	public UserProfileManager getUserProfileManager() {
		if (userProManager == null) {
			userProManager = new UserProfileManager();
		}
		return userProManager;
	}

	/**
	 * set global listener
	 */
	protected void registerEventListener() {
		eventListener = new EMEventListener() {

			@Override
			public void onEvent(EMNotifierEvent event) {
				EMLog.d(TAG, "onEvent");
				EMMessage message = null;
				// message stays null when the event data is not a single message, as with the
				// offline list, so only the cases that read message need it set.
				if (event.getData() instanceof EMMessage) {
					message = (EMMessage) event.getData();
					EMLog.d(TAG, "receive the event : " + event.getEvent() + ",id : " + message.getMsgId());
				}

				switch (event.getEvent()) {
				case EventNewMessage:
					// 接受消息
					// 发送广播
					appContext.sendBroadcast(new Intent("com.garravex.broadcast.myChat"));

					// A system notification is shown only when no app activity is in the
					// foreground; otherwise only the broadcast and the listeners below react.
					if (!easeUI.hasForegroundActivies()) {
						// 调用消息通知
						easeUI.getNotifier().onNewMsg(message);
					}
					if (onNewMessageListeners != null) {
						// Listeners are called synchronously, in registration order, inside the
						// SDK callback.
						for (OnNewMessageListener listener : onNewMessageListeners) {
							listener.newMessage();
						}
					}
					break;
				case EventOfflineMessage:
					// 之前未读消息
					if (!easeUI.hasForegroundActivies()) {
						EMLog.d(TAG, "received offline messages");
						// Offline events carry a list of messages, hence this unchecked cast in
						// place of the single-message data above.
						List<EMMessage> messages = (List<EMMessage>) event.getData();
						easeUI.getNotifier().onNewMesg(messages);
					}
					break;

				case EventNewCMDMessage:
					EMLog.d(TAG, "收到透传消息");
					// 获取消息body
					CmdMessageBody cmdMsgBody = (CmdMessageBody) message.getBody();
					// 获取自定义action
					String action = cmdMsgBody.action;
					EMLog.d(TAG, String.format("透传消息：action:%s,message:%s", action, message.toString()));
					break;

				// Delivery and read receipts only set flags on the message object carried by the
				// event.
				case EventDeliveryAck:
					// 接收消息提醒
					message.setDelivered(true);
					break;
				case EventReadAck:
					// 已经读取消息
					message.setAcked(true);
					break;
				default:
					break;
				}

			}
		};
		connectionListener = new EMConnectionListener() {

			@Override
			public void onDisconnected(int error) {
				// -1014: 帐号在其他设备登陆
				if (error == -1014) {
					// 显示帐号在其他设备登陆dialog
					onConnectionConflict();
				}
			}

			@Override
			public void onConnected() {
				// Each reconnect checks the stored ACK data again through EaseACKUtil.
				EaseACKUtil.getInstance(appContext).checkACKData();
			}
		};

		// The SDK delivers events to these two listeners only after they are registered here.
		EMChatManager.getInstance().addConnectionListener(connectionListener);
		EMChatManager.getInstance().registerEventListener(eventListener);
	}

	/**
	 * 设置属性
	 */
	private void setChatoptions() {
		EMChatOptions options = EMChatManager.getInstance().getChatOptions();
		// Reads the current options, changes one flag and writes them back, so the other settings
		// are kept.
		options.setNotifyBySoundAndVibrate(true);
		EMChatManager.getInstance().setChatOptions(options);
	}

	public void addOnNewMessageListener(OnNewMessageListener listener) {
		if (!onNewMessageListeners.contains(listener)) {
			onNewMessageListeners.add(listener);
		}
	}

	public void removeOnNewMessageListener(OnNewMessageListener listener) {
		if (onNewMessageListeners.contains(listener)) {
			onNewMessageListeners.remove(listener);
		}
	}

	/**
	 * refresh UI when have new message
	 */
	public interface OnNewMessageListener {
		public void newMessage();
	}

	protected void setEaseUIProviders() {
		easeUI.setUserProfileProvider(new EaseUI.EaseUserProfileProvider() {

			@Override
			public EaseUser getUser(String username) {
				EaseUser user = null;
				// Skips null entries and entries with null usernames; returns null when no
				// username matches.
				for (EaseUser u : users) {
					if (u != null && u.getUsername() != null) {
						if (u.getUsername().equals(username)) {
							user = u;
							break;
						}
					}

				}
				return user;
			}
		});

		// 设置推送消息内容
		easeUI.getNotifier().setNotificationInfoProvider(new EaseNotifier.EaseNotificationInfoProvider() {

			@Override
			public String getTitle(EMMessage message) throws EaseMobException {
				// Title is the sender name attribute; if it is missing, the exception propagates
				// through the throws clause.
				return message.getStringAttribute("send_username");

			}

			@Override
			public int getSmallIcon(EMMessage message) {
				// API 21 and above get a separate small icon drawable.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					return R.drawable.jpush_notification_icon;
				} else {
					return R.drawable.ic_launcher;
				}
			}

			@Override
			public String getDisplayedText(EMMessage message) throws EaseMobException {
				// 设置状态栏的消息提示，可以根据message的类型做相应提示
				String ticker = EaseCommonUtils.getMessageDigest(message, appContext);
				if (message.getType() == EMMessage.Type.TXT) {
					// Bracketed runs of two or three characters become "[表情]": "hi[ab]" gives
					// "hi[表情]", while "[abcd]" is left unchanged.
					ticker = ticker.replaceAll("\\[.{2,3}\\]", "[表情]");
				}
				return message.getStringAttribute("send_username") + ": " + ticker;
			}

			@Override
			public String getLatestText(EMMessage message, int fromUsersNum, int messageNum) {
				String ticker = EaseCommonUtils.getMessageDigest(message, appContext);
				if (message.getType() == EMMessage.Type.TXT) {
					ticker = ticker.replaceAll("\\[.{2,3}\\]", "[表情]");
				}
				return ticker;
			}
			@Override
			public Intent getLaunchIntent(EMMessage message) throws EaseMobException {
				Intent intent = new Intent(appContext, ChatActivity.class);
				EMMessage.ChatType chatType = message.getChatType();
				// chatType extra is 1 for one-to-one, 2 for group and 3 for any other type. Only
				// one-to-one chats copy the sender's attributes as receive_* extras, defaulting to
				// "" or 0.
				if (chatType == EMMessage.ChatType.Chat) {
					// 单聊信息
					intent.putExtra("userId", message.getFrom());
					intent.putExtra("chatType", 1);
					intent.putExtra("receive_username", message.getStringAttribute("send_username", ""));
					intent.putExtra("receive_avatar", message.getStringAttribute("send_avatar", ""));
					intent.putExtra("receive_uid", message.getIntAttribute("send_uid",0));
					intent.putExtra("receive_gender", message.getIntAttribute("send_gender",0));
				} else {
					// 群聊信息
					// message.getTo()为群聊id
					intent.putExtra("userId", message.getTo());
					if (chatType == EMMessage.ChatType.GroupChat) {
						intent.putExtra("chatType", 2);
					} else {
						intent.putExtra("chatType", 3);
					}
				}
				return intent;
			}
		});
	}

	public void addEaseUser(UserinfoEntity uinfo) {
		// An existing entry equal to the new one is replaced, so the latest nick and avatar win;
		// equality is decided by EaseUser.equals.
		EaseUser user = new EaseUser(uinfo.getChat_name());
		user.setNick(uinfo.getUsername());
		user.setAvatar(uinfo.getAvatar());
		if (users.contains(user)) {
			users.remove(user);
		}
		users.add(user);
	}

	public void addEaseUser(Home.UserInfoEntity uinfo, String chat_name) {
		EaseUser user = new EaseUser(chat_name);
		user.setNick(uinfo.getUsername());
		user.setAvatar(uinfo.getAvatar());
		// Unlike the overload above, an existing equal entry is kept and the new data is dropped.
		if (!users.contains(user)) {
			users.add(user);
		}
	}

	/**
	 * add user into contact dictionary
	 * 
	 * @param user
	 */
	public void addEaseUser(EaseUser user) {
		// Appends without any duplicate check.
		users.add(user);
	}

	/**
	 * 退出登录
	 * 
	 * @param unbindDeviceToken
	 *            是否解绑设备token(使用GCM才有),
	 * @param callback
	 */
	public void logout(boolean unbindDeviceToken, final EMCallBack callback) {
		// Relays each SDK logout callback to the caller's callback, which may be null.
		EMChatManager.getInstance().logout(unbindDeviceToken, new EMCallBack() {
			@Override
			public void onSuccess() {
				Log.d("huanxin", "退出成功..");
				if (callback != null) {
					callback.onSuccess();
				}
			}

			@Override
			public void onProgress(int progress, String status) {
				if (callback != null) {
					callback.onProgress(progress, status);
				}
			}

			@Override
			public void onError(int code, String error) {
				if (callback != null) {
					callback.onError(code, error);
				}
			}
		});
	}

	protected void onConnectionConflict() {
		Intent intent = new Intent(appContext, MainActivity.class);
		// NEW_TASK lets the stored context start an activity even when it is not an Activity
		// context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("conflict", true);
		appContext.startActivity(intent);
	}

	void endCall() {
		try {
			// Exceptions are printed and swallowed, so callers get no failure signal.
			EMChatManager.getInstance().endCall();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public EaseUser getEaseUser(String username) {
		EaseUser user = null;
		for (EaseUser u : users) {
			// Expects every stored user and username to be non-null, since this loop does no null
			// checks.
			if (u.getUsername().equals(username)) {
				user = u;
				break;
			}

		}
		return user;
	}

	public EaseUser getRoot() {
		// Built-in user with uid -1 whose avatar string holds a drawable resource id, not a URL.
		EaseUser user = new EaseUser("888888");
		user.setUid(-1);
		user.setNick("初见小助理【官方】");
		user.setAvatar(String.valueOf(R.drawable.ic_launcher));
		return user;
	}

	public EaseUser getEaseUser(EMMessage message) {
		EaseUser user = new EaseUser(message.getUserName());
		String username = null;
		String avatar = null;
		int uid = 0;

		try {
			// For a message the current user sent, the other party's details are in the receive_*
			// attributes; for a received message they are in send_*.
			if (message.getFrom() != null
					&& message.getFrom().equals(EMChatManager.getInstance().getCurrentUser())) {
				username = message.getStringAttribute("receive_username");
				avatar = message.getStringAttribute("receive_avatar");
				uid = message.getIntAttribute("receive_uid");
			} else {
				username = message.getStringAttribute("send_username");
				avatar = message.getStringAttribute("send_avatar");
				uid = message.getIntAttribute("send_uid");
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		user.setAvatar(avatar);
		user.setNick(username);
		user.setUid(uid);

		return user;
	}

	/**
	 * 设置消息的属性
	 * 
	 * @param message
	 */
	public EMMessage setMessageAttr(EMMessage message) {

		// Local user's profile, written into the message below.
		UserinfoEntity user = UserInfoManager.getUserInfo(PeiApplication.getInstance());

		try {
			// Outgoing messages carry the local user as sender, incoming ones as receiver; the
			// name stored is chat_name, not the username.
			if (message.getFrom() != null
					&& message.getFrom().equals(EMChatManager.getInstance().getCurrentUser())) {
				message.setAttribute("send_username", user.getChat_name());
				message.setAttribute("send_avatar", user.getAvatar());
				message.setAttribute("send_uid", user.getUid());
				

			} else {
				message.setAttribute("receive_username", user.getChat_name());
				message.setAttribute("receive_avatar", user.getAvatar());
				message.setAttribute("receive_uid", user.getUid());
				
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return message;
	}

	/**
	 * 语音通知
	 */
	public boolean getSettingMsgSpeaker() {
		// Returns true regardless of any setting.
		return true;
	}
}
