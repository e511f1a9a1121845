// Stand-in for the WeChat SDK's IWXAPI, made by WXAPIFactory.createWXAPI. The implementation (WXApiImpl)
// is a billing stand-in: sendReq(PayReq) answers unpaid (PayResp errCode -2, cancelled) through the
// app's <package>.wxapi.WXPayEntryActivity; handleIntent gives that screen's intent back as a PayResp.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
