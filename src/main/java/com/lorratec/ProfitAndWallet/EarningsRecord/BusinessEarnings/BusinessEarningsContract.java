/*
 * Contract for a paged earnings list. BusinessEarningsPresenter is implemented by the list screen,
 * which renders first pages, appended pages, and empty and error states. BusinessEarningsRouter
 * keeps the page index and fetches the records.
 */
package com.lorratec.ProfitAndWallet.EarningsRecord.BusinessEarnings;

import com.lorratec.Data.ProfitAndWallet.BusinessEarnings;
import com.lorratec.refreshlayout.RefreshLayout;

import java.util.List;

public interface BusinessEarningsContract {

    /**
     * The view's side; its pull-to-refresh and load-more run loadData and loadMore.
     */
    interface BusinessEarningsPresenter extends RefreshLayout.RefreshListener {
        void initViews();

        void setRefreshListener();

        /**
         * Hands the view its router; the router's constructor makes this call.
         */
        void onAction(BusinessEarningsRouter router);

        void stopRefresh();

        void loadData();

        void loadMore();

        void showData(List<BusinessEarnings> data);

        void appendData(List<BusinessEarnings> data);

        void showNoData();

        void showError();

        /**
         * Called after every response, success or not, to end the refresh or load-more spinner.
         */
        void finishLoading();

        void showToast(int resId);

        void showMessage(String message);

        @Override
        default void onRefresh() {
            loadData();
        }

        @Override
        default void onloading() {
            loadMore();
        }
    }

    interface BusinessEarningsRouter {
        void start();

        void resetPage();

        void requestData();

        void loadMore();
    }
}
