/*
 * Lets the user pick one question from three lists (both, TA, private), each a page in a ViewPager
 * under a row of three tab labels. Page scroll callbacks slide and resize an indicator view
 * between the tabs and set the labels' colour progress from where the indicator sits. The chosen
 * question is kept in currentQuestion, pushed to the pages through checkQuestion and the adapter,
 * and returned as the activity result on back. The info button toggles an explanation popup, and
 * any other unhandled click hides it.
 */
package com.garravex.wangwangpei.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.base.BaseActivity;
import com.garravex.wangwangpei.domain.Question;
import com.garravex.wangwangpei.fragments.QuestionListFragment;
import com.garravex.wangwangpei.logger.Logger;
import com.garravex.wangwangpei.widget.ColorTextView;

import java.util.ArrayList;
import java.util.List;

public class AskActivity extends BaseActivity {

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
    ViewPager vpQuestion;

    PopupWindow popWindow;
    /**
     * Last page reported by onPageSelected, used to spot jumps across more than one page.
     */
    int selectedPosition;
    /**
     * Extra indicator width in pixels, added to a label's width.
     */
    int vItemPadding;

    Question currentQuestion;

    int matchId;

    List<ColorTextView> texts = new ArrayList<>();

    /**
     * False while a jump of two pages is animating, so labels stay fixed on the target tab.
     */
    boolean performScroll = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ask);
        ButterKnife.bind(this);
        setLeftBtn("");
        findViewById(R.id.v_title_divider).setVisibility(View.GONE);
        // Defaults to 0 when the caller passes no matchId; the value is forwarded to every page.
        matchId = getIntent().getIntExtra("matchId", 0);
        if (getIntent().hasExtra("question"))
            currentQuestion = (Question) getIntent().getSerializableExtra("question");
        setCenter("选择跟TA互动的1个问题");
        setRightBtn(R.drawable.question_info);
        btnRight.setOnClickListener(this);
        layoutBoth.setOnClickListener(this);
        layoutTa.setOnClickListener(this);
        layoutPrivate.setOnClickListener(this);
        layout_main.setOnClickListener(this);
        // The order here must match the page order (0 both, 1 TA, 2 private), because
        // texts.get(position) picks the label for a page index.
        texts.add(tvBoth);
        texts.add(tvTa);
        texts.add(tvPrivate);
        // Converts 20dp to pixels, e.g. 60 px at a display density of 3.
        vItemPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        vpQuestion.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Logger.v("positionOffset    " + position + "      " + positionOffset + "      " + positionOffsetPixels);
                int width = 0, translation = 0;
                if (position == 0) {
                    tvBoth.setDirection(1);
                    tvTa.setDirection(0);
                    if (positionOffset > 0) {
                        // These progress values read vItem's translation and width left by the
                        // previous callback, because vItem is moved only further down.
                        tvBoth.setProgress(1 - getleftOffset((layoutBoth.getWidth() - tvBoth.getWidth()) / 2, tvBoth.getWidth()));
                        tvTa.setProgress(getRightOffset(layoutBoth.getWidth() + (layoutTa.getWidth() - tvTa.getWidth()) / 2, tvTa.getWidth()));
                    }
                    // width
                    width = (int) (tvBoth.getWidth() + (tvTa.getWidth() - tvBoth.getWidth()) * (positionOffset)) + vItemPadding;
                    // translation
                    int marginLeft = (layoutBoth.getWidth() - tvBoth.getWidth() - vItemPadding) / 2;
                    // offset is the distance from the indicator's spot centred under tvBoth to its
                    // spot centred under tvTa. With layoutBoth 300, tvBoth 100, padding 60,
                    // layoutTa 300 and tvTa 140, marginLeft is 70 and the target is 350, so offset
                    // is 280 and translation at 0.5 is 210.
                    int offset = layoutBoth.getWidth() + ((layoutTa.getWidth() - tvTa.getWidth()) - vItemPadding) / 2 - marginLeft;
                    translation = (int) (marginLeft + offset * positionOffset);
                } else if (position == 1) {
                    tvTa.setDirection(1);
                    tvPrivate.setDirection(0);
                    if (positionOffset > 0) {
                        tvTa.setProgress(1 - getleftOffset(layoutBoth.getWidth() + (layoutTa.getWidth() - tvTa.getWidth()) / 2, tvTa.getWidth()));
                        tvPrivate.setProgress(getRightOffset(layoutBoth.getWidth() + layoutTa.getWidth() + (layoutPrivate.getWidth() - tvPrivate.getWidth()) / 2, tvPrivate.getWidth()));
                    }
                    width = (int) (tvTa.getWidth() + (tvPrivate.getWidth() - tvTa.getWidth()) * (positionOffset)) + vItemPadding;
                    // Same interpolation as page 0, shifted right by layoutBoth's width so it runs
                    // from tvTa to tvPrivate.
                    int marginLeft = layoutBoth.getWidth() + (layoutTa.getWidth() - tvTa.getWidth() - vItemPadding) / 2;
                    int offset = layoutBoth.getWidth() + layoutTa.getWidth() + (layoutPrivate.getWidth() - tvPrivate.getWidth() - vItemPadding) / 2 - marginLeft;
                    translation = (int) (marginLeft + offset * positionOffset);
                } else if (position == 2) {
                    // The last page has no next page, so the indicator stays centred under
                    // tvPrivate.
                    width = tvPrivate.getWidth() + vItemPadding;
                    translation = layoutBoth.getWidth() + layoutTa.getWidth() + (layoutPrivate.getWidth() - tvPrivate.getWidth() - vItemPadding) / 2;
                }
                vItem.setTranslationX(translation);
                vItem.setLayoutParams(new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
                // On a normal swipe, labels are reset only once the pager settles (offset 0): all
                // go to 0, then the settled page's label goes to 1.
                if (performScroll) {
                    if (positionOffset == 0) {
                        for (ColorTextView tv : texts)
                            tv.setProgress(0);
                        texts.get(position).setProgress(1);
                    }
                } else {
                    // During a two-page jump every frame forces the target label fully on, so the
                    // middle tab never lights up.
                    for (ColorTextView tv : texts)
                        tv.setProgress(0);
                    texts.get(selectedPosition).setProgress(1);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // For example, tapping the private tab while on page 0 gives |2 − 0| = 2, so
                // performScroll turns false for that scroll.
                if (Math.abs(position - selectedPosition) > 1)
                    performScroll = false;
                else
                    performScroll = true;
                selectedPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The listener is registered before the adapter is set, so it also sees the first layout's
        // scroll callbacks.
        vpQuestion.setAdapter(new ListPaperAdapter(getSupportFragmentManager()));
    }

    /**
     * The three page fragments in page order, filled by the adapter constructor. Each entry is
     * replaced by the fragment the pager actually shows for that page.
     */
    ArrayList<QuestionListFragment> fList = new ArrayList<>();

    /**
     * Serves the three question-list pages. Each page is built up front and told its list type and
     * match id.
     */
    public class ListPaperAdapter extends FragmentStatePagerAdapter {

        FragmentManager fm;

        public ListPaperAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            fm = fragmentManager;
            // getCount is already usable here and returns 3, so exactly three fragments are made,
            // each with type equal to its index.
            for (int i = 0; i < getCount(); i++) {
                QuestionListFragment fragment = new QuestionListFragment();
                Bundle args = new Bundle();
                if (i == 0)
                    args.putInt("type", 0);
                else if (i == 1)
                    args.putInt("type", 1);
                else if (i == 2)
                    args.putInt("type", 2);
                args.putInt("matchId", matchId);
                args.putSerializable("question", currentQuestion);
                fragment.setArguments(args);
                fList.add(i, fragment);
            }
        }

        @Override
        public Fragment getItem(int position) {
            // Refreshes the question argument before handing the fragment to the pager, so a page
            // that is created again starts from the latest choice.
            fList.get(position).getArguments().putSerializable("question", currentQuestion);
            return fList.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            // super may return a fragment restored by the fragment manager instead of the one from
            // getItem. Storing it here keeps checkQuestion talking to the instance on screen.
            fList.set(position, (QuestionListFragment) item);
            return item;
        }

        @Override
        public int getCount() {
            return 3;
        }

    }

    /**
     * Stores the choice for the result returned on back and pushes it to the pages currently added.
     */
    public void checkQuestion(Question question) {
        currentQuestion = question;
        // Pages that are not added are skipped; they get the question through getItem's argument
        // when they are created again.
        for (QuestionListFragment f : fList)
            if (f.isAdded())
                f.notifyDataSetChanged(question);
    }

    /**
     * 弹出问题说明窗口
     */
    private void showPopWindow() {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Keeps the window undimmed while the popup is shown.
        lp.alpha = 1.0f;// 0.0-1.0
        activity.getWindow().setAttributes(lp);
        // The popup is built once on first use; later taps on the info button alternate between
        // showing and dismissing it.
        if (popWindow == null) {
            initPopWindow();
        }
        if (popWindow.isShowing()) {
            popWindow.dismiss();
        } else {
            popWindow.showAsDropDown(btnRight, 0, 0);
        }
    }

    protected void hiddenPopWindow() {
        if (popWindow != null && popWindow.isShowing())
            popWindow.dismiss();
    }

    private void initPopWindow() {
        View v = ((LayoutInflater) activity
                .getSystemService(activity.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.layout_pop_question, null);
        popWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popWindow.setFocusable(true);
        popWindow.setTouchable(true);
        // With a background set, together with focus and outside touch, a tap outside the popup
        // dismisses it.
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.setOutsideTouchable(true);
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.alpha = 1.0f;
                activity.getWindow().setAttributes(lp);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // With no question chosen or passed in, no result is set and the caller gets the default
        // cancelled result.
        if (currentQuestion != null)
            setResult(Activity.RESULT_OK, new Intent().putExtra("question", currentQuestion));
        finish();
    }

    /**
     * Returns how far the indicator's left edge has moved past leftPosition, as a fraction of
     * length clamped to 0–1; translation 150, leftPosition 100 and length 100 give 0.5.
     */
    float getleftOffset(int leftPosition, int length) {
        float offset = (vItem.getTranslationX() - leftPosition) / length;
        if (offset < 0)
            offset = 0;
        if (offset > 1)
            offset = 1;
        return offset;
    }

    /**
     * Returns how far the indicator's right edge has moved past rightPosition, as a fraction of
     * length clamped to 0–1; translation 210, width 180, rightPosition 380 and length 140 give
     * about 0.07.
     */
    float getRightOffset(int rightPosition, int length) {
        float offset = (vItem.getTranslationX() + vItem.getWidth() - rightPosition) / length;
        if (offset < 0)
            offset = 0;
        if (offset > 1)
            offset = 1;
        return offset;
    }

    @Override
    public void onClick(View v) {
        if (v == btnRight) {
            showPopWindow();
        } else if (v == layoutBoth) {
            // setCurrentItem animates the pager, which fires the scroll callbacks that move the
            // indicator.
            vpQuestion.setCurrentItem(0);
        } else if (v == layoutTa) {
            vpQuestion.setCurrentItem(1);
        } else if (v == layoutPrivate) {
            vpQuestion.setCurrentItem(2);
        } else {
            // Any other click routed here, including on layout_main, only hides the popup.
            hiddenPopWindow();
        }
    }
}
