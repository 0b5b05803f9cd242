// Stand-in for the Baidu location SDK's request options.
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode {Hight_Accuracy}

    LocationMode locationMode = LocationMode.Hight_Accuracy;
    String coorType = "gcj02";
    int scanSpan;
    boolean needAddress;
    boolean locationNotify;
    boolean ignoreKillProcess = true;
    boolean ignoreCacheException;

    public void setLocationMode(LocationMode mode) {
        locationMode = mode;
    }

    /**
     * This value is only stored: fixes come unconverted from the system properties, whereas
     * Baidu's SDK returns them in this coordinate type.
     */
    public void setCoorType(String type) {
        coorType = type;
    }

    public void setScanSpan(int span) {
        scanSpan = span;
    }

    public void setIsNeedAddress(boolean need) {
        needAddress = need;
    }

    public void setLocationNotify(boolean notify) {
        locationNotify = notify;
    }

    public void setIgnoreKillProcess(boolean ignore) {
        ignoreKillProcess = ignore;
    }

    public void SetIgnoreCacheException(boolean ignore) {
        ignoreCacheException = ignore;
    }
}
