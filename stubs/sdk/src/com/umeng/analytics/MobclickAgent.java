// Stand-in for Umeng analytics' MobclickAgent. The real one sends events to Umeng's servers; this one
// records nothing, so every call does nothing.
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {

    public static void onEventValue(Context context, String eventId, Map<String, String> map, int value) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void reportError(Context context, Throwable error) {
    }
}
