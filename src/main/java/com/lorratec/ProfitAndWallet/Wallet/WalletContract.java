/*
 * Contract for the wallet screen. The view shows today's and total profit plus toasts, and the
 * presenter builds the view and loads the figures.
 */
package com.lorratec.ProfitAndWallet.Wallet;

public interface WalletContract {

    interface WalletView {
        void initViews();

        void initListeners();

        void loadProfit();

        void setTodayProfit(String profit);

        void setAllProfit(String profit);

        void handleAction(Presenter presenter);

        void showToast(int resId);

        void showToast(String text);
    }

    interface Presenter {
        void start();

        void loadProfit();
    }
}
