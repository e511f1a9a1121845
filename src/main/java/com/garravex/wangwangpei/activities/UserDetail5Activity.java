/*
 * Shows a user's profile page, either the signed-in user's own or someone else's, and picks which
 * by comparing the logged-in uid with the profile's uid. onCreate takes the target from the "user"
 * or "uid" extra, binds the views and wires the click and scroll listeners. onResume calls
 * requestData, which stores the server's UserInfo in home and renders it with refreshView. Clicks
 * go through one onClick, which chooses among editing, certification, invitation, reminder or
 * report actions from own-profile, gender, VIP level and tryst_data status. Avatar upload chains
 * showPopupPic, ImageCrop, uploadPic, uploadProfile and then requestData again; many handlers read
 * home without a null check, so they expect a completed fetch.
 */
package com.garravex.wangwangpei.activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.base.BaseActivity;
import com.garravex.wangwangpei.base.BaseGenericAdapter;
import com.garravex.wangwangpei.domain.Attach;
import com.garravex.wangwangpei.domain.Singles;
import com.garravex.wangwangpei.domain.Speciality;
import com.garravex.wangwangpei.domain.UserInfo;
import com.garravex.wangwangpei.factory.DialogFactory;
import com.garravex.wangwangpei.factory.PopupwindowFactory;
import com.garravex.wangwangpei.manager.DialogManager;
import com.garravex.wangwangpei.manager.GlideManager;
import com.garravex.wangwangpei.manager.RetrofitManager;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.util.ImageCrop;
import com.garravex.wangwangpei.util.ImageUtil;
import com.garravex.wangwangpei.util.JsonHandler;
import com.garravex.wangwangpei.util.LocationFormat;
import com.garravex.wangwangpei.util.MD5;
import com.garravex.wangwangpei.util.MyToast;
import com.garravex.wangwangpei.widget.CustomGridView;
import com.garravex.wangwangpei.widget.ImageScrollView;
import com.garravex.wangwangpei.widget.TagCloudLayout;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

/**
 * 新版用户详情. 包括自己的和他人的.
 */
public class UserDetail5Activity extends BaseActivity {
    /**
     * Holds whichever choice or report dialog was created last; the confirm listeners dismiss it
     * through this field, so building a new dialog replaces the reference they will close.
     */
    Dialog dialog;

    /**
     * Target passed in by the caller; code here only reads its uid, which requestData, addRolll
     * and tixing send to the server.
     */
    private Singles user;// 数据传递属性
    /**
     * Stays null until the first successful onNext in requestData; refreshView draws nothing while
     * it is null, and onActivityResult can replace it from another screen's result.
     */
    private UserInfo home; // 接口返回结果属性

    /**
     * Attachment id read from the upload response's "data" object and handed to uploadProfile; it
     * is cleared to null before each parse so a failed parse cannot reuse an old id.
     */
    private String aid;
    /**
     * Created in showPopupPic; onRequestPermissionsResult calls it without a null check, so a
     * permission result is expected only after that method has run.
     */
    private ImageCrop crop;
    /**
     * Set from ImageCrop.FilePath when cropping completes; uploadPic reads its name to choose the
     * uploaded file's extension.
     */
    private File imageFile;

    @Bind(R.id.iv_user_head_avatar)
    ImageView ivUserHeadAvatar;
    @Bind(R.id.tv_user_cert)
    TextView tvUserCert;
    @Bind(R.id.tv_user_vip)
    TextView tvUserVip;
    @Bind(R.id.tv_user_distance)
    TextView tvUserDistance;

    /**
     * Signature line under the avatar; refreshView fills it with the signature or one of two
     * fallback prompts.
     */
    @Bind(R.id.tv_user_head_extras)
    TextView tvUserHeadExtras;
    @Bind(R.id.layout_user_head)
    FrameLayout layoutUserHead;
    @Bind(R.id.grid_user_photos)
    CustomGridView gridUserPhotos;
    @Bind(R.id.iv_user_cert_video)
    ImageView ivUserCertVideo;
    @Bind(R.id.iv_user_cert_video_play)
    ImageView ivUserCertVideoPlay;
    @Bind(R.id.tv_user_cert_video)
    TextView tvUserCertVideo;
    @Bind(R.id.iv_user_cert_id)
    ImageView ivUserCertId;
    @Bind(R.id.tv_user_cert_id)
    TextView tvUserCertId;
    @Bind(R.id.iv_user_cert_job)
    ImageView ivUserCertJob;
    @Bind(R.id.tv_user_cert_job)
    TextView tvUserCertJob;
    @Bind(R.id.tv_user_relationship)
    TextView tvUserRelationship;
    @Bind(R.id.tv_user_height)
    TextView tvUserHeight;
    @Bind(R.id.tv_user_weight)
    TextView tvUserWeight;
    @Bind(R.id.tv_user_job)
    TextView tvUserJob;
    @Bind(R.id.tv_user_income)
    TextView tvUserIncome;
    @Bind(R.id.tv_user_live)
    TextView tvUserLive;
    @Bind(R.id.tv_user_part)
    TextView tvUserPart;
    @Bind(R.id.tv_user_wechat)
    TextView tvUserWechat;

    @Bind(R.id.tag_user_goodat)
    TagCloudLayout tagUserGoodat;
    @Bind(R.id.tag_user_wanna)
    TagCloudLayout tagUserWanna;
    @Bind(R.id.tag_user_pingjia)
    TagCloudLayout tagUserPingjia;

    @Bind(R.id.layout_user_content_ll)
    LinearLayout layoutUserContentLl;
    @Bind(R.id.layout_user_content)
    ImageScrollView layoutUserContent;

    /**
     * Bottom action button whose label and click action refreshView and onClick both derive from
     * own-profile, the two genders and tryst_status; it starts hidden.
     */
    @Bind(R.id.tv_user_edit)
    TextView tvUserEdit;

    /**
     * Dim backdrop of the one-line hint drawn by showpop; tapping it or the hint text calls
     * hidepop.
     */
    @Bind(R.id.v_user_pop_back)
    View vUserPopBack;
    @Bind(R.id.tv_user_pop)
    TextView tvUserPop;

    /**
     * Back button; onClick maps it to onBackPressed.
     */
    @Bind(R.id.btn_title_user_left)
    Button btnTitleUserLeft;
    @Bind(R.id.tv_title_user_center)
    TextView tvTitleUserCenter;

    @Bind(R.id.layout_user_title)
    RelativeLayout layoutUserTitle;

    /**
     * Tapping these three certification rows is routed to onClick, which acts only on the own
     * profile, except the video row, which plays the video for other viewers.
     */
    @Bind(R.id.ll_cert_video)
    LinearLayout llCertVideo;
    @Bind(R.id.ll_cert_id)
    LinearLayout llCertId;
    @Bind(R.id.ll_cert_zhiye)
    LinearLayout llCertZhiye;
    /**
     * The header texts here contain "他"; refreshView swaps it for "我" on the own profile or "她"
     * for a female target.
     */
    @Bind(R.id.tv_rezheng_header)
    TextView tvRezhengHeader;
    @Bind(R.id.tv_yaoyue_header)
    TextView tvYaoyueHeader;
    @Bind(R.id.tv_guanyu_header)
    TextView tvGuanyuHeader;
    @Bind(R.id.tv_yaoyue)
    TextView tvYaoyue;
    @Bind(R.id.ll_yaoyue)
    LinearLayout llYaoyue;

