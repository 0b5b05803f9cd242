/*
 * Declares the followed-anchors screen: View2 shows the live and video lists separately, replacing
 * or appending each, and reports empty or failed loads. ViewState starts, refreshes and pages the
 * screen.
 */
package com.lorratec.User.FocusAnchor;

import com.lorratec.Data.Main.FocusPage.FocusAnchorLive;
import com.lorratec.Data.Main.FocusPage.FocusAnchorVideo;
import com.lorratec.refreshlayout.RefreshLayout;

import java.util.List;

public interface FocusAnchorContract {

    /**
     * Its pull-to-refresh and load-more run requestRefresh and requestLoadMore.
     */
    interface View2 extends RefreshLayout.RefreshListener {
        /**
         * FocusAnchorPresenter passes itself here from its constructor.
         */
        void onStateChanged(ViewState viewState);

        void initViews();

        void initListeners();

        void hideRefreshing();

        void requestRefresh();

        void requestLoadMore();

        /**
         * Called with the first lives page on every successful refresh, before any video page is
         * requested.
         */
        void showLiveList(List<FocusAnchorLive> list);

        void appendLiveList(List<FocusAnchorLive> list);

        void showVideoList(List<FocusAnchorVideo> list);

        void appendVideoList(List<FocusAnchorVideo> list);

        void showEmptyView();

        void showErrorView();

        void finishRefreshAndLoad();

        void showToast(int resId);

        void showToastText(String text);

        /**
         * Implementers need not override onRefresh or onloading; defining requestRefresh and
         * requestLoadMore is enough.
         */
        @Override
        default void onRefresh() {
            requestRefresh();
        }

        @Override
        default void onloading() {
            requestLoadMore();
        }
    }

    interface ViewState {
        void start();

        void refresh();

        void loadMore();
    }
}
