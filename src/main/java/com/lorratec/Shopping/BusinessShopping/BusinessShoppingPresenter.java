/*
 * Loads one shop's products page by page through the mall request and tells a View2 how to show
 * them. The constructor registers itself with the view, and start has the view set up and call
 * loadData. resetPage with loadProducts restarts from page 0, and loadMoreProducts asks for the
 * next page.
 */
package com.lorratec.Shopping.BusinessShopping;

import com.lorratec.R;
import com.lorratec.config.Constants;
import com.lorratec.http.Request;
import com.lorratec.http.mall.MallResultCallback;
import com.lorratec.http.mall.rs.ProductListResult;
import com.lorratec.model.mall.Product;

import java.util.List;

/**
 * Pages through the goods of one shop on the mall API.
 */
public class BusinessShoppingPresenter implements BusinessShoppingContract.Presenter {

    private String shopId;
    private BusinessShoppingContract.View2 view;
    private Request request;
    /**
     * Last page index that returned products; 0 at first and after resetPage.
     */
    private int page;

    public BusinessShoppingPresenter(String shopId, BusinessShoppingContract.View2 view, Request request) {
        this.shopId = shopId;
        this.view = view;
        this.request = request;
        view.setPresenter(this);
    }

    @Override
    public void start() {
        view.initViews();
        view.initListeners();
        view.loadData();
    }

    @Override
    public void resetPage() {
        page = 0;
    }

    @Override
    public void loadProducts() {
        load(page);
    }

    @Override
    public void loadMoreProducts() {
        load(page + 1);
    }

    private void load(final int index) {
        request.getProductList2(shopId, index, Constants.COMMON_PAGE_SIZE, new MallResultCallback<ProductListResult>() {
            @Override
            public void onCallback(ProductListResult result) {
                if (result.isSuccess()) {
                    List<Product> products = result.getList();
                    // A null list is treated like an empty one. An empty page 0 shows the no-data
                    // view, while an empty later page only stops the refresh and leaves page
                    // unchanged, so the same index is asked for again.
                    if (products != null && !products.isEmpty()) {
                        page = index;
                        if (index == 0) {
                            view.showProducts(products);
                        } else {
                            view.appendProducts(products);
                        }
                    } else if (index == 0) {
                        view.showNoData();
                    }
                } else {
                    // Any failed page, first or later, shows the error view before the toast.
                    view.showError();
                    if (result.isNetworkErr()) {
                        view.showToastResId(R.string.not_active_network);
                    } else {
                        view.showToast(result.getMessage());
                    }
                }
                view.finishRefresh();
            }
        });
    }
}
