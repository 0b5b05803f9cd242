// Stand-in for the Baidu map SDK's map view (a map renderer): draws no map tiles; it lays out
// each marker and the info window at its point, seen from the map's centre at the map's zoom
// (256 << zoom pixels round the world), the bottom centre of the view at the point.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {
    static class Place {
        final LatLng position;
        final int yOffset;

        Place(LatLng position, int yOffset) {
            this.position = position;
            this.yOffset = yOffset;
        }
    }

    private final BaiduMap mMap = new BaiduMap(this);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return mMap;
    }

    /** Frees the map's renderer; this stand-in holds none. */
    public void onDestroy() {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        double pixelsPerDegree = (256 << (int) mMap.mStatus.zoom) / 360.0;
        LatLng centre = mMap.mStatus.target;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getTag() instanceof Place) {
                Place place = (Place) child.getTag();
                int x = (int) ((right - left) / 2 + (place.position.longitude - centre.longitude) * pixelsPerDegree);
                int y = (int) ((bottom - top) / 2 - (place.position.latitude - centre.latitude) * pixelsPerDegree) + place.yOffset;
                int w = child.getMeasuredWidth();
                int h = child.getMeasuredHeight();
                child.layout(x - w / 2, y - h, x - w / 2 + w, y);
            }
        }
    }
}
