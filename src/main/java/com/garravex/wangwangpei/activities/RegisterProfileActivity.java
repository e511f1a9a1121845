/*
 * Collects the last sign-up details (nickname, age, gender and, for phone sign-up, a password),
 * sends them in a signed register request, and on success logs into the chat server, stores the
 * login and opens MainActivity. onCreate calls initView, onClick validates the input, and register
 * builds and sends the request; the success callback of register calls login and saveLogInfo. The
 * loading dialog is built on first use and shared by every step: register shows it, and the
 * register error, chat login success and chat login failure paths each dismiss it. The "type"
 * extra decides which credentials are sent: 4 sends the account and the typed password, any other
 * value sends the oauth_token and type_uid extras.
 */
package com.garravex.wangwangpei.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.easeui.utils.PreferenceManager;
import com.google.gson.reflect.TypeToken;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.base.BaseActivity;
import com.garravex.wangwangpei.domain.Login;
import com.garravex.wangwangpei.manager.DialogManager;
import com.garravex.wangwangpei.manager.GlideManager;
import com.garravex.wangwangpei.manager.RetrofitManager;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.util.JsonHandler;
import com.garravex.wangwangpei.util.MD5;
import com.garravex.wangwangpei.util.MyToast;
import com.garravex.wangwangpei.util.Tools;

import rx.Subscriber;

/**
 * 注册 完善资料
 */
public class RegisterProfileActivity extends BaseActivity {

    private ImageView ivAvatar;
    private EditText edtName, edtAge, edtPass;
    private RadioButton rbMale, rbFemale;
    private Button btnDone;

