/*
 * Hosts a three-page ViewPager of ChatRoomListFragment lists beneath a row of three tab layouts,
 * with vItem drawn as a sliding indicator under the tab texts. onCreateView binds the views and
 * registers click handling and a page-change listener, then installs ListPaperAdapter. On each
 * scroll callback the listener interpolates vItem's width and horizontal translation between the
 * two adjacent tabs, and sets each ColorTextView's progress from how far the indicator overlaps
 * it. selectedPosition and performScroll are shared between onPageSelected and onPageScrolled. The
 * floating button passes a login check and a verification check before opening TopicActivity.
 */
package com.garravex.wangwangpei.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.activities.LoginActivity;
import com.garravex.wangwangpei.activities.RankingActivity;
import com.garravex.wangwangpei.activities.TopicActivity;
import com.garravex.wangwangpei.base.BaseFragment;
import com.garravex.wangwangpei.logger.Logger;
import com.garravex.wangwangpei.manager.DialogManager;
import com.garravex.wangwangpei.manager.UserInfoManager;
import com.garravex.wangwangpei.widget.ColorTextView;

import java.util.ArrayList;
import java.util.List;

public class ChatRoomFragment extends BaseFragment {

    @Bind(R.id.v_item)
    View vItem;
    @Bind(R.id.tv_both)
    ColorTextView tvBoth;
    @Bind(R.id.layout_both)
    LinearLayout layoutBoth;
    @Bind(R.id.tv_ta)
    ColorTextView tvTa;
    @Bind(R.id.layout_ta)
    LinearLayout layoutTa;
    @Bind(R.id.tv_private)
    ColorTextView tvPrivate;
    @Bind(R.id.layout_private)
    LinearLayout layoutPrivate;
    @Bind(R.id.vp_question)
    public ViewPager vpQuestion;
    @Bind(R.id.tv_faqi)
    ImageView tvFaqi;

    /**
     * Last page reported by onPageSelected; stays 0 until the first selection event.
     */
    int selectedPosition;
    List<ColorTextView> texts = new ArrayList<ColorTextView>(3);
    /**
     * False while a selection jumps more than one page, so intermediate scroll frames keep only
     * the selected tab highlighted.
     */
    boolean performScroll = true;
    /**
     * Extra indicator width in pixels: 20dp converted with the display density, e.g. 40px at
     * density 2.
     */
    int vItemPadding;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        addTitle(R.layout.f_chatlist);
        // Binding must run before any bound field is touched below, because the listeners and the
        // texts list read those fields.
        ButterKnife.bind(this, title);
        setCenter("聊天大厅");
        layoutBoth.setOnClickListener(this);
        layoutTa.setOnClickListener(this);
        layoutPrivate.setOnClickListener(this);
        tvFaqi.setOnClickListener(this);

        // Order matters: index i in texts must match pager page i, since the scroll callback looks
        // texts up by page position.
        texts.add(tvBoth);
        texts.add(tvTa);
        texts.add(tvPrivate);

        vItemPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        vpQuestion.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Logger.v("positionOffset    " + position + "      " + positionOffset + "      " + positionOffsetPixels);

                int with = 0;
                int translation = 0;

