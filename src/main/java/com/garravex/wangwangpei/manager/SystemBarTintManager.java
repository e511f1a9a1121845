/*
 * Gives an activity a colored status bar by making the window's status bar translucent and laying
 * a full-width view of status-bar height over the top of the decor view. The view starts hidden;
 * callers show it with setStatusBarTintEnabled and color it with either color setter.
 */
package com.garravex.wangwangpei.manager;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * 4.4沉浸式状态栏: 窗口设为半透明状态栏, 在状态栏位置放一块着色的View
 */
public class SystemBarTintManager {

	private final View statusBarTintView;

	public SystemBarTintManager(Activity activity) {
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
		Resources res = activity.getResources();
		// The height is looked up by name in the platform resources; if nothing is found the tint
		// view gets height 0 and stays invisible even when enabled.
		int resId = res.getIdentifier("status_bar_height", "dimen", "android");
		int height = resId > 0 ? res.getDimensionPixelSize(resId) : 0;
		statusBarTintView = new View(activity);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
		params.gravity = Gravity.TOP;
		statusBarTintView.setLayoutParams(params);
		statusBarTintView.setVisibility(View.GONE);
		decorView.addView(statusBarTintView);
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		statusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	public void setTintColor(int color) {
		statusBarTintView.setBackgroundColor(color);
	}

	public void setStatusBarTintColor(int color) {
		setTintColor(color);
	}
}
