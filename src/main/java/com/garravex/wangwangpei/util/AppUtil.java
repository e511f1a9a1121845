/*
 * Static helpers that return device and app details (channel, version code and name, MAC, IMEI,
 * model), each memoized in a static field after its first successful read.
 */
package com.garravex.wangwangpei.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.umeng.analytics.AnalyticsConfig;
import com.garravex.wangwangpei.PeiApplication;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;

public class AppUtil {
    /**
     * Cached results; an empty string or zero means "not yet known", so that value is looked up
     * again on the next call.
     */
    private static String mac;
    private static String imei;
    private static String model;
    private  static  int  versionCode;
    private  static String  versionName;
    private static String channelName;
    public static String  getChannelName(){
        if(!TextUtils.isEmpty(channelName))
            return  channelName;
        // The channel comes from the analytics config on each call and is not stored in
        // channelName.
        return AnalyticsConfig.getChannel(PeiApplication.getInstance()) ;
    }

    /**
     * 获取app版本号
     *
     * @return
     */
    public static int getAppVersion() {
        int version ;
        try {
            // A code of 0 counts as uncached, so a failed lookup (which returns 0) is retried next
            // time.
            if(versionCode>0)
                return  versionCode;
            version = PeiApplication.getInstance().getPackageManager()
                    .getPackageInfo(PeiApplication.getInstance().getPackageName(), 0).versionCode;
            versionCode=version;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // The fallback is returned without caching.
            version = 0;
        }
        return version;
    }

    public static String getAppVersionName(){
        String version ;
        try {
            if(!TextUtils.isEmpty(versionName))
                return  versionName;
            version = PeiApplication.getInstance().getPackageManager()
                    .getPackageInfo(PeiApplication.getInstance().getPackageName(), 0).versionName;
            versionName = version;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            version = "";
        }
        return version;
    }

    /**
     * 获取Mac地址，先读取系统文件，失败时再用WifiManager获取
     *
     * @return
     */
    public static String getSystemMac() {
        // When the value found was empty, mac is set to "", which fails this check, so detection
        // runs again next time.
        if (!TextUtils.isEmpty(mac))
            return mac;
        WifiManager wifiManager = null;
        WifiInfo wifiInfo = null;
        String macSerial = null;
        InputStreamReader ir = null;
        Process pp = null;
        LineNumberReader input = null;
        String str = "";
        // WifiInfo is fetched up front so it can serve as the fallback both when the shell read
        // throws and when it yields nothing usable.
        if ((wifiManager = (WifiManager) PeiApplication.getInstance().getSystemService(Context.WIFI_SERVICE)) != null) {
            try {
                wifiInfo = wifiManager.getConnectionInfo();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        try {
            // Reads the wlan0 interface address from sysfs through a child process; the first line
            // of its output is taken as the MAC.
            pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
            ir = new InputStreamReader(pp.getInputStream());
            input = new LineNumberReader(ir);
            // The loop exits after the first non-null line, or at end of stream if the output is
            // empty.
            while (str != null) {
                str = input.readLine();
                if (str != null) {
                    macSerial = str.trim();// 去空格
                    break;
                }

            }
            // Stream and process are released here on success; the catch block below does the same
            // cleanup on failure.
            if (ir != null)
                ir.close();
            if (pp != null) {
                try {
                    pp.destroy();
                } catch (Exception ee) {

                }
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
            if (ir != null) {
                try {
                    ir.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (pp != null) {
                try {
                    pp.destroy();
                } catch (Exception ee) {

                }
            }
            // If the shell read failed, the Wi-Fi service's address is used instead, with null
            // turned into "".
            if (wifiInfo != null) {
                MyLog.v("MobileInfomationUtil", "WifiManager获取的mac-->" + wifiInfo.getMacAddress());
                mac = wifiInfo.getMacAddress();
                if (TextUtils.isEmpty(mac))
                    mac = "";
                return mac;
            }
            return "";
        }

        // The file value is rejected if it is null, one character or shorter, or the all-empty
        // ":::::" pattern, and the Wi-Fi address is tried next.
        if (macSerial != null && macSerial.length() > 1 && !macSerial.equals(":::::")) {
            MyLog.v("MobileInfomationUtil", "进程获取的mac-->" + macSerial);
            mac = macSerial;
            if (TextUtils.isEmpty(mac))
                mac = "";
            return mac;
        } else if (wifiInfo != null) {
            MyLog.v("MobileInfomationUtil", "WifiManager获取的mac-->" + wifiInfo.getMacAddress());
            mac = wifiInfo.getMacAddress();
            if (TextUtils.isEmpty(mac))
                mac = "";
            return mac;
        }

        return "";
    }

    /**
     * 获取IMEI
     *
     * @return
     */
    public static String getIMEI() {
        // A null or empty result from getDeviceId is not cached, so the telephony service is
        // queried on each call until it returns a value.
        if (!TextUtils.isEmpty(imei))
            return imei;
        TelephonyManager tm = (TelephonyManager) PeiApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            try {
                imei = tm.getDeviceId();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Callers never get null; an unavailable IMEI is returned as "".
        return imei == null ? "" : imei;
    }

    /**
     * 获取手机型号
     *
     * @return
     */
    public static String getMODEL() {
        if (!TextUtils.isEmpty(model))
            return model;
        // Manufacturer and model joined by a space, e.g. "acme" and "X1" give "acme X1".
        model = Build.MANUFACTURER + " " + Build.MODEL;
        return model;
    }

}
