/*
 * Builds a two-level province and city picker from a JSON zone list in the assets file zones.txt
 * and reports each province and city pair to an OnScrolledListener. Zones whose pid is 0 become
 * provinces and the rest become cities, both sorted by their sort value. The city wheel shows the
 * cities whose pid equals the selected province's area id. initCityPicker first applies the
 * requested ids, then attaches change listeners that keep selectedProvice, currentCitys and
 * selectedCity in step with the wheels.
 */
package com.garravex.wangwangpei.widget.wheelview;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.garravex.wangwangpei.R;
import com.garravex.wangwangpei.domain.Zone;
import com.garravex.wangwangpei.widget.wheelview.adapter.ListWheelAdapter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CityWheel {
    Activity activity;
    private WheelView wv_provice;
    private WheelView wv_city;
    private List<Zone> provices;
    private List<Zone> citys;
    private List<Zone> currentCitys;
    private Zone selectedProvice;
    private Zone selectedCity;
    private OnScrolledListener listener;

    private View view;


    /**
     * The listener must be passed here because initCityPicker already calls it when the given ids
     * match.
     */
    public CityWheel(Activity context, FrameLayout parentView, int proviceid, int cityid, OnScrolledListener listener) {
        this.activity = context;
        this.listener = listener;
        view = LayoutInflater.from(context).inflate(R.layout.layout_wheel_city, null);
        parentView.addView(view);
        initCityPicker(proviceid, cityid);
    }

    private void initCityPicker(int proviceid, int cityid) {
        wv_provice = (WheelView) view.findViewById(R.id.wheel_zone_province);
        wv_provice.setCyclic(false);
        wv_city = (WheelView) view.findViewById(R.id.wheel_zone_city);
        wv_city.setCyclic(false);
        Gson gson = new Gson();
        List<Zone> array = null;
        try {
            // Lines are joined without separators, which JSON parsing tolerates. A missing file or
            // bad JSON is only printed, which leaves array null and both lists empty.
            String jsonString = convertStreamToString(activity.getResources().getAssets().open("zones.txt"));
            array = gson.fromJson(jsonString, new TypeToken<List<Zone>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        provices = new ArrayList<Zone>();
        citys = new ArrayList<Zone>();
        if (array != null)
            for (Zone zone : array) {
                // Zones without a title are dropped, so they never appear on either wheel.
                if (TextUtils.isEmpty(zone.getTitle())) continue;
                if (zone.getPid() == 0) {
                    provices.add(zone);
                } else {
                    citys.add(zone);
                }
            }
        sortList(provices);
        sortList(citys);
        // The first province and its first city are selected as defaults before the requested ids
        // are looked up.
        wv_provice.setViewAdapter(new ZoneAdapter(activity, provices), Gravity.CENTER);
        wv_provice.setCurrentItem(0);
        selectedProvice = provices.get(0);
        currentCitys = getCityList(0);
        wv_city.setViewAdapter(new ZoneAdapter(activity, currentCitys), Gravity.CENTER);
        wv_city.setCurrentItem(0);
        selectedCity = currentCitys.get(0);
        // Looks up the requested province by area id. On a match, its cities replace the default
        // list and the listener gets the province with its first city. For example, if proviceid 5
        // matches index 2, the city wheel shows the cities with pid 5.
        for (int i = 0; i < provices.size(); i++) {
            if (provices.get(i).getArea_id() == proviceid) {
                wv_provice.setCurrentItem(i);
                selectedProvice = provices.get(i);
                currentCitys = getCityList(i);
                wv_city.setViewAdapter(new ZoneAdapter(activity, currentCitys), Gravity.CENTER);
                wv_city.setCurrentItem(0);
                selectedCity = currentCitys.get(0);
                listener.selected(selectedProvice, selectedCity);
                break;
            }
        }
        // Searches currentCitys, which belong to the matched province or, without a match, to the
        // first one. If cityid is found there, the listener is called again with that city. When
        // neither id matches, the listener is not called during setup.
        for (int i = 0; i < currentCitys.size(); i++) {
            if (currentCitys.get(i).getArea_id() == cityid) {
                wv_city.setCurrentItem(i);
                selectedCity = currentCitys.get(i);
                listener.selected(selectedProvice, selectedCity);
                break;
            }
        }

        // Registered only after the initial selection. On a province change, the city wheel gets a
        // new adapter for that province and resets to its first city, and both selections are
        // updated before the listener is called.
        wv_provice.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                currentCitys = getCityList(newValue);
                wv_city.setViewAdapter(new ZoneAdapter(activity, currentCitys), Gravity.CENTER);
                wv_city.setCurrentItem(0);
                selectedCity = currentCitys.get(0);
                selectedProvice = provices.get(newValue);
                listener.selected(selectedProvice, selectedCity);
            }
        });

        wv_city.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // newValue indexes currentCitys, the list most recently given to the city wheel.
                selectedCity = currentCitys.get(newValue);
                listener.selected(selectedProvice, selectedCity);
            }
        });


    }

    /**
     * Sorts the list in place in ascending order of getSort.
     */
    private void sortList(List<Zone> list) {
        Collections.sort(list, new Comparator<Zone>() {
            @Override
            public int compare(Zone lhs, Zone rhs) {
                return lhs.getSort() - rhs.getSort();
            }
        });
    }

    /**
     * Collects the titled cities whose pid equals the area id of the province at currentItem and
     * returns them sorted, in a new list on every call.
     */
    private List<Zone> getCityList(int currentItem) {
        List<Zone> zones = new ArrayList<Zone>();
        int id = provices.get(currentItem).getArea_id();
        for (Zone city : citys) {
            if (city.getPid() == id) {
                if (TextUtils.isEmpty(city.getTitle())) continue;
                zones.add(city);
            }
        }
        sortList(zones);
        return zones;
    }

    public String getTime() {
        StringBuffer stringBuffer = new StringBuffer();
        return stringBuffer.toString();
    }

    public void setListener(OnScrolledListener listener) {
        this.listener = listener;
    }

    /**
     * Reads the whole stream line by line, dropping line breaks, and closes it in finally. A read
     * error is printed and the text read so far is returned.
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

    public interface OnScrolledListener {
        public void selected(Zone area, Zone city);
    }

    /**
     * Shows each zone's title as its wheel text. It keeps its own reference to the list so
     * getItemText can look titles up by index.
     */
    class ZoneAdapter extends ListWheelAdapter<Zone> {

        private List<Zone> items;

        public ZoneAdapter(Context context, List<Zone> items) {
            super(context, items);
            this.items = items;
        }



        @Override
        public CharSequence getItemText(int i) {
            return items.get(i).getTitle();
        }
    }
}
