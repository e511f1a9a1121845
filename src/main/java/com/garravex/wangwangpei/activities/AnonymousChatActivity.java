/*
 * Runs an anonymous one-to-one chat screen: it loads a conversation page from the server, shows
 * both participants' profile summaries, lists messages through AnonymousChatAdapter and sends new
 * ones. The list datas backs the adapter; initData prepends server pages to it, while sendMessage
 * and the broadcast receiver append to it, and each change is followed by notifyDataSetChanged.
 * acr_id works as a paging cursor: null requests the newest page and replaces the list, and a
 * value requests older messages for pull-down refresh. Unlocking the partner's avatar and
 * requesting friendship are signed server calls that update the cached AnonymousChat state, which
 * pushes from the receiver also keep current.
 */
package com.garravex.wangwangpei.activities;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garravex.wangwangpei.PeiApplication;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.adapter.AnonymousChatAdapter;
import com.garravex.wangwangpei.base.BaseActivity;
import com.garravex.wangwangpei.domain.AnonymousChat;
import com.garravex.wangwangpei.domain.AnonymousChat.AnonymousChatContent;
import com.garravex.wangwangpei.manager.DialogManager;
import com.garravex.wangwangpei.manager.GlideManager;
import com.garravex.wangwangpei.manager.RetrofitManager;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.util.ImageUtil;
import com.garravex.wangwangpei.util.JsonHandler;
import com.garravex.wangwangpei.util.MD5;
import com.garravex.wangwangpei.util.MyLog;
import com.garravex.wangwangpei.util.MyToast;
import com.garravex.wangwangpei.widget.EditLayout;
import com.garravex.wangwangpei.widget.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

public class AnonymousChatActivity extends BaseActivity {

