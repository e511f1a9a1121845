/*
 * Shows a two-page pager of list child fragments under two title texts, with an indicator view
 * (vItem) that slides and resizes beneath the titles as the pager scrolls. Each title also gets a
 * progress value from how far the indicator covers it. onCreateView binds the views first and only
 * then runs initView, which uses the bound fields to attach listeners and the adapter and open
 * page 0. A third image plays a shrink-and-grow animation, then opens the login screen or shows a
 * post dialog that is created once and cached in a field. When the fragment is hidden, a pause
 * call is forwarded to whichever child fragments are set.
 */
package com.garravex.wangwangpei.fragments;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.activities.LoginActivity;
import com.garravex.wangwangpei.base.BaseFragment;
import com.garravex.wangwangpei.logger.Logger;
import com.garravex.wangwangpei.manager.DialogManager;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.widget.ColorTextView;
import com.garravex.wangwangpei.widget.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class QuanFragment extends BaseFragment {
    @Bind(R.id.rb_quan_new)
    ColorTextView rbQuanNew;
    @Bind(R.id.rb_quan_hot)
    ColorTextView rbQuanHot;
    @Bind(R.id.vp_quan)
    NoScrollViewPager vpQuan;
    @Bind(R.id.iv_wang)
    ImageView ivWang;
    @Bind(R.id.layout_both)
    LinearLayout layoutHot;
    @Bind(R.id.layout_ta)
    LinearLayout layoutNew;
    @Bind(R.id.v_item)
    View vItem;

    List<ColorTextView> texts = new ArrayList<>();
    /**
     * Holds the page fragments once the adapter has built them; its length of 2 is also the
     * adapter's page count.
     */
    Fragment[] fList = new Fragment[2];
    public QuanListChildFragment newFragment;
    public QuanListChildFragment hotFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_quan, container, false);
        ButterKnife.bind(this, view);
        initView();
        return view;
    }

    private void initView() {
        rbQuanNew.setOnClickListener(this);
        rbQuanHot.setOnClickListener(this);
        ivWang.setOnClickListener(this);
        texts.add(rbQuanHot);
        texts.add(rbQuanNew);
        // The padding is 20dp converted to pixels and added to the indicator width, so the bar
        // extends half of it past each side of its title. It must be set before the first scroll
        // callback reads it.
        vItemPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        vpQuan.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                int width = 0;
                int dis = 0;
                Logger.v("positionOffset" + "    " + position + "      " + positionOffset + "      " + positionOffsetPixels);
                // On page 0 the positionOffset runs from 0 to 1 while moving toward page 1. The
                // title progress values are computed from the indicator's translation before it is
                // updated below, so they follow the position from the previous callback.
                if (position == 0) {
                    rbQuanHot.setDirection(1);
                    rbQuanNew.setDirection(0);
                    // Example: layoutHot 540 px wide with a 100 px title gives a title left edge
                    // of 220; an indicator at translationX 270 gives getleftOffset 0.5, so the
                    // progress is 0.5.
                    rbQuanHot.setProgress(1-getleftOffset((layoutHot.getWidth()-rbQuanHot.getWidth())/2, rbQuanHot.getWidth()));
                    rbQuanNew.setProgress(getRightOffset(layoutHot.getWidth()+(layoutNew.getWidth()-rbQuanNew.getWidth())/2, rbQuanNew.getWidth()));
                    // A zero width means the titles are not measured yet. The fallback is a 50dp
                    // bar centred in the left half of the screen: at 1080 px wide and density 3,
                    // width is 150 and dis is (540-150)/2 = 195.
                    if (rbQuanHot.getWidth() <= 0){
                        width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
                        dis = (getResources().getDisplayMetrics().widthPixels / 2 - width) / 2;
                        vItem.setTranslationX(dis);
                        vItem.setLayoutParams(new RelativeLayout.LayoutParams(width, -1));
                        return;
                    }

                    // The bar width blends from the hot title's width to the new title's width.
                    // With titles of 100 and 140, offset 0.5 and padding 60, this gives 120+60 =
                    // 180.
                    width = (int) (rbQuanHot.getWidth() + (rbQuanNew.getWidth() - rbQuanHot.getWidth()) * positionOffset) + vItemPadding;
                    // left is the bar's start under the hot title and right is the distance from
                    // there to its start under the new title. With layouts of 540 and 540, titles
                    // of 100 and 140 and padding 60: left = 190, right = 540+170-190 = 520, and
                    // offset 0.5 gives dis = 450.
                    int left = (layoutHot.getWidth() - rbQuanHot.getWidth() - vItemPadding) / 2;
                    int right = (layoutHot.getWidth() + (layoutNew.getWidth() - rbQuanNew.getWidth() - vItemPadding) / 2)-left;

                    dis = (int) (left+(right*positionOffset));
                } else if (position == 1) {
                    // Page 1 is the last page, so the bar rests fully under the new title. The
                    // unmeasured fallback centres 50dp in the right half: at 1080 px this is
                    // 540+195 = 735.
                    if (rbQuanNew.getWidth() <= 0){
                        rbQuanHot.setProgress(0);
                        rbQuanNew.setProgress(1);
                        width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
                        dis = getResources().getDisplayMetrics().widthPixels / 2 + (getResources().getDisplayMetrics().widthPixels / 2 - width) / 2;
                        vItem.setTranslationX(dis);
                        vItem.setLayoutParams(new RelativeLayout.LayoutParams(width, -1));
                        return;
                    }
                    width = rbQuanNew.getWidth()+vItemPadding;
                    dis = layoutHot.getWidth() + (layoutNew.getWidth() - rbQuanNew.getWidth()-vItemPadding) / 2;
                }
                // Setting new layout params of the given width and match-parent height (-1) on
                // every callback makes vItem lay out again.
                vItem.setTranslationX(dis);
                vItem.setLayoutParams(new RelativeLayout.LayoutParams(width, -1));
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The child fragment manager ties the page fragments to this fragment's lifecycle.
        vpQuan.setAdapter(new ListPaperAdapter(getChildFragmentManager()));
        select(0);
    }

    int vItemPadding;

    /**
     * Returns how far the indicator's left edge has passed into a title that starts at
     * leftPosition and is lenght px wide, clamped to 0..1. Example: translationX 270, leftPosition
     * 220, lenght 100 gives 0.5.
     */
    float getleftOffset(int leftPosition, int lenght){
        float offeset = (vItem.getTranslationX()-leftPosition)/lenght;
        if (offeset<0)
            offeset = 0;
        if (offeset>1)
            offeset = 1;
        return offeset;
    }

    /**
     * Same as getleftOffset but measured from the indicator's right edge (translationX + width).
     * Example: right edge 300, rightPosition 250, lenght 100 gives 0.5.
     */
    float getRightOffset(int rightPosition, int lenght){
        float offeset = ((vItem.getTranslationX()+vItem.getWidth())-rightPosition)/lenght;
        if (offeset<0)
            offeset = 0;
        if (offeset>1)
            offeset = 1;
        return offeset;
    }

    /**
     * Only moves the pager; the indicator and title progress change through the pager's scroll
     * callbacks, not here.
     */
    private void select(int i) {
        vpQuan.setCurrentItem(i);
    }

    /**
     * Created on the first tap while logged in and reused for every later tap.
     */
    Dialog dialog = null;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rb_quan_hot:
                select(0);
                break;
            case R.id.rb_quan_new:
                select(1);
                break;
            case R.id.iv_wang:
                // Shrinks the image to 0.8 over 200 ms, then grows it back over 200 ms. Clicks are
                // disabled from the start of the shrink until the grow ends, so taps during the
                // animation are ignored.
                ivWang.animate().scaleX(0.8f).scaleY(0.8f).setDuration(200).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        ivWang.setClickable(false);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        ivWang.animate().scaleX(1).scaleY(1).setDuration(200).setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                ivWang.setClickable(true);
                                // Login is checked only after both animations finish, so the user
                                // sees the full press effect first.
                                if (!UserInfoManager.isLogin()) {
                                    startActivity(new Intent(activity, LoginActivity.class));
                                } else {
                                    // On creation the two buttons start 1000 px down and slide up
                                    // over 800 ms with overshoot, and the close icon scales up
                                    // from 0.
                                    if (dialog == null) {
                                        dialog = DialogManager.createPostDialog(activity);
                                        dialog.findViewById(R.id.btnText).setTranslationY(1000);
                                        dialog.findViewById(R.id.btnText).animate().setDuration(800).translationY(0).setInterpolator(new AnticipateOvershootInterpolator()).start();
                                        dialog.findViewById(R.id.btnRecord).setTranslationY(1000);
                                        dialog.findViewById(R.id.btnRecord).animate().setDuration(800).translationY(0).setInterpolator(new AnticipateOvershootInterpolator()).start();
                                        ImageView close = (ImageView) dialog.findViewById(R.id.ibColse);
                                        close.setScaleX(0);
                                        close.setScaleY(0);
                                        close.animate().scaleX(1).scaleY(1).setDuration(800).setListener(null).start();

                                    }

                                    // A dialog that is already showing is left alone; otherwise
                                    // the entry animations are reset and replayed each time it is
                                    // shown, and the close icon's vertical offset is animated back
                                    // to 0.
                                    if (!dialog.isShowing()) {
                                        dialog.show();
                                        dialog.findViewById(R.id.btnText).setTranslationY(1000);
                                        dialog.findViewById(R.id.btnText).animate().setDuration(800).translationY(0).setInterpolator(new AnticipateOvershootInterpolator()).start();
                                        dialog.findViewById(R.id.btnRecord).setTranslationY(1000);
                                        dialog.findViewById(R.id.btnRecord).animate().setDuration(800).translationY(0).setInterpolator(new AnticipateOvershootInterpolator()).start();
                                        dialog.findViewById(R.id.ibColse).animate().setDuration(800).translationY(0).setInterpolator(new AnticipateOvershootInterpolator()).start();
                                        ImageView close = (ImageView) dialog.findViewById(R.id.ibColse);
                                        close.setScaleX(0);
                                        close.setScaleY(0);
                                        close.animate().scaleX(1).scaleY(1).setDuration(800).setListener(null).start();

                                    }
                                }
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {

                            }
                        }).start();
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                }).start();

                break;
        }
    }

    /**
     * Forwards the pause to each child page that has been set; a null child is skipped.
     */
    public void pageOnPause() {
        if (newFragment != null) {
            newFragment.pageOnPause();
        }

        if (hotFragment != null) {
            hotFragment.pageOnPause();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Only hiding triggers the pause; becoming visible again does nothing here.
        if (hidden) {
            pageOnPause();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after the superclass teardown and nulls the bound view fields.
        ButterKnife.unbind(this);
    }

    /**
     * Builds each page once and caches it in fList, so getItem returns the same instance for an
     * index. An index other than 0 or 1 yields null.
     */
    public class ListPaperAdapter extends FragmentStatePagerAdapter {

        FragmentManager fm;

        public ListPaperAdapter(FragmentManager fm) {
            super(fm);
            this.fm = fm;
        }

        @Override
        public Fragment getItem(int i) {
            Fragment f = null;
            if (i == 0) {
                if (fList[0] == null) {
                    // Page 0 is created through newInstance with argument 1, while page 1 uses the
                    // no-argument constructor.
                    fList[0] = QuanListChildFragment.newInstance(1);
                }
                f = fList[0];
            } else if (i == 1) {
                if (fList[1] == null) {
                    fList[1] = new QuanListChildFragment();
                }
                f = fList[1];
            }
            return f;
        }

        @Override
        public int getCount() {
            return fList.length;
        }
    }
}
