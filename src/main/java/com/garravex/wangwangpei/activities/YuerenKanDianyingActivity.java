/*
 * Shows one invitation in detail and lets the viewer act on it. onCreate binds the views, wires
 * the click and pull-down handlers and starts a location request. Whether locating succeeds or
 * fails, the listener calls getData, which sends the coordinates with the tid from the launching
 * intent. On a response, getData stores it in info and calls refreshView to fill the screen. The
 * apply button's label and its click action both depend on the invitation's virtual status, so
 * refreshView and onClick must agree on the status values they handle. Applying, returning from
 * the evaluation screen with RESULT_OK, and pulling down all lead back to getData.
 */
package com.garravex.wangwangpei.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baidu.location.BDLocation;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.squareup.okhttp.ResponseBody;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.base.BaseActivity;
import com.garravex.wangwangpei.domain.YaoyueInfo;
import com.garravex.wangwangpei.factory.DialogFactory;
import com.garravex.wangwangpei.manager.BaiduLocationManager;
import com.garravex.wangwangpei.manager.DialogManager;
import com.garravex.wangwangpei.manager.GlideManager;
import com.garravex.wangwangpei.manager.RetrofitManager;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.util.DateFomatUtil;
import com.garravex.wangwangpei.util.JsonHandler;
import com.garravex.wangwangpei.util.LocationFormat;
import com.garravex.wangwangpei.util.MD5;
import com.garravex.wangwangpei.util.MyToast;
import com.garravex.wangwangpei.widget.RoundedImageView;

import rx.Observable;
import rx.Subscriber;

public class YuerenKanDianyingActivity extends BaseActivity{

    /**
     * The fields are package-private so the view binder in this package can assign them, and each
     * annotation's ID matches the one that binder looks up.
     */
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
    @Bind(R.id.tv_yueren_jiangjin_left)
    TextView tvYuerenJiangjinLeft;
    @Bind(R.id.tv_yueren_jiangjin_right)
    TextView tvYuerenJiangjinRight;
    @Bind(R.id.tv_yueren_tips)
    TextView tvYuerenTips;
    @Bind(R.id.tv_yueren_baoming)
    TextView tvYuerenBaoming;
    @Bind(R.id.iv_singlelist_dot)
    ImageView ivSinglelistDot;
    @Bind(R.id.tv_single_xiangshuo)
    TextView tvSingleXiangshuo;
    @Bind(R.id.ll_single_xaingshuo)
    LinearLayout llSingleXaingshuo;
    @Bind(R.id.tv_single_wechat)
    TextView tvSingleWechat;
    @Bind(R.id.ll_single_wechat)
    LinearLayout llSingleWechat;
    @Bind(R.id.tv_singlelist_dot)
    TextView tvSinglelistDot;
    @Bind(R.id.pull_to_refresh_scroll)
    PullToRefreshScrollView pullToRefreshScroll;



    /**
     * Shared by the tips, VIP and report dialogs, and each new dialog replaces the previous
     * reference. Their click listeners dismiss through this field at click time, so they close
     * whichever dialog was created last.
     */
    Dialog dialog;
    /**
     * Invitation ID read from the launching intent's "tid" extra, 0 when the extra is absent, and
     * sent with every getData request.
     */
    int tid;
    private BaiduLocationManager manager;
    /**
     * Request code for the evaluation screen; onActivityResult reloads only for this code combined
     * with RESULT_OK.
     */
    final int REQUEST_PINGJIA=11;

