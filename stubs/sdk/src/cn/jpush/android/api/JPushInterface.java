// Stand-in for JPush's JPushInterface. Its action and extra names are the real JPush ones, which the
// manifest's filter for MyJPushReceiver lists. There is no push server: the calls change nothing outside
// the app. setAlias / setAliasAndTags keep the alias and answer gotResult(0, alias, tags) on the main
// thread; stopPush / resumePush / isPushStopped keep a flag.
//
// Delivering a push (tests and the host): deliverPush(context, action, alert, message, extra,
// notificationId) sends the broadcast JPush would send to the app's receiver: the action (one of the
// ACTION_* below), category = the app's package, and the extras EXTRA_ALERT (notification text),
// EXTRA_MESSAGE (custom message text), EXTRA_EXTRA (the JSON string of extras, e.g. {"msgType":5,"uid":3})
// and EXTRA_NOTIFICATION_ID (int); null strings are left out. While push is stopped nothing is delivered.
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";

    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    private static String alias;
    private static boolean pushStopped;

    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        setAliasAndTags(context, alias, null, callback);
    }

    public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
                                       final TagAliasCallback callback) {
        JPushInterface.alias = alias;
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(0, alias, tags);
            }
        });
    }

    public static void clearNotificationById(Context context, int notificationId) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notificationId);
    }

    public static void setPushNotificationBuilder(Integer id, BasicPushNotificationBuilder builder) {
    }

    public static void setSilenceTime(Context context, int startHour, int startMinute, int endHour, int endMinute) {
    }

    public static void stopPush(Context context) {
        pushStopped = true;
    }

    public static void resumePush(Context context) {
        pushStopped = false;
    }

    public static boolean isPushStopped(Context context) {
        return pushStopped;
    }

    /** Test hook: the alias last set ("" after a logout), or null if none was set. */
    public static String currentAlias() {
        return alias;
    }

    /** Test and host hook: delivers one push to the app's JPush receiver (see the top of this file). */
    public static boolean deliverPush(Context context, String action, String alert, String message, String extra,
                                      int notificationId) {
        if (pushStopped) {
            return false;
        }
        Intent intent = new Intent(action);
        intent.addCategory(context.getPackageName());
        intent.setPackage(context.getPackageName());
        if (alert != null) {
            intent.putExtra(EXTRA_ALERT, alert);
        }
        if (message != null) {
            intent.putExtra(EXTRA_MESSAGE, message);
        }
        if (extra != null) {
            intent.putExtra(EXTRA_EXTRA, extra);
        }
        intent.putExtra(EXTRA_NOTIFICATION_ID, notificationId);
        context.sendBroadcast(intent);
        return true;
    }
}
