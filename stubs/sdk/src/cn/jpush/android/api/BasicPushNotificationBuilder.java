// Stand-in for JPush's BasicPushNotificationBuilder: the look of push notifications (the status bar icon).
// The push stand-in shows no notifications, so it only holds the icon.
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {
    public int statusBarDrawable;

    public BasicPushNotificationBuilder(Context context) {
    }
}
