/*
 * Carries a set of filter choices as public fields and implements Parcelable so they can be handed
 * between Android components.
 */
package com.garravex.wangwangpei.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.mapapi.model.LatLng;

public class SortState implements Parcelable {
    public SortType sort_type;
    public int gender;// 0全部  1男  2女
    public int cityId;// 城市ID
    public int jobid;// 职业ID 1学生 2白领
    public String job;// 职业
    public LatLng latLng;// 以自己为中心的范围?


    /**
     * The empty constructor leaves gender, cityId and jobid at 0 and the other fields null.
     */
    public SortState() {
    }


    /**
     * Reads the six values in exactly the order writeToParcel writes them. sort_type goes through
     * Java serialization, while latLng uses its own Parcelable form with its class loader.
     */
    protected SortState(Parcel in) {
        sort_type = (SortType) in.readSerializable();
        gender = in.readInt();
        cityId = in.readInt();
        jobid = in.readInt();
        job = in.readString();
        latLng = in.readParcelable(LatLng.class.getClassLoader());
    }

    public static final Creator<SortState> CREATOR = new Creator<SortState>() {
        @Override
        public SortState createFromParcel(Parcel in) {
            return new SortState(in);
        }

        @Override
        public SortState[] newArray(int size) {
            return new SortState[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(sort_type);
        dest.writeInt(gender);
        dest.writeInt(cityId);
        dest.writeInt(jobid);
        dest.writeString(job);
        dest.writeParcelable(latLng, flags);
    }
}