                // position is the page left of the visible offset, so position 0 interpolates
                // between the first and second tabs.
                if (position == 0) {
                    tvBoth.setDirection(1);
                    tvTa.setDirection(0);
                    if (positionOffset > 0) {
                        // getleftOffset and getRightOffset read vItem's current translation, which
                        // at this point is still the value set by the previous callback, because
                        // translation is only updated further down.
                        tvBoth.setProgress(1 - getleftOffset((layoutBoth.getWidth() - tvBoth.getWidth()) / 2, tvBoth.getWidth()));
                        tvTa.setProgress(getRightOffset(layoutBoth.getWidth() + (layoutTa.getWidth() - tvTa.getWidth()) / 2, tvTa.getWidth()));
                    }
                    // Width blends the two text widths by positionOffset plus padding, e.g. tvBoth
                    // 60, tvTa 80, offset 0.5, padding 40 gives 60 + 20*0.5 + 40 = 110.
                    with = (int) (tvBoth.getWidth() + (tvTa.getWidth() - tvBoth.getWidth()) * positionOffset) + vItemPadding;
                    // Left edge that centres the padded indicator under tvBoth, e.g. layout 200,
                    // text 60, padding 40 gives (200-60-40)/2 = 50.
                    int maginleft = (layoutBoth.getWidth() - tvBoth.getWidth() - vItemPadding) / 2;
                    // Distance from that left edge to the centred position under tvTa, e.g. 200 +
                    // (200-80-40)/2 - 50 = 190, so at offset 0.5 translation is 50 + 95 = 145.
                    int offset = layoutBoth.getWidth() + (layoutTa.getWidth() - tvTa.getWidth() - vItemPadding) / 2 - maginleft;
                    translation = (int) (maginleft + offset * positionOffset);
                } else if (position == 1) {
                    tvTa.setDirection(1);
                    tvPrivate.setDirection(0);
                    if (positionOffset > 0) {
                        tvTa.setProgress(1 - getleftOffset(layoutBoth.getWidth() + (layoutTa.getWidth() - tvTa.getWidth()) / 2, tvTa.getWidth()));
                        tvPrivate.setProgress(getRightOffset(layoutBoth.getWidth() + layoutTa.getWidth() + (layoutPrivate.getWidth() - tvPrivate.getWidth()) / 2, tvPrivate.getWidth()));
                    }
                    with = (int) (tvTa.getWidth() + (tvPrivate.getWidth() - tvTa.getWidth()) * positionOffset) + vItemPadding;
                    int maginleft = layoutBoth.getWidth() + (layoutTa.getWidth() - tvTa.getWidth() - vItemPadding) / 2;
                    int offset = layoutBoth.getWidth() + layoutTa.getWidth() + (layoutPrivate.getWidth() - tvPrivate.getWidth() - vItemPadding) / 2 - maginleft;
                    translation = (int) (maginleft + offset * positionOffset);
                } else if (position == 2) {
                    // On the last page there is no next tab, so the indicator is sized and centred
                    // under tvPrivate alone.
                    with = tvPrivate.getWidth() + vItemPadding;
                    translation = layoutBoth.getWidth() + layoutTa.getWidth() + (layoutPrivate.getWidth() - tvPrivate.getWidth() - vItemPadding) / 2;
                }
                vItem.setTranslationX(translation);
                // A new RelativeLayout.LayoutParams is applied on every scroll frame, so any other
                // layout rules on vItem are replaced by just width and full height.
                vItem.setLayoutParams(new RelativeLayout.LayoutParams(with, ViewGroup.LayoutParams.MATCH_PARENT));

                if (performScroll) {
                    // Highlighting snaps to the settled page only when offset reaches exactly 0;
                    // between settles the progress values set above are kept.
                    if (positionOffset == 0) {
                        for (ColorTextView tv : texts) {
                            tv.setProgress(0);
                        }
                        texts.get(position).setProgress(1);
                    }
                } else {
                    for (ColorTextView tv : texts) {
                        tv.setProgress(0);
                    }
                    // During a multi-page jump every tab is reset and only the target tab stays
                    // fully highlighted.
                    texts.get(selectedPosition).setProgress(1);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // A selection more than one page away, such as tapping the third tab from page 0,
                // suppresses per-frame highlighting until a neighbouring selection happens.
                if (Math.abs(position - selectedPosition) > 1) {
                    performScroll = false;
                } else {
                    performScroll = true;
                }
                selectedPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The adapter constructor fills fList, so fList is empty until this line runs.
        vpQuestion.setAdapter(new ListPaperAdapter(getChildFragmentManager()));
        vpQuestion.setCurrentItem(0);
        return title;
    }

