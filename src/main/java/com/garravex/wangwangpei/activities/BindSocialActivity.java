/*
 * Shows which social accounts (QQ, WeChat, Weibo) the user has bound, and lets them bind one
 * before going on to WpMatchingActivity. initData fetches the bound account values into qq, weibo
 * and wechat. If any of them is non-empty, the screen forwards at once; otherwise it shows its
 * content with the three buttons enabled. Tapping a button opens BindActivity for a result and
 * passes the current value. onActivityResult stores the returned value and checks the button,
 * while a cancelled result goes through reset to undo the tap's check. The isCheck flags record
 * which accounts are known bound, and checkBind turns on Next once any button is checked.
 */
package com.garravex.wangwangpei.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Toast;

import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.domain.BindType;
import com.garravex.wangwangpei.manager.RetrofitManager;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.util.MyToast;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

public class BindSocialActivity extends BaseWpActivity {

    /**
     * Bound account values come from the server or from BindActivity. They are null until set, and
     * an empty string when the server omits the key.
     */
    private String qq;
    private String weibo;
    private String wechat;
    /**
     * Becomes true once the matching account is known bound; reset reads these flags to decide
     * what check state to restore.
     */
    private boolean isCheckQQ = false;
    private boolean isCheckWeiBo = false;
    private boolean isCheckWeChat = false;
    private RadioButton ivQQ;
    private RadioButton ivWeiBo;
    private RadioButton ivWeixin;

