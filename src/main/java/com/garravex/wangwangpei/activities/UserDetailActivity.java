/*
 * Shows one user's profile: header details, a horizontal photo strip, the latest feed item, a Q&A
 * line, rating summary and a bottom action bar, and sends taps on them to follow, chat, match,
 * rating, report, invite and upload actions. onCreate binds the views and draws a provisional
 * header from the user passed in the intent. Each onResume then fetches a Home object; its arrival
 * is stored in the home field and refreshView rebuilds the screen from it. Most click handlers and
 * request builders read that shared home field for the viewed uid, so they expect a fetch to have
 * completed. Two MediaPlayer fields play the profile voice and the feed voice through playVoice,
 * and onPause releases both. A picture upload runs as a chain: crop result, upload token request,
 * Qiniu upload, media registration, then a fresh fetch.
 */
package com.garravex.wangwangpei.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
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
import com.garravex.wangwangpei.domain.Attach;
import com.garravex.wangwangpei.domain.Home;
import com.garravex.wangwangpei.domain.MyMatchDomain;
import com.garravex.wangwangpei.domain.Singles;
import com.garravex.wangwangpei.factory.DialogFactory;
import com.garravex.wangwangpei.factory.PopupwindowFactory;
import com.garravex.wangwangpei.logger.Logger;
import com.garravex.wangwangpei.manager.DialogManager;
import com.garravex.wangwangpei.manager.GlideManager;
import com.garravex.wangwangpei.manager.RetrofitManager;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.util.DateFomatUtil;
import com.garravex.wangwangpei.util.ImageCrop;
import com.garravex.wangwangpei.util.ImageUtil;
import com.garravex.wangwangpei.util.JsonHandler;
import com.garravex.wangwangpei.util.MD5;
import com.garravex.wangwangpei.util.MyLog;
import com.garravex.wangwangpei.util.MyToast;
import com.garravex.wangwangpei.widget.HorizontalListView;
import com.garravex.wangwangpei.widget.ImageScrollView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

public class UserDetailActivity extends BaseActivity {

    @Bind(R.id.iv_user_arrow)
    ImageView ivUserArrow;

    @Bind(R.id.iv_user_dangan_new)
    ImageView ivUserDanganNew;

    @Bind(R.id.iv_user_dongta_voice)
    ImageView ivUserDongtaVoice;

    @Bind(R.id.iv_user_dongta_voice_leng)
    ImageView ivUserDongtaVoiceLeng;

    @Bind(R.id.iv_user_dongtai)
    ImageView ivUserDongtai;

    @Bind(R.id.iv_user_head_avatar)
    ImageView ivUserHeadAvatar;

    /**
     * A TextView, despite its prefix, used as the follow toggle. refreshView, onClick, addfavor
     * and delfavor always change its background, text and text colour together so the three stay
     * consistent.
     */
    @Bind(R.id.iv_user_head_like)
    TextView ivUserHeadLike;

    @Bind(R.id.fl_user_head_like)
    FrameLayout flUserHeadLike;

    @Bind(R.id.iv_user_head_voice)
    ImageView ivUserHeadVoice;

    @Bind(R.id.tv_user_dongta_nodata)
    TextView tvUserDongtaNodata;

    @Bind(R.id.tv_user_dongtai_title)
    TextView tvUserDongtaiTitle;

    @Bind(R.id.layout_user_head_four)
    LinearLayout layoutUserHeadFour;

    @Bind(R.id.layout_user_info)
    LinearLayout layoutUserInfo;

    @Bind(R.id.layout_user_bottom)
    LinearLayout layoutUserBottom;

    @Bind(R.id.layout_user_head)
    FrameLayout layoutUserHead;

    /**
     * The scrolling body of the screen. The touch listener in onCreate reads its scrollY to show
     * or hide the title, and initScroolView passes it the header avatar.
     */
    @Bind(R.id.layout_user_content)
    ImageScrollView layoutUserContent;

    @Bind(R.id.v_user_info_arrow)
    ImageView vUserInfoArrow;

    @Bind(R.id.tv_user_bottom_pingjia)
    TextView tvUserBottomPingjia;

    @Bind(R.id.layout_user_bottom_pingjia)
    LinearLayout layoutUserBottomPingjia;

    @Bind(R.id.tv_user_bottom_pei)
    TextView tvUserBottomPei;

    @Bind(R.id.layout_user_bottom_pei)
    LinearLayout layoutUserBottomPei;

    @Bind(R.id.tv_user_bottom_talk)
    TextView tvUserBottomTalk;

    @Bind(R.id.ll_user_bottom_talk)
    LinearLayout llUserBottomTalk;

    @Bind(R.id.tv_user_dongtai)
    TextView tvUserDongtai;

    @Bind(R.id.tv_user_dongta_voice)
    TextView tvUserDongtaVoice;

    @Bind(R.id.tv_user_head_addr)
    TextView tvUserHeadAddr;

    @Bind(R.id.tv_user_head_id)
    TextView tvUserHeadId;

    @Bind(R.id.tv_user_head_job)
    TextView tvUserHeadJob;

    @Bind(R.id.tv_user_head_region)
    TextView tvUserHeadRegion;

    @Bind(R.id.tv_user_head_sex)
    TextView tvUserHeadSex;

    @Bind(R.id.tv_user_head_extras)
    TextView tvUserHeadExtras;

    @Bind(R.id.tv_user_info_count)
    TextView tvUserInfoCount;

    @Bind(R.id.tv_user_info_rate)
    TextView tvUserInfoRate;

    @Bind(R.id.tv_user_likes)
    TextView tvUserLikes;

    @Bind(R.id.tv_user_likes_title)
    TextView tvUserLikesTitle;

    @Bind(R.id.tv_user_liked)
    TextView tvUserLiked;

    @Bind(R.id.tv_user_liked_title)
    TextView tvUserLikedTitle;

    @Bind(R.id.tv_user_request)
    TextView tvUserRequest;

    @Bind(R.id.tv_user_vip)
    TextView tvUserVip;

    @Bind(R.id.tv_user_ask)
    TextView tvUserAsk;

    @Bind(R.id.tv_user_edit)
    TextView tvUserEdit;

    /**
     * Horizontal strip of photo thumbnails. refreshView sets its height from the computed
     * thumbnail size and gives it a fresh adapter and item click listener on every run.
     */
    @Bind(R.id.grid_user_photos)
    HorizontalListView gridUserPhotos;

    @Bind(R.id.ll_user_credit)
    RelativeLayout llUserCredit;

    /**
     * Last profile from requestData, or one handed back through onActivityResult. It is null until
     * the first fetch succeeds, and the click handlers read the viewed uid, name and avatar from
     * it.
     */
    private Home home;
    /**
     * Identity of the profile on screen. It comes from the "user" extra or is rebuilt from the
     * "uid" extra, and requestData sends its uid to the server.
     */
    private Singles user;
    /**
     * Adapter over the photo list built in refreshView. onActivityResult asks it to redraw when
     * the gallery screen returns.
     */
    private BaseAdapter photoAdapter;

    /**
     * Player for the feed item's voice clip. It is built on the first tap, and onPause releases it
     * and sets it back to null.
     */
    private MediaPlayer playerDongtai;

    /**
     * Path of the voice attachment that refreshView found in the first feed item. initPlayer uses
     * it as the data source for playerDongtai.
     */
    String dongtaiVoice;

    @Bind(R.id.layout_user_ask)
    LinearLayout layoutUserAsk;

    @Bind(R.id.v_user_ask_arrow)
    ImageView vUserAskArrow;


    /**
     * Pixel sizes shared by refreshView and the photo adapter: gap is the horizontal padding, top
     * the vertical padding, and height the side of each square thumbnail. height stays 0 until
     * refreshView has run with data.
     */
    int gap;
    int top;
    int height = 0;

    @Bind(R.id.layout_user_content_ll)
    LinearLayout layoutUserContentLl;

