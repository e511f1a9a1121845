/*
 * Two-tab screen for one user's lists: a ViewPager holds two LiaoListChildFragment pages, one
 * created with item 0 and one with item 3, each given the uid from the launch intent. Tapping a
 * label selects its page. Scrolling slides the indicator view vItem by its own width per page and
 * cross-fades the two ColorTextView labels.
 */
package com.garravex.wangwangpei.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.base.BaseActivity;
import com.garravex.wangwangpei.fragments.LiaoListChildFragment;
import com.garravex.wangwangpei.widget.ColorTextView;

import java.util.ArrayList;

/**
 * 他的卖聊和出聊
 */
public class TASaleOrSendActivity extends BaseActivity {

    @Bind(R.id.v_item) View vItem;
    @Bind(R.id.tv_peiliao) ColorTextView tvLiu;
    @Bind(R.id.tv_qiuliao) ColorTextView tvWangActivity;
    @Bind(R.id.vp_liulist) ViewPager vpLiulist;

    /**
     * Caches the page fragments so that getItem returns the same instance when the pager asks for
     * a page again.
     */
    ArrayList<Fragment> fList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is already in place when BaseActivity.onCreate
        // runs.
        isNeedTitle = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tasale_or_send);
        // Binding needs the inflated layout, so it follows setContentView.
        ButterKnife.bind(this);
        findViewById(R.id.btn_title_left_talk).setOnClickListener(this);
        tvLiu.setDirection(1);
        tvWangActivity.setDirection(0);
        vpLiulist.setAdapter(new ListPaperAdapter(getSupportFragmentManager()));
        vpLiulist.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The indicator moves one view width per page: a width of 200 and an offset of 0.4
                // give 80 pixels. On page 1 it is pinned at the full width.
                int pixels = (int) (vItem.getWidth() * positionOffset);
                vItem.setTranslationX(pixels);
                if (position == 1)
                    vItem.setTranslationX(vItem.getWidth());
                // The two labels cross-fade: offset 0.25 gives tvLiu 0.75 and tvWangActivity 0.25.
                // At offset 0 on page 1 the last progress is kept.
                if (positionOffset > 0 || position == 0) {
                    tvLiu.setProgress(1 - positionOffset);
                    tvWangActivity.setProgress(positionOffset);
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @OnClick(R.id.tv_peiliao)
    void liu() {//卖聊
        vpLiulist.setCurrentItem(0);
    }

    @OnClick(R.id.tv_qiuliao)
    void wangActivity() {//出聊
        vpLiulist.setCurrentItem(1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_left_talk:
                finish();
                break;
        }
    }

    public class ListPaperAdapter extends FragmentStatePagerAdapter {
        FragmentManager fm;

        public ListPaperAdapter(FragmentManager fm) {
            super(fm);
            this.fm = fm;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment f = null;
            if (position == 0) {//卖聊
                // Page 0 is created only while the cache is empty, and is then read from index 0.
                if (fList.size() == 0) {
                    f = new LiaoListChildFragment();
                    Bundle b = new Bundle();
                    b.putInt("item", 0);
                    b.putInt("uid", getIntent().getIntExtra("uid", -1));
                    f.setArguments(b);
                    fList.add(f);
                }
                f = fList.get(0);
            } else if (position == 1) {//出聊
                // Page 1 is created while the cache has fewer than two entries, and its item
                // argument is 3 instead of 0. When the launch intent has no uid extra, -1 is
                // passed.
                if (fList.size() > 1) {
                    f = fList.get(1);
                } else {
                    f = new LiaoListChildFragment();
                    Bundle b = new Bundle();
                    b.putInt("item", 3);
                    b.putInt("uid", getIntent().getIntExtra("uid", -1));
                    f.setArguments(b);
                    fList.add(f);
                }
            }
            return f;
        }

        @Override
        public int getCount() {
            // With a count of two, the pager asks getItem only for positions 0 and 1.
            return 2;
        }
    }

}
