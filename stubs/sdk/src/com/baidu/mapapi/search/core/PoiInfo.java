// Stand-in for Baidu map search's PoiInfo: a place (uid, name, address). The geocoder stand-in makes
// them, and the app makes its own rows; Parcelable, as the app's PoiInfoWithFlag writes it into a Parcel.
package com.baidu.mapapi.search.core;

import android.os.Parcel;
import android.os.Parcelable;

public class PoiInfo implements Parcelable {
    public String name;
    public String uid;
    public String address;

    public PoiInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(uid);
        dest.writeString(address);
    }

    public static final Creator<PoiInfo> CREATOR = new Creator<PoiInfo>() {
        @Override
        public PoiInfo createFromParcel(Parcel in) {
            PoiInfo info = new PoiInfo();
            info.name = in.readString();
            info.uid = in.readString();
            info.address = in.readString();
            return info;
        }

        @Override
        public PoiInfo[] newArray(int size) {
            return new PoiInfo[size];
        }
    };
}
