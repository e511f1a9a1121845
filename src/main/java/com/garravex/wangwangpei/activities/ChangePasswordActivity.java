/*
 * Lets a signed-in user change their password. On Save, the three fields are checked locally, the
 * keyboard is hidden, and a signed resetPassword request is sent with the access token. The screen
 * closes only when the server answers with code 200. Otherwise the server's message or a network
 * error is shown, and the fields stay filled for another try.
 */
package com.garravex.wangwangpei.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.base.BaseActivity;
import com.garravex.wangwangpei.manager.RetrofitManager;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.util.MD5;
import com.garravex.wangwangpei.util.MyToast;
import com.garravex.wangwangpei.util.Tools;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

public class ChangePasswordActivity extends BaseActivity {

    private EditText etOld;
    private EditText etNew;
    private EditText etComfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        initView();
    }

    private void initView() {
        setLeftBtn("");
        setCenter("修改密码");
        etOld = (EditText) findViewById(R.id.etOld);
        etNew = (EditText) findViewById(R.id.etNew);
        etComfirm = (EditText) findViewById(R.id.etComfirm);
        findViewById(R.id.btnSave).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSave:
                // The checks run in a fixed order and stop at the first failure, so only one
                // message shows. For example, a 5-character new password with an empty confirm
                // field reports the empty confirm field first.
                if (etOld.getText().toString().isEmpty()){
                    MyToast.showText(activity, "旧密码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (etNew.getText().toString().isEmpty()){
                    MyToast.showText(activity, "新密码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (etComfirm.getText().toString().isEmpty()){
                    MyToast.showText(activity, "确认密码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Length is counted in chars: 6 passes and 5 fails.
                if (etNew.getText().toString().length()<6){
                    MyToast.showText(activity, "新密码不能小于6位", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (etOld.getText().toString().length()<6){
                    MyToast.showText(activity, "旧密码不能小于6位", Toast.LENGTH_SHORT).show();
                    return;
                }
                // This is an exact comparison with no trimming, so a trailing space in one field
                // fails it.
                if (!etComfirm.getText().toString().equals(etNew.getText().toString())){
                    MyToast.showText(activity, "新密码与确认密码不一致", Toast.LENGTH_SHORT).show();
                    return;
                }
                Tools.hideKeyBoard(activity,etOld);
                change();
                break;
        }
    }

    private void change() {
        // The time string is sent with the request and is also part of the signed text, so both
        // must come from this single call.
        String time = Tools.getHttpTime();
        // The sign is the MD5 of the token, the confirm field (equal to the new password after
        // validation), the old password, the time and a fixed key, joined in that order with no
        // separators.
        String sign = MD5.GetMD5Code(UserInfoManager.getAccesstoken()+ etComfirm.getText().toString()+etOld.getText().toString()+time+ "YOUR_SIGN_KEY");
        RetrofitManager.httpRequest(RetrofitManager.getService().resetPassword(UserInfoManager.getAccesstoken(),etOld.getText().toString(), etComfirm.getText().toString(),time,sign), new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                // On a network failure the screen stays open with the typed values kept.
                MyToast.showText(activity, "修改失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(String s) {
                try {
                    JSONObject obj = new JSONObject(s);
                    // A non-200 code shows the server's message and leaves the screen open.
                    if (obj.getInt("code")!=200){
                        MyToast.showText(activity, obj.getString("message"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    MyToast.showText(activity, "修改成功", Toast.LENGTH_SHORT).show();
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
