// Stand-in for Baidu LocSDK's LocationClientOption: the settings LocationClient reads (scan span, address, GPS).
package com.baidu.location;

public class LocationClientOption {
    int scanSpan;
    boolean isNeedAddress;
    boolean openGps;

    /**
     * Ignored, so fixes stay in WGS84, while Baidu's SDK converts them to this type.
     */
    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setIgnoreKillProcess(boolean ignore) {
    }

    public void SetIgnoreCacheException(boolean ignore) {
    }

    public void setPriority(int priority) {
    }

    public void disableCache(boolean disable) {
    }
}