    /**
     * Fraction of a text span of length lenght starting at leftPosition that lies left of the
     * indicator's left edge, clamped to 0..1; e.g. translation 145, left 70, length 60 gives 1.25,
     * clamped to 1.
     */
    float getleftOffset(int leftPosition, int lenght) {
        float offeset = (vItem.getTranslationX() - leftPosition) / lenght;
        if (offeset < 0) {
            offeset = 0;
        }
        if (offeset > 1) {
            offeset = 1;
        }
        return offeset;
    }

    /**
     * Fraction of a text span that lies left of the indicator's right edge, measured from
     * rightPosition, clamped to 0..1.
     */
    float getRightOffset(int rightPosition, int lenght) {
        float offeset = (vItem.getTranslationX() + vItem.getWidth() - rightPosition) / lenght;
        if (offeset < 0) {
            offeset = 0;
        }
        if (offeset > 1) {
            offeset = 1;
        }
        return offeset;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwards onResume to each list fragment that fList holds, skipping null entries.
        if (fList != null) {
            for (Fragment f : fList) {
                if (f != null) {
                    f.onResume();
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound views through the generated binder so they are not held after the
        // view is gone.
        ButterKnife.unbind(this);
    }

    @Override
    public void onClick(View v) {
        // Tab taps only change the pager item; the indicator and highlight then follow through the
        // page-change listener.
        if (v == layoutBoth) {
            vpQuestion.setCurrentItem(0);
        } else if (v == layoutTa) {
            vpQuestion.setCurrentItem(1);
        } else if (v == layoutPrivate) {
            vpQuestion.setCurrentItem(2);
        } else if (v == tvFaqi) {

            // Users who are not logged in are sent to LoginActivity and nothing else happens.
            if(!UserInfoManager.isLogin()){
                startActivity(new Intent(activity,LoginActivity.class));
                return ;
            }

            //判断是否已经认证过
            if (UserInfoManager.getUserInfo(activity).getIf_show() != 1) {

                // The dialog is kept in a field so the inner click listener can dismiss it before
                // opening RankingActivity.
                dialongRezheng = DialogManager.createMessageDialog(activity, null, "公平交友，匿聊需先通过头像认证",
                        "去认证", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialongRezheng.dismiss();
                                startActivity(new Intent(activity, RankingActivity.class));
                            }
                        });
                dialongRezheng.show();
                return;
            }

            Intent it = new Intent(activity, TopicActivity.class);
            // TopicActivity receives TYPE 1 as an extra.
            it.putExtra("TYPE", 1);
            startActivity(it);
        }
    }

    Dialog dialongRezheng;

    /**
     * Holds the three page fragments that getItem returns, so the pager reuses these instances by
     * index.
     */
    ArrayList<ChatRoomListFragment> fList = new ArrayList<ChatRoomListFragment>();

    public class ListPaperAdapter extends FragmentStatePagerAdapter {
        public ListPaperAdapter(FragmentManager fm) {
            super(fm);
            // Cleared first because add(i, f) inserts at index i; without this, a second adapter
            // would shift the old fragments to higher indices.
            fList.clear();

            for (int i = 0; i < getCount(); i++) {
                ChatRoomListFragment f = new ChatRoomListFragment();
                Bundle b = new Bundle();
                int type;
                // Pages map to list types as 0 to 1, 1 to 0 and 2 to 2; each is passed to the
                // fragment in its "type" argument.
                if (i == 0) {
                    type = 1;
                } else if (i == 1) {
                    type = 0;
                } else {
                    type = 2;
                }
                b.putInt("type", type);
                f.setArguments(b);
                fList.add(i, f);
            }
        }


        @Override
        public Fragment getItem(int arg0) {
            return fList.get(arg0);
        }

        @Override
        public int getCount() {
            // Fixed at three pages; texts, the scroll branches and the constructor loop all assume
            // this count.
            return 3;
        }
    }


}
