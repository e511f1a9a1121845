/* Stand-in for the EaseUI library (Easemob chat UI kit), written from the app's calls. */
package com.easemob.easeui.utils;

import android.content.Context;

/** 重连后补发未送出的已读回执；内存里的聊天服务不会丢回执，所以没有要补发的 */
public class EaseACKUtil {
	private static EaseACKUtil instance;

	private EaseACKUtil() {
	}

	public synchronized static EaseACKUtil getInstance(Context context) {
		if (instance == null) {
			instance = new EaseACKUtil();
		}
		return instance;
	}

	public void checkACKData() {
	}
}
