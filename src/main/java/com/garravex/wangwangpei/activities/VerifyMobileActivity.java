/*
 * Runs an SMS code check for a phone number, then either adds a bank card or changes the account's
 * phone number. The "type" extra chooses the mode: VERIFIY_MOBILE uses the stored mobile and the
 * card extras from the previous screen, and CHANGE_MOBILE sends the code to a new number typed in
 * the field. SMSSDK results arrive in an EventHandler, which posts them as Messages to handler;
 * handler then drives the shared flags isCheck and isSending and the resend countdown. The normal
 * order is: get a code, tap "完成" to submit it, and on success handler sets isCheck and calls
 * sumbit. After that, later taps submit directly without another check.
 */
package com.garravex.wangwangpei.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.base.BaseActivity;
import com.garravex.wangwangpei.manager.RetrofitManager;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.util.MD5;
import com.garravex.wangwangpei.util.MyLog;
import com.garravex.wangwangpei.util.MyToast;
import com.garravex.wangwangpei.util.Tools;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

public class VerifyMobileActivity extends BaseActivity {

    /**
     * Values for the "type" extra; the previous screen passes VERIFIY_MOBILE along with the card
     * data.
     */
    public static final int VERIFIY_MOBILE = 1;
    public static final int CHANGE_MOBILE = 2;

