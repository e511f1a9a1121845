/*
 * Collects free-text feedback, shows a live character counter, and posts the text in a signed
 * request when the title bar's submit button is pressed. isSubmit prevents overlapping posts and
 * is reset on every reply, so the user can retry. The screen closes only when the server answers
 * with code 200.
 */
package com.garravex.wangwangpei.activities;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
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

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity {

    private EditText etContent;
    private TextView tvNum;
    private boolean isSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initView();
    }

    private void initView() {
        setLeftBtn("");
        setCenter("意见反馈");
        setRightBtn("提交");
        etContent = (EditText) findViewById(R.id.et_feedback_content);
        tvNum = (TextView) findViewById(R.id.tv_feedback_num);
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts raw characters, spaces included, so 15 typed characters show "15/200".
                tvNum.setText(s.length() + "/200");
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == btnRight) {
            String content = etContent.getText().toString().trim();
            // The text is trimmed first, so whitespace-only input is rejected as empty.
            if (TextUtils.isEmpty(content)) {
                MyToast.showText(activity, "请输入反馈内容", Toast.LENGTH_SHORT).show();
                return;
            }
            if (!isSubmit) {
                // The keyboard is hidden only when a request actually starts.
                Tools.hideKeyBoard(activity, etContent);
                submit(content);
            }
        }
    }

    private void submit(String content) {
        isSubmit = true;
        String time = Tools.getHttpTime();
        // MD5 of token, content, time and a fixed key concatenated in that order; the request
        // carries the same trimmed content.
        String sign = MD5.GetMD5Code(UserInfoManager.getAccesstoken() + content + time + "YOUR_SIGN_KEY");
        RetrofitManager.httpRequest(RetrofitManager.getService().postFeedback(UserInfoManager.getAccesstoken(), content, time, sign), new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                isSubmit = false;
                e.printStackTrace();
                MyToast.showText(activity, "提交失败,请重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(String s) {
                // Cleared on any reply, so a non-200 answer still allows resubmission.
                isSubmit = false;
                try {
                    JSONObject obj = new JSONObject(s);
                    // For any non-200 code, show the server's message and stay on the screen.
                    if (obj.getInt("code") != 200) {
                        MyToast.showText(activity, obj.getString("message"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    MyToast.showText(activity, "感谢您的反馈", Toast.LENGTH_SHORT).show();
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