    @Bind(R.id.tv_anonymous_chat_tips)
    TextView tvAnonymousChatTips;
    @Bind(R.id.iv_anonymous_chat_icon)
    ImageView ivAnonymousChatIcon;
    @Bind(R.id.tv_anonymous_chat_left_gender)
    TextView tvAnonymousChatLeftGender;
    @Bind(R.id.tv_anonymous_chat_left_age)
    TextView tvAnonymousChatLeftAge;
    @Bind(R.id.tv_anonymous_chat_left_status)
    TextView tvAnonymousChatLeftStatus;
    @Bind(R.id.iv_anonymous_chat_left_img)
    RoundedImageView ivAnonymousChatLeftImg;
    @Bind(R.id.iv_anonymous_chat_left_cover_img)
    RoundedImageView ivAnonymousChatLeftCoverImg;
    @Bind(R.id.tv_anonymous_chat_right_gender)
    TextView tvAnonymousChatRightGender;
    @Bind(R.id.tv_anonymous_chat_right_age)
    TextView tvAnonymousChatRightAge;
    @Bind(R.id.tv_anonymous_chat_right_status)
    TextView tvAnonymousChatRightStatus;
    @Bind(R.id.iv_anonymous_chat_right_img)
    RoundedImageView ivAnonymousChatRightImg;
    @Bind(R.id.iv_anonymous_chat_left_vip)
    ImageView ivAnonymousChatLeftVip;
    @Bind(R.id.iv_anonymous_chat_right_vip)
    ImageView ivAnonymousChatRightVip;
    @Bind(R.id.layout_anonymous_chat_data)
    RelativeLayout layoutAnonymousChatData;
    @Bind(R.id.layout_anonymous_chat_emoji)
    FrameLayout layoutAnonymousChatEmoji;
    @Bind(R.id.lv_anonyomous_chat)
    PullToRefreshListView lvAnonyomousChat;
    private AnonymousChatAdapter adapter;
    private EditLayout editLayout;
    /**
     * Messages in display order, oldest first. The list is handed to the adapter in initView and
     * never reassigned, so clears and additions made through this field are what the adapter shows
     * after notifyDataSetChanged.
     */
    private List<AnonymousChatContent> datas = new ArrayList<AnonymousChatContent>();
    /**
     * Conversation id from the launching intent. It is parsed with Integer.valueOf for each
     * request and compared against the ac_id of incoming message pushes.
     */
    private String ac_id;
    /**
     * Paging cursor for initData. When null, the newest page is loaded and datas is replaced.
     * Otherwise it holds the acr_id of the oldest message shown, and older messages are prepended.
     */
    private Integer acr_id;
    private Dialog loadDialog, vipDialog, friendDialog;
    /**
     * Starts as the intent's uid extra, or -1 if absent, and is overwritten with the partner's uid
     * after each successful load. The report link reads it at click time.
     */
    private int uid;
    /**
     * Last loaded conversation data. It is null until the first successful load, which is why the
     * receiver checks it before updating friend state.
     */
    private AnonymousChat anonymousChat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anonymous_chat);
        ButterKnife.bind(this);

        loadDialog = DialogManager.createLoadingDialog(this, "请稍候. . . ");

        // Both extras are read before initView because the adapter is constructed with ac_id.
        uid = getIntent().getIntExtra("uid", -1);
        ac_id = getIntent().getStringExtra("ac_id");

        // initView must run before initData, since the response handler uses the adapter and the
        // list view that initView sets up.
        initView();
        loading();
        initData();

        // The receiver only accepts senders holding INNER_BROADCAST. It is registered last, after
        // the adapter exists, and unregistered in onDestroy.
        IntentFilter intentFilter = new IntentFilter("ANONYMOUS_CHAT_MSG");
        intentFilter.addAction("BR_FRIEND");
        registerReceiver(msgReceiver, intentFilter, INNER_BROADCAST, null);
    }

    /**
     * Handles two pushes. A new message for this conversation is appended as an incoming item, and
     * a friend status change updates the cached partner state, so the next avatar tap takes the
     * matching branch.
     */
    public BroadcastReceiver msgReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("ANONYMOUS_CHAT_MSG".equals(intent.getAction())) {// 匿名聊天
                String pushAc_id = intent.getStringExtra("ac_id");
                // Only pushes for the conversation on screen are shown; pushes for any other ac_id
                // are ignored here.
                if (ac_id.equals(pushAc_id)) {
                    AnonymousChatContent chatContent = new AnonymousChat.AnonymousChatContent();
                    // type 0 marks an incoming message, as opposed to type 1, which sendMessage
                    // uses for messages typed on this screen.
                    chatContent.type = 0;
                    chatContent.content = intent.getStringExtra("content");
                    chatContent.acr_id = Integer.valueOf(intent.getStringExtra("acr_id"));

                    // The item is skipped when datas already holds one equal to it under
                    // AnonymousChatContent's equals. After an addition, the last row is selected
                    // so the new message is in view.
                    if (!datas.contains(chatContent)) {
                        datas.add(chatContent);
                        adapter.notifyDataSetChanged();
                        lvAnonyomousChat.getRefreshableView().setSelection(datas.size() - 1);
                    }
                }
            } else if ("BR_FRIEND".equals(intent.getAction())) {
                // 好友状态更新
                String ac_id = intent.getStringExtra("ac_id");
                String action_status = intent.getStringExtra("action_status");
                String iffriend = intent.getStringExtra("iffriend");
                // The local ac_id shadows the field and holds the pushed id, which is matched
                // against the loaded partner's conversation. apply_friend is set to 1 so the
                // avatar tap no longer offers the friend dialog.
                if (anonymousChat != null && anonymousChat.userData.ac_id.equals(ac_id)) {
                    anonymousChat.userData.iffriend = iffriend;
                    anonymousChat.userData.apply_friend = "1";
                    anonymousChat.userData.action_status = action_status;
                }
            }

        }
    };

    /**
     * Reuses this screen for another conversation. Clearing the cursor makes initData replace the
     * list with the newest page of the new chat, and both cached dialogs are dropped so they are
     * rebuilt on their next show.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        uid = intent.getIntExtra("uid", -1);
        ac_id = intent.getStringExtra("ac_id");
        acr_id = null;

        loading();
        initData();

        friendDialog = null;
        vipDialog = null;
    }

    /**
     * Suppresses the base class's incoming-chat prompt when it concerns the conversation already
     * on screen; prompts for other conversations still go through.
     */
    @Override
    protected void showAnonymousChatDialog(String msg, int uid, String ac_id) {
        if (!ac_id.equals(this.ac_id)) {
            super.showAnonymousChatDialog(msg, uid, ac_id);
        }
    }

    private void initView() {
        setLeftBtn("");
        initJbTextView();
        setRightBtn(R.drawable.anonymous_chat_refresh);

        // Both title buttons route to onClick below, which switches on their ids.
        btnRight.setOnClickListener(this);
        btnLeft.setOnClickListener(this);

        editLayout = new EditLayout(activity, R.id.layout_anonymous_chat_emoji,
                R.layout.layout_anonymous_chat_edit);
        // The edit bar is inflated into the emoji container. Empty input is ignored; otherwise the
        // text is sent and the field is cleared.
        editLayout.setOnSendClickListener(new EditLayout.OnSendClickListener() {
            @Override
            public void onSendClickListener(String str) {
                if (str.length() > 0) {
                    sendMessage(str);
                    editLayout.getEditText().setText("");
                }
            }
        });
        // Pulling down uses the first message's acr_id as the cursor to load the page before it;
        // with no messages shown, nothing is requested. Pulling up does nothing.
        lvAnonyomousChat.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (datas.size() > 0) {
                    acr_id = datas.get(0).acr_id;
                    initData();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });

        // The adapter receives ac_id as it stands at this point.
        adapter = new AnonymousChatAdapter(this, datas, ac_id);
        lvAnonyomousChat.setAdapter(adapter);

    }

    /**
     * Makes the report word at the end of the tip clickable. The span runs from that word's index
     * to the index plus its length, colors it red without an underline, and opens JubaoActivity
     * with type 2 and the uid current at click time.
     */
    private void initJbTextView() {
        String desc = "*对方如有漫骂、色情、广告行为，请立即截图 举报";
        SpannableStringBuilder spUnderLine = new SpannableStringBuilder(desc);
        int start = desc.indexOf("举报");
        int end = start + "举报".length();
        spUnderLine.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startActivity(new Intent(activity, JubaoActivity.class)
                        .putExtra("type", 2)
                        .putExtra("target_id", uid));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.c_ed2b40));
                ds.setUnderlineText(false);
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // A transparent highlight removes the tap background. LinkMovementMethod is what delivers
        // clicks to the ClickableSpan; without it the span is only drawn.
        tvAnonymousChatTips.setHighlightColor(0x00000000);
        tvAnonymousChatTips.setMovementMethod(LinkMovementMethod.getInstance());
        tvAnonymousChatTips.setText(spUnderLine);
    }

    // 获取匿名聊天数据
    private void initData() {

        // Requests up to 50 messages before acr_id, or the newest 50 when acr_id is null. Both
        // completion and error end the pull-to-refresh indicator.
        RetrofitManager.httpRequest(RetrofitManager.getService().getAcContentList(UserInfoManager.getAccesstoken(), Integer.valueOf(ac_id), acr_id, 50),
                new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        lvAnonyomousChat.onRefreshComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        lvAnonyomousChat.onRefreshComplete();
                        MyToast.showText(PeiApplication.getInstance(), JsonHandler.getResposeMessage(e.getMessage()), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(String s) {
                        try {
                            JSONObject object = new JSONObject(s);
                            // Any code other than 200 shows the server message, if there is one,
                            // and closes the screen, even when the request was only for an older
                            // page.
                            if (object.getInt("code") != 200) {
                                String errMsg = object.optString("message");
                                if (!TextUtils.isEmpty(errMsg)) {
                                    MyToast.showText(PeiApplication.getInstance(), errMsg, Toast.LENGTH_SHORT).show();
                                }
                                finish();
                                return;
                            }

                            showContent();
                            AnonymousChat anonymousChat = JsonHandler.getObject(object, new TypeToken<AnonymousChat>() {
                            });

                            setCenter(anonymousChat.userData.name);
                            // uid switches from the intent value to the partner's id parsed from
                            // the response.
                            uid = Integer.valueOf(anonymousChat.userData.uid);
                            // Stored before initDataView is called, because that method reads this
                            // field rather than the local variable.
                            AnonymousChatActivity.this.anonymousChat = anonymousChat;
                            initDataView();

                            List<AnonymousChat.AnonymousChatContent> list = anonymousChat.list;
                            if (list != null) {
                                // On a fresh load the list is replaced and scrolled to its newest
                                // row. On an older page the new items are inserted at the front
                                // and the selection lands on the last inserted one: with 30 shown
                                // and 50 returned, datas grows to 80 and row 49 is selected, just
                                // above the message that was previously first.
                                if (acr_id == null) {
                                    datas.clear();
                                }
                                datas.addAll(0, list);
                                adapter.notifyDataSetChanged();
                                if (acr_id == null) {
                                    if (datas.size() > 0)
                                        lvAnonyomousChat.getRefreshableView().setSelection(datas.size() - 1);
                                } else {
                                    if (list.size() > 0)
                                        lvAnonyomousChat.getRefreshableView().setSelection(list.size() - 1);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });


    }

    /**
     * Fills both profile panels from anonymousChat and rebinds the click handlers on every load.
     * The right panel shows the viewer's own data and the left panel the partner's.
     */
    private void initDataView() {
        // 自己的信息
        GlideManager.glideIntoCircleImageView(this, anonymousChat.selfData.avatar, ivAnonymousChatRightImg);
        // A gender of 0 shows the male label; any other value shows the female label.
        tvAnonymousChatRightGender.setText("0".equals(anonymousChat.selfData.gender) ? "男" : "女");
        tvAnonymousChatRightAge.setText("" + anonymousChat.selfData.age);
        tvAnonymousChatRightStatus.setText(anonymousChat.selfData.relationship_status_txt);
        ImageUtil.setVip(ivAnonymousChatRightVip, Integer.valueOf(anonymousChat.selfData.vip_level));

        // 对方的信息
        GlideManager.glideIntoCircleImageView(this, anonymousChat.userData.avatar, ivAnonymousChatLeftImg);
        tvAnonymousChatLeftGender.setText("0".equals(anonymousChat.userData.gender) ? "男" : "女");
        tvAnonymousChatLeftAge.setText("" + anonymousChat.userData.age);
        tvAnonymousChatLeftStatus.setText(anonymousChat.userData.relationship_status_txt);
        ImageUtil.setVip(ivAnonymousChatLeftVip, Integer.valueOf(anonymousChat.userData.vip_level));

        // The cover over the partner's avatar is visible only while action_status is 0 or 1; for
        // any other value it is hidden.
        ivAnonymousChatLeftCoverImg.setVisibility("0".equals(anonymousChat.userData.action_status) || "1".equals(anonymousChat.userData.action_status) ? View.VISIBLE : View.GONE);

        ivAnonymousChatLeftCoverImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The VIP prompt appears only when both the loaded self data and the app config
                // report VIP level 0; otherwise the unlock request is sent.
                if ("0".equals(anonymousChat.selfData.vip_level)
                        && PeiApplication.config.getVip_level() == 0) {
                    showVipDialog();
                } else {
                    unlock();
                }
            }
        });
        ivAnonymousChatLeftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There are three cases. Not friends and never applied opens the friend dialog.
                // Friends opens UserDetailActivity. Anything else opens UserDetail4Activity.
                if ("0".equals(anonymousChat.userData.apply_friend) && "0".equals(anonymousChat.userData.iffriend))//不是好友
                    showFriendDialog();
                else if ("1".equals(anonymousChat.userData.iffriend)) {//是好友
                    Intent it = new Intent(AnonymousChatActivity.this, UserDetailActivity.class);
                    it.putExtra("uid", Integer.valueOf(anonymousChat.userData.uid));
                    startActivity(it);
                } else {//不是好友同时申请过好友
                    Intent it = new Intent(AnonymousChatActivity.this, UserDetail4Activity.class);
                    it.putExtra("uid", Integer.valueOf(anonymousChat.userData.uid));
                    startActivity(it);
                }
            }
        });

        ivAnonymousChatRightImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(AnonymousChatActivity.this, UserDetailActivity.class);
                it.putExtra("uid", Integer.valueOf(anonymousChat.selfData.uid));
                startActivity(it);
            }
        });
    }

    /**
     * Appends the message optimistically with sendStatus 1 before the request, then settles it: 0
     * on code 200, or -1 on a network error. Always-scroll transcript mode keeps the list pinned
     * to the bottom as items are added.
     */
    private void sendMessage(String message) {
        final AnonymousChatContent item = new AnonymousChatContent();
        item.type = 1;
        item.content = message;
        item.sendStatus = 1;
        datas.add(item);
        adapter.notifyDataSetChanged();
        lvAnonyomousChat.getRefreshableView().setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        // The timestamp is in seconds. The signature is the MD5 of the access token, conversation
        // id, message, time and a constant suffix, concatenated in that order, and the same time
        // value is sent with it.
        long time = System.currentTimeMillis() / 1000;
        String signiture = MD5.GetMD5Code(UserInfoManager.getAccesstoken() + Integer.valueOf(ac_id) + message + time + "YOUR_SIGN_KEY");

        RetrofitManager.httpRequest(RetrofitManager.getService()
                        .setAcContent(UserInfoManager.getAccesstoken(), Integer.valueOf(ac_id), message, time, signiture),
                new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (item != null) {
                            item.sendStatus = -1;
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onNext(String s) {
                        try {
                            if (item != null) {
                                JSONObject object = new JSONObject(s);
                                int code = object.getInt("code");
                                // Code 120 closes the chat through lockResult. Any code other than
                                // 120 or 200 shows the server message and closes the screen,
                                // leaving the item at status 1.
                                if (code == 120) {
                                    lockResult();
                                } else if (code == 200) {
                                    item.sendStatus = 0;
                                    adapter.notifyDataSetChanged();
                                } else {
                                    String errMsg = object.optString("message");
                                    if (!TextUtils.isEmpty(errMsg)) {
                                        MyToast.showText(PeiApplication.getInstance(), errMsg, Toast.LENGTH_SHORT).show();
                                    }
                                    finish();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });


    }

    /**
     * Tells other screens that this conversation is locked, passing its ac_id, before closing; the
     * overridden finish then also sends BR_REFRESH.
     */
    public void lockResult() {
        Intent intent = new Intent("BR_LOCK");
        intent.putExtra("ac_id", ac_id);
        sendBroadcast(intent);
        finish();
    }

    /**
     * On a press, hides the keyboard and the emoji panel when EditLayout judges the touch to be
     * outside the focused input, then dispatches normally. Other events go to the window first and
     * then to onTouchEvent, the same order as default activity dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 获得当前得到焦点的View，一般情况下就是EditText（特殊情况就是轨迹求或者实体案件会移动焦点）
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (editLayout.isShouldHideInput(v, ev)) {
                MyLog.i("hide", "true");

                InputMethodManager imm = (InputMethodManager) getSystemService(
                        INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    editLayout.setFaceLayouVisibility(View.GONE);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * The tips case opens the same report screen as the span. The refresh button clears the cursor
     * so initData reloads the newest page and replaces the list.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_anonymous_chat_tips:
                startActivity(new Intent(activity, JubaoActivity.class)
                        .putExtra("type", 2)
                        .putExtra("target_id", uid));
                break;
            case R.id.btn_title_right:
                acr_id = null;
                initData();
                break;
            case R.id.btn_title_left:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the receiver registration in onCreate.
        unregisterReceiver(msgReceiver);
    }

    /**
     * Every close path, including failed loads, lockResult and the back button, broadcasts
     * BR_REFRESH after finishing.
     */
    @Override
    public void finish() {
        super.finish();
        sendBroadcast(new Intent("BR_REFRESH"));
    }

    /**
     * 解锁头像对话框
     */
    private void showVipDialog() {
        // The dialog is built once and reused, and onNewIntent clears it to force a rebuild.
        // Confirming opens VipActivity; both buttons dismiss the dialog.
        if (vipDialog == null) {
            vipDialog = DialogManager.createCommonNoTitleDialog(this, "需开通VIP才能撕开面具哦~开通VIP每天可尊享解锁头像、查看私密资料、交换联系方式和永久私聊等特权~", "开通VIP", "继续单身", new DialogManager.CommonDialogClickListener() {
                @Override
                public void sureClick() {
                    startActivity(new Intent(AnonymousChatActivity.this, VipActivity.class));
                    vipDialog.dismiss();
                }

                @Override
                public void cancelClick() {
                    vipDialog.dismiss();
                }
            });
        }
        vipDialog.show();
    }

    /**
     * 申请好友对话框
     */
    private void showFriendDialog() {
        // The dialog is built once and reused. Confirming applies directly when go_contact_view is
        // 0; otherwise it opens WpMatchingActivity with the conversation id, partner uid and
        // friend_type 0. The listener reads anonymousChat at click time, so it reflects the latest
        // load.
        if (friendDialog == null) {
            friendDialog = DialogManager.createCommonNoTitleDialog(this, "查看对方的资料请先添加好友", "添加好友", "继续单身", new DialogManager.CommonDialogClickListener() {
                @Override
                public void sureClick() {
                    if ("0".equals(anonymousChat.userData.go_contact_view)) {
                        applyFriend();
                    } else {
                        Intent intent = new Intent(AnonymousChatActivity.this, WpMatchingActivity.class);
                        intent.putExtra("ac_id", Integer.valueOf(anonymousChat.userData.ac_id));
                        intent.putExtra("uid", Integer.valueOf(anonymousChat.userData.uid));
                        intent.putExtra("friend_type", 0);
                        startActivity(intent);
                    }
                    friendDialog.dismiss();
                }

                @Override
                public void cancelClick() {
                    friendDialog.dismiss();
                }
            });
        }
        friendDialog.show();
    }

    /**
     * 申请好友
     */
    private void applyFriend() {
        // The loading dialog stays up until completion or error. The signature covers the token,
        // conversation id, friend type 0, time and the constant suffix, matching the values sent
        // in the request.
        loadDialog.show();
        long time = System.currentTimeMillis() / 1000;
        String signature = MD5.GetMD5Code(UserInfoManager.getAccesstoken() + Integer.valueOf(anonymousChat.userData.ac_id) + 0 + time + "YOUR_SIGN_KEY");
        RetrofitManager.httpRequest(RetrofitManager.getService()
                        .postApplyFriend(UserInfoManager.getAccesstoken(), Integer.valueOf(anonymousChat.userData.ac_id), 0, time, signature),
                new Subscriber<String>() {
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
                    public void onNext(String str) {
                        try {
                            JSONObject object = new JSONObject(str);
                            // On code 200 the partner state is updated from the response's data,
                            // with apply_friend set to 1 so the next avatar tap skips the friend
                            // dialog. The server message is shown in both outcomes.
                            if (object.optInt("code") == 200) {
                                JSONObject dataObject = object.optJSONObject("data");
                                String iffriend = dataObject.optString("iffriend");
                                String action_status = dataObject.optString("action_status");
                                anonymousChat.userData.apply_friend = "1";
                                anonymousChat.userData.action_status = action_status;
                                anonymousChat.userData.iffriend = iffriend;

                                // 申请成功
                                MyToast.showText(AnonymousChatActivity.this, JsonHandler.getResposeMessage(str), Toast.LENGTH_SHORT).show();
                            } else {
                                //申请失败
                                MyToast.showText(AnonymousChatActivity.this, JsonHandler.getResposeMessage(str), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * 解锁匿名聊天对方
     */
    private void unlock() {
        // The signature covers the token, conversation id, time and constant suffix; unlike
        // applyFriend, it has no type value.
        loadDialog.show();
        long time = System.currentTimeMillis() / 1000;
        String signiture = MD5.GetMD5Code(UserInfoManager.getAccesstoken() + Integer.valueOf(anonymousChat.userData.ac_id) + time + "YOUR_SIGN_KEY");

        RetrofitManager.httpRequest(RetrofitManager.getService()
                        .unlock(UserInfoManager.getAccesstoken(), Integer.valueOf(anonymousChat.userData.ac_id), time, signiture),
                new Subscriber<String>() {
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
                        try {
                            JSONObject object = new JSONObject(s);
                            // Success swaps in the revealed avatar, hides the cover and stores the
                            // new status values. Failure only shows the server message.
                            if (object.getInt("code")!=200) {
                                MyToast.showText(AnonymousChatActivity.this, JsonHandler.getResposeMessage(s), Toast.LENGTH_SHORT).show();
                            } else {
                                JSONObject dataObject = object.optJSONObject("data");
                                String avatar = dataObject.optString("avatar");
                                String iffriend = dataObject.optString("iffriend");
                                String action_status = dataObject.optString("action_status");
                                anonymousChat.userData.action_status = action_status;
                                anonymousChat.userData.iffriend = iffriend;
                                anonymousChat.userData.avatar = avatar;
                                GlideManager.glideIntoCircleImageView(AnonymousChatActivity.this, avatar, ivAnonymousChatLeftImg);
                                ivAnonymousChatLeftCoverImg.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