    /**
     * Latest server response. It is null until the first getData succeeds, and onClick, gotoChat
     * and refreshView all read it.
     */
    YaoyueInfo info;
    /**
     * Starts as a fresh BDLocation so getData has coordinates to send even when locating fails;
     * each successful fix replaces it.
     */
    BDLocation location=new BDLocation();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yuerenkandianying);
        // Binding must come before any view field is used below, since until then they are all
        // null.
        ButterKnife.bind(this);
        setLeftBtn("");
        manager=new BaiduLocationManager(activity);
        // The apply button stays hidden until refreshView has a status and the current user meets
        // its conditions.
        tvYuerenBaoming.setVisibility(View.GONE);
        tvYuerenTips.setOnClickListener(this);
        tvYuerenBaoming.setOnClickListener(this);
        ivSinglelistPhoto.setOnClickListener(this);
        tid=getIntent().getIntExtra("tid",0);
        pullToRefreshScroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The refresh indicator is closed at once. The actual reload happens when the new
                // location arrives and the listener calls getData.
                pullToRefreshScroll.onRefreshComplete();
                manager.startLocation();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pulling up has nothing to load and only closes the indicator.
                pullToRefreshScroll.onRefreshComplete();
            }
        });
        // Registered before startLocation so the first result already reaches getData. Both
        // outcomes load data, and an error simply keeps the previous location.
        manager.setOnLocationChangeListener(new BaiduLocationManager.OnLocationChangeListener() {
            @Override
            public void OnLocationChange(BDLocation loca) {
                location=loca;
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
     * Shown instead of applying when the user has no VIP level. The supplied listener opens
     * VipActivity and closes the dialog.
     */
    void cannotBaoming(){
        dialog=DialogManager.createChoicesDialog(activity,null,
                "您还不是VIP用户，成为VIP才可以应约获得奖金哦~","放弃应约","成为VIP", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(activity, VipActivity.class));
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    void baomingYaoyue(){
        // Request time in whole seconds, e.g. 1234567890123 ms becomes "1234567890". The same
        // string goes into both the signature and the request, so the two agree.
        String time=String.valueOf(System.currentTimeMillis()/1000);
        // The signature is the MD5 of the access token, invitation ID, timestamp and a fixed
        // suffix, concatenated in that order. Changing the order or any part changes the hash the
        // request carries.
        String sig=MD5.GetMD5Code(UserInfoManager.getAccesstoken()+ info.getTrystinfo().getTid()+time+ "YOUR_SIGN_SALT");
        Observable<ResponseBody> observable= RetrofitManager.getService().postAddRoll(UserInfoManager.getAccesstoken(), info.getTrystinfo().getTid(), time, sig);
        // The result is typed as Object because only success or failure is used here.
        RetrofitManager.httpRequest(activity, observable, new TypeToken<Object>() {
        }, new Subscriber<Object>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                MyToast.showText(activity, JsonHandler.getResposeMessage(e.getMessage()), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(Object message) {
                MyToast.showText(activity, JsonHandler.getResposeMessage("报名成功"), Toast.LENGTH_SHORT).show();
                // Reloading after success fetches the new status, so refreshView can move the
                // button to its next label.
                getData();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // A single handler serves all registered views, which are told apart by identity.
        if(v==tvYuerenTips){
            showDialogTips();
        }else if(v==tvYuerenBaoming){
            // These status values mirror the labels set in refreshView: -1 applies or asks for
            // VIP, 0 and 2 open the chat, and 8 opens the evaluation. Other values do nothing on
            // click. info is non-null here because the button only becomes visible inside
            // refreshView.
            switch (info.getTrystinfo().getVirtual_status()){
                case -1:
                    // A VIP level above 0 permits applying; the level is read from the locally
                    // stored user info.
                    if(UserInfoManager.getUserInfo(activity).getH_vip_level()>0){
                        baomingYaoyue();
                    }else {
                        cannotBaoming();
                    }
                    break;
                case 0:
                    gotoChat();
                    break;
                case 2:
                    gotoChat();
                    break;
                case 8:
                    // The evaluation is started for a result, so onActivityResult can reload once
                    // it returns RESULT_OK under REQUEST_PINGJIA.
                    startActivityForResult(new Intent(activity,Evaluation5Activity.class).putExtra("type_id",info.getTrystinfo().getTe_id()).putExtra("gender",info.getUserinfo().getGender()),REQUEST_PINGJIA);
                    break;
            }

        }else if(v==btnRight){
            // btnRight reports the invitation, but a user who is not logged in is sent to
            // LoginActivity instead.
            if (!UserInfoManager.isLogin()) {
                startActivity(new Intent(activity, LoginActivity.class));
            }else {
                dialog = DialogFactory.createReportDialog(activity, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // The report screen receives type 4 and the invitation ID as its target.
                        startActivity(new Intent(activity, JubaoActivity.class).putExtra("type", 4).putExtra("target_id", info.getTrystinfo().getTid()));
                    }
                });
                dialog.show();
            }
        }else if(v==ivSinglelistPhoto){
            // The creator's profile opens only once data has loaded and the invitation's
            // is_anonymity is 0.
            if(info!=null && info.getTrystinfo().getIs_anonymity()==0) {
                startActivity(new Intent(activity, UserDetail5Activity.class).putExtra("uid", info.getUserinfo().getUid()));
            }
        }
    }

    /**
     * Opens a chat with the invitation's creator. It passes the creator's chat name as the
     * conversation ID, plus name, avatar, UID and gender for the chat screen; info must already be
     * loaded.
     */
    void gotoChat(){
        Intent intent = new Intent(activity, ChatActivity.class);
        // it's single chat
        intent.putExtra("userId", info.getUserinfo().getChat_name());
        intent.putExtra("chatType", 1);
        intent.putExtra("receive_username",info.getUserinfo().getUsername());
        intent.putExtra("receive_avatar",info.getUserinfo().getAvatar());
        intent.putExtra("receive_uid",info.getUserinfo().getUid());
        intent.putExtra("receive_gender",info.getUserinfo().getGender());
        activity.startActivity(intent);
    }

    void getData(){
        // Hiding the button first keeps it hidden until a response arrives and refreshView decides
        // again.
        tvYuerenBaoming.setVisibility(View.GONE);
        // Longitude comes before latitude in this call's arguments.
        Observable<ResponseBody> observable= RetrofitManager.getService().getTryInfo(UserInfoManager.getAccesstoken(),location.getLongitude(),location.getLatitude(),tid);
        RetrofitManager.httpRequest(this, observable, new TypeToken<YaoyueInfo>() {
        }, new Subscriber<YaoyueInfo>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                MyToast.showText(activity, JsonHandler.getResposeMessage(e.getMessage()), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(YaoyueInfo infoT) {
                // The response must be stored before refreshView runs, because refreshView and
                // later clicks read info, not this argument.
                info=infoT;
                refreshView();
            }
        });
    }


     void refreshView(){
         YaoyueInfo.UserinfoEntity entity = info.getUserinfo();
         YaoyueInfo.TrystinfoEntity trystinfoEntity = info.getTrystinfo();

         // The more-options button is set for guests and for any logged-in user other than the
         // invitation's creator.
         if(!UserInfoManager.isLogin()||UserInfoManager.getUserInfo(activity).getUid()!=entity.getUid()){
             setRightBtn(R.drawable.icon_right_more);
         }
         GlideManager.glideIntoImageView(activity, entity.getAvatar(), ivSinglelistPhoto);
         tvSingleName.setText(entity.getUsername());
         tvSingleAge.setText(entity.getAge() + "");
         // Only gender 1 changes the age label's icon; other values keep the layout's default.
         if (entity.getGender() == 1) {
             tvSingleAge.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_single_girl, 0, 0, 0);
         }
         tvSingleDetail.setText("收入:  " + entity.getH_monthly_income_text() + "\n车辆:  " + entity.getH_cart_text());
         setCenter("约人" + trystinfoEntity.getName());
         tvSingleYue.setText("约人:  " + trystinfoEntity.getName());
         // The payment and audience lines are fixed text, not taken from the response.
         String extra = "买单:  我买单\n对象:  限女生";
         tvSingleExtra.setText(extra);

         tvSingleXiangshuo.setText(trystinfoEntity.getHope());
         // The WeChat row is shown only when all three hold: the current user's gender is 0, the
         // status is above 1, and the creator's WeChat is non-empty.
         if (UserInfoManager.getGender() == 0 && info.getTrystinfo().getVirtual_status() > 1) {
             if (!TextUtils.isEmpty(info.getUserinfo().getWechat())) {
                 llSingleWechat.setVisibility(View.VISIBLE);
                 tvSingleWechat.setText(info.getUserinfo().getWechat());
             }
         } else {
             llSingleWechat.setVisibility(View.GONE);
         }

         // Distance and last action time are joined with a bullet. actionline must be a numeric
         // string, since Long.valueOf throws NumberFormatException otherwise.
         tvSingleLocation.setText(LocationFormat.getDistance(entity.getDistance()) + "•" + DateFomatUtil.timeToText(Long.valueOf(entity.getActionline())));
         tvYuerenDidian.setText(trystinfoEntity.getProvince_text() + trystinfoEntity.getCity_text() + "  " + trystinfoEntity.getPlace());
         // An action time of "0" is shown as "不限时间" instead of a time.
         tvYuerenShijian.setText(trystinfoEntity.getAction_time().equals("0") ? "不限时间" : trystinfoEntity.getAction_time());
         // The reward label is made visible only for a positive amount. For example, "0.00" parses
         // to 0 and leaves the label as it was, and a non-numeric amount makes parseDouble throw.
         if (Double.parseDouble(trystinfoEntity.getH_earnest_money()) > 0) {
             tvSingleMoney.setVisibility(View.VISIBLE);
             tvSingleMoney.setText("奖金\n￥" + trystinfoEntity.getH_earnest_money());
         }

         // The VIP badge follows the userdata section's VIP level, not the level in userinfo.
         if (info.getUserdata().getH_vip_level() > 0) {
             ivSinglelistVip.setVisibility(View.VISIBLE);
         } else {
             ivSinglelistVip.setVisibility(View.GONE);
         }

         tvYuerenJiangjinLeft.setText("参加可获￥" + trystinfoEntity.getH_earnest_money());
         // The right label shows the next reward amount from the response, beside the current
         // amount on the left.
         tvYuerenJiangjinRight.setText("参加可获￥" + trystinfoEntity.getNext_h_earnest_money());


         //按钮状态
         if(UserInfoManager.isLogin()&&UserInfoManager.getGender()==1) {
             // The button is only shown to a logged-in user of gender 1. Statuses 1, 3 and 5 get
             // grey colors and have no action in onClick. Any other status leaves the button
             // hidden, as getData left it.
             switch (trystinfoEntity.getVirtual_status()) {
                 case -1:
                     tvYuerenBaoming.setVisibility(View.VISIBLE);
                     tvYuerenBaoming.setText("我感兴趣，报名");
                     break;
                 case 0:
                     tvYuerenBaoming.setVisibility(View.VISIBLE);
                     tvYuerenBaoming.setText("已报名待回应，打开聊天");
                     break;
                 case 1:
                     tvYuerenBaoming.setVisibility(View.VISIBLE);
                     tvYuerenBaoming.setBackgroundColor(Color.parseColor("#eeeeee"));
                     tvYuerenBaoming.setTextColor(Color.parseColor("#999999"));
                     tvYuerenBaoming.setText("对方已拒绝");
                     break;
                 case 2:
                     tvYuerenBaoming.setVisibility(View.VISIBLE);
                     tvYuerenBaoming.setText("待对方确认约会完成，打开聊天");
                     break;
                 case 3:
                     tvYuerenBaoming.setVisibility(View.VISIBLE);
                     tvYuerenBaoming.setBackgroundColor(Color.parseColor("#eeeeee"));
                     tvYuerenBaoming.setTextColor(Color.parseColor("#999999"));
                     tvYuerenBaoming.setText("对方已终止约会");
                     break;
                 case 5:
                     tvYuerenBaoming.setVisibility(View.VISIBLE);
                     tvYuerenBaoming.setBackgroundColor(Color.parseColor("#eeeeee"));
                     tvYuerenBaoming.setTextColor(Color.parseColor("#999999"));
                     tvYuerenBaoming.setText("对方已删除约会");
                     break;
                 case 8:
                     tvYuerenBaoming.setVisibility(View.VISIBLE);
                     tvYuerenBaoming.setText("待评价");
                     break;
             }
         }
     }

    /**
     * Explains the reward; the dialog's single button just closes it.
     */
    void showDialogTips(){
        dialog=DialogManager
                .createMessageDialog(activity, "奖金，是邀约发起方为了表示自己的邀约诚意，用于犒劳成功参加其邀约的小心意~", "确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the evaluation screen triggers a reload, so the shown
        // status reflects the evaluation.
        if(resultCode==RESULT_OK){
            switch (requestCode){
                case REQUEST_PINGJIA:
                    getData();
            }
        }
    }
}
