/*
 * Wraps android.util.Log so that every call is dropped while the static openLog flag is false, in
 * which case the method returns 0; otherwise it returns whatever the matching Log method returns.
 * Changing openLog at runtime affects the next call from every caller.
 */
package com.garravex.wangwangpei.util;

import android.util.Log;

public class MyLog {
	
	/**是否输出日志,true输出，false不输出*/
	public static boolean openLog = false;

	/**
	 * 优先级从低到高: VERBOSE < DEBUG < INFO < WARN < ERROR < ASSERT <br>
	 * 打印优先级为v的日志
	 */
	public static int v(String msg, String appendMessage) {
		if (!openLog) {
			return 0;
		}
		return Log.v(msg, appendMessage);
	}

	/**
	 * 打印优先级为d的日志
	 */
	public static int d(String msg, String appendMessage) {
		if (!openLog) {
			return 0;
		}
		return Log.d(msg, appendMessage);
	}

	/**
	 * 打印优先级为e的日志
	 */
	public static int e(String msg, String appendMessage) {
		// Only this overload also returns 0 for a null message.
		if (!openLog||appendMessage == null) {
			return 0;
		}
		return Log.e(msg, appendMessage);
	}

	/**
	 * 打印优先级为e的日志
	 */
	public static int e(String msg, String appendMessage, Throwable tr) {
		if (!openLog) {
			return 0;
		}
		return Log.e(msg, appendMessage, tr);
	}

	/**
	 * 打印优先级为e的日志，提示异常为Exception
	 */
	public static int e(Throwable tr) {
		if (!openLog) {
			return 0;
		}
		// Delegates to e(String, Throwable), which logs under the tag "Exception" with the text
		// "Exception".
		return e("Exception", tr);
	}

	/**
	 * 打印优先级为e的日志，提示异常为Exception
	 */
	public static int e(String text, Throwable tr) {
		if (!openLog) {
			return 0;
		}
		return Log.e("Exception", text, tr);
	}

	/**
	 * 打印优先级为i的日志
	 */
	public static int i(String msg, String appendMessage) {
		if (!openLog) {
			return 0;
		}
		return Log.i(msg, appendMessage);
	}

	/**
	 * 打印优先级为w的日志
	 */
	public static int w(String msg, String appendMessage) {
		if (!openLog) {
			return 0;
		}
		return Log.w(msg, appendMessage);
	}

	/**
	 * 打印优先级为w的日志
	 */
	public static int w(String tag, Throwable tr) {
		if (!openLog) {
			return 0;
		}
		return Log.w(tag, tr);
	}

	/**
	 * 打印优先级为w的日志
	 */
	public static int w(String tag, String msg, Throwable tr) {
		if (!openLog) {
			return 0;
		}
		return Log.w(tag, msg, tr);
	}
}
