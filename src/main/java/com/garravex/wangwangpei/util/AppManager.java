/*
 * Keeps a lazily created singleton and a static stack of activities; addActivity pushes one, and
 * finishActivity removes one and finishes it unless it is already finishing.
 */
package com.garravex.wangwangpei.util;

import android.app.Activity;

import java.util.Stack;

/**
 * Activity栈管理: BaseActivity创建时入栈, 销毁时出栈
 */
public class AppManager {

	private static Stack<Activity> activityStack;
	private static AppManager instance;

	private AppManager() {
	}

	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		if (activityStack == null) {
			activityStack = new Stack<Activity>();
		}
		activityStack.add(activity);
	}

	public void finishActivity(Activity activity) {
		// A null activity or a stack never created makes this a no-op.
		if (activity != null && activityStack != null) {
			activityStack.remove(activity);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
