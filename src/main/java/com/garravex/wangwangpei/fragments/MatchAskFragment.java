/*
 * Shows one of three question lists, indexes 0, 1 and 2, in a frame below a row of radio buttons,
 * and keeps the lists in step through broadcasts. Button clicks go through onClick to select,
 * which hides every child list already created and then adds the chosen one on first use or shows
 * it again. The three child fields are shared by select, pageOnPause and the receiver; each stays
 * null until its tab is first chosen, so every forward checks for null. The receiver is registered
 * in onCreateView and must be unregistered in onDestroyView, and initView needs the views bound
 * first.
 */
package com.garravex.wangwangpei.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.base.BaseFragment;
import com.garravex.wangwangpei.domain.MatchQuestion;

import java.util.List;

/**
 * 比赛提问
 */
public class MatchAskFragment extends BaseFragment {

    @Bind(R.id.rb_match_ask_comm)
    RadioButton rbMatchAskComm;

    @Bind(R.id.rb_match_ask_hot)
    RadioButton rbMatchAskHot;

    @Bind(R.id.rb_match_ask_new)
    RadioButton rbMatchAskNew;

    @Bind(R.id.rg_match_ask)
    RadioGroup rgMatchAsk;

    @Bind(R.id.layout_match_ask_content)
    FrameLayout layoutMatchAskContent;
    /**
     * Action names the receiver listens for; the RECEIVER action reaches the final else branch in
     * onReceive, since the other three are matched first.
     */
    public static final String UPDATA_MATCH_CHILD_ZAN = "UPDATA_MATCH_CHILD_ZAN";
    public static final String UPDATA_MATCH_CHILD_RECEIVER = "UPDATA_MATCH_CHILD_RECEIVER";
    public static final String UPDATA_MATCH_CHILD_PAY = "UPDATA_MATCH_CHILD_PAY";
    public static final String UPDATA_MATCH_CHILD_FOLLOW = "UPDATA_MATCH_CHILD_FOLLOW";

    /**
     * Extra keys read by the receiver: ORDER_SN as a long and MATCH_QUESTION as a serialized
     * MatchQuestion; a separate "WAY" extra, not a constant here, carries the list index 0 to 2.
     */
    public static final String ORDER_SN = "ORDER_SN";
    public static final String MATCH_QUESTION = "MATCH_QUESTION";

    /**
     * When absent, the boolean extras IS_LEFT and FOLLOW default to false and the int UID defaults
     * to -1, and -1 makes the follow update skip.
     */
    public static final String IS_LEFT = "IS_LEFT";
    public static final String FOLLOW = "FOLLOW";
    public static final String UID = "UID";

