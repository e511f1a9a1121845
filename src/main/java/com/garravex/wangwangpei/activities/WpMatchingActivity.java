/*
 * Lets the user pick which of four contact channels (QQ, WeChat, Weibo, mobile) to share, then
 * sends that choice as a friend application, a friend acceptance or a match request. onCreate
 * reads the target user, order and price from the intent, and sends at once when a remembered
 * default type exists. Otherwise onResume calls initData, which fetches contact info; resetView
 * then marks each channel as usable or blocked and preselects the stored type. Row taps either
 * select a channel into currentType or open BindActivity to edit its value, with the result coming
 * back through onActivityResult keyed by the BindType ordinal. The confirm button maps currentType
 * to a numeric code and calls applyFriend, responFriend or sendMatch, and each of these stores
 * that code in the "vistor" preferences.
 */
package com.garravex.wangwangpei.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.domain.BindType;
import com.garravex.wangwangpei.domain.Home;
import com.garravex.wangwangpei.manager.DialogManager;
import com.garravex.wangwangpei.manager.RetrofitManager;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.util.JsonHandler;
import com.garravex.wangwangpei.util.MD5;
import com.garravex.wangwangpei.util.MyLog;
import com.garravex.wangwangpei.util.MyToast;
import com.garravex.wangwangpei.util.Tools;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

public class WpMatchingActivity extends BaseWpActivity {

    /**
     * Intent extra key; a value of 1 sends the choice to sendMatch instead of the friend calls,
     * both in onCreate and on confirm. sendMatch reads the same key through the literal
     * "MATCH_TYPE".
     */
    public static final String MATCH_TYPE = "MATCH_TYPE";
    public static final String FROM_CHAT_ACTIVITY = "FROM_CHAT_ACTIVITY";
    TextView tvToast;
    /**
     * Action labels beside each value, reading "点击修改" or "点击填写"; tapping one always opens
     * BindActivity for that channel.
     */
    private TextView ivWeixin;
    private TextView ivQQ;
    private TextView ivWeiBo;
    private TextView ivMobile;

    /**
     * Per-channel state icons, switched among the checked, unchecked and blocked drawables by
     * setBind, resetBind, resetView and onClick.
     */
    private ImageView ivWeixinBind;
    private ImageView ivQQBind;
    private ImageView ivWeiBoBind;
    private ImageView ivMobileBind;

    /**
     * Value text views; the text "未填写" serves as the marker for an empty value, and onClick
     * compares against it to decide whether a row tap opens the editor.
     */
    private TextView tvWeixin;
    private TextView tvQQ;
    private TextView tvWeiBo;
    private TextView tvMobile;
    private TextView tvDefault;


    /**
     * Selected channel, or null when nothing is selected; confirm refuses to send while it is
     * null.
     */
    private BindType currentType = null;

