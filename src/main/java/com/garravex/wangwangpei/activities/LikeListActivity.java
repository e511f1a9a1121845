/*
 * Shows two LikeListFragment pages, built with arguments 0 and 1, in a ViewPager under a pair of
 * tab labels. The first page shown comes from the intent's page extra and is 0 when the extra is
 * absent. While the pager scrolls, the indicator slides by the scroll fraction of its own width
 * and the labels' progress values trade off; tapping a label jumps to its page.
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
import com.garravex.wangwangpei.fragments.LikeListFragment;
import com.garravex.wangwangpei.logger.Logger;
import com.garravex.wangwangpei.widget.ColorTextView;

import java.util.ArrayList;
import java.util.List;

public class LikeListActivity extends BaseActivity {

    @Bind(R.id.v_item)
    View vItem;
    private LikeListPaperAdapter mAdapter;
    @Bind(R.id.tv_left)
    ColorTextView tvLeft;
    @Bind(R.id.tv_right)
    ColorTextView tvRight;
    /**
     * The adapter returns these same two instances rather than creating new fragments.
     */
    private List<Fragment> fList;
    @Bind(R.id.vp_like)
    ViewPager vpLike;
    @Bind(R.id.tv_back)
    ImageView tvBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isNeedTitle=false;
        setContentView(R.layout.activity_like);
        ButterKnife.bind(this);
        int page = getIntent().getIntExtra("page", 0);
        fList = new ArrayList<Fragment>();
        fList.add(new LikeListFragment(0));
        fList.add(new LikeListFragment(1));
        mAdapter = new LikeListPaperAdapter(getSupportFragmentManager());
        vpLike.setAdapter(mAdapter);
        vpLike.setCurrentItem(page);

        tvLeft.setDirection(1);
        tvRight.setDirection(0);

        tvLeft.setOnClickListener(this);
        tvRight.setOnClickListener(this);

        vpLike.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // For example, with a 200px indicator, position 0 and offset 0.25 give a 50px
                // shift, left progress 0.75 and right progress 0.25.
                int distance = (int) (vItem.getWidth() * (positionOffset));
                Logger.v(position + "      " + positionOffset);

                vItem.setTranslationX(distance);
                // Position 1 is the last page, so the indicator is pinned one width over and the
                // right label is shown fully selected.
                if (position == 1) {
                    positionOffset = 1.0f;
                    vItem.setTranslationX(vItem.getWidth());
                }

                // At offset 0, which means resting on page 0, the left tab is fully selected.
                if (positionOffset >= 0) {
                    tvLeft.setProgress(1.0f - positionOffset);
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

        tvBack.setOnClickListener(this);
    }

    /**
     * Back closes the screen; the left and right labels select pages 0 and 1.
     */
    @Override
    public void onClick(View v) {
        if (v == tvBack) {
            finish();
        }
        if (v == tvLeft) {
            vpLike.setCurrentItem(0);
        } else if (v == tvRight) {
            vpLike.setCurrentItem(1);
        }
    }

    private class LikeListPaperAdapter extends FragmentStatePagerAdapter {
        FragmentManager fm;

        public LikeListPaperAdapter(FragmentManager fm) {
            super(fm);
            this.fm = fm;
        }

        @Override
        public Fragment getItem(int arg0) {
            return fList.get(arg0);
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
