/*
 * Lets the user pick one of the four contact methods shown (QQ, WeChat, Weibo, mobile) to offer
 * another user, either when asking them for a reward or, when actType is 0, when claiming a reward
 * and thanking the giver. onCreate binds views and reads the intent in initView, then initData
 * fetches each method's status and value, and resetView paints each row as blocked or selectable.
 * A row tap either opens BindActivity to enter a value, using the BindType ordinal as request code
 * so onActivityResult can map the reply back, or marks that row as the single currentType choice.
 * The submit button sends that choice through sumbitOthers or sumbitWp and stays disabled while a
 * request is in flight.
 */
package com.garravex.wangwangpei.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.domain.BindType;
import com.garravex.wangwangpei.domain.MyMatchDomain;
import com.garravex.wangwangpei.manager.DialogManager;
import com.garravex.wangwangpei.manager.RetrofitManager;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.util.MD5;
import com.garravex.wangwangpei.util.MyToast;
import com.garravex.wangwangpei.util.Tools;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

/**
 * Relies on BaseWpActivity for activity, actType, setLeftBtn, setCenter and the click-listener
 * interface that lets views register this activity; every server callback below writes straight
 * into the views.
 */
public class AskRewardActivity extends BaseWpActivity {
    //判断是否是从聊天界面进入
    public static final String FROM_CHAT_ACTIVITY = "FROM_CHAT_ACTIVITY";
    /**
     * The ivX TextViews are the right-hand fill-in/edit labels, and tapping one always opens
     * BindActivity; the tvX TextViews further down show the contact value itself.
     */
    private TextView ivWeixin;
    private TextView ivWeiBo;
    private TextView ivQQ;
    private TextView ivMobile;
    private TextView tvWeixin;
    private TextView tvWeiBo;
    private TextView tvQQ;
    private TextView tvMobile;
    /**
     * Per-row status icons, switched between the block, unchecked and checked drawables.
     */
    private ImageView ivWeixinBind;
    private ImageView ivQQBind;
    private ImageView ivWeiBoBind;
    private ImageView ivMobileBind;
    /**
     * The one method chosen for submission; null means nothing is chosen, and both submit paths
     * then refuse to send, except the tvGet link, which claims with contact type 0.
     */
    private BindType currentType = null;//当前所选联系方式位置
    /**
     * The data object of the last contact-info reply whose code was 200.
     */
    private JSONObject data;
    /**
     * Server status per method, where -1 is blocked and 1 is selectable; onActivityResult sets 1
     * after the user enters a value.
     */
    private  Map<BindType, Integer> bindMap;
    /**
     * Read from the intent in initView, and -1 when the extra is absent.
     */
    private int matchId;
    Button btnAskReward;
    private int touId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView has to run before initData, because the network callback writes into the views
        // that initView binds.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ask_reward);
        initView();
        initData();
    }

    private void initData() {
        // Created before the request so isCanBind can look up a map even if a row is tapped before
        // the reply arrives; it simply reports not selectable then.
        bindMap=new HashMap<>();
        // Fetches contact info for touId; the reply is JSON carrying code, message and data.
        RetrofitManager.httpRequest(RetrofitManager.getService()
                .getAskRewardContactInfo(UserInfoManager.getAccesstoken(), touId), new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                MyToast.showText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(String s) {
                try {
                    JSONObject obj = new JSONObject(s);
                    // A code other than 200 shows the server message and leaves the layout as it
                    // is; a JSONException, including one thrown inside resetView for a missing
                    // key, is only logged.
                    if (obj.getInt("code") != 200) {
                        MyToast.showText(activity, obj.getString("message"), Toast.LENGTH_SHORT).show();
                    } else {
                        data = obj.getJSONObject("data");
                        resetView();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //根据后台获取的用户联系方式综合判定
    private void resetView() throws JSONException {

        // Three or more requests already sent today grey out the button and make it unclickable,
        // but the rows are still filled in so the user can see their contacts.
        if(data.optInt("send_count", 0) >= 3) {
            MyToast.showText(activity, "今天不能再向对方求打赏", Toast.LENGTH_SHORT).show();
            btnAskReward.setBackgroundResource(R.drawable.button_grey);
            btnAskReward.setClickable(false);

        }

        // getJSONObject and getInt throw if any of the four objects or its status is missing,
        // which ends resetView early and lands in onNext's catch.
        JSONObject qqJson = data.getJSONObject("qq");
        JSONObject wechatJson = data.getJSONObject("wechat");
        JSONObject weiboJson = data.getJSONObject("weibo");
        JSONObject mobileJson = data.getJSONObject("mobile");
        // The raw status is stored before painting; a status other than -1 or 1 matches neither
        // branch below, so that row keeps its layout look and isCanBind reports it as not
        // selectable.
        bindMap.put(BindType.qq,qqJson.getInt("status"));
        bindMap.put(BindType.weixin,wechatJson.getInt("status"));
        bindMap.put(BindType.weibo,weiboJson.getInt("status"));
        bindMap.put(BindType.mobile,mobileJson.getInt("status"));
        //status 为 -1 时该联系方式不可选，status 为 1 时可选
        if (qqJson.getInt("status") == -1){
            // setBind has to run before the value texts are set below, because setBind(type,
            // false) clears the row's value text; in the reverse order a selectable row would show
            // nothing.
            setBind(BindType.qq,true);
        }else if (qqJson.getInt("status") == 1){
            setBind(BindType.qq,false);
        }
        if (wechatJson.getInt("status") == -1){
            setBind(BindType.weixin,true);
        }else if (wechatJson.getInt("status") == 1){
            setBind(BindType.weixin,false);
        }
        if (weiboJson.getInt("status") == -1){
            setBind(BindType.weibo,true);
        }else if (weiboJson.getInt("status") == 1){
            setBind(BindType.weibo,false);
        }
        if (mobileJson.getInt("status") == -1){
            setBind(BindType.mobile,true);
        }else if (mobileJson.getInt("status") == 1){
            setBind(BindType.mobile,false);
        }
        // optString returns an empty string for a missing value, which the checks below treat as
        // not filled in.
        String mobileNum = mobileJson.optString("value");
        String weixin = wechatJson.optString("value");
        String qq = qqJson.optString("value");
        String weibo = weiboJson.optString("value");
        //已填写联系方式则显示，未填写则显示默认文本
        if(!TextUtils.isEmpty(mobileNum)) {
        tvMobile.setText(mobileNum);
        }
        // A filled value gets the edit label; an empty one gets grey placeholder text, which
        // onClick compares against to decide between opening BindActivity and selecting the row.
        if(!TextUtils.isEmpty(weixin)) {
            tvWeixin.setText(weixin);
            ivWeixin.setText("点击修改");
        }else {
            tvWeixin.setTextColor(getResources().getColor(R.color.small_grey));
            tvWeixin.setText("未填写");
            ivWeixin.setText("点击填写");
        }
        if(!TextUtils.isEmpty(qq)) {
            tvQQ.setText(qq);
            ivQQ.setText("点击修改");
        }else {
            tvQQ.setTextColor(getResources().getColor(R.color.small_grey));
            tvQQ.setText("未填写");
            ivQQ.setText("点击填写");
        }
        if(!TextUtils.isEmpty(weibo)) {

            tvWeiBo.setText(weibo);
            ivWeiBo.setText("点击修改");
        }else {
            tvWeiBo.setTextColor(getResources().getColor(R.color.small_grey));
            tvWeiBo.setText("未填写");
            ivWeiBo.setText("点击填写");
        }
        if(!TextUtils.isEmpty(mobileNum)) {
            tvMobile.setText(mobileNum);
            ivMobile.setText("点击修改");
        }else {
            tvMobile.setTextColor(getResources().getColor(R.color.small_grey));
            tvMobile.setText("未填写");
            ivMobile.setText("点击填写");
        }
        //全部互换后，不可再求打赏
        if (mobileJson.getInt("status") == -1 &&
                qqJson.getInt("status") == -1 &&
                wechatJson.getInt("status") == -1 &&
                weiboJson.getInt("status") == -1){
            // Example: all four statuses -1 shows the toast and closes the screen; one status of 1
            // keeps it open.
            MyToast.showText(activity,"已全部互换,不可再求打赏",Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void initView() {
        matchId = getIntent().getIntExtra("matchId", -1);
        touId = getIntent().getIntExtra("touId", -1);
        // Closes only when all three hold: no matchId, not claim mode, and not from chat. Example:
        // matchId -1 with actType 0 stays open because claiming uses the order_sn extra, and
        // matchId -1 from chat stays open because that path uses touId.
        if (matchId == -1 && actType != 0 && !getIntent().getBooleanExtra(FROM_CHAT_ACTIVITY,false)) {
            this.finish();
        }
        else {
            setLeftBtn("");
        setCenter("带诚意求打赏");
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

        ivWeixin.setOnClickListener(this);
        ivWeiBo.setOnClickListener(this);
        ivQQ.setOnClickListener(this);
        ivMobile.setOnClickListener(this);
        // Both the whole rows and the right-hand labels use this activity as listener; onClick
        // tells them apart by view id.
        findViewById(R.id.llWeixin).setOnClickListener(this);
        findViewById(R.id.llQQ).setOnClickListener(this);
        findViewById(R.id.llMobile).setOnClickListener(this);
        findViewById(R.id.llWeiBo).setOnClickListener(this);
        btnAskReward = (Button) findViewById(R.id.btnAskReward);
        btnAskReward.setOnClickListener(this);

        //领取打赏并答谢
        if(actType == 0){
            setCenter("确认领取并感谢");
            btnAskReward.setBackgroundResource(R.drawable.bg_button_yellow);
            btnAskReward.setText("领取并答谢");
            btnAskReward.setTextColor(getResources().getColor(R.color.white));
            TextView tv = (TextView) findViewById(R.id.tvToast);
            tv.setText("对方给你打赏示爱,给多个联系方式人家呗");
            TextView tvGet = (TextView) findViewById(R.id.tvGet);
            tvGet.setVisibility(View.VISIBLE);
            tvGet.setOnClickListener(this);
        }

    }
}

    /**
     * Finds the value text, icon and row for a type. isChanged true shows the block icon and
     * disables the row; false shows the unchecked icon, clears the value text and enables the row.
     * onActivityResult later reads that enabled state to tell blocked rows from selectable ones.
     */
    private void setBind(BindType type, boolean isChanged) {
        TextView tv = null;
        ImageView ivBind = null;
        LinearLayout ll = null;
        switch (type) {
            case weixin:
                tv = ivWeixin;
                tv = tvWeixin;
                ivBind = ivWeixinBind;
                ll = (LinearLayout) findViewById(R.id.llWeixin);
                break;
            case weibo:
                tv = ivWeiBo;
                tv = tvWeiBo;
                ivBind = ivWeiBoBind;
                ll = (LinearLayout) findViewById(R.id.llWeiBo);
                break;
            case qq:
                tv = ivQQ;
                tv = tvQQ;
                ivBind = ivQQBind;
                ll = (LinearLayout) findViewById(R.id.llQQ);

                break;
            case mobile:
                tv = ivMobile;
                tv = tvMobile;
                ivBind = ivMobileBind;
                ll = (LinearLayout) findViewById(R.id.llMobile);
                break;
        }
        if (isChanged) {
            ivBind.setVisibility(View.VISIBLE);
            ivBind.setImageResource(R.drawable.connect_block);
            ll.setEnabled(false);
        } else {
            ivBind.setImageResource(R.drawable.connect_uncheck);
            tv.setText("");
            ll.setEnabled(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every startActivityForResult here passes a BindType ordinal as request code, so
        // BindType.values()[requestCode] below gets back the type that was edited.
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelling, or getting no data back, unchecks the icon of currentType and clears the
        // choice, so nothing unchecked is submitted.
        if (resultCode != RESULT_OK || data == null) {
          resetBind();
            currentType = null;
            return;
        }
        String str = data.getStringExtra("data");
        // An empty returned string leaves every text unchanged.
        if (!TextUtils.isEmpty(str)) {
            switch (BindType.values()[requestCode]) {
                case weixin:
                    // Only a row that is still enabled (selectable) is reset to unchecked, which
                    // also clears its text before the new value is set; a blocked row keeps its
                    // block icon and only its text changes.
                    if (findViewById(R.id.llWeixin).isEnabled()){
                        setBind(BindType.values()[requestCode],false);
                    }
                    tvWeixin.setText(str);
                    ivWeixin.setText("点击修改");
                    break;
                case weibo:
                    if (findViewById(R.id.llWeiBo).isEnabled()){
                        setBind(BindType.values()[requestCode],false);
                    }
                    tvWeiBo.setText(str);
                    ivWeiBo.setText("点击修改");
                    break;
                case qq:
                    if (findViewById(R.id.llQQ).isEnabled()){
                        setBind(BindType.values()[requestCode],false);
                    }
                    tvQQ.setText(str);
                    ivQQ.setText("点击修改");
                    break;
                case mobile:
                    if (findViewById(R.id.llMobile).isEnabled()){
                        setBind(BindType.values()[requestCode],false);
                    }
                    tvMobile.setText(str);
                    ivMobile.setText("点击修改");
                    break;
            }
        }
        // Runs for any OK result that has data, even when the string was empty, and marks that
        // method selectable in bindMap.
        bindMap.put(BindType.values()[requestCode],1);
    }
    //重置联系方式选择(不管是取消添加，还是取消选择)
    public void resetBind() {
        // Only swaps the icon of currentType back to unchecked and leaves currentType itself
        // alone; onActivityResult nulls it afterwards, and onClick overwrites it.
        if (currentType != null) {
        switch (currentType) {
            case weixin:
                ivWeixinBind.setImageResource(R.drawable.connect_uncheck);
                break;
            case weibo:
                ivWeiBoBind.setImageResource(R.drawable.connect_uncheck);

                break;
            case qq:
                ivQQBind.setImageResource(R.drawable.connect_uncheck);
                break;
            case mobile:
                ivMobileBind.setImageResource(R.drawable.connect_uncheck);

                break;
        }
        }
    }
    private boolean isCanBind(BindType type){
        // True only when the stored status is exactly 1; a missing entry or any other value gives
        // false.
        if (bindMap.get(type)!=null){
            return bindMap.get(type)==1 ?true:false;
        }else {
            return  false;
        }

    }

    @Override
    public void onClick(View v) {

        // A row tap opens BindActivity when the row shows the placeholder, selects the row when
        // isCanBind allows it, and otherwise shows a toast. A label tap always opens BindActivity
        // so the value can be edited.
        switch (v.getId()) {
            case R.id.llWeixin:


                // Compares against the placeholder text set in resetView, so the data extra sent
                // in this branch is always empty.
                if (tvWeixin.getText().toString().equals("未填写")) {
                    startActivityForResult(new Intent(activity, BindActivity.class).putExtra("type", BindType.weixin)
                            .putExtra("actType", actType)
                            .putExtra("data", tvWeixin.getText().toString().equals("未填写") ? "" : tvWeixin.getText().toString()), BindType.weixin.ordinal());
                }
                else if (isCanBind(BindType.weixin)){
                    // Unchecking the previous choice first means at most one row shows the checked
                    // icon.
                    resetBind();
                    ivWeixinBind.setVisibility(View.VISIBLE);
                    ivWeixinBind.setImageResource(R.drawable.connect_checked);
                    currentType = BindType.weixin;
                }
                else {
                    MyToast.showText(activity,"不可选，对方已有该联系方式",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_Weixin:


                // Sends the current value so BindActivity gets it in the data extra, or an empty
                // string while the placeholder is shown.
                startActivityForResult(new Intent(activity, BindActivity.class).putExtra("type", BindType.weixin)
                        .putExtra("actType", actType)
                        .putExtra("data", tvWeixin.getText().toString().equals("未填写") ? "" : tvWeixin.getText().toString()), BindType.weixin.ordinal());
                break;

            case R.id.llQQ:
                if (tvQQ.getText().toString().equals("未填写")) {

                    startActivityForResult(new Intent(activity, BindActivity.class).putExtra("type", BindType.qq)

                            .putExtra("actType", actType)
                            .putExtra("data", tvQQ.getText().toString().equals("未填写") ? "" : tvQQ.getText().toString()), BindType.qq.ordinal());

                }
                else if (isCanBind(BindType.qq)){
                    resetBind();
                    ivQQBind.setVisibility(View.VISIBLE);
                    ivQQBind.setImageResource(R.drawable.connect_checked);
                    currentType = BindType.qq;

                }
                else {
                    MyToast.showText(activity,"不可选，对方已有该联系方式",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_QQ:
                startActivityForResult(new Intent(activity, BindActivity.class).putExtra("type", BindType.qq)
                        .putExtra("actType", actType)
                        .putExtra("data", tvQQ.getText().toString().equals("未填写") ? "" : tvQQ.getText().toString()), BindType.qq.ordinal());
                break;
            case R.id.llWeiBo:
                if (tvWeiBo.getText().toString().equals("未填写")) {
                    startActivityForResult(new Intent(activity, BindActivity.class).putExtra("type", BindType.weibo)

                            .putExtra("actType", actType)
                            .putExtra("data", tvWeiBo.getText().toString().equals("未填写") ? "" : tvWeiBo.getText().toString()), BindType.weibo.ordinal());
                }
                else if (isCanBind(BindType.weibo)){
                    resetBind();
                    ivWeiBoBind.setVisibility(View.VISIBLE);
                    ivWeiBoBind.setImageResource(R.drawable.connect_checked);
                    currentType = BindType.weibo;
                }
                else {
                    MyToast.showText(activity,"不可选，对方已有该联系方式",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_weibo:
                startActivityForResult(new Intent(activity, BindActivity.class).putExtra("type", BindType.weibo)
                        .putExtra("actType", actType)
                        .putExtra("data", tvWeiBo.getText().toString().equals("未填写") ? "" : tvWeiBo.getText().toString()), BindType.weibo.ordinal());
                break;
            case R.id.llMobile:
                if (tvMobile.getText().toString().equals("未填写")) {
                    startActivityForResult(new Intent(activity, BindActivity.class).putExtra("type", BindType.mobile)
                            .putExtra("actType", actType)
                            .putExtra("data", tvMobile.getText().toString().equals("未填写") ? "" : tvMobile.getText().toString()), BindType.mobile.ordinal());
                }
                else if(isCanBind(BindType.mobile)){
                    resetBind();
                    ivMobileBind.setVisibility(View.VISIBLE);
                    ivMobileBind.setImageResource(R.drawable.connect_checked);
                    currentType = BindType.mobile;
                }
                else {
                    MyToast.showText(activity,"不可选，对方已有该联系方式",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_mobile:

                startActivityForResult(new Intent(activity, BindActivity.class).putExtra("type", BindType.mobile)
                        .putExtra("actType", actType)
                        .putExtra("data", tvMobile.getText().toString().equals("未填写") ? "" : tvMobile.getText().toString()), BindType.mobile.ordinal());
                break;
            case R.id.btnAskReward:

                //点击后禁用按钮，防止重复提交
                btnAskReward.setClickable(false);
                btnAskReward.setEnabled(false);
                // Claim mode needs a chosen contact, unlike the tvGet link.
                if (actType == 0  ){
                    //领取并感谢
                    if (currentType == null){
                        MyToast.showText(activity,"请选择答谢对方的联系方式",Toast.LENGTH_SHORT).show();
                        btnAskReward.setClickable(true);
                        btnAskReward.setEnabled(true);
                    }else {
                        // Server codes for the chosen contact are qq 1, weibo 2, weixin 3 and
                        // mobile 4; the chat request in sumbitWp uses the same codes.
                        int contact_type = 0;
                        switch (currentType){
                            case weixin:
                                contact_type = 3;
                                break;
                            case weibo:
                                contact_type = 2;
                                break;
                            case qq:
                                contact_type =1;
                                break;
                            case mobile:
                                contact_type =4;
                                break;
                        }
                        sumbitOthers(contact_type);
                    }
                }else {
                    sumbitWp();
                }
                break;
            case R.id.tvGet:
                // Claims with contact type 0, which sends no contact; the button is not disabled
                // first on this path.
                sumbitOthers(0);
                break;

        }
    }

    private void sumbitOthers(int contact_type) {
        // Claims the reward named by the order_sn intent extra. An error or a non-200 code shows a
        // message and turns the button back on; success shows the receive dialog, turns the button
        // back on and keeps the screen open.
        RetrofitManager.httpRequest(RetrofitManager.getService()
                       .recivceRedPaper(UserInfoManager.getAccesstoken(), getIntent().getStringExtra("order_sn"), contact_type), new Subscriber<String>() {
                   @Override
                   public void onCompleted() {

                   }

                   @Override
                   public void onError(Throwable e) {
                       MyToast.showText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
                       //完成后 打开点击事件


                       btnAskReward.setClickable(true);
                       btnAskReward.setEnabled(true);
                   }

                   @Override
                   public void onNext(String s) {
                       try {
                           JSONObject obj = new JSONObject(s);
                           if (obj.getInt("code") != 200) {
                               MyToast.showText(activity, obj.getString("message"), Toast.LENGTH_SHORT).show();
                               btnAskReward.setClickable(true);
                               btnAskReward.setEnabled(true);
                               return;
                           } else {
                               DialogManager.createReceiveSuccessDialog(activity);
                           }
                       } catch (JSONException e) {
                           // A parse failure is logged, and the button is then turned back on
                           // below.
                           e.printStackTrace();
                       }
                       //完成后 打开点击事件
                       btnAskReward.setClickable(true);
                       btnAskReward.setEnabled(true);
                   }
               });
    }

    private void sumbitWp() {
        // Turns currentType into four 0/1 flags with exactly one set to 1, which is the form
        // requestReward takes.
        int qq = 0;
        int wechat = 0;
        int weibo = 0;
        int moblie = 0;
       if (currentType!=null){
           switch (currentType){
               case weixin:
                   wechat =1;
                   break;
               case weibo:
                   weibo =1;
                   break;
               case qq:
                   qq =1;
                   break;
               case mobile:
                   moblie =1;
                   break;
           }

           //判断是否是聊天窗口过来的
           if(!getIntent().getBooleanExtra(FROM_CHAT_ACTIVITY,false)) {
               int type = 3;//求打赏类型
               String time = Tools.getHttpTime();
               // The signature is the MD5 of the access token, matchId, type, time and a fixed
               // suffix joined as text. Example: matchId 12 and type 3 give token + "12" + "3" +
               // time + suffix, so the order of the parts matters.
               String signature = MD5.GetMD5Code(UserInfoManager.getAccesstoken() + matchId + type + time + "SIGNATURE_SALT_PLACEHOLDER");
               RetrofitManager.httpRequest(activity,RetrofitManager.getService()
                               .requestReward(UserInfoManager.getAccesstoken(), matchId, type, qq, weibo, wechat, moblie, time, signature), new TypeToken<List<MyMatchDomain>>() {
                       }, new Subscriber<List<MyMatchDomain>>() {
                           @Override
                           public void onCompleted() {

                           }

                           @Override
                           public void onError(Throwable e) {
              try {
                  // The error message is parsed as JSON; a non-200 code shows its message. If
                  // parsing fails, or the code is 200, the button is still turned back on below.
                  JSONObject obj=new JSONObject(e.getMessage());
                  if (obj.getInt("code")!=200){
                      MyToast.showText(activity,obj.getString("message"),Toast.LENGTH_SHORT).show();
                      btnAskReward.setClickable(true);
                      btnAskReward.setEnabled(true);
                      return;
                  }
              }catch (Exception a){
                  a.printStackTrace();
              }
                               btnAskReward.setClickable(true);
                               btnAskReward.setEnabled(true);
                           }

                           @Override
                           public void onNext(List<MyMatchDomain> domains) {

                               //将结果条目传回上一个页面
                               btnAskReward.setClickable(true);
                               btnAskReward.setEnabled(true);
                               // The first returned match goes back as the item extra with
                               // RESULT_OK and the screen closes; an empty list leaves the screen
                               // open with the button back on.
                               if (domains.size() != 0) {
                                   Intent intent = new Intent();
                                   //传对象返回，利用序列化
                                   intent.putExtra("item", domains.get(0));
                                   setResult(RESULT_OK, intent);
                                   finish();
                               }
                           }

                       });
           }else {
               //从聊天窗口进入
               RetrofitManager.httpRequest(RetrofitManager.getService()
                       .askBegRedPapperMessage(UserInfoManager.getAccesstoken(), "" + touId, qq == 1 ? 1 : weibo == 1 ? 2 : wechat == 1 ? 3 : 4), new Subscriber<String>() {
                   @Override
                   public void onCompleted() {

                   }

                   @Override
                   public void onError(Throwable e) {

                       try {
                           JSONObject obj=new JSONObject(e.getMessage());
                           if (obj.getInt("code")!=200){
                               MyToast.showText(activity,obj.getString("message"),Toast.LENGTH_SHORT).show();
                               btnAskReward.setClickable(true);
                               btnAskReward.setEnabled(true);
                               return;
                           }
                       }catch (Exception a){
                           a.printStackTrace();
                       }

                       btnAskReward.setClickable(true);
                       btnAskReward.setEnabled(true);

                   }

                   @Override
                   public void onNext(String str) {
                       try {
                           JSONObject obj = new JSONObject(str);
                           // A non-200 code shows the message and keeps the screen open. Success
                           // shows a toast and closes it, and a reply that fails to parse is
                           // logged and then closed by the finish after the try.
                           if (obj.getInt("code") != 200) {
                               MyToast.showText(activity, obj.getString("message"), Toast.LENGTH_SHORT).show();
                               btnAskReward.setClickable(true);
                               btnAskReward.setEnabled(true);
                               return;
                           } else {
                               MyToast.showText(activity, "已向对方求打赏！", Toast.LENGTH_SHORT).show();
                               finish();
                           }
                       } catch (Exception a) {
                           a.printStackTrace();
                       }

                       finish();
                   }
               });


           }
       }else {
           // Nothing is chosen: show a prompt and turn the button back on so the user can pick and
           // retry.
           MyToast.showText(activity,"请选择答谢对方的联系方式",Toast.LENGTH_SHORT).show();
           btnAskReward.setClickable(true);
           btnAskReward.setEnabled(true);
       }


    }

}
