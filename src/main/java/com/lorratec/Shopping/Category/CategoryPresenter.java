/*
 * Loads the shops of one category page by page and hands them to a View2 as Category lists. The
 * view supplies the category and city ids on every load call, so the presenter keeps only the page
 * counter. Each request also carries the app's current latitude and longitude, read when the call
 * is made.
 */
package com.lorratec.Shopping.Category;

import android.content.Context;
import android.text.TextUtils;

import com.lorratec.DamiTVAPP;
import com.lorratec.R;
import com.lorratec.config.Constants;
import com.lorratec.http.Request;
import com.lorratec.http.ResultCallback;

/**
 * Pages through the shops of one category in a city, nearest first. An empty city is sent as "0".
 */
public class CategoryPresenter implements CategoryContract.Presenter {

    private Context context;
    private CategoryContract.View2 view;
    private Request request;
    /**
     * Last page that returned data; reset to 0 by resetPage and advanced only on a non-empty
     * success.
     */
    private int page;

    public CategoryPresenter(Context context, CategoryContract.View2 view, Request request) {
        this.context = context;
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
    public void loadCategories(String categoryId, String cityId) {
        load(categoryId, cityId, page);
    }

    @Override
    public void loadMoreCategories(String categoryId, String cityId) {
        // Asks for page + 1; if that comes back empty or fails, page stays, so the same index is
        // tried on the next load-more.
        load(categoryId, cityId, page + 1);
    }

    private void load(String categoryId, String cityId, final int index) {
        DamiTVAPP app = DamiTVAPP.getInstance();
        // Latitude comes before longitude in this call.
        request.getTagShopList(app.latitude, app.longtitude, index, Constants.COMMON_PAGE_SIZE,
                TextUtils.isEmpty(cityId) ? "0" : cityId, categoryId, new ResultCallback<CategoryListResult>() {
            @Override
            public void onCallback(CategoryListResult result) {
                if (result.isSuccess()) {
                    if (!result.isEmpty()) {
                        page = index;
                        if (index == 0) {
                            view.showCategories(result.getResult_data());
                        } else {
                            view.appendCategories(result.getResult_data());
                        }
                    } else if (index == 0) {
                        view.showNoData();
                    }
                } else {
                    // Every failed page shows the error view, not just the first.
                    view.showError();
                    if (result.isNetworkErr()) {
                        view.showToastResId(R.string.not_active_network);
                    } else {
                        view.showToast(result.getMsg(context));
                    }
                }
                view.finishRefresh();
            }
        });
    }
}
