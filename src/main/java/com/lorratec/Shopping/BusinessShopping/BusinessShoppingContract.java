/*
 * Declares the shop goods screen: a View2 that shows, appends or reports product pages, and a
 * Presenter it asks to reset and load them. BusinessShoppingPresenter passes itself to
 * setPresenter when built.
 */
package com.lorratec.Shopping.BusinessShopping;

import com.lorratec.model.mall.Product;

import java.util.List;

public interface BusinessShoppingContract {

    interface View2 {
        void setPresenter(Presenter presenter);

        void initViews();

        void initListeners();

        void loadData();

        void showNoData();

        void showError();

        void showProducts(List<Product> data);

        void appendProducts(List<Product> data);

        void finishRefresh();

        void showToastResId(int id);

        void showToast(String str);
    }

    interface Presenter {
        void start();

        void resetPage();

        void loadProducts();

        void loadMoreProducts();
    }
}
