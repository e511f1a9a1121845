// Stand-in for Baidu map search's GeoCoder. reverseGeoCode answers, on the main thread, with no error and
// the places of the location device stand-in (settings stub_location_district and _address): the same
// three places whatever the point, each with the setting's address.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

import sdkstub.StubSettings;

public class GeoCoder {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final OnGetGeoCoderResultListener l = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (l == null) {
                    return;
                }
                String district = StubSettings.get("stub_location_district");
                String address = StubSettings.get("stub_location_address");
                List<PoiInfo> list = new ArrayList<PoiInfo>();
                list.add(poi("poi-1", address, address));
                list.add(poi("poi-2", district + "商业中心", address));
                list.add(poi("poi-3", district + "公园", address));
                ReverseGeoCodeResult result = new ReverseGeoCodeResult();
                result.error = SearchResult.ERRORNO.NO_ERROR;
                result.setPoiList(list);
                l.onGetReverseGeoCodeResult(result);
            }
        });
        return true;
    }

    private static PoiInfo poi(String uid, String name, String address) {
        PoiInfo info = new PoiInfo();
        info.uid = uid;
        info.name = name;
        info.address = address;
        return info;
    }
}
