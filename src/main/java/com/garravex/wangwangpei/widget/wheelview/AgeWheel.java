/*
 * Fills a FrameLayout with one non-cyclic wheel of ages from 18 to 49 and reports each selected
 * age, as an int, to an OnChangeListener. The constructor inflates the wheel layout into the given
 * container before initView looks up the wheel inside it. setCurrentIndex moves the wheel by
 * matching item text.
 */
package com.garravex.wangwangpei.widget.wheelview;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.widget.wheelview.adapter.NumericWheelAdapter;

public class AgeWheel {
    Activity activity;
    WheelView ageView;
    private NumericWheelAdapter adapter;
    private View view;

    public AgeWheel(Activity activity, FrameLayout view, OnChangeListener listener) {
        this.activity = activity;
        this.view = view;
        this.onChangeListener = listener;
        // The layout is inflated with no parent and then added to the container, so findViewById
        // on the container reaches the wheel in initView.
        view.addView(LayoutInflater.from(activity).inflate(R.layout.layout_wheel_age,null));
        initView();
    }



    private void initView() {
        ageView = (WheelView) view.findViewById(R.id.wheel_age);
        // With the format "%1$s", each item's text is expected to be just the number, which
        // onChanged parses back with Integer.parseInt.
        adapter = new NumericWheelAdapter(activity, 18,49,"%1$s");
        ageView.setViewAdapter(adapter);
        ageView.setCyclic(false);
        ageView.addChangingListener(onAgeChangedListener);
    }

    /**
     * Compares the given string with each item's text. For example, "25" selects index 7 because
     * the items start at 18; a string that matches no item leaves the wheel where it is.
     */
    public void setCurrentIndex(String current) {
        for (int i = 0; i < adapter.getItemsCount(); i++) {
            String str = adapter.getItemText(i).toString();
            if(str.equals(current)){
                ageView.setCurrentItem(i);
                break;
            }
        }
    }

    /**
     * Reads onChangeListener when a change fires, not when this object is created, so it calls
     * whichever listener the constructor or setOnChangeListener set last.
     */
    private OnWheelChangedListener onAgeChangedListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            if (onChangeListener != null) {
                onChangeListener.onChange(Integer.parseInt(adapter.getItemText(newValue).toString()));
            }
        }
    };

    private OnChangeListener onChangeListener;

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    public interface OnChangeListener {
        void onChange(int select);
    }
}
