// Stand-in for the Alipay SDK's PayTask, a billing stand-in with no Alipay behind it: every payment
// answers unpaid, with the result string of a payment the user cancelled,
//   resultStatus={6001};memo={用户取消};result={}
// (the format the app's PayResult parses). Only tests may switch it to paid with setPaid(true); then pay
// answers resultStatus={9000};memo={};result={<the order string>&success="true"}.
// checkAccountIfExist answers false: this device has no Alipay account signed in.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static volatile boolean paid;

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo) {
        if (paid) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        }
        return "resultStatus={6001};memo={用户取消};result={}";
    }

    public boolean checkAccountIfExist() {
        return false;
    }

    /** Test hook: true makes pay() answer paid (9000), false (the default) cancelled (6001). */
    public static void setPaid(boolean paid) {
        PayTask.paid = paid;
    }
}
