// Stand-in for the Baidu map SDK: a marker's picture, a drawable resource.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    final int mResId;

    BitmapDescriptor(int resId) {
        mResId = resId;
    }
}
