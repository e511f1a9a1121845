/*
 * Shows three lists of WodeYaoyueFragment for the logged-in user in a pager, switched through
 * three header rows. Each row click calls select, which moves the pager, calls onResume on that
 * tab's fragment, recolors the header texts and slides the indicator bar. The adapter creates each
 * fragment lazily and keeps it in fList, which onResume uses to refresh every tab already created.
 */
package com.garravex.wangwangpei.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.base.BaseActivity;
import com.garravex.wangwangpei.base.BaseFragment;
import com.garravex.wangwangpei.fragments.WodeYaoyueFragment;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.widget.NoScrollViewPager;

public class WodeYaoyueFemaleActivity extends BaseActivity {

    int uid;
    @Bind(R.id.vp)
    NoScrollViewPager vp;

    /**
     * One slot per tab, filled by PaperAdapter.getItem; getCount returns its length, so the pager
     * has three pages.
     */
    public BaseFragment[] fList = new BaseFragment[3];
    @Bind(R.id.tv_daitongyi)
    TextView tvDaitongyi;
    @Bind(R.id.iv_dot_daitongyi)
    public TextView ivDotDaitongyi;
    @Bind(R.id.ll_daitongyi)
    LinearLayout llDaitongyi;
    @Bind(R.id.tv_daiwancheng)
    TextView tvDaiwancheng;
    @Bind(R.id.iv_dot_daiwancheng)
    public TextView ivDotDaiwancheng;
    @Bind(R.id.ll_daiwancheng)
    LinearLayout llDaiwancheng;
    @Bind(R.id.tv_yiwancheng)
    TextView tvYiwancheng;
    @Bind(R.id.iv_dot_yiwancheng)
    public TextView ivDotYiwancheng;
    @Bind(R.id.ll_yiwancheng)
    LinearLayout llYiwancheng;
    @Bind(R.id.v_indicator)
    View vIndicator;
    @Bind(R.id.ll_yuren_stickheader)
    LinearLayout llYurenStickheader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wode_yaoyue_female);
        // Must run after setContentView so the bound views exist; the listeners below use them.
        ButterKnife.bind(this);

        llDaitongyi.setOnClickListener(this);
        llDaiwancheng.setOnClickListener(this);
        llYiwancheng.setOnClickListener(this);
        setLeftBtn("");
        setCenter("我的应约");

        vp.setNoScroll(true);
        vp.setAdapter(new PaperAdapter(getSupportFragmentManager()));

        // Read when getItem first builds each fragment and put into its arguments.
        uid = UserInfoManager.getUserInfo(activity).getUid();
        // Only places the indicator under the first tab; the header text colors stay as the layout
        // sets them until select runs.
        setvIndicator(0);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Skips slots still null because the adapter has not built that page yet.
        for (BaseFragment b : fList) {
            if (b != null) {
                b.onResume();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == llDaitongyi) {
            select(0);
        } else if (v == llDaiwancheng)
            select(1);
        else if (v == llYiwancheng)
            select(2);
    }

    void select(int index) {
        vp.setCurrentItem(index);

        // Calls onResume directly so the chosen tab reloads even though the activity itself is not
        // resuming.
        if (fList[index] != null) {
            fList[index].onResume();
        }

        // All three texts are reset to black first so only the chosen one ends up red.
        tvDaitongyi.setTextColor(Color.BLACK);
        tvDaiwancheng.setTextColor(Color.BLACK);
        tvYiwancheng.setTextColor(Color.BLACK);

        if (index == 0) {
            tvDaitongyi.setTextColor(Color.parseColor("#ED2B40"));
        } else if (index == 1)
            tvDaiwancheng.setTextColor(Color.parseColor("#ED2B40"));
        else if (index == 2)
            tvYiwancheng.setTextColor(Color.parseColor("#ED2B40"));
        setvIndicator(index);

    }

    void setvIndicator(int index) {
        DisplayMetrics d = activity.getResources().getDisplayMetrics();
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) vIndicator.getLayoutParams();
        // Integer division: on a 1080 px wide screen each tab gets 360 px, and index 2 gives a
        // left margin of 360 * 2 = 720. The cast above requires vIndicator's parent to be a
        // FrameLayout.
        lp.width = d.widthPixels / 3;
        lp.setMargins(d.widthPixels / 3 * index, 0, 0, 0);
        vIndicator.setLayoutParams(lp);
    }

    public class PaperAdapter extends FragmentStatePagerAdapter {

        FragmentManager fm;

        public PaperAdapter(FragmentManager fm) {
            super(fm);

            this.fm = fm;
        }

        /**
         * Positions 0, 1 and 2 map to type arguments 0, 2 and 4; an existing fragment in fList is
         * returned as is, so a page rebuilt by the state adapter reuses the same instance. Any
         * other position returns null.
         */
        @Override
        public Fragment getItem(int arg0) {
            Fragment f = null;
            if (arg0 == 0) {
                if (fList[0] == null) {
                    fList[0] = new WodeYaoyueFragment();
                    Bundle a = new Bundle();
                    a.putInt("uid", uid);
                    a.putInt("type", 0);
                    fList[0].setArguments(a);
                }
                f = fList[0];
            } else if (arg0 == 1) {
                if (fList[1] == null) {
                    fList[1] = new WodeYaoyueFragment();
                    Bundle a = new Bundle();
                    a.putInt("uid", uid);
                    a.putInt("type", 2);
                    fList[1].setArguments(a);
                }
                f = fList[1];
            } else if (arg0 == 2) {
                if (fList[2] == null) {
                    fList[2] = new WodeYaoyueFragment();
                    Bundle a = new Bundle();
                    a.putInt("uid", uid);
                    a.putInt("type", 4);
                    fList[2].setArguments(a);
                }
                f = fList[2];
            }
            return f;
        }

        @Override
        public int getCount() {
            return fList.length;
        }
    }
}
