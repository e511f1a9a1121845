/*
 * Shows a matches screen with four tabs in the title bar, each backed by a lazily created child
 * WodePeiFragment that gets a different "iffeel" argument, plus a sliding indicator view under the
 * selected tab. setTab is the single switching point: it moves the indicator using measured widths
 * and shows or adds the child fragment. getConfig fills the badge counts and then re-runs setTab,
 * since a visible badge changes the indicator's position. onResume refreshes matchCount, which
 * onFilter reads to decide between a toast, the matching screen or a face-verification dialog. A
 * popup menu hangs off the right title button and is hidden by every other click routed through
 * onClick.
 */
package com.garravex.wangwangpei.fragments;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.activities.LoginActivity;
import com.garravex.wangwangpei.activities.MainActivity;
import com.garravex.wangwangpei.activities.RankingActivity;
import com.garravex.wangwangpei.activities.WpMatchingActivity;
import com.garravex.wangwangpei.base.BaseFragment;
import com.garravex.wangwangpei.domain.Config;
import com.garravex.wangwangpei.manager.DialogManager;
import com.garravex.wangwangpei.manager.RetrofitManager;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.util.AppUtil;
import com.garravex.wangwangpei.util.MyToast;
import com.garravex.wangwangpei.widget.ColorTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

public class WangWangPeifragment extends BaseFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";


    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    private FrameLayout vpWangwangquan;
    private PopupWindow popWindow;
    /**
     * Badge views for the unhandled, interaction and response tabs; their visibility feeds the
     * indicator maths in setTab.
     */
    TextView tvWeiCount, tvHuiyingCount, tvHudongCount;
    /**
     * texts, Layouts and counts are parallel lists indexed by tab number (0 all, 1 unhandled, 2
     * interaction, 3 response), filled in that order in onCreateView.
     */
    List<ColorTextView> texts = new ArrayList<>();
    List<ViewGroup> Layouts = new ArrayList<>();
    /**
     * Index 0 holds null because the "all" tab has no badge, which setTab checks before reading a
     * width.
     */
    List<TextView> counts = new ArrayList<>();
    LinearLayout layoutWei, layoutHuiying, layoutHudong, layoutQuanbu;
    /**
     * Both are 20dp in pixels: vItemPadding widens the indicator beyond the tab text, and
     * vItemPaddingLeft is the starting x offset.
     */
    int vItemPadding, vItemPaddingLeft;
    View vItem;
    ColorTextView tvQuanbu, tvWei, tvHuiying, tvHudong;
    /**
     * Last selected tab, kept so getConfig can re-run setTab for the same tab after badges change.
     */
    int currenttab;
    ImageView llFilter;

    /**
     * One slot per tab; a slot stays null until that tab is first opened, and is then reused by
     * show/hide instead of being recreated.
     */
    private Fragment[] fragments = new Fragment[4];

    public WangWangPeifragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment WangWangPeifragment.
     */
    public static WangWangPeifragment newInstance(String param1, String param2) {
        WangWangPeifragment fragment = new WangWangPeifragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getMatchCount();
    }

    public void getConfig() {
        // Sends the access token together with the device MAC, IMEI and model; failures are
        // ignored, leaving the badges unchanged.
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
                if (config != null) {
                    ((MainActivity) (getActivity())).getConfig(config);
                    if (config.getMatch_not_operate_num() > 0) {
                        tvWeiCount.setVisibility(View.VISIBLE);
                        tvWeiCount.setText(config.getMatch_not_operate_num() + "");
                    } else {
                        tvWeiCount.setVisibility(View.GONE);
                    }
                    // qa_num is a string and is parsed here, unlike the unhandled count, which is
                    // already numeric.
                    if (Integer.parseInt(config.getQa_num()) > 0) {
                        tvHudongCount.setVisibility(View.VISIBLE);
                        tvHudongCount.setText(config.getQa_num() + "");
                    } else {
                        tvHudongCount.setVisibility(View.GONE);
                    }
                    // Badge visibility affects the count width subtracted in setTab, so the
                    // indicator is re-laid out for the current tab; posting lets the badge change
                    // go through layout first.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            setTab(currenttab);
                        }
                    });
                }

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = LayoutInflater.from(activity).inflate(R.layout.f_wangwangpei, null);
        // From here on, lookups and the returned root use the base class's title view rather than
        // the inflated view.
        addTitle(view);
        title.findViewById(R.id.v_title_divider).setVisibility(View.GONE);
        vpWangwangquan = (FrameLayout) title.findViewById(R.id.vp_wangwangquan);

        llFilter = (ImageView) title.findViewById(R.id.llFilter);

        tvQuanbu = (ColorTextView) title.findViewById(R.id.tv_quanbu);
        tvWei = (ColorTextView) title.findViewById(R.id.tv_dai);
        tvHudong = (ColorTextView) title.findViewById(R.id.tv_hu);
        tvHuiying = (ColorTextView) title.findViewById(R.id.tv_huiying);

        tvWeiCount = (TextView) title.findViewById(R.id.tv_dai_count);
        tvHudongCount = (TextView) title.findViewById(R.id.tv_hu_count);
        tvHuiyingCount = (TextView) title.findViewById(R.id.tv_huiying_count);

        texts.add(tvQuanbu);
        texts.add(tvWei);
        texts.add(tvHudong);
        texts.add(tvHuiying);

        counts.add(null);
        counts.add(tvWeiCount);
        counts.add(tvHudongCount);
        counts.add(tvHuiyingCount);

        layoutWei = (LinearLayout) title.findViewById(R.id.layout_dai);
        layoutQuanbu = (LinearLayout) title.findViewById(R.id.layout_quanbu);
        layoutHudong = (LinearLayout) title.findViewById(R.id.layout_hu);
        layoutHuiying = (LinearLayout) title.findViewById(R.id.layout_huiying);

        Layouts.add(layoutQuanbu);
        Layouts.add(layoutWei);
        Layouts.add(layoutHudong);
        Layouts.add(layoutHuiying);

        vItemPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, this.getResources()
                .getDisplayMetrics());
        vItemPaddingLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, this.getResources()
                .getDisplayMetrics());

        vItem = title.findViewById(R.id.v_item);

        tvQuanbu.setDirection(1);

        // The fragment itself is the click listener for the filter icon, the title area, all four
        // tabs and the right button; onClick sorts them out.
        llFilter.setOnClickListener(this);
        title.setOnClickListener(this);
        tvQuanbu.setOnClickListener(this);
        tvWei.setOnClickListener(this);
        tvHudong.setOnClickListener(this);
        tvHuiying.setOnClickListener(this);

        setCenter("我的配对");
        setRightBtn(R.drawable.icon_title_wangwangpei);
        btnRight.setOnClickListener(this);

        // Deferred because setTab reads view widths, which are 0 until the views have been laid
        // out.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                setTab(0);
            }
        });
        return title;
    }

    /**
     * Selects a tab: highlights its text, sizes and positions the indicator, hides the visible
     * child fragments and shows or creates the chosen one. tab must be 0 to 3, or the list and
     * array lookups throw.
     */
    public void setTab(int tab) {

        currenttab = tab;
        for (ColorTextView view : texts) {
            view.setProgress(0);
        }
        // Progress 1 marks the selected text; every other tab was reset to 0 just above.
        texts.get(tab).setProgress(1);
        // The indicator is the selected text's width plus 20dp of padding.
        int with = texts.get(tab).getWidth() + vItemPadding;
        int maginLeft = vItemPaddingLeft;
        // Adds the widths of all tab layouts left of the selected one to the base offset.
        for (int i = 0; i < tab; i++) {
            maginLeft += Layouts.get(i).getWidth();
        }

        int countWidth = 0;
        if (counts.get(tab) != null && counts.get(tab).getVisibility() == View.VISIBLE) {
            countWidth = counts.get(tab).getWidth();
        }

        // Centres the indicator within the selected layout, leaving out the badge width. Example
        // with 20dp = 40px: tab 1 with all-layout 200, unhandled layout 220, text 100 and badge 30
        // gives 40 + 200 + (220 - 100 - 30 - 40) / 2 = 265 and an indicator width of 140.
        maginLeft += (Layouts.get(tab).getWidth() - texts.get(tab).getWidth()-countWidth- vItemPadding) / 2;

        vItem.setLayoutParams(new RelativeLayout.LayoutParams(with, RelativeLayout.LayoutParams.MATCH_PARENT));

        vItem.setTranslationX(maginLeft);

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Hides the other children in their own transactions before this transaction shows or adds
        // the selected one, so only one tab fragment stays visible.
        hideFragment();
        if (fragments[tab] == null) {
            Fragment f = new WodePeiFragment();
            Bundle b = new Bundle();
            // Tab-to-argument mapping: 0 passes null, 1 passes "0", 2 passes "3" and 3 passes "2";
            // the child fragment reads it under the key "iffeel".
            if (tab == 0)
                b.putString("iffeel", null);
            else if (tab == 1)
                b.putString("iffeel", "0");
            else if (tab == 2)
                b.putString("iffeel", "3");
            else if (tab == 3)
                b.putString("iffeel", "2");
            f.setArguments(b);
            fragments[tab] = f;
            transaction.add(R.id.vp_wangwangquan, f);
        } else {
            transaction.show(fragments[tab]);
        }

        try {
            // Allows the commit after the state is saved, which can happen because setTab runs
            // from posted runnables; any exception is only logged.
            transaction.commitAllowingStateLoss();
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Commits a separate hide transaction for each child fragment that is currently visible; the
     * null check covers a manager that has no fragments yet.
     */
    private void hideFragment() {
        if (getChildFragmentManager().getFragments() != null)
            for (Fragment f : getChildFragmentManager().getFragments()) {
                if (!f.isHidden()) {
                    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                    transaction.hide(f);
                    try {
                        transaction.commitAllowingStateLoss();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Jumps back to the "all" tab on the next main-thread pass.
     */
    public void peiSucess() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                setTab(0);
            }
        });
    }


    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the listener so the detached fragment keeps no reference to its host.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }


    /**
     * Logs an analytics event with the user id ("0" when no user info is stored), then sends a
     * guest to login. For a logged-in user it shows a toast when no matches are left, opens
     * matching when if_show is 1, or else asks them to verify their looks.
     */
    void onFilter() {

        Map<String, String> map = new HashMap<String, String>();
        map.put("target", "filter_pei");
        map.put("uid", UserInfoManager.getUserInfo(activity) == null ? "0" : UserInfoManager.getUserInfo(activity).getUid() + "");
        MobclickAgent.onEventValue(activity, "2", map, 1);
        if (!UserInfoManager.isLogin())
            startActivity(new Intent(activity, LoginActivity.class));
        else {

            // matchCount stays 0 until getMatchCount has returned a value, so before that a
            // logged-in user also gets the out-of-chances toast.
            if (matchCount == 0)
                MyToast.showText(activity, "今天的机会已用完了~", 0)
                        .show();
            else if (UserInfoManager.getUserInfo(activity).getIf_show() == 1) {
                startActivity(new Intent(activity, WpMatchingActivity.class));
            } else {
                // The dialog is built once and reused; both buttons dismiss it, and confirming
                // first opens the ranking screen.
                if (rankDialog == null)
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
            }
        }
    }


    @Override
    public void onClick(View v) {

        // The filter icon shrinks to 80% over 200ms, grows back over 200ms, and only when that
        // second animation ends does onFilter run.
        if (v.getId() == R.id.llFilter) {
            llFilter.animate().scaleX(0.8f).scaleY(0.8f).setDuration(200).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {

                    llFilter.animate().scaleX(1).scaleY(1).setDuration(200).setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            onFilter();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    }).start();

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            }).start();
        } else if (v == tvQuanbu)
            setTab(0);
        else if (v == tvWei)
            setTab(1);
        else if (v == tvHudong)
            setTab(2);
        else if (v == tvHuiying)
            setTab(3);
        // Runs after the branch above for every click, so only the right button opens the popup
        // and any other click, the title area included, closes it.
        if (v == btnRight) {
            showPopWindow();
        } else {
            hiddenPopWindow();
        }
    }

    private void showPopWindow() {
        // Sets the window alpha to 1 (no dimming) before the popup is shown, matching what the
        // dismiss listener restores.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 1f;
        activity.getWindow().setAttributes(lp);
        if (popWindow == null) {
            initPopWindow();
        }
        // Created on first use, then reused and anchored below the right title button.
        popWindow.showAsDropDown(btnRight, 0, 0);
    }

    //隐藏popWindow
    protected void hiddenPopWindow() {
        if (popWindow != null && popWindow.isShowing()) {
            popWindow.dismiss();
        }
    }

    private void initPopWindow() {
        View v = ((LayoutInflater) this.activity.getSystemService("layout_inflater")).inflate(R.layout.layout_pop_wangwangpei, null);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        this.popWindow = new PopupWindow(v, -1, -2);
        this.popWindow.setFocusable(true);
        this.popWindow.setTouchable(true);
        // A background drawable is set so that, with outside touch enabled, tapping outside the
        // popup dismisses it.
        this.popWindow.setBackgroundDrawable(new BitmapDrawable());
        this.popWindow.setOutsideTouchable(true);
        this.popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            // Restores full window opacity whenever the popup closes, however it was dismissed.
            public void onDismiss() {
                WindowManager.LayoutParams layoutParams = WangWangPeifragment.this.activity.getWindow().getAttributes();
                layoutParams.alpha = 1F;
                WangWangPeifragment.this.activity.getWindow().setAttributes(layoutParams);
            }
        });
    }

    /**
     * Matches left for today as reported by the server; 0 until the first response is received.
     */
    int matchCount;

    private Dialog rankDialog;

    /**
     * Skipped for guests, leaving matchCount unchanged. A response whose code is not 200 shows the
     * server's message; otherwise data.num is stored, defaulting to 0 when missing. Malformed JSON
     * is only logged.
     */
    private void getMatchCount() {
        if (!UserInfoManager.isLogin())
            return;
        RetrofitManager.httpRequest(
                RetrofitManager.getService().getMatchSurplusCount(UserInfoManager.getAccesstoken()), new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();

                    }

                    @Override
                    public void onNext(String s) {
                        try {
                            JSONObject obj = new JSONObject(s);
                            if (obj.getInt("code") != 200)
                                MyToast.showText(activity, obj.getString("message"), 0)
                                        .show();
                            else {
                                matchCount = obj.getJSONObject("data").optInt("num", 0);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the result to every tab fragment created so far and skips slots that are still
        // null.
        for (Fragment f : fragments)
            if (f != null)
                f.onActivityResult(requestCode, resultCode, data);
    }
}
