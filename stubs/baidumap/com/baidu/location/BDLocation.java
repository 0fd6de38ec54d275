// Stand-in for Baidu location com.baidu.location.BDLocation: one fix (bd09ll coordinates and address).
package com.baidu.location;

public class BDLocation {

    private final double latitude;
    private final double longitude;
    private final String addrStr;

    BDLocation(double latitude, double longitude, String addrStr) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.addrStr = addrStr;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** null unless the option asked for the address. */
    public String getAddrStr() {
        return addrStr;
    }
}