    private EditText etLoginName, etCode;
    private Button btnGetCode;
    /**
     * The number the SMS code is sent to and checked against; in CHANGE_MOBILE it is replaced by
     * the field text when a code is requested.
     */
    private String loginAccount = "";
    private int type = -1;
    private EventHandler eh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Resizes the layout when the soft keyboard opens, so the code field and buttons stay
        // visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_mobile);
        hideDivider();
        // initView must run first because it reads type and finds the views that initData fills;
        // with type -1 neither switch case in initData runs.
        initView();
        initData();
    }


    private void initData() {
        loginAccount = UserInfoManager.getUserInfo(activity).getMobile();
        switch (type) {
            case VERIFIY_MOBILE:
                // Shows only a masked number, for example "138****5678", and locks the field,
                // while loginAccount keeps the full number used for the SMS calls.
                if (!loginAccount.isEmpty()) {
                    String temp = loginAccount.substring(0, 3);
                    temp += "****";
                    temp += loginAccount.substring(7);
                    etLoginName.setText(temp);
                    etLoginName.setEnabled(false);
                    setCenter("验证手机号");
                }
                break;
            case CHANGE_MOBILE:
                setCenter("更换手机");
                // In change mode the field is editable and starts with the current number; the row
                // with id layout_china is hidden.
                findViewById(R.id.layout_china).setVisibility(View.GONE);
                etLoginName.setText(loginAccount);
                etLoginName.setHint("输入新手机号");
                ((TextView) findViewById(R.id.tvMobile)).setText("当前绑定的手机号:" + loginAccount);
                break;
        }


    }

    private void initView() {
        type = getIntent().getIntExtra("type", -1);
        if (type == -1) {
            finish();
        } else {
            setLeftBtn("");
            // The "完成" title button stays disabled and grey until checkInput finds both fields
            // filled.
            btnRight.setVisibility(View.VISIBLE);
            btnRight.setText("完成");
            btnRight.setEnabled(false);
            btnRight.setTextColor(getResources().getColor(R.color.grey));
            etLoginName = (EditText) findViewById(R.id.etLoginName);
            etCode = (EditText) findViewById(R.id.etCode);
            btnGetCode = (Button) findViewById(R.id.btnGetCode);
            etLoginName.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Once the field holds 11 characters that differ from loginAccount, a previous
                    // successful check no longer applies, so isCheck is reset and the new number
                    // must be verified again.
                    if (etLoginName.getText().length() == 11 && loginAccount != null) {
                        if (!etLoginName.getText().toString().equals(loginAccount)) {
                            isCheck = false;
                        }
                    }

                    // Get-code stays disabled while a countdown runs (isSending) or while the
                    // number field is empty.
                    setGetCodeButtonEnable(!isSending && !etLoginName.getText().toString().isEmpty());
                    checkInput();
                }
            });
            etCode.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    checkInput();
                }
            });
            setGetCodeButtonEnable(false);
            btnGetCode.setOnClickListener(this);
            btnRight.setOnClickListener(this);
            btnLeft.setOnClickListener(this);
            SMSSDK.initSDK(this, "YOUR_SMSSDK_APP_KEY", "YOUR_SMSSDK_APP_SECRET");
            // SMSSDK results are packed into a Message (arg1 event, arg2 result, obj data) and
            // handed to handler, which was created on the main thread, so the UI updates happen
            // there.
            eh = new EventHandler() {
                @Override
                public void afterEvent(int event, int result, Object data) {
                    Message msg = new Message();
                    msg.arg1 = event;
                    msg.arg2 = result;
                    msg.obj = data;
                    handler.sendMessage(msg);
                }
            };
            SMSSDK.registerEventHandler(eh);
        }
    }

    private void sendCode() {
        // Requests a code for loginAccount with country code "86".
        SMSSDK.getVerificationCode("86", loginAccount);
    }

    private CountDownTimer countDownTimer;

    /**
     * Enables "完成" only when both the number and the code fields are non-empty; it does not check
     * their format.
     */
    private void checkInput() {
        if (etLoginName.getText().toString().isEmpty() || etCode.getText().toString().isEmpty()) {
            btnRight.setEnabled(false);
            btnRight.setTextColor(getResources().getColor(R.color.grey));
        } else {
            btnRight.setEnabled(true);
            btnRight.setTextColor(getResources().getColor(R.color.black));
        }

    }


    /**
     * isCheck is true after the server accepted the code for the current number; isSending is true
     * while the 30-second resend countdown runs.
     */
    private boolean isCheck = false, isSending = false;

    /**
     * Dispatches on type to the request that follows a successful check; other type values do
     * nothing.
     */
    private void sumbit() {
        switch (type) {
            case VERIFIY_MOBILE:
                addCard();
                break;
            case CHANGE_MOBILE:
                changePhone();
                break;
        }
    }

    private void changePhone() {
        // loginAccount here is the new number set by send(); it must differ from the stored
        // mobile, otherwise no request is sent.
        if (loginAccount.equals(UserInfoManager.getUserInfo(activity).getMobile())) {
            MyToast.showText(activity, "不能与原手机号一致", Toast.LENGTH_SHORT).show();
        } else {
            String time = Tools.getHttpTime();
            // The signature is the MD5 of the access token, the new number, the old number, the
            // time and the secret, concatenated in that order.
            String sign = MD5.GetMD5Code(
                    UserInfoManager.getAccesstoken() +
                            loginAccount +
                            UserInfoManager.getUserInfo(activity).getMobile() +
                            time + "YOUR_SIGN_SECRET"
            );
            RetrofitManager.httpRequest(
                    RetrofitManager.getService().changeMoblie(
                            UserInfoManager.getAccesstoken(),
                            loginAccount,
                            UserInfoManager.getUserInfo(activity).getMobile(),
                            time,
                            sign

                    ), new Subscriber<String>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onNext(String s) {
                            try {
                                JSONObject obj = new JSONObject(s);
                                if (obj.getInt("code") != 200) {
                                    MyToast.showText(activity, obj.getString("message"), Toast.LENGTH_SHORT).show();
                                } else {
                                    // On code 200 the stored mobile is updated before finishing,
                                    // so screens that read UserInfoManager later show the new
                                    // number.
                                    UserInfoManager.updateMoblie(loginAccount);
                                    MyToast.showText(activity, "修改成功", Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
            );
        }
    }


    private void addCard() {
        // The timestamp is in seconds, and the same value goes into both the signature and the
        // request.
        long time = System.currentTimeMillis() / 1000;
        // Only the token, card number, ID number, time and secret are signed; the name and bank
        // name are sent unsigned.
        String signature = MD5.GetMD5Code(
                UserInfoManager.getAccesstoken() +
                        getIntent().getStringExtra("cardNum") +
                        getIntent().getStringExtra("idNum") +
                        time +
                        "YOUR_SIGN_SECRET"
        );
        RetrofitManager.httpRequest(
                RetrofitManager.getService().addCard(
                        UserInfoManager.getAccesstoken(),
                        getIntent().getStringExtra("cardNum"),
                        getIntent().getStringExtra("idNum"),
                        getIntent().getStringExtra("name"),
                        getIntent().getStringExtra("bankname"),
                        time,
                        signature
                ),
                new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(String s) {
                        MyLog.v("s", s);
                        try {
                            JSONObject obj = new JSONObject(s);
                            if (obj.getInt("code") != 200) {
                                MyToast.showText(activity, obj.getString("message"), Toast.LENGTH_SHORT).show();
                            } else {
                                // FLAG_ACTIVITY_CLEAR_TOP returns to an existing
                                // MyBandCardActivity in the task and closes the activities above
                                // it, including this verification flow.
                                startActivity(new Intent(activity, MyBandCardActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
        );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops onTick and onFinish from touching the button after the
        // activity is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (eh != null)
            SMSSDK.unregisterAllEventHandler();
    }


    /**
     * Changes the button only when the requested state differs from the current one, so the
     * background is reset only on a real change; the view is found again if the field is still
     * null.
     */
    private void setGetCodeButtonEnable(boolean isEnable) {
        if (btnGetCode == null) {
            btnGetCode = (Button) findViewById(R.id.btnGetCode);
        }
        if (isEnable && !btnGetCode.isEnabled()) {
            btnGetCode.setEnabled(isEnable);
            setGetCodeButtonActive();
        } else if (!isEnable && btnGetCode.isEnabled()) {
            btnGetCode.setEnabled(isEnable);
            setGetCodeButtonNegative();
        }
    }


    private void setGetCodeButtonActive() {
        btnGetCode.setBackgroundResource(R.drawable.button_yellow_selector);
    }

    private void setGetCodeButtonNegative() {
        btnGetCode.setBackgroundResource(R.drawable.button_unable);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnGetCode:
                send();
                break;
            // Before a successful check, tapping submits the code and sumbit runs later from
            // handler; once isCheck is true, the tap submits directly.
            case R.id.btn_title_right:
                if (isCheck) {
                    sumbit();
                } else {
                    checkCode();
                }
                break;
            case R.id.btn_title_left:
                finish();
                break;
        }
    }

    private void checkCode() {
        SMSSDK.submitVerificationCode("86", loginAccount, etCode.getText().toString());
    }

    private void send() {
        // The button is disabled at once so repeated taps can't send more requests while the first
        // is pending.
        btnGetCode.setEnabled(false);
        setGetCodeButtonNegative();
        switch (type) {
            case VERIFIY_MOBILE:
                sendCode();
                break;
            case CHANGE_MOBILE:
                // In change mode the code goes to the number typed now, and the same value is
                // later sent by changePhone as the new number.
                loginAccount = etLoginName.getText().toString();
                sendCode();
                break;
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int event = msg.arg1;
            int result = msg.arg2;
            Object data = msg.obj;

            // A complete code submission sets isCheck and continues straight into the card or
            // phone request.
            if (result == SMSSDK.RESULT_COMPLETE) {
                if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                    isCheck = true;
                    sumbit();
                } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                    // A successful send keeps the button disabled and sets isSending, which stops
                    // the number watcher from enabling it again during the countdown.
                    setGetCodeButtonEnable(false);
                    MyToast.showText(activity, "验证码已经发送", Toast.LENGTH_SHORT).show();
                    isSending = true;

                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    // Counts down 30 seconds in 1-second ticks, and any earlier countdown is
                    // cancelled first so only one timer updates the button.
                    countDownTimer = new CountDownTimer(30000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Pads seconds below ten with a leading zero: 8400 ms left gives 8 and
                            // shows "08S", while 25000 ms shows "25S".
                            btnGetCode.setText(millisUntilFinished / 1000 < 10 ? "0" +
                                    millisUntilFinished / 1000 + "S" : millisUntilFinished / 1000 + "S");
                        }

                        @Override
                        public void onFinish() {
                            btnGetCode.setText("重发");
                            btnGetCode.setBackgroundResource(R.drawable.button_yellow_selector);
                            // When the countdown ends, the button shows "重发" and isSending is
                            // cleared so the watcher can control it again.
                            btnGetCode.setEnabled(true);
                            isSending = false;

                        }
                    }.start();

                } else if (event == SMSSDK.EVENT_GET_SUPPORTED_COUNTRIES) {
                    Toast.makeText(getApplicationContext(), "获取国家列表成功", Toast.LENGTH_SHORT).show();
                }
            } else {
                ((Throwable) data).printStackTrace();
                MyToast.showText(activity, "验证码获取错误", Toast.LENGTH_SHORT).show();
                // On a failed event the button is re-enabled for "重发" only if no countdown is
                // running; otherwise the timer re-enables it at the end.
                if (!isSending) {
                    btnGetCode.setText("重发");
                    btnGetCode.setBackgroundResource(R.drawable.button_yellow_selector);
                    btnGetCode.setEnabled(true);
                }
            }

        }
    };
}
