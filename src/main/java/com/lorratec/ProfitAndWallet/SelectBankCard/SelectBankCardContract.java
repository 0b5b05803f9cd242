/*
 * Contract for picking from the user's bank cards. The view renders the card list, the empty and
 * error states and toasts, and the presenter sets the view up and fetches the cards.
 */
package com.lorratec.ProfitAndWallet.SelectBankCard;

import com.lorratec.model.BankInfo;
import com.lorratec.refreshlayout.RefreshLayout;

import java.util.List;

public interface SelectBankCardContract {

    /**
     * Its pull-to-refresh reloads the cards.
     */
    interface SelectBankCardView extends RefreshLayout.RefreshListener {
        void initViews();

        void initListeners();

        void stopRefreshing();

        void loadBankCards();

        void showBankCards(List<BankInfo> bankInfos);

        void appendBankCards(List<BankInfo> bankInfos);

        void showEmptyView();

        void showErrorView();

        void finishLoading();

        /**
         * The presenter passes itself in here from its constructor.
         */
        void handleAction(Presenter presenter);

        void showToast(int resId);

        void showToast(String text);

        @Override
        default void onRefresh() {
            loadBankCards();
        }
    }

    interface Presenter {
        void start();

        void loadBankCards();
    }
}