    @Bind(R.id.tag_user_pingjia_nodata)
    TextView tagUserPingjiaNodata;
    @Bind(R.id.tv_user_goodat_nodata)
    TextView tvUserGoodatNodata;
    @Bind(R.id.tv_user_wanna_nodata)
    TextView tvUserWannaNodata;
    /**
     * Report button, hidden in onCreate when the viewer is looking at their own profile.
     */
    @Bind(R.id.btn_title_user_right)
    Button btnTitleUserRight;

    /**
     * Rebuilt on every refreshView around the current photo list; onActivityResult for request 2
     * only notifies it.
     */
    private BaseAdapter photoAdapter;

    /**
     * Builds the page before any data arrives: the first refreshView does nothing because home is
     * still null, and the real fetch happens in onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isNeedTitle = false;
        setContentView(R.layout.activity_user_detail_5);
        // Must follow setContentView so the @Bind fields resolve against the inflated layout.
        ButterKnife.bind(this);
        findViewById(R.id.v_title_divider).setVisibility(View.GONE);
        
        loading();

        // 1.获取数据(用户)
        user = (Singles) getIntent().getSerializableExtra("user");
        // A uid extra overrides the serialized user; -1 is the default meaning the extra is
        // absent, so uid 42 yields new Singles(42) while an absent uid keeps the "user" extra.
        int uid = getIntent().getIntExtra("uid", -1);
        if (uid > -1) {
            user = new Singles(uid);
        }

        // 2.设置数据
        refreshView();

        //3.监听事件
        btnTitleUserLeft.setOnClickListener(this);
        vUserPopBack.setOnClickListener(this);
        btnTitleUserRight.setOnClickListener(this);

        // Reporting yourself makes no sense, so the report button is hidden when the logged-in uid
        // equals the target uid.
        if (UserInfoManager.isLogin() && UserInfoManager.getUserInfo(activity).getUid() == user.getUid()) {
            btnTitleUserRight.setVisibility(View.GONE);
        } else {
            btnTitleUserRight.setVisibility(View.VISIBLE);
        }

        // tintManager comes from the base class and may be null, so the black status bar tint is
        // applied only when it exists.
        if (tintManager != null) {
            tintManager.setStatusBarTintColor(getResources().getColor(R.color.black));
        }
        // 100 dp in pixels, e.g. density 3.0 gives 300.
        with100 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());
        tvUserEdit.setOnClickListener(this);
        // Hidden until refreshView decides whether an action applies to this viewer.
        tvUserEdit.setVisibility(View.GONE);
        ivUserHeadAvatar.setOnClickListener(this);
        // Hides the title bar when the content scrolls down and shows it when it scrolls back up,
        // ignoring changes of 20 px or less.
        layoutUserContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Baseline for the whole gesture; lastY is not updated during MOVE, so each
                    // offset is measured from where the touch began.
                    lastY = layoutUserContent.getScrollY();
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    int now = layoutUserContent.getScrollY();
                    int offset = now - lastY;
                    // Example: lastY 100 and scrollY 130 give offset 30, which hides the title;
                    // scrollY 85 gives -15, which is inside the dead zone, so nothing changes.
                    if (Math.abs(offset) > 20) {
                        if (offset > 0) {
                            hideTitle();
                        } else {
                            showTitle();
                        }
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // Re-baselines when the finger lifts or the gesture is cancelled, so the next
                    // gesture starts from the current scroll.
                    lastY = layoutUserContent.getScrollY();
                }
                // Returning false leaves the event to ImageScrollView, so scrolling itself still
                // works.
                return false;
            }
        });
    }

    /**
     * Fetches again on every resume, so edits, certifications or avatar changes made in other
     * screens show up on return; user is null when neither extra was supplied.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (user != null) {
            requestData();
        }
    }

    private int lastY;
    int with100;

    /**
     * Slides the title bar back to its resting position over 200 ms.
     */
    void showTitle() {
        layoutUserTitle.clearAnimation();
        layoutUserTitle.animate().translationY(0).setDuration(200).setInterpolator(new AccelerateDecelerateInterpolator());
    }

    /**
     * Slides the title bar up by its own height so it moves fully out of view; the height is read
     * at call time and is 0 before the first layout.
     */
    void hideTitle() {
        int titleH = layoutUserTitle.getHeight();
        layoutUserTitle.clearAnimation();
        layoutUserTitle.animate().translationY(-titleH).setDuration(200).setInterpolator(new AccelerateDecelerateInterpolator());
    }

    /**
     * Loads the profile for user's uid; the TypeToken tells RetrofitManager to parse the response
     * into UserInfo before onNext receives it.
     */
    void requestData() {
        // Unix time in seconds, e.g. 1,234,567,890,123 ms becomes "1234567890".
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        RetrofitManager.httpRequest(activity, RetrofitManager.getService().getInfo(UserInfoManager.getAccesstoken(),
                        user.getUid(), time),
                new TypeToken<UserInfo>() {
                },
                new Subscriber<UserInfo>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Error code 446 reuses the network-error view with a deleted-user message
                        // and icon, 404 closes the page, and any other code shows the plain
                        // network-error view.
                        if (JsonHandler.getRespose(e.getMessage()).getCode() == 446) {
                            netError();
                            // 用户被删除
                            TextView tv_neterror = (TextView) vNetworkError.findViewById(R.id.tv_neterror);
                            ((TextView) vNetworkError.findViewById(R.id.tv_neterror_sub)).setText("该用户已被删除!");
                            // Hides the main error title so that only the deleted-user sub-text
                            // shows.
                            tv_neterror.setVisibility(View.GONE);
                            ((ImageView) vNetworkError.findViewById(R.id.img_neterror)).setImageResource(R.drawable.icon_nodata);
                        } else if (JsonHandler.getRespose(e.getMessage()).getCode() == 404) {
                            finish();
                        } else {
                            netError();
                        }
                        // The server message is toasted in all three cases, including after
                        // finish() for 404.
                        MyToast.showText(activity, JsonHandler.getResposeMessage(e.getMessage()), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(UserInfo o) {
                        // Stores the response first because refreshView and every click handler
                        // read home.
                        home = o;
                        refreshView();
                    }
                });
    }

