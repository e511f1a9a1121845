/* Stand-in for the EaseUI library (Easemob chat UI kit), written from the app's calls. */
package com.easemob.easeui.controller;

import android.app.Activity;
import android.content.Context;

import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.model.EaseNotifier;

import java.util.ArrayList;
import java.util.List;

public class EaseUI {
	private static EaseUI instance = null;

	private Context appContext = null;
	private EaseUserProfileProvider userProvider;
	private EaseNotifier notifier = null;
	/** 正在前台的聊天界面 */
	private List<Activity> activityList = new ArrayList<Activity>();

	public synchronized static EaseUI getInstance() {
		if (instance == null) {
			instance = new EaseUI();
		}
		return instance;
	}

	/** 只在第一次调用时初始化并返回true */
	public synchronized boolean init(Context context) {
		if (appContext != null) {
			return false;
		}
		// Only keeps the context and makes the notifier; EaseUI also starts the chat SDK here,
		// which this stub skips.
		appContext = context;
		notifier = new EaseNotifier(context);
		return true;
	}

	public void setUserProfileProvider(EaseUserProfileProvider userProvider) {
		this.userProvider = userProvider;
	}

	public EaseUserProfileProvider getUserProfileProvider() {
		return userProvider;
	}

	public EaseNotifier getNotifier() {
		return notifier;
	}

	public boolean hasForegroundActivies() {
		return activityList.size() != 0;
	}

	public void pushActivity(Activity activity) {
		if (!activityList.contains(activity)) {
			activityList.add(0, activity);
		}
	}

	public void popActivity(Activity activity) {
		activityList.remove(activity);
	}

	public interface EaseUserProfileProvider {
		EaseUser getUser(String username);
	}
}
