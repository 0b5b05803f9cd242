/*
 * Contract for a shop's paged list of lives and recordings: the presenter loads pages into the
 * view and opens a tapped item.
 */
package com.lorratec.LiveAndWatch.BusinessLiveOrVideo;

import com.lorratec.model.RelatedLive;

import java.util.List;

/**
 * A shop's lives and recorded videos, a page at a time.
 */
public interface BusinessLiveOrVideoContract {

    interface BusinessLiveOrVideoView {
        void onPresenterSet(BusinessLiveOrVideoPresenter presenter);

        void initViews();

        void setListeners();

        void stopRefreshing();

        void showData(List<RelatedLive> list);

        /**
         * Used for every page after the first; showData handles the first page.
         */
        void appendData(List<RelatedLive> list);

        void onLoadFinished();

        void showNoData();

        void showError();

        void showToast(int resId);

        void showToast(String message);
    }

    interface BusinessLiveOrVideoPresenter {
        void start();

        void loadData();

        void loadMore();

        /**
         * Only resets to the first page; a load must follow for the list to refresh.
         */
        void resetPage();

        void onItemClick(RelatedLive live);
    }
}