    /**
     * Renders home into the whole page: header, certifications, location, tryst block, signature,
     * detail fields, bottom action, photo grid, tag clouds and evaluations, then arms the scroll
     * view; with home null it does nothing.
     */
    void refreshView() {
        if (home != null) {
            final UserInfo.UserinfoEntity info = home.getUserinfo();

            GlideManager.glideIntoImageView(activity, info.getAvatar(), ivUserHeadAvatar);
            tvTitleUserCenter.setText(info.getUsername());
            // Gender 1 reads as female and anything else as male, followed by two spaces and the
            // age, e.g. gender 1 and age 25 give "女  25".
            tvUserCert.setText((info.getGender() == 1 ? "女" : "男") + "  " + info.getAge());

            // VIP badge follows userdata's h_vip_level; a level above 0 shows it.
            if (home.getUserdata().getH_vip_level() > 0) {
                tvUserVip.setVisibility(View.VISIBLE);
            } else {
                tvUserVip.setVisibility(View.GONE);
            }

            // All three rows send clicks to onClick, which checks own-profile and gender again
            // there.
            LinearLayout[] llCerts = {llCertVideo, llCertId, llCertZhiye};

            for (LinearLayout linearLayout : llCerts) {
                linearLayout.setOnClickListener(this);
            }
            // 本人
            if (UserInfoManager.isLogin() && UserInfoManager.getUserInfo(activity).getUid() == info.getUid()) {
                // Own profile: the headers switch from third person to "我"; the replacement works
                // on the current text, so a later refresh finds nothing left to replace.
                TextView[] headers = {tvGuanyuHeader, tvRezhengHeader};
                for (TextView tv : headers) {
                    tv.setText(tv.getText().toString().replace("他", "我"));
                }

                // Status 0 means not certified and gets a blue call-to-action; any other value is
                // treated as certified and shown in grey.
                if (info.getH_video_status() == 0) {
                    tvUserCertVideo.setText("点击认证视频");
                    tvUserCertVideo.setTextColor(Color.parseColor("#00afff"));
                } else {
                    ivUserCertVideoPlay.setVisibility(View.VISIBLE);
                    tvUserCertVideo.setText("视频已认证");
                    tvUserCertVideo.setTextColor(Color.parseColor("#999999"));
                    GlideManager.glideIntoImageView(activity, info.getH_video_auth_front(), ivUserCertVideo);
                }

                if (info.getH_id_status() == 0) {
                    tvUserCertId.setText("点击认证身份");
                    tvUserCertId.setTextColor(Color.parseColor("#00afff"));
                } else {
                    ivUserCertId.setImageResource(R.drawable.id_certed);
                    tvUserCertId.setText("身份已认证");
                    tvUserCertId.setTextColor(Color.parseColor("#999999"));
                }


                // Gender 0 (male) uses the third row for car certification and the "my invitation"
                // header, while other genders use it for profession.
                if (info.getGender() == 0) { // 男
                    tvYaoyueHeader.setText("我的邀约");

                    if (info.getH_cart_status() == 0) {
                        tvUserCertJob.setText("点击认证车辆");
                        tvUserCertJob.setTextColor(Color.parseColor("#00afff"));
                    } else {
                        ivUserCertJob.setImageResource(R.drawable.car_certed);
                        tvUserCertJob.setText("车辆已认证");
                        tvUserCertJob.setTextColor(Color.parseColor("#999999"));
                    }
                } else {
                    tvYaoyueHeader.setText("我的应约");

                    if (info.getH_profession_status() == 0) {
                        tvUserCertJob.setText("点击认证职业");
                        tvUserCertJob.setTextColor(Color.parseColor("#00afff"));
                    } else {
                        ivUserCertJob.setImageResource(R.drawable.job_certed);
                        tvUserCertJob.setText("职业已认证");
                        tvUserCertJob.setTextColor(Color.parseColor("#999999"));
                    }
                }

            } else { // 他人
                // Other users: only a status of exactly 1 changes the views; any other value
                // leaves the layout's default text and icons.
                if (info.getH_video_status() == 1) {
                    tvUserCertVideo.setText("视频已认证");
                    ivUserCertVideoPlay.setVisibility(View.VISIBLE);
                    GlideManager.glideIntoImageView(activity, info.getH_video_auth_front(), ivUserCertVideo);
                }

                if (info.getH_id_status() == 1) {
                    ivUserCertId.setImageResource(R.drawable.id_certed);
                    tvUserCertId.setText("身份已认证");
                }

                // A female target gets "她" in the headers and profession certification; male
                // targets keep the layout's "他" text and show car certification.
                if (info.getGender() == 1) { // 女
                    tvYaoyueHeader.setText("她的应约");

                    TextView[] headers = {tvGuanyuHeader, tvRezhengHeader};
                    for (TextView tv : headers) {
                        tv.setText(tv.getText().toString().replace("他", "她"));
                    }

                    if (info.getH_profession_status() == 1) {
                        ivUserCertJob.setImageResource(R.drawable.job_certed);
                        tvUserCertJob.setText("职业已认证");
                    }
                } else {
                    tvYaoyueHeader.setText("他的邀约");
                    if (info.getH_cart_status() == 1) {
                        ivUserCertJob.setImageResource(R.drawable.car_certed);
                        tvUserCertJob.setText("车辆已认证");
                    } else {
                        // A male target without car certification gets explicit not-certified text
                        // instead of the layout default.
                        tvUserCertJob.setText("车辆未认证");
                    }
                }
            }

            // Your own card shows only province and city; other users also get the distance
            // formatted by LocationFormat after two spaces.
            if (UserInfoManager.isLogin() && UserInfoManager.getUserInfo(activity).getUid() == info.getUid()) {
                tvUserDistance.setText(info.getProvince_text() + info.getCity_text());
            } else {
                tvUserDistance.setText(info.getProvince_text() + info.getCity_text() + "  " + LocationFormat.getDistance(info.getDistance()));
            }

            // 邀约
            if (UserInfoManager.isLogin() && UserInfoManager.getUserInfo(activity).getUid() == home.getUserinfo().getUid()) {
                // Tryst block, own male profile: with no tryst (null or tid <= 0) a prompt opens
                // kaiyue to publish one; otherwise "#name#hope" is shown and onClick's tvYaoyue
                // branch opens it.
                if (home.getUserinfo().getGender() == 0) { // 本人：男
                    if (home.getTryst() == null || home.getTryst().getTid() <= 0) {
                        tvYaoyueHeader.setVisibility(View.VISIBLE);
                        tvYaoyue.setVisibility(View.VISIBLE);
                        tvYaoyue.setText("您还没发布任何邀约哦，赶紧发布吧~");
                        tvYaoyue.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                kaiyue();
                            }
                        });
                    } else {
                        tvYaoyue.setText("#" + home.getTryst().getName() + "#" + home.getTryst().getHope());
                        tvYaoyue.setOnClickListener(this);
                        tvYaoyue.setVisibility(View.VISIBLE);
                    }
                } else { // 本人：女
                    // Own non-male profile: with no tryst the whole block and its header are
                    // hidden rather than prompting.
                    if (home.getTryst() == null || home.getTryst().getTid() <= 0) {
                        tvYaoyueHeader.setVisibility(View.GONE);
                        llYaoyue.setVisibility(View.GONE);
                    } else {
                        tvYaoyueHeader.setVisibility(View.VISIBLE);
                        tvYaoyue.setText("#" + home.getTryst().getName() + "#" + home.getTryst().getHope());
                        tvYaoyue.setOnClickListener(this);
                        tvYaoyue.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // Other female users never show the tryst block, whatever their data holds.
                if (home.getUserinfo().getGender() == 1) {
                    // 他人：女
                    tvYaoyueHeader.setVisibility(View.GONE);
                    llYaoyue.setVisibility(View.GONE);
                } else { // 他： 男
                    // Other male user with no tryst: a prompt whose click sends a reminder through
                    // tixing, but only when the viewer is logged in and female (gender 1).
                    if (home.getTryst() == null || home.getTryst().getTid() <= 0) {
                        tvYaoyueHeader.setVisibility(View.VISIBLE);
                        tvYaoyue.setVisibility(View.VISIBLE);
                        tvYaoyue.setText("他还没发布实名邀约哦，邀请他发布吧~");
                        tvYaoyue.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (UserInfoManager.isLogin() && UserInfoManager.getGender() == 1) {
                                    tixing();
                                }
                            }
                        });
                    } else {
                        tvYaoyueHeader.setVisibility(View.VISIBLE);
                        tvYaoyue.setText("#" + home.getTryst().getName() + "#" + home.getTryst().getHope());
                        tvYaoyue.setOnClickListener(this);
                        tvYaoyue.setVisibility(View.VISIBLE);
                    }
                }
            }

            // An empty signature gets an invitation to write one on your own profile and a neutral
            // placeholder on others.
            if (TextUtils.isEmpty(info.getText_signature())) {
                if (UserInfoManager.isLogin() && UserInfoManager.getUserInfo(activity).getUid() == info.getUid()) {
                    tvUserHeadExtras.setText("发表一个心情签名吧");
                } else {
                    tvUserHeadExtras.setText("TA还没写个性签名哦~");
                }
            } else {
                tvUserHeadExtras.setText(info.getText_signature());
            }

            // Each field goes through setText, which replaces empty values with grey not-filled
            // text.
            setText(tvUserRelationship, info.getH_relationship_status_text());

            setText(tvUserHeight, info.getH_stature_text());
            setText(tvUserWeight, info.getH_weight_text());
            setText(tvUserJob, info.getH_profession_text());
            setText(tvUserIncome, info.getH_monthly_income_text());
            // Residence is province plus city with no separator, the same text as in the distance
            // line.
            setText(tvUserLive, info.getProvince_text() + info.getCity_text());
            setText(tvUserPart, info.getH_satisfied_parts_text());
            // WeChat goes through setText's special branch, which reads home and tryst_data to
            // decide whether the ID is shown.
            setText(tvUserWechat, info.getWechat());

            UserInfo.UserdataEntity data = home.getUserdata();
            // Can only turn the badge on; the null-guarded check repeats the earlier one.
            if (data != null && data.getH_vip_level() > 0) {
                tvUserVip.setVisibility(View.VISIBLE);
            }

            // Bottom action: your own profile gets "edit profile"; another user gets an invite or
            // join label only when the viewer's gender is the opposite, with tryst_status 0
            // meaning no date yet and 1 meaning one is in progress.
            if (home.getUserinfo().getUid() == UserInfoManager.getUserInfo(activity).getUid()) {
                tvUserEdit.setText("编辑资料");
                tvUserEdit.setVisibility(View.VISIBLE);
            } else {
                if (home.getUserinfo().getGender() == 1) { // 目标用户是女
                    if (UserInfoManager.getGender() == 0) { // 我是男生
                        if (home.getTryst_data().getTryst_status() == 0) { // 还未有约会
                            tvUserEdit.setText("邀请她参加我的邀约");
                            tvUserEdit.setVisibility(View.VISIBLE);
                            // A first invite offer also shows the daily hint overlay, limited by
                            // showpop to once per day-of-month value.
                            showpop("让对方参加你的邀约才可聊天哦~");
                        } else if (home.getTryst_data().getTryst_status() == 1) { // 有约会了
                            tvUserEdit.setText("跟TA已有约会进行中~");
                            tvUserEdit.setVisibility(View.VISIBLE);
                        }
                    }
                } else {// 目标用户是男
                    if (UserInfoManager.getGender() == 1) { // 我是女生
                        if (home.getTryst_data().getTryst_status() == 0) { // 还未有约会
                            tvUserEdit.setText("参加他的邀约");
                            tvUserEdit.setVisibility(View.VISIBLE);
                            showpop("参加对方的邀约才可聊天哦~");
                        } else if (home.getTryst_data().getTryst_status() == 1) { // 有约会了
                            tvUserEdit.setText("跟TA已有约会进行中~");
                            tvUserEdit.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            // When no action button shows, the content only gets a 10 dp bottom padding.
            if (tvUserEdit.getVisibility() == View.GONE) {
                layoutUserContentLl.setPadding(0, 0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()));
            }

            // 设置照片
            final List<UserInfo.UserPhotoEntity> pohtos = home.getPhotos() == null ? new ArrayList<UserInfo.UserPhotoEntity>() : home.getPhotos();
            // A user without photos still shows a tile: the avatar is inserted with id 1 so it is
            // treated as a real photo, since id 0 marks the upload/invite tile.
            if (pohtos.size() == 0) {
                UserInfo.UserPhotoEntity p = new UserInfo.UserPhotoEntity();
                p.setName(home.getUserinfo().getAvatar());
                p.setId(1);
                pohtos.add(p);
            }

            // Alias that the click listener captures; both names refer to the same list.
            final List<UserInfo.UserPhotoEntity> finalPohtos = pohtos;
            // The listener is set before the trailing id-0 tile is appended below, but it reads
            // the same list when clicked, so that tile is present by then.
            gridUserPhotos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ArrayList<String> attachEntitys = new ArrayList<>();
                    for (UserInfo.UserPhotoEntity p : finalPohtos) {
                        attachEntitys.add(p.getName());
                    }

                    // The id-0 tile opens InfoGallery for request 2 on your own profile, and for
                    // others it sends a photo request through sendasking.
                    if (finalPohtos.get(position).getId() == 0) { // 邀请图片
                        if (UserInfoManager.isLogin() && UserInfoManager.getUserInfo(activity).getUid() == home.getUserinfo().getUid()) {// 自己
                            startActivityForResult(new Intent(activity, InfoGallery.class).putExtra("home", home), 2);
                        } else { // 他人
                            sendasking(); // 发送请求
                        }
                    } else {
                        if (UserInfoManager.isLogin() && UserInfoManager.getUserInfo(activity).getUid() == home.getUserinfo().getUid()) {// 自己
                            // Own photos open the viewer with the whole home object; the with and
                            // height extras are 75 dp in pixels, e.g. 225 at density 3.0.
                            startActivity(new Intent(activity, BigPicViewpagerActivity.class)
                                    .putExtra("home", home)
                                    .putExtra("selected", position)
                                    .putExtra("with",
                                            (int) TypedValue.applyDimension(
                                                    TypedValue.COMPLEX_UNIT_DIP, 75,
                                                    getResources()
                                                            .getDisplayMetrics()))
                                    .putExtra(
                                            "height",
                                            (int) TypedValue.applyDimension(
                                                    TypedValue.COMPLEX_UNIT_DIP, 75,
                                                    getResources()
                                                            .getDisplayMetrics())));
                        } else {// 他人
                            // When a trailing id-0 tile exists, its entry is dropped so the viewer
                            // gets only real photo names; positions before it stay valid because
                            // the tile is last.
                            if (finalPohtos.get(finalPohtos.size() - 1).getId() == 0) {
                                attachEntitys.remove(attachEntitys.size() - 1);
                            }
                            startActivity(new Intent(activity, BigPicViewpagerActivity.class)
                                    .putExtra("attach", new Attach(attachEntitys))
                                    .putExtra("selected", position)
                                    .putExtra("with",
                                            (int) TypedValue.applyDimension(
                                                    TypedValue.COMPLEX_UNIT_DIP, 75,
                                                    getResources()
                                                            .getDisplayMetrics()))
                                    .putExtra(
                                            "height",
                                            (int) TypedValue.applyDimension(
                                                    TypedValue.COMPLEX_UNIT_DIP, 75,
                                                    getResources()
                                                            .getDisplayMetrics())));
                        }
                    }
                }
            });

            // Tile edge: four columns with five 15 dp gaps; at 1080 px wide and density 3.0, gap
            // is 45 and height is (1080 - 225) / 4 = 213 px.
            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            height = (metrics.widthPixels - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, metrics) * 5) / 4;
            gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, metrics);
            top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, metrics);

            ViewGroup.LayoutParams lp = gridUserPhotos.getLayoutParams();
            // The grid gets a fixed height of one tile row plus the 10 dp top margin twice, e.g.
            // 213 + 2 × 30 = 273 px.
            lp.height = height + top * 2;
            gridUserPhotos.setLayoutParams(lp);

            pohtos.size();
            // Below 8 entries a blank entry is appended as the upload/invite tile; the id-0 checks
            // in the adapter and click listener rely on a new UserPhotoEntity reporting id 0.
            if (pohtos.size() < 8) {
                pohtos.add(pohtos.size(), new UserInfo.UserPhotoEntity());
            }
            // Each cell is a FrameLayout holding one ImageView of height × height px, kept in the
            // view's tag so recycled cells skip rebuilding.
            photoAdapter = new BaseGenericAdapter<UserInfo.UserPhotoEntity>(activity, pohtos) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    ImageView iv;
                    if (convertView == null) {
                        FrameLayout layout = new FrameLayout(activity);
                        layout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        convertView = layout;
                        iv = new ImageView(activity);
                        iv.setLayoutParams(new FrameLayout.LayoutParams(height, height));
                        iv.setImageDrawable(activity.getResources().getDrawable(R.drawable.defalut_pic));
                        layout.addView(iv);
                        convertView.setTag(iv);
                    } else {
                        iv = (ImageView) convertView.getTag();
                    }

                    // The placeholder tile shows an upload icon to the owner and an invite icon to
                    // everyone else.
                    if (pohtos.get(position).getId() == 0) { // 邀请照片
                        if (UserInfoManager.isLogin() && UserInfoManager.getUserInfo(activity).getUid() == home.getUserinfo().getUid()) {// 自己
                            iv.setImageResource(R.drawable.iv_user_upload);
                        } else {
                            iv.setImageResource(R.drawable.iv_user_invite);
                        }
                    } else {
                        // Real photos are loaded through a URL sized by ImageUtil to the tile's
                        // pixel size.
                        String customImageUrl = ImageUtil.getCustomImageUrl(pohtos.get(position).getName(), height, height);
                        GlideManager.glideIntoImageView(activity, customImageUrl, iv);
                    }

                    return convertView;
                }
            };

            gridUserPhotos.setAdapter(photoAdapter);

            // Own profile gets a "+添加" entry with id -1 at the end of both tag lists; adapters and
            // listeners recognise it by that exact name, and because it is appended before the
            // size checks, the own profile's tag clouds are never empty.
            if (UserInfoManager.isLogin() && UserInfoManager.getUserInfo(activity).getUid() == info.getUid()) {
                home.getHaves().add(new Speciality(-1, "+添加"));
                home.getThinks().add(new Speciality(-1, "+添加"));
            }

            if (home.getHaves().size() > 0) {
                tagUserGoodat.setVisibility(View.VISIBLE);
                tvUserGoodatNodata.setVisibility(View.GONE);
            } else {
                tagUserGoodat.setVisibility(View.GONE);
                tvUserGoodatNodata.setVisibility(View.VISIBLE);
            }

            if (home.getThinks().size() > 0) {
                tagUserWanna.setVisibility(View.VISIBLE);
                tvUserWannaNodata.setVisibility(View.GONE);
            } else {
                tagUserWanna.setVisibility(View.GONE);
                tvUserWannaNodata.setVisibility(View.VISIBLE);
            }

            // 擅长
            tagUserGoodat.setAdapter(new BaseGenericAdapter<Speciality>(activity, home.getHaves()) {
                @Override
                public View getView(int position, View view, ViewGroup viewGroup) {
                    // The item is read from home's list at bind time, not from the adapter's copy.
                    final Speciality have = home.getHaves().get(position);
                    if (view == null) {
                        view = View.inflate(activity, R.layout.tag_ziliao, null);
                    }
                    TextView tv = (TextView) view;
                    tv.setText(have.getName());
                    // Colour and background are reset on every bind so that the blue add style of
                    // a recycled view does not leak onto an ordinary tag.
                    tv.setTextColor(Color.BLACK);
                    tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.iv_tag_ziliao_info));
                    if (have.getName().equals("+添加")) {
                        tv.setTextColor(Color.parseColor("#00afff"));
                        tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.tag_ziliao_xiugai));
                    }
                    return view;
                }
            });

            tagUserGoodat.setItemClickListener(new TagCloudLayout.TagItemClickListener() {
                @Override
                public void itemClick(int position) {
                    // Only the add tag reacts; it opens the editor with the current haves list,
                    // add entry included, as "ids".
                    if (home.getHaves().get(position).getName().equals("+添加")) {
                        startActivity(new Intent(activity, UserZiliaoEditChildActivity.class).putExtra("ids", home.getHaves()));
                    }
                }
            });

            // 期望
            tagUserWanna.setAdapter(new BaseGenericAdapter<Speciality>(activity, home.getThinks()) {

                @Override
                public View getView(int position, View view, ViewGroup viewGroup) {
                    final Speciality think = home.getThinks().get(position);
                    if (view == null) {
                        view = View.inflate(activity, R.layout.tag_ziliao, null);
                    }
                    TextView tv = (TextView) view;
                    tv.setText(think.getName());
                    tv.setTextColor(Color.BLACK);
                    tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.iv_tag_ziliao_info));
                    if (think.getName().equals("+添加")) {
                        tv.setTextColor(Color.parseColor("#00afff"));
                        tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.tag_ziliao_xiugai));
                    }
                    return view;
                }
            });

            tagUserWanna.setItemClickListener(new TagCloudLayout.TagItemClickListener() {
                @Override
                public void itemClick(int position) {
                    // Same editor as for haves, with type 1 selecting the "thinks" list.
                    if (home.getThinks().get(position).getName().equals("+添加")) {
                        startActivity(new Intent(activity, UserZiliaoEditChildActivity.class)
                                .putExtra("type", 1).putExtra("ids",home.getThinks()));
                    }
                }
            });

            // 评价
            if (home.getEvaluation().size() == 0) {
                // With no evaluations, the empty-state text takes the cloud's place.
                tagUserPingjiaNodata.setVisibility(View.VISIBLE);
                tagUserPingjia.setVisibility(View.GONE);
            } else {
                tagUserPingjiaNodata.setVisibility(View.GONE);
                tagUserPingjia.setVisibility(View.VISIBLE);
            }
            tagUserPingjia.setAdapter(new BaseGenericAdapter<UserInfo.EvaluationEntity>(activity, home.getEvaluation()) {
                @Override
                public View getView(int position, View view, ViewGroup viewGroup) {
                    UserInfo.EvaluationEntity evaluationEntity = home.getEvaluation().get(position);
                    if (view == null) {
                        view = View.inflate(activity, R.layout.tag_ziliao, null);
                    }
                    TextView tv = (TextView) view;
                    // A count is shown only above 1, e.g. name "守时" with num 3 gives "守时(3)",
                    // while num 1 shows just the name.
                    if (evaluationEntity.getNum() > 1) {
                        tv.setText(evaluationEntity.getName() + "(" + evaluationEntity.getNum() + ")");
                    } else {
                        tv.setText(evaluationEntity.getName());
                    }
                    tv.setTextColor(Color.BLACK);
                    tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_user_eva));
                    return view;
                }
            });

            // Arms the scroll view after rendering; see initScroolView.
            initScroolView();
        }
    }

    /**
     * Publish-tryst entry: logged-out users go to login, non-VIP users (level <= 0) get an upgrade
     * dialog whose confirm opens VipActivity, and VIP users go straight to the publish screen.
     */
    void kaiyue() {
        if (!UserInfoManager.isLogin()) {
            startActivity(new Intent(activity, LoginActivity.class));
        } else {
            if (UserInfoManager.getUserInfo(activity).getH_vip_level() <= 0) {
                dialog = DialogManager.createChoicesDialog(activity, null, "发布邀约仅限VIP用户，成为VIP可以获得更多特权~", "放弃邀约", "成为VIP", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        startActivity(new Intent(activity, VipActivity.class));
                    }
                });
                dialog.show();
            } else {
                startActivity(new Intent(activity, YaoyueFabuActivity.class));
            }
        }
    }

    /**
     * Shows value in black, or grey "未填写" when it is null or empty; for tvUserWechat the later
     * branch overrides this, and that branch needs home loaded.
     */
    void setText(TextView tv, String value) {
        if (TextUtils.isEmpty(value)) {
            tv.setTextColor(Color.parseColor("#999999"));
            tv.setText("未填写");
        } else {
            tv.setTextColor(Color.BLACK);
            tv.setText(value);
        }

        // WeChat visibility: the owner sees the raw value, even when empty; others see it only
        // when tryst_status is 1, and otherwise get a grey message whose wording depends on the
        // viewer's gender.
        if (tv == tvUserWechat) {
            // 是否是经过邀约的了
            if (UserInfoManager.isLogin() && home.getUserinfo().getUid() == UserInfoManager.getUserInfo(activity).getUid()) { // 自己
                tv.setTextColor(Color.BLACK);
                tv.setText(value);
            } else { // 他人
                if (home.getTryst_data().getTryst_status() == 1) { // 已参加过邀约
                    if (TextUtils.isEmpty(value)) {
                        tv.setTextColor(Color.parseColor("#999999"));
                        tv.setText("未填写");
                    } else {
                        tv.setTextColor(Color.BLACK);
                        tv.setText(value);
                    }
                } else {
                    // Viewer gender 0 (male) gets the invite-based wording, and any other gender
                    // gets the join-his-invitation wording.
                    if (UserInfoManager.getGender() == 0) {
                        tv.setTextColor(Color.parseColor("#999999"));
                        tv.setText("参加了你的邀约才可见");
                    } else {
                        tv.setTextColor(Color.parseColor("#999999"));
                        tv.setText("参加他的邀约才可见");
                    }
                }
            }
        }
    }

    /**
     * Runs initComponent with the avatar 100 ms later on the main thread, after the views set in
     * refreshView have been queued for layout.
     */
    private void initScroolView() {
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                layoutUserContent.initComponent(ivUserHeadAvatar);
            }
        }, 100);
    }


    /**
     * Gives the crop helper the permission result before the base handling.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        crop.handlePhotoChooseResault(activity, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    //上传头像
    void showPopupPic() {
        // Avatar upload entry: makes a new ImageCrop, wires its completion to uploadPic, then
        // offers gallery (position 0) or camera in a bottom popup, with setNewPath called before
        // either.
        crop = new ImageCrop(activity);
        crop.setListener(new ImageCrop.OnCropImageComplate() {
            @Override
            public void onComplate(Bitmap bitmap) {
                imageFile = new File(ImageCrop.FilePath);
                uploadPic();
            }
        });
        PopupwindowFactory.bottomListPopup(activity, new PopupwindowFactory.PopupItemClickListener() {
            @Override
            public void onItemClick(int position) {
                crop.setNewPath();
                if (position == 0) {
                    crop.ImageFromContent();
                } else {
                    crop.ImageFromCamera();
                }
            }

            @Override
            public void onDelete() {

            }

            @Override
            public void onCancel() {

            }
        }, "", null, "相册", "拍照");
    }

    //将文件上传至七牛云
    private void uploadPic() {

        // Step 1 of the upload asks the server for an upload token, signed with an MD5 over mtime,
        // isavatar and userid concatenated with no separators, e.g. "t" + "3" + "42" + salt.
        String mtime = String.valueOf(System.currentTimeMillis() / 1000);
        String isavatar = "3";
        String userid = String.valueOf(UserInfoManager.getUserInfo(activity).getUid());
        //一定要按照名字 来
        String signature = MD5.GetMD5Code(mtime + isavatar + userid + "YOUR_SIGN_SALT");
        // Step 2 runs in onNext: a code-200 response carries data.uptoken for the file upload, and
        // any other code shows the server's message.
        RetrofitManager.httpRequest(RetrofitManager.getService().getUploadToken(mtime, userid, isavatar, signature), new Subscriber<String>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                MyToast.showText(activity, "上传失败,请重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(String s) {
                try {
                    JSONObject obj = new JSONObject(s);
                    int code = obj.getInt("code");
                    if (code == 200) {
                        String uptoken = obj.getJSONObject("data").getString("uptoken");
                        UploadManager uploadManager = new UploadManager();
                        // The object key is uid, underscore, current milliseconds, with ".jpg" or
                        // ".png" added from the source file's ending; e.g. uid 42 gives
                        // "42_<millis>.jpg", and other endings get no extension.
                        String fileName = String.valueOf(UserInfoManager.getUserInfo(activity).getUid()) + "_" + String.valueOf(System.currentTimeMillis());
                        if (imageFile.getName().endsWith("jpg")) {
                            fileName += ".jpg";
                        } else if (imageFile.getName().endsWith("png")) {
                            fileName += ".png";
                        }
                        uploadManager.put(imageFile, fileName, uptoken, new UpCompletionHandler() {
                            @Override
                            public void complete(String key, ResponseInfo info, JSONObject response) {
                                Log.i("qiniu", key + ",\r\n " + info + ",\r\n " + response);
                                // A null response counts as a failed upload; otherwise data.aid is
                                // read, and only a non-empty aid goes on to uploadProfile.
                                if (response == null) {
                                    MyToast.showText(activity, "上传失败,请重试", Toast.LENGTH_SHORT).show();
                                } else {
                                    aid = null;
                                    try {
                                        JSONObject obj = response.getJSONObject("data");
                                        aid = obj.getString("aid");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        MyToast.showText(activity, "上传失败,请重试", Toast.LENGTH_SHORT).show();
                                    }
                                    if (!TextUtils.isEmpty(aid)) {
                                        uploadProfile(aid);
                                    }
                                }
                            }
                        }, null);
                    } else {
                        MyToast.showText(activity, obj.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MyToast.showText(activity, "上传失败,请重试", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //图片上传后 设置头像
    private void uploadProfile(String aidx) {
        // Step 3 binds the uploaded attachment aidx as the user's media with arguments 3 and 1; on
        // code 200 the profile is fetched again so the new avatar appears, and JSON errors are
        // only logged.
        RetrofitManager.httpRequest(RetrofitManager.getService().setUserMedia(UserInfoManager.getAccesstoken(), aidx, 3, 1),
                new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        MyToast.showText(activity, "上传失败,请重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(String s) {
                        try {
                            JSONObject obj = new JSONObject(s);
                            int code = obj.getInt("code");
                            if (code == 200) {
                                requestData();
                            } else
                                MyToast.showText(activity, obj.getString("message"), Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is offered to the crop helper first when one exists, so its camera or
        // gallery requests finish before the request codes below are checked.
        if (crop != null) {
            crop.handleActivityForResult(requestCode, resultCode, data);
        }

        // Request 1 replaces home and re-renders only when the result carries a "home" extra.
        if (requestCode == 1) {
            if (data != null && data.hasExtra("home")) {
                home = (UserInfo) data.getSerializableExtra("home");
                refreshView();
            }
        } else if (requestCode == 2) {
            // Request 2 (InfoGallery) takes any returned home and then only notifies the photo
            // adapter instead of rebuilding the page.
            if (data != null) {
                home = (UserInfo) data.getSerializableExtra("home");
            }
            if (home != null) {
                photoAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * One dispatcher for every view registered with setOnClickListener(this), matched by identity.
     */
    @Override
    public void onClick(View v) {
        if (v == btnTitleUserLeft) {
            onBackPressed();
        } else if (v == vUserPopBack) {
            hidepop();
        } else if (v == btnTitleUserRight) {
            // 举报
            if (!UserInfoManager.isLogin()) {
                startActivity(new Intent(activity, LoginActivity.class));
            } else {
                dialog = DialogFactory.createReportDialog(activity, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        startActivity(new Intent(activity, JubaoActivity.class)
                                .putExtra("type", 2)
                                .putExtra("target_id", home.getUserinfo().getUid()));
                    }
                });

                dialog.show();
            }
        } else if (v == ivUserHeadAvatar) {
            // Tapping the avatar opens the ranking screen only on your own profile; a null user
            // record skips it.
            if (UserInfoManager.getUserInfo(activity) != null && home.getUserinfo().getUid() == UserInfoManager.getUserInfo(activity).getUid())
                startActivity(new Intent(activity, RankingActivity.class));
        } else if (v == tvUserEdit) {
            hidepop();
            // Bottom button: refreshView shows it only on the own profile or to an opposite-gender
            // viewer, so these branches assume that pairing rather than checking the viewer's
            // gender.
            if (home.getUserinfo().getUid() == UserInfoManager.getUserInfo(activity).getUid()) {
                startActivity(new Intent(activity, UserZiliaoEditActivity.class));
            } else if (home.getUserinfo().getGender() == 1) {
                // Female target with no date: non-VIP viewers get the upgrade dialog; VIP viewers
                // get a confirm dialog when just_anonymity_status > 0, a publish-first dialog when
                // public_status is 0, and otherwise the invite is sent at once.
                if (home.getTryst_data().getTryst_status() == 0) { // 未有约会
                    if (UserInfoManager.getUserInfo(activity).getH_vip_level() > 0) {
                        if (home.getTryst_data().getJust_anonymity_status() > 0) { // 只能看匿名状态
                            showDialogJustAnonymityStatus();
                        } else {
                            if (home.getTryst_data().getPublic_status() == 0) { // 未发过邀约，不能邀请
                                showDialogYaoyue();
                            } else {
                                addRolll();
                            }
                        }
                    } else { // 非vip用户
                        showDialogCanntYaoyue();
                    }

                } else if (home.getTryst_data().getTryst_status() == 1) { // 已有约会
                    // An existing date (status 1) opens the date screen for tryst id tid.
                    startActivity(new Intent(activity, YuerenKanDianyingMeActivity.class).putExtra("tid", home.getTryst_data().getTid()));
                }
            } else {
                // Male target with no date: VIP viewers either remind him (public_status 0) or
                // open his invitation list; non-VIP viewers get the upgrade dialog.
                if (home.getTryst_data().getTryst_status() == 0) { // 未有约会
                    // 参加他的邀约（我是女生）
                    if (UserInfoManager.getUserInfo(activity).getH_vip_level() > 0) {
                        if (home.getTryst_data().getPublic_status() == 0) { // 未发过邀约，不能参加
                            showDialogTixingYaoyue();
                        } else {
                            startActivity(new Intent(activity, WodeYaoyueActivity.class).putExtra("uid", home.getUserinfo().getUid()));
                        }
                    } else { // 非vip用户
                        showDialogCanntJionyue();
                    }

                } else if (home.getTryst_data().getTryst_status() == 1) { // 已有约会
                    startActivity(new Intent(activity, YuerenKanDianyingActivity.class).putExtra("tid", home.getTryst_data().getTid()));
                }
            }
        } else if (v == llCertVideo) {
            // Owners open video certification with their current video URL; others play the video
            // with an ACTION_VIEW intent typed video/mp4, which is skipped when no URL exists.
            if (UserInfoManager.isLogin() && UserInfoManager.getUserInfo(activity).getUid() == home.getUserinfo().getUid()) {// 自己
                startActivity(new Intent(activity, VideoCertActivity.class).putExtra("url", home.getUserinfo().getH_video_auth()));
            } else {
                // 点击播放
                if (!TextUtils.isEmpty(home.getUserinfo().getH_video_auth())) {
                    // Whatever app handles the intent plays the video from the parsed URL.
                    Uri uri = Uri.parse(home.getUserinfo().getH_video_auth());
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(uri, "video/mp4");
                    activity.startActivity(intent);
                }
            }
        } else if (v == llCertId) {
            if (UserInfoManager.isLogin() && UserInfoManager.getUserInfo(activity).getUid() == home.getUserinfo().getUid()) {// 自己
                startActivity(new Intent(activity, AuthActivity.class));
            }
        } else if (v == llCertZhiye) {
            if (UserInfoManager.isLogin() && UserInfoManager.getUserInfo(activity).getUid() == home.getUserinfo().getUid()) {// 自己
                // Certification type follows the third row's label: 3 (car) for gender 0 and 2
                // (profession) otherwise.
                if (home.getUserinfo().getGender() == 0) {
                    startActivity(new Intent(activity, AuthActivity.class).putExtra("type", 3));
                } else {
                    startActivity(new Intent(activity, AuthActivity.class).putExtra("type", 2));
                }
            }
        } else if (v == tvYaoyue) {
            // 自己且为女生时跳转到女生的约会页，其余跳转到该用户的邀约页
            if (UserInfoManager.isLogin() &&
                    home.getUserinfo().getUid() == UserInfoManager.getUserInfo(activity).getUid() &&
                    home.getUserinfo().getGender() == 1) {
                // Wode screens get the profile's uid, so they show this user's invitations rather
                // than the viewer's.
                startActivity(new Intent(activity, WodeYaoyueFemaleActivity.class).putExtra("uid", home.getUserinfo().getUid()));
            } else {
                startActivity(new Intent(activity, WodeYaoyueActivity.class).putExtra("uid", home.getUserinfo().getUid()));
            }
        } else if (v == vUserPopBack || v == tvUserPop) {
            hidepop();
        }
    }


    /**
     * Sends an invite to the target, signed with MD5 over access token, target uid, seconds and
     * salt, in the same order as the request's arguments; the target uid comes from user, not
     * home.
     */
    void addRolll() {
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        String signiture = MD5.GetMD5Code(UserInfoManager.getAccesstoken() + user.getUid() + time + "YOUR_SIGN_SALT");
        RetrofitManager.httpRequest(activity, RetrofitManager.getService().postTRYInvite(UserInfoManager.getAccesstoken(), user.getUid(), time, signiture),
                new TypeToken<Object>() {
                },
                new Subscriber<Object>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        MyToast.showText(activity, JsonHandler.getResposeMessage(e.getMessage()), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(Object message) {
                        // The success toast passes the fixed text through
                        // JsonHandler.getResposeMessage, unlike sendasking, which shows its text
                        // directly.
                        MyToast.showText(activity, JsonHandler.getResposeMessage("邀请成功"), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    // 不是vip用户，不能邀请她参加约会
    void showDialogCanntYaoyue() {
        // Non-VIP male viewer trying to invite: the confirm button opens VipActivity, and the
        // other button is left to DialogManager.
        dialog = DialogManager.createChoicesDialog(activity, null, "您还不是VIP用户，不能邀请她参加您的邀约~成为VIP用户尊享更多特权", "取消", "成为VIP", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startActivity(new Intent(activity, VipActivity.class));
            }
        });
        dialog.show();
    }


    // 你还不是VIP用户，不能参加对方的约会
    void showDialogCanntJionyue() {
        // Non-VIP female viewer trying to join: the confirm button goes to VipActivity.
        dialog = DialogManager.createChoicesDialog(activity, null, "您还不是VIP用户，不能参加他的邀约~成为VIP用户尊享更多特权", "错过他", "成为VIP", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startActivity(new Intent(activity, VipActivity.class));
            }
        });
        dialog.show();
    }

    // 您还没有发出过邀约，不能邀请参加
    void showDialogYaoyue() {
        // Inviting before publishing: the confirm button re-checks VIP level, sending VIP users to
        // publish and others to the upgrade dialog.
        dialog = DialogManager.createChoicesDialog(activity, null, "您还没有发出过邀约，不能邀请~赶紧去发布邀约吧，可能还有美女主动应约哦~", "错过她", "发布邀约", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // VIP用户跳转到发布邀约界面，否则提示成为VIP
                if (UserInfoManager.getUserInfo(activity).getH_vip_level() > 0) {
                    startActivity(new Intent(activity, YaoyueFabuActivity.class));
                } else {
                    showDialogCanntYaoyue();
                }
            }
        });
        dialog.show();
    }

    // 可以邀请参加约会，只可以看匿名状态
    void showDialogJustAnonymityStatus() {
        // Confirms that the invited user can see the viewer's anonymous invitation before addRolll
        // sends it.
        dialog = DialogManager.createChoicesDialog(activity, null, "主动邀请对方参加您的邀约，对方可以看见您发布的匿名邀约，确定邀请吗？", "取消", "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                addRolll();
            }
        });
        dialog.show();
    }

    // 是VIP用户，但还没有发过约会，提醒对方发起约会
    void showDialogTixingYaoyue() {
        // Confirm sends the reminder through tixing.
        dialog = DialogManager.createChoicesDialog(activity, null, "他还没有发出过实名邀约，提醒让他主动邀请您参加他的邀约~", "错过他", "提醒他", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // 提醒他
                tixing();
            }
        });
        dialog.show();
    }

    /**
     * Reminds the target to publish an invitation, signed like addRolll with token, target uid,
     * seconds and salt.
     */
    void tixing() {
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        String signiture = MD5.GetMD5Code(UserInfoManager.getAccesstoken() + user.getUid() + time + "YOUR_SIGN_SALT");
        RetrofitManager.httpRequest(activity, RetrofitManager.getService().postTryRemind(UserInfoManager.getAccesstoken(), user.getUid(), time, signiture),
                new TypeToken<Object>() {
                },
                new Subscriber<Object>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        MyToast.showText(activity, JsonHandler.getResposeMessage(e.getMessage()), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(Object message) {
                        MyToast.showText(activity, JsonHandler.getResposeMessage("提醒成功"), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    // 设置图片
    int height = 0;
    /**
     * Set by refreshView before the photo adapter is created: gap is 15 dp and top is 10 dp in
     * pixels, and height above is the tile edge the adapter and image URLs use.
     */
    int gap, top;

    /**
     * Shows the hint overlay at most once per calendar day-of-month value kept under "day" in the
     * "user_config" preferences; e.g. stored 14 and today 15 shows it and stores 15, while today
     * 14 skips it.
     */
    void showpop(String text) {
        SharedPreferences sp = getSharedPreferences("user_config", MODE_PRIVATE);
        int lastDay = sp.getInt("day", -1);
        int day = Integer.parseInt(new SimpleDateFormat("dd").format(new Date()));
        if (day != lastDay) {
            vUserPopBack.setVisibility(View.VISIBLE);
            tvUserPop.setVisibility(View.VISIBLE);
            tvUserPop.setText(text);
            vUserPopBack.setOnClickListener(this);
            tvUserPop.setOnClickListener(this);
            // commit() writes synchronously, so the stored day is already saved if this page is
            // reopened at once.
            sp.edit().putInt("day", day).commit();
        }
    }

    /**
     * Hides both overlay views; calling it with the overlay already hidden changes nothing.
     */
    void hidepop() {
        tvUserPop.setVisibility(View.GONE);
        vUserPopBack.setVisibility(View.GONE);
    }

    // 请求
    void sendasking() {
        // Asks the target for photos with type 1; the digest string is token + uid + "1" + seconds
        // + salt because the concatenation starts from a String, e.g. token "ab", uid 42, time 100
        // gives "ab421100" plus salt, while the request itself passes 1 before the uid.
        long time = System.currentTimeMillis() / 1000;
        String signature = MD5.GetMD5Code(UserInfoManager.getAccesstoken() + home.getUserinfo().getUid() + 1 + time + "YOUR_SIGN_SALT");
        RetrofitManager.httpRequest(activity, RetrofitManager.getService().sendAsking(UserInfoManager.getAccesstoken(),
                        1, home.getUserinfo().getUid(), time + "", signature),
                new TypeToken<Object>() {
                }, new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        MyToast.showText(activity, JsonHandler.getResposeMessage(e.getMessage()), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(Object o) {
                        MyToast.showText(activity, "邀请成功", Toast.LENGTH_SHORT).show();
                    }
                });
    }

}
