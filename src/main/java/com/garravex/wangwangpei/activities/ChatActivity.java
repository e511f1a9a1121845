/*
 * ChatActivity hosts a one-to-one chat with a peer whose account, name, avatar, uid and gender
 * arrive as intent extras. onCreate shows a loading state and asks the server for the peer's
 * status. Both the success and error callbacks call init, which attaches a ChatFragment and
 * registers two broadcast receivers, and both then call showContent. Only a parsed success also
 * runs setupYaoyueInfo, which sets the invitation toolbar, title, avatar and popup. onDestroy
 * undoes the subscription and the receivers, and the public helpers start the payment, reward and
 * reject screens for the peer.
 */
package com.garravex.wangwangpei.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.ui.EaseChatFragment;
import com.google.gson.reflect.TypeToken;
import com.garravex.wangwangpei.PeiApplication;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.base.BaseActivity;
import com.garravex.wangwangpei.chat.ChatHelper;
import com.garravex.wangwangpei.domain.ChatOrderListItem;
import com.garravex.wangwangpei.domain.UserinfoEntity;
import com.garravex.wangwangpei.fragments.ChatFragment;
import com.garravex.wangwangpei.logger.Logger;
import com.garravex.wangwangpei.manager.GlideManager;
import com.garravex.wangwangpei.manager.RetrofitManager;
import com.garravex.wangwangpei.manager.SystemBarTintManager;
import com.garravex.wangwangpei.manager.UserDetailChoose;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.util.DensityUtil;
import com.garravex.wangwangpei.util.JsonHandler;
import com.garravex.wangwangpei.util.MD5;
import com.garravex.wangwangpei.util.MyToast;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

/**
 * 聊天activity
 * 
 */
public class ChatActivity extends BaseActivity {
	public static final String CHAT_DASHANG_DIALOG = "CHAT_DASHANG_DIALOG";
	/**
	 * 聊天类型
	 */
	public static final String CHAT_TYPE = "CHAT_TYPE";

	
    /**
     * Created only in init, so it stays null until the status request answers; onBackPressed
     * relies on that null check.
     */
    private EaseChatFragment chatFragment;
    /**
     * Peer chat account from the "userId" extra; onNewIntent compares it to decide whether to
     * reuse this screen.
     */
    private String chatName;
    /**
     * nickName and avatar start as intent extras, but a successful status response overwrites them
     * before init passes them to the fragment and the title.
     */
    private String nickName;
    private String avatar;
    /**
     * Peer uid, -1 when the extra is missing; it drives the status request, the popup actions and
     * the reward screens.
     */
    private int uid;
    
    private int sent_uid;
    int gender;
    
    /**
     * Both receivers are registered only inside init, so they stay null if init never ran;
     * onDestroy checks for that.
     */
    private BroadcastReceiver dashangReceiver;
    private BroadcastReceiver payRemindReceiver;
    
