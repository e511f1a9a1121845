/*
 * Shows one tab of paged question-and-answer matches (common, hot or new, picked by the argument)
 * in a pull-to-refresh list under a collapsible top panel. `getData` fetches one page of ten
 * items: page 1 replaces the shared `datas` list and later pages append to it, and the adapter
 * reads that same list. Loading starts from `onResume`, or from pull gestures and the
 * network-error retry button. A logged-out user gets a login overlay instead of a request. Other
 * screens update single rows through `refreshAdapter`, `refreshZan` and `refreshPay`, which locate
 * the row by `indexOf` and redraw the list.
 */
package com.garravex.wangwangpei.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garravex.wangwangpei.PeiApplication;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.activities.LoginActivity;
import com.garravex.wangwangpei.adapter.MatchAskChildAdapter;
import com.garravex.wangwangpei.base.BaseFragment;
import com.garravex.wangwangpei.domain.MatchQuestion;
import com.garravex.wangwangpei.manager.RetrofitManager;
import com.garravex.wangwangpei.manager.UserDetailChoose;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.util.JsonHandler;
import com.garravex.wangwangpei.util.MyToast;
import com.garravex.wangwangpei.widget.DragTopLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

public class MatchAskChildFragment extends BaseFragment {
    /**
     * Bundle key under which `newInstance` stores the list type and `onCreate` reads it back.
     */
    public static final String ARG_PARAM1 = "item";
    /**
     * List types; the chosen value is sent to the server as a string and passed to the adapter.
     */
    public static final int COMM = 0;
    public static final int HOT = 1;
    public static final int NEW = 2;

    /**
     * Stays COMM when the fragment has no arguments.
     */
    private int mParam1 = COMM;

    @Bind(R.id.lv_match_ask_child)
    PullToRefreshListView listView;
    /**
     * Login overlay, inflated on the first call to `noLogin` and reused afterwards.
     */
    View noLogin;

    /**
     * One-based page number sent with each request; page 1 means replace, higher pages append.
     */
    private int page = 1;
    public MatchAskChildAdapter adapter;
    /**
     * The adapter reads this same list, so every change here is followed by
     * `notifyDataSetChanged`.
     */
    public List<MatchQuestion> datas = new ArrayList<>();
    @Bind(R.id.draglayout_match_ask_list)
    DragTopLayout dragTopLayout;
    boolean isDown;
    float mLastMotionY;
    /**
     * Set after the first non-null response; `onResume` fetches only while it is false, and it is
     * reset on logout so the list reloads after the next login.
     */
    private boolean isGetData;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @return A new instance of fragment MatchAskChildFragment.
     */
    public static MatchAskChildFragment newInstance(int param1) {
        // The type goes through the arguments bundle, which Android restores when it recreates the
        // fragment.
        MatchAskChildFragment fragment = new MatchAskChildFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    public MatchAskChildFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getInt(ARG_PARAM1);
            // Gives each tab instance its own TAG, for example a "_1" suffix for HOT.
            TAG += "_" + mParam1;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        isNeedTitle = false;
        View view = inflater.inflate(R.layout.fragment_match_ask_child, container, false);
        ButterKnife.bind(this, view);
        addTitle(view);
        loading();
        initView();
        // Returns the base class's `title` view, which `addTitle` set up from the inflated layout.
        return title;
    }

