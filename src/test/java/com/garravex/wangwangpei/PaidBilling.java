package com.garravex.wangwangpei;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Test code alone: the billing stand-ins answer unpaid, always. A test class that lists these shadows in its
 * {@code @Config(shadows = ...)} may set {@link #paid}: while it is true, Alipay answers 9000 and WeChat errCode 0,
 * as the pay providers would for a payment the user made. Otherwise the stand-ins answer as they are.
 */
public final class PaidBilling {

    public static volatile boolean paid;

    private PaidBilling() {
    }

    @Implements(PayTask.class)
    public static class AliPay {
        @RealObject
        private PayTask real;

        @Implementation
        protected String pay(String orderInfo) {
            if (!paid) {
                return reflector(PayTaskDirect.class, real).pay(orderInfo);
            }
            return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        }
    }

    /** Answers a PayReq as WeChat does: its pay-result screen opens with errCode 0. */
    @Implements(className = "com.tencent.mm.sdk.openapi.WXApiImpl")
    public static class WeChat {
        @RealObject
        private Object real;

        @Implementation
        protected boolean sendReq(BaseReq req) {
            if (!paid || !(req instanceof PayReq)) {
                return reflector(WeChatDirect.class, real).sendReq(req);
            }
            final Context app = PeiApplication.getInstance();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent().setClassName(app, app.getPackageName() + ".wxapi.WXPayEntryActivity")
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .putExtra("_wxapi_command_type", ConstantsAPI.COMMAND_PAY_BY_WX)
                            .putExtra("_wxapi_baseresp_errcode", 0);
                    app.startActivity(intent);
                }
            });
            return true;
        }
    }

    @ForType(PayTask.class)
    interface PayTaskDirect {
        @Direct
        String pay(String orderInfo);
    }

    @ForType(className = "com.tencent.mm.sdk.openapi.WXApiImpl")
    interface WeChatDirect {
        @Direct
        boolean sendReq(BaseReq req);
    }
}
