/*
 * Shows one red packet's details, all of which arrive as Intent extras read once by initView
 * during onCreate, and lets the viewer act on it. The "type" extra picks the button's look and
 * text; only the unReceive state leaves the button enabled. Tapping the button either claims the
 * packet through get(), or opens AskRewardActivity with the same order number, depending on the
 * "goods_id" extra. get() posts the claim with the stored order_sn and, on a 200 reply code,
 * disables the button and shows a success dialog.
 */
package com.garravex.wangwangpei.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.base.BaseActivity;
import com.garravex.wangwangpei.manager.DialogManager;
import com.garravex.wangwangpei.manager.GlideManager;
import com.garravex.wangwangpei.manager.RetrofitManager;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.util.ImageUtil;
import com.garravex.wangwangpei.util.MyToast;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

public class RedPaperDetailActivity extends BaseActivity {

    /**
     * Only unReceive leaves btnGet enabled; otherReceived and otherUnReceive share one branch and
     * differ only in the button text.
     */
    public enum RedPaperType {
        unReceive,
        received,
        otherUnReceive,
        otherReceived
    }

    /**
     * Taken from the "type" extra; the switch in initView throws NullPointerException if the extra
     * is missing, because switching on a null enum fails.
     */
    private RedPaperType type;

    private Button btnGet;
    private String order_sn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_paper_detail);
        initView();
    }


    private void initView() {
        final ImageView ivPortrait = (ImageView) findViewById(R.id.ivPortrait);


        layout_title.setBackgroundColor(getResources().getColor(R.color.title_red));
        setCenter("红包详情");
        setLeftBtn("");

        btnGet = (Button) findViewById(R.id.btnGet);
        // tintManager is inherited and may be null; a failing colour lookup is only logged, so the
        // screen still opens.
        if (tintManager != null) {
            try {
                tintManager.setTintColor(activity.getResources().getColor(R.color.title_red));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        ((TextView) findViewById(R.id.tvTime)).setText(getIntent().getStringExtra("time") == null ? ""
                : getIntent().getStringExtra("time"));

        type = (RedPaperType) getIntent().getSerializableExtra("type");


        btnGet.setOnClickListener(this);

        order_sn = getIntent().getStringExtra("order_sn");

        String avatar = getIntent().getStringExtra("avatar");
        if (!TextUtils.isEmpty(avatar)) {
            // The portrait is requested at 90dp converted to pixels, for example 270 px at a
            // density of 3, and that value is used for both width and height of the image URL.
            int with = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    90,
                    getResources().getDisplayMetrics());
            GlideManager.glideIntoCircleImageView(activity, ImageUtil.getCustomImageUrl(avatar, with, with), ivPortrait, R.drawable.icon_wp_portrait_default, null);
        }

        String username = getIntent().getStringExtra("username");
        if (!TextUtils.isEmpty(username)) {
            ((TextView) findViewById(R.id.tvName)).setText(username);
        }

        String amount = getIntent().getStringExtra("amount");
        if (!TextUtils.isEmpty(amount)) {
            ((TextView) findViewById(R.id.tvAmount)).setText(amount);
        }

        // A missing "fee" extra defaults to 0 and prints as "0.0"; a fee of 1.5 prints as "1.5".
        String fee = String.valueOf(getIntent().getDoubleExtra("fee", 0));

        // There is no default branch, and tvCost is filled only in the two unReceive and received
        // cases.
        switch (type) {
            case unReceive:
                btnGet.setBackgroundResource(R.drawable.bg_button_yellow);
                btnGet.setTextColor(Color.WHITE);
                btnGet.setEnabled(true);
                btnGet.setText("待领取");
                ((TextView) findViewById(R.id.tvCost)).setText("(服务费￥ " + fee + ")");
                break;
            case received:
                btnGet.setBackgroundColor(getResources().getColor(R.color.button_bg_gray));
                btnGet.setEnabled(false);
                btnGet.setText("已领取");

                ((TextView) findViewById(R.id.tvCost)).setText("(服务费￥ " + fee + ")");
                break;
            case otherReceived:
            case otherUnReceive:
                btnGet.setBackgroundColor(getResources().getColor(R.color.button_bg_gray));
                btnGet.setEnabled(false);
                btnGet.setText(type == RedPaperType.otherReceived ? "已被领取"
                        : "未被领取");
                break;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnGet:
                // Only goods_id 2 claims directly; any other value, including a missing extra
                // (-1), opens AskRewardActivity with actType 0 and the touId extra (-1 when
                // absent).
                if(getIntent().getIntExtra("goods_id", -1)==2){
                    get();
                }else{
                    startActivity(
                            new Intent(activity, AskRewardActivity.class)
                                    .putExtra("touId", getIntent().getIntExtra("touId", -1))
                                    .putExtra("order_sn", order_sn).putExtra(
                                    "actType", 0));
                }
                break;
            case R.id.btn_title_left:

                finish();
                break;
        }
    }

    private void get() {
        // Sends the current access token and the order_sn kept from the Intent; the reply arrives
        // as a raw JSON string in onNext.
        RetrofitManager.httpRequest(RetrofitManager.getService().recivceRedPaper(UserInfoManager.getAccesstoken(), order_sn, 0),
                new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        MyToast.showText(activity, "领取失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(String s) {
                        try {
                            JSONObject obj = new JSONObject(s);
                            // Any code other than 200 shows the server's message; a reply that is
                            // not JSON, or lacks these keys, is only logged and the user sees
                            // nothing.
                            if (obj.getInt("code") != 200) {
                                MyToast.showText(activity, obj.getString("message"), Toast.LENGTH_SHORT).show();
                            } else {
                                // On success the button is greyed and disabled so the claim cannot
                                // be sent again from this screen.
                                btnGet.setBackgroundColor(getResources().getColor(R.color.bg_btn_grey));
                                btnGet.setEnabled(false);
                                btnGet.setText("已领取");

                                DialogManager.createReceiveSuccessDialog(activity);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
