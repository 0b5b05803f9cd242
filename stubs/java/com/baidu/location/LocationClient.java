// Stand-in for the Baidu location SDK's client (a device): it reports the location that the
// system properties name: baidu.latitude, baidu.longitude, baidu.address, baidu.city, and baidu.loctype
// (a BDLocation type; 161, a network fix, by default). start() reports one fix on the main
// thread to the listeners registered by then, and another every scan span (>= 1000 ms) until stop().
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted;

    private final Runnable mReport = new Runnable() {
        @Override
        public void run() {
            if (!mStarted) {
                return;
            }
            BDLocation location = currentLocation();
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
                listener.onReceiveLocation(location);
            }
            if (mOption.scanSpan >= 1000) {
                mHandler.postDelayed(this, mOption.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        mListeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public void start() {
        if (!mStarted) {
            mStarted = true;
            mHandler.post(mReport);
        }
    }

    public void stop() {
        mStarted = false;
        mHandler.removeCallbacks(mReport);
    }

    private BDLocation currentLocation() {
        int type = Integer.parseInt(System.getProperty("baidu.loctype", String.valueOf(BDLocation.TypeNetWorkLocation)));
        double latitude = Double.parseDouble(System.getProperty("baidu.latitude", "39.915119"));
        double longitude = Double.parseDouble(System.getProperty("baidu.longitude", "116.403963"));
        String address = mOption.needAddress ? System.getProperty("baidu.address", "中国北京市东城区东长安街") : null;
        return new BDLocation(type, latitude, longitude, address);
    }
}
