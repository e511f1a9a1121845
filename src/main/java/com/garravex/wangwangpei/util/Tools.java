/*
 * Static helpers for the soft keyboard, the navigation bar height, a Unix timestamp and a text
 * filter; none keeps state.
 */
package com.garravex.wangwangpei.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Tools {
	/** 隐藏键盘 */
	public static void hideKeyBoard(Context context, EditText et) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// 显示或者隐藏输入法
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
		}
	}

	/** 显示键盘 */
	public static void showKeyBoard(Context context, EditText et) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		et.setText(et.getText().toString());
		et.requestFocus();
		// SHOW_FORCED keeps the keyboard up until it is hidden explicitly, for example through
		// hideKeyBoard.
		imm.showSoftInput(et, InputMethodManager.SHOW_FORCED);
	}

	// 获取底部底部菜单的高度
	public static int getNavigationBar(Activity context) {
		int currentVersion = Build.VERSION.SDK_INT; // 判断系统的SDK版本
		boolean hasNavigationBar = false;
		// getRealSize needs API 17; a real height larger than the usable height, e.g. 1920 against
		// 1794 px, means part of the screen is taken by an on-screen bar.
		if (currentVersion >= 17) { // 4.2以上使用这个判断方法
			Display display = context.getWindowManager().getDefaultDisplay();
			Point size = new Point();
			Point realSize = new Point();
			display.getSize(size);
			display.getRealSize(realSize);
			hasNavigationBar = realSize.y != size.y;// 是否有底部导航
		} else {
			// Older devices are taken to show an on-screen bar only when they have neither a
			// hardware menu key nor a back key.
			boolean menu = ViewConfiguration.get(context).hasPermanentMenuKey();
			boolean back = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
			if (!menu && !back) {
				hasNavigationBar = true;
			}
		}
		if (hasNavigationBar) {
			// The height comes from the system navigation_bar_height dimension; when that resource
			// is not found, or no bar was detected, the result is 0.
			int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
			if (resourceId > 0) {
				int navigationbarHeight = context.getResources().getDimensionPixelSize(resourceId);
				return navigationbarHeight;
			}
			return 0;
		}
		return 0;
	}

	/** 返回Unix时间戳 */
	public static String getHttpTime() {
		long httpTime = System.currentTimeMillis() / 1000;
		// Seconds since the epoch, narrowed to int and returned as decimal text, e.g.
		// 1700000000123 ms gives "1700000000".
		return String.valueOf((int) httpTime);
	}

	/** 正则判断表情输入 */
	public static boolean pattern(String name) {
		// Accepts only CJK ideographs in U+4E00 to U+9FA5, word characters, hyphens and spaces, so
		// emoji or punctuation make it false; an empty string is false too because of the +.
		Pattern p = Pattern.compile("^[\\u4E00-\\u9FA5\\w\\- ]+$");
		Matcher x = p.matcher(name);
		return x.matches();
	}

}
