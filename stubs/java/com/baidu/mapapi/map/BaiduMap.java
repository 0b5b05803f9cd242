// Stand-in for the Baidu map SDK: the map of a MapView: its status, markers and info window.
package com.baidu.mapapi.map;

import android.view.View;
import android.widget.ImageView;

public class BaiduMap {
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final MapView mMapView;
    MapStatus mStatus = new MapStatus.Builder().build();
    private OnMarkerClickListener mMarkerClickListener;
    private View mInfoWindowView;

    BaiduMap(MapView mapView) {
        mMapView = mapView;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mMarkerClickListener = listener;
    }

    public void setMapStatus(MapStatusUpdate update) {
        mStatus = update.mStatus;
        mMapView.requestLayout();
    }

    /**
     * The options' zIndex and draggable are ignored here, so markers stack in the order they are
     * added, unlike Baidu's map, which orders markers by zIndex.
     */
    public Marker addOverlay(MarkerOptions options) {
        final Marker marker = new Marker(options);
        ImageView view = new ImageView(mMapView.getContext());
        if (options.mIcon != null) {
            view.setImageResource(options.mIcon.mResId);
        }
        view.setTag(new MapView.Place(options.mPosition, 0));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMarkerClickListener != null) {
                    mMarkerClickListener.onMarkerClick(marker);
                }
            }
        });
        mMapView.addView(view);
        return marker;
    }

    public void showInfoWindow(InfoWindow infoWindow) {
        if (mInfoWindowView != null) {
            mMapView.removeView(mInfoWindowView);
        }
        mInfoWindowView = infoWindow.mView;
        mInfoWindowView.setTag(new MapView.Place(infoWindow.mPosition, infoWindow.mYOffset));
        mMapView.addView(mInfoWindowView);
    }
}