    @Bind(R.id.layout_user_activties)
    LinearLayout layoutUserActivties;

    @Bind(R.id.iv_peiliao_detail_comment)
    ImageView ivPeiliaoDetailComment;

    @Bind(R.id.iv_peiliao_detail_comment_img)
    ImageView ivPeiliaoDetailCommentImg;

    @Bind(R.id.tv_peiliao_detail_comment_count)
    TextView tvPeiliaoDetailCommentCount;

    @Bind(R.id.tv_peiliao_detail_comment)
    TextView tvPeiliaoDetailComment;

    @Bind(R.id.tv_peiliao_detail_comment_name)
    TextView tvPeiliaoDetailCommentName;

    @Bind(R.id.tv_peiliao_detail_comment_msg)
    TextView tvPeiliaoDetailCommentMsg;

    @Bind(R.id.tv_peiliao_detail_comment_time)
    TextView tvPeiliaoDetailCommentTime;

    @Bind(R.id.layout_peiliao_detail_more_comment)
    RelativeLayout layoutPeiliaoDetailMoreComment;

    @Bind(R.id.tv_user_yingxiang)
    TextView tvUserYingxiang;

    @Bind(R.id.layout_peiliao_detail_comment_name)
    LinearLayout layoutPeiliaoDetailCommentName;

    /**
     * onActivityResult tells returning screens apart by these codes. REQUEST_CODE_PHOTOS is the
     * code passed when InfoGallery is started from the photo strip.
     */
    public final static int REQUEST_CODE_USER_INFO = 1;
    public final static int REQUEST_CODE_PHOTOS = 2;

    /**
     * Order matters here. The layout must be set and bound before any view is touched, and user
     * must be resolved before refreshView, whose first line reads user.getUid().
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_detail);
        ButterKnife.bind(this);
        findViewById(R.id.v_title_divider).setVisibility(View.GONE);
        loading();
        user = (Singles) getIntent().getSerializableExtra("user");
        // A uid extra of 0 or more replaces any serialized user with a Singles that holds only
        // that uid. The default -1 means the extra was absent, so the serialized user is kept.
        int uid = getIntent().getIntExtra("uid", -1);
        if (uid > -1) {
            user = new Singles(uid);
        }

        // home is still null at this point, so this draws only the provisional header from user.
        // The full profile arrives later through onResume's requestData.
        refreshView();

        setLeftBtn("", R.drawable.icon_back_white, null);

        setRightBtn(R.drawable.icon_more);
        tvTitle.setTextColor(getResources().getColor(R.color.white));
        if (tintManager != null) {
            tintManager.setStatusBarTintColor(getResources().getColor(R.color.black));
        }
        // Together with the transparent title background and bringToFront below, this lets the
        // content fill the screen while the title bar floats on top of the header.
        layout_main.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        // 100 dp converted to pixels; for example 300 px at a display density of 3.0.
        with100 = (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100,
                        getResources().getDisplayMetrics());
        layout_title.setBackgroundColor(0);
        layout_title.bringToFront();
        layoutUserActivties.setOnClickListener(this);
        ivUserHeadVoice.setOnClickListener(this);
        ivUserDongtaVoice.setOnClickListener(this);
        llUserBottomTalk.setOnClickListener(this);
        ivUserHeadLike.setOnClickListener(this);
        tvUserEdit.setOnClickListener(this);
        ivUserHeadAvatar.setOnClickListener(this);
        llUserCredit.setOnClickListener(this);
        layoutUserBottomPingjia.setOnClickListener(this);
        layoutUserBottomPei.setOnClickListener(this);
        layoutUserInfo.setOnClickListener(this);
        layoutUserAsk.setOnClickListener(this);
        // Movement is measured against the scroll position saved on ACTION_DOWN and again on UP or
        // CANCEL. Returning false leaves each event to the scroll view, so scrolling itself is not
        // affected by this listener.
        layoutUserContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    lastY = layoutUserContent.getScrollY();
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    int offset = layoutUserContent.getScrollY() - lastY;
                    // hide the title when scrolling down, show it when scrolling up
                    if (Math.abs(offset) > 20) {
                        Logger.v("" + offset);
                        if (offset > 0) {
                            hideTitle();
                        } else {
                            showTitle();
                        }
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    lastY = layoutUserContent.getScrollY();
                }
                return false;
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        requestData();
    }

    /**
     * Each player is released in its own try block, so an error while releasing the first one does
     * not stop the second from being released. Both fields are nulled, so the next tap builds a
     * fresh player.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (playerUser != null) {
                playerUser.reset();
                playerUser.release();
                playerUser = null;
            }
        } catch (Throwable t) {
        }
        try {
            if (playerDongtai != null) {
                playerDongtai.reset();
                playerDongtai.release();
                playerDongtai = null;
            }
        } catch (Throwable t) {
        }

    }

    /**
     * Opens ChatActivity for the other party of a match item. It passes that party's chat name,
     * username, avatar and uid, plus the SayHi flag set to true.
     */
    private void sayHi(MyMatchDomain item) {

        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("userId", item.getT_chat_name());
        intent.putExtra("receive_username", item.getT_username());
        intent.putExtra("receive_avatar", item.getT_avatar());
        intent.putExtra("receive_uid", item.getT_uid());
        intent.putExtra("SayHi", true);
        startActivity(intent);
    }

    /**
     * Animates the title back to translation 0 over 200 ms. A new animate() call on the same
     * property retargets any slide still running, so rapid scroll changes simply reverse
     * direction.
     */
    void showTitle() {
        layout_title.clearAnimation();
        layout_title.animate().translationY(0).setDuration(200).setInterpolator(new AccelerateDecelerateInterpolator());
    }

    /**
     * Shifts the bar up by its own measured height; for a 144 px bar it animates to -144 px, which
     * moves it fully out of its own area.
     */
    void hideTitle() {
        int titleH = layout_title.getHeight();
        layout_title.clearAnimation();
        layout_title.animate().translationY(-titleH).setDuration(200).setInterpolator(new AccelerateDecelerateInterpolator());
    }

    private int lastY;

    /**
     * Loads the Home data for user's uid using the stored access token. Success goes to onNext;
     * failures go to onError, which branches on the server error code.
     */
    void requestData() {
        RetrofitManager.httpRequest(activity, RetrofitManager.getService().getHome(UserInfoManager.getAccesstoken(), user.getUid(), false),
                new TypeToken<Home>() {
                }, new Subscriber<Home>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The code comes from parsing the exception message with JsonHandler. Code
                        // 446 reuses the network-error view as a deleted-user notice with the
                        // no-data icon, 404 closes the screen, and any other code shows the plain
                        // error view. A toast with the server message follows in all three cases.
                        if (JsonHandler.getRespose(e.getMessage()).getCode() == 446) {
                            netError();
                            TextView tv_neterror = (TextView) vNetworkError.findViewById(R.id.tv_neterror);
                            TextView tv_neterror_sub = (TextView) vNetworkError.findViewById(R.id.tv_neterror_sub);
                            tv_neterror_sub.setText("该用户已被删除!");
                            tv_neterror.setVisibility(View.GONE);
                            ImageView img_neterror = (ImageView) vNetworkError.findViewById(R.id.img_neterror);
                            img_neterror.setImageResource(R.drawable.icon_nodata);
                        } else if (JsonHandler.getRespose(e.getMessage()).getCode() == 404) {
                            finish();
                        } else {
                            netError();
                        }
                        MyToast.showText(activity, JsonHandler.getResposeMessage(e.getMessage()), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(Home o) {
                        // The result is stored before redrawing because refreshView, the adapters
                        // and the click handlers all read the home field.
                        home = o;
                        refreshView();
                    }
                });

    }