    public void initView() {
        dragTopLayout.setOverDrag(false);
        dragTopLayout.openTopView(true);
        // Maps COMM to 0, HOT to 1 and anything else to 2.
        adapter = new MatchAskChildAdapter(activity, datas, mParam1 == COMM ? 0 : mParam1 == HOT ? 1 : 2, listView);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to page 1 makes `onNext` clear the list, and playback is stopped
                // because the rows are about to be replaced.
                page = 1;
                getData();
                pageOnPause();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is advanced before the request; `onError` steps it back, so if page 3
                // fails the next pull-up asks for page 3 again.
                page++;
                getData();
            }
        });

        // The panel is opened and closed by the scroll listener below.
        dragTopLayout.setTouchMode(false);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Expands the panel only when the top row is visible and collapses it as soon as
                // the list scrolls away; the state checks keep the animation from restarting on
                // every scroll event.
                if (firstVisibleItem == 0) {
                    if (dragTopLayout.getState() == DragTopLayout.PanelState.COLLAPSED) {
                        dragTopLayout.openTopView(true);
                    }
                } else {
                    if (dragTopLayout.getState() == DragTopLayout.PanelState.EXPANDED) {
                        dragTopLayout.closeTopView(true);
                    }
                }
                dragTopLayout.updatePanelState();
            }
        });
    }

    public void getData() {
        // Without a login no request is sent and the overlay is shown.
        if (!UserInfoManager.isLogin()) {
            noLogin();
        } else
            RetrofitManager.httpRequest(this, RetrofitManager.getService().getQaList(UserInfoManager.getAccesstoken(), "" + mParam1, "10", "" + page), new TypeToken<List<MatchQuestion>>() {

            }, new Subscriber<List<MatchQuestion>>() {
                @Override
                public void onCompleted() {
                    // Both completion and error end the pull indicator, so the list is never left
                    // stuck in the refreshing state.
                    listView.onRefreshComplete();
                }

                @Override
                public void onError(Throwable e) {
                    listView.onRefreshComplete();
                    // Page 1 is never decremented, so a failed refresh still leaves the next
                    // pull-up asking for page 2.
                    if (page > 1) {
                        page--;
                    }
                }

                @Override
                public void onNext(List<MatchQuestion> list) {
                    // A null result leaves the list and `isGetData` unchanged, so `onResume` will
                    // try again.
                    if (null != list) {
                        if (page == 1) {
                            datas.clear();
                        }
                        datas.addAll(list);
                        adapter.notifyDataSetChanged();
                        isGetData = true;
                    }
                }
            }, false, page);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // When logged in, hides any overlay left from a logout and loads page 1 only if nothing
        // has loaded yet. When logged out, it clears the loaded flag, opens the panel and shows
        // the overlay.
        if (UserInfoManager.isLogin()) {
            if (noLogin != null) {
                noLogin.setVisibility(View.GONE);
            }
            if (!isGetData) {
                page = 1;
                getData();
            }
        } else {
            isGetData = false;
            dragTopLayout.openTopView(true);
            noLogin();
        }

    }

    /**
     * Stops adapter voice playback; it runs on pull-down refresh and whenever the fragment is
     * hidden.
     */
    public void pageOnPause() {
        if (adapter != null) {
            adapter.stopVoice();
        }
    }

    @Override
    public void nodata() {
        super.nodata();
        // Pushes the empty-state image down by 70 dp converted to pixels (140 px at density 2.0).
        // It then shows the button that opens `UserDetailChoose` for the current user's uid.
        main.findViewById(R.id.img_nodata)
                .setPadding(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, getResources().getDisplayMetrics()), 0, 0);
        TextView tv_nodata = (TextView) main.findViewById(R.id.tv_nodata);
        Button button = (Button) main.findViewById(R.id.btn_nodata);
        button.setVisibility(View.VISIBLE);
        tv_nodata.setText("可能是个人资料太少，才没有推荐内容");
        button.setText("马上完善");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserDetailChoose.choose(activity, UserInfoManager.getUserInfo(activity).getUid());

            }
        });
    }

    @Override
    public void netError() {
        super.netError();
        // The retry button reloads from page 1.
        TextView tv_btn = (TextView) vNetworkError.findViewById(R.id.tv_neterror_button);
        tv_btn.setVisibility(View.VISIBLE);
        tv_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page = 1;
                getData();
            }
        });
    }

    /**
     * Hides each base-class state view that exists, builds the overlay once, and then shows it on
     * top of the page.
     */
    private void noLogin() {
        if (vContent != null)
            vContent.setVisibility(View.GONE);
        if (vNetworkError != null)
            vNetworkError.setVisibility(View.GONE);
        if (vLoading != null)
            vLoading.setVisibility(View.GONE);
        if (vNodata != null)
            vNodata.setVisibility(View.GONE);
        if (noLogin == null) {
            noLogin = LayoutInflater.from(activity).inflate(R.layout.layout_nologin, null);
            // Both -1 values are MATCH_PARENT, so the overlay covers all of `main`.
            main.addView(noLogin, -1, -1);
            noLogin.findViewById(R.id.btn_nologin).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(activity, LoginActivity.class));
                }
            });

            ((TextView) noLogin.findViewById(R.id.tv_nologin)).setText("请先登录才能推荐符合您口味的问答哦");
            ((Button) noLogin.findViewById(R.id.btn_nologin)).setText("马上登录");
        }
        noLogin.setVisibility(View.VISIBLE);
        noLogin.bringToFront();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields through the view binder.
        ButterKnife.unbind(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Only the hide transition is handled: playback stops when the tab is hidden.
        if (hidden) {
            pageOnPause();
        }
    }

    /**
     * Finds the row by `indexOf` and requests the listen data for `order_sn`. On a 200 response
     * that carries a data object, it copies both avatars and the voice signature and length into
     * the question side (`isLeft`) or the answer side, and sets that side's listen flag to "0". It
     * then redraws the list, broadcasts the updated item with the list type, and starts playback.
     * Rows not in the list are ignored.
     */
    public void refreshAdapter(final MatchQuestion matchQuestion, final boolean isLeft, long order_sn) {
        final int index = datas.indexOf(matchQuestion);
        if (index != -1) {
            RetrofitManager.httpRequest(RetrofitManager.getService().getListenAsk(UserInfoManager.getAccesstoken(), order_sn + ""), new Subscriber<String>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    // The toast text is taken from the exception's message.
                    MyToast.showText(PeiApplication.getInstance(), JsonHandler.getResposeMessage(e.getMessage()), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onNext(String s) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        // A non-200 code shows the server's message, and a missing data object
                        // shows a generic failure toast; in both cases the row is left unchanged.
                        if (jsonObject.getInt("code") != 200) {
                            MyToast.showText(activity, JsonHandler.getResposeMessage(s), Toast.LENGTH_SHORT).show();
                        } else {
                            JSONObject data = jsonObject.optJSONObject("data");
                            if (data == null) {
                                MyToast.showText(activity, "操作失败", Toast.LENGTH_SHORT).show();
                            } else {
                                String voice_signature = data.optString("voice_signature");
                                String voice_second = data.optString("voice_second");
                                String from_avatar = data.optString("avatar");
                                String to_avatar = data.optString("toavatar");
                                matchQuestion.avatar = from_avatar;
                                matchQuestion.toavatar = to_avatar;
                                if (isLeft) {
                                    matchQuestion.is_q_Listen = "0";
                                    matchQuestion.qvoice_signature = voice_signature;
                                    matchQuestion.qvoice_second = voice_second;
                                } else {
                                    matchQuestion.is_a_Listen = "0";
                                    matchQuestion.avoice_signature = voice_signature;
                                    matchQuestion.avoice_second = voice_second;
                                }
                                // The item was already changed in place, so `set` writes back the
                                // same object and the redraw shows the new fields.
                                datas.set(index, matchQuestion);
                                adapter.notifyDataSetChanged();
                                // Other screens receive the updated item and the list type through
                                // this broadcast.
                                activity.sendBroadcast(new Intent("UPDATA_MATCH_CHILD_PAY").putExtra("MATCH_QUESTION", matchQuestion).putExtra("WAY", mParam1));
                                playVoice(matchQuestion, index, isLeft);
                            }
                        }
                    } catch (JSONException e) {
                        // A malformed response is only logged, and nothing is shown to the user.
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private void playVoice(MatchQuestion matchQuestion, int index, boolean isLeft) {
        // Works only for a row that is on screen. The list position is the data index plus the
        // header views, and the child index is relative to the first visible position.
        int position = index + listView.getRefreshableView().getHeaderViewsCount();
        // Rows that are off screen are skipped and nothing plays. For example, data index 4 with
        // one header gives position 5; if position 3 is the first visible, the row is child 2.
        if (position >= listView.getRefreshableView().getFirstVisiblePosition() && position <= listView.getRefreshableView().getLastVisiblePosition()) {
            int firstPositon = listView.getRefreshableView().getFirstVisiblePosition();
            View view = listView.getRefreshableView().getChildAt(position - firstPositon);
            // Hides the speaking label and the marker view on the chosen side before playback
            // starts.
            view.findViewById(isLeft ? R.id.tv_item_match_ask_child_me_talk : R.id.tv_item_match_ask_child_ta_talk).setVisibility(View.GONE);
            ImageView ivVoice;
            if (isLeft) {
                ivVoice = (ImageView) view.findViewById(R.id.iv_item_match_ask_child_me_talk_voice);
            } else {
                ivVoice = (ImageView) view.findViewById(R.id.iv_item_match_ask_child_ta_talk_voice);
            }
            TextView tvTime;
            if (isLeft) {
                tvTime = (TextView) view.findViewById(R.id.tv_item_match_ask_child_me_talk_time);
            } else {
                tvTime = (TextView) view.findViewById(R.id.tv_item_match_ask_child_ta_talk_time);
            }
            View tip = view.findViewById(isLeft ? R.id.view_item_match_ask_child_me : R.id.view_item_match_ask_child_ta);
            tip.setVisibility(View.GONE);
            // Passes the side's time label, voice icon, signature and length to the adapter, which
            // starts the voice.
            adapter.initVoice(tvTime, ivVoice, index, isLeft ? matchQuestion.qvoice_signature : matchQuestion.avoice_signature, isLeft ? matchQuestion.qvoice_second : matchQuestion.avoice_second, isLeft);
        }
    }

    /**
     * Marks the row as liked and adds one to the like count of the passed item, so "12" is stored
     * as "13" on the list entry.
     */
    public void refreshZan(MatchQuestion matchQuestion) {
        int index = datas.indexOf(matchQuestion);
        if (index != -1) {
            datas.get(index).is_have_like = "1";
            datas.get(index).like_num = (Integer.valueOf(matchQuestion.like_num) + 1) + "";
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Clears both play flags so the row no longer shows playback. The adapter is null-checked
     * because this can be called before `initView` has created it.
     */
    public void refreshPay(MatchQuestion item) {
        int index = datas.indexOf(item);
        if (index != -1) {
            item.isRightPlayVoice = false;
            item.isLeftPlayVoice = false;
            datas.set(index, item);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
