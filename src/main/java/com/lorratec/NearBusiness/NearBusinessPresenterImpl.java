/*
 * Drives a nearby-shop picker. start builds a one-shot Baidu location client and each fix arrives
 * in onReceiveLocation. A usable fix fires the shop request, and the shop the user picks ends the
 * page. The location client is created only in start, so refresh and destroy need start to have
 * run first.
 */
package com.lorratec.NearBusiness;

import android.app.Activity;
import android.content.Intent;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lorratec.R;
import com.lorratec.http.Request;
import com.lorratec.http.ResultCallback;
import com.lorratec.http.rs.NearShopResultList;
import com.lorratec.model.NearShop;

/**
 * Locates the user (bd09ll, with the address), lists the shops near that point, and returns the
 * one picked to the caller as the Serializable extra "data".
 */
public class NearBusinessPresenterImpl implements NearBusinessContract.NearBusinessPresenter, BDLocationListener {

    private Activity activity;
    private NearBusinessContract.NearBusinessView view;
    private Request request;
    private LocationClient locationClient;

    /**
     * Registers itself with the view at once, so the view holds its presenter before start is
     * called.
     */
    public NearBusinessPresenterImpl(Activity activity, NearBusinessContract.NearBusinessView view, Request request) {
        this.activity = activity;
        this.view = view;
        this.request = request;
        view.setPresenter(this);
    }

    @Override
    public void start() {
        view.initView();
        locationClient = new LocationClient(activity);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        // A scan span of 0 asks for a single fix per start call rather than periodic updates,
        // which is why refresh stops and restarts the client.
        option.setScanSpan(0);
        option.setIsNeedAddress(true);
        locationClient.setLocOption(option);
        locationClient.registerLocationListener(this);
        view.showLoading();
        locationClient.start();
    }

    @Override
    public void refresh() {
        locationClient.stop();
        locationClient.start();
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        int type = location.getLocType();
        // Only GPS, network and offline fixes count as success. Any other type hides the spinner,
        // clears the shown location and shows a failure toast.
        if (type == BDLocation.TypeGpsLocation || type == BDLocation.TypeNetWorkLocation || type == BDLocation.TypeOffLineLocation) {
            view.showLocation(location.getAddrStr());
            // Longitude goes first here, matching the order of loadShops' parameters.
            loadShops(location.getLongitude(), location.getLatitude());
        } else {
            view.hideLoading();
            view.showLocation(null);
            view.showToastById(R.string.base_common_location_fail);
        }
    }

    private void loadShops(final double longitude, final double latitude) {
        view.showLoading();
        request.getBusinessShopList(longitude, latitude, new ResultCallback<NearShopResultList>() {
            @Override
            public void onCallback(NearShopResultList result) {
                view.hideLoading();
                if (result.isSuccess()) {
                    // The view receives latitude before longitude, the reverse of the request's
                    // order.
                    view.showShops(result.getResult_data(), latitude, longitude);
                } else if (result.isNetworkErr()) {
                    view.showNetworkError();
                } else {
                    view.showToast(result.getMsg(activity));
                }
            }
        });
    }

    @Override
    public void selectShop(NearShop shop) {
        Intent intent = new Intent();
        intent.putExtra("data", shop);
        // The result is set before the page closes, so the caller gets RESULT_OK together with the
        // shop.
        activity.setResult(Activity.RESULT_OK, intent);
        view.closePage();
    }

    @Override
    public void destroy() {
        locationClient.stop();
        // Unregistering keeps later fixes from reaching a view that is being torn down.
        locationClient.unRegisterLocationListener(this);
    }
}
