/*
 * Base screen for the app's activities. It wraps every layout given to setContentView in a shared
 * frame with a title bar, and switches that frame between the content, a loading view, a
 * network-error view and a no-data view. While a screen is resumed, it listens for in-app
 * broadcasts (tips, question pushes, like-list pushes, order notices, anonymous chat messages) and
 * turns each into a dialog that can open another screen. Receivers are built in onCreate or at
 * field initialisation, registered in onResume and unregistered in onPause, so only the resumed
 * screen reacts. Each screen is added to AppManager in onCreate and removed in onDestroy, and
 * analytics page tracking is paired across onResume and onPause.
 */
package com.garravex.wangwangpei.base;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.easemob.util.EasyUtils;
import com.google.gson.reflect.TypeToken;
import com.trello.rxlifecycle.components.support.RxFragmentActivity;
import com.umeng.analytics.MobclickAgent;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.activities.AnonymousChatActivity;
import com.garravex.wangwangpei.activities.AnswerQuestionActivity;
import com.garravex.wangwangpei.activities.ChatActivity;
import com.garravex.wangwangpei.activities.DaShangActivity;
import com.garravex.wangwangpei.activities.LikeListActivity;
import com.garravex.wangwangpei.activities.TalkOrderDetailActivity;
import com.garravex.wangwangpei.domain.MatchQuestion;
import com.garravex.wangwangpei.domain.UserinfoEntity;
import com.garravex.wangwangpei.manager.DialogManager;
import com.garravex.wangwangpei.manager.DialogManager.CommonDialogClickListener;
import com.garravex.wangwangpei.manager.RetrofitManager;
import com.garravex.wangwangpei.manager.SystemBarTintManager;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.util.AppManager;
import com.garravex.wangwangpei.util.JsonHandler;
import com.garravex.wangwangpei.util.MyToast;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

/**
 * The class declares OnClickListener but does not implement onClick, so each concrete subclass
 * must supply it; the right title button calls it unless a different listener is passed.
 */
public abstract class BaseActivity extends RxFragmentActivity implements OnClickListener {

    protected SystemBarTintManager tintManager;
    /**
     * Holds the runtime subclass's simple name, not "BaseActivity", so analytics count each
     * subclass as its own page.
     */
    public final String TAG = getClass().getSimpleName();
    public static final String CHAT_PAY_DIALOG = "CHAT_PAY_DIALOG";
    /** Held only by apps signed like this one, so other apps can't send to the receivers below. */
    public static final String INNER_BROADCAST = "com.garravex.wangwangpei.permission.INNER_BROADCAST";
    /**
     * Read once by init during setContentView, so a subclass must set it before calling
     * setContentView; changing it afterwards does not hide or show the title bar.
     */
    public boolean isNeedTitle = true;
    /**
     * Frame that holds the content view and any state views added later; the visible one is shown
     * and raised with bringToFront.
     */
    public FrameLayout layout_main;

    protected RelativeLayout layout_title;
    /**
     * Set to the caller's view in init; the three state views below stay null until they are first
     * needed.
     */
    public View vContent;
    public View vLoading;
    public View vNetworkError;
    public View vNodata;

    public TextView tvTitle;
    protected Button btnLeft;
    protected Button btnRight;

    /**
     * Order-notice dialog built by showDialog; a newer notice replaces it.
     */
    protected Dialog dialog;

    protected Dialog anonymousChatDialog;

    /**
     * Points to this instance from onCreate on, so it is null before onCreate; the receivers and
     * callbacks use it as their Context.
     */
    protected BaseActivity activity;

    /**
     * This class only reads this flag: when it is true, showAnonymousChatDialog still builds and
     * stores the dialog but does not show it.
     */
    protected boolean isShow;

    public AppManager appManager = AppManager.getAppManager();

