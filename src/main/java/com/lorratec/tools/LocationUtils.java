package com.lorratec.tools;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lorratec.DamiTVAPP;

/**
 * One shared Baidu location client: a screen asks for a fix with onLocation and lets go with
 * releaseLocation.
 */
public class LocationUtils {
    private static LocationUtils sInstance;
    private LocationClient mLocationClient;

    public static synchronized LocationUtils getInstance() {
        if (sInstance == null) {
            sInstance = new LocationUtils();
        }
        return sInstance;
    }

    /** Starts a one-shot high-accuracy fix (bd09ll, with address) reported to listener. */
    public void onLocation(Context context, BDLocationListener listener) {
        if (mLocationClient == null) {
            mLocationClient = new LocationClient(context.getApplicationContext());
            LocationClientOption option = new LocationClientOption();
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            option.setCoorType("bd09ll");
            option.setScanSpan(0);
            option.setIsNeedAddress(true);
            mLocationClient.setLocOption(option);
        }
        mLocationClient.registerLocationListener(listener);
        mLocationClient.stop();
        mLocationClient.start();
    }

    public void releaseLocation(BDLocationListener listener) {
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(listener);
            mLocationClient.stop();
        }
    }

    /** Straight-line distance between two points, as DamiTVAPP.getLongDistance gives it. */
    public String getLongDistance(double lng1, double lat1, double lng2, double lat2) {
        return DamiTVAPP.getInstance().getLongDistance(lng1, lat1, lng2, lat2);
    }
}
