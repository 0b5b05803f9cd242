/*
 * Declares the search-result screen that lists anchors and businesses for a keyword. The view's
 * set methods replace a list and its add methods extend it, while the event side resets and pages
 * each list on its own.
 */
package com.lorratec.Search.Search.SearchAnchorOrBusiness;

import com.lorratec.model.HotKeyWord;

import java.util.List;

public interface SearchAnchorOrBusinessContract {

    interface SearchAnchorOrBusinessView {
        void initViews();

        void initListeners();

        void stopRefreshing();

        /**
         * The presenter passes itself here from its constructor.
         */
        void onEvent(SearchAnchorOrBusinessEvent event);

        void showToast(int msgId);

        void showToastMessage(String msg);

        void showEmptyView();

        void showErrorView();

        void setAnchorData(List<HotKeyWord> data);

        void addAnchorData(List<HotKeyWord> data);

        void setBusinessData(List<HotKeyWord> data);

        void addBusinessData(List<HotKeyWord> data);

        /**
         * Called after every search response, whatever its outcome.
         */
        void finishRefreshAndLoad();
    }

    interface SearchAnchorOrBusinessEvent {
        void start();

        void resetAnchorPage();

        void searchAnchors(String keyword);

        void loadMoreAnchors(String keyword);

        void resetBusinessPage();

        void searchBusinesses(String keyword);

        void loadMoreBusinesses(String keyword);
    }
}
