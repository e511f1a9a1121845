/*
 * Shows two swipeable question-and-answer lists, each a WendaFragment, under two tab labels that
 * switch pages and a sliding indicator. The intent's mode and uid choose the labels and the mode
 * each fragment receives. Page scrolling drives both the indicator offset and the progress of the
 * two labels. Each time the screen resumes it requests the config and, when mode is 1, shows a
 * count badge from it.
 */
package com.garravex.wangwangpei.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.base.BaseActivity;
import com.garravex.wangwangpei.domain.Config;
import com.garravex.wangwangpei.fragments.WendaFragment;
import com.garravex.wangwangpei.manager.RetrofitManager;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.util.AppUtil;
import com.garravex.wangwangpei.widget.ColorTextView;

import java.util.ArrayList;

import rx.Subscriber;

public class WotaDeWendaActivity extends BaseActivity {
    /**
     * 选择视图的view
     */
    @Bind(R.id.v_item)
    View vItem;
    @Bind(R.id.tv_da)
    ColorTextView tvDa;//答
    @Bind(R.id.tv_wen)
    ColorTextView tvWen;
    @Bind(R.id.vp_wenda)
    ViewPager vpWenda;
    @Bind(R.id.tv_dot_da)
    TextView tvDotDa;
    @Bind(R.id.btn_wenda_title_left)
    Button btnWendaTitleLeft;
    /**
     * Caches the fragments so the adapter returns the same instance for a page instead of building
     * a new one on each getItem call.
     */
    ArrayList<Fragment> fList = new ArrayList<>();
    int mode;
    int uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isNeedTitle = false;
        setContentView(R.layout.activity_wota_de_wenda);
        ButterKnife.bind(this);
        btnWendaTitleLeft.setOnClickListener(this);
        // Missing extras fall back to mode 1 and uid 0. Only mode 2 relabels the tabs, but any
        // mode other than 1 also changes the fragment modes and hides the badge.
        mode = getIntent().getIntExtra("mode", 1);
        uid = getIntent().getIntExtra("uid", 0);
        if (mode == 2) {
            tvDa.setText("TA答的");
            tvWen.setText("TA问的");
        }
        tvWen.setOnClickListener(this);
        tvDa.setOnClickListener(this);
        vpWenda.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // i is the left page and v is the fraction scrolled toward the next page, so the
                // indicator moves by that share of its own width. For example, v 0.25 on page 0
                // shifts it a quarter width to the right.
                int x = (int) (vItem.getWidth() * v);
                vItem.setTranslationX(x);
                // On the second page the indicator is pinned one full width across, under the
                // second label.
                if (i == 1) {
                    vItem.setTranslationX(vItem.getWidth());
                }
                // The two labels get complementary values; with v 0.25, tvDa gets 0.75 and tvWen
                // gets 0.25. At rest v is 0, nothing is set, and the last values stay.
                if (v > 0) {
                    tvDa.setProgress(1-v);
                    tvWen.setProgress(v);
                }
            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        vpWenda.setAdapter(new ListPaperAdapter(getSupportFragmentManager()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requesting here rather than in onCreate refreshes the badge each time the screen returns
        // to the front, while errors are ignored and leave the badge as it was.
        getConfig();
    }

    /**
     * 获取配置数据
     */
    private void getConfig() {
        RetrofitManager.httpRequest(activity, RetrofitManager.getService().
                        getConfig(UserInfoManager.getAccesstoken(), AppUtil.getSystemMac(), AppUtil.getIMEI(), AppUtil.getMODEL()),
                new TypeToken<Config>() {
                }, new Subscriber<Config>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Config config) {
                        // The badge shows only in mode 1 with a positive count: qa_num "3" shows
                        // "3", while "0" or any other mode hides it.
                        if (mode == 1 && Integer.parseInt(config.getQa_num()) > 0) {
                            tvDotDa.setVisibility(View.VISIBLE);
                            tvDotDa.setText("" + config.getQa_num());
                        } else {
                            tvDotDa.setVisibility(View.GONE);
                        }
                    }
                }

        );

    }

    @Override
    public void onClick(View view) {
        if (view == tvDa) {
            vpWenda.setCurrentItem(0);
        } else if (view == tvWen) {
            vpWenda.setCurrentItem(1);
        } else if (view == btnWendaTitleLeft) {
            onBackPressed();
        }
    }

    public class ListPaperAdapter extends FragmentStatePagerAdapter {

        FragmentManager fm;

        public ListPaperAdapter(FragmentManager fm) {
            super(fm);
            this.fm = fm;
        }


        @Override
        public Fragment getItem(int i) {
            // Page 0 gets fragment mode 1, or 3 when mode is not 1. Page 1 gets mode 2, or 4. Both
            // fragments carry the uid, and each is built on its first request and then read from
            // fList.
            Fragment f = null;
            if (i == 0) {
                if (fList.size() == 0) {
                    WendaFragment fl = new WendaFragment();
                    Bundle bundle = new Bundle();
                    if (mode == 1) {
                        bundle.putInt("mode", 1);
                    } else {
                        bundle.putInt("mode", 3);
                    }
                    bundle.putInt("uid", uid);
                    fl.setArguments(bundle);
                    fList.add(fl);
                }
                f = fList.get(0);
            } else if (i == 1) {
                if (fList.size() > 1) {
                    f = fList.get(1);
                } else {

                    f = new WendaFragment();

                    Bundle bundle = new Bundle();
                    if (mode == 1) {
                        bundle.putInt("mode", 2);
                    } else {
                        bundle.putInt("mode", 4);
                    }
                    bundle.putInt("uid", uid);
                    f.setArguments(bundle);
                    fList.add(f);
                }
            }
            return f;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

}
