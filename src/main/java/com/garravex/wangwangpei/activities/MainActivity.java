package com.garravex.wangwangpei.activities;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.garravex.wangwangpei.PeiApplication;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.base.BaseActivity;
import com.garravex.wangwangpei.base.BaseFragment;
import com.garravex.wangwangpei.chat.ChatHelper;
import com.garravex.wangwangpei.domain.Config;
import com.garravex.wangwangpei.domain.Version;
import com.garravex.wangwangpei.factory.DialogFactory;
import com.garravex.wangwangpei.fragments.MeFragment;
import com.garravex.wangwangpei.fragments.MessageFragment;
import com.garravex.wangwangpei.fragments.Singlefragment;
import com.garravex.wangwangpei.fragments.YuehuiFragment;
import com.garravex.wangwangpei.manager.DialogManager;
import com.garravex.wangwangpei.manager.RetrofitManager;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.recevier.CallReceiver;
import com.garravex.wangwangpei.util.AppUtil;
import com.garravex.wangwangpei.util.JsonHandler;
import com.garravex.wangwangpei.util.MD5;
import com.garravex.wangwangpei.util.MyLog;
import com.garravex.wangwangpei.util.MyToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

public class MainActivity extends BaseActivity {

    /**
     * One slot per tab index; a slot stays null until that tab's fragment is created.
     */
    private BaseFragment[] fragments = new BaseFragment[5];
    public LinearLayout layout_tabs;
    private FragmentManager fm = getSupportFragmentManager();

    private static final int selectedBackgroud = R.drawable.tab_selected_backgroud;// 选中状态的背景
    private static final int selectedQuanBackgroud = 0;
    public BroadcastReceiver callReceiver;
    private Intent mintent;
    /**
     * The position in this array is the tab index used by selectTab and the fragments array;
     * position 2 opens the chat dialog instead of a page.
     */
    private static final int[] itemIDs = new int[]{R.id.item_01, R.id.item_03, R.id.item_02, R.id.item_04, R.id.item_05};// 5个item的id

    private static final int[] ivIDs = new int[]{R.id.iv_01, R.id.iv_03, R.id.iv_02, R.id.iv_04, R.id.iv_05};// 5个item图标的id

    /**
     * normalImgs and selectecedImgs run parallel to ivIDs and must keep the same length and order.
     */
    private static final int[] normalImgs = new int[]{R.drawable.tab01_normal, R.drawable.tab04_normal, R.drawable.tab02_normal, R.drawable.tab02_normal, R.drawable.tab05_normal};// 5个item的普通图标
    private static final int[] selectecedImgs = new int[]{R.drawable.tab01_normal, R.drawable.tab04_selected, R.drawable.tab02_normal, R.drawable.tab02_normal, R.drawable.tab05_normal};// 5个item的选中图标
    private TextView iv_red_point_mess;
    public ImageView iv_red_point_me;
    private int item = 0;// 记录当前显示的item
    private long exitTime = 0;
    private Dialog dialogUpdate, dialogConflict;
    Dialog kailiaoDialog;
    public BroadcastReceiver matchSuccessReceiver;
    public List<Dialog> dialogList = new ArrayList<>();
    BroadcastReceiver msgReceiver;

    /**
     * 是否已经注册
     */
    public static boolean isRegistedJpush = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isNeedTitle = false;
        setContentView(R.layout.activity_main);

        layout_tabs = (LinearLayout) findViewById(R.id.layout_main_tabs);

        // 设置item的监听器
        for (int id : itemIDs)
            findViewById(id).setOnClickListener(this);

        if (null != savedInstanceState) {
            item = savedInstanceState.getInt("item");
        }

        iv_red_point_me = (ImageView) findViewById(R.id.iv_red_point_me);
        iv_red_point_mess = (TextView) findViewById(R.id.iv_red_point_mess);

        fragments[4] = new MeFragment();
        checkUpdate();
        showInterestDialog();

        // Add and hide are separate commits, so the Me fragment already exists but is hidden
        // before the first tab is selected; selecting tab 4 later shows it instead of adding a
        // second copy.
        fm.beginTransaction().add(R.id.id_content, fragments[4]).commit();
        fm.beginTransaction().hide(fragments[4]).commit();

        selectTab(item);

        setBroadCast();

