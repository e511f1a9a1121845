/*
 * Shows visitors in two pages. A ViewPager holds two VisitListFragment instances, one created with
 * 0 and one with 1. As the pages scroll, the page listener slides an indicator view and shifts the
 * two tab labels' progress values, and tapping either tab jumps to its page. The adapter serves
 * fragments from fList, whose size must match the fixed count of 2.
 */
package com.garravex.wangwangpei.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.base.BaseActivity;
import com.garravex.wangwangpei.fragments.VisitListFragment;
import com.garravex.wangwangpei.logger.Logger;
import com.garravex.wangwangpei.widget.ColorTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 访客
 */

public class VisitListActivity extends BaseActivity {


    @Bind(R.id.title_left)
    ImageView titleLeft;
    @Bind(R.id.v_item)
    View vItem;
    @Bind(R.id.tv_left)
    ColorTextView tvLeft;
    @Bind(R.id.tv_right)
    ColorTextView tvRight;
    @Bind(R.id.vp_visit)
    ViewPager vpVisit;
    private LikeListPaperAdapter mAdapter;
    private List<VisitListFragment> fList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isNeedTitle = false;
        setContentView(R.layout.activity_visit);
        ButterKnife.bind(this);
        fList = new ArrayList<>();
        // The list order is the page order: index 0 is the left tab's page and index 1 is the
        // right tab's page.
        fList.add(new VisitListFragment(0));
        fList.add(new VisitListFragment(1));
        mAdapter = new LikeListPaperAdapter(getSupportFragmentManager());
        vpVisit.setAdapter(mAdapter);
        vpVisit.setCurrentItem(0);
        tvLeft.setDirection(1);
        tvRight.setDirection(0);
        vpVisit.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The indicator moves by its own width times the scroll fraction. A 300px
                // indicator halfway between pages (offset 0.5) moves 150px.
                int offsetPixels = (int) (vItem.getWidth() * positionOffset);
                Logger.v(position + "      " + positionOffset);
                vItem.setTranslationX(offsetPixels);
                // With only two pages, position 1 occurs only when the right page is at rest,
                // where the offset is 0. The indicator is pinned one full width to the right, and
                // the offset is forced to 1 so the right tab shows fully active.
                if (position == 1) {
                    vItem.setTranslationX(vItem.getWidth());
                    positionOffset = 1;
                }
                // At rest on page 0 the offset is 0, which shows the left tab fully active.
                if (positionOffset >= 0) {
                    // The two progress values always add up to 1. At an offset of 0.25, the left
                    // tab gets 0.75 and the right tab gets 0.25.
                    tvLeft.setProgress(1f - positionOffset);
                    tvRight.setProgress(positionOffset);
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tvLeft.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        titleLeft.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == tvLeft) {
            vpVisit.setCurrentItem(0);
        } else if (v == tvRight) {
            vpVisit.setCurrentItem(1);
        }else if(v==titleLeft){
            finish();
        }
    }


    /**
     * Returns the fragments already built in fList instead of creating new ones. getCount is fixed
     * at 2, so any change to fList's size must be matched here, or getItem will index past the
     * list.
     */
    private class LikeListPaperAdapter extends FragmentStatePagerAdapter {

        FragmentManager fm;

        public LikeListPaperAdapter(FragmentManager fm) {
            super(fm);
            this.fm =fm;
        }

        @Override
        public Fragment getItem(int position) {

            return fList.get(position);
        }


        @Override
        public int getCount() {
            return 2;
        }
    }
}
