/*
 * Runs one two-step screen for phone verification that the "type" extra steers either toward
 * registration or, for type 5, toward a password reset. Typing 11 characters enables the code
 * button; checkPhoneAndSendCode then validates the number, asks the server through checkPhone
 * whether it may proceed, and requests an SMS code through SMSSDK. SDK results come back through
 * an EventHandler that forwards them to the handler field, which updates the screen. After the
 * code is verified, registration moves on to RegisterProfileActivity. A reset instead reuses the
 * same two fields for a new password and its confirmation (isChangePassword) and sends
 * forgetPassword. loginAccount carries the phone number between these steps, and onDestroy cancels
 * the countdown and unregisters SDK handlers.
 */
package com.garravex.wangwangpei.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.squareup.okhttp.ResponseBody;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.base.BaseActivity;
import com.garravex.wangwangpei.manager.RetrofitManager;
import com.garravex.wangwangpei.util.DensityUtil;
import com.garravex.wangwangpei.util.MD5;
import com.garravex.wangwangpei.util.MyToast;
import com.garravex.wangwangpei.util.Tools;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 注册界面
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private Button btnGetCode;
    private EditText etLoginName, etCode;
    private Button btn_done;

    /**
     * Counts down the resend wait; it is non-null while running, and both the back action in
     * password mode and onDestroy cancel it.
     */
    private CountDownTimer countDownTimer;

    /**
     * Registered with SMSSDK in initView; it only repackages each SDK result for the handler
     * field.
     */
    private EventHandler eh;
    /**
     * Defaults to 4; the value 5 selects the password-reset path, and any other value is passed on
     * unchanged to RegisterProfileActivity.
     */
    private int type = 4;
    /**
     * Phone number captured when a code is requested or submitted; later used as the account for
     * forgetPassword and passed to the profile screen.
     */
    private String loginAccount;
    /**
     * True after a successful code check when type is 5; it changes etLoginName and etCode from
     * phone/code to new password/confirm, and it changes what the title and done buttons do.
     */
    private boolean isChangePassword = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isNeedTitle = false;
        // Resize mode makes the keyboard shrink the layout instead of covering the input fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.activity_register);

        initView();
    }

    private void initView() {
        findViewById(R.id.v_title_divider).setVisibility(View.GONE);
        type = getIntent().getIntExtra("type", 4);

        // These inherited fields are pointed at this layout's white title buttons so the rest of
        // the class can use btnLeft and btnRight.
        btnLeft = (Button) findViewById(R.id.btn_white_title_left);
        btnRight = (Button) findViewById(R.id.btn_white_title_right);
        btnLeft.setVisibility(View.VISIBLE);
        btnLeft.setCompoundDrawablesWithIntrinsicBounds(R.drawable.title_close, 0, 0, 0);
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setText("下一步");
        // "Next" starts disabled and grey until checkInput finds both fields filled as required.
        btnRight.setEnabled(false);
        btnRight.setTextColor(getResources().getColor(R.color.little_grey));
        btnLeft.setPadding(DensityUtil.dip2px(activity, 20), DensityUtil.dip2px(activity, 15),
                DensityUtil.dip2px(activity, 20), 0);
        btnRight.setPadding(DensityUtil.dip2px(activity, 20), DensityUtil.dip2px(activity, 15),
                DensityUtil.dip2px(activity, 20), 0);


        etLoginName = (EditText) findViewById(R.id.etLoginName);
        etCode = (EditText) findViewById(R.id.etCode);
        btnGetCode = (Button) findViewById(R.id.btnGetCode);
        btn_done = (Button) findViewById(R.id.btn_done);
        btn_done.setOnClickListener(this);
        etLoginName.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int
                    after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Length alone decides here, so "1381234567x" enables the button; the digit check
                // happens in checkPhoneNumber when the button is tapped.
                setGetCodeButtonEnable(etLoginName.getText().toString().length() == 11);
                checkInput();
            }
        });

        etCode.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int
                    after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkInput();
            }
        });

        // Starts disabled because the phone field is empty; setGetCodeButtonEnable only acts when
        // the requested state differs from the current one.
        setGetCodeButtonEnable(false);

        btnGetCode.setOnClickListener(this);
        btnRight.setOnClickListener(this);
        btnLeft.setOnClickListener(this);

        SMSSDK.initSDK(this, "YOUR_SMS_APP_KEY", "YOUR_SMS_APP_SECRET");

        // Packs event, result and data into a Message and passes it to the handler, so the UI work
        // in handleMessage runs on the thread that owns the handler rather than in the SDK
        // callback.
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
        // Registered once per screen; onDestroy removes it again.
        SMSSDK.registerEventHandler(eh);


        // The status bar tint is set to white only on API levels 19 and 20.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT
                < Build.VERSION_CODES.LOLLIPOP) {
            if (tintManager != null) {
                tintManager.setTintColor(getResources().getColor(R.color.white));
            }
        }

    }

    /**
     * In password mode both fields only need to be non-empty. Otherwise the phone must be exactly
     * 11 characters and the code non-empty, so a 10-character number keeps "Next" grey.
     */
    private void checkInput() {

        if (isChangePassword) {
            if (etLoginName.getText().toString().isEmpty() || etCode.getText().toString()
                    .isEmpty()) {
                btnRight.setEnabled(false);
                btnRight.setTextColor(getResources().getColor(R.color.little_grey));
            } else {
                btnRight.setEnabled(true);
                btnRight.setTextColor(getResources().getColor(R.color.black));
            }
        } else {
            if (etLoginName.getText().toString().length() != 11 || etCode
                    .getText().toString()
                    .isEmpty()) {
                btnRight.setEnabled(false);
                btnRight.setTextColor(getResources().getColor(R.color.little_grey));
            } else {
                btnRight.setEnabled(true);
                btnRight.setTextColor(getResources().getColor(R.color.black));
            }
        }
    }

    /**
     * Only a real change of state does anything: asking to enable an already enabled button is a
     * no-op. The Active and Negative helpers only set the enabled flag again.
     */
    private void setGetCodeButtonEnable(boolean isEnable) {
        if (btnGetCode == null)
            btnGetCode = (Button) findViewById(R.id.btnGetCode);

        if (isEnable && !btnGetCode.isEnabled()) {
            btnGetCode.setEnabled(isEnable);
            setGetCodeButtonActive();
        } else if (!isEnable && btnGetCode.isEnabled()) {
            btnGetCode.setEnabled(isEnable);
            setGetCodeButtonNegative();
        }
    }

    private void setGetCodeButtonActive() {
        btnGetCode.setEnabled(true);
    }

    private void setGetCodeButtonNegative() {
        btnGetCode.setEnabled(false);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // In phone mode this closes the screen. In password mode it goes back to the
            // phone/code step by clearing the fields, restoring hints and input types, cancelling
            // any countdown and clearing isChangePassword.
            case R.id.btn_white_title_left:
                if (!isChangePassword) {
                    finish();
                } else {
                    btnGetCode.setVisibility(View.VISIBLE);
                    etLoginName.setText("");
                    etCode.setText("");
                    etLoginName.setHint("请输入手机号码");
                    etCode.setHint("请输入验证码");
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                        setGetCodeButtonEnable(true);
                        btnGetCode.setText("获取验证码");
                    }
                    btnRight.setText("下一步");
                    btnRight.setVisibility(View.VISIBLE);
                    etLoginName.setInputType(InputType.TYPE_CLASS_PHONE);
                    etCode.setInputType(InputType.TYPE_CLASS_NUMBER);
                    isChangePassword = false;
                    btn_done.setEnabled(true);
                }
                break;
            case R.id.btn_white_title_right:
                // The right title button submits the code only in phone mode; it is hidden in
                // password mode.
                if (!isChangePassword) {
                    checkCode();
                }
                break;
            // In phone mode this does the same code submission; in password mode it validates and
            // submits the new password.
            case R.id.btn_done:
                if (!isChangePassword) {
                    checkCode();
                } else {
                    String newPwd = etLoginName.getText().toString();
                    String comfirmPwd = etCode.getText().toString();
                    // Checks run in order and the first failure shows a toast and stops: "abc12"
                    // fails on length 5 before the match with the confirmation is checked.
                    if (newPwd.length() < 6) {
                        MyToast.showText(activity, "新密码不能少于6位", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (newPwd.length() > 16) {
                        MyToast.showText(activity, "新密码不能大于16位", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (!newPwd.equals(comfirmPwd)) {
                        MyToast.showText(activity, "新密码与确认密码不一致", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The same time string goes both into the MD5 signature and into the request,
                    // together with loginAccount and the new password. The signature covers
                    // account, password, time and a fixed suffix concatenated in that order.
                    String time = Tools.getHttpTime();
                    String sign = MD5.GetMD5Code(loginAccount + newPwd + time + "YOUR_SIGN_SECRET");

                    RetrofitManager.httpRequest(RetrofitManager.getService().forgetPassword(newPwd, loginAccount,
                            time, sign), new Subscriber<String>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            MyToast.showText(activity, "修改密码失败", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onNext(String s) {
                            try {
                                JSONObject object = new JSONObject(s);
                                // Code 200 shows a success toast and closes the screen; other
                                // codes show the server's message; an unparsable reply is only
                                // logged.
                                if (object.getInt("code") != 200) {
                                    MyToast.showText(activity, object.getString("message"), Toast.LENGTH_SHORT)
                                            .show();
                                } else {
                                    MyToast.showText(RegisterActivity.this.activity, "修改密码成功", Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                break;
            case R.id.btnGetCode:
                checkPhoneAndSendCode();
                break;
        }
    }

    /**
     * Stores the phone number and submits the typed code with country code "86"; the outcome
     * arrives later in the handler as EVENT_SUBMIT_VERIFICATION_CODE.
     */
    private void checkCode() {
        loginAccount = etLoginName.getText().toString();
        SMSSDK.submitVerificationCode("86", loginAccount, etCode.getText().toString());
    }

    /**
     * Created without a Looper argument, so it is bound to the thread that builds the activity,
     * and all view updates below run there.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            int event = msg.arg1;
            int result = msg.arg2;
            Object data = msg.obj;
            // Any result other than RESULT_COMPLETE falls to the error branch at the end, whatever
            // the event.
            if (result == SMSSDK.RESULT_COMPLETE) {
                //回调完成
                if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                    // Registration path: opens the profile screen with the phone number, the type
                    // and third-party login extras copied unchanged from this Intent (null when
                    // absent). This activity stays open underneath.
                    if (type != 5) {
                        startActivity(new Intent(activity, RegisterProfileActivity.class)
                                .putExtra("loginAccount", loginAccount).putExtra("type",
                                        type).putExtra("oauth_token",
                                        getIntent().getStringExtra("oauth_token"))
                                .putExtra("type_uid", getIntent().getStringExtra("type_uid"))
                                .putExtra("avtarImage", getIntent().getStringExtra("avtarImage"))
                                .putExtra("loginName", getIntent().getStringExtra("loginName")));
                    } else {
                        // Password-reset path: the same two fields become password inputs, and the
                        // done button replaces "Next".
                        btnGetCode.setVisibility(View.GONE);
                        btnLeft.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        btnLeft.setText("上一步");
                        isChangePassword = true;
                        etLoginName.setText("");
                        etCode.setText("");
                        etLoginName.setHint("新密码(6-16)");
                        etCode.setHint("再次输入新密码");
                        etLoginName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        etCode.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

                        etLoginName.setFocusable(true);
                        etLoginName.requestFocus();

                        btnRight.setVisibility(View.GONE);
                        btn_done.setVisibility(View.VISIBLE);

                        // In password mode Done stays disabled while the confirmation has fewer
                        // than 6 characters; once back in phone mode this watcher always enables
                        // Done.
                        etCode.addTextChangedListener(new TextWatcher() {

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                if (isChangePassword && (TextUtils.isEmpty(s) || s.length() < 6)) {
                                    btn_done.setEnabled(false);
                                } else {
                                    btn_done.setEnabled(true);
                                }
                            }

                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int
                                    after) {

                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                            }
                        });
                    }
                }
                else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                    // The code was sent: the button is locked and a 30-second countdown with one
                    // tick per second starts.
                    setGetCodeButtonEnable(false);
                    setGetCodeButtonNegative();
                    MyToast.showText(activity, "验证码已经发送", Toast.LENGTH_SHORT).show();
                    countDownTimer = new CountDownTimer(30 * 1000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // The remaining whole seconds are shown with two digits, so 9500 ms
                            // left gives "09S" and 25000 ms gives "25S".
                            btnGetCode.setText((millisUntilFinished / 1000 < 10 ? "0" +
                                    millisUntilFinished / 1000 : "" + millisUntilFinished / 1000)
                                    + "S");
                        }

                        @Override
                        public void onFinish() {
                            // When the countdown ends, the button is re-enabled with resend text.
                            btnGetCode.setText("重发");
                            btnGetCode.setEnabled(true);
                            setGetCodeButtonEnable(true);
                        }
                    }.start();
                } else if (event == SMSSDK.EVENT_GET_SUPPORTED_COUNTRIES) {
                    Toast.makeText(getApplicationContext(), "获取国家列表成功",
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                // The failure data is read as a Throwable whose message is JSON with a "detail"
                // field. A ClassCastException or parse error is only logged, and the code button
                // is re-enabled either way.
                try {
                    JSONObject object = new JSONObject(((Throwable) data).getMessage()
                            .toString());
                    MyToast.showText(activity, object.getString("detail"), Toast.LENGTH_SHORT).show();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                setGetCodeButtonEnable(true);
                setGetCodeButtonActive();
            }
        }
    };


    /**
     * Returns true only for an 11-character string that starts with '1' and contains only ASCII
     * digits; null or empty gives false.
     */
    public static boolean checkPhoneNumber(String mobile) {
        if (mobile == null || mobile.isEmpty()) return false;
        else if ('1' != mobile.toCharArray()[0] || mobile.toCharArray().length != 11)
            return false;
        else {
            String num = "0123456789";
            boolean isOK = false;
            char[] ch = mobile.toCharArray();
            //进行筛选，如有非数字字符串，返回false
            for (char aCh : ch) {
                // isOK becomes true when a character matches none of '0' to '9': the j == 9 check
                // runs only after '9' also failed to match. For "1381234567a", the 'a' reaches j
                // == 9, so the method returns false.
                for (int j = 0; j <= 9; j++) {
                    if (num.charAt(j) == aCh) {
                        break;
                    }
                    if (j == 9) {
                        isOK = true;
                        break;
                    }
                }
            }
            return !isOK;
        }
    }

    /**
     * Locks the code button and asks the server about the number on an IO thread, with results on
     * the main thread. Every failure path (network error, rejected number, bad reply) re-enables
     * the button.
     */
    private void checkPhoneAndSendCode() {
        if (!checkPhoneNumber(etLoginName.getText().toString())) {
            MyToast.showText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
        } else {
            btnGetCode.setEnabled(false);
            setGetCodeButtonNegative();
            loginAccount = etLoginName.getText().toString();
            RetrofitManager.getService().checkPhone(etLoginName.getText().toString())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers
                            .mainThread()).subscribe(new Subscriber<ResponseBody>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                    MyToast.showText(activity, "网络错误，请重试", Toast.LENGTH_SHORT).show();
                    btnGetCode.setEnabled(true);
                    setGetCodeButtonActive();
                }

                @Override
                public void onNext(ResponseBody responseBody) {
                    try {
                        // Reading the body or parsing the JSON can throw; the catch below logs it
                        // and re-enables the button.
                        JSONObject object = new JSONObject(responseBody.string());

                        // Without type 5, the SMS is sent only on code 200. With type 5, only code
                        // 432 leads to sendCode; code 200 shows a "number not registered" toast,
                        // and any other code shows the server's message.
                        if (object.getInt("code") != 200 && type != 5) {
                            MyToast.showText(activity, object.getString("message"), Toast
                                    .LENGTH_SHORT).show();
                            btnGetCode.setEnabled(true);
                            setGetCodeButtonActive();
                        } else {
                            if (type == 5 && object.getInt("code") !=
                                    432) {
                                if (object.getInt("code") == 200) {
                                    MyToast.showText(activity, "手机号未注册",
                                            Toast
                                                    .LENGTH_SHORT).show();
                                } else {
                                    MyToast.showText(activity, object.getString("message")
                                            , Toast
                                                    .LENGTH_SHORT).show();
                                }
                                btnGetCode.setEnabled(true);
                                setGetCodeButtonActive();
                            } else {
                                sendCode();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        btnGetCode.setEnabled(true);
                        setGetCodeButtonActive();
                    }
                }
            });
        }
    }

    /**
     * Reads the phone field again instead of loginAccount; the SDK answer arrives in the handler
     * as EVENT_GET_VERIFICATION_CODE.
     */
    private void sendCode() {
        SMSSDK.getVerificationCode("86", etLoginName.getText().toString());
    }

    /**
     * Cancelling the timer stops onTick from touching views after destruction;
     * unregisterAllEventHandler removes every handler registered with SMSSDK, not only eh.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (eh != null) {
            SMSSDK.unregisterAllEventHandler();
        }
    }

}
