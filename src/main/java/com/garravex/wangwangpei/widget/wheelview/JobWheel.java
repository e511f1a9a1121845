/*
 * Fills a FrameLayout with one non-cyclic wheel of jobs read from the JSON assets file jobs.txt
 * and reports the Job at each new position to an OnChangeListener. The constructor loads values
 * before initView, since the adapter is built from that list. Lookups and callbacks then map wheel
 * indexes to entries of values. The wheel can be positioned by index, by job text or by job id.
 */
package com.garravex.wangwangpei.widget.wheelview;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.domain.Job;
import com.garravex.wangwangpei.widget.wheelview.adapter.ListWheelAdapter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class JobWheel {
    Activity activity;
    WheelView ageView;
    private ArrayList<Job> values;
    private ListWheelAdapter<Job> adapter;
    private View view;

    public JobWheel(Activity activity, FrameLayout view, OnChangeListener listener) {
        this.activity = activity;
        this.view = view;
        this.onChangeListener = listener;
        view.addView(LayoutInflater.from(activity).inflate(R.layout.layout_wheel_age, null));
        String jsonString;
        Gson gson = new Gson();
        try {
            // A missing file or invalid JSON is only printed, which leaves values null.
            jsonString = convertStreamToString(activity.getResources().getAssets().open("jobs.txt"));
            values = gson.fromJson(jsonString, new TypeToken<ArrayList<Job>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        initView();
    }


    private void initView() {
        ageView = (WheelView) view.findViewById(R.id.wheel_age);
        adapter = new ListWheelAdapter<Job>(activity, values);
        ageView.setViewAdapter(adapter);
        ageView.setCyclic(false);
        ageView.addChangingListener(onValueChangedListener);
    }

    /**
     * Returns the Job at the wheel's current index in values.
     */
    public Job getCurrentItem() {
        return values.get(ageView.getCurrentItem());
    }

    public void setCurrentItem(int current) {
        ageView.setCurrentItem(current);
    }

    /**
     * Selects the first job whose getJob text equals current; if nothing matches, the wheel stays
     * where it is.
     */
    public void setCurrentIndex(String current) {
        for (int i = 0; i < values.size(); i++) {
            String str = values.get(i).getJob();
            if (str.equals(current)) {
                ageView.setCurrentItem(i);
                break;
            }
        }
    }

    /**
     * The same search by job id. For example, jobid 3 selects the first entry whose getJobid is 3.
     */
    public void setCurrentIndex(int jobid) {
        for (int i = 0; i < values.size(); i++) {
            int id = values.get(i).getJobid();
            if (id == (jobid)) {
                ageView.setCurrentItem(i);
                break;
            }
        }
    }

    /**
     * Passes the Job object at newValue rather than an index. The listener field is read when the
     * change fires, so setOnChangeListener takes effect at once.
     */
    private OnWheelChangedListener onValueChangedListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            if (onChangeListener != null) {
                onChangeListener.onChange(values.get(newValue));
            }
        }
    };

    private OnChangeListener onChangeListener;

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    public interface OnChangeListener {
        void onChange(Job select);
    }

    /**
     * Joins the stream's lines without line breaks and closes the stream in finally. A read error
     * is printed and the text read so far is returned.
     */
    public String convertStreamToString(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * Exposes the adapter that initView built over values.
     */
    public ListWheelAdapter<Job> getAdapter() {
        return adapter;
    }
}