	/**
	 * The toolbar starts hidden and only setupYaoyueInfo makes it visible, for status 0 or 2.
	 */
	public LinearLayout llToolBar;
	public TextView tvTips,tvQukankan;
    /**
     * 聊天类型  
     * 
     * @see #CHAT_TYPE
     */
    private int chat_type;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.em_activity_chat);
        // Every path through the status callbacks ends in showContent, which closes this loading
        // state.
        loading();
        tvTips = (TextView) findViewById(R.id.tv_tips);
        tvQukankan = (TextView) findViewById(R.id.tv_qukankan);
        llToolBar = (LinearLayout) findViewById(R.id.tool_bar);
        llToolBar.setVisibility(View.GONE);
        findViewById(R.id.v_title_divider).setVisibility(View.GONE);

     
        // setTitle must run before setupYaoyueInfo, because it assigns headImg from the title
        // layout.
        setTitle();
        chatName = getIntent().getStringExtra("userId");
        nickName = getIntent().getStringExtra("receive_username");
        avatar = getIntent().getStringExtra("receive_avatar");
        uid = getIntent().getIntExtra("receive_uid", -1);
        gender = getIntent().getIntExtra("receive_gender", -1);
        // chat_type defaults to -1 and is forwarded unchanged to the fragment under CHAT_TYPE.
        chat_type = getIntent().getIntExtra(CHAT_TYPE , -1);

        // Started last, after uid has been read, because the request is keyed by that uid.
        getYaoyueInfo();
    }
    
    /**
     * Builds the fragment arguments from the signed-in user (send_*) and the peer (receive_*), and
     * registers both as EaseUser entries with ChatHelper so the chat UI can look up their names
     * and avatars. Each status callback runs it at most once.
     */
    void init(){
    		UserinfoEntity userinfo = UserInfoManager.getUserInfo(this);
    		ChatHelper.getInstance().addEaseUser(userinfo);
    		//进入交友聊天界面
	    	Bundle b = new Bundle();
	        b.putInt("chatType", 1);
	        b.putString("userId", chatName);
	        b.putString("send_chatname", userinfo.getChat_name());
	        b.putString("send_username", userinfo.getUsername());
	        b.putInt("send_uid", userinfo.getUid());
	        b.putInt("send_gender", userinfo.getGender());
	        b.putString("send_avatar", userinfo.getAvatar());
	        b.putInt("receive_uid", uid);
	        b.putInt("receive_gender", gender);
	        b.putString("receive_username", nickName);
	        b.putString("receive_avatar", avatar);
	        // Passes on the caller's SayHi flag, false when absent.
	        b.putBoolean("SayHi", getIntent().getBooleanExtra("SayHi", false));
	        b.putInt("current_gender", UserInfoManager.getUserInfo(activity).getGender());
	        b.putInt(CHAT_TYPE,chat_type);
	        chatFragment = new ChatFragment();
	        chatFragment.setArguments(b);
	        EaseUser u  = new EaseUser(chatName);
	        u.setAvatar(avatar);
	        u.setNick(nickName);
	        // The peer's numeric uid is stored on the EaseUser as a string id.
	        u.setEid(String.valueOf(uid));
	        ChatHelper.getInstance().addEaseUser(u);
	
	        // The fragment goes into R.id.container; until this commit the container holds no
	        // chat.
	        getSupportFragmentManager().beginTransaction().add(R.id.container, chatFragment).commit();
	
                payRemindReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // The pay-remind broadcast is only logged here.
                        Logger.v(intent.getExtras().toString());
                    }
                };
                registerReceiver(payRemindReceiver, new IntentFilter("com.garravex.broadcast.payRemind"));
                dashangReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // abortBroadcast stops an ordered broadcast from reaching lower-priority
                        // receivers.
                        abortBroadcast();
                        intent.getIntExtra("uid", -1);
                        intent.getStringExtra("msg");
                        // The action alone picks the screen: the reward action opens
                        // DaShangActivity, the ask-for-reward action opens AskRewardActivity.
                        if (EaseChatFragment.DASHANGBROCAST.equals(intent.getAction())) {
                            dashuang();
                        } else if (EaseChatFragment.QIUSHANGBROCAST.equals(intent.getAction())) {
                            qiushuang();
                        }
                    }
                };

                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(EaseChatFragment.DASHANGBROCAST);
                intentFilter.addAction(EaseChatFragment.QIUSHANGBROCAST);
                registerReceiver(dashangReceiver, intentFilter);
    		
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Restyles the base class's title bar to white with a black title and a back icon, and hides
     * the right button.
     */
    public void setTitle() {
        setLeftBtn("");
        btnLeft.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ease_mm_title_back, 0, 0, 0);
        btnRight.setVisibility(View.GONE);
        tvTitle.setTextColor(getResources().getColor(R.color.black));
        layout_title.setBackgroundColor(0xffffffff);
        headImg = (ImageView) layout_title.findViewById(R.id.btn_title_right_img);
        // The status-bar tint is applied only on API 19 and 20; any failure there is caught and
        // printed so the screen still opens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            try {
                tintManager = new SystemBarTintManager(this);
                tintManager.setStatusBarTintEnabled(true);
                tintManager.setTintColor(activity.getResources().getColor(R.color.white));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

    }



    /**
     * The subscriber is kept in statusSubscriber so onDestroy can unsubscribe it if the activity
     * closes before the reply arrives.
     */
    void getYaoyueInfo(){
		findViewById(R.id.tool_bar).setVisibility(View.GONE);
		RetrofitManager.httpRequest(RetrofitManager.getService().getStatus(UserInfoManager.getAccesstoken(),uid),statusSubscriber = new Subscriber<String>(){
			
			@Override
			public void onCompleted() {
				
			}
			
			@Override
			public void onError(Throwable e) {
				// On a failed request the chat still opens with the intent's values, but
				// setupYaoyueInfo is skipped, so the toolbar stays hidden and the avatar gets no
				// image or click handler.
				MyToast.showText(activity, JsonHandler.getResposeMessage(e.getMessage()), Toast.LENGTH_SHORT).show();
				init();
				showContent();
			}
			
			@Override
			public void onNext(String message) {

					try {
						JSONObject object = new JSONObject(message);
						// Each field is read through JsonHandler and stored on the activity before
						// init and setupYaoyueInfo read it.
						ChatActivity.this.virtual_status =JsonHandler.getIntValue(object,"virtual_status");
						ChatActivity.this.is_anonymity = JsonHandler.getIntValue(object,"is_anonymity");
						ChatActivity.this.tid = JsonHandler.getIntValue(object,"tid");
						ChatActivity.this.visible = JsonHandler.getIntValue(object,"visible");
						ChatActivity.this.name = JsonHandler.getStringValue(object, "name");
						ChatActivity.this.nickName = JsonHandler.getStringValue(object, "username");
						ChatActivity.this.avatar = JsonHandler.getStringValue(object, "avatar");
						
						// init runs after nickName and avatar are replaced, so the fragment
						// receives the server's values rather than the intent's.
						init();
						
						setupYaoyueInfo();
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					// Runs whether or not parsing succeeded.
					showContent();
			}
        });
		
	}
    
    
	private Subscriber<String> statusSubscriber;
	String name;
	int tid;
	int virtual_status;
	int visible;
	int is_anonymity;
	
    /**
     * Shows the toolbar for virtual_status 0 or 2 and leaves it hidden for any other value. The
     * user's gender picks the wording: for status 0, gender 0 and name "X", the HTML string
     * yaoyue_daihuiyingduifang is formatted with "约X".
     */
    void setupYaoyueInfo(){
		switch (virtual_status) {
		case 0:
			llToolBar.setVisibility(View.VISIBLE);
			if(UserInfoManager.getGender()==0)
				tvTips.setText(Html.fromHtml(getString(R.string.yaoyue_daihuiyingduifang,"约"+name)));
			else
				tvTips.setText(Html.fromHtml(getString(R.string.yaoyue_daihuiying,"约"+name)));
			break;
		case 2:
			llToolBar.setVisibility(View.VISIBLE);
			if(UserInfoManager.getGender()==0)
				tvTips.setText("您已选择对方为邀约对象，祝成功约会~");
			else
				tvTips.setText("对方已选择您为邀约对象，待您成功应约~");
			break;
		}	
		
		// "Go and look" opens YuerenKanDianyingActivity for gender above 0 and
		// YuerenKanDianyingMeActivity otherwise, both with the invitation tid.
		tvQukankan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (UserInfoManager.getGender() > 0)
					startActivity(new Intent(activity, YuerenKanDianyingActivity.class).putExtra("tid", tid));
				else
					startActivity(new Intent(activity, YuerenKanDianyingMeActivity.class).putExtra("tid", tid));
			}
		});
		
		// The title and the circular avatar use the values from the status response.
		setCenter(nickName);
		GlideManager.glideIntoCircleImageView(activity, avatar, headImg,R.drawable.ease_default_avatar);
		
		// The avatar is hidden when chatName equals the literal "888888" and shown otherwise.
		if("888888".equals(chatName)){
			headImg.setVisibility(View.GONE);
		}else{
			headImg.setVisibility(View.VISIBLE);
		}
		
		// The popup is built before the click listener can use it. A click opens it only when
		// visible is above 0; otherwise a toast is shown.
		initIconPopupMenu();
		headImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(visible>0)
					showPopupWindow(headImg);
				else
					MyToast.showText(activity, "对方暂未同意您参加邀约，还不能查看哦 ~", Toast.LENGTH_SHORT).show();
			}
		});
    }
    

	
    /**
     * Places the popup under the avatar near the right edge. x is the screen width minus the popup
     * width dimension, minus half the avatar width, minus 5dp. y is the avatar's bottom plus 5dp.
     * Example with width 1080, dimension 300, avatar 100 wide and tall, 5dp = 15px and avatar top
     * 60: x = 1080-300-50-15 = 715, y = 60+100+15 = 175.
     */
    private void showPopupWindow(View v) {
		int h = v.getHeight();

		// 设置popupwindow的显示位置 并且进行偏移
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		popupIcon.showAtLocation(v, Gravity.START | Gravity.TOP, getResources().getDisplayMetrics().widthPixels -(int)getResources().getDimension(R.dimen.popup_ease_right_img_wight)-headImg.getWidth()/2 - DensityUtil.dip2px(activity, 5),
				 location[1] + h+DensityUtil.dip2px(activity, 5));
	}
    
    private PopupWindow popupIcon;
	private ImageView headImg;

	/**
	 * The menu has two actions, each dismissing the popup first: view the peer through
	 * UserDetailChoose, or report the peer through JubaoActivity with type 2 and target_id uid.
	 */
	private void initIconPopupMenu() {
		View view = getLayoutInflater().inflate(R.layout.popup_ease_right_img,
				null);
		view.findViewById(R.id.tv_ease_right_img_cha).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						popupIcon.dismiss();
						UserDetailChoose.choose(activity, uid);
					}
				});
		
		view.findViewById(R.id.tv_ease_right_img_ju).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						popupIcon.dismiss();
						startActivity(new Intent(activity,JubaoActivity.class).putExtra("type", 2).putExtra("target_id", uid));
					}
				});
		
		// 100dp wide with wrap-content height. The background drawable together with
		// setOutsideTouchable lets a touch outside the popup dismiss it.
		popupIcon = new PopupWindow(view, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,100,getResources().getDisplayMetrics()),ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupIcon.setFocusable(true);
		popupIcon.setTouchable(true);
		popupIcon.setBackgroundDrawable(new BitmapDrawable());
		popupIcon.setOutsideTouchable(true);
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops a late reply from calling init or showContent on a destroyed
        // activity.
        if (statusSubscriber != null) {
            statusSubscriber.unsubscribe();
        }
        // 接收器只在init()中注册
        if (payRemindReceiver != null) {
            unregisterReceiver(payRemindReceiver);
        }
        if (dashangReceiver != null) {
            unregisterReceiver(dashangReceiver);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // 保证只有一个聊天页面
        String username = intent.getStringExtra("userId");
        // The same peer keeps this screen. A different peer finishes this one and starts a fresh
        // ChatActivity with the new intent, so at most one chat screen stays open.
        if (chatName.equals(username))
            super.onNewIntent(intent);
        else {
            finish();
            startActivity(intent);
        }

    }

    @Override
    public void onBackPressed() {
        // Before init has run there is no fragment, so back falls through to the default
        // behaviour.
        if (chatFragment == null) {
            super.onBackPressed();
            return;
        }
        // Once the fragment exists, it decides what back does.
        chatFragment.onBackPressed();
    }

    public String getToChatUsername() {
        return chatName;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 提醒对方付款
     *
     * @param uid 对方的id
     */
    public void remindPay(int uid) {
        // Unix time in seconds, as a string, sent with the request and included in the signature.
        String time = System.currentTimeMillis() / 1000 + "";

        // The MD5 input is the access token, uid, time and a fixed suffix, joined in that order;
        // any change to the order or to the values changes the hash.
        String signiture = MD5.GetMD5Code(UserInfoManager.getAccesstoken() + uid + time + "YOUR_APP_SECRET");

        RetrofitManager.httpRequest(this, RetrofitManager.getService().getChatPayRemind(UserInfoManager.getAccesstoken(), uid, time, signiture), new TypeToken<Object>() {
                }, new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The application context is used so the toast can still show if this
                        // activity has closed.
                        MyToast.showText(PeiApplication.getInstance(), "提醒失败:" + JsonHandler.getResposeMessage(e.getMessage()), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(Object result) {
                        MyToast.showText(PeiApplication.getInstance(), "提醒成功", Toast.LENGTH_SHORT).show();
                    }
                }
        );
    }


    /**
     * Loads the orders still awaiting payment with the given peer. An empty or null list shows a
     * toast. One order opens PayActivity directly, with its price parsed as a double, so a
     * non-numeric price throws. Several orders open NoPayListActivity with the whole list.
     */
    public void startNoPay(final Activity mactivity, final int muid) {
        RetrofitManager.httpRequest(RetrofitManager.getService().getOrderList(UserInfoManager.getAccesstoken(), 1, 2, muid + "", "1")
                , new TypeToken<List<ChatOrderListItem>>() {
                }, new Subscriber<List<ChatOrderListItem>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        MyToast.showText(PeiApplication.getInstance(), JsonHandler.getResposeMessage(e.getMessage()), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(List<ChatOrderListItem> list) {
                        if (list == null || list.isEmpty()) {
                            MyToast.showText(PeiApplication.getInstance(), "没有待付款订单", Toast.LENGTH_SHORT).show();
                        } else if (list.size() == 1) {
                            ChatOrderListItem item = list.get(0);
                            mactivity.startActivity(new Intent(mactivity, PayActivity.class).
                                    putExtra("touId", item.getUid()).
                                    putExtra("pUrl", item.getAvatar()).
                                    putExtra("name", item.getUsername()).
                                    putExtra("amount", Double.parseDouble(item.getPrice())).
                                    putExtra("order_sn", item.getOrder_sn()).
                                    putExtra("pay_type", 1));
                        } else {
                            // The list is passed as a Serializable extra together with the peer
                            // uid as a string.
                            mactivity.startActivity(new Intent(mactivity, NoPayListActivity.class).putExtra("NO_PAY_LIST_UID", "" + muid).putExtra("orderList", (Serializable) list)

                            );

                        }
                    }
                });
    }

    /**
     * Uses the chat_type and uid parameters, not this activity's fields.
     */
    public void startChatOrderRejectActivity(Activity mactivity, int chat_type, int uid) {
        mactivity.startActivity(new Intent(mactivity, ChatOrderRejectActivity.class).
                putExtra(CHAT_TYPE, chat_type).
                putExtra("ORDER_TOUID", uid));
    }

    /**
     * Opens the reward screen with the peer uid, avatar and name, as taken from the status
     * response or else from the intent.
     */
    public void dashuang() {
        Intent intent = new Intent(activity, DaShangActivity.class)
                .putExtra("touId", uid)
                .putExtra("pUrl", avatar)
                .putExtra("name", nickName);

        startActivity(intent);
    }
    
	/**
	 * Opens the ask-for-reward screen for the peer, with FROM_CHAT_ACTIVITY set to true.
	 */
	public void qiushuang() {
		startActivity(new Intent(activity,AskRewardActivity.class)
		.putExtra("touId",uid)
		.putExtra("FROM_CHAT_ACTIVITY", true));
	}

}
