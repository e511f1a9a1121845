// Stand-in for the Alipay SDK's PayTask, a billing stand-in with no Alipay behind it: every payment
// answers unpaid, always, with the result string of a payment the user cancelled,
//   resultStatus={6001};memo={用户取消};result={}
// (the format the app's PayResult parses).
// checkAccountIfExist answers false: this device has no Alipay account signed in.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo) {
        return "resultStatus={6001};memo={用户取消};result={}";
    }

    public boolean checkAccountIfExist() {
        return false;
    }
}
