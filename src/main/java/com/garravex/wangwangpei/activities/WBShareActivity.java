/*
 * Subclasses the Umeng Weibo share callback activity without adding any behavior.
 */
package com.garravex.wangwangpei.activities;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
