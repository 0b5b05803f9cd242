/*
 * Loads an anchor's ranking page by page. start hands the first load to the view, loadRanking
 * fetches the current page, and loadMoreRanking fetches the one after it. The index advances only
 * when a reply has rows, and each reply becomes a replace, append, empty or error call on the
 * view.
 */
package com.lorratec.Rank.ContributionRanking;

import android.content.Context;

import com.lorratec.R;
import com.lorratec.config.Constants;
import com.lorratec.http.Request;
import com.lorratec.http.ResultCallback;

/**
 * Pages through the viewers who gave an anchor the most, over all time (cycle 0).
 */
public class ContributionRankingPresenter implements ContributionRankingContract.ContributionRankingContractPresenter {

    private Context context;
    private ContributionRankingContract.ContributionRankingContractView view;
    private Request request;
    /**
     * Index of the last page that returned rows; resetPage sets it back to 0.
     */
    private int page;

    public ContributionRankingPresenter(Context context, ContributionRankingContract.ContributionRankingContractView view, Request request) {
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
    public void loadRanking(String anchorId) {
        load(anchorId, page);
    }

    @Override
    public void loadMoreRanking(String anchorId) {
        load(anchorId, page + 1);
    }

    private void load(String anchorId, final int index) {
        // Arguments are the anchor, the page index, the page size and then cycle 0. The earnings
        // requests pass the size before the index, so the order here differs.
        request.getContributionRanking(anchorId, index, Constants.COMMON_PAGE_SIZE, 0, new ResultCallback<ContributionRankingListResult>() {
            @Override
            public void onCallback(ContributionRankingListResult result) {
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
                    view.showError();
                    if (result.isNetworkErr()) {
                        view.showToast(R.string.not_active_network);
                    } else {
                        view.showToast(result.getMsg(context));
                    }
                }
                // Called on every outcome to end both refresh and load-more.
                view.finishRefreshAndLoad();
            }
        });
    }
}
