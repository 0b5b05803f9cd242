/*
 * Declares the user video list screen: the view shows, appends and reports pages of UserVideo and
 * confirms a delete, and the presenter pages the list and removes a video by id.
 */
package com.lorratec.User.UserVideos;

import com.lorratec.Data.User.UserVideo;
import com.lorratec.refreshlayout.RefreshLayout;

import java.util.List;

public interface UserVideosContract {

    /**
     * Its pull-to-refresh and load-more run refreshData and loadMoreData.
     */
    interface UserVideosView extends RefreshLayout.RefreshListener {
        /**
         * UserVideosPresenterImpl passes itself here from its constructor.
         */
        void setPresenter(UserVideosPresenter presenter);

        void initViews();

        void bindListeners();

        void stopRefresh();

        void setData(List<UserVideo> data);

        void appendData(List<UserVideo> data);

        void refreshData();

        void loadMoreData();

        void showEmptyView();

        void showErrorView();

        void finishRefreshAndLoad();

        void showToast(int resStringId);

        void showToast(String resString);

        /**
         * Called only after a delete succeeds. A failed delete toasts instead, and the presenter
         * does not reload the list itself.
         */
        void onRemoveSuccess();

        @Override
        default void onRefresh() {
            refreshData();
        }

        @Override
        default void onloading() {
            loadMoreData();
        }
    }

    interface UserVideosPresenter {
        void start();

        void prepareRefresh();

        void loadVideos();

        void loadMoreVideos();

        void removeVideo(String vid);
    }
}
