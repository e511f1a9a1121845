// Stand-in for Umeng analytics' AnalyticsConfig. The real one reads the channel from the manifest's
// UMENG_CHANNEL entry; this build has one fixed channel, "local".
package com.umeng.analytics;

import android.content.Context;

public class AnalyticsConfig {

    public static String getChannel(Context context) {
        return "local";
    }
}
