/*
 * Two-page screen: a ViewPager with two AllTalkChildFragment pages (item 1 and item 2), two
 * ColorTextView tab labels and an indicator view vItem that slides under them. Intent extras
 * choose the starting page, give a uid to both pages and give a cg id only to the starting page.
 * ButterKnife.bind must follow setContentView so the fields exist before the pager listener and
 * the starting-page setup use them. Scroll callbacks drive both the indicator position and the
 * labels' progress.
 */
package com.garravex.wangwangpei.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.base.BaseActivity;
import com.garravex.wangwangpei.fragments.AllTalkChildFragment;
import com.garravex.wangwangpei.widget.ColorTextView;

import java.util.ArrayList;

public class AllTalkActivity extends BaseActivity {
    /**
     * ALL_TALK_UID and ALL_TALK_CG_ID also serve as keys in each page's argument bundle.
     */
    public static final String ALL_TALK_CURRENTITEM = "ALL_TALK_CURRENTITEM";
    public static final String ALL_TALK_UID = "ALL_TALK_UID";
    public static final String ALL_TALK_CG_ID = "ALL_TALK_CG_ID";

    @Bind(R.id.v_item)
    View vItem;
    @Bind(R.id.tv_peiliao)
    ColorTextView tvLiu;
    @Bind(R.id.tv_qiuliao)
    ColorTextView tvWangActivity;
    @Bind(R.id.vp_liulist)
    ViewPager vpLiulist;

    ArrayList<Fragment> fList = new ArrayList<>();

    private int currentitem;
    private String uid;
    private int except_cg_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so it is in place when the base class runs; this screen uses
        // its own back button btn_title_left_talk instead.
        isNeedTitle = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_talk);
        ButterKnife.bind(this);

        findViewById(R.id.btn_title_left_talk).setOnClickListener(this);

        currentitem = getIntent().getIntExtra(ALL_TALK_CURRENTITEM, 0);
        uid = getIntent().getStringExtra(ALL_TALK_UID);
        // 0 means no cg id; getItem forwards only a nonzero value.
        except_cg_id = getIntent().getIntExtra(ALL_TALK_CG_ID, 0);

        tvLiu.setDirection(1);
        tvWangActivity.setDirection(0);

        ListPaperAdapter adp = new ListPaperAdapter(getSupportFragmentManager());
        vpLiulist.setAdapter(adp);
        vpLiulist.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // The indicator follows the scroll: at position 0 with offset 0.5 and a 200 px
                // wide vItem it moves 100 px.
                int pixels = (int) (vItem.getWidth() * positionOffset);
                vItem.setTranslationX(pixels);
                // On page 1 the offset is 0, which would reset the indicator; this pins it one
                // width to the right, under the second label.
                if (position == 1)
                    vItem.setTranslationX(vItem.getWidth());
                // The two labels crossfade: an offset of 0.25 gives 0.75 and 0.25. A zero offset
                // on page 1 is skipped so that page keeps the progress already set.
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

        // Jumping to page 1 and setting both labels directly gives the page-1 label state without
        // waiting for scroll callbacks; page 0 is the pager's default.
        if (currentitem == 1) {
            vpLiulist.setCurrentItem(1);
            tvLiu.setProgress(0);
            tvWangActivity.setProgress(1);
        }

    }

    /**
     * A label tap only changes the page; the scroll listener then moves the indicator and updates
     * the labels.
     */
    @OnClick(R.id.tv_peiliao)
    void liu() {
        vpLiulist.setCurrentItem(0);
    }

    @OnClick(R.id.tv_qiuliao)
    void wangActivity() {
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

    /**
     * FragmentPagerAdapter calls getItem only when a page's fragment is not already in the
     * FragmentManager, so the arguments set there are fixed when the page is first created.
     */
    public class ListPaperAdapter extends FragmentPagerAdapter {
        FragmentManager fm;

        public ListPaperAdapter(FragmentManager fm) {
            super(fm);
            this.fm = fm;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            if (position == 0) {
                fragment = new AllTalkChildFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("item", 1);
                // Only the page opened first gets the cg id: with currentitem 1 and except_cg_id
                // 7, page 1 gets 7 and page 0 gets none.
                if ((currentitem == 0) && (except_cg_id != 0)) {
                    bundle.putInt(ALL_TALK_CG_ID, except_cg_id);
                }
                bundle.putString(ALL_TALK_UID, uid);
                fragment.setArguments(bundle);
            } else if (position == 1) {
                fragment = new AllTalkChildFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("item", 2);
                if ((currentitem == 1) && (except_cg_id != 0)) {
                    bundle.putInt(ALL_TALK_CG_ID, except_cg_id);
                }
                bundle.putString(ALL_TALK_UID, uid);
                fragment.setArguments(bundle);
            }

            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super may return a fragment the FragmentManager already holds rather than a new one
            // from getItem; the cast requires every page to be an AllTalkChildFragment.
            AllTalkChildFragment fragment = (AllTalkChildFragment) super.instantiateItem(container, position);
            return fragment;
        }

        @Override
        public int getCount() {
            // Must match the two branches in getItem; any other position would return null there.
            return 2;
        }
    }

}