    private Dialog dashangDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every subclass is locked to portrait before any layout is set.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        activity = this;
        // Must be paired with finishActivity in onDestroy so the manager does not keep finished
        // screens.
        appManager.addActivity(this);
        // Reads the sender uid (-1 when the extra is missing) and a JSON "msg" holding avatar and
        // username; when msg is null or not valid JSON, both stay empty strings and the dialog
        // still opens.
        dashangReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // For an ordered broadcast, this stops receivers with lower priority from also
                // getting it; the call runs before the action is checked.
                abortBroadcast();
                int from_uid = intent.getIntExtra("uid", -1);
                String msg = intent.getStringExtra("msg");
                String avatar = "";
                String name = "";
                if (msg != null) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(msg);
                        avatar = jsonObject.optString("avatar");
                        name = jsonObject.optString("username");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // The raw msg extra, not the parsed name, is passed as the dialog text.
                if ("CHAT_DASHANG_DIALOG".equals(intent.getAction())) {
                    if (dashangDialog != null) {// 防止重复弹出两个dialog
                        dashangDialog.dismiss();
                        dashangDialog = null;
                    }
                    // These final copies exist because avatar and name are reassigned above, and
                    // the anonymous listener can only capture variables that are effectively
                    // final.
                    final String dashangAvatar = avatar;
                    final String dashangName = name;
                    dashangDialog = DialogManager.createCommonNoTitleDialog(activity, msg, "打赏TA", "残忍拒绝", new CommonDialogClickListener() {
                        @Override
                        public void sureClick() {
                            // Opens the tip screen for the sender; the dialog is dismissed after
                            // the new screen is started.
                            dashuang(from_uid, dashangAvatar, dashangName);
                            dashangDialog.dismiss();
                        }

                        @Override
                        public void cancelClick() {
                            dashangDialog.dismiss();
                        }
                    });
                    dashangDialog.show();
                }
            }
        };

        // Needs the push extra to be JSON with both "msgText" and "id". A missing key, bad JSON or
        // a null extra throws, the catch handles it, and no dialog appears.
        qukankanReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String msgText = "";
                // Stays 0 only on the failure paths, where showQukankan is never reached.
                int id = 0;
                JSONObject ob = new JSONObject();
                try {
                    ob = new JSONObject(intent.getStringExtra(JPushInterface.EXTRA_EXTRA));
                    msgText = ob.getString("msgText");
                    id = ob.getInt("id");
                    showQukankan(msgText, id);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
        //喜欢列表推送
        likeListReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (dialogLikelist != null) {
                    dialogLikelist.dismiss();
                }
                dialogLikelist = DialogManager.createChoicesDialog(activity,
                        "",
                        "有人想跟你聊天~如果彼此想聊，\n可与对方直接开聊哦~", "先不看", "去看看", new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialogLikelist.dismiss();
                                // Opens the like list with page set to 1.
                                startActivity(new Intent(activity, LikeListActivity.class).putExtra("page", 1));


                            }
                        });
                dialogLikelist.show();

            }
        };


    }

    Dialog qukankan;

    /**
     * The listener closes the prompt and then fetches the question by id; opening the answer
     * screen waits for that request to finish.
     */
    void showQukankan(String message, final int id) {
        qukankan = DialogManager.createChoicesDialog(activity, null, message,
                "忽略", "去看看", new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        qukankan.dismiss();
                        getQaInfo(id);

                    }

                });
        qukankan.show();
    }

    /**
     * 获取问题详情
     */
    void getQaInfo(final int qaid) {

        // Sends the stored access token and question id; the reply is parsed as MatchQuestion.
        // Failures show a toast with the message taken from the error text, and success opens the
        // answer screen.
        RetrofitManager.httpRequest(this, RetrofitManager.getService().getQaInfo(UserInfoManager.getAccesstoken(), qaid), new TypeToken<MatchQuestion>() {
        }, new Subscriber<MatchQuestion>() {

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                MyToast.showText(activity, JsonHandler.getResposeMessage(e.getMessage()), 0).show();
            }

            @Override
            public void onNext(MatchQuestion q) {
                // Copies the requested id into the parsed object before it is passed to the answer
                // screen, together with ANSWER_TYPE 1.
                q.qa_id = qaid;
                startActivity(new Intent(activity, AnswerQuestionActivity.class).putExtra("ANSWER_TYPE", 1).putExtra("MATCH_QUESTION", q));
            }
        });
    }

    public void dashuang(int uid, String avtar, String name) {
        // The tip screen reads these exact keys: touId for the uid, pUrl for the avatar, name for
        // the display name.
        Intent intent = new Intent(activity, DaShangActivity.class).putExtra("touId", uid).putExtra("pUrl", avtar).putExtra("name", name);
        startActivity(intent);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflating with a null parent drops any layout params on the XML root; init later adds
        // the view at MATCH_PARENT in both directions.
        View view = View.inflate(this, layoutResID, null);
        setContentView(view);
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, null);
    }

    @Override
    public void setContentView(View view, LayoutParams params) {
        // Any params apply to the shared wrapper layout, not to the caller's view.
        if (params != null) {
            super.setContentView(View.inflate(this, R.layout.layout_main, null), params);
        } else {
            super.setContentView(View.inflate(this, R.layout.layout_main, null));
        }
        // Must run after super.setContentView, because init looks up the wrapper's ids through
        // findViewById.
        init(view);
    }

    private void init(View view) {
        layout_main = (FrameLayout) findViewById(R.id.layout_main);
        layout_title = (RelativeLayout) findViewById(R.id.layout_title);

        if (!isNeedTitle) {
            layout_title.setVisibility(View.GONE);
        }

        vContent = view;
        // The two -1 values are MATCH_PARENT for width and height.
        layout_main.addView(vContent, -1, -1);

        initBaseView();
    }

    /**
     * Returns null until setTitleBarAndNavigationBar has created the tint manager.
     */
    public SystemBarTintManager getTintManager() {
        return tintManager;
    }

    /**
     * Tints the status bar only on API 19 and 20 and only when the window is not fullscreen. For
     * example, API 19 without FLAG_FULLSCREEN gets the tint, while API 21, or any window with
     * FLAG_FULLSCREEN, does not. Any error is printed, and tintManager may stay null.
     */
    private void setTitleBarAndNavigationBar() {
        final int flag = activity.getWindow().getAttributes().flags;
        if ((flag & WindowManager.LayoutParams.FLAG_FULLSCREEN) != WindowManager.LayoutParams.FLAG_FULLSCREEN && Build.VERSION.SDK_INT >= 19
            && Build.VERSION.SDK_INT < 21) {
            try {
                tintManager = new SystemBarTintManager(this);
                tintManager.setStatusBarTintEnabled(true);
                tintManager.setTintColor(activity.getResources().getColor(R.color.colorPrimary));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this screen from AppManager after the framework teardown.
        appManager.finishActivity(this);
        System.gc();

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG); // 统计页面
        MobclickAgent.onResume(this);
        // Each receiver registered here must also be unregistered in onPause: unregisterReceiver
        // throws IllegalArgumentException for a receiver that is not registered, so a receiver
        // added in only one place breaks pausing. The permission means only senders holding
        // INNER_BROADCAST are delivered.
        registerReceiver(dashangReceiver, new IntentFilter("CHAT_DASHANG_DIALOG"), INNER_BROADCAST, null);
        registerReceiver(qukankanReceiver, new IntentFilter("com.garravex.broadcast.qukankan"), INNER_BROADCAST, null);
        registerReceiver(likeListReceiver, new IntentFilter("com.garravex.broadcast.likelist"), INNER_BROADCAST, null);
        registerReceiver(charReceiver, new IntentFilter(CHAT_PAY_DIALOG), INNER_BROADCAST, null);
        registerReceiver(anonymousChatReceiver, new IntentFilter("ANONYMOUS_CHAT_MSG"), INNER_BROADCAST, null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
        unregisterReceiver(dashangReceiver);
        unregisterReceiver(qukankanReceiver);
        unregisterReceiver(likeListReceiver);
        unregisterReceiver(charReceiver);
        unregisterReceiver(anonymousChatReceiver);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clears Glide's memory cache only when the whole app has left the foreground, not when
        // the user moves between its own screens.
        if (!EasyUtils.isAppRunningForeground(this)) {
            Glide.get(activity).clearMemory();
        }
        System.gc();
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Hides the content and error views and inflates the loading view once, then reuses it. If
     * inflating fails, vLoading stays null and nothing new is shown. The no-data view is not
     * hidden here; bringToFront puts the loading view above it.
     */
    public void loading() {
        if (vContent != null) {
            vContent.setVisibility(View.GONE);
        }
        if (vNetworkError != null) {
            vNetworkError.setVisibility(View.GONE);
        }

        if (vLoading == null) {
            try {
                vLoading = View.inflate(this, R.layout.layout_loading, null);
                layout_main.addView(vLoading, -1, -1);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        if (vLoading != null) {
            vLoading.setVisibility(View.VISIBLE);
            vLoading.bringToFront();
        }
    }

    public boolean isLoading() {
        // True only when the loading view exists and is VISIBLE; after showContent nulls it, this
        // returns false.
        return vLoading == null ? false : vLoading.getVisibility() == View.VISIBLE ? true : false;
    }

    /**
     * Mirrors loading: the content and loading views are hidden, the error view is inflated once
     * and raised, and the no-data view is left as it is.
     */
    public void netError() {
        vContent.setVisibility(View.GONE);
        if (vLoading != null) {
            vLoading.setVisibility(View.GONE);
        }

        if (vNetworkError == null) {
            vNetworkError = View.inflate(this, R.layout.layout_error, null);
            layout_main.addView(vNetworkError, -1, -1);
        }

        vNetworkError.setVisibility(View.VISIBLE);
        vNetworkError.bringToFront();
    }

    /**
     * 断网和断数据后刷新显示内容
     */
    public void showContent() {
        // All three state views are removed and nulled, so the next loading, netError or nodata
        // call inflates a fresh view. A custom view set through setNoDataView is dropped as well
        // and must be set again.
        if (vContent != null) {
            vContent.setVisibility(View.VISIBLE);
            vContent.bringToFront();
        }
        if (vNetworkError != null) {
            vNetworkError.setVisibility(View.GONE);
            layout_main.removeView(vNetworkError);
            vNetworkError = null;
        }
        if (vNodata != null) {
            vNodata.setVisibility(View.GONE);
            layout_main.removeView(vNodata);
            vNodata = null;
        }
        if (vLoading != null) {
            vLoading.setVisibility(View.GONE);
            layout_main.removeView(vLoading);
            vLoading = null;
        }

    }

    public void nodata() {
        if (vContent != null) {
            vContent.setVisibility(View.GONE);
        }
        if (vNetworkError != null) {
            vNetworkError.setVisibility(View.GONE);
        }
        if (vLoading != null) {
            vLoading.setVisibility(View.GONE);
        }

        // Inflates the default view only when none exists, so a view set through setNoDataView is
        // reused here.
        initNoDataView();

        if (vNodata != null) {
            vNodata.setVisibility(View.VISIBLE);
            vNodata.bringToFront();
        }
    }

    /**
     * 初始化通用的标题栏(中间标题，左侧按钮，右侧按钮)
     */
    private void initBaseView() {
        // These ids come from the shared wrapper layout, so the fields stay null until
        // setContentView has run; every title-bar setter depends on that.
        tvTitle = (TextView) findViewById(R.id.tv_title_center);
        btnLeft = (Button) findViewById(R.id.btn_title_left);
        btnRight = (Button) findViewById(R.id.btn_title_right);
    }

    /**
     * Shows the left button with the given text; a click goes to onBackPressed.
     */
    public void setLeftBtn(String text) {
        btnLeft.setVisibility(View.VISIBLE);
        btnLeft.setText(text);
        btnLeft.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public void setLeftBtn(int leftIcon) {
        btnLeft.setVisibility(View.VISIBLE);
        // The text is cleared so only the icon on the left side shows.
        btnLeft.setText("");
        btnLeft.setCompoundDrawablesWithIntrinsicBounds(leftIcon, 0, 0, 0);
        btnLeft.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public void setLeftBtn(String text, int leftIcon, OnClickListener listener) {
        btnLeft.setVisibility(View.VISIBLE);
        btnLeft.setText(text);

        // An icon id of 0 or less leaves any earlier drawable in place; a null listener falls back
        // to onBackPressed.
        if (leftIcon > 0) {
            btnLeft.setCompoundDrawablesWithIntrinsicBounds(leftIcon, 0, 0, 0);
        }
        if (listener == null) {
            btnLeft.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        } else {
            btnLeft.setOnClickListener(listener);
        }
    }

    /**
     * Null text keeps the button visible with whatever text it had; an empty string hides it. For
     * example, setRightBtn("") shows the button, sets "" and then sets it GONE, while
     * setRightBtn(null) leaves it visible.
     */
    public void setRightBtn(String text) {
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setOnClickListener(this);
        if (text != null) {
            btnRight.setText(text);
            if (TextUtils.isEmpty(text)) {
                btnRight.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Puts the icon on the right side, clears the text and sends clicks to this screen's onClick.
     */
    public void setRightBtn(int rightIcon) {
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setText("");
        btnRight.setCompoundDrawablesWithIntrinsicBounds(0, 0, rightIcon, 0);
        btnRight.setOnClickListener(this);
    }

    public void setRightBtn(String text, int rightIcon, OnClickListener listener) {
        btnRight.setVisibility(View.VISIBLE);
        if (rightIcon > 0) {
            btnRight.setCompoundDrawablesWithIntrinsicBounds(0, 0, rightIcon, 0);
        }
        // The listener argument is used only when text is non-null. For example, setRightBtn(null,
        // icon, l) still sends clicks to this screen's onClick, not to l.
        btnRight.setOnClickListener(this);
        if (text != null) {
            if (listener == null) {
                btnRight.setOnClickListener(this);
            } else {
                btnRight.setOnClickListener(listener);
            }
            btnRight.setText(text);
        }
    }

    public void setCenter(String text) {
        // Null text leaves the current title and its visibility unchanged.
        if (text != null) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(text);
        }

    }

    /**
     * 检查网络
     *
     */
    public boolean isNetWorkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network gives false; otherwise the result is whether that network reports
        // itself available.
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null) {
            return info.isAvailable();
        } else {
            return false;
        }
    }

    /**
     * Set the imageview icon of no data
     *
     */
    public void setNoDataImageView(int resId) {
        // Makes sure the no-data view exists before looking up its ids. The lookup runs against
        // whatever view vNodata holds, so a custom view needs the same ids.
        initNoDataView();
        ImageView img = (ImageView) vNodata.findViewById(R.id.img_nodata);
        img.setImageResource(resId);
    }

    /**
     * Set the textview of no data
     *
     */
    public void setNoDataText(String text) {
        initNoDataView();
        TextView txt = (TextView) vNodata.findViewById(R.id.tv_nodata);
        txt.setVisibility(View.VISIBLE);
        txt.setText(text);
    }

    public void setNoDataButton(String text) {
        initNoDataView();
        Button btn = (Button) vNodata.findViewById(R.id.btn_nodata);
        btn.setVisibility(View.VISIBLE);
        btn.setText(text);
    }

    /**
     * you can set your own no data view
     *
     */
    public void setNoDataView(View nodataView) {
        // The view is removed first so that a view already inside layout_main is not added a
        // second time. Its visibility is not changed; nodata shows it.
        vNodata = nodataView;
        layout_main.removeView(vNodata);
        layout_main.addView(vNodata, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * Creates and adds the default no-data view only when none is set, so repeated calls add one
     * view.
     */
    private void initNoDataView() {
        if (vNodata == null) {
            vNodata = View.inflate(this, R.layout.layout_nodata, null);
            layout_main.addView(vNodata, -1, -1);
        }
    }

    /**
     * Stops an ordered broadcast from going further, then shows the order dialog for its own
     * action.
     */
    public BroadcastReceiver charReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            abortBroadcast();
            if (CHAT_PAY_DIALOG.equals(intent.getAction())) {
                showDialog(intent);
            }
        }
    };

    /**
     * Reads the order number, a type code (-1 when missing), the message and the sender's user
     * data. An older dialog is dismissed only while it is still showing.
     */
    public void showDialog(Intent intent) {
        String order_sn = intent.getStringExtra("order_sn");
        int type = intent.getIntExtra("type", -1);
        String msgText = intent.getStringExtra("msgText");
        // 消息中的用户信息
        UserinfoEntity userInfo = (UserinfoEntity) intent.getSerializableExtra("userInfo");
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = DialogManager.createCommonDialog(activity, "订单提醒", msgText, new CommonDialogClickListener() {

            @Override
            public void sureClick() {
                dialog.dismiss();
                // For type 3, a chat opens only when user data is present; with no user data
                // nothing opens, even if order_sn is set. For any other type, a non-empty order_sn
                // is parsed with Long.valueOf, so it must be numeric. For example, type 2 with
                // "1024" opens the detail screen for 1024.
                if (type == 3) {
                    if (userInfo != null) {
                        Intent intent = new Intent(activity, ChatActivity.class);
                        intent.putExtra("userId", userInfo.getChat_name());
                        intent.putExtra("chatType", 1);
                        intent.putExtra("receive_username", userInfo.getUsername());
                        intent.putExtra("receive_avatar", userInfo.getAvatar());
                        intent.putExtra("receive_uid", userInfo.getUid());
                        intent.putExtra("receive_gender", userInfo.getGender());
                        startActivity(intent);
                    }
                } else if (!TextUtils.isEmpty(order_sn)) {
                    startActivity(new Intent(activity, TalkOrderDetailActivity.class).putExtra("TALK_ORDER_DETAIL_SN", Long.valueOf(order_sn)));
                }
            }

            @Override
            public void cancelClick() {
                dialog.dismiss();
            }
        }, false);

        ((TextView) dialog.findViewById(R.id.tv_dialog_buttom_left)).setText("取消");
        // The right button text is set by type for types 1 to 4 only; any other type keeps the
        // label DialogManager gave it.
        if (type == 1) {
            ((TextView) dialog.findViewById(R.id.tv_dialog_buttom_right)).setText("去赚钱");
        } else if (type == 2) {
            ((TextView) dialog.findViewById(R.id.tv_dialog_buttom_right)).setText("去看看");
        } else if (type == 3) {
            ((TextView) dialog.findViewById(R.id.tv_dialog_buttom_right)).setText("立即开聊");
        } else if (type == 4) {
            ((TextView) dialog.findViewById(R.id.tv_dialog_buttom_right)).setText("去付款");
        }

        // The dialog is shown after the labels are set; the dialog layout must contain both button
        // ids used above.
        dialog.show();
    }

    /**
     * 隐藏标题栏的分隔线
     */
    public void hideDivider() {
        // The divider id belongs to the shared wrapper layout, so this works only after
        // setContentView.
        findViewById(R.id.v_title_divider).setVisibility(View.GONE);
    }

    /**
     * 打赏广播接受者
     */
    private BroadcastReceiver dashangReceiver;

    Dialog dialogLikelist;

    /**
     * 匿聊广播接受者
     */
    public BroadcastReceiver anonymousChatReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Passes the content, the uid (-1 when missing) and the chat id straight through; this
            // receiver does not abort the broadcast.
            showAnonymousChatDialog(intent.getStringExtra("content"), intent.getIntExtra("uid", -1), intent.getStringExtra("ac_id"));
        }
    };
    private BroadcastReceiver qukankanReceiver;
    private BroadcastReceiver likeListReceiver;

    protected void showAnonymousChatDialog(final String msg, final int uid, final String ac_id) {
        // Dismisses any earlier anonymous-chat dialog so that a newer message replaces it.
        if (anonymousChatDialog != null) {
            anonymousChatDialog.dismiss();
            anonymousChatDialog = null;
        }
        // Empty or null content falls back to a default prompt. Confirming opens the anonymous
        // chat with ac_id and uid, and cancelling only closes the dialog.
        anonymousChatDialog = DialogManager.createCommonNoTitleDialog(this, TextUtils.isEmpty(msg) ? "您有新的匿聊消息~" : msg, "去看看", "先不看", new CommonDialogClickListener() {

            @Override
            public void sureClick() {
                BaseActivity.this.startActivity(new Intent(BaseActivity.this, AnonymousChatActivity.class).putExtra("ac_id", ac_id).putExtra("uid", uid));
                anonymousChatDialog.dismiss();
            }

            @Override
            public void cancelClick() {
                anonymousChatDialog.dismiss();
            }
        });
        if (!isShow) {
            anonymousChatDialog.show();
        }
    }

}
