// Stand-in for Umeng share's UMShareAPI (QQ / WeChat / Weibo sign-in). Every platform counts as
// installed, and a sign-in always succeeds with the account of the settings stub_social_uid and
// stub_social_name. doOauthVerify and getPlatformInfo complete, on the main thread, with one map:
//   uid, openid           = stub_social_uid (QQ and Weibo send uid, WeChat openid)
//   access_token          = "social-token-" + stub_social_uid
//   screen_name           = stub_social_name
//   profile_image_url     = "" (the setting has no picture)
// deleteOauth completes with no data.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

import sdkstub.StubSettings;

public class UMShareAPI {
    private static UMShareAPI instance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        complete(platform, 0, account(), listener);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        complete(platform, 2, account(), listener);
    }

    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        complete(platform, 1, null, listener);
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private Map<String, String> account() {
        String uid = StubSettings.get("stub_social_uid");
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", uid);
        map.put("openid", uid);
        map.put("access_token", "social-token-" + uid);
        map.put("screen_name", StubSettings.get("stub_social_name"));
        map.put("profile_image_url", "");
        return map;
    }

    private void complete(final SHARE_MEDIA platform, final int action, final Map<String, String> data,
                          final UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, action, data);
            }
        });
    }
}
