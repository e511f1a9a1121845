// Stand-in for Baidu location's LocationClient, a device that is always at the place set in the app's
// settings (stub_location_lat, _lng, _city, _address). Each start() hands the registered listeners one
// fix on the main thread, unless stop() comes first: locType 161 (a network fix), that position, city
// and address, and three places near it.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import sdkstub.StubSettings;

public final class LocationClient {
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            BDLocation location = currentLocation();
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                listener.onReceiveLocation(location);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void start() {
        handler.removeCallbacks(report);
        handler.post(report);
    }

    public void stop() {
        handler.removeCallbacks(report);
    }

    private static BDLocation currentLocation() {
        String city = StubSettings.get("stub_location_city");
        String district = StubSettings.get("stub_location_district");
        String address = StubSettings.get("stub_location_address");
        BDLocation location = new BDLocation();
        location.setLatitude(Double.parseDouble(StubSettings.get("stub_location_lat")));
        location.setLongitude(Double.parseDouble(StubSettings.get("stub_location_lng")));
        location.setCity(city);
        location.setAddress(new Address(address));
        location.setLocType(161);
        List<Poi> pois = new ArrayList<Poi>();
        pois.add(new Poi("poi-1", address, 0.9));
        pois.add(new Poi("poi-2", district + "商业中心", 0.8));
        pois.add(new Poi("poi-3", district + "公园", 0.7));
        location.setPoiList(pois);
        return location;
    }
}
