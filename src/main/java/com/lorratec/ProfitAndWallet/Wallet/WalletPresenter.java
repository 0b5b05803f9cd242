/*
 * start builds the view and hands loading to the view's loadProfit. loadProfit makes one request,
 * then writes both figures on success or shows a toast on failure.
 */
package com.lorratec.ProfitAndWallet.Wallet;

import android.content.Context;
import android.text.TextUtils;

import com.lorratec.R;
import com.lorratec.http.Request;
import com.lorratec.http.ResultCallback;
import com.lorratec.http.rs.ProfitResult;
import com.lorratec.model.Profit;

/**
 * Loads the login user's profit: today's coins and the total (rebate), "0.0" when empty.
 */
public class WalletPresenter implements WalletContract.Presenter {

    private Context context;
    private WalletContract.WalletView view;
    private Request request;

    public WalletPresenter(Context context, WalletContract.WalletView view, Request request) {
        this.context = context;
        this.view = view;
        this.request = request;
        view.handleAction(this);
    }

    @Override
    public void start() {
        view.initViews();
        view.initListeners();
        view.loadProfit();
    }

    @Override
    public void loadProfit() {
        request.getProfit(new ResultCallback<ProfitResult>() {
            @Override
            public void onCallback(ProfitResult result) {
                if (result.isSuccess()) {
                    Profit profit = result.getResult_data();
                    // Null or empty strings are shown as "0.0"; any other text passes through
                    // unchanged, so "12.5" stays "12.5".
                    view.setTodayProfit(TextUtils.isEmpty(profit.getToday_get_coin()) ? "0.0" : profit.getToday_get_coin());
                    // The total shown is the rebate field of the profit record.
                    view.setAllProfit(TextUtils.isEmpty(profit.getRebate()) ? "0.0" : profit.getRebate());
                } else if (result.isNetworkErr()) {
                    view.showToast(R.string.not_active_network);
                } else {
                    view.showToast(result.getMsg(context));
                }
            }
        });
    }
}
