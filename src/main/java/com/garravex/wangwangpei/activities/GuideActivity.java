/*
 * Acts as the launch screen, choosing from the vistor preferences between a three-page guide and a
 * two-second splash before MainActivity. The guide appears when the stored version is below
 * AppUtil.getAppVersion() or no jobid is saved; otherwise a full-screen image shows and a delayed
 * Runnable opens MainActivity and finishes. GuideAdapter supplies the pages and gives only the
 * last a start button, while a page listener keeps the dot indicator in step and hides it on that
 * page. The start button goes to MainActivity and records the version when a jobid exists,
 * otherwise to VistorActivity. On both branches, chat groups and conversations load if EMChat
 * reports a logged-in user.
 */
package com.garravex.wangwangpei.activities;

import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.base.BaseActivity;
import com.garravex.wangwangpei.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {
    /**
     * Drawable ids of the guide pages; the page count and every last-page check derive from this
     * list's size.
     */
    private List<Integer> images = new ArrayList<Integer>();
    private GuideAdapter adapter;
    private ViewPager viewPager;

    /**
     * Indicator ids indexed by page position, so there must be at least as many as there are
     * images; both hold three.
     */
    private int[] dots = new int[]{R.id.iv_page_dot1, R.id.iv_page_dot2, R.id.iv_page_dot3};
    SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isNeedTitle = false;
        super.onCreate(savedInstanceState);
        sp = getSharedPreferences("vistor", MODE_PRIVATE);
        // A missing version reads as 0. Either condition alone shows the guide: stored version 3
        // with app version 4 shows it even when jobid exists.
        int version = sp.getInt("version", 0);
        if (version < AppUtil.getAppVersion() || !sp.contains("jobid")) {
            setContentView(R.layout.activity_guide);
            initView();
        } else {
            ImageView iv = new ImageView(activity);
            iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            iv.setImageResource(R.drawable.launch_bg);
            setContentView(iv);
            // The Handler is created on the main thread during onCreate, so the Runnable runs
            // there after 2000 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(activity, MainActivity.class));
                    finish();
                }
            }, 2000);
        }
        // This check runs on both the guide and the splash branch.
        if (EMChat.getInstance().isLoggedIn()) {//已经登陆了
            EMGroupManager.getInstance().loadAllGroups();
            EMChatManager.getInstance().loadAllConversations();
        }

    }

    @Override
    public void onClick(View v) {

    }

    private void initView() {
        // updateIcon runs only when the guide is shown.
        updateIcon();
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        images.add(R.drawable.guide_1_1);
        images.add(R.drawable.guide_2_1);
        images.add(R.drawable.guide_3_1);

        adapter = new GuideAdapter();
        viewPager.setAdapter(adapter);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // i is the left page of the scroll and v the offset toward the next page; while
                // moving from the second-last page the dots hide past 0.4 of the way, so offset
                // 0.5 hides them and 0.3 shows them.
                if (i == images.size() - 2) {
                    if (v > 0.4) {
                        findViewById(R.id.layout_viepager_dots).setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.layout_viepager_dots).setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onPageSelected(int i) {
                // Every dot is reset and then the selected one highlighted; dots[i] relies on i
                // staying below dots.length.
                for (int n : dots) {
                    ((ImageView) findViewById(n)).setImageResource(R.drawable.guide_dot);
                }
                ((ImageView) findViewById(dots[i])).setImageResource(R.drawable.guide_dot_seleted);
                // The dots stay hidden on the last page, where the start button appears.
                if (i == images.size() - 1) {
                    findViewById(R.id.layout_viepager_dots).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.layout_viepager_dots).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    /**
     * 更新桌面图标对应组件的启用状态
     */
    void updateIcon() {
        // Disables the component name this activity was started under, then enables GuideActivity
        // by class name; DONT_KILL_APP keeps the process running. When both name the same
        // component, the second call re-enables it. Any failure is printed and ignored.
        try {
            PackageManager pm = getApplicationContext().getPackageManager();
            //将原来的隐藏
            pm.setComponentEnabledSetting(getComponentName(),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
            //重新启用引导页组件
            pm.setComponentEnabledSetting(new ComponentName(getBaseContext(), GuideActivity.class.getName()),
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Tests whether a point lies inside a box given as fractions of the view size, 0.23 to 0.75
     * across and 0.84 to 0.91 down, bounds excluded. On a 1000 by 2000 view, (500, 1750) gives 0.5
     * and 0.875 and returns true; a zero-sized view gives infinity or NaN and so false.
     */
    public boolean isClickButton(float x, float y, View view) {
        float leftx = (float) 0.23f;
        float lefty = (float) 0.84f;
        float rightx = (float) 0.75f;
        float righty = (float) 0.91f;

        float xi = x / view.getWidth();
        float yi = y / view.getHeight();

        return xi > leftx && xi < rightx && yi > lefty && yi < righty;

    }

    /**
     * Builds one guide_page view per image on demand and removes it when the pager discards that
     * page.
     */
    private class GuideAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, final int position) {
            final int image = images.get(position);
            // Inflated without a parent and added to container below, since PagerAdapter expects
            // the page to be attached before instantiateItem returns.
            final View v = LayoutInflater.from(activity).inflate(R.layout.guide_page, null);
            final ImageView pageImage = (ImageView) v.findViewById(R.id.iv_page);
            pageImage.setImageResource(image);
            final ImageView button = (ImageView) v.findViewById(R.id.btn_page);

            // Only the last page gets the start button placement and its click handling.
            if (position == images.size() - 1) {
                pageImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Layout can pass with zero width first, so the button is placed only once
                        // the image has a size, and the listener then removes itself so it runs
                        // once. The bottom margin is 9 percent of image height, which gives 180 px
                        // for a 2000 px image.
                        if (pageImage.getWidth() != 0) {
                            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) button.getLayoutParams();
                            lp.bottomMargin = (int) (pageImage.getHeight() * 0.09);
                            button.setLayoutParams(lp);
                            button.setVisibility(View.VISIBLE);
                            pageImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    }
                });

                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // jobid decides the target. version is saved only on the MainActivity
                        // path, so without a saved version the next launch shows the guide again.
                        if (sp.contains("jobid")) {
                            startActivity(new Intent(activity, MainActivity.class));
                            SharedPreferences.Editor ed = sp.edit();
                            ed.putInt("version", AppUtil.getAppVersion());
                            ed.commit();
                        } else {
                            startActivity(new Intent(activity, VistorActivity.class));
                        }
                        finish();
                    }
                });
            } else {
                pageImage.setOnTouchListener(null);
            }
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page is keyed by its own view, which is the object instantiateItem returns.
            return view == object;
        }
    }

}
