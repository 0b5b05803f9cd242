/*
 * Backs the city switch screen. start sets up the view and has it load the city list, which on
 * success is shown and followed by a request to search by location. refreshLocation starts the
 * location client, and each fix comes back through onReceiveLocation as an address or null.
 * searchCity checks a city against the loaded list and shows the no-service tip when it is absent.
 */
package com.lorratec.Location.SwitchCity;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lorratec.R;
import com.lorratec.http.Request;
import com.lorratec.http.ResultCallback;
import com.lorratec.http.rs.CityClassifyResultList;
import com.lorratec.model.CityClassify;

import java.util.ArrayList;

/**
 * Lists the cities the service covers, tells whether the located city is one of them, and
 * locates the user again on request.
 */
public class SwitchCityPresenterImpl implements SwitchCityContract.SwitchCityPresenter, BDLocationListener {

    private Context context;
    private SwitchCityContract.SwitchCityContractView view;
    private Request request;
    /**
     * Starts empty, so searching before the list loads always marks the city as unserved.
     */
    private ArrayList<CityClassify> cities = new ArrayList<CityClassify>();
    private LocationClient locationClient;

    public SwitchCityPresenterImpl(Context context, SwitchCityContract.SwitchCityContractView view, Request request) {
        this.context = context;
        this.view = view;
        this.request = request;
        view.setPresenter(this);
    }

    @Override
    public void start() {
        view.initViews();
        view.bindListeners();
        view.loadCityList();
    }

    @Override
    public void loadCityList() {
        request.getCityList(new ResultCallback<CityClassifyResultList>() {
            @Override
            public void onCallback(CityClassifyResultList result) {
                if (result.isSuccess()) {
                    // A successful but empty reply keeps the previous list, which is still shown.
                    if (!result.isEmpty()) {
                        cities = result.getResult_data();
                    }
                    view.showCityList(cities);
                    view.searchCityByLocation();
                } else if (result.isNetworkErr()) {
                    view.showToast(R.string.not_active_network);
                } else {
                    view.showToast(result.getMsg(context));
                }
            }
        });
    }

    @Override
    public void refreshLocation() {
        // The client is created and configured once and reused. bd09ll coordinates and an address
        // are requested so that getAddrStr has a value.
        if (locationClient == null) {
            locationClient = new LocationClient(context);
            LocationClientOption option = new LocationClientOption();
            option.setCoorType("bd09ll");
            option.setIsNeedAddress(true);
            locationClient.setLocOption(option);
            locationClient.registerLocationListener(this);
        }
        // Stopping before starting restarts the request even when the client is already running.
        locationClient.stop();
        locationClient.start();
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        int type = location.getLocType();
        // Only GPS, network and offline fixes count. Any other type sends null to the view.
        boolean located = type == BDLocation.TypeGpsLocation || type == BDLocation.TypeNetWorkLocation || type == BDLocation.TypeOffLineLocation;
        view.showCurrentLocation(located ? location.getAddrStr() : null);
    }

    @Override
    public void searchCity(String city) {
        boolean found = false;
        // The loop does not stop at a match, but the result is the same. An empty or null city is
        // never found, so the tip is shown.
        for (CityClassify c : cities) {
            if (!TextUtils.isEmpty(city) && city.equals(c.getCity())) {
                found = true;
            }
        }
        view.setNoServiceTipsVisible(!found);
    }

    @Override
    public void destroy() {
        // Nothing is stopped if no location was ever asked for.
        if (locationClient != null) {
            locationClient.stop();
        }
    }
}
