/*
 * Loads the card, checks input and submits a withdrawal, each through an asynchronous request
 * whose reply drives the view. A card-load failure with the code in the class comment chains into
 * a verification lookup. withdraw parses the amount without checking it, so isValid has to pass
 * first.
 */
package com.lorratec.ProfitAndWallet.WithdrawCash;

import android.content.Context;
import android.text.TextUtils;

import com.lorratec.DamiTVAPP;
import com.lorratec.R;
import com.lorratec.http.Request;
import com.lorratec.http.ResultCallback;
import com.lorratec.http.rs.BankInfoResult;
import com.lorratec.http.rs.SimpleResult;
import com.lorratec.http.rs.VerifiedAnchorResult;
import com.lorratec.tools.StringUtils;

/**
 * Shows the first bank card of the login user and withdraws an amount to it. A user who is not
 * verified (10133) is told the state of the verification: never applied (9), pending (0) or
 * failed (2).
 */
public class WithdrawCashPresenter implements WithdrawCashContract.Presenter {

    private Context context;
    private WithdrawCashContract.WithdrawCashView view;
    private Request request;

    public WithdrawCashPresenter(Context context, WithdrawCashContract.WithdrawCashView view, Request request) {
        this.context = context;
        this.view = view;
        this.request = request;
        view.handleAction(this);
    }

    @Override
    public void start() {
        view.initViews();
        view.initListeners();
        view.loadBankCard();
    }

    @Override
    public void loadBankCard() {
        request.getBankInfo(new ResultCallback<BankInfoResult>() {
            @Override
            public void onCallback(BankInfoResult result) {
                if (result.isSuccess()) {
                    if (result.isEmpty()) {
                        view.onNoBankCard();
                    } else {
                        // Only the first card in the list is shown.
                        view.showBankCard(result.getResult_data().get(0));
                    }
                } else if (result.getResult_code() == 10133) {
                    checkVerified();
                } else {
                    failed(result);
                }
            }
        });
    }

    private void checkVerified() {
        // Reads the uid of the user held by the application instance, so a logged-in user must be
        // present.
        request.checkVerified(DamiTVAPP.getInstance().getUser_2().getUid(), new ResultCallback<VerifiedAnchorResult>() {
            @Override
            public void onCallback(VerifiedAnchorResult result) {
                // The view is told loading failed before the state is examined, on every reply.
                view.onLoadFailed();
                if (!result.isSuccess()) {
                    failed(result);
                    return;
                }
                // A value of 9 opens the verification dialog. Any other value goes to
                // showVerifyResult with true only when it is 2, so 0 passes false.
                int verified = StringUtils.toInt(result.getResult_data().getVerified_anchor());
                if (verified == 9) {
                    view.showVerifiedDialog();
                } else {
                    view.showVerifyResult(verified == 2);
                }
            }
        });
    }

    @Override
    public boolean isValid(String amount, String bankCard) {
        if (TextUtils.isEmpty(bankCard)) {
            view.showToast(R.string.withdraw_cash_no_bank_card_tips);
        } else if (!amount.matches("\\d+(\\.\\d+)?") || Double.parseDouble(amount) <= 0) {
            view.showToast(R.string.withdraw_cash_amount_tips);
        } else {
            return true;
        }
        return false;
    }

    @Override
    public void withdraw(String amount, String bankCard) {
        // parseDouble throws on malformed text, so the amount must already have passed isValid.
        request.commitWithdrawals(Double.parseDouble(amount), bankCard, new ResultCallback<SimpleResult>() {
            @Override
            public void onCallback(SimpleResult result) {
                if (result.isSuccess()) {
                    view.onWithdrawSuccess();
                } else if (result.getResult_code() == 10105) {
                    view.onLoadFailed();
                    view.showToast(R.string.withdraw_cash_over_limit_tips);
                } else {
                    failed(result);
                }
            }
        });
    }

    /**
     * Shared failure path for all three requests. It accepts any Result type, ends loading, then
     * shows either the network string or the server's message.
     */
    private void failed(com.lorratec.http.rs.Result<?> result) {
        view.onLoadFailed();
        if (result.isNetworkErr()) {
            view.showToast(R.string.not_active_network);
        } else {
            view.showToast(result.getMsg(context));
        }
    }
}
