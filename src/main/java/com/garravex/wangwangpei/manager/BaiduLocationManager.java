/*
 * Wraps a Baidu LocationClient and a GeoCoder to deliver a location fix and, when asked, a list of
 * nearby POIs from reverse geocoding. The constructor configures the client. startLocation begins
 * requests, and MyLocationListener stops the client on its first callback, so each start ends
 * after one result. A valid fix is stored and passed to the OnLocationChangeListener; if
 * getPoilist set canGetPoi, the fix also goes to the GeoCoder, whose MyGetGeoCoderResultListener
 * hands the POIs to the OnGetPoiListener. Both listeners are plain fields set through setters and
 * may be null.
 */
package com.garravex.wangwangpei.manager;

import android.content.Context;

import com.baidu.location.Address;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.garravex.wangwangpei.logger.Logger;
import com.garravex.wangwangpei.util.MyLog;

import java.util.List;

public class BaiduLocationManager {
    private Context context;
    private LocationClient mLocationClient = null;
    /**
     * Optional; told about every valid fix and every rejected one, and skipped when null.
     */
    private OnLocationChangeListener locationChangeListener;

    /**
     * Created at field initialization so it already exists when the constructor calls initLocation
     * to register it.
     */
    private BDLocationListener myListener = new MyLocationListener();

    /**
     * Last valid coordinate, and the point sent to reverse geocoding; null until the first valid
     * fix.
     */
    LatLng myLocation;
    private OnGetPoiListener poiListener;
    private GeoCoder geoGoder;
    /**
     * Set by getPoilist and cleared by the geocoder callbacks or by a failed fix, so a plain
     * startLocation never triggers a reverse geocode.
     */
    private boolean canGetPoi = false;

    public BaiduLocationManager(Context context){
        this.context=context;
        initLocation();
    }

    private void initLocation() {
        mLocationClient = new LocationClient(context.getApplicationContext());     //声明LocationClient类
        mLocationClient.registerLocationListener(myListener);    //注册监听函数
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll");
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式，高精度
        // While started, requests repeat every 10000 ms (10 s), but the listener stops the client
        // on its first result.
        int span=10000;
        option.setScanSpan(span);//设置发起定位请求的间隔（毫秒）
        option.setIsNeedAddress(true);//设置是否需要地址信息
        option.setOpenGps(true);//设置是否使用gps
        option.setLocationNotify(true);//设置是否当gps有效时按照1S1次频率输出GPS结果
        option.setIsNeedLocationDescribe(true);//设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到
        option.setIsNeedLocationPoiList(true);//设置是否需要POI结果，可以在BDLocation.getPoiList里得到
        option.setIgnoreKillProcess(false);//设置是否在stop的时候杀死定位进程
        option.SetIgnoreCacheException(false);//设置是否收集CRASH信息
        option.setEnableSimulateGps(false);//设置是否需要过滤gps仿真结果

        // A fix attempt gives up after 3000 ms (3 s).
        option.setTimeOut(3000);//设置定位的超时时间（毫秒）
        mLocationClient.setLocOption(option);
        // One GeoCoder serves every reverse geocode request; its results arrive in
        // MyGetGeoCoderResultListener.
        geoGoder = GeoCoder.newInstance();
        geoGoder.setOnGetGeoCodeResultListener(new MyGetGeoCoderResultListener());
    }

    /**
     * Marks that the next valid fix should also be reverse geocoded, then starts locating; the POI
     * list, or null, reaches OnGetPoiListener later.
     */
    public void getPoilist(){
        canGetPoi=true;
        startLocation();
    }

    public void startLocation() {
        mLocationClient.start();
    }

    public void stopLocation() {
        mLocationClient.stop();
    }

