/*
 * Shows two order lists as pages of a ViewPager, one TalkOrderListFragment per page, under two
 * ColorTextView tabs and a sliding indicator view. Swiping moves the indicator and cross-fades the
 * tabs, tapping a tab jumps to its page, and onResume rewrites the tab titles with order counts
 * from the app config. The pager adapter records each fragment it hands out in fList by page
 * index. A broadcast receiver, registered in onCreate and unregistered in onDestroy, uses that
 * list to forward card updates to one page's fragment.
 */
package com.garravex.wangwangpei.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garravex.wangwangpei.PeiApplication;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.base.BaseActivity;
import com.garravex.wangwangpei.fragments.TalkOrderListFragment;
import com.garravex.wangwangpei.widget.ColorTextView;

import java.util.ArrayList;

public class TalkOrderActivity extends BaseActivity {
    /**
     * Action used both by this activity's intent filter and by anything sending list updates to
     * it.
     */
    public static final String TALK_ORDER_BROADCAST = "TALK_ORDER_BROADCAST";

    @Bind(R.id.v_item)
    View vItem;

    @Bind(R.id.tv_talk_order_left)
    ColorTextView tvLeft;

    @Bind(R.id.tv_talk_order_right)
    ColorTextView tvRight;

    @Bind(R.id.vp_talk_order)
    ViewPager vpList;

    /**
     * Page fragments indexed by pager position. getItem and instantiateItem fill it, and the
     * receiver reads it. A slot can hold null after padding.
     */
    ArrayList<Fragment> fList = new ArrayList<Fragment>();

    @Override protected void onCreate(Bundle savedInstanceState){
        // Set before super.onCreate so the flag is already in place while the base class
        // initialises.
        isNeedTitle = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_talk_order);
        ButterKnife.bind(this);

        // The back arrow belongs to this layout's own title bar and is handled in onClick, which
        // finishes the activity.
        findViewById(R.id.btn_title_left_talk_order).setOnClickListener(this);
        tvLeft.setDirection(1);
        tvRight.setDirection(0);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(TALK_ORDER_BROADCAST);
        // Paired with unregisterReceiver in onDestroy. Without that call the receiver would
        // outlive the activity.
        registerReceiver(talkOrderBroadcast, intentFilter);