    /**
     * Redraws from home once it has loaded; before that, it draws from the lightweight user.
     * Either path ends by scheduling initScroolView. It runs from onCreate, after each fetch, and
     * after a REQUEST_CODE_USER_INFO result.
     */
    void refreshView() {
        // Viewing your own profile relabels the two counter titles. This test compares against
        // user rather than home, so it applies even before any data has loaded.
        if (UserInfoManager.isLogin() && user.getUid() == UserInfoManager.getUserInfo(activity).getUid()) {
            tvUserLikesTitle.setText("我想聊的");
            tvUserLikedTitle.setText("想跟我聊");
        }
        if (home != null) {
            Home.UserInfoEntity info = home.getUser_info();
            GlideManager.glideIntoImageView(activity, info.getAvatar(), ivUserHeadAvatar);
            // Any gender value other than 0 sets the girl icon; 0 keeps whatever drawable the
            // layout defines.
            if (info.getGender() != 0) {
                tvUserHeadSex.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_girl, 0, 0, 0);
            }
            setCenter(info.getUsername());
            // Draws the follow toggle from the server's is_fans flag: the checked background with
            // white text when following, the plain background with black text otherwise.
            if (info.is_fans()) {
                ivUserHeadLike.setBackgroundResource(R.drawable.button_user_guanzhu_checked);
                ivUserHeadLike.setText("已关注");
                ivUserHeadLike.setTextColor(getResources().getColor(R.color.white));
            } else {
                ivUserHeadLike.setBackgroundResource(R.drawable.button_user_guanzhu);
                ivUserHeadLike.setText("关注");
                ivUserHeadLike.setTextColor(getResources().getColor(R.color.black));
            }
            // The sex view shows the age as its text, beside the gender icon chosen above.
            tvUserHeadId.setText("ID:" + info.getUid());
            tvUserHeadSex.setText(info.getAge() + "");
            // An empty job, city or region string hides its view instead of leaving a blank slot.
            if (TextUtils.isEmpty(info.getJob_name())) {
                tvUserHeadJob.setVisibility(View.GONE);
            } else {
                tvUserHeadJob.setText(info.getJob_name());
            }
            if (TextUtils.isEmpty(info.getCity_text())) {
                tvUserHeadAddr.setVisibility(View.GONE);
            } else {
                tvUserHeadAddr.setText(info.getCity_text());
            }
            if (TextUtils.isEmpty(info.getNation_text())) {
                tvUserHeadRegion.setVisibility(View.GONE);
            } else {
                tvUserHeadRegion.setText(info.getNation_text());
            }
            // When the signature is empty, the owner sees a prompt to write one and other viewers
            // see a notice that none has been written.
            if (TextUtils.isEmpty(info.getText_signature())) {
                if (UserInfoManager.isLogin() && UserInfoManager.getUserInfo(activity).getUid() == home.getUser_info().getUid()) {
                    tvUserHeadExtras.setText("发表一个心情签名吧");
                } else {
                    tvUserHeadExtras.setText("TA还没写个性签名哦~");
                }

            } else {
                tvUserHeadExtras.setText(info.getText_signature());
            }
            Home.UserDataEntity data = home.getUser_data();
            if (data != null) {
                // The numeric counts are turned into text with + "". For example, info_percent 80
                // shows "80%", and info_finish_count 6 fills the total-items label with 6.
                tvUserLikes.setText(data.getActive_chat_num() + "");
                tvUserLiked.setText(data.getPassive_chat_num() + "");
                tvUserRequest.setText(data.getViewed_num() + "");
                tvUserCert.setText(data.getAuth_level());
                tvUserInfoRate.setText(data.getInfo_percent() + "%");
                tvUserInfoCount.setText("共(" + data.getInfo_finish_count() + "项)");
                // The VIP badge is only ever made visible here, when vip_level is above 0.
                if (data.getVip_level() > 0) {
                    tvUserVip.setVisibility(View.VISIBLE);
                }
                // match_entry picks the label of the match button, and onClick on
                // layoutUserBottomPei branches on the same values. 0 offers a match, 1 views the
                // existing match, 2 opens interaction, and 3 shows the pending question count,
                // e.g. qa_num 2 puts 2 in the brackets. Any other value keeps the current label.
                if (data.getMatch_entry() == 0) {
                    tvUserBottomPei.setText("跟TA配对");
                } else if (data.getMatch_entry() == 1) {
                    tvUserBottomPei.setText("查看配对");
                } else if (data.getMatch_entry() == 2) {
                    tvUserBottomPei.setText("跟TA互动");
                } else if (data.getMatch_entry() == 3) {
                    tvUserBottomPei.setText("待我答（" + data.getQa_num() + "）");
                }
                // When is_give is false, the talk button turns into an exchange-contact button.
                // onClick then shows a tip dialog instead of opening the chat.
                if (!data.is_give()) {
                    tvUserBottomTalk.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_excahnge, 0, 0, 0);
                    tvUserBottomTalk.setText("交换联系方式");
                }
            }
            if (home.getUser_qa() != null && !TextUtils.isEmpty(home.getUser_qa().getContent())) {
                tvUserAsk.setText(home.getUser_qa().getContent());
            }


            // A missing photo list is treated as an empty one, so the code below can add to it.
            List<Home.UserPhotoEntity> pohtos = home.getUser_photo();
            if (pohtos == null) {
                pohtos = new ArrayList<>();
            }
            final List<Home.UserPhotoEntity> photos = pohtos;
            // With no photos, the avatar becomes the single entry (pid 1, with the avatar's review
            // status). The strip therefore always shows at least one image before the trailing
            // tile.
            if (photos.size() == 0) {
                Home.UserPhotoEntity p = new Home.UserPhotoEntity();
                p.setFname(home.getUser_info().getAvatar());
                p.setPid(1);
                p.setStatus(home.getUser_info().getAvatar_status());
                photos.add(p);
            }

