/*
 * Contract for the add-bank-card screen. The view builds itself, shows toasts and finishes with a
 * result, while the presenter validates the holder, card and ID numbers and submits them.
 */
package com.lorratec.ProfitAndWallet.AddBankCard;

public interface AddBankCardContract {

    interface AddBankCardView {
        void setPresenter(AddBankCardPresenter presenter);

        void initView();

        void setListener();

        void finishWithResult();

        void showToastById(int resId);

        void showToast(String msg);
    }

    interface AddBankCardPresenter {
        void start();

        boolean checkInput(String holderName, String cardNum, String certificateNum);

        void addBankCard(String holderName, String cardNum, String certificateNum);
    }
}
