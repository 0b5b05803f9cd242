/*
 * Contract for a paged list of gift earnings. MyGiftEarningsPresenter is implemented by the list
 * screen to render first pages, appended pages, and empty and error states. MyGiftEarningsRouter
 * keeps the page index and fetches the records.
 */
package com.lorratec.ProfitAndWallet.EarningsRecord.MyGifts;

import com.lorratec.Data.ProfitAndWallet.MyGiftEarnings;
import com.lorratec.refreshlayout.RefreshLayout;

import java.util.List;

public interface MyGiftEarningsContract {

    /**
     * The view's side; its pull-to-refresh and load-more run loadData and loadMore.
     */
    interface MyGiftEarningsPresenter extends RefreshLayout.RefreshListener {
        void initViews();

        void setRefreshListener();

        /**
         * Gives the view its router; the router's constructor makes this call.
         */
        void onAction(MyGiftEarningsRouter router);

        void stopRefresh();

        void loadData();

        void loadMore();

        void showData(List<MyGiftEarnings> data);

        void appendData(List<MyGiftEarnings> data);

        void showNoData();

        void showError();

        /**
         * Ends any refresh or load-more spinner after each response.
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

    interface MyGiftEarningsRouter {
        void start();

        void resetPage();

        void requestData();

        void loadMore();
    }
}
