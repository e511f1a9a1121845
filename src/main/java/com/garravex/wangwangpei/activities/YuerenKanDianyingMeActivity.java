/*
 * Shows one appointment record, looked up by the tid extra and the user's location, and hosts
 * three tabbed YureMeFragment pages below it. onCreate binds views and starts a location request.
 * Either a location fix or a location error leads to getData, which fetches a YaoyueInfo into
 * info. From there refreshView fills the header views and calls setData, which builds the
 * fragments and selects tab 0. Tab taps go through select, which moves the pager, refreshes that
 * fragment, recolors the labels and moves the indicator. The right button opens a popup whose
 * delete action calls postTryDel; on success that returns the tid as the result and finishes.
 */
package com.garravex.wangwangpei.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baidu.location.BDLocation;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.ResponseBody;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.base.BaseActivity;
import com.garravex.wangwangpei.domain.YaoyueInfo;
import com.garravex.wangwangpei.factory.PopupwindowFactory;
import com.garravex.wangwangpei.fragments.YureMeFragment;
import com.garravex.wangwangpei.manager.BaiduLocationManager;
import com.garravex.wangwangpei.manager.GlideManager;
import com.garravex.wangwangpei.manager.RetrofitManager;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.util.DateFomatUtil;
import com.garravex.wangwangpei.util.JsonHandler;
import com.garravex.wangwangpei.util.LocationFormat;
import com.garravex.wangwangpei.util.MD5;
import com.garravex.wangwangpei.util.MyToast;
import com.garravex.wangwangpei.widget.RoundedImageView;
import com.garravex.wangwangpei.widget.StickyHeaderViewPager.StickHeaderViewPager;

import rx.Observable;
import rx.Subscriber;

/**
 * Views are bound by the generated ViewBinder. Click handling arrives through onClick, because
 * this is registered as the listener on several views.
 */
public class YuerenKanDianyingMeActivity extends BaseActivity {


