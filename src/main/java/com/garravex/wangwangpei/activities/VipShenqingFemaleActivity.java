/*
 * Shows the screen where a member applies for VIP. It loads the member's status from the server,
 * marks which of four checks are done, and sends the application once all four are finished.
 * onResume calls getVipInfo every time the screen comes back, and the response goes into the
 * shared vip field before refreshView redraws the rows, the tip text and the join button. onClick
 * reads the same vip field: it opens a separate screen for each check, or calls applyVip after
 * checkCerts passes. onCreate also registers one-shot layout listeners that set left padding on
 * four labels from the screen width and two dp sizes.
 */
package com.garravex.wangwangpei.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.garravex.wangwangpei.PeiApplication;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.base.BaseActivity;
import com.garravex.wangwangpei.domain.UserinfoEntity;
import com.garravex.wangwangpei.domain.Vip;
import com.garravex.wangwangpei.manager.GlideManager;
import com.garravex.wangwangpei.manager.RetrofitManager;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.util.JsonHandler;
import com.garravex.wangwangpei.util.MyToast;
import com.garravex.wangwangpei.widget.RoundedImageView;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

public class VipShenqingFemaleActivity extends BaseActivity {


    @Bind(R.id.iv_user_head_avatar)
    RoundedImageView ivUserHeadAvatar;


    @Bind(R.id.textView0)
    TextView textView0;
    @Bind(R.id.textView1)
    TextView textView1;
    @Bind(R.id.textView2)
    TextView textView2;
    @Bind(R.id.textView3)
    TextView textView3;
    @Bind(R.id.tv_tips)
    TextView tvTips;
    @Bind(R.id.activity_vip_shenqing)
    LinearLayout activityVipShenqing;
    @Bind(R.id.tv_jiaru)
    TextView tvJiaru;
    @Bind(R.id.ll_ziliao)
    LinearLayout llZiliao;
    @Bind(R.id.ll_zhao)
    LinearLayout llZhao;
    @Bind(R.id.tv_zhao_wancheng)
    TextView tvZhaoWancheng;
    @Bind(R.id.ll_video)
    LinearLayout llVideo;
    @Bind(R.id.tv_video_wancheng)
    TextView tvVideoWancheng;
    @Bind(R.id.ll_id)
    LinearLayout llId;
    @Bind(R.id.tv_ziliao_wancheng)
    TextView tvZiliaoWancheng;
    @Bind(R.id.tv_id_wancheng)
    TextView tvIdWancheng;
    Vip vip;
    /**
     * Filled in onCreate before the layout listeners are registered. The listeners then read gap,
     * layoutwith and screenWith once the labels have been measured.
     */
    DisplayMetrics metrics;
    int gap;/**间距*/
    int layoutwith;/**布局背景宽度*/
    int screenWith;/**屏幕宽度*/


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Content must be set before ButterKnife.bind, because the generated binder looks up every
        // field's view in this layout.
        setContentView(R.layout.activity_vip_shenqing_female);
        ButterKnife.bind(this);
        setLeftBtn("");
        setCenter("申请资料");

        // Each check's entry row and its done marker get the same listener, and onClick sends both
        // to the same screen. A finished check can therefore still be opened.
        tvJiaru.setOnClickListener(this);
        llId.setOnClickListener(this);
        llVideo.setOnClickListener(this);
        llZhao.setOnClickListener(this);
        llZiliao.setOnClickListener(this);
        tvZiliaoWancheng.setOnClickListener(this);
        tvIdWancheng.setOnClickListener(this);
        tvVideoWancheng.setOnClickListener(this);
        tvZhaoWancheng.setOnClickListener(this);


