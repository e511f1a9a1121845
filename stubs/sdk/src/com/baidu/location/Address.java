// Stand-in for Baidu location's Address: the street address of a fix (BDLocation.getAddress()).
package com.baidu.location;

public final class Address {
    public final String address;

    Address(String address) {
        this.address = address;
    }
}
