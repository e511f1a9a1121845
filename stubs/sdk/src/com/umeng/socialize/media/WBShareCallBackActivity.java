// Stand-in for Umeng share's WBShareCallBackActivity, the screen Weibo calls back after a share. No
// Weibo app calls back here, so when it is opened it just closes.
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
