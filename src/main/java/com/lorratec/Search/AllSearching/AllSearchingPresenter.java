/*
 * Fetches hot keywords a page at a time for an AllSearchingContractView and tells it how to show
 * each response. The constructor hands itself to the view, and start has the view set up and call
 * loadData. After that, resetPage with loadKeyWords gives a fresh list, and loadMoreKeyWords gives
 * the next page.
 */
package com.lorratec.Search.AllSearching;

import android.content.Context;

import com.lorratec.R;
import com.lorratec.config.Constants;
import com.lorratec.http.Request;
import com.lorratec.http.ResultCallback;
import com.lorratec.http.rs.HotKeyWordResult;

/**
 * Pages through the hot search keywords.
 */
public class AllSearchingPresenter implements AllSearchingContract.AllSearchingContractPresenter {

    private Context context;
    private AllSearchingContract.AllSearchingContractView view;
    private Request request;
    /**
     * Index of the last page that came back with data; zero before any load and after resetPage.
     */
    private int page;

    public AllSearchingPresenter(Context context, AllSearchingContract.AllSearchingContractView view, Request request) {
        this.context = context;
        this.view = view;
        this.request = request;
        view.attachPresenter(this);
    }

    @Override
    public void start() {
        view.initView();
        view.bindListeners();
        view.loadData();
    }

    @Override
    public void resetPage() {
        page = 0;
    }

    @Override
    public void loadKeyWords() {
        load(page);
    }

    @Override
    public void loadMoreKeyWords() {
        // Asks for page + 1 but leaves page alone unless data comes back, so after page 2 an empty
        // page 3 is asked for again next time.
        load(page + 1);
    }

    private void load(final int index) {
        request.getHotKeyWord("", index, Constants.COMMON_PAGE_SIZE, new ResultCallback<HotKeyWordResult>() {
            @Override
            public void onCallback(HotKeyWordResult result) {
                if (result.isSuccess()) {
                    if (!result.isEmpty()) {
                        page = index;
                        if (index == 0) {
                            view.showData(result.getResult_data());
                        } else {
                            view.appendData(result.getResult_data());
                        }
                    } else if (index == 0) {
                        view.showNoData();
                    }
                } else {
                    // Only a failed first page swaps in the error view; a failed later page keeps
                    // the shown list and just toasts.
                    if (index == 0) {
                        view.showError();
                    }
                    if (result.isNetworkErr()) {
                        view.showToast(R.string.not_active_network);
                    } else {
                        view.showToast(result.getMsg(context));
                    }
                }
                view.finishRefreshAndLoad();
            }
        });
    }
}
