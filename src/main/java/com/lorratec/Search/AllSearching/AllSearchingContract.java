/*
 * Declares the two halves of the hot-keyword list screen: a view that sets itself up, shows or
 * appends keyword pages and reports empty or failed loads, and a presenter it asks to reset and
 * load pages.
 */
package com.lorratec.Search.AllSearching;

import com.lorratec.model.HotKeyWord;

import java.util.List;

public interface AllSearchingContract {

    interface AllSearchingContractView {
        void initView();

        void bindListeners();

        void loadData();

        void showData(List<HotKeyWord> data);

        void appendData(List<HotKeyWord> data);

        void finishRefreshAndLoad();

        void showNoData();

        void showError();

        void attachPresenter(AllSearchingContractPresenter presenter);

        void showToast(int stringRes);

        void showToast(String msg);
    }

    interface AllSearchingContractPresenter {
        void start();

        void resetPage();

        void loadKeyWords();

        void loadMoreKeyWords();
    }
}
