/*
 * Contract for withdrawing cash to a bank card. The view shows the card or its absence,
 * verification prompts, failure and success. The presenter loads the card, validates the amount
 * and submits it.
 */
package com.lorratec.ProfitAndWallet.WithdrawCash;

import com.lorratec.model.BankInfo;

public interface WithdrawCashContract {

    interface WithdrawCashView {
        void initViews();

        void initListeners();

        void loadBankCard();

        void onNoBankCard();

        void showBankCard(BankInfo bankInfo);

        void showVerifiedDialog();

        void showVerifyResult(boolean success);

        void onLoadFailed();

        void onWithdrawSuccess();

        void handleAction(Presenter presenter);

        void showToast(int resId);

        void showToast(String text);
    }

    interface Presenter {
        void start();

        void loadBankCard();

        boolean isValid(String amount, String bankCard);

        void withdraw(String amount, String bankCard);
    }
}
