/*
 * Wraps a map search PoiInfo together with one boolean so the pair can be passed between Android
 * components as a Parcelable.
 */
package com.garravex.wangwangpei.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.mapapi.search.core.PoiInfo;

/**
 * 带标记的Poiinfo
 *
 */
public class PoiInfoWithFlag implements Parcelable {
    private PoiInfo poiInfo;
    private boolean flag;//flag为true,表示该地址与服务端重合

    public PoiInfoWithFlag(PoiInfo poiInfo, boolean flag) {
        this.poiInfo = poiInfo;
        this.flag = flag;
    }

    /**
     * Reads the fields in the same order that writeToParcel writes them: first the PoiInfo, then
     * the flag byte. Changing one order without the other would misread the data.
     */
    protected PoiInfoWithFlag(Parcel in) {
        poiInfo = in.readParcelable(PoiInfo.class.getClassLoader());
        flag = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    dest.writeParcelable(poiInfo, flags);
    // The boolean is written as byte 1 or 0, and the reading constructor treats any nonzero byte
    // as true.
    dest.writeByte((byte) (flag ? 1 : 0));
    }

    public static final Creator<PoiInfoWithFlag> CREATOR = new Creator<PoiInfoWithFlag>() {
        @Override
        public PoiInfoWithFlag createFromParcel(Parcel in) {
            return new PoiInfoWithFlag(in);
        }

        @Override
        public PoiInfoWithFlag[] newArray(int size) {
            return new PoiInfoWithFlag[size];
        }
    };

    public PoiInfo getPoiInfo() {
        return poiInfo;
    }

    public void setPoiInfo(PoiInfo poiInfo) {
        this.poiInfo = poiInfo;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