        vpList.setAdapter(new ListPaperAdapter(getSupportFragmentManager()));
        vpList.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override public void onPageSelected(int position){

            }

            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels){
                // The indicator slides in proportion to the swipe: with a 200px-wide indicator and
                // an offset of 0.5, x = 100. When position is 1 the pager rests on the second
                // page, so the indicator is pinned one full width to the right.
                int x = (int) (vItem.getWidth() * positionOffset);
                vItem.setTranslationX(x);
                if(position == 1){
                    vItem.setTranslationX(vItem.getWidth());
                }
                // The two tabs share the progress: at offset 0.25 the left tab gets 0.75 and the
                // right tab 0.25. An offset of exactly 0 skips the update, so a settled page keeps
                // the values from the last scroll frame.
                if(positionOffset > 0){//渐变
                    tvLeft.setProgress(1 - positionOffset);
                    tvRight.setProgress(positionOffset);
                }
            }

            @Override public void onPageScrollStateChanged(int state){

            }
        });
    }

    @Override protected void onResume(){
        super.onResume();
        // Counts above 99 show as "(99+)", and zero or negative counts add nothing. For example, 5
        // gives 付款订单(5) and 150 gives 付款订单(99+).
        int consumer_order_num = PeiApplication.config.getConsumer_order_num();
        int service_order_num = PeiApplication.config.getService_order_num();

        String leftTab = "付款订单";
        String rightTab = "收款订单";
        if(consumer_order_num > 0){
            leftTab += (consumer_order_num > 99 ? "(99+)" : ("(" + consumer_order_num + ")"));
        }

        if(service_order_num > 0){
            rightTab += (service_order_num > 99 ? "(99+)" : ("(" + service_order_num + ")"));
        }

        int len = leftTab.length() - rightTab.length();
        if(len == 0){
            tvLeft.setText(leftTab);
            tvRight.setText(rightTab);
        }
        if(len > 0){
            tvLeft.setText(leftTab);
            tvRight.setText(rightTab);
        }
        if(len < 0){
            tvLeft.setText(leftTab);
            tvRight.setText(rightTab);
        }
    }

    @Override protected void onDestroy(){
        // Unregistered before super.onDestroy, matching the registration in onCreate.
        unregisterReceiver(talkOrderBroadcast);
        super.onDestroy();
    }

    /**
     * A FragmentStatePagerAdapter may destroy and later restore page fragments. The pager calls
     * getItem only when it has no saved fragment for a page.
     */
    public class ListPaperAdapter extends FragmentStatePagerAdapter{
        FragmentManager fm;

        public ListPaperAdapter(FragmentManager fm){
            super(fm);
            this.fm = fm;
        }

        @Override public Object instantiateItem(ViewGroup container, int position){
            // The superclass may return a fragment restored from saved state rather than one from
            // getItem. Recording it here keeps fList pointing at the fragment actually shown.
            Fragment f = (Fragment) super.instantiateItem(container, position);
            // Pads with nulls so that set is in range. For example, position 1 with an empty list
            // adds two nulls, then stores the fragment at index 1.
            while(fList.size() <= position){
                fList.add(null);
            }
            fList.set(position, f);
            return f;
        }

        @Override public Fragment getItem(int position){

            Fragment f = null;

            // Page 0 gets a fragment with no arguments. Page 1 gets "item" = 1 in its argument
            // bundle, and that is the only difference between the two pages.
            if(position == 0){
                if(fList.size() == 0){
                    Fragment f1 = new TalkOrderListFragment();
                    fList.add(f1);
                }else if(fList.get(0) == null){
                    fList.set(0, new TalkOrderListFragment());
                }
                f = fList.get(0);

            }else if(position == 1){
                // An entry that already exists at index 1 is reused instead of creating a second
                // fragment.
                if(fList.size() > 1){
                    f = fList.get(1);
                }else{
                    f = new TalkOrderListFragment();
                    Bundle b = new Bundle();
                    b.putInt("item", 1);
                    f.setArguments(b);
                    fList.add(f);
                }
            }
            return f;
        }

        @Override public int getCount(){
            // Two pages, one for each tab.
            return 2;
        }
    }

    private BroadcastReceiver talkOrderBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent){
            if(TALK_ORDER_BROADCAST.equals(intent.getAction())){
                // -1 marks a missing extra. An update is forwarded only when both the page index
                // and the row position are present and that page's fragment is recorded. The other
                // four extras are passed on as they are, including -1 when absent.
                int currentItem = intent.getIntExtra("currentItem", -1);
                int position = intent.getIntExtra("position", -1);

                int ltype = intent.getIntExtra("ORDER_LTYPE", -1);
                int type = intent.getIntExtra("ORDER_TYPE", -1);
                int status = intent.getIntExtra("ORDER_STATUS", -1);
                int is_show_red = intent.getIntExtra("ORDER_READ_RED", -1);

                if(currentItem != -1 && position != -1 && currentItem < fList.size() && fList.get(currentItem) != null){
                    TalkOrderListFragment talkOrderListFragment = (TalkOrderListFragment) fList.get(currentItem);
                    talkOrderListFragment.updataTalkCardRightTag(ltype, type, status, position, is_show_red);
                }
            }
        }
    };

    /**
     * Called from the ViewBinder's listeners. setCurrentItem scrolls the pager, which runs
     * onPageScrolled and so moves the indicator too.
     */
    @OnClick(R.id.tv_talk_order_left) void liu(){
        vpList.setCurrentItem(0);
    }

    @OnClick(R.id.tv_talk_order_right) void wangActivity(){
        vpList.setCurrentItem(1);
    }

    /**
     * Only the title-bar back arrow registered in onCreate is routed here.
     */
    @Override public void onClick(View v){
        switch(v.getId()){
        case R.id.btn_title_left_talk_order:
            finish();
            break;
        default:
            break;
        }
    }


}