    /**
     * 实现实位回调监听
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Stopping first makes each start deliver a single result even though the client is
            // set to repeat.
            stopLocation();

            // A fix counts only with a non-null location, nonzero latitude and longitude, and a
            // known city; for example, latitude 0 with any longitude goes to the error branch.
            if (location != null && location.getLatitude() != 0 && location.getLongitude() != 0 && location.getCity()!=null) {
                myLocation = new LatLng(location.getLatitude(), location.getLongitude());
                MyLog.i("坐标",location.getLatitude()+","+location.getLongitude()+location.getCity()+"");
                UserInfoManager.setLocation(location);
                if (locationChangeListener != null)
                    locationChangeListener.OnLocationChange(location);
                address=location.getAddress();

                // The POI text built here is only logged and is not passed to any listener.
                StringBuffer sb2 = new StringBuffer(256);
                List<Poi> list = location.getPoiList();// POI数据
                if (list != null) {
                    sb2.append("\npoilist size = : ");
                    sb2.append(list.size());
                    for (Poi p : list) {
                        sb2.append("\npoi= : ");
                        MyLog.i("地理位置",p.getId() + " " + p.getName() + " " + p.getRank());
                        sb2.append(p.getId() + " " + p.getName() + " " + p.getRank());
                    }
                }
                MyLog.i("坐标",sb2.toString());

                // The reverse geocode starts from myLocation only when POIs were requested; the
                // flag is cleared once the geocoder answers.
                if(canGetPoi) {
                    geoGoder.reverseGeoCode(new ReverseGeoCodeOption().location(myLocation));
                }
                MyLog.i("结果:",location.getLocType()+"");
            } else {
                if (locationChangeListener != null)
                    locationChangeListener.OnError();
                // Clears the flag and reports null so a POI caller is not left waiting after a
                // failed fix.
                if (canGetPoi) {
                    canGetPoi = false;
                    if (poiListener != null)
                        poiListener.getPoiList(null);
                }
                Logger.i("onReceiveLocation error");
            }
        }


    }

    /**
     * Null until the first valid fix; each later fix overwrites it.
     */
    Address address=null;
    //获取poi回调
    public class MyGetGeoCoderResultListener implements OnGetGeoCoderResultListener {
        @Override
        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
            // Only reverse geocoding is requested in this class, yet this callback still clears
            // the flag.
            canGetPoi=false;
            if (geoCodeResult == null || geoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {

            }
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
            // Cleared before any check, so a failed or missing result still ends the POI request.
            canGetPoi=false;
            // A null result or any error code reaches the POI listener as a null list.
            if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                if (poiListener != null)
                    poiListener.getPoiList(null);
            }else {
                if(poiListener!=null){

                    StringBuffer sb2 = new StringBuffer(256);
                    List<PoiInfo> list = reverseGeoCodeResult.getPoiList();// POI数据
                    if (list != null) {
                        sb2.append("\npoilist size = : ");
                        sb2.append(list.size());
                        for (PoiInfo p : list) {
                            sb2.append("\npoi= : ");
                            MyLog.i("地理位置",p.uid + " " + p.name + " " + p.address);
                            sb2.append(p.uid + " " + p.name + " " + p.address);
                        }
                    }
                    MyLog.i("坐标",sb2.toString());
                    // The list can be null, as the check above allows, so receivers must handle
                    // that.
                    poiListener.getPoiList(reverseGeoCodeResult.getPoiList());
                }
            }
        }

    }

    /**
     * Replaces any earlier listener; passing null stops the notifications.
     */
    public void setOnLocationChangeListener(OnLocationChangeListener l){
        this.locationChangeListener=l;
    }

    /**返回是否成功的回调*/
    public interface OnLocationChangeListener{
        /**得到位置*/
        void OnLocationChange(BDLocation location);
        /**发生错误*/
        void OnError();
    }

    public void setOGetPoiListener(OnGetPoiListener poiListener){
        this.poiListener=poiListener;
    }

    public interface OnGetPoiListener{
        void getPoiList(List<PoiInfo> poiInfos);
    }

}
