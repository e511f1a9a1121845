/*
 * Receives the WeChat SDK's pay result. handleIntent parses the intent that opened or reopened the
 * activity and calls back onResp. onResp broadcasts PayManager.WX_PAY_FINISH with the error code
 * in the "resp" extra, but only for pay responses, then finishes the activity.
 */
package com.garravex.wangwangpei.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garravex.wangwangpei.manager.PayManager;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果页: 把支付结果以WX_PAY_FINISH广播交给PayManager后关闭
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	/**
	 * Created in onCreate, so onNewIntent relies on onCreate having run first.
	 */
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, PayManager.APP_ID);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return the newest intent instead of the one the
		// activity was created with.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Other response types are not broadcast, but they still reach the finish below.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			sendBroadcast(new Intent(PayManager.WX_PAY_FINISH).putExtra("resp", resp.errCode));
		}
		// The activity closes after any response, so it is never left open once a result has been
		// handled.
		finish();
	}
}
