/* Stand-in for the EaseUI library (Easemob chat UI kit), written from the app's calls. */
package com.easemob.easeui.model;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** 新消息的状态栏通知，文字、图标和点击后打开的界面都由EaseNotificationInfoProvider提供 */
public class EaseNotifier {
	private static final String CHANNEL_ID = "ease_messages";
	private static final int NOTIFY_ID = 341;

	private Context appContext;
	private NotificationManager notificationManager;
	private EaseNotificationInfoProvider notificationInfoProvider;
	private Set<String> fromUsers = new HashSet<String>();
	private int notificationNum = 0;

	public EaseNotifier(Context context) {
		appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public void setNotificationInfoProvider(EaseNotificationInfoProvider provider) {
		notificationInfoProvider = provider;
	}

	/**
	 * Always posts a notification, even when the app is in the foreground; EaseUI's notifier skips
	 * the notification in that case and plays sound or vibration itself.
	 */
	public synchronized void onNewMsg(EMMessage message) {
		fromUsers.add(message.getFrom());
		notificationNum++;
		sendNotification(message);
	}

	public synchronized void onNewMesg(List<EMMessage> messages) {
		for (EMMessage message : messages) {
			fromUsers.add(message.getFrom());
			notificationNum++;
		}
		sendNotification(messages.get(messages.size() - 1));
	}

	/**
	 * The provider must be set before the first message, or this throws; EaseUI's notifier falls
	 * back to default text, icon and intent when the provider or one of its answers is missing.
	 */
	private void sendNotification(EMMessage message) {
		String title;
		String ticker;
		Intent intent;
		try {
			title = notificationInfoProvider.getTitle(message);
			ticker = notificationInfoProvider.getDisplayedText(message);
			intent = notificationInfoProvider.getLaunchIntent(message);
		} catch (EaseMobException e) {
			e.printStackTrace();
			return;
		}
		String content = notificationInfoProvider.getLatestText(message, fromUsers.size(), notificationNum);

		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息", NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(appContext, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(appContext);
		}
		builder.setSmallIcon(notificationInfoProvider.getSmallIcon(message))
				.setContentTitle(title)
				.setTicker(ticker)
				.setContentText(content)
				.setWhen(message.getMsgTime())
				.setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(appContext, NOTIFY_ID, intent,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		if (EMChatManager.getInstance().getChatOptions().getNotifyBySoundAndVibrate()) {
			builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
		}
		notificationManager.notify(NOTIFY_ID, builder.build());
	}

	public interface EaseNotificationInfoProvider {
		/** 通知栏的ticker */
		String getDisplayedText(EMMessage message) throws EaseMobException;

		/** 通知的正文 */
		String getLatestText(EMMessage message, int fromUsersNum, int messageNum);

		String getTitle(EMMessage message) throws EaseMobException;

		int getSmallIcon(EMMessage message);

		/** 点击通知后打开的界面 */
		Intent getLaunchIntent(EMMessage message) throws EaseMobException;
	}
}
