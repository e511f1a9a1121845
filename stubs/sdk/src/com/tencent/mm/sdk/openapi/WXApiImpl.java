// Stand-in for the WeChat SDK's IWXAPI implementation, a billing stand-in with no WeChat behind it.
// WeChat counts as installed, registerApp succeeds and is remembered (WXAPIFactory.registeredAppId).
//
// Contract with the app's pay-result screen (as real WeChat does it):
//   sendReq(PayReq) returns true and then, on the main thread, starts the activity
//   <app package>.wxapi.WXPayEntryActivity from the application context (FLAG_ACTIVITY_NEW_TASK) with
//   the extras
//     "_wxapi_command_type"      int     ConstantsAPI.COMMAND_PAY_BY_WX (5)
//     "_wxapi_baseresp_errcode"  int     -2 (cancelled: unpaid, always)
//     "_wxapi_baseresp_errstr"   String  null
//   The screen calls api.handleIntent(getIntent(), this): for such an intent it calls
//   handler.onResp(PayResp with that errCode and errStr) and returns true; for any other intent it
//   calls nothing and returns false. Other requests than PayReq are not sent (sendReq returns false).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

final class WXApiImpl implements IWXAPI {
    static final String EXTRA_COMMAND_TYPE = "_wxapi_command_type";
    static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
    static final String EXTRA_ERR_STR = "_wxapi_baseresp_errstr";

    static volatile String registeredAppId;

    private final Context context;

    WXApiImpl(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public boolean registerApp(String appId) {
        registeredAppId = appId;
        return true;
    }

    @Override
    public boolean isWXAppInstalled() {
        return true;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        if (!(req instanceof PayReq)) {
            return false;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String pkg = context.getPackageName();
                Intent intent = new Intent();
                intent.setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(EXTRA_COMMAND_TYPE, ConstantsAPI.COMMAND_PAY_BY_WX);
                intent.putExtra(EXTRA_ERR_CODE, -2);
                intent.putExtra(EXTRA_ERR_STR, (String) null);
                context.startActivity(intent);
            }
        });
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || intent.getIntExtra(EXTRA_COMMAND_TYPE, 0) != ConstantsAPI.COMMAND_PAY_BY_WX) {
            return false;
        }
        PayResp resp = new PayResp();
        resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -1);
        resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
        handler.onResp(resp);
        return true;
    }
}
