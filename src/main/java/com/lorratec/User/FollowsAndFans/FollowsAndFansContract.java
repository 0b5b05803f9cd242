/*
 * Declares the follows and fans list screen: one view with two pairs of list methods, and one
 * presenter that pages follows and fans on separate counters. The view is also the refresh
 * layout's listener, sending pull-to-refresh to refreshData and load-more to loadMoreData.
 */
package com.lorratec.User.FollowsAndFans;

import com.lorratec.model.User;
import com.lorratec.refreshlayout.RefreshLayout;

import java.util.List;

public interface FollowsAndFansContract {

    interface FollowsAndFansView extends RefreshLayout.RefreshListener {
        void setPresenter(FollowsAndFansPresenter presenter);

        void initViews();

        void bindListeners();

        void stopRefresh();

        /**
         * showData and appendData serve the follows list, and showRefreshedData and showMoreData
         * serve the fans list, per FollowsAndFansPresenterImpl.
         */
        void showData(List<User> data);

        void appendData(List<User> data);

        void showRefreshedData(List<User> data);

        void showMoreData(List<User> data);

        void showEmptyView();

        void showErrorView();

        void finishRefreshAndLoad();

        void refreshData();

        void loadMoreData();

        void showToast(int resStringId);

        void showToast(String message);

        @Override
        default void onRefresh() {
            refreshData();
        }

        @Override
        default void onloading() {
            loadMoreData();
        }
    }

    interface FollowsAndFansPresenter {
        void start();

        void prepareFollowsRefresh();

        void loadFollows();

        void loadMoreFollows();

        void prepareFansRefresh();

        void loadFans();

        void loadMoreFans();
    }
}
