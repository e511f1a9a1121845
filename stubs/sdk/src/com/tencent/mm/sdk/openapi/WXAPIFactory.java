// Stand-in for the WeChat SDK's WXAPIFactory: makes the billing stand-in IWXAPI (see WXApiImpl).
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new WXApiImpl(context);
    }

    /** Test hook: the app id last registered with WeChat (registerApp), or null. */
    public static String registeredAppId() {
        return WXApiImpl.registeredAppId;
    }
}
