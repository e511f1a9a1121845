/* Stand-in for the EaseUI library (Easemob chat UI kit), written from the app's calls. */
package com.easemob.easeui.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

public class EaseSmileUtils {

	/** 表情图片不在这里，[xx]形式的表情按原文显示 */
	public static Spannable getSmiledText(Context context, CharSequence text) {
		return new SpannableString(text);
	}
}
