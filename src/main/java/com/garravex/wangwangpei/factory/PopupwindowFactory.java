/*
 * Builds and shows a bottom action sheet over an activity, adding a dim overlay behind it. The
 * sheet has an optional title, up to three item rows, an optional delete row and a cancel row.
 * Each row tells PopupItemClickListener what was tapped and then dismisses the popup, and the
 * dismiss listener removes the overlay. Unlike the dialog builders, this returns a popup that is
 * already showing.
 */
package com.garravex.wangwangpei.factory;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.util.Tools;

public class PopupwindowFactory {

    /**
     * 使用方法：
     * bottomListPopup(Activity,PopupItemClickListener,"ListPopup Title","删除"/null|"","ListPopup
     * Item1","ListPopup Item2","ListPopup Item3");
     * 其中标题,item1,item2,item3,均可以传递null。
     * 本方法可以传3个字符串参数，也可以传递一个数组参数。长度如果小于3个参数，则隐藏多余的item。
     * showDelete：传null则隐藏删除按钮，传""则显示删除按钮的默认文字;
     */

    public static PopupWindow bottomListPopup(final Activity activity, final PopupItemClickListener listener, final String title, final String showDelete, final String... list) {
        // The popup is final so that each row's click listener can dismiss it.
        final PopupWindow pop;
        // Dimming overlay over the whole activity. Each call adds a new one; dismiss removes it
        // again.
        final FrameLayout fbg = new FrameLayout(activity);
        fbg.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // The overlay color has alpha 0x7f, so it is about half-transparent black.
        fbg.setBackgroundColor(Color.parseColor("#7f000000"));
        fbg.setVisibility(View.VISIBLE);
        // addContentView puts the overlay over the activity's existing content rather than
        // replacing it.
        activity.getWindow().addContentView(fbg, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        pop = new PopupWindow(activity);
        final View v = LayoutInflater.from(activity).inflate(R.layout.layout_poplist, null);
        //为pop 添加导航条高度的底部padding值
        if (Build.VERSION.SDK_INT < 23) {
            // Below API 23, bottom padding equal to the navigation bar height from Tools is added.
            v.setPadding(0, 0, 0, Tools.getNavigationBar(activity));
        }
        final View divider1 = v.findViewById(R.id.v_pop_divider1);
        final View divider2 = v.findViewById(R.id.v_pop_divider2);
        final View divider3 = v.findViewById(R.id.v_pop_divider3);
        final TextView tvTitle = (TextView) v.findViewById(R.id.tv_pop_title);
        final TextView item1 = (TextView) v.findViewById(R.id.tv_pop_item1);
        final TextView item2 = (TextView) v.findViewById(R.id.tv_pop_item2);
        final TextView item3 = (TextView) v.findViewById(R.id.tv_pop_item3);
        final TextView tvDelete = (TextView) v.findViewById(R.id.tv_pop_delete);
        final TextView tvCancel = (TextView) v.findViewById(R.id.tv_pop_cancel);

        // A null or empty title hides the title and the first divider.
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
            divider1.setVisibility(View.GONE);
        } else {
            tvTitle.setText(title);

        }

        // null hides the delete row. An empty string keeps the layout's default label, and any
        // other text replaces it.
        if (showDelete == null) {
            tvDelete.setVisibility(View.GONE);
        } else {
            if (showDelete.length() > 0) {
                tvDelete.setText(showDelete);
            }
        }

        // No items means all three rows and all three dividers are hidden, divider1 included, even
        // with a title.
        if (list == null || list.length == 0) {
            divider1.setVisibility(View.GONE);
            item1.setVisibility(View.GONE);
            divider2.setVisibility(View.GONE);
            item2.setVisibility(View.GONE);
            divider3.setVisibility(View.GONE);
            item3.setVisibility(View.GONE);
        } else {
            // One item shows only row 1 and two items show rows 1 and 2. Three or more fill all
            // three rows, and any entries past index 2 are ignored.
            if (list.length == 1) {
                divider2.setVisibility(View.GONE);
                item2.setVisibility(View.GONE);
                divider3.setVisibility(View.GONE);
                item3.setVisibility(View.GONE);
                item1.setText(list[0]);
            } else if (list.length == 2) {
                divider3.setVisibility(View.GONE);
                item3.setVisibility(View.GONE);
                item1.setText(list[0]);
                item2.setText(list[1]);
            } else {
                item1.setText(list[0]);
                item2.setText(list[1]);
                item3.setText(list[2]);
            }
        }

        // Each row passes its fixed 0-based position; for example, row 2 reports 1. A null
        // listener just skips the callback.
        item1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(0);
                }
                pop.dismiss();
            }
        });

        item2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(1);
                }
                pop.dismiss();
            }
        });

        item3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(2);
                }
                pop.dismiss();
            }
        });
        // The delete row reports onDelete rather than a position.
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDelete();
                }
                pop.dismiss();
            }
        });
        // Cancel reports onCancel before dismissing, so onCancel fires only for this row, not for
        // outside taps or back.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();

                }
                pop.dismiss();
            }
        });
        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background lets outside touches dismiss the popup on older Android versions.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setContentView(v);
        // Focusable lets the back key dismiss the popup and lets it take key input.
        pop.setFocusable(true);
        pop.setTouchable(true);// 设置popupwindow可点击
        pop.setOutsideTouchable(true);// 设置popupwindow外部可点击
        pop.update();
        // The animation style is set before showAtLocation, so the entry animation applies.
        pop.setAnimationStyle(R.style.popwin_anim_style);

        try {
            // A failure to show is printed and the overlay removed; the popup is still returned.
            pop.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, -1, ViewGroup.LayoutParams.WRAP_CONTENT);
        } catch (Throwable e) {
            e.printStackTrace();
            fbg.setVisibility(View.GONE);
            if (fbg.getParent() instanceof ViewGroup) {
                ((ViewGroup) fbg.getParent()).removeView(fbg);
            }
        }

        // Removes the overlay whenever the popup closes, whether from a row, cancel or an outside
        // tap.
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The overlay is hidden and detached, so repeated calls don't leave old dim layers
                // stacked on the activity.
                if (fbg != null) {
                    fbg.setVisibility(View.GONE);
                    if (fbg.getParent() instanceof ViewGroup) {
                        ((ViewGroup) fbg.getParent()).removeView(fbg);
                    }
                }
            }
        });
        // The soft input mode is set after the popup is already showing.
        pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return pop;
    }

    /**
     * The callbacks a sheet reports. Each is called at most once per tap, always before the popup
     * is dismissed.
     */
    public interface PopupItemClickListener {
        /**
         * position第几个item，从0开始 .
         */
        void onItemClick(int position);

        /**
         * 删除 .
         */
        void onDelete();

        /**
         * 取消 .
         */
        void onCancel();
    }

}
