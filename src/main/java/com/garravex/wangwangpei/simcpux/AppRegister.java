/*
 * Registers the app with the WeChat API each time this broadcast is received.
 */
package com.garravex.wangwangpei.simcpux;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 将该app注册到微信
 */
public class AppRegister extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// No app id is given at creation; the id is supplied by the registerApp call below.
		final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null); 
		
		// 将该app注册到微信
		msgApi.registerApp("YOUR_WECHAT_APP_ID");
	}
}
