/*
 * Pairs the city switch screen with its presenter. The presenter's start calls the view's
 * initViews, bindListeners and loadCityList in that order, and searchCityByLocation is called
 * after the list is shown.
 */
package com.lorratec.Location.SwitchCity;

import com.lorratec.model.CityClassify;

import java.util.ArrayList;

public interface SwitchCityContract {

    interface SwitchCityContractView {
        void initViews();

        void bindListeners();

        void loadCityList();

        void setPresenter(SwitchCityPresenter presenter);

        void showCityList(ArrayList<CityClassify> cityClassifies);

        void showToast(int msg);

        void showToast(String msg);

        void showCurrentLocation(String location);

        void searchCityByLocation();

        void setNoServiceTipsVisible(boolean show);
    }

    interface SwitchCityPresenter {
        void start();

        void loadCityList();

        void refreshLocation();

        void searchCity(String city);

        void destroy();
    }
}
