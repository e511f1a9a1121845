/*
 * Shows a caller-supplied array of strings in one non-cyclic wheel, reusing the age wheel layout,
 * and reports the selected position to an OnChangeListener. The listener can be given only to the
 * constructor. The constructor stores the array before initView builds the adapter from it.
 */
package com.garravex.wangwangpei.widget.wheelview;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.widget.wheelview.adapter.ArrayWheelAdapter;

public class ChatOrderWheel {
    Activity activity;
    private ArrayWheelAdapter adapter;
    private View view;
    private String[] orderList;

    public ChatOrderWheel(Activity activity, FrameLayout view, String[] orderList, OnChangeListener listener) {
        this.activity = activity;
        this.view = view;
        this.onChangeListener = listener;
        this.orderList = orderList;
        view.addView(LayoutInflater.from(activity).inflate(R.layout.layout_wheel_age, null));
        initView();
    }

    private void initView() {
        // The wheel is kept only in this local variable, so this class offers no method to move it
        // after construction.
        WheelView ageView = (WheelView) view.findViewById(R.id.wheel_age);
        adapter = new ArrayWheelAdapter<String>(activity, orderList);
        ageView.setViewAdapter(adapter);
        ageView.setCyclic(false);
        ageView.addChangingListener(onAgeChangedListener);
    }


    private OnWheelChangedListener onAgeChangedListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView ageView, int oldValue, int newValue) {
            if (onChangeListener != null) {
                // Sends the wheel's current index, which is an index into orderList, rather than
                // the item text.
                onChangeListener.onChange(ageView.getCurrentItem());
            }
        }
    };

    private OnChangeListener onChangeListener;

    public interface OnChangeListener {
        void onChange(int select);
    }
}