    /**
     * Account passed in by the previous screen; it is sent unchanged and is the first part of the
     * signed text.
     */
    private String loginAccount;
    /**
     * Sign-up kind from the intent, 4 (phone sign-up) when the extra is absent; it controls
     * password visibility, password validation and which credentials register sends.
     */
    private int type;
    /**
     * Avatar URL from the intent; it is drawn only when non-empty, but it is passed to the
     * register call in every case, even when null.
     */
    private String avtarImage;
    /**
     * Built on first use by getLoadingDialog and cleared in onDestroy.
     */
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_profile);
        initView();
    }

    private void initView() {
        setLeftBtn("");
        setCenter("完善资料");
        loginAccount = getIntent().getStringExtra("loginAccount");
        type = getIntent().getIntExtra("type", 4);
        avtarImage = getIntent().getStringExtra("avtarImage");

        ivAvatar = (ImageView) findViewById(R.id.iv_register_profile_avatar);
        edtName = (EditText) findViewById(R.id.edt_register_profile_name);
        edtAge = (EditText) findViewById(R.id.edt_register_profile_age);
        edtPass = (EditText) findViewById(R.id.edt_register_profile_pass);
        rbMale = (RadioButton) findViewById(R.id.rb_register_profile_male);
        rbFemale = (RadioButton) findViewById(R.id.rb_register_profile_female);
        btnDone = (Button) findViewById(R.id.btn_register_profile_done);
        btnDone.setOnClickListener(this);

        if (!TextUtils.isEmpty(avtarImage)) {
            GlideManager.glideIntoCircleImageView(activity, avtarImage, ivAvatar);
        }
        // A prefilled nickname from the intent is placed with the cursor at its end so the user
        // can keep typing.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("loginName"))) {
            edtName.setText(getIntent().getStringExtra("loginName"));
            edtName.setSelection(edtName.getText().length());
        }
        // 手机号注册需要设置登录密码
        if (type == 4) {
            edtPass.setVisibility(View.VISIBLE);
        } else {
            edtPass.setVisibility(View.GONE);
        }
        // The preselected button follows the stored gender: 1 checks female and any other value
        // checks male, so one button is always checked when onClick maps it to 1 or 0.
        if (UserInfoManager.getGender() == 1) {
            rbFemale.setChecked(true);
        } else {
            rbMale.setChecked(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_register_profile_done:
                // The nickname is trimmed before the length check, so "  ab  " counts as 2
                // characters; 0 characters or more than 16 are rejected.
                String name = edtName.getText().toString().trim();
                if (TextUtils.isEmpty(name) || name.length() > 16) {
                    MyToast.showText(activity, "昵称只能1-16个字组成", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(edtAge.getText().toString())) {
                    MyToast.showText(activity, "请输入年龄", Toast.LENGTH_SHORT).show();
                    return;
                }
                int age = Integer.valueOf(edtAge.getText().toString());
                // Both age limits are inclusive: 18 and 99 pass, 17 and 100 are rejected.
                if (age < 18 || age > 99) {
                    MyToast.showText(activity, "年龄需在18-99岁之间", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only phone sign-up (type 4) needs a password, and the untrimmed length must be 6
                // to 16.
                if (type == 4 && (edtPass.getText().toString().length() < 6 || edtPass.getText().toString().length() > 16)) {
                    MyToast.showText(activity, "密码为6-16位", Toast.LENGTH_SHORT).show();
                    return;
                }
                Tools.hideKeyBoard(activity, edtName);
                // Gender is sent as 1 for female and 0 for male.
                register(name, rbFemale.isChecked() ? 1 : 0, age);
                break;
        }
    }

    /**
     * 注册请求，手机号注册时oauth_token为密码、type_uid为手机号（与login5一致）
     */
    private void register(String name, int gender, int age) {
        // Shown before the request; a register failure dismisses it here, and on success it stays
        // up until a chat login callback dismisses it.
        getLoadingDialog().show();
        String oauth_token;
        String type_uid;
        if (type == 4) {
            oauth_token = edtPass.getText().toString();
            type_uid = loginAccount;
        } else {
            oauth_token = getIntent().getStringExtra("oauth_token");
            type_uid = getIntent().getStringExtra("type_uid");
        }
        String time = Tools.getHttpTime();
        // The signature is the MD5 of account, type, type_uid, time and a fixed key, joined with
        // no separator; for account "a", type 4, type_uid "a" and time "100" the hashed text
        // starts "a4a100". The same time value must go with the request.
        String sign = MD5.GetMD5Code(loginAccount + type + type_uid + time + "YOUR_SIGN_KEY");
        RetrofitManager.httpRequest(activity, RetrofitManager.getService().register(loginAccount, type, oauth_token, type_uid,
                name, gender, age, avtarImage, time, sign), new TypeToken<Login>() {
        }, new Subscriber<Login>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                getLoadingDialog().dismiss();
                // JsonHandler pulls the message out of the exception text for the toast; the user
                // stays on this screen and can try again.
                MyToast.showText(activity, JsonHandler.getResposeMessage(e.getMessage()), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(Login t) {
                // 聊天服务器
                login(activity, t);
                // 保存登录信息
                UserInfoManager.saveLogInfo(activity, t);
                // CLEAR_TOP drops screens above an existing MainActivity in the task, and finish
                // closes this one, so back does not return to sign-up.
                activity.startActivity(new Intent(activity, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
            }
        });
    }

    /**
     * 登录到聊天服务器
     */
    public void login(final Activity mActivity, final Login login) {
        // Chat credentials come from the register response; each callback posts its UI work to the
        // main thread with runOnUiThread before touching the dialog or toasts.
        EMChatManager.getInstance().login(login.getChat_account().getChat_name(), login.getChat_account().getChat_pwd(), new EMCallBack() {
            @Override
            public void onSuccess() {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On success the chat user name is stored and groups and conversations are
                        // loaded before the dialog goes away.
                        PreferenceManager.getInstance().setCurrentUserName(login.getChat_account().getChat_name());
                        EMGroupManager.getInstance().loadAllGroups();
                        EMChatManager.getInstance().loadAllConversations();
                        Log.d("main", "登陆聊天服务器成功！");
                        getLoadingDialog().dismiss();
                    }
                });
            }

            @Override
            public void onError(int code, final String message) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getLoadingDialog().dismiss();
                        // Shows the server's message when one is given, and a generic failure text
                        // otherwise.
                        MyToast.showText(mActivity, TextUtils.isEmpty(message) ? "登陆聊天服务器失败！" : message, Toast.LENGTH_SHORT).show();
                    }
                });
                Log.d("main", "登陆聊天服务器失败！");
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
    }

    private Dialog getLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = DialogManager.createLoadingDialog(activity, "请稍后...");
        }
        return loadingDialog;
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog window from outliving the activity; setting it to null
        // means a later getLoadingDialog call builds a new one.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        super.onDestroy();
    }
}
