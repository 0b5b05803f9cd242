/*
 * Pairs a business district screen with its presenter. The presenter passes itself to the view
 * through showResult, and its start runs initViews, initData and loadData in that order. Results
 * come back as showDistricts or showEmpty, and failures as showError plus a toast. finishRefresh
 * and stopLoading end each list load.
 */
package com.lorratec.CityBusinessDistrict;

import com.lorratec.Data.CityBusinessDistrict.CityBusinessDistrictData;
import com.lorratec.refreshlayout.RefreshLayout;

import java.util.ArrayList;

public interface CityBusinessDistrictContract {

    /**
     * Its pull-to-refresh and load-more run loadData and loadMore.
     */
    interface CityBusinessDistrictView extends RefreshLayout.RefreshListener {
        void initViews();

        void initData();

        void finishRefresh();

        void loadData();

        void loadMore();

        void stopLoading();

        void showResult(Presenter presenter);

        void showError();

        void showToast(int resId);

        void showToastMessage(String message);

        void showDistricts(ArrayList<CityBusinessDistrictData> districts);

        void showEmpty();

        @Override
        default void onRefresh() {
            loadData();
        }

        @Override
        default void onloading() {
            loadMore();
        }
    }

    interface Presenter {
        void start();

        void loadHeaderData();

        void refreshListData();

        void loadMoreListData();
    }
}
