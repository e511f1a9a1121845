/*
 * Runs an account-claim screen: the user enters a phone number, asks for an SMS code, types that
 * code and a claim number, and on success is logged into both the app and the chat server. The
 * send-code button first calls the checkPhone service, then starts a 60-second countdown and asks
 * SMSSDK for a code; the right title button submits the typed code to SMSSDK. All SMSSDK results
 * arrive in one shared event handler, which on a verified code sends the signed claim request,
 * whose result logs into chat, saves the login and opens the main screen. One lazily created
 * loading dialog is shown and dismissed across these callbacks.
 */
package com.garravex.wangwangpei.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.easeui.utils.PreferenceManager;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.ResponseBody;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.base.BaseActivity;
import com.garravex.wangwangpei.domain.Login;
import com.garravex.wangwangpei.domain.ResponseMessage;
import com.garravex.wangwangpei.logger.Logger;
import com.garravex.wangwangpei.manager.DialogManager;
import com.garravex.wangwangpei.manager.RetrofitManager;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.util.DensityUtil;
import com.garravex.wangwangpei.util.JsonHandler;
import com.garravex.wangwangpei.util.MD5;
import com.garravex.wangwangpei.util.MyToast;
import com.garravex.wangwangpei.util.Tools;

import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RenlingActivity extends BaseActivity {
    @Bind(R.id.edt_account)
    EditText edtAccount;
    @Bind(R.id.edt_pass)
    EditText edtPass;
    @Bind(R.id.edt_renling)
    EditText edtRenling;
    @Bind(R.id.btn_login)
    Button btnLogin;
    @Bind(R.id.tv_renling_tips)
    TextView tvRenlingtips;
    private Dialog loadingDialog;
    private View activityRootView;
    private int screenHeight = 0; //屏幕高度
    /**
     * Minimum growth in pixels of the root view's bottom edge that counts as the keyboard closing;
     * set to a third of the screen height in onCreate.
     */
    private int keyHeight = 0; //软件盘弹起后所占高度
    private EventHandler eventHandler;
    private Dialog checkDialog;
    private View.OnLayoutChangeListener layoutChangeListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //调用setSoftInputMode()方法设置当前窗口如何操作软键盘，建议在activity标签中添加android:windowSoftInputMode，这样就不用每次调用的时候都写那句
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.activity_renling);
        //将状态条颜色换成白色
        if (tintManager != null) {
            tintManager.setTintColor(activity.getResources().getColor(R.color.white));
        }
        // Binding must follow setContentView so the views exist, and must come before the calls
        // below that use btnLogin and tvRenlingtips.
        ButterKnife.bind(this);

        layout_title.setBackgroundColor(getResources().getColor(R.color.white));
        findViewById(R.id.v_title_divider).setVisibility(View.GONE);

        setLeftBtn("", R.drawable.title_close, this);
        setRightBtn("认领", 0, this);
        setCenter("认领账号");
        btnLeft.setPadding(DensityUtil.dip2px(activity, 20), DensityUtil.dip2px(activity, 15), DensityUtil.dip2px(activity, 20), 0);
        // The send-code button starts unclickable; the account text watcher makes it clickable
        // once the field holds at least 11 characters.
        btnLogin.setClickable(false);
        btnLogin.setOnClickListener(this);

        tvRenlingtips.setText(Html.fromHtml(getString(R.string.renling_tips)));
        findViewById(R.id.v_title_divider).setVisibility(View.GONE);
        addTextWatcher();
        // The claim button in the title stays disabled until all three inputs reach their minimum
        // lengths.
        setRightEnable(false);

        SMSSDK.initSDK(this, "YOUR_SMSSDK_APP_KEY", "YOUR_SMSSDK_APP_SECRET");
        // One handler serves every SMSSDK request made here, telling them apart by event; its work
        // is posted to the UI thread before it touches dialogs or toasts.
        eventHandler = new EventHandler() {
            public void afterEvent(int event, final int result, final Object data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result == SMSSDK.RESULT_COMPLETE) {

                            //回调完成
                            if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                                // A verified code leads straight into the signed claim request, so
                                // the loading dialog shown on submit stays up until that request
                                // answers.
                                requesLogin();
                                //提交验证码成功
                            } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                                getLoadingDialog().dismiss();
                                MyToast.showText(activity, "验证码已经发送", Toast.LENGTH_SHORT).show();
                                //获取验证码成功
                            } else if (event == SMSSDK.EVENT_GET_SUPPORTED_COUNTRIES) {
                                getLoadingDialog().dismiss();
                                Toast.makeText(getApplicationContext(), "获取国家列表成功", Toast.LENGTH_SHORT).show();
                                //返回支持发送验证码的国家列表
                            }

                        } else {
                            // On failure, data is expected to be a Throwable whose message is a
                            // JSON object with a detail field, shown as the toast; a null message,
                            // non-JSON text or missing field is caught and only printed.
                            try {
                                getLoadingDialog().dismiss();
                                String str = ((Throwable) data).getMessage().toString();
                                JSONObject object = new JSONObject(str);
                                MyToast.showText(activity, object.getString("detail"), Toast.LENGTH_SHORT).show();

                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        };

        SMSSDK.registerEventHandler(eventHandler); //注册短信回调

        activityRootView = findViewById(R.id.layout_renling);
        screenHeight = this.getWindowManager().getDefaultDisplay().getHeight(); //获取屏幕高度
        // For example a 1920-pixel screen gives keyHeight 640, so only a jump larger than 640
        // pixels counts as the keyboard closing.
        keyHeight = screenHeight / 3;//弹起高度为屏幕高度的1/3

    }

    @Override
    protected void onResume() {
        super.onResume();
        //软键盘的监听
        layoutChangeListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right,
                                       int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

                //软键盘收起时显示按钮
                if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyHeight)) {
                    btnLogin.setVisibility(View.VISIBLE);
                }
            }
        };
        // Adding here and removing in onPause keeps a single listener attached while the activity
        // is in front; without the removal each resume would add another.
        activityRootView.addOnLayoutChangeListener(layoutChangeListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        activityRootView.removeOnLayoutChangeListener(layoutChangeListener);
    }

    //判断手机号码是否合理：以1开头的11位数字
    public static boolean checkPhoneNumber(String phoneNumber) {
        if (phoneNumber == null || phoneNumber.isEmpty()) {
            return false;
        }

        char[] chars = phoneNumber.toCharArray();
        if (chars[0] != '1' || chars.length != 11) {
            return false;
        }
        String digits = "0123456789";
        for (char c : chars) {
            if (digits.indexOf(c) < 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Counts down on the send-code button by reposting itself every 1000 ms with sec - 1.
     * setSec(60) shows 60s, then 59s and so on, and at 0 it shows the resend label and becomes
     * clickable again, so a full run takes 60 seconds.
     */
    void setSec(final int sec) {
        if (sec > 0) {
            btnLogin.setClickable(false);
            btnLogin.setText(sec + "s");
        } else {
            btnLogin.setClickable(true);
            btnLogin.setText("重发");

        }
        if (sec > 0) {
            btnLogin.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setSec(sec - 1);
                }
            }, 1000);
        }

    }

    private void checkPhoneAndSendCode() {
        if (!checkPhoneNumber(edtAccount.getText().toString())) {
            MyToast.showText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            return;
        }

        // The number goes to the checkPhone service first; any response, whatever its content,
        // starts the countdown and requests the SMS code, while a request error only shows a
        // network toast.
        RetrofitManager.getService().checkPhone(edtAccount.getText().toString()).subscribeOn(
                Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Subscriber<ResponseBody>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        MyToast.showText(activity, "网络错误，请稍后重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        setSec(60);
                        sendCode();
                    }
                });
    }

    private void sendCode() {
        // Requests the code with country code 86; the outcome arrives in eventHandler as
        // EVENT_GET_VERIFICATION_CODE or as an error.
        SMSSDK.getVerificationCode("86", edtAccount.getText().toString());
    }

    private void addTextWatcher() {
        // The send-code button is visible while the account field has focus or after the layout
        // listener sees the keyboard close; focusing the code field hides it.
        edtAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    btnLogin.setVisibility(View.VISIBLE);
                } else {
                    btnLogin.setVisibility(View.GONE);
                }
            }
        });
        edtPass.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    btnLogin.setVisibility(View.GONE);
                }
            }
        });
        edtPass.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    btnLogin.setVisibility(View.GONE);
                }
            }
        });
        edtAccount.requestFocus();
        edtAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the account field's raw length, spaces included, decides whether the
                // send-code button looks active and is clickable. The title button also needs at
                // least 4 characters in edtPass and 6 in edtRenling.
                if (edtAccount.getText() != null && edtAccount.getText().toString().length() >= 11) {
                    if (edtPass.getText() != null && edtPass.getText().toString().length() >= 4
                            && edtRenling.getText() != null && edtRenling.getText().toString().length() >= 6) {
                        setRightEnable(true);

                    } else {
                        setRightEnable(false);

                    }
                    btnLogin.setBackgroundResource(R.drawable.button_yellow_selector);
                    btnLogin.setClickable(true);
                } else {
                    btnLogin.setBackgroundResource(R.drawable.button_unable);
                    btnLogin.setClickable(false);
                    setRightEnable(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        edtPass.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The same three-field rule runs whenever edtPass changes, here with spaces
                // removed from the account first, so the title button follows every field.
                if (edtAccount.getText() != null && edtAccount.getText().toString().replace(" ", "").length() >= 11
                        && edtPass.getText() != null && edtPass.getText().toString().length() >= 4
                        && edtRenling.getText() != null && edtRenling.getText().toString().length() >= 6) {
                    setRightEnable(true);
                } else {
                    setRightEnable(false);

                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        edtRenling.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same rule when the claim number changes, since any of the three fields can be
                // the last to reach its minimum.
                if (edtAccount.getText() != null && edtAccount.getText().toString().replace(" ", "").length() >= 11
                        && edtPass.getText() != null && edtPass.getText().toString().length() >= 4
                        && edtRenling.getText() != null && edtRenling.getText().toString().length() >= 6) {
                    setRightEnable(true);

                } else {
                    setRightEnable(false);

                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Grey text with clicks off marks the title claim button disabled; black text with clicks on
     * marks it enabled.
     */
    void setRightEnable(boolean enable) {
        if (enable) {
            btnRight.setTextColor(Color.BLACK);
        } else {
            btnRight.setTextColor(Color.parseColor("#999999"));
        }
        btnRight.setClickable(enable);
    }

    /**
     * 点击事件处理接口
     *
     * @param v 被点击的view
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_left:
                finish();
                break;
            case R.id.btn_title_right:
                // The account is checked again on click with spaces removed. The error dialog is
                // created once and reused, and both its buttons only dismiss it.
                if (TextUtils.isEmpty(edtAccount.getText()) || edtAccount.getText().toString().replace(" ", "").length() < 11) {
                    if (checkDialog == null) {
                        checkDialog = DialogManager.createCommonNoTitleDialog(activity, "手机号码不正确，请重新输入", "确定", null, new DialogManager.CommonDialogClickListener() {
                            @Override
                            public void sureClick() {
                                checkDialog.dismiss();
                            }

                            @Override
                            public void cancelClick() {
                                checkDialog.dismiss();
                            }
                        });
                        checkDialog.show();
                    } else {
                        checkDialog.show();
                    }
                    return;
                }
                if (edtPass.getText() == null && edtPass.getText().toString().length() < 6) {
                    MyToast.showText(activity, "密码至少六位", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The loading dialog stays up until the SMSSDK callback or the claim request
                // dismisses it. The text of edtPass is submitted as the verification code for the
                // number in edtAccount.
                getLoadingDialog().show();
                SMSSDK.submitVerificationCode("86", edtAccount.getText().toString(), edtPass.getText().toString()); //提交验证码
                break;
            case R.id.btn_login:
                checkPhoneAndSendCode();
                break;
            case R.id.tv_forgot_pass:
                startActivity(new Intent(activity, RegisterActivity.class).putExtra("type", 5));
                break;
            case R.id.layout_renling:
                // Hides the soft keyboard from each of the three inputs in turn.
                Tools.hideKeyBoard(activity, edtAccount);
                Tools.hideKeyBoard(activity, edtPass);
                Tools.hideKeyBoard(activity, edtRenling);
                break;
        }
    }

    /**
     * Creates the loading dialog on first use and returns that same instance afterwards, so every
     * show and dismiss across the callbacks acts on one dialog.
     */
    private Dialog getLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = DialogManager.createLoadingDialog(activity, "请稍后...");
        }
        return loadingDialog;
    }

    @Override
    protected void onDestroy() {
        // Dismissing before the activity is destroyed keeps the dialog's window from outliving it;
        // clearing the field makes getLoadingDialog build a new one if it is called again.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (eventHandler != null) {
            // Unregistering keeps SMSSDK from calling back into this destroyed activity.
            SMSSDK.unregisterAllEventHandler();
        }

        super.onDestroy();
    }

    private void requesLogin() {
        Tools.hideKeyBoard(activity, edtPass);
        Logger.v("requesLogin");
        // The signature is MD5.GetMD5Code over mobile, claim number, time in seconds and a salt
        // joined as text. E.g. mobile 13800138000, number 123456 and time 1000 give the string
        // 138001380001234561000 followed by the salt.
        long time = System.currentTimeMillis() / 1000;
        String mobile = edtAccount.getText().toString();
        String num = edtRenling.getText().toString();
        String signature = MD5.GetMD5Code(mobile + num + time + "YOUR_SIGNATURE_SALT");
        RetrofitManager.httpRequest(activity, RetrofitManager.getService().claimAccount(mobile, num, time, signature), new TypeToken<Login>() {
        }, new Subscriber<Login>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Logger.v("onError");
                e.printStackTrace();
                // The error message is parsed into a ResponseMessage, whose code and message are
                // shown together in the toast.
                ResponseMessage m = JsonHandler.getRespose(e.getMessage());
                getLoadingDialog().dismiss();
                MyToast.showText(activity, m.getCode() + "   " + m.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(Login login) {
                getLoadingDialog().dismiss();
                // The chat login reports back through its own callback, so the login is saved and
                // the main screen opened without waiting for that result.
                login(activity, login);
                UserInfoManager.saveLogInfo(activity, login);
                activity.startActivity(new Intent(activity, MainActivity.class));
                finish();
            }
        });
    }

    /**
     * Logs into the chat server with the chat account carried by the login, and its callbacks post
     * to the UI thread before touching dialogs or toasts. On success the current user name is
     * stored and all groups and conversations are loaded. On error the server's text is shown, or
     * a fixed failure text when it is empty.
     */
    public void login(final Activity mActivity, final Login login) {
        EMChatManager.getInstance().login(login.getChat_account().getChat_name(), login.getChat_account().getChat_pwd(), new EMCallBack() {
            @Override
            public void onSuccess() {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PreferenceManager.getInstance().setCurrentUserName(login.getChat_account().getChat_name());
                        EMGroupManager.getInstance().loadAllGroups();
                        EMChatManager.getInstance().loadAllConversations();
                        Log.d("main", "登陆聊天服务器成功！");
                        getLoadingDialog().dismiss();
                    }
                });
            }

            @Override
            public void onProgress(int i, String s) {

            }

            @Override
            public void onError(int i, final String s) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getLoadingDialog().dismiss();
                        MyToast.showText(mActivity, TextUtils.isEmpty(s) ? "登陆聊天服务器失败！" : s, Toast.LENGTH_SHORT).show();
                    }
                });
                Log.d("main", "登陆聊天服务器失败！");
            }

        });
    }

}
