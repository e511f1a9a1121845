/*
 * Shows the logged-in user's profile summary with its entry rows in a fragment, and turns taps on
 * them into navigation. Each onResume re-reads the cached user, logs into the chat SDK and fetches
 * a UserConfig from the server. The reply is stored in mConfig, and refreshView paints the avatar,
 * certification badges, VIP and fund rows and unread counters from it, then writes some fields
 * back into the local user cache. A broadcast receiver registered in onCreateView bumps the
 * message counter between fetches, and onDestroyView unbinds the views and unregisters it. When
 * not logged in, notLogin resets the screen and most taps lead to LoginActivity.
 */
package com.garravex.wangwangpei.fragments;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.easeui.utils.PreferenceManager;
import com.google.gson.reflect.TypeToken;
import com.garravex.wangwangpei.PeiApplication;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.activities.AuthActivity;
import com.garravex.wangwangpei.activities.LoginActivity;
import com.garravex.wangwangpei.activities.MainActivity;
import com.garravex.wangwangpei.activities.MessageActivity5;
import com.garravex.wangwangpei.activities.PayActivity;
import com.garravex.wangwangpei.activities.SettingActivity;
import com.garravex.wangwangpei.activities.UserDetail5Activity;
import com.garravex.wangwangpei.activities.VideoCertActivity;
import com.garravex.wangwangpei.activities.VipActivity;
import com.garravex.wangwangpei.activities.VisitListActivity;
import com.garravex.wangwangpei.activities.WithdrawalActivity;
import com.garravex.wangwangpei.activities.WodeYaoyueActivity;
import com.garravex.wangwangpei.activities.WodeYaoyueFemaleActivity;
import com.garravex.wangwangpei.base.BaseFragment;
import com.garravex.wangwangpei.domain.UserConfig;
import com.garravex.wangwangpei.domain.UserinfoEntity;
import com.garravex.wangwangpei.manager.DialogManager;
import com.garravex.wangwangpei.manager.GlideManager;
import com.garravex.wangwangpei.manager.RetrofitManager;
import com.garravex.wangwangpei.manager.SocialShareManager;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.util.ImageUtil;
import com.garravex.wangwangpei.util.JsonHandler;
import com.garravex.wangwangpei.util.MD5;
import com.garravex.wangwangpei.util.MyToast;
import com.garravex.wangwangpei.widget.RoundedImageView;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class MeFragment extends BaseFragment {
    BaseAdapter adapter;
    @Bind(R.id.iv_user_head_avatar)
    RoundedImageView ivUserHeadAvatar;
    @Bind(R.id.iv_user_head_avatar_vip)
    ImageView ivUserHeadAvatarVip;
    @Bind(R.id.tv_user_head_avatar)
    TextView tvUserHeadAvatar;
    @Bind(R.id.fl_user_head_avatar)
    FrameLayout flUserHeadAvatar;
    @Bind(R.id.tv_user_name)
    TextView tvUserName;
    @Bind(R.id.tv_user_video)
    TextView tvUserVideo;
    @Bind(R.id.tv_user_id)
    TextView tvUserId;
    @Bind(R.id.tv_user_car)
    TextView tvUserCar;
    @Bind(R.id.tv_user_jod)
    TextView tvUserJod;
    @Bind(R.id.ll_me_avatar)
    RelativeLayout llMeAvatar;

    @Bind(R.id.iv_user_item_dot_laifang)
    ImageView ivUserItemDotLaifang;
    @Bind(R.id.iv_user_item_mess)
    ImageView ivUserItemMess;
    @Bind(R.id.tv_user_item_mess)
    TextView tvUserItemMess;
    @Bind(R.id.tv_user_item_dot_mess)
    TextView tvUserItemDotMess;
    @Bind(R.id.user_item_right_mess)
    TextView userItemRightMess;
    @Bind(R.id.layout_user_item_mess)
    RelativeLayout layoutUserItemMess;
    @Bind(R.id.iv_user_item_yaoyue)
    ImageView ivUserItemYaoyue;
    @Bind(R.id.tv_user_item_yaoyue)
    TextView tvUserItemYaoyue;
    @Bind(R.id.tv_user_item_dot_yaoyue)
    TextView tvUserItemDotYaoyue;
    @Bind(R.id.user_item_right_yaoyue)
    TextView userItemRightYaoyue;
    @Bind(R.id.layout_user_item_yaoyue)
    RelativeLayout layoutUserItemYaoyue;
    @Bind(R.id.iv_user_item_laifang)
    ImageView ivUserItemLaifang;
    @Bind(R.id.tv_user_item_laifang)
    TextView tvUserItemLaifang;
    @Bind(R.id.tv_user_item_dot_laifang)
    TextView tvUserItemDotLaifang;
    @Bind(R.id.user_item_right_laifang)
    TextView userItemRightLaifang;
    @Bind(R.id.layout_user_item_laifang)
    RelativeLayout layoutUserItemLaifang;
    @Bind(R.id.iv_user_item_vip)
    ImageView ivUserItemVip;
    @Bind(R.id.tv_user_item_vip)
    TextView tvUserItemVip;
    @Bind(R.id.tv_user_item_vip_1)
    TextView tvUserItemVip1;
    @Bind(R.id.tv_user_item_vip_2)
    TextView tvUserItemVip2;
    @Bind(R.id.iv_user_item_dot_vip)
    ImageView ivUserItemDotVip;
    @Bind(R.id.tv_user_item_vip_xufei)
    TextView tvUserItemVipXufei;
    @Bind(R.id.tvr_item_right_vip_1)
    TextView tvrItemRightVip1;
    @Bind(R.id.tvr_item_right_vip)
    TextView tvrItemRightVip;
    @Bind(R.id.tvr_item_right_vip_2)
    TextView tvrItemRightVip2;
    @Bind(R.id.layout_user_showing)
    LinearLayout layoutUserShowing;
    @Bind(R.id.tvr_item_right_vip_3)
    TextView tvrItemRightVip3;
    @Bind(R.id.tv_item_right_vip_kai)
    TextView tvItemRightVipKai;
    @Bind(R.id.layout_user_kaitong)
    LinearLayout layoutUserKaitong;
    @Bind(R.id.user_item_right_vip)
    TextView userItemRightVip;
    @Bind(R.id.layout_me_vip)
    RelativeLayout layoutMeVip;
    @Bind(R.id.iv_user_item_jijin)
    ImageView ivUserItemJijin;
    @Bind(R.id.tv_user_item_jijin)
    TextView tvUserItemJijin;
    @Bind(R.id.iv_user_item_dot_jijin)
    ImageView ivUserItemDotJijin;
    @Bind(R.id.tv_user_item_jijin_xufei)
    TextView tvUserItemJijinXufei;
    @Bind(R.id.tvr_item_right_jijin_1)
    TextView tvrItemRightJijin1;
    @Bind(R.id.tvr_item_right_jijin)
    TextView tvrItemRightJijin;
    @Bind(R.id.tvr_item_right_jijin_2)
    TextView tvrItemRightJijin2;
    @Bind(R.id.layout_user_showing_jijin)
    LinearLayout layoutUserShowingJijin;
    @Bind(R.id.tvr_item_right_jijin_3)
    TextView tvrItemRightJijin3;
    @Bind(R.id.tv_item_right_jijin_chong)
    TextView tvItemRightJijinChong;
    @Bind(R.id.tv_item_right_jijin_tixian)
    TextView tvItemRightJijinTixian;
    @Bind(R.id.layout_user_kaitong_jijin)
    LinearLayout layoutUserKaitongJijin;
    @Bind(R.id.user_item_right_jijin)
    TextView userItemRightJijin;
    @Bind(R.id.layout_me_jijin)
    RelativeLayout layoutMeJijin;
    @Bind(R.id.iv_user_item_shezhi)
    ImageView ivUserItemShezhi;
    @Bind(R.id.tv_user_item_shezhi)
    TextView tvUserItemShezhi;
    @Bind(R.id.layout_user_item_shezhi)
    RelativeLayout layoutUserItemShezhi;
    @Bind(R.id.layout_user_content)
    ScrollView layoutUserContent;


    /**
     * Read only in onActivityResult; while it is null, activity results are not forwarded
     * anywhere.
     */
    SocialShareManager shareManager;

    /**
     * Cached profile re-read from UserInfoManager on every onResume; refreshView reads it for the
     * early paint and, after a server reply, updates it and saves it back.
     */
    UserinfoEntity user;


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isNeedTitle = false;
        View view = addTitle(R.layout.f_me);
        // Binds every @Bind field to a view inside the inflated layout; all the listener setup
        // below depends on it, and onDestroyView undoes it with unbind.
        ButterKnife.bind(this, view);
        // -1 is MATCH_PARENT, so the content fills the relative layout in both width and height.
        main.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
        // The fragment itself is the listener for each row and badge; onClick tells them apart by
        // comparing view identity.
        layoutMeVip.setOnClickListener(this);
        llMeAvatar.setOnClickListener(this);
        ivUserHeadAvatar.setOnClickListener(this);
        layoutUserItemMess.setOnClickListener(this);
        layoutUserItemYaoyue.setOnClickListener(this);
        layoutUserItemLaifang.setOnClickListener(this);
        layoutUserItemShezhi.setOnClickListener(this);
        tvUserVideo.setOnClickListener(this);
        tvUserCar.setOnClickListener(this);
        tvUserId.setOnClickListener(this);
        tvUserJod.setOnClickListener(this);
        layoutMeJijin.setOnClickListener(this);
        llMeAvatar.setOnClickListener(this);
        tvUserItemJijin.setOnClickListener(this);
        // Raised above sibling views and given a transparent background so the header content
        // beneath it stays visible.
        titlebar.bringToFront();
        titlebar.setBackgroundColor(getResources().getColor(R.color.transparent));
        // Registered here and unregistered in onDestroyView, so the receiver lives only as long as
        // the view does.
        registerBroadCast();
        title.findViewById(R.id.v_title_divider).setVisibility(View.GONE);
        // Runs the same reload that onResume performs, so the chat login and config fetch start as
        // soon as the views are bound.
        onResume();

        // Returns title, the base-class view built by addTitle around the inflated layout, rather
        // than the inner view.
        return title;
    }
    /**
     * Latest server reply; it stays null until the first getUserConfig succeeds, and refreshView
     * uses that null to choose between the cached-only paint and the full paint.
     */
    UserConfig mConfig;
    public BroadcastReceiver receiver;

    private void registerBroadCast() {
        //注册广播
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only the chat action changes state: it adds one to the unread message count in
                // mConfig and repaints, so a count of 3 becomes 4 and the dot shows 4. The message
                // and visit actions reach only the log line.
                switch (intent.getAction()) {
                    case "com.garravex.broadcast.myChat":
                        // Skipped before the first server reply, since there is no counter to
                        // increment yet; the next getUserConfig adds the chat SDK's unread count
                        // anyway.
                        if (mConfig != null) {
                            mConfig.getUserdata().setMessage_new_num(mConfig.getUserdata().getMessage_new_num() + 1);
                            refreshView();
                        }
                        break;
                }
                Log.e("test", "收到消息" + intent.getAction());

            }
        };

        // The receiver gets only the actions listed here; an action added without a matching case
        // above is just logged.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.garravex.broadcast.myMessage");
        filter.addAction("com.garravex.broadcast.myVisit");
        filter.addAction("com.garravex.broadcast.myChat");
        activity.registerReceiver(receiver, filter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on each resume so profile changes saved elsewhere show up in the cached-only
        // paint.
        user = UserInfoManager.getUserInfo(activity);
        reLoginChatSystem();
        getUserConfig();

    }

    /**
     * Resets the header and rows to the logged-out look: a text placeholder instead of the avatar,
     * an empty name, and hidden badges, counters and fund buttons. It also hides the me-tab red
     * point on the host, which must be a MainActivity for the cast to succeed.
     */
    void notLogin() {
        ivUserHeadAvatar.setVisibility(View.GONE);
        tvUserHeadAvatar.setVisibility(View.VISIBLE);
        ivUserHeadAvatarVip.setVisibility(View.GONE);
        tvUserName.setText("");
        tvUserJod.setVisibility(View.GONE);
        tvUserVideo.setVisibility(View.GONE);
        tvUserId.setVisibility(View.GONE);
        tvUserCar.setVisibility(View.GONE);
        tvrItemRightVip3.setText("");
        tvUserItemDotMess.setVisibility(View.GONE);
        tvUserItemDotYaoyue.setVisibility(View.GONE);
        tvUserItemDotLaifang.setVisibility(View.GONE);
        ivUserItemDotLaifang.setVisibility(View.GONE);
        tvrItemRightJijin3.setText("");
        tvItemRightJijinChong.setVisibility(View.GONE);
        tvItemRightJijinTixian.setVisibility(View.GONE);
        // The placeholder gets its listener only here; onClick uses it to open LoginActivity.
        tvUserHeadAvatar.setOnClickListener(this);

        ((MainActivity) getActivity()).iv_red_point_me.setVisibility(View.INVISIBLE);
    }

    public void refreshView() {
        // Three cases: logged out; logged in but no server reply yet, where only the cached name
        // and avatar are shown; and a full paint from mConfig.
        if (!UserInfoManager.isLogin()) {
            notLogin();
        } else if (mConfig == null && user != null) {
            //有本地缓存的信息，先显示当前内容
            notLogin();
            // Runs after notLogin, so everything except the avatar and name stays reset until the
            // server reply arrives.
            ivUserHeadAvatar.setVisibility(View.VISIBLE);
            tvUserHeadAvatar.setVisibility(View.GONE);
            tvUserName.setText(user.getUsername());
            GlideManager.glideIntoCircleImageView(activity, user.getAvatar(), ivUserHeadAvatar);
        } else {
            UserConfig.UserdataEntity data = mConfig.getUserdata();
            UserConfig.UserinfoEntity info = mConfig.getUserinfo();
            ivUserHeadAvatar.setVisibility(View.VISIBLE);
            tvUserHeadAvatar.setVisibility(View.GONE);
            GlideManager.glideIntoCircleImageView(activity, info.getAvatar(), ivUserHeadAvatar);
            // The name comes from the stored user info, which the previous full paint updated from
            // the server reply before saving it.
            tvUserName.setText(UserInfoManager.getUserInfo(activity).getUsername());
            // The invitation and fund row labels use one wording for gender 0 and another for
            // every other gender value.
            if (UserInfoManager.getGender() == 0) {
                tvUserItemYaoyue.setText("我的邀约");
                tvUserItemJijin.setText("我的约会基金 ");
            } else {
                tvUserItemYaoyue.setText("我的应约");
                tvUserItemJijin.setText("我的奖金");
            }

            //vip处理
            if (data.getH_vip_level() > 0) {
                tvrItemRightVip3.setText("");
                // The level is handed to ImageUtil to pick the VIP badge over the avatar.
                ImageUtil.setVip(ivUserHeadAvatarVip, data.getH_vip_level());
                if (UserInfoManager.getUserInfo(activity).getGender() == 0) {
                    // Remaining VIP days for gender 0: the expiry time minus the current time in
                    // seconds, divided by 60, 60 and 24, then cut to an int. For example, 190000
                    // seconds left gives 2.19, shown as 2.
                    tvrItemRightVip3.setText(Html.fromHtml(getString(R.string.vip_tip2, (int) ((mConfig.getUserdata().getH_vip_time() - System.currentTimeMillis() / 1000) / 60 / 60 / 24) + "")));
                }
            } else {
                // Without VIP the prompt text depends on whether gender is 1, and the VIP badge
                // over the avatar is hidden.
                if (UserInfoManager.getUserInfo(activity).getGender() == 1) {
                    tvrItemRightVip3.setText("开通VIP享受更多特权！");
                } else {
                    tvrItemRightVip3.setText("免费开通VIP享受更多特权！");
                }
                ivUserHeadAvatarVip.setVisibility(View.GONE);
            }


            tvUserVideo.setVisibility(View.VISIBLE);
            tvUserJod.setVisibility(View.VISIBLE);
            tvUserId.setVisibility(View.VISIBLE);


            // Each certification badge shows user_cert_5 with the not-certified text when its
            // status is 0, and user_cert_6 with the certified text for any other status value.
            if (info.getH_video_status() == 0) {// 未认证
                tvUserVideo.setText("视频未认证");
                tvUserVideo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.user_cert_5, 0, 0, 0);
            } else {
                tvUserVideo.setText("视频已认证");
                tvUserVideo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.user_cert_6, 0, 0, 0);
            }
            if (info.getH_id_status() == 0) {// 未认证
                tvUserId.setText("身份未认证");
                tvUserId.setCompoundDrawablesWithIntrinsicBounds(R.drawable.user_cert_5, 0, 0, 0);
            } else {
                tvUserId.setText("身份已认证");
                tvUserId.setCompoundDrawablesWithIntrinsicBounds(R.drawable.user_cert_6, 0, 0, 0);
            }


            // Both are hidden first, then exactly one is shown: the profession badge when gender
            // is above 0, the car badge otherwise.
            tvUserJod.setVisibility(View.GONE);
            tvUserCar.setVisibility(View.GONE);

            if (UserInfoManager.getUserInfo(activity).getGender() > 0) {
                tvUserJod.setVisibility(View.VISIBLE);
                if (info.getH_profession_status() == 0) {// 未认证
                    tvUserJod.setText("职业未认证");
                    tvUserJod.setCompoundDrawablesWithIntrinsicBounds(R.drawable.user_cert_5, 0, 0, 0);
                } else {
                    tvUserJod.setText("职业已认证");
                    tvUserJod.setCompoundDrawablesWithIntrinsicBounds(R.drawable.user_cert_6, 0, 0, 0);
                }
            } else {
                tvUserCar.setVisibility(View.VISIBLE);
                if (info.getH_cart_status() == 0) {// 未认证
                    tvUserCar.setText("车辆未认证");
                    tvUserCar.setCompoundDrawablesWithIntrinsicBounds(R.drawable.user_cert_5, 0, 0, 0);
                } else {
                    tvUserCar.setText("车辆已认证");
                    tvUserCar.setCompoundDrawablesWithIntrinsicBounds(R.drawable.user_cert_6, 0, 0, 0);
                }
            }

            // A positive count shows as a number on the dot; zero or less hides it.
            if (data.getMessage_new_num() > 0) {
                tvUserItemDotMess.setVisibility(View.VISIBLE);
                tvUserItemDotMess.setText(data.getMessage_new_num() + "");
            } else {
                tvUserItemDotMess.setVisibility(View.GONE);
            }

            if (data.getHtryst_new_num() > 0) {
                tvUserItemDotYaoyue.setVisibility(View.VISIBLE);
                tvUserItemDotYaoyue.setText(data.getHtryst_new_num() + "");
            } else {
                tvUserItemDotYaoyue.setVisibility(View.GONE);
            }

            // A single new visitor shows a plain image dot, and two or more show the number
            // instead; for example, 1 shows the image and 4 shows the text 4.
            if (data.getViewed_new_num() > 0) {
                if (data.getViewed_new_num() == 1) {
                    ivUserItemDotLaifang.setVisibility(View.VISIBLE);
                    tvUserItemDotLaifang.setVisibility(View.GONE);
                } else {
                    ivUserItemDotLaifang.setVisibility(View.GONE);
                    tvUserItemDotLaifang.setVisibility(View.VISIBLE);
                    tvUserItemDotLaifang.setText(data.getViewed_new_num() + "");
                }
            } else {
                ivUserItemDotLaifang.setVisibility(View.GONE);
                tvUserItemDotLaifang.setVisibility(View.GONE);
            }


            // The tab's red point on the host shows if any of the three counters is positive.
            if (data.getMessage_new_num() > 0 || data.getHtryst_new_num() > 0 || data.getViewed_new_num() > 0) {
                ((MainActivity) getActivity()).iv_red_point_me.setVisibility(View.VISIBLE);
            } else {
                ((MainActivity) getActivity()).iv_red_point_me.setVisibility(View.INVISIBLE);
            }

            // isEmpty is checked first so parseDouble never sees an empty string; "0" hides the
            // amount, while "25.5" shows as ￥25.5.
            if (!TextUtils.isEmpty(data.getH_earnest_money()) && Double.parseDouble(data.getH_earnest_money()) > 0) {
                tvrItemRightJijin3.setText("￥" + data.getH_earnest_money());
            } else {
                tvrItemRightJijin3.setText("");
            }
            // Only one fund button is made visible, withdraw for gender 1 and top-up otherwise;
            // only notLogin hides them again.
            if (UserInfoManager.getUserInfo(activity).getGender() == 1) {
                tvItemRightJijinTixian.setVisibility(View.VISIBLE);
            } else {
                tvItemRightJijinChong.setVisibility(View.VISIBLE);
            }

            //刷新本地缓存
            user.setH_vip_level(data.getH_vip_level());
            // Copies VIP level and time, name, avatar and sound setting from the reply into the
            // cached user and saves it, so later paints from the cache show current data.
            user.setH_vip_time(data.getH_vip_time());
            user.setUsername(info.getUsername());
            user.setAvatar(info.getAvatar());

            user.setIs_app_sound(data.getIs_app_sound());
            UserInfoManager.updateUserInfo(user);
        }
    }

    void getUserConfig() {
        if (!UserInfoManager.isLogin()) {
            notLogin();
        } else {
            // The Gson TypeToken carries the UserConfig type so the request helper can parse the
            // reply into it.
            RetrofitManager.httpRequest(activity,
                    RetrofitManager.getService().getUserConfig(UserInfoManager.getAccesstoken()), new TypeToken<UserConfig>() {
                    }, new Subscriber<UserConfig>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failed fetch only shows a toast; mConfig keeps its previous value,
                            // so the screen keeps its last paint.
                            MyToast.showText(MeFragment.this.activity, JsonHandler.getResposeMessage(e.getMessage()), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onNext(UserConfig userConfig) {
                            mConfig = userConfig;
                            // The server's message count is added to the chat SDK's local unread
                            // count before painting; 2 from the server and 3 unread chats show 5.
                            // The receiver then adds one per chat broadcast.
                            userConfig.getUserdata().setMessage_new_num(userConfig.getUserdata().getMessage_new_num() + EMChatManager.getInstance().getUnreadMsgsCount());
                            refreshView();

                        }
                    });

        }
    }


    private void reLoginChatSystem() {
        if (UserInfoManager.isLogin()) {
            // Logs in with the chat name and password from the stored user info on every resume
            // while logged in.
            EMChatManager.getInstance().login(UserInfoManager.getUserInfo(activity).getChat_name(), UserInfoManager.getUserInfo(activity).getChat_pwd(), new EMCallBack() {//回调
                @Override
                public void onSuccess() {

                    // Posted to the main looper so the preference writes and the group and
                    // conversation loads run on the UI thread, whatever thread the callback
                    // arrives on.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            PreferenceManager.getInstance().setCurrentUserName(UserInfoManager.getUserInfo(activity).getChat_name());
                            PreferenceManager.getInstance().setCurrentUserPwd(UserInfoManager.getUserInfo(activity).getChat_pwd());
                            // 加载当前用户的群组和会话
                            EMGroupManager.getInstance().loadAllGroups();
                            EMChatManager.getInstance().loadAllConversations();
                            Log.d("main", "登陆聊天服务器成功！");
                        }
                    });
                }

                @Override
                public void onProgress(int progress, String status) {

                }

                // A failed chat login has no handling here; the next resume tries again.
                @Override
                public void onError(int code, String message) {

                }
            });

        }

    }


    @Override
    public void onClick(View v) {
        // Kept as a separate if ahead of the chain below; the placeholder only opens LoginActivity
        // and matches no later branch.
        if (v == tvUserHeadAvatar) {
            if (!UserInfoManager.isLogin()) {
                startActivity(new Intent(activity, LoginActivity.class));
            }
        }
        if (v == layoutMeVip) {
            if (!UserInfoManager.isLogin()) {
                startActivity(new Intent(activity, LoginActivity.class));
            } else {
                startActivity(new Intent(activity, VipActivity.class));
            }

        } else if (v == ivUserHeadAvatar) {
            if (!UserInfoManager.isLogin()) {
                startActivity(new Intent(activity, LoginActivity.class));
            } else {
                Intent it = new Intent(activity, UserDetail5Activity.class);
                // Opens the profile screen for the uid of the cached user.
                it.putExtra("uid", user.getUid());
                activity.startActivity(it);
            }

        } else if (v == llMeAvatar) {

        } else if (v == layoutUserItemMess) {
            if (!UserInfoManager.isLogin()) {
                startActivity(new Intent(activity, LoginActivity.class));
            } else {
                //消息
                startActivity(new Intent(activity, MessageActivity5.class));
            }
        } else if (v == layoutUserItemYaoyue) {
            if (!UserInfoManager.isLogin()) {
                startActivity(new Intent(activity, LoginActivity.class));
            } else {
                //邀约
                if (UserInfoManager.getGender() == 1) {
                    // The invitation list differs by gender: gender 1 gets
                    // WodeYaoyueFemaleActivity, every other value gets WodeYaoyueActivity.
                    startActivity(new Intent(activity, WodeYaoyueFemaleActivity.class));
                } else {
                    startActivity(new Intent(activity, WodeYaoyueActivity.class));
                }

            }
        } else if (v == layoutUserItemLaifang) {
            if (!UserInfoManager.isLogin()) {
                startActivity(new Intent(activity, LoginActivity.class));
            } else {
                //来访
                startActivity(new Intent(activity, VisitListActivity.class));
            }
        } else if (v == layoutMeJijin) {
            if (!UserInfoManager.isLogin()) {
                startActivity(new Intent(activity, LoginActivity.class));
            } else {
                //基金
                if (UserInfoManager.getGender() == 1) {//提现
                    // Gender 1 opens withdrawal; any other gender starts a top-up order through
                    // recharge.
                    startActivity(new Intent(activity, WithdrawalActivity.class));
                } else//充值
                {
                    recharge();
                }
            }

        } else if (v == layoutUserItemShezhi) {
            // Settings opens without a login check, unlike the other rows.
            Intent it = new Intent(activity, SettingActivity.class);
            startActivity(it);

        } else if (v == tvUserId) {
            //身份认证
            startActivity(new Intent(activity, AuthActivity.class));

        } else if (v == tvUserJod) {
            //职业认证
            startActivity(new Intent(activity, AuthActivity.class).putExtra("type", 2));

        } else if (v == tvUserCar) {
            //车辆认证
            startActivity(new Intent(activity, AuthActivity.class).putExtra("type", 3));

        } else if (v == tvUserVideo) {
            // The certification screen is started with an empty url extra.
            startActivity(new Intent(activity, VideoCertActivity.class).putExtra("url", ""));

        } else if (v == tvUserItemJijin) {
            // The fund label explains the fund in a dialog instead of navigating.
            showTips();
        }
    }

    Dialog dialog;

    /**
     * Shows a one-button explanation of the fund row, worded by gender; nothing happens when
     * logged out.
     */
    void showTips() {
        if (UserInfoManager.isLogin()) {

            String message;
            if (UserInfoManager.getGender() == 1) {
                message = "奖金，来自您成功参加邀约所获得的心意奖励，奖金可提现。每笔应约奖金平台收取30%的服务费用。";
            } else {
                message = "约会基金，用于您约会成功后奖励应约者的基金。是否约会成功，由您单方确定。";
            }
            // Kept in a field so the button listener can dismiss the same dialog instance.
            dialog = DialogManager.createMessageDialog(activity, message, "确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();


        }
    }

    private void recharge() {
        // Shown before the request; each path below, whether error, non-200 reply or success,
        // dismisses it.
        loadDialog = DialogManager.createLoadingDialog(activity, "请稍后...");
        loadDialog.show();
        String secKey = "YOUR_RECHARGE_SIGN_KEY";
        // Seconds since the epoch; the same value goes into the sign and into the request.
        long time = System.currentTimeMillis() / 1000;
        // The sign is the MD5 of token, time and the key joined as text; for token abc at time
        // 1000, the hashed text is abc1000 followed by the key.
        String sign = MD5.GetMD5Code(UserInfoManager.getAccesstoken() + time + secKey);
        Observable<String> observable = RetrofitManager.getService().postUserRecharge(UserInfoManager.getAccesstoken(), time, sign);
        RetrofitManager.httpRequest(observable, new Subscriber<String>() {
            @Override
            public void onCompleted() {
                loadDialog.dismiss();
            }

            @Override
            public void onError(Throwable e) {
                loadDialog.dismiss();
                MyToast.showText(PeiApplication.getInstance(), JsonHandler.getResposeMessage(e.getMessage()), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(String s) {
                JSONObject j;
                try {
                    j = new JSONObject(s);
                    // Any code other than 200 shows the server's message and stops there.
                    int code = j.getInt("code");
                    if (code != 200) {
                        loadDialog.dismiss();
                        MyToast.showText(PeiApplication.getInstance(), JsonHandler.getResposeMessage(s), Toast.LENGTH_SHORT).show();
                    } else {
                        JSONObject j1 = j.optJSONObject("data");
                        String order_sn = j1.optString("order_sn");
                        String price = j1.optString("price");
                        //跳转到充值页面去
                        loadDialog.dismiss();
                        // Opens PayActivity with the returned price and order number, pay_type 8,
                        // the user's avatar and touId 0, under request code 17, so the result
                        // returns through onActivityResult.
                        startActivityForResult(new Intent(activity, PayActivity.class)
                                .putExtra("amount", Double.valueOf(price)).putExtra("pay_type", 8).putExtra("pUrl", UserInfoManager.getUserInfo(activity).getAvatar())
                                .putExtra("order_sn", Long.valueOf(order_sn)).putExtra("touId", 0), 17);

                    }
                } catch (JSONException e) {
                    // A reply that fails to parse is only logged; onCompleted still closes the
                    // loading dialog.
                    e.printStackTrace();
                }
            }
        });


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are passed on to the share manager when one is set.
        super.onActivityResult(requestCode, resultCode, data);
        if (shareManager != null)
            shareManager.handleActivittyResult(requestCode, resultCode, data);

    }

    /**
     * Loading dialog for recharge, kept in a field so its callbacks and onDestroyView can dismiss
     * it.
     */
    Dialog loadDialog;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind, the @Bind fields no longer point at this view's widgets, so nothing should
        // paint after this point.
        ButterKnife.unbind(this);
        if (receiver != null) {
            activity.unregisterReceiver(receiver);
            // Cleared so a later onDestroyView does not unregister the same receiver twice, which
            // Android rejects with an IllegalArgumentException.
            receiver = null;
        }
        if (loadDialog != null) {
            // Closes a loading dialog still open from recharge when the view goes away.
            loadDialog.dismiss();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Only passes the change to the base class; showing or hiding the fragment does not
        // trigger a refresh here.
        super.onHiddenChanged(hidden);
    }
}
