/*
 * Shows the signed-in user's matches in a pull-to-refresh list. Pages come from the server, and an
 * inner adapter turns each match's feel code into a status, label text and a set of action
 * buttons. Pulling down, resuming, a retry tap or any of three app broadcasts resets the page to 1
 * and reloads, which replaces the list; pulling up requests the next page and appends it. Row
 * buttons submit a feel choice, open reward, chat or interaction screens, or update a single row
 * from a server reply. A touch listener and a scroll listener work together to slide the list's
 * top margin between 0 and a 35dp strip. When nobody is signed in, a login overlay covers the
 * content.
 */
package com.garravex.wangwangpei.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.activities.AskRewardActivity;
import com.garravex.wangwangpei.activities.ChatActivity;
import com.garravex.wangwangpei.activities.DaShangActivity;
import com.garravex.wangwangpei.activities.InteractActivity;
import com.garravex.wangwangpei.activities.LoginActivity;
import com.garravex.wangwangpei.activities.MainActivity;
import com.garravex.wangwangpei.activities.RankingActivity;
import com.garravex.wangwangpei.activities.TopicActivity;
import com.garravex.wangwangpei.base.BaseFragment;
import com.garravex.wangwangpei.domain.MyMatchDomain;
import com.garravex.wangwangpei.logger.Logger;
import com.garravex.wangwangpei.manager.DialogManager;
import com.garravex.wangwangpei.manager.GlideManager;
import com.garravex.wangwangpei.manager.RetrofitManager;
import com.garravex.wangwangpei.manager.SocialShareManager;
import com.garravex.wangwangpei.manager.UserDetailChoose;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.util.DensityUtil;
import com.garravex.wangwangpei.util.ImageUtil;
import com.garravex.wangwangpei.util.JsonHandler;
import com.garravex.wangwangpei.util.MD5;
import com.garravex.wangwangpei.util.MyLog;
import com.garravex.wangwangpei.util.MyToast;
import com.garravex.wangwangpei.util.Tools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

/**
 * Uses fields inherited from BaseFragment without declaring them: title, the state views vContent,
 * vLoading, vNetworkError and vNodata, the main container, activity and TAG.
 */
public class WodePeiFragment extends BaseFragment {

