/*
 * Hosts a two-page ViewPager, with QuanFragment at 0 and MatchAskFragment at 1. Two ColorTextView
 * tab labels change their colour progress as the user swipes, and a sliding indicator view follows
 * the swipe. The pager adapter records each instantiated child in fList, and the fragment uses
 * that list to pass on pause calls, activity results and the job filter chosen from a bottom
 * dialog wheel. The filter dialog and the tips popup are built on first use and reused after that;
 * onDestroyView dismisses and drops the dialog before unbinding the views. A red dot on the second
 * tab shows while a per-version preference flag is unset and is hidden when page 1 is selected.
 */
package com.garravex.wangwangpei.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.activities.MainActivity;
import com.garravex.wangwangpei.base.BaseFragment;
import com.garravex.wangwangpei.domain.Job;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.util.AppUtil;
import com.garravex.wangwangpei.widget.ColorTextView;
import com.garravex.wangwangpei.widget.wheelview.JobWheel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 圈子列表的framgent，里面放了2个fragment
 */
public class QuanListfragment extends BaseFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";


    @Bind(R.id.vp_quanlist)
    public ViewPager vpQuanlist;
    @Bind(R.id.tv_re)
    ColorTextView tvRe;
    @Bind(R.id.tv_near)
    ColorTextView tvNear;
    @Bind(R.id.v_item)
    View vItem;
    @Bind(R.id.title)
    RelativeLayout title;
    @Bind(R.id.tv_filter)
    TextView tvFilter;
    @Bind(R.id.iv_quanlist_tips)
    ImageView iv_tips;
    @Bind(R.id.iv_quanlist_red_right)
    ImageView ivQuanlistRedRight;

    /**
     * Children indexed by pager position, filled by ListPaperAdapter.instantiateItem; an entry can
     * be null for a position that has not been instantiated yet.
     */
    ArrayList<Fragment> fList = new ArrayList<Fragment>();

    private String mParam1;
    private String mParam2;

    /**
     * Created on the first filter() call together with the dialog, and read when the done button
     * is pressed.
     */
    private JobWheel jobWheel;

    private String selectedItem;

    Dialog dialog = null;

    private OnFragmentInteractionListener mListener;

    public QuanListfragment() {
        // Required empty public constructor
    }

    /**
     * Stores the two strings in the arguments bundle under ARG_PARAM1 and ARG_PARAM2, so onCreate
     * can read them back after the fragment is recreated.
     */
    public static QuanListfragment newInstance(String param1, String param2) {
        QuanListfragment fragment = new QuanListfragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Passes a pause to each child that has been instantiated; the size checks keep it from
     * indexing past fList when the adapter has created fewer than two pages.
     */
    public void pageOnPause() {
        if(fList.size() >0 && fList.get(0)!= null) {
            ((QuanFragment)fList.get(0)). pageOnPause();
        }

        if(fList.size() >1 && fList.get(1)!= null) {
            ((MatchAskFragment)fList.get(1)). pageOnPause();
        }

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);


        }
    }

    /**
     * Posting to a Handler on the calling thread's looper runs setCurrentItem in a later message
     * rather than immediately, so vpQuanlist must be bound by the time that message runs.
     */
    public void setTab(final int tab) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                vpQuanlist.setCurrentItem(tab);
            }
        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_quan_listfragment, container, false);
        // Must run before the tab labels and the pager below are used, because it fills those
        // fields.
        ButterKnife.bind(this, view);

        // The two tab labels fade in opposite directions
        tvRe.setDirection(0);
        tvNear.setDirection(1);
        vpQuanlist.setAdapter(new ListPaperAdapter(getChildFragmentManager()));
        vpQuanlist.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Slides the indicator by the swipe fraction of its own width: an indicator 200px
                // wide at offset 0.25 moves 50px.
                int move = (int) (vItem.getWidth() * positionOffset);
                vItem.setTranslationX(move);
                // On page 1 the offset is 0, so the indicator is pinned at one full width, which
                // is its position under the second tab.
                if (position == 1) {
                    vItem.setTranslationX(vItem.getWidth());
                }

                // The labels cross-fade only during a swipe; at offset 0 they keep their last
                // progress values. For example, offset 0.3 gives tvRe 0.3 and tvNear 0.7.
                if (positionOffset > 0) {
                    tvNear.setProgress(1 - positionOffset);
                    tvRe.setProgress(positionOffset);

                }

            }

            @Override
            public void onPageSelected(int position) {
                // Pauses both children whenever the visible page changes.
                pageOnPause();
                if (position == 1) {
                    ((MainActivity) activity).setQuanRed();
                    ivQuanlistRedRight.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        iv_tips.setOnClickListener(this);
        // The red dot shows until the key made of the app version name plus "_quan_red" is true in
        // the "version_config" preferences, so a new version name starts with the dot visible.
        SharedPreferences preferences = activity.getSharedPreferences("version_config", Context.MODE_PRIVATE);
        if (!preferences.getBoolean(AppUtil.getAppVersionName() + "_quan_red", false)) {
            ivQuanlistRedRight.setVisibility(View.VISIBLE);
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Serves the two fixed pages and mirrors each instantiated page into fList, so the outer
     * fragment can reach the live child objects.
     */
    public class ListPaperAdapter extends FragmentStatePagerAdapter {
        FragmentManager fm;


        public ListPaperAdapter(FragmentManager fm) {
            super(fm);
            this.fm = fm;
        }

        @Override
        public Fragment getItem(int position) {
            // Reuses the fragment recorded in fList for this position if there is one; otherwise
            // it creates one by position. Positions other than 0 and 1 would return null, but
            // getCount limits the pager to 0 and 1.
            Fragment f = position < fList.size() ? fList.get(position) : null;
            if (f == null) {
                if (position == 0) {
                    f = new QuanFragment();
                } else if (position == 1) {
                    f = new MatchAskFragment();
                }
            }


            return f;

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super may return a fragment restored from saved state rather than one from getItem,
            // so the object it returns is the one that gets recorded.
            Fragment f = (Fragment) super.instantiateItem(container, position);
            // Pads fList with nulls so that set() stays in range: if position 1 is instantiated
            // first on an empty list, two nulls are added and the fragment is stored at index 1.
            while (fList.size() <= position) {
                fList.add(null);
            }
            fList.set(position, f);
            return f;
        }

        @Override
        public int getCount() {
            return 2;
        }

    }

    /**
     * tvRe switches to page 1 and tvNear switches to page 0.
     */
    @OnClick(R.id.tv_re)
    void redu() {
        vpQuanlist.setCurrentItem(1);
    }

    @OnClick(R.id.tv_near)
    void near() {
        vpQuanlist.setCurrentItem(0);

    }

    /**
     * Bottom filter dialog, created on the first filter() call and dropped in onDestroyView.
     */
    private Dialog ad ;
    @OnClick(R.id.tv_filter)
    void filter() {

        // The first call builds the dialog: anchored at the bottom, full width, wrap-content
        // height, holding the wheel layout whose cancel and done buttons route to onClick. Later
        // calls toggle it between shown and dismissed.
        if (ad == null) {
            ad = new Dialog(getActivity(), R.style.bottomActStyle);
            ad.show();
            ad.setCancelable(true);
            ad.setCanceledOnTouchOutside(true);
            Window window = ad.getWindow();
            // 设置显示动画
            window.setWindowAnimations(R.style.bottomActAnim);
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
            wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(wl);
            LinearLayout layout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.quan_filter_wheel, null);
            layout.findViewById(R.id.quan_wheel_cancel).setOnClickListener(this);
            layout.findViewById(R.id.quan_wheel_done).setOnClickListener(this);
            window.setContentView(layout);
            window.setGravity(Gravity.BOTTOM);
            jobWheel = new JobWheel(activity, (FrameLayout) layout.findViewById(R.id.quan_wheel_wheel), null);
            ad.show();
        } else {
            if (ad.isShowing()) {
                ad.dismiss();
            } else {
                ad.show();
            }
        }

        // Every call, including one that dismisses the dialog, logs an analytics event tagged
        // "filter_quan" with the user's uid, or "0" when UserInfoManager returns no user info.
        Map<String,String> map = new HashMap<String,String>();
        map.put("target", "filter_quan");

        map.put("uid",UserInfoManager.getUserInfo(activity)==null?"0":"" + UserInfoManager.getUserInfo(activity).getUid());
        MobclickAgent.onEventValue(activity, "2", map, 1);

    }

    /**
     * Reaches a listener only if mListener is set; onDetach clears it.
     */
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
        mListener = null;
    }

    /**
     * Handles the tips icon registered in onCreateView and the two wheel buttons registered in
     * filter().
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_quanlist_tips:
                showPopWindow();
                break;
            case R.id.quan_wheel_cancel:
                ad.dismiss();
                break;
            // On done, the wheel's current job, if any, renames the filter label (only when the
            // job name is non-empty), and its job id is pushed to every child in fList.
            case R.id.quan_wheel_done:
                ad.dismiss();
                Job job = jobWheel.getCurrentItem();
                if (job != null) {
                    if (!TextUtils.isEmpty(job.getJob())) {
                        tvFilter.setText(job.getJob());
                    }
                    for (Fragment f : fList) {
                        ((QuanListChildFragment) f).filterJob(job.getJobid());
                    }
                }
                break;
        }
    }

    private void showPopWindow() {
        // Resets the window alpha to fully opaque before showing; the popup is created only on the
        // first call and is shown below the tips icon.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 1f;
        activity.getWindow().setAttributes(lp);
        if (popWindow == null)
            initPopWindow();
        popWindow.showAsDropDown(iv_tips, 0, 0);
    }

    private PopupWindow popWindow;

    private void initPopWindow() {
        View v = ((LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_pop_wangwangpei, null);

        // Focusable and touchable outside, with a background drawable set, so a touch outside it
        // dismisses it; on dismissal the window alpha is restored to 1.
        popWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        popWindow.setFocusable(true);
        popWindow.setTouchable(true);
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.setOutsideTouchable(true);
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.alpha = 1f;
                activity.getWindow().setAttributes(lp);
            }
        });
        ((TextView) v.findViewById(R.id.tvTitle)).setText("配对问答");
        ((TextView) v.findViewById(R.id.tvContent)).setText(R.string.quan_list_fragment_tips);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismissing and dropping the dialog means the next filter() call builds a fresh dialog
        // with a new wheel.
        if (ad != null) {
            ad.dismiss();
            ad = null;
        }
        ButterKnife.unbind(this);
    }

    /**
     * Callback for passing interactions in this fragment to its host.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Hands the result to every instantiated child; this fragment does not act on it itself.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (Fragment f : fList) {
            if (f != null) {
                f.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Hiding this fragment pauses its children; showing it again does nothing here.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if(hidden){
            pageOnPause();
        }
    }
}