    /**
     * Child lists built with newInstance(0), (1) and (2); each is null until first selected and is
     * then kept, so switching tabs reuses the same instances.
     */
    MatchAskChildFragment commFragment;
    MatchAskChildFragment hotFragment;
    MatchAskChildFragment newFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_match_ask,
                container, false);
        // Binding must run before initView, which sets listeners on the bound buttons; the filter
        // then takes all four actions.
        ButterKnife.bind(this, view);
        initView();
        IntentFilter intentFilter = new IntentFilter(UPDATA_MATCH_CHILD_RECEIVER);
        intentFilter.addAction(UPDATA_MATCH_CHILD_ZAN);
        intentFilter.addAction(UPDATA_MATCH_CHILD_PAY);
        intentFilter.addAction(UPDATA_MATCH_CHILD_FOLLOW);
        activity.registerReceiver(refreshBroadReceiver, intentFilter);
        return view;
    }

    private void initView() {
        // Starts on index 0, so the first list is added before any click.
        select(0);
        rbMatchAskComm.setOnClickListener(this);
        rbMatchAskHot.setOnClickListener(this);
        rbMatchAskNew.setOnClickListener(this);
        // Clicks on the group itself match no case in onClick and change nothing.
        rgMatchAsk.setOnClickListener(this);
    }

    //选中第几条
    private void select(int i) {
        // All hides and the add or show go into one transaction, so only the chosen list is
        // visible after commit; an index outside 0 to 2 would only hide. Example: on the first
        // click of index 1 while index 0 is shown, the transaction hides commFragment and adds
        // hotFragment.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        hidtFragment(ft);
        switch (i) {
            case 0:
                if (commFragment == null) {
                    commFragment = MatchAskChildFragment.newInstance(0);
                    ft.add(R.id.layout_match_ask_content,
                            commFragment);
                } else {
                    ft.show(commFragment);
                }
                break;
            case 1:
                if (hotFragment == null) {
                    hotFragment = MatchAskChildFragment.newInstance(1);
                    ft.add(R.id.layout_match_ask_content,
                            hotFragment);
                } else {
                    ft.show(hotFragment);
                }
                break;
            case 2:
                if (newFragment == null) {
                    newFragment = MatchAskChildFragment.newInstance(2);
                    ft.add(R.id.layout_match_ask_content,
                            newFragment);
                } else {
                    ft.show(newFragment);
                }
                break;
        }
        ft.commit();
    }

    //隐藏已添加的子页面
    private void hidtFragment(FragmentTransaction ft) {
        // Hides only lists already created; the order does not matter since all are hidden in the
        // same transaction.
        if (newFragment != null) {
            ft.hide(newFragment);
        }
        if (hotFragment != null) {
            ft.hide(hotFragment);
        }
        if (commFragment != null) {
            ft.hide(commFragment);
        }
    }

    @Override
    public void onClick(View v) {
        // Maps each radio button id to its list index.
        switch (v.getId()) {
            case R.id.rb_match_ask_comm:
                select(0);
                break;
            case R.id.rb_match_ask_hot:
                select(1);
                break;
            case R.id.rb_match_ask_new:
                select(2);
                break;
        }
    }

    /**
     * Passes the pause on to every child list created so far, skipping those never selected.
     */
    public void pageOnPause() {

        if (newFragment != null) {
            newFragment.pageOnPause();
        }
        if (hotFragment != null) {
            hotFragment.pageOnPause();
        }
        if (commFragment != null) {
            commFragment.pageOnPause();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        // Pairs with the registerReceiver call in onCreateView; without it the receiver would stay
        // registered with the activity after the view is gone.
        activity.unregisterReceiver(refreshBroadReceiver);
    }

    public BroadcastReceiver refreshBroadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A like change applies to the same question in all three lists, so every created
            // child refreshes it.
            if (UPDATA_MATCH_CHILD_ZAN.equals(intent.getAction())) {
                MatchQuestion matchQuestion = (MatchQuestion) intent
                        .getSerializableExtra(MATCH_QUESTION);
                if (commFragment != null) {
                    commFragment.refreshZan(matchQuestion);
                }
                if (hotFragment != null) {
                    hotFragment.refreshZan(matchQuestion);
                }
                if (newFragment != null) {
                    newFragment.refreshZan(matchQuestion);
                }
            } else if (UPDATA_MATCH_CHILD_PAY.equals(intent.getAction())) {
                // WAY names the list the payment came from, and that list is skipped while the
                // other two refresh. Example: WAY 1 refreshes commFragment and newFragment only.
                // Any other value, including the default -1, refreshes none.
                int way = intent.getIntExtra("WAY", -1);
                MatchQuestion matchQuestion = (MatchQuestion) intent
                        .getSerializableExtra(MATCH_QUESTION);
                if (way == 0) {
                    if (hotFragment != null) {
                        hotFragment.refreshPay(matchQuestion);
                    }
                    if (newFragment != null) {
                        newFragment.refreshPay(matchQuestion);
                    }
                } else if (way == 1) {
                    if (commFragment != null) {
                        commFragment.refreshPay(matchQuestion);
                    }
                    if (newFragment != null) {
                        newFragment.refreshPay(matchQuestion);
                    }
                } else if (way == 2) {
                    if (hotFragment != null) {
                        hotFragment.refreshPay(matchQuestion);
                    }
                    if (commFragment != null) {
                        commFragment.refreshPay(matchQuestion);
                    }
                }
            } else if (UPDATA_MATCH_CHILD_FOLLOW.equals(intent.getAction())) {
                boolean follow = intent.getBooleanExtra(FOLLOW, false);
                int uid = intent.getIntExtra(UID, -1);
                intent.getIntExtra("WAY", -1);
                // A missing UID yields -1 and nothing changes. Otherwise each created list whose
                // adapter exists has its data updated in place and is then told to redraw.
                if (uid != -1) {
                    if (commFragment != null && commFragment.adapter != null) {
                        updateFollowDatas(commFragment.datas, uid, follow);
                        commFragment.adapter.notifyDataSetChanged();
                    }
                    if (hotFragment != null && hotFragment.adapter != null) {
                        updateFollowDatas(hotFragment.datas, uid, follow);
                        hotFragment.adapter.notifyDataSetChanged();
                    }
                    if (newFragment != null && newFragment.adapter != null) {
                        updateFollowDatas(newFragment.datas, uid, follow);
                        newFragment.adapter.notifyDataSetChanged();
                    }
                }
            } else {
                // Only the RECEIVER action gets here. Unlike the pay case, only the list named by
                // WAY refreshes: WAY 2 with newFragment created calls newFragment.refreshAdapter
                // with the question, the side flag and the order number, which defaults to -1.
                int way = intent.getIntExtra("WAY", -1);
                boolean is_left = intent.getBooleanExtra(IS_LEFT, false);
                MatchQuestion matchQuestion = (MatchQuestion) intent
                        .getSerializableExtra(MATCH_QUESTION);
                long order_sn = intent.getLongExtra(ORDER_SN, -1);
                if (way == 0 && commFragment != null) {
                    commFragment.refreshAdapter(matchQuestion, is_left, order_sn);
                } else if (way == 1 && hotFragment != null) {
                    hotFragment.refreshAdapter(matchQuestion, is_left, order_sn);
                } else if (way == 2 && newFragment != null) {
                    newFragment.refreshAdapter(matchQuestion, is_left, order_sn);
                }
            }
        }
    };

    /**
     * Edits items in place rather than building a new list, so the adapter only needs
     * notifyDataSetChanged afterwards. One item can match on both checks: with uid 7, an item
     * whose uid and touid are both 7 gets q_follow and a_follow set.
     */
    private void updateFollowDatas(List<MatchQuestion> datas, int uid,
                                   boolean follow) {
        int len = datas.size();
        for (int i = 0; i < len; i++) {
            MatchQuestion item = datas.get(i);
            if (item.uid == uid) {
                item.q_follow = follow;
            }
            if (item.touid == uid) {
                item.a_follow = follow;
            }
        }
    }
}
