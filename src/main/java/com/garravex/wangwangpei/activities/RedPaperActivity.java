/*
 * Red-packet home screen with two pages in a ViewPager, built from RedPaperFragment with arguments
 * 0 and 1. The two ColorTextView tabs switch pages on click, and a page listener slides the
 * indicator view and moves each tab's highlight progress as the user swipes. An int extra "type"
 * picks the starting page.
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
import com.garravex.wangwangpei.fragments.RedPaperFragment;
import com.garravex.wangwangpei.logger.Logger;
import com.garravex.wangwangpei.widget.ColorTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 红包主页界面
 */
public class RedPaperActivity extends BaseActivity {

    @Bind(R.id.v_item)
    View vItem;
    @Bind(R.id.tv_left)
    ColorTextView tvLeft;
    @Bind(R.id.tv_right)
    ColorTextView tvRight;
    @Bind(R.id.vp_like)
    ViewPager vpLike;
    @Bind(R.id.iv_back)
    ImageView ivBack;

    private RedPaperListPaperAdapter mAdapter;
    private List<Fragment> fList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isNeedTitle = false;
        setContentView(R.layout.activity_red_paper);
        ButterKnife.bind(this);
        //确定跳转的位置

        int type;
        // Extra 1 opens page 0; any other value, including a missing extra read as 0, opens page
        // 1.
        if (getIntent().getIntExtra("type", 0)== 1){
            type = 0;
        }else {
            type = 1;
        }
        // fList is filled before the adapter is attached, because getItem reads from it.
        fList = new ArrayList<>();
        RedPaperFragment comingFragment = new RedPaperFragment(0);
        RedPaperFragment myFragment = new RedPaperFragment(1);
        fList.add(comingFragment);
        fList.add(myFragment);
        mAdapter = new RedPaperListPaperAdapter(getSupportFragmentManager());
        vpLike.setAdapter(mAdapter);
        vpLike.setCurrentItem(type);
        tvLeft.setDirection(1);
        tvRight.setDirection(0);
        tvLeft.setOnClickListener(this);
        tvRight.setOnClickListener(this);

        vpLike.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // 指示条随页面滑动移动
                float translationx = vItem.getWidth() * positionOffset;
                Logger.v(position + "      " + positionOffset);
                vItem.setTranslationX((int) translationx);


                // On page 1 the offset is 0, so the computed shift is 0; this pins the indicator
                // at full width and sets the offset to 1 so the right tab is fully highlighted.
                if (position == 1) {
                    vItem.setTranslationX(vItem.getWidth());
                    positionOffset = 1;
                }

                // The two tabs get complementary progress; e.g. offset 0.25 gives the left tab
                // 0.75 and the right tab 0.25.
                if (positionOffset >= 0) {
                    tvLeft.setProgress(1 - positionOffset);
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

        ivBack.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                vpLike.setCurrentItem(0);
                break;
            case R.id.tv_right:
                vpLike.setCurrentItem(1);
                break;
            case R.id.iv_back:
                finish();
        }
    }

    /**
     * Returns fragments from fList by position; the count is fixed at 2, matching the two entries
     * added in onCreate.
     */
    private class RedPaperListPaperAdapter extends FragmentStatePagerAdapter {
        FragmentManager fm;

        public RedPaperListPaperAdapter(FragmentManager fm) {
            super(fm);
            this.fm = fm;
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