    /**
     * Server status per channel, rebuilt on each fetch; isCanBind treats only a status of exactly
     * 1 as selectable, and onActivityResult sets 1 after a successful edit.
     */
    private Map<BindType, Integer> bindMap;
    /**
     * The "data" object from the last successful contact-info reply, read by resetView.
     */
    private JSONObject data;
    Button btnAskReward;
    private Dialog payDialog;
    /**
     * Order number and price from the intent, used only by sendMatch; price is parsed as a double
     * and order_sn as a long when PayActivity is started.
     */
    private String order_sn;
    private String price;
    /**
     * Target user id, taken from the Home extra when present, otherwise the "uid" extra with 0 as
     * default.
     */
    private int uid;
    private int touId;
    private Home home;
    /**
     * Id sent to the friend apply and respond calls and echoed as a string in the BR_FRIEND
     * broadcast.
     */
    private int ac_id;
    /**
     * 0 means this screen applies for friendship; any other value means it accepts a request.
     */
    private int friendType;
    /**
     * "vistor" preferences holding the "contact_default" flag and the last sent "contact_type"
     * code.
     */
    SharedPreferences sp;
    /**
     * Mirrors "contact_default"; toggled and saved by the tv_contact_default tap.
     */
    boolean isdefault;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preferences must be loaded here, before the default check below reads them.
        sp = getSharedPreferences("vistor", Context.MODE_PRIVATE);
        setContentView(R.layout.activity_ask_reward);
        // Views are bound before anything else, because the early-send path and the request
        // callbacks touch btnAskReward.
        initView();
        // When Home is absent, sendMatch's payment path still reads home.getUser_info(); the
        // payment branches therefore need the "home" extra.
        home = ((Home) getIntent().getSerializableExtra("home"));
        if (home != null) {
            uid = home.getUser_info().getUid();
        } else {
            uid = getIntent().getIntExtra("uid", 0);
        }
        ac_id = getIntent().getIntExtra("ac_id", 0);
        friendType = getIntent().getIntExtra("friend_type", 0);
        order_sn = getIntent().getStringExtra("order_sn");
        price = getIntent().getStringExtra("price");
        isdefault = sp.getBoolean("contact_default", false);
        // With the default flag set, the stored contact_type is sent at once and the screen closes
        // without waiting for the reply, except for a match (MATCH_TYPE 1), whose reply offers to pay
        // its price. If no type was ever stored, the screen stays open for a choice.
        if (isdefault && sp.getInt("contact_type", -1) > 0) {
            int contact_type = sp.getInt("contact_type", -1);
            // The match path returns without finish so its reply can decide between opening
            // MainActivity and showing the payment dialog.
            if (getIntent().getIntExtra(MATCH_TYPE, 0) == 1) {
                sendMatch(contact_type);
                return;
            }
            if (friendType == 0) {
                applyFriend(contact_type);
            } else {
                //接受请求
                responFriend(contact_type);
            }
            finish();

        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from BindActivity (Android delivers
        // onActivityResult before onResume), so channel statuses are reloaded from the server each
        // time.
        initData();
    }

    private void initData() {
        // A fresh map per fetch; if the request fails the map stays empty, isCanBind returns false
        // for all channels, and every row tap opens the editor instead of selecting.
        bindMap = new HashMap<>();
        RetrofitManager.httpRequest(RetrofitManager.getService().getAskRewardContactInfo(UserInfoManager.getAccesstoken(), uid), new Subscriber<String>() {


            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(final Throwable e) {
                // The error text is extracted from the exception message by JsonHandler.
                MyToast.showText(activity, JsonHandler.getResposeMessage(e.getMessage()), 0).show();
            }

            @Override
            public void onNext(final String o) {
                try {
                    JSONObject obj = new JSONObject(o);
                    // A code other than 200 shows the server message and keeps the previous data
                    // and views unchanged.
                    if (obj.getInt("code") != 200) {
                        MyToast.showText(activity, obj.getString("message"), 0).show();
                    } else {
                        data = obj.getJSONObject("data");
                        // resetView throws JSONException if a channel object or status is missing;
                        // it is caught below, leaving the later view updates undone.
                        resetView();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void resetView() throws JSONException {
        // At 3 or more sends the confirm button is greyed and made unclickable; nothing in this
        // method makes it clickable again, so a later fetch with a lower count keeps it blocked.
        if (data.optInt("send_count", 0) >= 3) {
            MyToast.showText(activity, "今天不能再向对方求打赏", 0).show();
            btnAskReward.setBackgroundResource(R.drawable.button_grey);
            btnAskReward.setClickable(false);
        }
        // getJSONObject throws when a key is missing, so all four channel objects must be present
        // for any view to update.
        JSONObject qqJson = data.getJSONObject("qq");
        JSONObject wechatJson = data.getJSONObject("wechat");
        JSONObject weiboJson = data.getJSONObject("weibo");
        JSONObject mobileJson = data.getJSONObject("mobile");
        bindMap.put(BindType.qq, qqJson.getInt("status"));
        bindMap.put(BindType.weixin, wechatJson.getInt("status"));
        bindMap.put(BindType.weibo, weiboJson.getInt("status"));
        bindMap.put(BindType.mobile, mobileJson.getInt("status"));

        // Status above 0 means usable: setBind(type, false) shows the unchecked icon and clears
        // the text, which is refilled further down. Status 0 or below calls setBind(type, true),
        // which shows the blocked icon.
        if (qqJson.getInt("status") > 0) {
            setBind(BindType.qq, false);
        } else {
            setBind(BindType.qq, true);
        }
        if (wechatJson.getInt("status") > 0) {
            setBind(BindType.weixin, false);
        } else {
            setBind(BindType.weixin, true);
        }
        if (weiboJson.getInt("status") > 0) {
            setBind(BindType.weibo, false);
        } else {
            setBind(BindType.weibo, true);
        }
        if (mobileJson.getInt("status") > 0) {
            setBind(BindType.mobile, false);
        } else {
            setBind(BindType.mobile, true);
        }
        // The stored code is preselected only if that channel is usable. Example: a stored 3 with
        // WeChat status 0 leaves currentType null and no icon checked.
        int contact_type = sp.getInt("contact_type", -1);
        if (contact_type > 0) {
            //1:qq;2:微博;3:微信;4:手机
            if (contact_type == 3) {
                if (wechatJson.getInt("status") > 0) {
                    currentType = BindType.weixin;
                    ivWeixinBind.setImageResource(R.drawable.connect_checked);

                }
            } else if (contact_type == 1) {
                if (qqJson.getInt("status") > 0) {
                    currentType = BindType.qq;
                    ivQQBind.setImageResource(R.drawable.connect_checked);


                }


            } else if (contact_type == 2) {
                if (weiboJson.getInt("status") > 0) {
                    currentType = BindType.weibo;
                    ivWeiBoBind.setImageResource(R.drawable.connect_checked);

                }
            } else if (contact_type == 4) {
                if (mobileJson.getInt("status") > 0) {
                    currentType = BindType.mobile;
                    ivMobileBind.setImageResource(R.drawable.connect_checked);
                }


            }
        }


        // The default toggle icon reflects the saved flag on each refresh.
        if (isdefault) {
            tvDefault.setCompoundDrawablesWithIntrinsicBounds(R.drawable.contact_checked, 0, 0, 0);
        } else {
            tvDefault.setCompoundDrawablesWithIntrinsicBounds(R.drawable.contact_uncheck, 0, 0, 0);
        }

        // optString returns an empty string for a missing value, so a missing or empty value takes
        // the else branch and shows "未填写".
        String mobileNum = mobileJson.optString("value");
        String weixin = wechatJson.optString("value");
        String qq = qqJson.optString("value");
        String weibo = weiboJson.optString("value");
        if (!TextUtils.isEmpty(weixin)) {
            tvWeixin.setText(weixin);
            ivWeixin.setText("点击修改");


        } else {
            // Grey marks the empty placeholder; onActivityResult switches the colour back to black
            // once a value is entered.
            tvWeixin.setTextColor(getResources().getColor(R.color.small_grey));
            tvWeixin.setText("未填写");
            ivWeixin.setText("点击填写");
        }
        if (!TextUtils.isEmpty(qq)) {
            tvQQ.setText(qq);
            ivQQ.setText("点击修改");

        } else {
            tvQQ.setTextColor(getResources().getColor(R.color.small_grey));
            tvQQ.setText("未填写");
            ivQQ.setText("点击填写");
        }
        if (!TextUtils.isEmpty(weibo)) {
            tvWeiBo.setText(weibo);
            ivWeiBo.setText("点击修改");

        } else {
            tvWeiBo.setTextColor(getResources().getColor(R.color.small_grey));
            tvWeiBo.setText("未填写");
            ivWeiBo.setText("点击填写");
        }
        if (!TextUtils.isEmpty(mobileNum)) {
            tvMobile.setText(mobileNum);
            ivMobile.setText("点击修改");

        } else {
            tvMobile.setTextColor(getResources().getColor(R.color.small_grey));
            tvMobile.setText("未填写");
            ivMobile.setText("点击填写");

        }
    }


    private void initView() {
        // Title bar set through BaseWpActivity helpers.
        setLeftBtn("");

        setCenter("选择默认交换联系方式");
        tvToast = (TextView) findViewById(R.id.tvToast);
        tvToast.setText("彼此同意成为好友后才会交换联系方式！");
        ivWeixin = (TextView) findViewById(R.id.tv_Weixin);
        ivWeiBo = (TextView) findViewById(R.id.tv_weibo);
        ivQQ = (TextView) findViewById(R.id.tv_QQ);
        ivMobile = (TextView) findViewById(R.id.tv_mobile);
        ivWeixinBind = (ImageView) findViewById(R.id.ivWeixinBind);
        ivWeiBoBind = (ImageView) findViewById(R.id.ivWeiBoBind);
        ivQQBind = (ImageView) findViewById(R.id.ivQQBind);
        ivMobileBind = (ImageView) findViewById(R.id.ivMobileBind);
        tvWeixin = (TextView) findViewById(R.id.tvWeixin);
        tvWeiBo = (TextView) findViewById(R.id.tvWeiBo);
        tvQQ = (TextView) findViewById(R.id.tvQQ);
        tvMobile = (TextView) findViewById(R.id.tvMobile);
        tvDefault = (TextView) findViewById(R.id.tv_contact_default);
        // The activity is the listener for every clickable view; onClick dispatches on view id.
        // Labels open the editor, while row containers select.
        ivWeixin.setOnClickListener(this);
        ivWeiBo.setOnClickListener(this);
        ivQQ.setOnClickListener(this);
        ivMobile.setOnClickListener(this);
        tvDefault.setOnClickListener(this);
        findViewById(R.id.llWeixin).setOnClickListener(this);
        findViewById(R.id.llQQ).setOnClickListener(this);
        findViewById(R.id.llMobile).setOnClickListener(this);
        findViewById(R.id.llWeiBo).setOnClickListener(this);
        btnAskReward = (Button) findViewById(R.id.btnAskReward);
        btnAskReward.setOnClickListener(this);
        // The shared layout's button is relabelled to act as this screen's confirm.
        btnAskReward.setText("确定");
    }

    /**
     * Resolves the icon and text view for the given channel, then either shows the blocked
     * drawable (isChanged true) or the unchecked drawable with the value text cleared (false).
     * resetView and onActivityResult refill the text afterwards where a value exists.
     */
    private void setBind(final BindType type, final boolean isChanged) {
        LinearLayout layout;
        ImageView ivBind = null;
        TextView tv = null;
        BindType type1 = type;
        switch (type1) {
            case qq:
                TextView iv = ivQQ;
                tv = tvQQ;
                ivBind = ivQQBind;
                layout = (LinearLayout) findViewById(R.id.llQQ);
                break;
            case mobile:
                iv = ivMobile;
                tv = tvMobile;
                ivBind = ivMobileBind;
                layout = (LinearLayout) findViewById(R.id.llMobile);
                break;
            case weibo:
                iv = ivWeiBo;
                tv = tvWeiBo;
                ivBind = ivWeiBoBind;
                layout = (LinearLayout) findViewById(R.id.llWeiBo);
                break;
            case weixin:
                iv = ivWeixin;
                tv = tvWeixin;
                ivBind = ivWeixinBind;
                layout = (LinearLayout) findViewById(R.id.llWeixin);
                break;
        }
        if (isChanged) {
            ivBind.setVisibility(View.VISIBLE);
            ivBind.setImageResource(R.drawable.connect_block);
        } else {
            ivBind.setImageResource(R.drawable.connect_uncheck);
            tv.setText("");
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result carrying an Intent updates views. Any other result, such as the user
        // backing out of BindActivity, clears the current selection instead.
        if (resultCode == RESULT_OK && data != null) {
            String str = data.getStringExtra("data");
            if (!TextUtils.isEmpty(str)) {
                // requestCode is the ordinal of the edited BindType
                BindType t = BindType.values()[requestCode];
                switch (t) {
                    case qq:
                        // The row is reset to unchecked only when its container is enabled; the
                        // new value is then written in opaque black (0xFF000000), replacing the
                        // grey placeholder styling.
                        if (findViewById(R.id.llQQ).isEnabled()) {
                            setBind(BindType.values()[requestCode], false);
                        }
                        tvQQ.setText(str);
                        tvQQ.setTextColor(0xFF000000);
                        ivQQ.setText("点击修改");
                        break;
                    case mobile:
                        if (findViewById(R.id.llMobile).isEnabled()) {
                            setBind(BindType.values()[requestCode], false);
                        }
                        tvMobile.setText(str);
                        tvMobile.setTextColor(0xFF000000);
                        ivMobile.setText("点击修改");

                        break;
                    case weibo:
                        if (findViewById(R.id.llWeiBo).isEnabled()) {
                            setBind(BindType.values()[requestCode], false);
                        }
                        tvWeiBo.setText(str);
                        tvWeiBo.setTextColor(0xFF000000);
                        ivWeiBo.setText("点击修改");

                        break;
                    case weixin:
                        if (findViewById(R.id.llWeixin).isEnabled()) {
                            setBind(BindType.values()[requestCode], false);
                        }
                        tvWeixin.setText(str);
                        tvWeixin.setTextColor(0xFF000000);
                        ivWeixin.setText("点击修改");
                        break;
                }
            }
            // Marks the edited channel selectable, so the next row tap selects it instead of
            // reopening the editor. This happens even when the returned value is empty.
            bindMap.put(BindType.values()[requestCode], 1);
        } else {
            // Clears only the icon of the current selection; currentType is nulled separately
            // because resetBind does not touch it.
            resetBind();
            currentType = null;
        }
    }

    /**
     * Unchecks the icon of currentType and leaves the field itself unchanged; callers set or null
     * it afterwards.
     */
    public void resetBind() {
        if (currentType != null) {
            BindType t = currentType;
            switch (t) {
                case qq:
                    ivQQBind.setImageResource(R.drawable.connect_uncheck);
                    break;
                case mobile:
                    ivMobileBind.setImageResource(R.drawable.connect_uncheck);
                    break;
                case weibo:
                    ivWeiBoBind.setImageResource(R.drawable.connect_uncheck);
                    break;
                case weixin:
                    ivWeixinBind.setImageResource(R.drawable.connect_uncheck);
                    break;
            }
        }
    }

    /**
     * True only for a stored status of exactly 1. Both a missing entry (no fetch yet) and any
     * other value, for example 2, give false.
     */
    private boolean isCanBind(final BindType weixin) {
        return bindMap.get(weixin) != null ? bindMap.get(weixin) == 1 : false;
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            // Row taps: when the value is empty or the channel is not selectable, BindActivity is
            // opened with the current value (the placeholder is sent as empty) and request code
            // set to the ordinal, and the row is not selected. Otherwise the previous icon is
            // cleared and this row becomes currentType.
            case R.id.llWeixin:
                if (tvWeixin.getText().toString().equals("未填写") || !isCanBind(BindType.weixin)) {
                    startActivityForResult(new Intent(activity, BindActivity.class).putExtra("type", BindType.weixin).putExtra("actType", actType).putExtra("data", tvWeixin.getText()
                            .toString().equals("未填写") ? "" : tvWeixin.getText().toString()), BindType.weixin.ordinal());
                    return;
                }
                // resetBind must run before currentType is overwritten, or the previously selected
                // icon stays checked.
                resetBind();
                ivWeixinBind.setVisibility(View.VISIBLE);
                ivWeixinBind.setImageResource(R.drawable.connect_checked);
                currentType = BindType.weixin;
                break;
            case R.id.tv_Weixin:
                // Label taps always open the editor, even for a usable channel with a value.
                startActivityForResult(new Intent(activity, BindActivity.class).putExtra("type", BindType.weixin).putExtra("actType", actType).putExtra("data", tvWeixin.getText()
                        .toString().equals("未填写") ? "" : tvWeixin.getText().toString()), BindType.weixin.ordinal());
                break;
            case R.id.llQQ:
                if (tvQQ.getText().toString().equals("未填写") || !isCanBind(BindType.qq)) {
                    startActivityForResult(new Intent(activity, BindActivity.class).putExtra("type", BindType.qq).putExtra("actType", actType).putExtra("data", tvQQ.getText().toString()
                            .equals("未填写") ? "" : tvQQ.getText().toString()), BindType.qq.ordinal());
                    return;
                }
                resetBind();
                ivQQBind.setVisibility(View.VISIBLE);
                ivQQBind.setImageResource(R.drawable.connect_checked);
                currentType = BindType.qq;
                break;
            case R.id.tv_QQ:
                startActivityForResult(new Intent(activity, BindActivity.class).putExtra("type", BindType.qq).putExtra("actType", actType).putExtra("data", tvQQ.getText().toString()
                        .equals("未填写") ? "" : tvQQ.getText().toString()), BindType.qq.ordinal());
                break;
            case R.id.llWeiBo:
                if (tvWeiBo.getText().toString().equals("未填写") || !isCanBind(BindType.weibo)) {
                    startActivityForResult(new Intent(activity, BindActivity.class).putExtra("type", BindType.weibo).putExtra("actType", actType).putExtra("data", tvWeiBo.getText()
                            .toString().equals("未填写") ? "" : tvWeiBo.getText().toString()), BindType.weibo.ordinal());
                    return;
                }
                resetBind();
                ivWeiBoBind.setVisibility(View.VISIBLE);
                ivWeiBoBind.setImageResource(R.drawable.connect_checked);
                currentType = BindType.weibo;
                break;
            case R.id.tv_weibo:
                startActivityForResult(new Intent(activity, BindActivity.class).putExtra("type", BindType.weibo).putExtra("actType", actType).putExtra("data", tvWeiBo.getText()
                        .toString().equals("未填写") ? "" : tvWeiBo.getText().toString()), BindType.weibo.ordinal());
                break;

            case R.id.llMobile:
                if (tvMobile.getText().toString().equals("未填写") || !isCanBind(BindType.mobile)) {
                    startActivityForResult(new Intent(activity, BindActivity.class).putExtra("type", BindType.mobile).putExtra("actType", actType).putExtra("data", tvMobile.getText()
                            .toString().equals("未填写") ? "" : tvMobile.getText().toString()), BindType.mobile.ordinal());
                    return;
                }
                resetBind();
                ivMobileBind.setVisibility(View.VISIBLE);
                ivMobileBind.setImageResource(R.drawable.connect_checked);
                currentType = BindType.mobile;
                break;
            case R.id.tv_mobile:
                startActivityForResult(new Intent(activity, BindActivity.class).putExtra("type", BindType.mobile).putExtra("actType", actType).putExtra("data", tvMobile.getText()
                        .toString().equals("未填写") ? "" : tvMobile.getText().toString()), BindType.mobile.ordinal());
                break;

            // Toggles the default flag and saves it with commit, which writes synchronously, so
            // the next onCreate sees it.
            case R.id.tv_contact_default:
                isdefault = !isdefault;
                SharedPreferences.Editor ed = sp.edit();  //3、编辑
                ed.putBoolean("contact_default", isdefault);
                ed.commit();  //4、提交
                if (isdefault) {
                    tvDefault.setCompoundDrawablesWithIntrinsicBounds(R.drawable.contact_checked, 0, 0, 0);

                } else {
                    tvDefault.setCompoundDrawablesWithIntrinsicBounds(R.drawable.contact_uncheck, 0, 0, 0);
                }
                break;

            case R.id.btnAskReward:
                // Both flags are cleared to block a second tap while a request is in flight. They
                // are restored when nothing is selected or a request fails; the request callbacks
                // finish the screen on success.
                btnAskReward.setClickable(false);
                btnAskReward.setEnabled(false);
                if (currentType == null) {
                    MyToast.showText(activity, "请选择答谢对方的联系方式", 0).show();
                    btnAskReward.setClickable(true);
                    btnAskReward.setEnabled(true);
                    return;
                }
                // Codes match the mapping noted in resetView: 1 QQ, 2 Weibo, 3 WeChat, 4 mobile.
                int contact_type = 0;
                switch (currentType) {
                    case weixin:
                        contact_type = 3;
                        break;
                    case weibo:
                        contact_type = 2;
                        break;
                    case qq:
                        contact_type = 1;
                        break;
                    case mobile:
                        contact_type = 4;
                        break;
                }
                // Same routing as the early-send path in onCreate.
                if (getIntent().getIntExtra(MATCH_TYPE, 0) == 1) {
                    sendMatch(contact_type);
                } else if (friendType == 0) {
                    applyFriend(contact_type);
                } else {
                    //接受请求
                    responFriend(contact_type);
                }

        }
    }

    void applyFriend(final int contact_type) {
        // Time in whole seconds. The signature is the MD5 of the plain string concatenation of
        // token, ac_id, contact_type, time and the fixed suffix. Example: ac_id 12, contact_type
        // 3, time 1000 gives token + "1231000" + suffix. The order must match what the server
        // recomputes.
        long time = System.currentTimeMillis() / 1000;
        String sign = MD5.GetMD5Code(UserInfoManager.getAccesstoken() + ac_id + contact_type + time + "YOUR_SIGN_SALT");
        RetrofitManager.httpRequest(RetrofitManager.getService().postApplyFriend(UserInfoManager.getAccesstoken(), ac_id, contact_type, time, sign), new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(final Throwable e) {
                MyToast.showText(activity, JsonHandler.getResposeMessage(e.getMessage()), 0).show();
                btnAskReward.setClickable(true);
                btnAskReward.setEnabled(true);
            }

            @Override
            public void onNext(final String s) {
                // The chosen code is stored on any reply, even a non-200 one, before the body is
                // parsed.
                SharedPreferences.Editor ed = sp.edit();  //3、编辑
                ed.putInt("contact_type", contact_type);
                ed.commit();  //4、提交
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        JSONObject js = jsonObject.optJSONObject("data");
                        String iffriend = js.optString("iffriend");
                        String action_status = js.optString("action_status");
                        // Other screens listening for "BR_FRIEND" receive ac_id as a string
                        // together with the new iffriend and action_status values.
                        sendBroadcast(new Intent("BR_FRIEND").putExtra("ac_id", ac_id + "").putExtra("iffriend", iffriend).putExtra("action_status", action_status));
                        finish();
                    } else {
                        // Failure re-enables confirm so the user can retry or pick another
                        // channel.
                        MyToast.showText(WpMatchingActivity.this, JsonHandler.getResposeMessage(s), 0).show();
                        btnAskReward.setClickable(true);
                        btnAskReward.setEnabled(true);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    void responFriend(final int contact_type) {
        long time = System.currentTimeMillis() / 1000;
        // The signature inserts a literal "1" between ac_id and contact_type, matching the accept
        // flag of 1 passed as the second request argument.
        String sign = MD5.GetMD5Code(UserInfoManager.getAccesstoken() + ac_id + "1" + contact_type + time + "YOUR_SIGN_SALT");
        RetrofitManager.httpRequest(RetrofitManager.getService().postResponFriend(UserInfoManager.getAccesstoken(), ac_id, 1, contact_type, time, sign), new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(final Throwable e) {
                MyToast.showText(activity, JsonHandler.getResposeMessage(e.getMessage()), 0).show();
                btnAskReward.setClickable(true);
                btnAskReward.setEnabled(true);
            }

            @Override
            public void onNext(final String s) {
                // As in applyFriend, the code is stored on any reply.
                SharedPreferences.Editor ed = sp.edit();  //3、编辑
                ed.putInt("contact_type", contact_type);
                ed.commit();  //4、提交
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = jsonObject.optInt("code");
                    if (code == 200) {

                        JSONObject js = jsonObject.optJSONObject("data");
                        String iffriend = js.optString("iffriend");
                        String action_status = js.optString("action_status");
                        sendBroadcast(new Intent("BR_FRIEND").putExtra("ac_id", ac_id + "").putExtra("iffriend", iffriend).putExtra("action_status", action_status));
                        finish();
                    } else {
                        MyToast.showText(WpMatchingActivity.this, JsonHandler.getResposeMessage(s), 0).show();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after either branch, so any reply, successful or not, closes the screen.
                finish();
            }
        });
    }

    private void sendMatch(final int contact_type) {
        // Time comes as a string from Tools.getHttpTime. The signature covers only token, time and
        // the fixed suffix, not order_sn or contact_type.
        String time = Tools.getHttpTime();
        String sig = MD5.GetMD5Code(UserInfoManager.getAccesstoken() + time + "YOUR_SIGN_SALT");
        // Saved before the request is sent, so the code is remembered even if the request fails.
        SharedPreferences.Editor ed = sp.edit();  //3、编辑
        ed.putInt("contact_type", contact_type);
        ed.commit();  //4、提交
        RetrofitManager.httpRequest(RetrofitManager.getService().sendMatchRequest(UserInfoManager.getAccesstoken(), time, order_sn, sig, contact_type), new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(final Throwable e) {
                e.printStackTrace();
                btnAskReward.setClickable(true);
                btnAskReward.setEnabled(true);
            }

            @Override
            public void onNext(final String s) {
                // Confirm is re-enabled on any reply, since the screen may stay open to show the
                // payment dialog.
                btnAskReward.setClickable(true);
                btnAskReward.setEnabled(true);
                MyLog.v("json", s);
                try {
                    JSONObject obj = new JSONObject(s);
                    // Any message other than "success" is shown, even alongside code 200.
                    if (!"success".equals(obj.getString("message"))) {
                        MyToast.showText(activity, obj.getString("message"), 0).show();
                    }
                    if (obj.getInt("code") == 200) {
                        // An empty or zero price skips payment and opens MainActivity with
                        // "pei_success". Example: "0.00" parses to 0.0 and takes this branch.
                        if (TextUtils.isEmpty(price) || Double.parseDouble(price) == 0) {
                            startActivity(new Intent(activity, MainActivity.class).putExtra("pei_success", true));
                            finish();
                        } else {
                            try {
                                // For MATCH_TYPE 1 with a gender value of 0, a confirm dialog with
                                // the price is shown. The dialog is built once and reused on later
                                // replies, and its confirm opens PayActivity with pay_type 2, the
                                // parsed amount and the order number as a long.
                                if (getIntent().getIntExtra("MATCH_TYPE", 0) == 1 && UserInfoManager.getUserInfo(activity).getGender() == 0) {
                                    if (payDialog == null) {

                                        payDialog = DialogManager.createCommonNoTitleDialog(activity, getString(R.string.user_info_match, price), "跟TA配对", "放弃", new DialogManager.CommonDialogClickListener() {
                                            @Override
                                            public void sureClick() {
                                                startActivity(new Intent(activity, PayActivity.class)
                                                        .putExtra("touId", uid)
                                                        .putExtra("pUrl", home.getUser_info().getAvatar())
                                                        .putExtra("name", home.getUser_info().getUsername())
                                                        .putExtra("amount", Double.parseDouble(price))
                                                        .putExtra("order_sn", Long.parseLong(order_sn))
                                                        .putExtra("pay_type", 2));
                                                // Dismissed before finish so the dialog is not left
                                                // attached to a finishing activity.
                                                payDialog.dismiss();
                                                finish();
                                            }

                                            @Override
                                            public void cancelClick() {
                                                payDialog.dismiss();
                                            }
                                        });
                                    }
                                    payDialog.show();
                                } else if (Double.parseDouble(price) > 0) {
                                    if (payDialog == null) {
                                        payDialog = DialogManager.createCommonNoTitleDialog(activity, getString(R.string.user_info_match, price), "跟TA配对", "放弃", new DialogManager.CommonDialogClickListener() {
                                            @Override
                                            public void sureClick() {
                                                startActivity(new Intent(activity, PayActivity.class)
                                                        .putExtra("touId", uid)
                                                        .putExtra("pUrl", home.getUser_info().getAvatar())
                                                        .putExtra("name", home.getUser_info().getUsername())
                                                        .putExtra("amount", Double.parseDouble(price))
                                                        .putExtra("order_sn", Long.parseLong(order_sn))
                                                        .putExtra("pay_type", 2));

                                                if (getIntent().getIntExtra("MATCH_TYPE", 0) == 1) {
                                                    finish();
                                                }
                                            }

                                            @Override
                                            public void cancelClick() {
                                                payDialog.dismiss();
                                            }
                                        });
                                    }
                                    payDialog.show();
                                } else {
                                    startActivity(new Intent(activity, PayActivity.class)
                                            .putExtra("touId", uid)
                                            .putExtra("pUrl", home.getUser_info().getAvatar())
                                            .putExtra("name", home.getUser_info().getUsername())
                                            .putExtra("amount", Double.parseDouble(price))
                                            .putExtra("order_sn", Long.parseLong(order_sn))
                                            .putExtra("pay_type", 2));

                                    if (getIntent().getIntExtra("MATCH_TYPE", 0) == 1) {
                                        finish();
                                    }
                                }
                            } catch (Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