        metrics = getResources().getDisplayMetrics();
        // Converts 80dp and 75dp to pixels for this device's density. At density 3 that gives gap
        // = 240 and layoutwith = 225.
        gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, metrics);
        layoutwith = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 75, metrics);
        screenWith = metrics.widthPixels;
        // The width is 0 until the first measure, so the listener waits for a non-zero width. It
        // then removes itself, because setPadding starts a new layout pass, and recomputing on
        // that pass would use the already padded width.
        textView0.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int with = textView0.getWidth();
                if (with != 0) {
                    // Left-column padding: half the screen, minus half the gap, minus half the
                    // layout width, minus half the label width. On a 1080px screen at density 3
                    // with a 200px label, integer division gives 540 - 120 - 112 - 100 = 208.
                    int padddingleft = screenWith / 2 - gap / 2 - layoutwith / 2 - with / 2;
                    textView0.setPadding(padddingleft, 0, 0, 0);
                    textView0.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
        textView1.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int with = textView1.getWidth();
                if (with != 0) {
                    // Right-column padding uses the mirrored sum. With the same numbers, 540 + 120
                    // + 112 - 100 = 672.
                    int padddingleft = screenWith / 2 + gap / 2 + layoutwith / 2 - with / 2;
                    textView1.setPadding(padddingleft, 0, 0, 0);
                    textView1.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
        textView2.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int with = textView2.getWidth();
                if (with != 0) {
                    int padddingleft = screenWith / 2 - gap / 2 - layoutwith / 2 - with / 2;
                    textView2.setPadding(padddingleft, 0, 0, 0);
                    textView2.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
        textView3.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int with = textView3.getWidth();
                if (with != 0) {
                    int padddingleft = screenWith / 2 + gap / 2 + layoutwith / 2 - with / 2;
                    textView3.setPadding(padddingleft, 0, 0, 0);
                    textView3.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        getVipInfo();
    }

    private void getVipInfo() {
        // loading() runs before the request. The error path calls netError(), and the success path
        // stores the response and redraws the screen.
        loading();
        RetrofitManager.httpRequest(this,
                RetrofitManager.getService().getVipConfig(UserInfoManager.getAccesstoken()),
                new TypeToken<Vip>() {
                },
                new Subscriber<Vip>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        netError();
                    }

                    @Override
                    public void onNext(Vip vipt) {
                        // vip stays null until this first response arrives. refreshView and
                        // checkCerts dereference it, so onClick checks it for null before use.
                        vip = vipt;
                        refreshView();
                    }
                });

    }

    /**
     * Assumes vip and its userinfo are set, and runs only after onNext. For each check, a flag
     * greater than zero hides the entry row and shows the done marker, and zero or less does the
     * opposite. Each pair therefore always shows exactly one of its two views.
     */
    private void refreshView() {
        Vip.UserinfoEntity infoEntity = vip.getUserinfo();
        //头像
        GlideManager.glideIntoImageView(activity, infoEntity.getAvatar(), ivUserHeadAvatar);
        ivUserHeadAvatar.setOnClickListener(this);
        //基本资料
        if (infoEntity.getIs_complete() > 0) {
            llZiliao.setVisibility(View.GONE);
            tvZiliaoWancheng.setVisibility(View.VISIBLE);
        } else {
            llZiliao.setVisibility(View.VISIBLE);
            tvZiliaoWancheng.setVisibility(View.GONE);
        }
        if (infoEntity.getIs_photo() > 0) {
            llZhao.setVisibility(View.GONE);
            tvZhaoWancheng.setVisibility(View.VISIBLE);
        } else {
            llZhao.setVisibility(View.VISIBLE);
            tvZhaoWancheng.setVisibility(View.GONE);
        }
        if (infoEntity.getH_video_status() > 0) {
            llVideo.setVisibility(View.GONE);
            tvVideoWancheng.setVisibility(View.VISIBLE);
        } else {
            llVideo.setVisibility(View.VISIBLE);
            tvVideoWancheng.setVisibility(View.GONE);
        }
        if (infoEntity.getH_id_status() > 0) {
            llId.setVisibility(View.GONE);
            tvIdWancheng.setVisibility(View.VISIBLE);
        } else {
            llId.setVisibility(View.VISIBLE);
            tvIdWancheng.setVisibility(View.GONE);
        }
        // The tip is an HTML-formatted string resource with the VIP entry price filled in, and
        // Html.fromHtml renders its markup in the TextView.
        tvTips.setText(Html.fromHtml(getString(R.string.vip_shenqing_tips, vip.getUserdata().getInto_vip_price())));
        // A positive auth status means an application is already under review, so the button shows
        // that state and is disabled. Otherwise the button is re-enabled with the apply text.
        if (infoEntity.getH_vip_auth_status() > 0) {
            tvJiaru.setText("审核中");
            tvJiaru.setEnabled(false);
        } else {
            tvJiaru.setText("我是优质女免费申请加入VIP");
            tvJiaru.setEnabled(true);
        }
        // Copies the VIP level and expiry from this response into the locally stored user info, so
        // other screens that read UserInfoManager see the current values.
        UserinfoEntity info = UserInfoManager.getUserInfo(activity);
        info.setH_vip_level(vip.getUserdata().getH_vip_level());
        info.setH_vip_time(vip.getUserdata().getH_vip_time());
        UserInfoManager.updateUserInfo(info);
    }

    /**
     * Returns true only when all four flags are greater than zero. For example, complete 1, photo
     * 1, video 0 and id 1 returns false, and onClick then shows the "complete all checks" toast.
     */
    boolean checkCerts() {

        Vip.UserinfoEntity infoEntity = vip.getUserinfo();
        if (infoEntity.getIs_complete() > 0 &&
                infoEntity.getIs_photo() > 0 &&
                infoEntity.getH_video_status() > 0 &&
                infoEntity.getH_id_status() > 0) {
            return true;
        }else{
            return false;
        }
    }

    private void applyVip() {
        // The request sends the current time in whole seconds since the epoch. For example, 1 700
        // 000 123 456 ms becomes 1 700 000 123.
        long time = System.currentTimeMillis() / 1000;
        // This overload takes no TypeToken and delivers the raw response body as a String, which
        // onNext parses itself.
        RetrofitManager.httpRequest(
                RetrofitManager.getService().postApplyVip(UserInfoManager.getAccesstoken(), time),
                new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On a failed request, the message shown is extracted from the throwable's
                        // message by JsonHandler.
                        MyToast.showText(PeiApplication.getInstance(), JsonHandler.getResposeMessage(e.getMessage()), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(String s) {
                        try {
                            JSONObject object = new JSONObject(s);
                            // Only code 200 counts as success. Any other code shows the server's
                            // message and keeps the screen open so the user can retry. Success
                            // shows a toast and closes the screen, and a body that cannot be
                            // parsed only prints the stack trace.
                            if (object.getInt("code") != 200) {
                                MyToast.showText(activity, object.getString("message"), Toast.LENGTH_SHORT).show();
                            } else {
                                MyToast.showText(PeiApplication.getInstance(), "提交成功，人工审核中...", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
        );
    }

    @Override
    public void onClick(View v) {
        if(v==tvJiaru){
            // The join button acts only when data has loaded and no application is under review.
            // Taps before the first response, or during review, do nothing.
            if(vip!=null && vip.getUserinfo().getH_vip_auth_status()<=0){
                if(checkCerts()){
                    //认证已经通过，申请
                    applyVip();
                }else{
                    MyToast.showText(activity, "请完成所有认证", Toast.LENGTH_SHORT).show();
                }
            }
        }else if(v==llZiliao || v== tvZiliaoWancheng){
            //基本资料
            startActivity(new Intent(activity,UserZiliaoEditActivity.class));
        }else if(v==llZhao || v== tvZhaoWancheng){
            //相册
            startActivity(new Intent(activity,InfoGallery.class));
        }else if(v==llVideo || v== tvVideoWancheng){
            //视频
            startActivity(new Intent(activity,VideoCertActivity.class));
        }else if(v== llId || v==tvIdWancheng){
            //身份认证
            startActivity(new Intent(activity,AuthActivity.class));
        }else if(v==ivUserHeadAvatar){
            // Tapping the avatar opens the ranking screen. The listener is attached in
            // refreshView, so this only responds after data has loaded.
            startActivity(new Intent(activity, RankingActivity.class));
        }
    }
}