            // The URL list is built from every entry, trailing tile included. Tapping the last
            // index, the trailing tile, opens InfoGallery for a result on your own profile, or
            // sends an invite through sendasking on someone else's.
            gridUserPhotos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    ArrayList<String> attachEntitys = new ArrayList<>();
                    for (Home.UserPhotoEntity p : photos) {
                        attachEntitys.add(p.getFname());
                    }
                    if (i == photos.size() - 1) {
                        if (UserInfoManager.isLogin() && UserInfoManager.getUserInfo(activity).getUid() == home.getUser_info().getUid()) {
                            startActivityForResult(new Intent(activity, InfoGallery.class).putExtra("home", home), REQUEST_CODE_PHOTOS);
                        } else {
                            sendasking();
                        }
                    } else {
                        // The owner's viewer gets the whole Home object. Other viewers get only
                        // the URL list with the trailing tile's entry removed from the end, so
                        // position i still matches the tapped photo. Both receive "with" and
                        // "height" of 75 dp in pixels, e.g. 225 at density 3.0.
                        if (UserInfoManager.isLogin() && UserInfoManager.getUserInfo(activity).getUid() == home.getUser_info().getUid())
                            startActivity(new Intent(activity, BigPicViewpagerActivity.class)
                                .putExtra("home", home)
                                .putExtra("selected", i)
                                .putExtra("with", (int) TypedValue
                                        .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 75,
                                                getResources().getDisplayMetrics()))
                                .putExtra("height", (int) TypedValue
                                        .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 75,
                                                getResources().getDisplayMetrics())));
                        else {
                            attachEntitys.remove(attachEntitys.size() - 1);

                            startActivity(new Intent(activity, BigPicViewpagerActivity.class)
                                    .putExtra("attach", new Attach(attachEntitys))
                                    .putExtra("selected", i)
                                    .putExtra("with", (int) TypedValue
                                            .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 75,
                                                    getResources().getDisplayMetrics()))
                                    .putExtra("height", (int) TypedValue
                                            .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 75,
                                                    getResources().getDisplayMetrics())));
                        }
                    }
                }
            });

            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            int interval = 5;
            // Fits four full thumbnails in the screen width after five 15 dp gaps. For example, at
            // 1080 px wide and density 3.0, 15 dp is 45 px, 45 × 5 = 225, and (1080 − 225) / 4 =
            // 213 px with integer division.
            height = (metrics.widthPixels - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, metrics) * interval) / (interval - 1);
            gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, metrics);
            top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, metrics);

            ViewGroup.LayoutParams lp = gridUserPhotos.getLayoutParams();
            // The strip is one thumbnail tall plus top and bottom padding; with the numbers above
            // that is 213 + 2 × 30 = 273 px.
            lp.height = height + 2 * top;

            gridUserPhotos.setLayoutParams(lp);
            photos.size();
            // trailing placeholder item: upload (own profile) or invite (others)
            photos.add(photos.size(), new Home.UserPhotoEntity());
            // The adapter reads the final photos list, including the trailing tile. getItemId
            // simply returns the position.
            photoAdapter = new BaseAdapter() {

                @Override
                public int getCount() {
                    return photos.size();
                }

                @Override
                public Object getItem(int i) {
                    return photos.get(i);
                }

                @Override
                public long getItemId(int i) {
                    return i;
                }

                @Override
                public View getView(int i, View view, ViewGroup viewGroup) {
                    ImageView iv = null;
                    // A new cell is a FrameLayout holding one square ImageView with the default
                    // picture. The ImageView is kept in the cell's tag, so a recycled cell reuses
                    // it without another lookup.
                    if (view == null) {
                        FrameLayout layout = new FrameLayout(UserDetailActivity.this.activity);
                        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                        view = layout;
                        iv = new ImageView(UserDetailActivity.this.activity);
                        iv.setLayoutParams(new LinearLayout.LayoutParams(height, height));
                        iv.setImageDrawable(UserDetailActivity.this.activity.getResources().getDrawable(R.drawable.defalut_pic));
                        layout.addView(iv);
                        view.setTag(iv);
                    } else {
                        iv = (ImageView) view.getTag();
                    }

                    // Every cell has left padding, and only the last also has right padding. The
                    // strip therefore shows equal gaps between thumbnails and at both ends.
                    if (i == getCount() - 1) {
                        view.setPadding(gap, top, gap, top);
                    } else {
                        view.setPadding(gap, top, 0, top);
                    }
                    // The last position is always the trailing tile. It shows the upload icon for
                    // the owner and the invite icon for others, and never starts a network image
                    // load.
                    if (i == photos.size() - 1) {
                        if (UserInfoManager.isLogin() && UserInfoManager.getUserInfo(activity).getUid() == home.getUser_info().getUid()) {
                            iv.setImageResource(R.drawable.iv_user_upload);
                        } else {
                            iv.setImageResource(R.drawable.iv_user_invite);
                        }
                    } else {
                        // Requests the image at the cell's exact pixel size (height × height)
                        // through ImageUtil, then loads it with Glide.
                        GlideManager.glideIntoImageView(UserDetailActivity.this.activity, ImageUtil.getCustomImageUrl(photos.get(i).getFname(), height, height), iv);
                    }
                    return view;
                }
            };
            gridUserPhotos.setAdapter(photoAdapter);

            List<Home.UserFeedEntity> feeds = home.getUser_feed();
            // With no feed items, the preview block is hidden and a no-data text is shown. The
            // owner gets their own wording for that text.
            if (feeds == null || feeds.size() == 0) {
                layoutUserActivties.setVisibility(View.GONE);
                tvUserDongtaNodata.setVisibility(View.VISIBLE);
                if (UserInfoManager.isLogin() && home.getUser_info().getUid() == UserInfoManager.getUserInfo(activity).getUid()) {
                    tvUserDongtaNodata.setText("我还没有发布动态喔");
                }
            } else {
                tvUserDongtaNodata.setVisibility(View.GONE);
                // Only the first feed item is previewed; its subject line is hidden when empty.
                Home.UserFeedEntity feed = feeds.get(0);
                if (!TextUtils.isEmpty(feed.getSubject())) {
                    tvUserDongtai.setVisibility(View.VISIBLE);
                    tvUserDongtai.setText(feed.getSubject());
                } else {
                    tvUserDongtai.setVisibility(View.GONE);
                }

                if (feed.getAttach() != null && feed.getAttach().size() > 0) {
                    Home.UserFeedEntity.AttachEntity a = feed.getAttach().get(0);
                    // Only the first attachment is used. Type 2 shows the voice controls with the
                    // length in seconds, e.g. sec 12 shows 12", and stores the path for playback.
                    // Types 1 and 3 show the path as an image. Any other type hides both forms.
                    if (a.getType() == 2) {
                        ivUserDongtai.setVisibility(View.GONE);
                        tvUserDongtaVoice.setVisibility(View.VISIBLE);
                        ivUserDongtaVoice.setVisibility(View.VISIBLE);
                        ivUserDongtaVoiceLeng.setVisibility(View.VISIBLE);
                        tvUserDongtaVoice.setText(a.getSec() + "\"");
                        dongtaiVoice = a.getPath();
                    } else if (a.getType() == 3 || a.getType() == 1) {
                        ivUserDongtai.setVisibility(View.VISIBLE);
                        tvUserDongtaVoice.setVisibility(View.GONE);
                        ivUserDongtaVoice.setVisibility(View.GONE);
                        ivUserDongtaVoiceLeng.setVisibility(View.GONE);
                        GlideManager.glideIntoImageView(activity, a.getPath(), ivUserDongtai);
                    } else {
                        ivUserDongtai.setVisibility(View.GONE);
                        tvUserDongtaVoice.setVisibility(View.GONE);
                        ivUserDongtaVoice.setVisibility(View.GONE);
                        ivUserDongtaVoiceLeng.setVisibility(View.GONE);
                    }
                } else {
                    // A feed item without its own attachments falls back to transform_info. That
                    // block's subject and first attachment are shown with the same type rules, and
                    // if it has no attachments either, all media views are hidden.
                    Home.Transform_info transform_info = feed.getTransform_info();
                    if (transform_info != null && transform_info.getAttach() != null && transform_info.getAttach().size() > 0) {
                        if (!TextUtils.isEmpty(transform_info.getSubject())) {
                            tvUserDongtai.setVisibility(View.VISIBLE);
                            tvUserDongtai.setText(transform_info.getSubject());
                        } else {
                            tvUserDongtai.setVisibility(View.GONE);
                        }

                        Home.UserFeedEntity.AttachEntity a = transform_info.getAttach().get(0);
                        if (a.getType() == 2) {
                            ivUserDongtai.setVisibility(View.GONE);
                            tvUserDongtaVoice.setVisibility(View.VISIBLE);
                            ivUserDongtaVoice.setVisibility(View.VISIBLE);
                            ivUserDongtaVoiceLeng.setVisibility(View.VISIBLE);
                            tvUserDongtaVoice.setText(a.getSec() + "\"");
                            dongtaiVoice = a.getPath();
                        } else if (a.getType() == 3 || a.getType() == 1) {
                            ivUserDongtai.setVisibility(View.VISIBLE);
                            tvUserDongtaVoice.setVisibility(View.GONE);
                            ivUserDongtaVoice.setVisibility(View.GONE);
                            ivUserDongtaVoiceLeng.setVisibility(View.GONE);
                            GlideManager.glideIntoImageView(activity, a.getPath(), ivUserDongtai);
                        } else {
                            ivUserDongtai.setVisibility(View.GONE);
                            tvUserDongtaVoice.setVisibility(View.GONE);
                            ivUserDongtaVoice.setVisibility(View.GONE);
                            ivUserDongtaVoiceLeng.setVisibility(View.GONE);
                        }
                    } else {
                        ivUserDongtai.setVisibility(View.GONE);
                        tvUserDongtaVoice.setVisibility(View.GONE);
                        ivUserDongtaVoice.setVisibility(View.GONE);
                        ivUserDongtaVoiceLeng.setVisibility(View.GONE);
                    }
                }
            }


            // On your own profile, the follow toggle, bottom action bar and right title button are
            // hidden, and the edit button and completion rate are shown. Other profiles hide edit
            // and rate.
            if (UserInfoManager.getUserInfo(activity) != null && info.getUid() == UserInfoManager.getUserInfo(activity).getUid()) {
                ivUserHeadLike.setVisibility(View.GONE);
                layoutUserBottom.setVisibility(View.GONE);
                btnRight.setVisibility(View.GONE);
                tvUserEdit.setVisibility(View.VISIBLE);
                tvUserInfoRate.setVisibility(View.VISIBLE);
            } else {
                tvUserEdit.setVisibility(View.GONE);
                tvUserInfoRate.setVisibility(View.GONE);
            }

            // The header voice button only appears when is_voice is above 0, because its tap
            // handler reads voice_url from user_data.
            if (data != null && data.getIs_voice() > 0) {
                ivUserHeadVoice.setVisibility(View.VISIBLE);
            } else {
                ivUserHeadVoice.setVisibility(View.GONE);
            }
            Home.UserAssessmentEntity.LastAssEntity lastAssEntity = home.getUser_assessment().getLast_ass();
            // The total rating count is the sum of bad, good and medium stars. For example, 2 + 5
            // + 1 = 8 shows "（8）", while a total of 0 leaves the count text empty.
            int ass = home.getUser_assessment().getStar_bad_num() + home.getUser_assessment().getStar_good_num() + home.getUser_assessment().getStar_med_num();
            if (ass > 0)
                tvPeiliaoDetailCommentCount.setText("（" + ass + "）");
            else
                tvPeiliaoDetailCommentCount.setText("");
            tvUserYingxiang.setText("" + home.getUser_assessment().getAss_star());
            // The latest rating card is shown only when its uid is above 0; otherwise the
            // no-rating text replaces it, with special wording on your own profile.
            if (lastAssEntity != null && lastAssEntity.getUid() > 0) {
                tvUserCreditNodata.setVisibility(View.GONE);
                llUserCredit.setVisibility(View.VISIBLE);
                GlideManager.glideIntoCircleImageView(activity, lastAssEntity.getAvatar(), ivPeiliaoDetailCommentImg);
                tvPeiliaoDetailCommentName.setText(lastAssEntity.getUsername());
                tvPeiliaoDetailCommentMsg.setText(lastAssEntity.getRemark());
                // create_time is converted with Long.valueOf and formatted by
                // DateFomatUtil.riFormat; getStar fills the rating bar.
                tvPeiliaoDetailCommentTime.setText(DateFomatUtil.riFormat(Long.valueOf(lastAssEntity.getCreate_time())));
                talkStarComment.setRating(lastAssEntity.getStar());

            } else {
                llUserCredit.setVisibility(View.GONE);
                tvUserCreditNodata.setVisibility(View.VISIBLE);
                if (UserInfoManager.isLogin() && home.getUser_info().getUid() == UserInfoManager.getUserInfo(activity).getUid()) {
                    tvUserCreditNodata.setText("还没有人评价我哦！");
                }
            }
        } else if (user != null) {
            if (user.getAvatar() != null)
                GlideManager.glideIntoImageView(activity, user.getAvatar(), ivUserHeadAvatar);
            if (UserInfoManager.getUserInfo(activity) != null && user.getUid() == UserInfoManager.getUserInfo(activity).getUid()) {
                setCenter("我");
                ivUserHeadLike.setVisibility(View.INVISIBLE);
                layoutUserBottom.setVisibility(View.GONE);
                btnRight.setVisibility(View.GONE);
                tvUserEdit.setVisibility(View.VISIBLE);
            } else {
                tvUserEdit.setVisibility(View.GONE);

            }
        }
        // Runs after both branches, so every refresh schedules its own initialisation of the
        // scroll view.
        initScroolView();
    }

    @Bind(R.id.talk_star_comment)
    RatingBar talkStarComment;

    /**
     * Posts the call 100 ms later on the main thread, so it runs after the view changes queued by
     * refreshView. The scroll view is given the header avatar view.
     */
    private void initScroolView() {
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                layoutUserContent.initComponent( ivUserHeadAvatar);
            }
        }, 100);
    }

    int with100;

    /**
     * Forwards permission results to the crop helper, which may be waiting on a grant before
     * opening the camera or gallery.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        crop.handlePhotoChooseResault(activity, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private ImageCrop crop;

    /**
     * Creates a new ImageCrop for each popup. When a crop completes, the bitmap argument is
     * ignored; the upload reads the file at the static ImageCrop.FilePath.
     */
    void showPopupPic() {

        crop = new ImageCrop(activity);
        crop.setListener(new ImageCrop.OnCropImageComplate() {
            @Override
            public void onComplate(Bitmap bitmap) {
                UserDetailActivity.this.imageFile = new File(ImageCrop.FilePath);
                uploadPic();
            }
        });
        PopupwindowFactory.bottomListPopup(activity, new PopupwindowFactory.PopupItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // setNewPath is called before either choice. Position 0, the first label, picks
                // from content; any other position opens the camera.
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

    /**
     * Attachment id returned by the storage upload. It is cleared before each parse so that a
     * failed parse never reuses the previous id.
     */
    private String aid;
    /**
     * File chosen by the crop listener; uploadPic reads it inside the token callback.
     */
    private File imageFile;

    /**
     * Step one of the upload chain. It signs a token request, uploads imageFile with the returned
     * token, and passes the resulting aid to uploadProfile. Each failure point shows the same
     * retry toast.
     */
    private void uploadPic() {
        // The time is in seconds, cast to int. It is used both as a request field and inside the
        // signature, so both carry the same value.
        String time = String.valueOf((int) (System.currentTimeMillis() / 1000));
        String type = "3";
        String uid = String.valueOf(UserInfoManager.getUserInfo(activity).getUid());
        // The signature is the MD5 of time, type "3", uid and a fixed salt, joined in that order.
        // For uid 42 the hashed text is the time, then "3", then "42", then the salt.
        String signature = MD5.GetMD5Code(time + type + uid + "YOUR_SIGN_SALT");
        RetrofitManager.httpRequest(RetrofitManager
                        .getService()
                        .getUploadToken(time, uid, type, signature),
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
                    public void onNext(String string) {
                        try {
                            JSONObject object = new JSONObject(string);
                            // A code other than 200 shows the server message and stops. Otherwise
                            // data.uptoken authorises the upload.
                            if (object.getInt("code") != 200) {
                                MyToast.showText(activity, object.getString("message"), Toast.LENGTH_SHORT).show();
                            } else {
                                String id = object.getJSONObject("data").getString("uptoken");
                                UploadManager uploadManager = new UploadManager();
                                // The object key is uid, underscore, then current milliseconds.
                                // The extension is added only for names ending in jpg or png; for
                                // uid 42 and crop.jpg the key is 42_ followed by the milliseconds,
                                // then ".jpg".
                                String name = String
                                        .valueOf(UserInfoManager.getUserInfo(activity).getUid()) + "_" + String.valueOf(System.currentTimeMillis());
                                if (imageFile.getName().endsWith("jpg")) {
                                    name += ".jpg";
                                } else if (imageFile.getName().endsWith("png")) {
                                    name += ".png";
                                }
                                uploadManager.put(imageFile, name, id, new UpCompletionHandler() {
                                    @Override
                                    public void complete(String key, ResponseInfo info, JSONObject response) {
                                        Log.i("qiniu", key + ",\r\n " + info + ",\r\n " + response);
                                        // A null response is treated as failure. Otherwise
                                        // data.aid must be present and non-empty before the media
                                        // is registered.
                                        if (response == null) {
                                            MyToast.showText(activity, "上传失败,请重试", Toast.LENGTH_SHORT).show();
                                        } else {
                                            aid = null;
                                            try {
                                                JSONObject obj = response.getJSONObject("data");
                                                aid = obj.getString("aid");
                                            } catch (JSONException ex) {
                                                ex.printStackTrace();
                                                MyToast.showText(activity, "上传失败,请重试", Toast.LENGTH_SHORT).show();
                                            }
                                            if (!TextUtils.isEmpty(aid))
                                                uploadProfile(aid);
                                        }
                                    }
                                }, null);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            MyToast.showText(activity, "上传失败,请重试", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }

    /**
     * Step two of the upload chain. It registers the uploaded attachment on the profile, and a 200
     * code triggers requestData so the new picture shows.
     */
    private void uploadProfile(String aid) {
        MyLog.v("Accesstoken", UserInfoManager.getAccesstoken());
        RetrofitManager.httpRequest(RetrofitManager.getService()
                        .setUserMedia(UserInfoManager.getAccesstoken(), aid, 3, 1),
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
                            if (obj.getInt("code") != 200) {
                                MyToast.showText(activity, obj.getString("message"), Toast.LENGTH_SHORT).show();
                            } else {
                                requestData();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * The crop helper sees every result first, because camera and gallery results also arrive
     * here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (crop != null)
            crop.handleActivityForResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_USER_INFO) {
            // A returned "home" extra replaces the profile and the whole screen is redrawn.
            if (data != null && data.hasExtra("home")) {
                home = (Home) data.getSerializableExtra("home");
                refreshView();
            }
        } else if (requestCode == REQUEST_CODE_PHOTOS) {
            // Any returned intent replaces home, even one without the extra. The photo adapter is
            // then told to redraw rather than rebuilt through refreshView.
            if (data != null) {
                home = (Home) data.getSerializableExtra("home");
            }
            if (home != null) {
                photoAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Dispatches on the identity of the tapped view. Most branches that act on another user send a
     * logged-out viewer to LoginActivity first.
     */
    @Override
    public void onClick(View view) {

        if (view == layoutUserActivties) {
            startActivity(new Intent(activity, TaDeDongtaiActivity.class).putExtra("uid", home.getUser_info().getUid()));
        } else if (view == btnLeft) {
            onBackPressed();
        } else if (view == btnRight) {
            if (!UserInfoManager.isLogin()) {
                startActivity(new Intent(activity, LoginActivity.class));
            } else {
                // The report dialog is built once and reused. Its confirm button opens
                // JubaoActivity with type 2 and the viewed uid as target_id.
                if (dialog == null) {
                    dialog = DialogFactory.createReportDialog(activity, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            startActivity(new Intent(activity, JubaoActivity.class).putExtra("type", 2).putExtra("target_id", home.getUser_info().getUid()));
                        }
                    });
                }
                dialog.show();
            }

        } else if (view == ivUserHeadAvatar) {
            // Tapping the avatar only does something on your own profile, where it opens
            // RankingActivity.
            if (UserInfoManager.getUserInfo(activity) != null && home.getUser_info().getUid() == UserInfoManager.getUserInfo(activity).getUid()) {
                startActivity(new Intent(activity, RankingActivity.class));
            }
        } else if (view == tvUserEdit) {

            startActivity(new Intent(activity, UserDanganEditActivity.class).putExtra("uid", home.getUser_info().getUid()).putExtra("name", home.getUser_info().getUsername()).putExtra("avatar", home.getUser_info().getAvatar()));

        } else if (view == ivUserHeadLike) {
            // The toggle is redrawn immediately, before the request finishes. addfavor and
            // delfavor restore the old look if the server rejects the change, and they update
            // is_fans only on success, so the next tap reads the confirmed state.
            if (!UserInfoManager.isLogin()) {
                startActivity(new Intent(activity, LoginActivity.class));
            } else {
                if (!home.getUser_info().is_fans()) {
                    addfavor();

                    ivUserHeadLike.setBackgroundResource(R.drawable.button_user_guanzhu_checked);
                    ivUserHeadLike.setText("已关注");
                    ivUserHeadLike.setTextColor(getResources().getColor(R.color.white));
                } else {
                    delfavor();
                    ivUserHeadLike.setBackgroundResource(R.drawable.button_user_guanzhu);
                    ivUserHeadLike.setText("关注");
                    ivUserHeadLike.setTextColor(getResources().getColor(R.color.black));
                }
            }


        } else if (view == ivUserHeadVoice) {
            // The profile voice player is built on first use. If playing throws, the player is
            // released, rebuilt from voice_url and tried once more, and a second failure is only
            // logged.
            if (playerUser == null) {
                playerUser = initPlayer(home.getUser_data().getVoice_url());
            }
            try {
                playVoice(playerUser);
            } catch (Throwable t) {
                t.printStackTrace();
                playerUser.release();
                playerUser = initPlayer(home.getUser_data().getVoice_url());
                try {
                    playVoice(playerUser);
                } catch (Throwable t2) {
                    t2.printStackTrace();
                }
            }
        } else if (view == llUserBottomTalk) {
            if (!UserInfoManager.isLogin()) {
                startActivity(new Intent(activity, LoginActivity.class));
            } else {
                if (home.getUser_data().getChat_entry() < 1) {
                }
                // Without is_give, a dialog offers DaShangActivity with the viewed uid, avatar and
                // name. With it, ChatActivity opens using user_chat's chat name, chatType 1, and
                // the receiver's name, avatar, uid and gender.
                if (!home.getUser_data().is_give()) {
                    moneyDialog = DialogManager.createCommonNoTitleDialog(activity, "带点心意才能与对方私聊并交换联系方式哦~打赏Ta吧！", "打赏Ta", "继续单身", new DialogManager.CommonDialogClickListener() {
                        @Override
                        public void sureClick() {
                            moneyDialog.dismiss();
                            Intent intent = new Intent(activity, DaShangActivity.class).putExtra("touId", home.getUser_info().getUid()).putExtra("pUrl", home.getUser_info().getAvatar()).putExtra("name", home.getUser_info().getUsername());
                            startActivity(intent);
                        }

                        @Override
                        public void cancelClick() {
                            moneyDialog.dismiss();
                        }
                    });
                    moneyDialog.show();

                } else {
                    Intent intent = new Intent(activity, ChatActivity.class);
                    intent.putExtra("userId", home.getUser_chat().getChat_name());
                    intent.putExtra("chatType", 1);
                    intent.putExtra("receive_username", home.getUser_info().getUsername());
                    intent.putExtra("receive_avatar", home.getUser_info().getAvatar());
                    intent.putExtra("receive_uid", home.getUser_info().getUid());
                    intent.putExtra("receive_gender", home.getUser_info().getGender());
                    startActivity(intent);
                }
            }
        } else if (view == ivUserDongtaVoice) {
            // The feed voice uses the same build, play and rebuild-once pattern. initAnimDongtai
            // runs first so the volume animation is attached before playVoice starts it.
            if (playerDongtai == null) {
                playerDongtai = initPlayer(dongtaiVoice);
            }
            initAnimDongtai();
            try {
                playVoice(playerDongtai);
            } catch (Throwable t) {
                t.printStackTrace();
                playerDongtai.release();
                playerDongtai = initPlayer(dongtaiVoice);
                try {
                    playVoice(playerDongtai);
                } catch (Throwable t2) {
                    t2.printStackTrace();
                }
            }
        } else if (view == llUserCredit) {
            // The rating card opens the full rating list for the viewed uid, keyed as touid.
            if (!UserInfoManager.isLogin()) {
                startActivity(new Intent(activity, LoginActivity.class));
            } else {
                startActivity(new Intent(activity, PingjiaListActivity.class).putExtra("touid", home.getUser_info().getUid()));
            }
        } else if (view == layoutUserBottomPingjia) {
            if (!UserInfoManager.isLogin()) {
                startActivity(new Intent(activity, LoginActivity.class));
            } else {

                // Opens the rating screen with type 1, the viewed uid as id, and that user's
                // gender.
                startActivity(new Intent(activity, PingjiaActivity.class).putExtra("type", 1).putExtra("id", home.getUser_info().getUid()).putExtra("gender", home.getUser_info().getGender()));
            }
        } else if (view == layoutUserBottomPei) {
            if (!UserInfoManager.isLogin()) {
                activity.startActivity(new Intent(activity, LoginActivity.class));
            } else {
                Home.UserDataEntity data = home.getUser_data();
                // Entry 0 needs the viewer's if_show to equal 1; otherwise a dialog offers
                // RankingActivity instead of sending the match. Entry 1 returns to MainActivity
                // with pei_success, while entries 2 and 3 both open InteractActivity with
                // match_id.
                if (data.getMatch_entry() == 0) {

                    if (UserInfoManager.getUserInfo(activity).getIf_show() != 1) {
                        rankDialog = DialogManager.createCommonNoTitleDialog(activity, "未通过颜值不可求配对哦,请去颜值认证!", "去颜值认证", "继续单身", new DialogManager.CommonDialogClickListener() {
                            @Override
                            public void sureClick() {
                                startActivity(new Intent(activity, RankingActivity.class));
                                rankDialog.dismiss();
                            }

                            @Override
                            public void cancelClick() {
                                rankDialog.dismiss();
                            }
                        });
                        rankDialog.show();
                    } else {
                        sendMatchTo();
                    }
                } else if (data.getMatch_entry() == 1) {
                    startActivity(new Intent(activity, MainActivity.class).putExtra("pei_success", true));
                } else if (data.getMatch_entry() == 2) {
                    startActivity(new Intent(activity, InteractActivity.class).putExtra("MATCH_ID", home.getUser_data().getMatch_id()));
                } else if (data.getMatch_entry() == 3) {
                    startActivity(new Intent(activity, InteractActivity.class).putExtra("MATCH_ID", home.getUser_data().getMatch_id()));
                }
            }

        } else if (view == layoutUserInfo) {
            if (!UserInfoManager.isLogin()) {
                startActivity(new Intent(activity, LoginActivity.class));
            } else {
                // Your own profile opens the editor, and other profiles open UserInfoActivity;
                // both receive the uid, name and avatar.
                if (UserInfoManager.isLogin() && home.getUser_info().getUid() == UserInfoManager.getUserInfo(activity).getUid()) {
                    startActivity(new Intent(activity, UserDanganEditActivity.class)
                            .putExtra("uid", home.getUser_info().getUid())
                            .putExtra("name", home.getUser_info().getUsername())
                            .putExtra("avatar", home.getUser_info().getAvatar()));
                } else {
                    startActivity(new Intent(activity, UserInfoActivity.class)
                            .putExtra("uid", home.getUser_info().getUid())
                            .putExtra("name", home.getUser_info().getUsername())
                            .putExtra("avatar", home.getUser_info().getAvatar()));
                }
            }
        } else if (view == layoutUserAsk) {
            // The owner always opens the Q&A screen in mode 1. Others open it in mode 2, and only
            // when the viewed user has Q&A content.
            if (UserInfoManager.isLogin() && UserInfoManager.getUserInfo(activity).getUid() == home.getUser_info().getUid()) {
                startActivity(new Intent(activity, WotaDeWendaActivity.class).putExtra("mode", 1).putExtra("uid", home.getUser_info().getUid()));
            } else {
                if (home.getUser_qa() != null && !TextUtils.isEmpty(home.getUser_qa().getContent())) {
                    startActivity(new Intent(activity, WotaDeWendaActivity.class).putExtra("mode", 2).putExtra("uid", home.getUser_info().getUid()));
                }
            }
        }
    }


    /**
     * The frame animation is built once and then reused. It has three volume frames of 300 ms
     * each, looping every 900 ms, and each call sets it again as the background of the length
     * view.
     */
    void initAnimDongtai() {
        if (animDongtai == null) {
            animDongtai = new AnimationDrawable();
            int[] ids = {R.drawable.icon_record_volume_0, R.drawable.icon_record_volume_1, R.drawable.icon_record_volume};
            for (int i = 0; i < ids.length; i++) {
                Drawable drawable = getResources().getDrawable(ids[i]);
                animDongtai.addFrame(drawable, 300);
            }
            animDongtai.setOneShot(false);
        }
        ivUserDongtaVoiceLeng.setBackgroundDrawable(animDongtai);
    }

    /**
     * Report dialog, created lazily on the first tap of the right title button.
     */
    Dialog dialog;

    /**
     * Follows the viewed user. Success sets is_fans and broadcasts UPDATA_MATCH_CHILD_FOLLOW with
     * the uid and FOLLOW true, so registered receivers can update their own follow state.
     */
    void addfavor() {
        RetrofitManager.httpRequest(activity, RetrofitManager.getService().addFavor(UserInfoManager.getAccesstoken(), home.getUser_info().getUid()), new TypeToken<Object>() {
        }, new Subscriber<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                MyToast.showText(activity, JsonHandler.getResposeMessage(e.getMessage()), Toast.LENGTH_SHORT).show();
                // Restores the unfollowed look set optimistically in onClick.
                ivUserHeadLike.setBackgroundResource(R.drawable.button_user_guanzhu);
                ivUserHeadLike.setText("关注");
                ivUserHeadLike.setTextColor(getResources().getColor(R.color.black));
            }

            @Override
            public void onNext(Object o) {
                MyToast.showText(activity, "添加关注成功", Toast.LENGTH_SHORT).show();
                ivUserHeadLike.setBackgroundResource(R.drawable.button_user_guanzhu_checked);
                ivUserHeadLike.setText("已关注");
                ivUserHeadLike.setTextColor(getResources().getColor(R.color.white));
                home.getUser_info().setIs_fans(true);
                sendBroadcast(new Intent("UPDATA_MATCH_CHILD_FOLLOW").putExtra("UID", home.getUser_info().getUid()).putExtra("FOLLOW", true));
            }
        });

    }

    /**
     * Tip dialog shown when is_give is false. It is rebuilt on each tap and dismissed by either of
     * its buttons.
     */
    Dialog moneyDialog;

    /**
     * Sends a match request signed with the MD5 of the access token, the viewed uid, the time in
     * seconds and the salt, joined in that order.
     */
    void sendMatchTo() {
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        String signature = MD5.GetMD5Code(UserInfoManager.getAccesstoken() + home.getUser_info().getUid() + time + "YOUR_SIGN_SALT");
        RetrofitManager.httpRequest(activity, RetrofitManager.getService().sendMatchTo(UserInfoManager.getAccesstoken(), time, signature, home.getUser_info().getUid()), new TypeToken<Object>() {
        }, new Subscriber<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Codes 101 and 102 show the server message in a dialog whose button opens
                // TopicActivity for the viewer's own uid. Other codes just toast the message.
                if (JsonHandler.getResponseCode(e.getMessage()) == 101 || JsonHandler.getResponseCode(e.getMessage()) == 102) {
                    InterestDialog = DialogManager.createMessageDialog(activity, null, JsonHandler.getResposeMessage(e.getMessage()), "好哒，马上去", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            InterestDialog.dismiss();
                            startActivity(new Intent(activity, TopicActivity.class).putExtra("uid", UserInfoManager.getUserInfo(activity).getUid()));
                        }
                    });
                    InterestDialog.show();
                } else {
                    MyToast.showText(activity, JsonHandler.getResposeMessage(e.getMessage()), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onNext(Object o) {
                // The response is parsed from its toString form. order_sn and price are read from
                // it and sent, along with home and MATCH_TYPE 1, to WpMatchingActivity.
                JSONObject object = null;
                try {
                    object = new JSONObject(o.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                startActivity(new Intent(activity, WpMatchingActivity.class).putExtra("order_sn", JsonHandler.getStringValue(object, "order_sn")).putExtra("price", JsonHandler.getStringValue(object, "price")).putExtra("home", home).putExtra("MATCH_TYPE", 1));
            }
        });
    }

    /**
     * Dialog for match errors 101 and 102, rebuilt on each such error.
     */
    Dialog InterestDialog;

    /**
     * Sends an invite for the viewed user. The value 16 is both the second request argument and
     * part of the signed text, which joins the token, uid, "16", time and salt.
     */
    void sendasking() {
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        String signature = MD5.GetMD5Code(UserInfoManager.getAccesstoken() + home.getUser_info().getUid() + "16" + time + "YOUR_SIGN_SALT");
        RetrofitManager.httpRequest(activity, RetrofitManager.getService().sendAsking(UserInfoManager.getAccesstoken(), 16, home.getUser_info().getUid(), time + "", signature), new TypeToken<Object>() {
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


    /**
     * Dialog shown when the viewer's if_show is not 1, rebuilt on each tap of the match button.
     */
    Dialog rankDialog;

    /**
     * Mirror of addfavor. Failure restores the followed look; success clears is_fans and
     * broadcasts FOLLOW false.
     */
    void delfavor() {
        RetrofitManager.httpRequest(activity, RetrofitManager.getService().delFavor(UserInfoManager.getAccesstoken(), home.getUser_info().getUid()), new TypeToken<Object>() {
        }, new Subscriber<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                MyToast.showText(activity, JsonHandler.getResposeMessage(e.getMessage()), Toast.LENGTH_SHORT).show();
                ivUserHeadLike.setBackgroundResource(R.drawable.button_user_guanzhu_checked);
                ivUserHeadLike.setText("已关注");
                ivUserHeadLike.setTextColor(getResources().getColor(R.color.white));
            }

            @Override
            public void onNext(Object o) {
                MyToast.showText(activity, "取消关注成功", Toast.LENGTH_SHORT).show();
                ivUserHeadLike.setBackgroundResource(R.drawable.button_user_guanzhu);
                ivUserHeadLike.setText("关注");
                ivUserHeadLike.setTextColor(getResources().getColor(R.color.black));
                home.getUser_info().setIs_fans(false);
                sendBroadcast(new Intent("UPDATA_MATCH_CHILD_FOLLOW").putExtra("UID", home.getUser_info().getUid()).putExtra("FOLLOW", false));
            }
        });

    }


    /**
     * Sends a request about the viewed uid through begPapper; success only shows a sent toast, and
     * errors toast the server message.
     */
    void begPapper() {
        RetrofitManager.httpRequest(activity, RetrofitManager.getService().begPapper(UserInfoManager.getAccesstoken(), home.getUser_info().getUid()), new TypeToken<Object>() {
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
                MyToast.showText(activity, "已发送请求给对方", Toast.LENGTH_SHORT).show();

            }
        });
    }


    @Bind(R.id.tv_user_cert)
    TextView tvUserCert;
    @Bind(R.id.tv_user_credit_nodata)
    TextView tvUserCreditNodata;
    /**
     * Player for the header voice clip, built on the first tap from user_data's voice_url.
     */
    private MediaPlayer playerUser;
    /**
     * Player owned by initPlayerAuth and playVoiceAuth. Its completion listener sets it back to
     * null once it has been released.
     */
    private MediaPlayer playerVoiceAuth;
    /**
     * Animation that playVoice pairs with playerUser. It is started and stopped only when it is
     * not null.
     */
    AnimationDrawable anim;

    /**
     * Built by initAnimDongtai and paired with playerDongtai in playVoice.
     */
    AnimationDrawable animDongtai;

    /**
     * Acts as a play and pause toggle for one player. It picks the animation and icon view by
     * comparing the player with playerUser, and any other player gets the feed voice pair.
     */
    private void playVoice(MediaPlayer player) throws Throwable {
        AnimationDrawable animd;
        ImageView imageView;
        if (player == playerUser) {
            animd = anim;
            imageView = ivUserHeadVoice;
        } else {
            animd = animDongtai;
            imageView = ivUserDongtaVoice;
        }
        // Playing pauses the player and shows the play icon. Paused with a position above 0
        // resumes and shows the pause icon. Position 0 means not started, so it prepares
        // asynchronously and starts in onPrepared. Errors reading the state leave playing false
        // and position 0, which falls through to prepare.
        if (player != null) {
            boolean playing = false;
            try {
                playing = player.isPlaying();
            } catch (Throwable t) {
                t.printStackTrace();
            }
            int position = 0;
            try {
                position = player.getCurrentPosition();
            } catch (Throwable t) {
                t.printStackTrace();
            }
            if (playing) {
                player.pause();
                if (animd != null) {
                    animd.stop();
                }
                if (imageView != null) {
                    if (player == playerUser) {
                        imageView.setImageResource(R.drawable.iv_user_play);
                    } else {
                        imageView.setImageResource(R.drawable.iv_play);
                    }
                }
            } else if (position > 0) {
                player.start();
                if (animd != null) {
                    animd.start();
                }
                if (imageView != null) {
                    if (player == playerUser) {
                        imageView.setImageResource(R.drawable.iv_user_pause);
                    } else {
                        imageView.setImageResource(R.drawable.icon_pause);
                    }
                }
            } else {
                final AnimationDrawable animFinal = animd;
                final ImageView imageViewFinal = imageView;
                player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                        if (animFinal != null) {
                            animFinal.start();
                        }
                        if (imageViewFinal != null) {
                            // The listener cannot compare players here, so it picks the pause icon
                            // by which view it holds.
                            if (imageViewFinal == ivUserHeadVoice) {
                                imageViewFinal.setImageResource(R.drawable.iv_user_pause);
                            } else {
                                imageViewFinal.setImageResource(R.drawable.icon_pause);
                            }
                        }
                    }
                });
                player.prepareAsync();
            }
        }
    }

    /**
     * Builds a player on the music stream that keeps the screen on while playing. The completion
     * handler restores both play icons and the static volume icon, stops anim, and then resets and
     * releases the player that finished.
     */
    private MediaPlayer initPlayer(String url) {
        MediaPlayer player = new MediaPlayer();
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                try {
                    if (ivUserHeadVoice != null) {
                        ivUserHeadVoice.setImageResource(R.drawable.iv_user_play);
                    }
                    if (ivUserDongtaVoice != null) {
                        ivUserDongtaVoice.setImageResource(R.drawable.iv_play);
                    }
                    if (ivUserDongtaVoiceLeng != null) {
                        ivUserDongtaVoiceLeng.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_record_volume));
                    }
                    if (anim != null) {
                        anim.stop();
                    }
                    mp.reset();
                    mp.release();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }

        });

        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setScreenOnWhilePlaying(true);
        try {
            // An IOException from setDataSource is only logged, so the player is returned without
            // a data source.
            player.setDataSource(activity, Uri.parse(url));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return player;
    }

    /**
     * Like initPlayer, but it stores the new player in playerVoiceAuth, touches no UI, and
     * releases and nulls that field when playback completes.
     */
    private void initPlayerAuth(String url) {
        playerVoiceAuth = new MediaPlayer();
        playerVoiceAuth.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                try {
                    playerVoiceAuth.reset();
                    playerVoiceAuth.release();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                playerVoiceAuth = null;
            }
        });
        playerVoiceAuth.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            playerVoiceAuth.setDataSource(this, Uri.parse(url));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Works as a toggle. If a player exists, it is stopped, released and nulled, and nothing new
     * plays. Otherwise a new one is built from voiceUrl, prepared asynchronously and started once
     * ready. An error while stopping still clears the field and returns.
     */
    private void playVoiceAuth(String voiceUrl) {
        try {
            if (playerVoiceAuth != null) {
                playerVoiceAuth.stop();
                playerVoiceAuth.reset();
                playerVoiceAuth.release();
                playerVoiceAuth = null;
                return;
            }
        } catch (Throwable t) {
            t.printStackTrace();
            playerVoiceAuth = null;
            return;
        }
        initPlayerAuth(voiceUrl);
        playerVoiceAuth.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        try {
            playerVoiceAuth.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
