// Stand-in for the SMSSDK verification-code service, a working replacement with no SMS gateway.
// getVerificationCode issues a random 4-digit code for the phone, logs it (tag "SMSSDK") and keeps it:
// lastCode(phone) gives it to tests and to the start, which type it in. submitVerificationCode answers
// RESULT_COMPLETE only for that phone's last code, otherwise RESULT_ERROR with a Throwable whose message
// is the JSON {"status":468,"detail":"验证码错误"}. As in the real SDK, the registered EventHandlers are
// called on a background thread:
//   get code   -> afterEvent(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, Boolean.FALSE)
//   submit ok  -> afterEvent(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, {country=..., phone=...})
//   submit bad -> afterEvent(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, Throwable)
package cn.smssdk;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

public class SMSSDK {
    public static final int EVENT_GET_SUPPORTED_COUNTRIES = 1;
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;
    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;

    private static final List<EventHandler> handlers = new CopyOnWriteArrayList<EventHandler>();
    private static final Map<String, String> codes = new HashMap<String, String>();
    private static final Random random = new Random();

    public static void initSDK(Context context, String appKey, String appSecret) {
    }

    public static void registerEventHandler(EventHandler handler) {
        handlers.add(handler);
    }

    public static void unregisterAllEventHandler() {
        handlers.clear();
    }

    public static void getVerificationCode(String country, String phone) {
        String code = String.valueOf(1000 + random.nextInt(9000));
        synchronized (codes) {
            codes.put(phone, code);
        }
        Log.i("SMSSDK", "verification code for +" + country + " " + phone + ": " + code);
        afterEvent(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, Boolean.FALSE);
    }

    public static void submitVerificationCode(String country, String phone, String code) {
        String issued = lastCode(phone);
        if (issued != null && issued.equals(code)) {
            Map<String, Object> data = new HashMap<String, Object>();
            data.put("country", country);
            data.put("phone", phone);
            afterEvent(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, data);
        } else {
            afterEvent(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR,
                    new Throwable("{\"status\":468,\"detail\":\"验证码错误\"}"));
        }
    }

    /** Test and start hook: the last code issued for phone, or null. */
    public static String lastCode(String phone) {
        synchronized (codes) {
            return codes.get(phone);
        }
    }

    private static void afterEvent(final int event, final int result, final Object data) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (EventHandler handler : handlers) {
                    handler.afterEvent(event, result, data);
                }
            }
        }, "SMSSDK").start();
    }
}
