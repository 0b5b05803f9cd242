/*
 * Contract between the nearby-shop screen and its presenter. The presenter drives loading state,
 * the location text, the shop list and the page close on the view. The view passes start, refresh,
 * a selection and teardown back.
 */
package com.lorratec.NearBusiness;

import com.lorratec.model.NearShop;

import java.util.List;

public interface NearBusinessContract {

    interface NearBusinessView {
        void setPresenter(NearBusinessPresenter presenter);

        void initView();

        void showToastById(int id);

        void showToast(String msg);

        void showLocation(String location);

        void showLoading();

        void hideLoading();

        void showShops(List<NearShop> shops, double b, double l);

        void showNetworkError();

        void closePage();
    }

    interface NearBusinessPresenter {
        void start();

        void refresh();

        void selectShop(NearShop shop);

        void destroy();
    }
}
