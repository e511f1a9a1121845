/*
 * Keeps one shared Toast, built once from the application context, and rewrites its text and
 * duration on later calls; the caller shows the returned Toast.
 */
package com.garravex.wangwangpei.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast工具: 复用同一个Toast, 连续提示时只显示最新的一条
 */
public class MyToast {

	private static Toast toast;

	public static Toast showText(Context context, CharSequence text, int duration) {
		if (toast == null) {
			toast = Toast.makeText(context.getApplicationContext(), text, duration);
		} else {
			toast.setText(text);
			toast.setDuration(duration);
		}
		return toast;
	}
}
