// Stand-in for Baidu LocSDK's BDLocation: one fix (type 61 GPS, 161 network) with its coordinates and address.
package com.baidu.location;

public class BDLocation {
    private final int mLocType;
    private final double mLatitude;
    private final double mLongitude;
    String mProvince;
    String mCity;
    String mDistrict;

    /**
     * Package-private here; Baidu's BDLocation has a public no-argument constructor and setters.
     */
    BDLocation(int locType, double latitude, double longitude) {
        mLocType = locType;
        mLatitude = latitude;
        mLongitude = longitude;
    }

    public int getLocType() {
        return mLocType;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public String getProvince() {
        return mProvince;
    }

    public String getCity() {
        return mCity;
    }

    public String getDistrict() {
        return mDistrict;
    }
}
