/*
 * Fetches the user's bank cards in one request with no paging. It hands the whole list to the
 * view, or shows the view's empty or error state.
 */
package com.lorratec.ProfitAndWallet.SelectBankCard;

import android.content.Context;

import com.lorratec.R;
import com.lorratec.http.Request;
import com.lorratec.http.ResultCallback;
import com.lorratec.http.rs.BankInfoResult;

/**
 * Loads the login user's bank cards.
 */
public class SelectBankCardPresenter implements SelectBankCardContract.Presenter {

    private Context context;
    private SelectBankCardContract.SelectBankCardView view;
    private Request request;

    public SelectBankCardPresenter(Context context, SelectBankCardContract.SelectBankCardView view, Request request) {
        this.context = context;
        this.view = view;
        this.request = request;
        view.handleAction(this);
    }

    @Override
    public void start() {
        view.initViews();
        view.initListeners();
        // Stops any refresh indicator, then asks the view to load, so start leads to the first
        // fetch through the view.
        view.stopRefreshing();
        view.loadBankCards();
    }

    @Override
    public void loadBankCards() {
        request.getBankInfo(new ResultCallback<BankInfoResult>() {
            @Override
            public void onCallback(BankInfoResult result) {
                if (result.isSuccess()) {
                    // A successful reply with no cards shows the empty view instead of an empty
                    // list.
                    if (result.isEmpty()) {
                        view.showEmptyView();
                    } else {
                        view.showBankCards(result.getResult_data());
                    }
                } else {
                    // Any failure shows the error view first, then a network toast or the server's
                    // message.
                    view.showErrorView();
                    if (result.isNetworkErr()) {
                        view.showToast(R.string.not_active_network);
                    } else {
                        view.showToast(result.getMsg(context));
                    }
                }
                // Reached on every outcome to end loading.
                view.finishLoading();
            }
        });
    }
}