    @Bind(R.id.iv_singlelist_photo)
    RoundedImageView ivSinglelistPhoto;
    @Bind(R.id.iv_singlelist_vip)
    ImageView ivSinglelistVip;
    @Bind(R.id.fl_singlelist_photo)
    FrameLayout flSinglelistPhoto;
    @Bind(R.id.tv_single_name)
    TextView tvSingleName;
    @Bind(R.id.tv_single_age)
    TextView tvSingleAge;
    @Bind(R.id.tv_single_detail)
    TextView tvSingleDetail;
    @Bind(R.id.fl_singlelist_content)
    LinearLayout flSinglelistContent;
    @Bind(R.id.tv_single_yue)
    TextView tvSingleYue;
    @Bind(R.id.tv_single_extra)
    TextView tvSingleExtra;
    @Bind(R.id.tv_single_location)
    TextView tvSingleLocation;
    @Bind(R.id.tv_single_money)
    TextView tvSingleMoney;
    @Bind(R.id.tv_yueren_shijian)
    TextView tvYuerenShijian;
    @Bind(R.id.tv_yueren_didian)
    TextView tvYuerenDidian;
    @Bind(R.id.tv_yuren_title)
    TextView tvYurenTitle;
    @Bind(R.id.ll_yuerenheader)
    LinearLayout llYuerenheader;
    @Bind(R.id.ll_yuren_stickheader)
    LinearLayout llYurenStickheader;
    @Bind(R.id.shv_yueren)
    StickHeaderViewPager shvYueren;
    @Bind(R.id.iv_singlelist_dot)
    ImageView ivSinglelistDot;
    @Bind(R.id.tv_daitongyi)
    TextView tvDaitongyi;
    @Bind(R.id.tv_daiwancheng)
    TextView tvDaiwancheng;
    @Bind(R.id.tv_yiwancheng)
    TextView tvYiwancheng;
    @Bind(R.id.pull_to_refresh_image)
    ImageView pullToRefreshImage;
    @Bind(R.id.pull_to_refresh_text)
    TextView pullToRefreshText;
    @Bind(R.id.ll_yueren_footer)
    LinearLayout llYuerenFooter;
    /**
     * Declared public, so code outside this class can reach this label as well as the binder.
     */
    @Bind(R.id.iv_dot_daitongyi)
    public TextView ivDotDaitongyi;
    @Bind(R.id.ll_daitongyi)
    LinearLayout llDaitongyi;
    @Bind(R.id.iv_dot_daiwancheng)
    public TextView ivDotDaiwancheng;
    @Bind(R.id.ll_daiwancheng)
    LinearLayout llDaiwancheng;
    @Bind(R.id.iv_dot_yiwancheng)
    public TextView ivDotYiwancheng;
    @Bind(R.id.ll_yiwancheng)
    LinearLayout llYiwancheng;
    @Bind(R.id.v_indicator)
    View vIndicator;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before ButterKnife.bind, because the binder looks up every
        // required id in it and throws when one is missing.
        setContentView(R.layout.activity_yuerenkandianying_me);
        ButterKnife.bind(this);
        setLeftBtn("");
        llDaitongyi.setOnClickListener(this);
        llDaiwancheng.setOnClickListener(this);
        llYiwancheng.setOnClickListener(this);
        ivSinglelistPhoto.setOnClickListener(this);
        setRightBtn(R.drawable.icon_right_more);
        // Defaults to 0 when the starting intent carries no tid extra. It is sent with the fetch
        // request and is not reused for deletion, which reads the tid from info instead.
        tid = getIntent().getIntExtra("tid", 0);
        // Gives getData stored coordinates to use if the location request reports an error.
        location = UserInfoManager.getLocation();
        manager = new BaiduLocationManager(activity);
        loading();
        // Each successful callback stores the new fix before fetching, so the request carries
        // those coordinates. OnError fetches with whatever location already holds.
        manager.setOnLocationChangeListener(new BaiduLocationManager.OnLocationChangeListener() {
            @Override
            public void OnLocationChange(BDLocation loca) {
                location = loca;
                getData();
            }

            @Override
            public void OnError() {
                getData();
            }
        });
        manager.startLocation();
        loading();
    }

    /**
     * Read only by getData, which sends its longitude and latitude.
     */
    public BDLocation location = new BDLocation();
    /**
     * Stays null until the first onNext in getData. The photo branch of onClick checks for this;
     * refreshView and postTryDel read it directly and need it to be set.
     */
    public YaoyueInfo info;
    public int tid;

    private BaiduLocationManager manager;

    void getData() {
        // Sends the access token, longitude, latitude and tid; the response body is parsed by
        // httpRequest.
        Observable<ResponseBody> observable = RetrofitManager.getService().getTryInfo(UserInfoManager.getAccesstoken(), location.getLongitude(), location.getLatitude(), tid);
        // The anonymous TypeToken subclass keeps the generic type at runtime, so Gson can build a
        // YaoyueInfo from the body.
        RetrofitManager.httpRequest(this, observable, new TypeToken<YaoyueInfo>() {
        }, new Subscriber<YaoyueInfo>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                netError();
                // The toast text is taken from the exception message by JsonHandler, after
                // netError switches the screen out of its loading state.
                MyToast.showText(activity, JsonHandler.getResposeMessage(e.getMessage()), 0).show();
            }

            @Override
            public void onNext(YaoyueInfo t) {
                // info must be stored before refreshView, which reads it. showContent comes last
                // so the views are already filled when they appear.
                info = t;
                refreshView();
                showContent();
            }
        });
    }

    /**
     * Asks each page to reload its own data. Entries are null until setData fills the array, and
     * the null check skips those.
     */
    public void onRefresh() {
        for (YureMeFragment f : fragments) {
            if (f != null) {
                f.getData();
            }
        }
    }

    void refreshView() {
        YaoyueInfo.UserinfoEntity userinfoEntity = info.getUserinfo();
        YaoyueInfo.TrystinfoEntity trystinfoEntity = info.getTrystinfo();
        GlideManager.glideIntoImageView(activity, userinfoEntity.getAvatar(), ivSinglelistPhoto);
        tvSingleName.setText(userinfoEntity.getUsername());
        tvSingleAge.setText(userinfoEntity.getAge() + "");
        // Only gender 1 gets the girl icon, drawn left of the age; any other value leaves the
        // drawable as the layout set it.
        if (userinfoEntity.getGender() == 1)
            tvSingleAge.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_single_girl, 0, 0, 0);
        tvSingleDetail.setText("收入:  " + userinfoEntity.getH_monthly_income_text() + "\n车辆:  " + userinfoEntity.getH_cart_text());
        setCenter("约人" + trystinfoEntity.getName());
        tvSingleYue.setText("约人:  " + trystinfoEntity.getName());
        tvSingleExtra.setText("买单:  我买单\n对象:  限女生");
        tvSingleXiangshuo.setText(trystinfoEntity.getHope());
        llSingleWechat.setVisibility(View.GONE);
        // Actionline is parsed with Long.valueOf, so a non-numeric value throws
        // NumberFormatException here.
        tvSingleLocation.setText(LocationFormat.getDistance(userinfoEntity.getDistance()) + "•" + DateFomatUtil.timeToText(Long.valueOf(userinfoEntity.getActionline())));
        tvYuerenDidian.setText(trystinfoEntity.getProvince_text() + trystinfoEntity.getCity_text() + "  " + trystinfoEntity.getPlace());
        // An action time of exactly "0" is shown as 不限时间; any other string is shown unchanged.
        tvYuerenShijian.setText(trystinfoEntity.getAction_time().equals("0") ? "不限时间" : trystinfoEntity.getAction_time());
        // The money label becomes visible only for a positive amount. For example, "0" or "0.00"
        // leaves its layout visibility unchanged, and a non-numeric string makes parseDouble
        // throw.
        if (Double.parseDouble(trystinfoEntity.getH_earnest_money()) > 0) {
            tvSingleMoney.setVisibility(View.VISIBLE);
            tvSingleMoney.setText("奖金\n￥" + trystinfoEntity.getH_earnest_money());
        }
        if (info.getUserdata().getH_vip_level() > 0) {
            ivSinglelistVip.setVisibility(View.VISIBLE);
        } else {
            ivSinglelistVip.setVisibility(View.GONE);
        }
        // setData runs on every successful fetch, so each fetch builds a fresh set of fragments.
        setData();
    }

    final int ROTATION_ANIMATION_DURATION = 1200;
    private Animation mRotateAnimation;

    /**
     * The index of each page is its tab index, 0 to 2, and the index that select receives.
     */
    YureMeFragment fragments[] = new YureMeFragment[3];
    ViewPager vp;

    private void setData() {
        fragments[0] = YureMeFragment.newInstance("0");
        fragments[1] = YureMeFragment.newInstance("1");
        fragments[2] = YureMeFragment.newInstance("2");
        // A limit of 3 keeps the other pages alive while one is shown, so switching tabs does not
        // destroy and recreate them.
        shvYueren.getViewPager().setOffscreenPageLimit(3);
        shvYueren.getViewPager().setNoScroll(true);
        StickHeaderViewPager.StickHeaderViewPagerBuilder.stickTo(shvYueren)
                .setFragmentManager(getSupportFragmentManager())
                .addScrollFragments(fragments[0], fragments[1], fragments[2])
                .notifyData();
        // vp must be assigned before select runs, because select calls setCurrentItem on it.
        vp = shvYueren.getViewPager();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Highlights the first tab and places the indicator once the pager has its
                // fragments.
                select(0);
            }
        });
    }

    void initFooter() {
        footerLayout = findViewById(R.id.ll_yueren_footer);
        ImageView iv = (ImageView) footerLayout.findViewById(R.id.pull_to_refresh_image);
        iv.setScaleType(ImageView.ScaleType.MATRIX);
        iv.setImageMatrix(new Matrix());
        mRotateAnimation = new RotateAnimation(0.0f, 720.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateAnimation.setInterpolator(new LinearInterpolator());
        mRotateAnimation.setDuration(ROTATION_ANIMATION_DURATION);
        mRotateAnimation.setRepeatCount(Animation.INFINITE);
        mRotateAnimation.setRepeatMode(Animation.RESTART);
        iv.setAnimation(mRotateAnimation);
        mRotateAnimation.start();
    }

    public View footerLayout;

    /**
     * Views are told apart by identity. btnRight comes from BaseActivity.
     */
    @Override
    public void onClick(View v) {
        if (v == btnRight) {
            showPopup();
        } else if (v == llDaitongyi) {
            select(0);
        } else if (v == llDaiwancheng) {
            select(1);
        } else if (v == llYiwancheng) {
            select(2);
        } else if (v == ivSinglelistPhoto) {
            // Opening the profile needs both a loaded record and is_anonymity equal to 0;
            // otherwise a tap on the photo does nothing.
            if (info != null && info.getTrystinfo().getIs_anonymity() == 0) {
                startActivity(new Intent(activity, UserDetail5Activity.class).putExtra("uid", info.getUserinfo().getUid()));
            }

        }

    }

    /**
     * index must be 0, 1 or 2. A larger value makes fragments[index] throw after the pager has
     * already been moved. Every label is reset to black before the chosen one turns red, so
     * exactly one label is highlighted.
     */
    void select(int index) {
        vp.setCurrentItem(index);
        // The chosen page reloads on every tap, including a tap on the tab that is already
        // selected.
        fragments[index].refresh();
        tvDaitongyi.setTextColor(Color.BLACK);
        tvDaiwancheng.setTextColor(Color.BLACK);
        tvYiwancheng.setTextColor(Color.BLACK);
        if (index == 0) {
            tvDaitongyi.setTextColor(Color.parseColor("#ED2B40"));
        } else if (index == 1) {
            tvDaiwancheng.setTextColor(Color.parseColor("#ED2B40"));
        } else if (index == 2) {
            tvYiwancheng.setTextColor(Color.parseColor("#ED2B40"));
        }

        setvIndicator(index);
    }

    /**
     * The indicator is a third of the screen wide and is shifted by that width per tab. For
     * example, at 1080 px wide, width is 360 and index 2 gives a left margin of 720. Integer
     * division drops any remainder pixels. The cast requires vIndicator's parent to be a
     * FrameLayout.
     */
    void setvIndicator(int index) {
        DisplayMetrics d = activity.getResources().getDisplayMetrics();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) vIndicator.getLayoutParams();
        params.width = d.widthPixels / 3;
        params.setMargins((d.widthPixels / 3) * index, 0, 0, 0);
        vIndicator.setLayoutParams(params);
    }

    @Override
    protected void onDestroy() {
        // mRotateAnimation is only assigned in initFooter, so it may be null here; it is cancelled
        // before super.onDestroy runs.
        if (mRotateAnimation != null)
            mRotateAnimation.cancel();
        mRotateAnimation = null;
        super.onDestroy();
    }

    /**
     * These fields are bound in the same bind pass as those above, despite being declared lower in
     * the class.
     */
    @Bind(R.id.tv_single_xiangshuo)
    TextView tvSingleXiangshuo;
    @Bind(R.id.ll_single_xaingshuo)
    LinearLayout llSingleXaingshuo;
    @Bind(R.id.tv_single_wechat)
    TextView tvSingleWechat;
    @Bind(R.id.ll_single_wechat)
    LinearLayout llSingleWechat;

    void postTryDel() {
        // Unix time in seconds, as a string. The same value goes into the signature and into the
        // request, so both sides sign identical input.
        String time = System.currentTimeMillis() / 1000 + "";
        // request signature: MD5 of token + tid + time + signing key
        String signiture = MD5.GetMD5Code(UserInfoManager.getAccesstoken() + info.getTrystinfo().getTid() + time + "YOUR_API_SIGN_KEY");

        // Sends the token, the record's tid, the time and the signature. The body shape is not
        // used, so it is parsed as a plain Object.
        RetrofitManager.httpRequest(activity, RetrofitManager.getService().postTryDel(UserInfoManager.getAccesstoken(), info.getTrystinfo().getTid(), time, signiture),
                new TypeToken<Object>() {
                }, new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        MyToast.showText(activity, JsonHandler.getResposeMessage(e.getMessage()), 0).show();
                    }

                    @Override
                    public void onNext(Object message) {
                        MyToast.showText(activity, JsonHandler.getResposeMessage("删除成功"), 0).show();
                        // The activity that started this one for a result receives RESULT_OK and
                        // the deleted record's tid, and this screen then closes.
                        setResult(RESULT_OK, new Intent().putExtra("tid", info.getTrystinfo().getTid()));
                        finish();
                    }
                });

    }


    /**
     * Passes an empty item list and the label 删除. onItemClick and onCancel do nothing, and only
     * onDelete acts, by calling postTryDel.
     */
    void showPopup() {
        String[] strings = new String[]{};
        PopupwindowFactory.bottomListPopup(activity, new PopupwindowFactory.PopupItemClickListener() {
            @Override
            public void onItemClick(int position) {
            }

            @Override
            public void onDelete() {
                postTryDel();
            }

            @Override
            public void onCancel() {
            }
        }, null, "删除", strings);
    }


}
