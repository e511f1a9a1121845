// Stand-in for Umeng share's WXCallbackActivity, the screen WeChat calls back after a sign-in or share.
// No WeChat app calls back here, so when it is opened it just closes.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