    /**
     * The type of the button tapped last, so reset knows which button to restore when BindActivity
     * returns without a result.
     */
    private BindType currentType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_social);
        // The loading state stays until initData's callback calls showContent or forwards away.
        loading();
        initView();
        initData();
    }

    private void initView() {
        setCenter("绑定社交");
        btnLeft.setVisibility(View.VISIBLE);
        btnLeft.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_title_close, 0, 0, 0);
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setText("下一步");
        btnRight.setTextColor(getResources().getColor(R.color.black));
        // Next stays disabled until checkBind finds a checked button.
        btnRight.setEnabled(false);
        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);
        ivWeiBo = (RadioButton) findViewById(R.id.ivWeiBo);
        ivWeixin = (RadioButton) findViewById(R.id.ivWeixin);
        ivQQ = (RadioButton) findViewById(R.id.ivQQ);
        findViewById(R.id.tvSkip).setOnClickListener(this);
        // The bind buttons stay disabled until the account request finishes, so a tap cannot open
        // BindActivity while qq, weibo and wechat are still unset.
        ivWeiBo.setEnabled(false);
        ivQQ.setEnabled(false);
        ivWeixin.setEnabled(false);
        ivWeiBo.setOnClickListener(this);
        ivQQ.setOnClickListener(this);
        ivWeixin.setOnClickListener(this);
    }

    private void initData() {
        RetrofitManager.httpRequest(RetrofitManager.getService().getContactInfo(UserInfoManager.getAccesstoken()), new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                MyToast.showText(activity, "网络错误", Toast.LENGTH_SHORT).show();
                ivWeiBo.setEnabled(true);
                ivQQ.setEnabled(true);
                ivWeixin.setEnabled(true);
                showContent();
            }

            @Override
            public void onNext(String s) {
                try {
                    JSONObject obj = new JSONObject(s);
                    if (obj.getInt("code") != 200) {
                        MyToast.showText(activity, obj.getString("message"), Toast.LENGTH_SHORT).show();
                        // Returning here still runs the finally block, so the buttons are enabled
                        // and the screen is shown even when the server reports a non-200 code.
                        return;
                    }
                    JSONObject data = obj.getJSONObject("data");
                    // optString gives an empty string for a missing key, which the isEmpty checks
                    // below treat as not bound.
                    qq = data.optString("qq");
                    weibo = data.optString("weibo");
                    wechat = data.optString("wechat");
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    ivWeiBo.setEnabled(true);
                    ivQQ.setEnabled(true);
                    ivWeixin.setEnabled(true);
                    if (!TextUtils.isEmpty(qq)) {
                        ivQQ.setChecked(true);
                        isCheckQQ = true;
                    }
                    if (!TextUtils.isEmpty(wechat)) {
                        ivWeixin.setChecked(true);
                        isCheckWeChat = true;
                    }
                    if (!TextUtils.isEmpty(weibo)) {
                        ivWeiBo.setChecked(true);
                        isCheckWeiBo = true;
                    }
                    // Any account already bound: skip this screen
                    if (isCheckWeChat || isCheckWeiBo || isCheckQQ) {
                        startActivity(new Intent(activity, WpMatchingActivity.class));
                        finish();
                        return;
                    }
                    // This is reached only when all three flags are false.
                    checkBind();
                    showContent();
                }
            }
        });
    }

    /**
     * This only ever enables Next and turns its text green; nothing in this class disables it
     * again.
     */
    private void checkBind() {
        if (ivQQ.isChecked() || ivWeixin.isChecked() || ivWeiBo.isChecked()) {
            btnRight.setEnabled(true);
            btnRight.setTextColor(getResources().getColor(R.color.green));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivWeixin:
                currentType = BindType.weixin;
                // The request code is this BindType's ordinal, and the current value is sent as
                // "data" alongside the type.
                startActivityForResult(new Intent(activity, BindActivity.class).putExtra("data", wechat).putExtra("type", BindType.weixin), BindType.weixin.ordinal());
                break;
            case R.id.ivQQ:
                currentType = BindType.qq;
                startActivityForResult(new Intent(activity, BindActivity.class).putExtra("data", qq).putExtra("type", BindType.qq), BindType.qq.ordinal());
                break;
            case R.id.ivWeiBo:
                currentType = BindType.weibo;
                startActivityForResult(new Intent(activity, BindActivity.class).putExtra("data", weibo).putExtra("type", BindType.weibo), BindType.weibo.ordinal());
                break;
            case R.id.tvSkip:
            // Skip and Next both go on to matching and close this screen.
            case R.id.btn_title_right:
                startActivity(new Intent(this, WpMatchingActivity.class));
                finish();
                break;
            case R.id.btn_title_left:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result counts only with RESULT_OK and a non-null Intent; anything else falls to reset.
        if (resultCode == RESULT_OK && data != null) {
            String dataStr = data.getStringExtra("data");
            // Request codes 0, 1 and 2 are read as WeChat, Weibo and QQ, and the returned "data"
            // becomes the stored value for that account.
            switch (requestCode) {
                case 0:
                    isCheckWeChat = true;
                    ivWeixin.setChecked(true);
                    wechat = dataStr;
                    break;
                case 1:
                    isCheckWeiBo = true;
                    ivWeiBo.setChecked(true);
                    weibo = dataStr;
                    break;
                case 2:
                    isCheckQQ = true;
                    ivQQ.setChecked(true);
                    qq = dataStr;
                    break;
            }
            checkBind();
        } else {
            reset();
        }
    }

    /**
     * Tapping a RadioButton checks it before BindActivity opens, so this sets the last tapped
     * button back to its recorded state. For example, if the user taps QQ while qq is empty and
     * isCheckQQ is false, then backs out, QQ is unchecked again. A non-empty qq also sets
     * isCheckQQ and keeps the button checked.
     */
    private void reset() {
        if (currentType != null) {
            switch (currentType) {
                case weibo:
                    if (!TextUtils.isEmpty(weibo))
                        isCheckWeiBo = true;
                    ivWeiBo.setChecked(isCheckWeiBo);
                    break;
                case qq:
                    if (!TextUtils.isEmpty(qq))
                        isCheckQQ = true;
                    ivQQ.setChecked(isCheckQQ);
                    break;
                case weixin:
                    if (!TextUtils.isEmpty(wechat))
                        isCheckWeChat = true;
                    ivWeixin.setChecked(isCheckWeChat);
                    break;
            }
        }
    }

}
