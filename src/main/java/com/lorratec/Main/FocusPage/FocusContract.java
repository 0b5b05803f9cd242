/*
 * Pairs the follow page's view with its presenter. The presenter's start sets up the view and
 * header. refreshBusinessList reloads the first page of followed shops and loadMoreBusinessList
 * asks for the next page, with results arriving through setBusinesses, appendBusinesses,
 * showNoData or showError.
 */
package com.lorratec.Main.FocusPage;

import com.lorratec.Data.Main.FocusPage.FocusAnchorLive;
import com.lorratec.Data.Main.FocusPage.FocusAnchorVideo;
import com.lorratec.Data.Main.FocusPage.FocusBusiness;
import com.lorratec.Data.Main.FocusPage.FocusData;
import com.lorratec.refreshlayout.RefreshLayout;

import java.util.List;

public interface FocusContract {

    /**
     * Its pull-to-refresh and load-more run requestLiveList and requestVideoList, which page
     * through the followed shops.
     */
    interface FocusView extends RefreshLayout.RefreshListener {
        void setPresenter(FocusPresenter presenter);

        void initViews();

        void initHeaderViews();

        void setListeners();

        void finishRefreshIfEmpty();

        void showNoData();

        void showError();

        void setLiveAnchors(List<FocusAnchorLive> list);

        void setVideoAnchors(List<FocusAnchorVideo> list);

        void setBusinesses(List<FocusBusiness> businesses);

        void appendBusinesses(List<FocusBusiness> businesses);

        void setHeaderData(List<FocusData> list);

        void onPlaceholder();

        void requestLiveList();

        void requestVideoList();

        void stopRefreshing();

        void showToastResId(int resId);

        void showToastMessage(String msg);

        void onMoreLiveAnchors(List<FocusAnchorLive> list);

        void onMoreVideoAnchors(List<FocusAnchorVideo> list);

        /**
         * The default wiring sends pull-to-refresh to requestLiveList and load-more to
         * requestVideoList, so an implementing view only has to supply those two.
         */
        @Override
        default void onRefresh() {
            requestLiveList();
        }

        @Override
        default void onloading() {
            requestVideoList();
        }
    }

    interface FocusPresenter {
        void start();

        void refreshBusinessList();

        void loadMoreBusinessList();
    }
}
