// Stand-in for Baidu location's BDLocation: a plain value object for one fix. The app also makes empty
// ones to hold a stored position; those have an Address whose fields are null, as the real one has.
// LocationClient fills in the rest.
package com.baidu.location;

import java.util.List;

public class BDLocation {
    private double latitude;
    private double longitude;
    private String city;
    private Address address = new Address(null);
    private int locType;
    private List<Poi> poiList;

    public BDLocation() {
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getCity() {
        return city;
    }

    void setCity(String city) {
        this.city = city;
    }

    public Address getAddress() {
        return address;
    }

    void setAddress(Address address) {
        this.address = address;
    }

    public int getLocType() {
        return locType;
    }

    void setLocType(int locType) {
        this.locType = locType;
    }

    public List<Poi> getPoiList() {
        return poiList;
    }

    void setPoiList(List<Poi> poiList) {
        this.poiList = poiList;
    }
}