    private PullToRefreshListView listView;
    /**
     * Backing data for the adapter. A page-1 reply clears it and later pages append to it; single
     * rows are swapped in place by index after a feel submission or a returned result.
     */
    private List<MyMatchDomain> list;
    private MyAdapter mAdapter;
    private SocialShareManager socialManager;
    /**
     * One-based page number sent with every list request. Pull-up increments it before requesting,
     * a failed request rolls it back, and every other reload path resets it to 1.
     */
    private int page = 1;
    private BroadcastReceiver receiver;
    private View viewNodata;
    /**
     * Request code for AskRewardActivity. Both request codes lead to the same row update in
     * onActivityResult.
     */
    private final int REQUEST_REWARD = 1;
    private final int REQUEST_EVALUATION = 2;
    /**
     * Height in pixels of the 35dp strip above the list. The list's top margin, mirrored in
     * topmagin, is always kept between 0 and this value.
     */
    private int filterHeight;
    /**
     * True while the first visible item is index 0. While true, finger movement drags the margin;
     * otherwise the margin collapses to 0.
     */
    private boolean handleScroll = true;
    /**
     * Optional "iffeel" argument. It is forwarded unchanged as a filter to the list request and
     * also makes TAG distinct for each instance.
     */
    String iffeel = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            iffeel = bundle.getString("iffeel");
        }
        // Suffixing TAG gives each instance a separate tag. With no argument TAG gets "_null"; an
        // argument of "1" gives "_1".
        if (iffeel == null) {
            TAG += "_null";
        } else {
            TAG += "_" + iffeel;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        isNeedTitle = false;
        View view = LayoutInflater.from(activity).inflate(R.layout.activity_mymatch, null);
        addTitle(view);
        title.findViewById(R.id.v_title_divider).setVisibility(View.GONE);
        // Views are bound against title, the wrapper that onCreateView returns. initView also
        // looks up listView inside title, so addTitle must run first.
        ButterKnife.bind(this, title);
        viewNodata = view.findViewById(R.id.layout_match_nodata);
        viewNodata.findViewById(R.id.btn_nodata).setOnClickListener(this);
        // The order matters: loading shows the base loading state, and initView creates listView
        // and the adapter before anything below touches listView. The receiver is registered only
        // once the list exists, because its reload needs the list.
        loading();
        initView();
        setbrocast();
        filterHeight = DensityUtil.dip2px(getActivity(), 35);
        // topmagin starts equal to filterHeight, so the tracker treats the strip as fully open
        // until the first drag changes it.
        topmagin = filterHeight;
        // Returns false, so the ListView still receives the touch and scrolls normally; this
        // listener only watches the gesture.
        listView.getRefreshableView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                contentOnTouchListener(event);
                return false;
            }
        });
        listView.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // When scrolling stops with row 0 flush at the top (Y of 0) while the margin is
                // not fully open, the margin snaps back to filterHeight. This reopens the strip
                // after a fling hid it.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (listView.getRefreshableView().getFirstVisiblePosition() == 0 &&
                            topmagin != filterHeight && Math.abs(listView.getRefreshableView().getChildAt(0).getY()) == 0) {
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) listView.getLayoutParams();
                        lp.topMargin = filterHeight;
                        topmagin = filterHeight;
                        listView.setLayoutParams(lp);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Runs on every scroll frame, so handleScroll always reflects whether the top row
                // is the first one visible.
                if (firstVisibleItem == 0) {
                    handleScroll = true;
                } else {
                    handleScroll = false;
                }
            }
        });
        return title;
    }

    private int topmagin;
    private float mLastMotionY;

    /**
     * Tracks vertical finger movement. At the top of the list the movement resizes the margin:
     * downward adds and upward subtracts, clamped to 0..filterHeight. Elsewhere in the list it
     * pins the margin at 0. ACTION_DOWN and other actions only record the position.
     */
    private void contentOnTouchListener(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                View firstChild = listView.getRefreshableView().getChildAt(0);
                if (firstChild != null) {
                    Logger.v("getScrollY   " + firstChild.getY());
                }
                if (handleScroll) {
                    // The difference is measured from the previous event. mLastMotionY is updated
                    // on every action, including ACTION_DOWN, so the first move is measured from
                    // the touch-down point rather than from an old gesture.
                    int diff = (int) (event.getRawY() - mLastMotionY);
                    if (diff > 0) {
                        downAnimator(diff);
                    } else {
                        upAnimator(diff);
                    }
                } else {
                    // Away from the top, each move or lift forces the margin to 0. The strip
                    // therefore stays hidden until the scroll-idle check restores it.
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) listView.getLayoutParams();
                    lp.topMargin = 0;
                    topmagin = 0;
                    listView.setLayoutParams(lp);
                }
                break;

        }
        // Stored after every action so the next event's difference is relative to this one.
        mLastMotionY = event.getRawY();
    }

    /**
     * Shrinks the margin by the upward movement and stops at 0; it does nothing once the margin is
     * already 0. If filterHeight is 105px, a drag of -40 takes 105 to 65, and a further -80 gives
     * -15, which is clamped to 0.
     */
    private void upAnimator(int diff) {
        if (topmagin != 0) {
            int height = topmagin + diff;
            if (height < 0) {
                height = 0;
            }
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) listView.getLayoutParams();
            lp.topMargin = height;
            topmagin = height;
            listView.setLayoutParams(lp);
        }
    }

    /**
     * Grows the margin by the downward movement and stops at filterHeight; it does nothing once
     * the margin is full. If filterHeight is 105px, topmagin 0 with +60 gives 60, and a further
     * +70 gives 130, which is clamped to 105.
     */
    private void downAnimator(int diff) {
        if (topmagin != filterHeight) {
            int height = topmagin + diff;
            if (height > filterHeight) {
                height = filterHeight;
            }
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) listView.getLayoutParams();
            lp.topMargin = height;
            topmagin = height;
            listView.setLayoutParams(lp);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume while signed in reloads page 1, so the list is replaced rather than
        // appended. Hiding the overlay clears a login screen left from an earlier signed-out
        // visit.
        if (UserInfoManager.isLogin()) {
            if (noLogin != null) {
                noLogin.setVisibility(View.GONE);
            }
            page = 1;
            initData();
        } else {
            noLogin();
        }
    }

    /**
     * One receiver listens for three actions, and any of them shows loading and reloads page 1.
     * The receiver is unregistered in onDestroyView, and onDestroy only unregisters again if
     * receiver is still set; nulling it prevents a second unregister call.
     */
    void setbrocast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.garravex.matchSuccess");
        filter.addAction("com.garravex.matchFail");
        filter.addAction("com.garravex.matchList");
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loading();
                page = 1;
                initData();
            }
        };
        activity.registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        // onDestroyView normally unregisters first and nulls the field, so this guard only acts if
        // that did not happen.
        if (receiver != null) {
            activity.unregisterReceiver(receiver);
            receiver = null;
        }
        super.onDestroy();
    }

    @Override
    public void nodata() {
        super.nodata();
        showContent();
        listView.setVisibility(View.GONE);
        viewNodata.setVisibility(View.VISIBLE);
    }

    @Override
    public void showContent() {
        super.showContent();
        viewNodata.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    /**
     * Login is checked again because broadcasts, the retry button and pull gestures call this
     * method directly. The request passes the token, a fixed 30 and "0", the iffeel filter and the
     * current page; the TypeToken makes RetrofitManager parse the reply into a list of
     * MyMatchDomain.
     */
    private void initData() {
        if (!UserInfoManager.isLogin()) {
            noLogin();
        } else {
            RetrofitManager.httpRequest(this, RetrofitManager.getService().getMyMatchList(UserInfoManager.getAccesstoken(), 30, "0", iffeel, page), new TypeToken<List<MyMatchDomain>>() {}, new Subscriber<List<MyMatchDomain>>() {
                @Override
                public void onCompleted() {
                    // Ends the pull-to-refresh spinner whether the pull was down or up.
                    listView.onRefreshComplete();
                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                    listView.onRefreshComplete();
                    // Undoes the pull-up increment so the next pull-up retries the same page. If
                    // page 3 fails, page returns to 2 and the next pull-up requests 3 again; page
                    // 1 is never lowered.
                    if (page > 1) {
                        page--;
                    }
                    MyToast.showText(activity, JsonHandler.getResposeMessage(e.getMessage()), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onNext(List<MyMatchDomain> domain) {
                    showContent();
                    // Page 1 means a refresh, so old rows are dropped before adding; a null reply
                    // then leaves an empty list rather than failing.
                    if (page == 1) {
                        list.clear();
                    }
                    if (domain != null) {
                        list.addAll(domain);
                    }

                    mAdapter.notifyDataSetChanged();
                }
            }, false, page);
        }
    }

    /**
     * Hides every base state view and places a fresh login overlay, full size, on top of main. Its
     * button opens LoginActivity.
     */
    private void noLogin() {
        if (vContent != null) {
            vContent.setVisibility(View.GONE);
        }
        if (vNetworkError != null) {
            vNetworkError.setVisibility(View.GONE);
        }
        if (vLoading != null) {
            vLoading.setVisibility(View.GONE);
        }
        if (vNodata != null) {
            vNodata.setVisibility(View.GONE);
        }
        // Removes any earlier overlay first, so repeated calls never stack more than one login
        // view in main.
        if (noLogin != null) {
            main.removeView(noLogin);
        }
        noLogin = null;
        noLogin = LayoutInflater.from(activity).inflate(R.layout.layout_nologin, null);
        main.addView(noLogin, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        noLogin.findViewById(R.id.btn_nologin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, LoginActivity.class));
            }
        });
        ((TextView) noLogin.findViewById(R.id.tv_nologin)).setText("你还没有登录");
        ((Button) noLogin.findViewById(R.id.btn_nologin)).setText("马上登录");
        noLogin.setVisibility(View.VISIBLE);
        // bringToFront keeps the overlay above the content views already inside main.
        noLogin.bringToFront();
    }

    @Override
    public void netError() {
        super.netError();
        TextView tv_btn = (TextView) vNetworkError.findViewById(R.id.tv_neterror_button);
        tv_btn.setVisibility(View.VISIBLE);
        tv_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page = 1;
                initData();
            }
        });
    }

    /**
     * Sets up the title text, the list with a transparent selector and a 10dp divider (converted
     * to pixels), an empty backing list with its adapter, and the refresh handlers.
     */
    private void initView() {
        setLeftBtn("");
        setCenter("我的配对");
        listView = (PullToRefreshListView) title.findViewById(R.id.listView);
        listView.getRefreshableView().setSelector(new ColorDrawable(Color.TRANSPARENT));
        listView.getRefreshableView().setDividerHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()));
        list = new ArrayList<>();
        mAdapter = new MyAdapter();
        listView.setAdapter(mAdapter);
        // Clicks on the wrapper are routed to onClick, which only acts on btn_nodata, so other ids
        // do nothing.
        title.setOnClickListener(this);
        // Kept as a field, although share builds its own SocialShareManager for each share.
        socialManager = new SocialShareManager(activity);
        listView.setPullToRefreshOverScrollEnabled(true);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts from page 1; the reply then replaces the list.
                page = 1;
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up requests the next page; initData's error handler rolls this increment
                // back on failure.
                page++;
                initData();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (receiver != null) {
            activity.unregisterReceiver(receiver);
            receiver = null;
        }
        ButterKnife.unbind(this);
    }

    /**
     * Display states for a row. getView derives them from the feel code, and a match id of 0
     * overrides the code with Matching.
     */
    public enum MatchStatus {
        Matching,//匹配中，但是结果还未出来
        bothChooseFeel,
        chooseFeel,//对方选了feel
        waitFeel,//等待对方选feel
        unAskPay,
        askPay,
        InoFeel,
        OtherNoFeel,
    }

    ;

    /**
     * Binds each entry of list to one row, using the position as the item id. Row views are
     * recycled through a ViewHolder kept in the view's tag.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled convertView already holds its ViewHolder, so the lookups by id happen
            // only once per inflated row.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_my_match, parent, false);
                holder.ivLeft = (ImageView) convertView.findViewById(R.id.ivLeft);
                holder.ivRight = (ImageView) convertView.findViewById(R.id.ivRight);
                holder.tvLeftLabel = (TextView) convertView.findViewById(R.id.tvLabel_left);
                holder.tvLeft = (TextView) convertView.findViewById(R.id.tvLeft);
                holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
                holder.tvRightLabel = (TextView) convertView.findViewById(R.id.tvLabel_right);
                holder.tvRight = (TextView) convertView.findViewById(R.id.tvRight);
                holder.btnPay = (Button) convertView.findViewById(R.id.btnPay);
                holder.btnHasFeel = (Button) convertView.findViewById(R.id.btnHasFeel);
                holder.btnHongdong = (Button) convertView.findViewById(R.id.btnhongdong);
                holder.btnDaida = (Button) convertView.findViewById(R.id.btn_daida);
                holder.btnSayHi = (Button) convertView.findViewById(R.id.btnSayHi);
                holder.btnNoFeel = (Button) convertView.findViewById(R.id.btnNoFeel);
                holder.llDoSomething = (RelativeLayout) convertView.findViewById(R.id.llDoSomething);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Feel codes map to statuses: -2 OtherNoFeel, -1 InoFeel, 0 bothChooseFeel, 1
            // waitFeel, 2 chooseFeel, 3, 5 and 6 unAskPay, 4 askPay. A match id of 0 then wins: a
            // row with feel 4 and match id 0 renders as Matching.
            final MyMatchDomain item = list.get(position);
            MatchStatus status = null;
            //处理一下几种状态
            switch (item.getFeel()) {
                case -2:
                    status = MatchStatus.OtherNoFeel;
                    break;
                case -1:
                    status = MatchStatus.InoFeel;
                    break;
                case 0:
                    status = MatchStatus.bothChooseFeel;
                    break;
                case 1:
                    status = MatchStatus.waitFeel;
                    break;
                case 2:
                    status = MatchStatus.chooseFeel;
                    break;
                case 3:
                case 5:
                case 6:
                    status = MatchStatus.unAskPay;
                    break;
                case 4:
                    status = MatchStatus.askPay;
                    break;
            }
            if (item.getMatch_id() == 0) {
                status = MatchStatus.Matching;
            }

            // Recycled rows keep the state of whatever they last showed, so shared defaults are
            // restored before the status branches change only what they need.
            holder.btnHasFeel.setText("有Feel");
            holder.btnNoFeel.setText("没Feel");
            holder.btnPay.setVisibility(View.GONE);
            holder.btnNoFeel.setVisibility(View.VISIBLE);
            holder.btnHasFeel.setVisibility(View.VISIBLE);
            holder.llDoSomething.setVisibility(View.GONE);
            holder.tvLeftLabel.setVisibility(View.GONE);
            holder.tvRightLabel.setVisibility(View.GONE);
            holder.btnHasFeel.setEnabled(true);
            holder.btnSayHi.setText("私聊");
            holder.llDoSomething.setPadding(0, DensityUtil.dip2px(activity, 5), 0, 0);
            //处理文本内容
            String contentStr = "";
            // askPay deliberately falls through into unAskPay and then bothChooseFeel, so each
            // later case adds its settings. For feel 4 with t_gender 1: the right label is set,
            // padding is cleared, no-feel is hidden, the action area is shown, the second content
            // text is used and say-hi is shown.
            switch (status) {
                case Matching:
                    holder.llDoSomething.setVisibility(View.GONE);
                    SimpleDateFormat format = new SimpleDateFormat("HH:mm");
                    // Both timestamps are only logged; the row text does not use them.
                    MyLog.v("time", (item.getStart_time() * 1000) + "");
                    MyLog.v("time", System.currentTimeMillis() + "");
                    // f_gender 0 picks the first gender word and any other value picks the second.
                    contentStr += "将会得到哪位" + (item.getF_gender() == 0 ? "女" : "男") + "\n";
                    contentStr += "生的联系方式呢?";
                    break;
                case chooseFeel://对方选了feel
                    holder.tvLeftLabel.setVisibility(View.VISIBLE);
                    holder.tvLeftLabel.setText("对你有Feel");
                    holder.llDoSomething.setVisibility(View.VISIBLE);
                    contentStr += "茫茫人海\n遇到了你";
                    holder.btnSayHi.setVisibility(View.GONE);
                    break;
                case waitFeel://等待对方选Feel
                    holder.tvLeftLabel.setVisibility(View.VISIBLE);
                    holder.tvLeftLabel.setText("对" + (item.getT_gender() == 1 ? "她" : "他") + "有Feel");
                    holder.btnHasFeel.setVisibility(View.GONE);
                    holder.btnNoFeel.setVisibility(View.GONE);
                    holder.llDoSomething.setVisibility(View.VISIBLE);
                    contentStr += "静候佳音";
                    holder.btnSayHi.setVisibility(View.GONE);
                    break;
                case askPay:
                    if (item.getT_gender() == 1) {//与我匹配的是女生
                        holder.tvRightLabel.setVisibility(View.VISIBLE);
                        holder.tvRightLabel.setText("求打赏中");
                        holder.btnHasFeel.setEnabled(true);
                    } else {
                        holder.tvLeftLabel.setVisibility(View.VISIBLE);
                        holder.tvLeftLabel.setText("求打赏中");
                        holder.btnHasFeel.setEnabled(false);
                    }
                    // Only askPay clears the 5dp top padding that the defaults set; the cases it
                    // falls into leave padding alone.
                    holder.llDoSomething.setPadding(0, 0, 0, 0);
                // unAskPay enters here directly, and askPay arrives by fall-through; both hide
                // no-feel and show has-feel.
                case unAskPay:
                    holder.btnNoFeel.setVisibility(View.GONE);
                    holder.btnHasFeel.setVisibility(View.VISIBLE);
                case bothChooseFeel:
                    holder.llDoSomething.setVisibility(View.VISIBLE);
                    // Only bothChooseFeel gets the first text with say-hi hidden. askPay and
                    // unAskPay, arriving by fall-through, get the second text with say-hi visible.
                    if (status == MatchStatus.bothChooseFeel) {
                        contentStr += "茫茫人海\n遇到了你";
                        holder.btnSayHi.setVisibility(View.GONE);
                    } else {
                        contentStr += "哎哟!\n彼此很来电";
                        holder.btnSayHi.setVisibility(View.VISIBLE);
                    }
                    break;
                case InoFeel:
                    holder.tvLeftLabel.setVisibility(View.VISIBLE);
                    holder.tvLeftLabel.setText("对" + (item.getT_gender() == 1 ? "她" : "他") + "没Feel");
                    contentStr += "没关系\n好的总在最后";
                    break;
                case OtherNoFeel:
                    holder.tvLeftLabel.setVisibility(View.VISIBLE);
                    holder.tvLeftLabel.setText((item.getT_gender() == 1 ? "她" : "他") + "没眼光");
                    contentStr += "别灰心\n天涯何处无芳草";
                    break;
            }
            holder.tvContent.setText(contentStr);
            //打赏设置
            if (item.getT_gender() == 1) {
                // Reward display applies only when t_gender is 1. askPay shows the pay prompt and
                // say-hi; unAskPay hides the pay and no-feel buttons again and shows say-hi; any
                // other status, or any other gender, hides the pay button.
                if (status == MatchStatus.askPay) {
                    holder.btnPay.setVisibility(View.VISIBLE);
                    holder.btnPay.setText("帅哥,打赏可获得更多我的联系方式哦！");
                    holder.btnSayHi.setVisibility(View.VISIBLE);
                } else if (status == MatchStatus.unAskPay) {
                    holder.btnPay.setVisibility(View.GONE);
                    holder.btnNoFeel.setVisibility(View.GONE);
                    holder.btnSayHi.setVisibility(View.VISIBLE);
                } else {
                    holder.btnPay.setVisibility(View.GONE);
                }
            } else {
                holder.btnPay.setVisibility(View.GONE);
            }
            //按钮的点击事件
            switch (status) {
                // Only chooseFeel and bothChooseFeel bind both feel buttons to sumbitFeel, with
                // true for has-feel and false for no-feel. Every other status, unAskPay included,
                // makes has-feel open the reward flow.
                case chooseFeel:
                case bothChooseFeel:
                    holder.btnHasFeel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sumbitFeel(item, true);
                        }
                    });
                    holder.btnNoFeel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sumbitFeel(item, false);
                        }
                    });
                    holder.btnNoFeel.setEnabled(true);
                    break;
                case unAskPay:
                default:
                    holder.btnHasFeel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            reward(item);
                        }
                    });
                    break;
            }
            // Avatar taps are disabled for Matching, InoFeel and OtherNoFeel. The listener below
            // is still attached, but a disabled view does not deliver clicks.
            if (item.getMatch_id() == 0 || status == MatchStatus.InoFeel || status == MatchStatus.OtherNoFeel) {
                holder.ivRight.setEnabled(false);
            } else {
                holder.ivRight.setEnabled(true);
            }
            holder.ivRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserDetailChoose.choose(activity, item.getT_uid());
                }
            });
            // 85dp converted to pixels serves as both width and height when building the resized
            // avatar URLs.
            int with = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 85, getResources().getDisplayMetrics());
            GlideManager.glideIntoCircleImageView(activity, ImageUtil.getCustomImageUrl(item.getF_avatar(), with, with), holder.ivLeft, R.drawable.match_default_user_img, null);
            GlideManager.glideIntoCircleImageView(activity, ImageUtil.getCustomImageUrl(item.getT_avatar(), with, with), holder.ivRight, R.drawable.match_default_user_img, null);

            // The same ifqa test decides the click behaviour below: active styling when the row
            // allows chat, greyed styling otherwise.
            if (item.getIfqa() > 0) {
                holder.btnSayHi.setBackgroundResource(R.drawable.button_black_selector);
                holder.btnSayHi.setTextColor(getResources().getColor(R.color.blue_purple));
            } else {
                holder.btnSayHi.setBackgroundResource(R.drawable.button_unable);
                holder.btnSayHi.setTextColor(getResources().getColor(R.color.black));
            }
            holder.btnDaida.setVisibility(View.GONE);
            holder.btnHongdong.setVisibility(View.GONE);
            // For feel 3 and above, exactly one interaction button shows. If qa_num parses to a
            // positive number, the pending-answer button shows with that count (for example "3");
            // an empty or zero count shows the other button. Both open InteractActivity with the
            // match id.
            if (item.getFeel() >= 3) {
                if (!TextUtils.isEmpty(item.getQa_num()) && Integer.parseInt(item.getQa_num()) > 0) {
                    holder.btnDaida.setText("待我答(" + item.getQa_num() + ")");
                    holder.btnDaida.setVisibility(View.VISIBLE);
                } else {
                    holder.btnHongdong.setVisibility(View.VISIBLE);
                }
            }
            holder.tvLeft.setText(item.getF_username());
            holder.tvRight.setText(item.getT_username());
            holder.btnHongdong.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(activity, InteractActivity.class).putExtra("MATCH_ID", item.getMatch_id()));
                }
            });
            holder.btnDaida.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(activity, InteractActivity.class).putExtra("MATCH_ID", item.getMatch_id()));
                }
            });

            // Opens the chat only when ifqa is positive; otherwise a long toast explains that chat
            // requires finishing the interaction first.
            holder.btnSayHi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.getIfqa() > 0) {
                        sayHi(item);
                    } else {
                        MyToast.showText(activity, "避免太尴尬，完成互动后才可私聊并交换联系方式哦~", Toast.LENGTH_LONG).show();
                    }
                }
            });
            return convertView;
        }

        /**
         * Caches the row's child views so getView skips repeated findViewById calls.
         */
        private class ViewHolder {
            ImageView ivLeft;
            ImageView ivRight;
            TextView tvLeftLabel;
            TextView tvLeft;
            RelativeLayout llDoSomething;
            TextView tvContent;
            TextView tvRightLabel;
            TextView tvRight;
            Button btnPay;
            Button btnHasFeel;
            Button btnNoFeel;
            Button btnHongdong;
            Button btnDaida;
            Button btnSayHi;
        }
    }

    /**
     * Fetches share details for the match and opens the share popup. After a share completes, it
     * sends an analytics event and reports the share to the server.
     */
    private void share(MyAdapter.ViewHolder holder, final MyMatchDomain item) {
        RetrofitManager.httpRequest(RetrofitManager.getService().getMatchShareInfo(UserInfoManager.getAccesstoken(), 1, String.valueOf(item.getMatch_id())), new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                MyToast.showText(activity, JsonHandler.getResposeMessage(e.getMessage()), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(String s) {
                MyLog.v("link", s);
                try {
                    JSONObject obj = new JSONObject(s);
                    // Any code other than 200 is treated as failure, and the server message is
                    // shown; data fields are read with optString, so a missing field becomes an
                    // empty string.
                    if (obj.getInt("code") != 200) {
                        MyToast.showText(activity, obj.getString("message"), Toast.LENGTH_SHORT).show();
                    } else {
                        String title = obj.getJSONObject("data").optString("title");
                        String desc = obj.getJSONObject("data").optString("desc");
                        String imgUrl = obj.getJSONObject("data").optString("imgUrl");
                        String link = obj.getJSONObject("data").optString("link");
                        // Each share builds its own manager, configured only from this reply.
                        SocialShareManager socialManager = new SocialShareManager(activity);
                        socialManager.setTitle(title);
                        socialManager.setImageUrl(imgUrl);
                        socialManager.setContent(desc);
                        socialManager.setTargetUrl(link);
                        socialManager.setSnsPostListener(new UMShareListener() {
                            @Override
                            public void onResult(SHARE_MEDIA share_media) {

                                Map<String, String> map = new HashMap<>();// 推广统计
                                map.put("share_media", share_media.toString());
                                map.put("target", "myMatch");
                                // Uses "0" as the uid when no user info is stored.
                                map.put("uid", UserInfoManager.getUserInfo(activity) == null ? "0" : "" + UserInfoManager.getUserInfo(activity).getUid());
                                MobclickAgent.onEventValue(activity, "1", map, 1);

                                String time = Tools.getHttpTime();// 服务端分享次数统计
                                // The signature hashes the token, "0", the match id, "0", the time
                                // and the salt in the same order as the afterShare arguments, so
                                // any change to those arguments must change this string too.
                                String signature = MD5.GetMD5Code(UserInfoManager.getAccesstoken() + "0" + item.getMatch_id() + "0" + time + "YOUR_SIGN_SALT");
                                RetrofitManager.httpRequest(RetrofitManager.getService().afterShare(UserInfoManager.getAccesstoken(), "0", String.valueOf(item.getMatch_id()), 0, time, signature), new Subscriber<String>() {
                                    @Override
                                    public void onCompleted() {

                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        MyToast.showText(activity, JsonHandler.getResposeMessage(e.getMessage()), Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onNext(String s) {
                                        MyLog.v("json", s);
                                        try {
                                            JSONObject obj = new JSONObject(s);
                                            // Only a non-200 code is shown to the user; a JSON
                                            // parse failure is just printed.
                                            if (obj.getInt("code") != 200) {
                                                MyToast.showText(activity, obj.getString("message"), Toast.LENGTH_SHORT).show();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                MyToast.showText(activity, JsonHandler.getResposeMessage(throwable.getMessage()), Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onCancel(SHARE_MEDIA share_media) {

                            }
                        });
                        socialManager.showPopwindow();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The chat screen receives the partner's chat name as userId, along with their name, avatar,
     * uid and gender, plus a SayHi flag.
     */
    private void sayHi(MyMatchDomain item) {// 打开与对方的私聊
        Intent intent = new Intent(activity, ChatActivity.class);
        intent.putExtra("userId", item.getT_chat_name());
        intent.putExtra("receive_username", item.getT_username());
        intent.putExtra("receive_avatar", item.getT_avatar());
        intent.putExtra("receive_uid", item.getT_uid());
        intent.putExtra("receive_gender", item.getT_gender());
        intent.putExtra("SayHi", true);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case REQUEST_REWARD:
                case REQUEST_EVALUATION:
                    changeData(data.getIntExtra("id", 0));
                    break;
            }
        }
    }

    /**
     * f_gender 0 opens DaShangActivity without waiting for a result. Any other value opens
     * AskRewardActivity for a result, so that onActivityResult can update the row.
     */
    private void reward(MyMatchDomain item) {
        if (item.getF_gender() == 0) {
            startActivity(new Intent(activity, DaShangActivity.class).putExtra("touId", item.getT_uid()).putExtra("pUrl", item.getT_avatar()).putExtra("name", item.getT_username()));
        } else {
            startActivityForResult(new Intent(activity, AskRewardActivity.class).putExtra("matchId", item.getMatch_id()).putExtra("touId", item.getT_uid()), REQUEST_REWARD);
        }
    }

    /**
     * Has-feel is sent as 1 and no-feel as 2, both in the request and in the signature. The
     * signature concatenates the token, match id, that code, the time and the salt, so the two
     * must stay in step.
     */
    private void sumbitFeel(final MyMatchDomain item, final boolean hasFeel) {// 提交feel状态
        String time = Tools.getHttpTime();
        String signature = MD5.GetMD5Code(UserInfoManager.getAccesstoken() + item.getMatch_id() + (hasFeel ? 1 : 2) + time + "YOUR_SIGN_SALT");
        RetrofitManager.httpRequest(activity, RetrofitManager.getService().setMatchStatus(UserInfoManager.getAccesstoken(), item.getMatch_id(), !hasFeel ? 2 : 1, time, signature), new TypeToken<List<MyMatchDomain>>() {}, new Subscriber<List<MyMatchDomain>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                // Codes 101 and 102 open a dialog that leads to the topic screen; every other
                // error only shows a toast.
                if (101 == JsonHandler.getResponseCode(e.getMessage()) || 102 == JsonHandler.getResponseCode(e.getMessage())) {
                    showInterestDialog(JsonHandler.getResposeMessage(e.getMessage()));
                } else {
                    MyToast.showText(activity, JsonHandler.getResposeMessage(e.getMessage()), Toast.LENGTH_SHORT).show();
                }
            }

            // First asks the parent fragment, which must be a WangWangPeifragment, to reload its
            // config. Then the first match in the reply replaces the row with the same match id;
            // an empty or null reply stops after the config call.
            @Override
            public void onNext(List<MyMatchDomain> domain) {
                ((WangWangPeifragment) getParentFragment()).getConfig();
                if (domain == null || domain.size() == 0) {
                    return;
                }
                MyMatchDomain d = domain.get(0);
                int y = -1;
                // Linear search by match id. If the reply's match id is 42 and list index 3 holds
                // id 42, y becomes 3; if no row matches, nothing changes.
                for (int i = 0; i < list.size(); i++) {
                    MyMatchDomain match = list.get(i);
                    if (d.getMatch_id() == match.getMatch_id()) {
                        y = i;
                        break;
                    }
                }
                if (y >= 0) {
                    // Removing and inserting at the same index keeps the row's position while
                    // swapping in the server's version.
                    list.remove(y);
                    list.add(y, d);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Holds the most recently shown dialog so its button handler can dismiss it.
     */
    Dialog InterestDialog;

    /**
     * Builds a new dialog on every call; its single button dismisses it and opens TopicActivity
     * with the current user's uid.
     */
    void showInterestDialog(String message) {
        InterestDialog = DialogManager.createMessageDialog(activity, null, message, "好哒，马上去", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InterestDialog.dismiss();
                startActivity(new Intent(activity, TopicActivity.class).putExtra("uid", UserInfoManager.getUserInfo(activity).getUid()));
            }
        });
        InterestDialog.show();
    }


    /**
     * Finds the row with the given match id, sets f_comment to 1 on that object and redraws. The
     * same object is removed and reinserted at its own index, so the net change is the flag plus a
     * refresh.
     */
    private void changeData(int id) {
        MyMatchDomain d = null;
        int y = -1;
        for (int i = 0; i < list.size(); i++) {
            d = list.get(i);
            if (d.getMatch_id() == id) {
                y = i;
                MyLog.v("change", d.getMatch_id() + "");
                d.setF_comment(1);
                break;
            }
        }
        if (y >= 0) {
            list.remove(y);
            list.add(y, d);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only the empty view's button is handled. Signed-out users go to login; users whose if_show
     * is not 1 get the ranking dialog; everyone else goes to MainActivity with page 0 and tab 0.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_nodata:
                if (!UserInfoManager.isLogin()) {
                    startActivity(new Intent(activity, LoginActivity.class));
                } else {
                    if (UserInfoManager.getUserInfo(activity).getIf_show() != 1) {
                        // Built on first use and reused afterwards. Both buttons dismiss it, and
                        // the confirm button first opens RankingActivity.
                        if (rankDialog == null) {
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
                        }
                        rankDialog.show();
                    } else {
                        startActivity(new Intent(activity, MainActivity.class).putExtra("page", 0).putExtra("tab", 0));
                    }
                }
                break;
        }
    }

    /**
     * The login overlay currently inside main, or null. noLogin replaces it on every call, and
     * onResume hides it once the user is signed in.
     */
    View noLogin;
    private Dialog rankDialog;
}