        // The receiver only refreshes the message fragment; it does nothing until that slot has
        // been filled.
        msgReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (null != fragments[1]) {
                    fragments[1].onResume();
                }
            }
        };

        IntentFilter filters = new IntentFilter();
        filters.addAction("cn.jpush.android.intent.MESSAGE_RECEIVED");
        filters.addAction("cn.jpush.android.intent.NOTIFICATION_RECEIVED");
        filters.addCategory("com.garravex.wangwangpei");
        // This receiver is always registered here, which is why onDestroy unregisters it without a
        // null check.
        activity.registerReceiver(msgReceiver, filters);
        registerEventListener();

    }

    EMEventListener evenListener;

    protected void registerEventListener() {
        evenListener = new EMEventListener() {
            @Override
            public void onEvent(EMNotifierEvent event) {
                if (null != event) {
                    switch (event.getEvent()) {
                        // New chat messages and command messages both refresh the message list;
                        // the cast assumes slot 1 holds a MessageFragment.
                        case EventNewMessage:
                        case EventNewCMDMessage:
                            // 获取到message
                            if (fragments[1] != null) {
                                ((MessageFragment) fragments[1]).onResume();
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        };


        EMChatManager.getInstance().registerEventListener(evenListener);
    }

    public void setQuanRed() {
        SharedPreferences spf = getSharedPreferences("version_config", 0);
        SharedPreferences.Editor editor = spf.edit();
        // The key includes the version name, so the flag starts unset again after each app version
        // change.
        editor.putBoolean(AppUtil.getAppVersionName() + "_quan_red", true);

        editor.commit();
        findViewById(R.id.tv_red_point_quan).setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    // 显示红色小圆点的数量
    public void setMainMessageUnread(int num) {
        if (num > 0) {
            // Counts above 99 are capped in the text, e.g. 120 shows "99+"; zero or a negative
            // count hides the badge with GONE.
            iv_red_point_mess.setText(num > 99 ? "99+" : "" + num);
            iv_red_point_mess.setVisibility(View.VISIBLE);
        } else {
            iv_red_point_mess.setVisibility(View.GONE);
        }
    }


    // 获取信息
    public void getConfig(Config config) {
        if (null != fragments[1]) {
            ((MessageFragment) fragments[1]).getConfig(config);
        }

        // The badge shows the sum of three counts, e.g. 3 new messages, 2 new cards and 5 unread
        // chats give 10.
        setMainMessageUnread(config.getNew_msg_num() + config.getNew_rolodex_num() + EMChatManager.getInstance().getUnreadMsgsCount());

    }

    // 获取信息
    private void getConfig1() {
        RetrofitManager.httpRequest(activity, RetrofitManager.getService().getConfig(UserInfoManager.getAccesstoken(), AppUtil.getSystemMac(), AppUtil.getIMEI(), AppUtil.getMODEL()), new TypeToken<Config>() {
        }, new Subscriber<Config>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Config config) {
                getConfig(config);
            }
        });
    }

    @Override
    public void showDialog(Intent intent) {
        // The dialog is queued before deciding whether to show it, so while the conflict or update
        // dialog is up it stays in dialogList and waits for their dismiss listeners to show it.
        dialogList.add(dialog);
        if (dialogConflict != null && dialogConflict.isShowing()) {

        } else if (dialogUpdate != null && dialogUpdate.isShowing()) {

        } else {
            super.showDialog(intent);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (null != dialogList) {
                        // This removes whatever the dialog field holds when the dismiss fires, not
                        // necessarily the dialog this listener was attached to.
                        dialogList.remove(MainActivity.this.dialog);

                    }
                }
            });

        }
    }

    private void setBroadCast() {

        matchSuccessReceiver = new BroadcastReceiver() {// 配对成功
            @Override
            public void onReceive(Context context, Intent intent) {
                switch (intent.getAction()) {
                    case "com.garravex.matchSuccess": {
                    }
                    break;
                    case "com.garravex.broadcast.commentList": {
                    }
                    break;
                    case "com.garravex.broadcast.myMessage":
                        break;
                    case "com.garravex.matchList.main.dialog":
                        break;
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.garravex.matchSuccess");
        intentFilter.addAction("com.garravex.broadcast.commentList");
        intentFilter.addAction("com.garravex.broadcast.myRedPaper");
        intentFilter.addAction("com.garravex.broadcast.myMessage");

        intentFilter.addAction("com.garravex.broadcast.myVisit");
        intentFilter.addAction("com.garravex.matchList.main.dialog");
        registerReceiver(matchSuccessReceiver, intentFilter);

        IntentFilter callFilter = new IntentFilter(EMChatManager.getInstance()
                .getIncomingCallBroadcastAction());
        callReceiver = new CallReceiver();
        registerReceiver(callReceiver, callFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receivers are set to null after unregistering so that the same receiver is never
        // unregistered twice.
        if (null != matchSuccessReceiver) {
            unregisterReceiver(matchSuccessReceiver);
            matchSuccessReceiver = null;
        }

        if (null != callReceiver) {
            unregisterReceiver(callReceiver);
            callReceiver = null;
        }
        unregisterReceiver(msgReceiver);
        if (null != evenListener) {
            EMChatManager.getInstance().unregisterEventListener(evenListener);
            evenListener = null;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // JPush is set up only when logged in and user info is present, since setJPush reads the
        // uid without a null check.
        if (UserInfoManager.isLogin() && UserInfoManager.getUserInfo(this) != null) {
            ChatHelper.getInstance().addEaseUser(UserInfoManager.getUserInfo(this));

            setJPush();
            getConfig1();
        }
        // 刷新每个fragment
        for (BaseFragment f : fragments)
            if (f != null) f.onResume();


    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long time = System.currentTimeMillis();
            MyLog.v(TAG, "onbackpressed    exitTime  " + exitTime + "   time  " + time + "     " + (time - exitTime));
            // Two presses within 2000 ms close the activity: a press at 10000 then at 11500 gives
            // 1500 and finishes, while 12500 gives 2500, shows the toast again and restarts the
            // window.
            if (time - exitTime > 2000) {
                exitTime = time;
                MyToast.showText(activity, "再按一次离开" + getString(R.string.app_name), Toast.LENGTH_SHORT).show();
            } else finish();
            return true;
        } else return super.onKeyDown(keyCode, event);

    }

    @Override
    public void onClick(View v) {

        int id = v.getId();

        for (int i = 0; i < itemIDs.length; i++) {

            if (id == itemIDs[i]) {

                selectTab(i);
                break;
            }
        }
    }

    /**
     * 切换tab,参数为记录被选中的item
     *
     * @param index
     */
    public void selectTab(int index) {
        // Index 2 only opens the chat dialog; the highlighted tab, the icons and the visible
        // fragment stay as they were, but the analytics event below is still sent.
        if (index == 2) {
            showkailiaoDialong();
        } else {
            // All backgrounds and icons are reset before the chosen tab is highlighted, so only
            // one tab ever looks selected.
            for (int id : itemIDs)
                findViewById(id).setBackgroundResource(0);

            findViewById(itemIDs[index]).setBackgroundResource(selectedBackgroud);

            for (int i = 0; i < normalImgs.length; i++) {
                ((ImageView) findViewById(ivIDs[i])).setImageResource(normalImgs[i]);
            }
            ((ImageView) findViewById(ivIDs[index])).setImageResource(selectecedImgs[index]);
            item = index;

            hideFragment();
            showFragment(index);
        }
        Map<String, String> map = new HashMap<>();
        map.put("target", "main" + index);
        // The uid is sent as "0" when no user info is present.
        map.put("uid", UserInfoManager.getUserInfo(activity) == null ? "0" : UserInfoManager.getUserInfo(activity).getUid() + "");
        MobclickAgent.onEventValue(activity, "2", map, 1);
    }

    void showkailiaoDialong() {
        // The dialog is built once; the entrance animations run at creation and again every time
        // it is shown.
        if (kailiaoDialog == null) {
            kailiaoDialog = DialogManager.createKailiaoDialog(activity, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The record button starts the random chat; any other button starts the
                    // chosen-topic flow.
                    if (which == R.id.btnRecord) {
                        suijikailiao();
                    } else {
                        xuandingkailiao();
                    }
                }
            });
            kailiaoDialog.findViewById(R.id.tv_kailiao).setAlpha(0);
            kailiaoDialog.findViewById(R.id.tv_kailiao).animate().setDuration(800).alpha(1).setInterpolator(new AnticipateOvershootInterpolator()).start();

            // The buttons start 1000 px below their place and slide up over 800 ms; the close
            // button grows from scale 0 to 1.
            kailiaoDialog.findViewById(R.id.btnText).setTranslationY(1000);
            kailiaoDialog.findViewById(R.id.btnText).animate().setDuration(800).translationY(0).setInterpolator(new AnticipateOvershootInterpolator()).start();

            kailiaoDialog.findViewById(R.id.btnRecord).setTranslationY(1000);
            kailiaoDialog.findViewById(R.id.btnRecord).animate().setDuration(800).translationY(0).setInterpolator(new AnticipateOvershootInterpolator()).start();

            ImageView close = (ImageView) kailiaoDialog.findViewById(R.id.ibColse);
            close.setScaleX(0);
            close.setScaleY(0);
            close.animate().scaleX(1).scaleY(1).setDuration(800).setListener(null).start();
        }
        if (!kailiaoDialog.isShowing()) {
            kailiaoDialog.show();
            kailiaoDialog.findViewById(R.id.tv_kailiao).setAlpha(0);
            kailiaoDialog.findViewById(R.id.tv_kailiao).animate().setDuration(800).alpha(1).setInterpolator(new AnticipateOvershootInterpolator()).start();

            kailiaoDialog.findViewById(R.id.btnText).setTranslationY(1000);
            kailiaoDialog.findViewById(R.id.btnText).animate().setDuration(800).translationY(0).setInterpolator(new AnticipateOvershootInterpolator()).start();

            kailiaoDialog.findViewById(R.id.btnRecord).setTranslationY(1000);
            kailiaoDialog.findViewById(R.id.btnRecord).animate().setDuration(800).translationY(0).setInterpolator(new AnticipateOvershootInterpolator()).start();

            kailiaoDialog.findViewById(R.id.ibColse).animate().setDuration(800).translationY(0).setInterpolator(new AnticipateOvershootInterpolator()).start();

            ImageView close = (ImageView) kailiaoDialog.findViewById(R.id.ibColse);
            close.setScaleX(0);
            close.setScaleY(0);
            close.animate().scaleX(1).scaleY(1).setDuration(800).setListener(null).start();
        }
    }

    private void hideFragment() {

        // getFragments may return null when nothing has been added yet.
        if (fm.getFragments() != null) {
            FragmentTransaction transaction;
            for (Fragment f : fm.getFragments()) {
                if (!f.isHidden()) {
                    // Each visible fragment is hidden in its own transaction;
                    // commitAllowingStateLoss lets a tab switch after state is saved go through
                    // instead of throwing.
                    transaction = fm.beginTransaction();
                    transaction.hide(f);
                    try {
                        transaction.commitAllowingStateLoss();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    private void setJPush() {
        // Push setup runs only for a uid above 0; the uid string becomes the push alias.
        if (UserInfoManager.getUserInfo(activity).getUid() > 0) {
            BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(this);
            // From API 21 the status bar uses a different icon than on older versions.
            if (Build.VERSION.SDK_INT >= 21) {
                builder.statusBarDrawable = R.drawable.jpush_notification_icon;
            } else {
                builder.statusBarDrawable = R.drawable.ic_launcher;
            }
            // The builder is registered under id 1.
            JPushInterface.setPushNotificationBuilder(1, builder);

            JPushInterface.setAliasAndTags(getApplicationContext(), String.valueOf(UserInfoManager.getUserInfo(activity).getUid()), null, new TagAliasCallback() {
                @Override
                public void gotResult(int code, String alias, Set<String> tags) {
                    String logs;
                    switch (code) {
                        case 0:
                            logs = "Set tag and alias success";
                            Log.i(TAG, logs + ",alias=" + String.valueOf(UserInfoManager.getUserInfo(activity).getUid()));
                            break;

                        // On code 6002 the whole setup is repeated after 1000 * 5 = 5000 ms, which
                        // includes registering the builder again.
                        case 6002:
                            logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                            Log.i(TAG, logs);
                            // 延迟 5 秒后重新设置别名
                            new Handler().postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    setJPush();
                                }
                            }, 1000 * 5);
                            break;

                        default:
                            logs = "Failed with errorCode = " + code;
                            Log.e(TAG, logs);
                    }

                }
            });

            if (JPushInterface.isPushStopped(activity)) {
                Log.e(TAG, "resumePush");
                JPushInterface.resumePush(activity);
            }
            // The silent window runs from 00:00 to 23:59, which covers nearly the whole day.
            JPushInterface.setSilenceTime(activity, 00, 00, 23, 59);
        }
    }

    // 一个公共方法显示fragment
    private void showFragment(int index) {
        if (index < 0 || index >= 5) {
            return;
        }

        // 获取fragment开启事务
        FragmentTransaction transaction = fm.beginTransaction();

        // 从fragments中获取fragment,如果为null,则创建并加到事务中
        if (fragments[index] == null) {
            BaseFragment f = null;

            // Indices 0, 1, 3 and 4 are created here; for any other empty slot the method
            // returns before the transaction is committed.
            switch (index) {

                case 0:
                    f = new Singlefragment();
                    break;
                case 1:
                    f = new MessageFragment();
                    break;

                case 3:
                    f = new YuehuiFragment();
                    break;
                case 4:
                    f = new MeFragment();
                    break;
            }

            if (f == null) return;

            fragments[index] = f;

            transaction.add(R.id.id_content, f);

        } else {
            // An existing fragment is only shown again, and onResume is called by hand because
            // hide and show do not run the lifecycle.
            transaction.show(fragments[index]);
            fragments[index].onResume();
        }

        try {
            transaction.commitAllowingStateLoss();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    private void checkUpdate() {

        RetrofitManager.httpRequest(activity, RetrofitManager.getService().checkUpdate(AppUtil.getAppVersionName(), "1"), new TypeToken<Version>() {
        }, new Subscriber<Version>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Version version) {
                // A null version or an empty URL means no update is offered, so nothing is queued.
                if (version == null || TextUtils.isEmpty(version.getUrl())) {

                } else {
                    dialogUpdate = DialogManager.createUpdateDialog(activity, version.getName(), version.getDescript(), version.getUrl());
                    dialogUpdate.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // dialogList works as a queue whose head is the dialog on screen:
                            // dismissing drops the head and shows the next one, if any.
                            if (null != dialogList && dialogList.size() > 0) {
                                dialogList.remove(0);
                            }
                            if (null != dialogList && dialogList.size() > 0) {
                                dialogList.get(0).show();
                            }
                            isShow = false;
                        }
                    });
                    dialogList.add(dialogUpdate);
                    // While the conflict dialog is showing, the update dialog only waits in the
                    // queue; the conflict dialog's dismiss listener shows it later.
                    if (dialogConflict != null && dialogConflict.isShowing()) {

                    } else {
                        anonymousChatDialogDismiss();
                        dialogUpdate.show();
                        isShow = true;
                    }

                }
            }
        });
    }

    private void anonymousChatDialogDismiss() {
        // The field is cleared after dismissing so that a later call does nothing.
        if (anonymousChatDialog != null) {
            anonymousChatDialog.dismiss();
            anonymousChatDialog = null;
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mintent = intent;
        // The conflict dialog is handled first, then the requested page is selected (0 when no
        // page is given), and only then is every fragment refreshed.
        if (intent.getBooleanExtra("conflict", false)) {
            showConflictDialog();
        }
        int page = intent.getIntExtra("page", 0);
        selectTab(page);

        for (BaseFragment f : fragments) {
            if (f != null) {
                f.refresh();
            }
        }
    }


    /**
     * 显示帐号在别处登录dialog
     */
    private void showConflictDialog() {
        // The user is logged out before the dialog appears, whether or not the dialog is new.
        UserInfoManager.logout(activity);
        if (dialogConflict == null) {
            dialogConflict = DialogFactory.createAlertAialog(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(0);
                    dialogConflict.dismiss();
                }
            });

        }
        // The dialog is built once and reused, but the dismiss listener is set and the dialog
        // queued again on every call.
        dialogConflict.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (null != dialogList && dialogList.size() > 0) {
                    dialogList.remove(0);
                }
                if (null != dialogList && dialogList.size() > 0) {
                    dialogList.get(0).show();
                }
                isShow = false;
            }
        });

        dialogList.add(dialogConflict);
        anonymousChatDialogDismiss();
        dialogConflict.show();
        isShow = true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {

        outState.putInt("item", item);

        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        outState.putInt("item", item);

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed to every created fragment, hidden or not.
        for (Fragment f : fragments) {
            if (f != null) {
                f.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    Dialog dialogKailiao;

    /**
     * 选定开聊
     * * 1.未登录则跳转到登录界面
     * * 2.判断是否需要头像认证
     * * 2.1.跳转到头像认证界面
     * * 3.进入指定开聊的页面
     */
    void xuandingkailiao() {
        if (!UserInfoManager.isLogin()) {
            startActivity(new Intent(activity, LoginActivity.class));
        } else if (UserInfoManager.getUserInfo(activity).getIf_show() != 1) {
            dialogKailiao = DialogManager.createMessageDialog(activity, null, "公平交友，匿聊需先通过头像认证", "去认证", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogKailiao.dismiss();
                    startActivity(new Intent(activity, RankingActivity.class));
                }
            });
            dialogKailiao.show();
        } else {
            Intent it = new Intent(activity, BatchTopicActivity.class);
            startActivity(it);

        }
    }

    void suijikailiao() {
        if (!UserInfoManager.isLogin()) {
            startActivity(new Intent(activity, LoginActivity.class));
        } else if (UserInfoManager.getUserInfo(activity).getIf_show() != 1) {
            dialogKailiao = DialogManager.createMessageDialog(activity, null, "公平交友，匿聊需先通过头像认证", "去认证", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogKailiao.dismiss();
                    startActivity(new Intent(activity, RankingActivity.class));
                }
            });
            dialogKailiao.show();
        } else {
            long time = System.currentTimeMillis() / 1000;
            // The signature is the MD5 of the access token, "0", the time and a fixed suffix; "0"
            // and time must match the second and third arguments of postJionTopic, and time is in
            // seconds (e.g. 1700000000123 ms gives 1700000000).
            String sinigture = MD5.GetMD5Code(UserInfoManager.getAccesstoken() + "0" + time + "YOUR_SIGN_SECRET");
            RetrofitManager.httpRequest(RetrofitManager.getService().postJionTopic(UserInfoManager.getAccesstoken(), 0, time, sinigture), new TypeToken<Object>() {
            }, new Subscriber<Object>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                    // The server code is read from the error message; 1105 leads to
                    // InterestActivity, 1120 or 1106 reopens MainActivity with page 1, 1116 leads
                    // to VipActivity, and any other code only shows the message as a toast.
                    int code = JsonHandler.getResponseCode(e.getMessage());

                    if (code == 1105) {
                        dialogKailiao = DialogManager.createMessageDialog(activity, null, JsonHandler.getResposeMessage(e.getMessage()), "去完善", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogKailiao.dismiss();
                                startActivity(new Intent(activity, InterestActivity.class).putExtra("uid", UserInfoManager.getUserInfo(activity).getUid()));
                            }
                        });
                        dialogKailiao.show();
                    } else if (code == 1120 || code == 1106) {
                        dialogKailiao = DialogManager.createChoicesDialog(activity, null, JsonHandler.getResposeMessage(e.getMessage()), "聊点别的", "去看看", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogKailiao.dismiss();
                                Intent it = new Intent(activity, MainActivity.class);
                                it.putExtra("page", 1);
                                it.putExtra("tab", 0);
                                startActivity(it);
                            }
                        });
                        dialogKailiao.show();
                    } else if (code == 1116) {
                        dialogKailiao = DialogManager.createChoicesDialog(activity, null, JsonHandler.getResposeMessage(e.getMessage()), "去开通", "去开通", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogKailiao.dismiss();
                                startActivity(new Intent(activity, VipActivity.class));
                            }
                        });
                        dialogKailiao.show();
                    } else
                        MyToast.showText(activity, JsonHandler.getResposeMessage(e.getMessage()), Toast.LENGTH_SHORT).show();

                }

                @Override
                public void onNext(Object o) {
                    try {
                        Intent it = new Intent(activity, AnonymousChatActivity.class);
                        // The response is parsed twice from its string form; uid goes out as an
                        // int but ac_id as a String, so the receiver must read them with matching
                        // types. On a JSONException nothing is started.
                        it.putExtra("uid", JsonHandler.getIntValue(new JSONObject(o.toString()), "uid"));
                        it.putExtra("ac_id", JsonHandler.getIntValue(new JSONObject(o.toString()), "ac_id") + "");
                        startActivity(it);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }


    private void showInterestDialog() {
        if (UserInfoManager.isLogin()) {
            RetrofitManager.httpRequest(activity, RetrofitManager.getService().getConfig(UserInfoManager.getAccesstoken(), AppUtil.getSystemMac(), AppUtil.getIMEI(), AppUtil.getMODEL()), new TypeToken<Config>() {
            }, new Subscriber<Config>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }


                @Override
                public void onNext(Config config) {
                    // The config is stored globally before it is checked; InterestDialogActivity
                    // opens only when need_more_ac_theme is 1.
                    PeiApplication.config = config;
                    if (config.getNeed_more_ac_theme() == 1) {
                        startActivity(new Intent(MainActivity.this, InterestDialogActivity.class));
                    }
                }
            });
        }
    }

}
