/*
 * Contract for a paged contribution ranking. The view renders first pages, appended pages, and
 * empty or error states. The presenter keeps the page index and loads the ranking for one anchor
 * id.
 */
package com.lorratec.Rank.ContributionRanking;

import com.lorratec.Data.Rank.ContributionRanking;

import java.util.List;

public interface ContributionRankingContract {

    interface ContributionRankingContractView {
        void initView();

        void bindListeners();

        void loadData();

        void showData(List<ContributionRanking> data);

        void appendData(List<ContributionRanking> data);

        void showNoData();

        void showError();

        void finishRefreshAndLoad();

        void attachPresenter(ContributionRankingContractPresenter presenter);

        void showToast(int stringRes);

        void showToast(String msg);
    }

    interface ContributionRankingContractPresenter {
        void start();

        void resetPage();

        /**
         * Both loaders take the anchor id on each call, and the presenter does not store it.
         */
        void loadRanking(String anchorId);

        void loadMoreRanking(String anchorId);
    }
}
