/*
 * Fetches gift earnings page by page for the list view. resetPage followed by requestData reloads
 * from page 0. loadMore asks for the page after the last one that had rows. Each reply becomes a
 * replace, append, empty or error call on the view.
 */
package com.lorratec.ProfitAndWallet.EarningsRecord.MyGifts;

import com.lorratec.DamiTVAPP;
import com.lorratec.R;
import com.lorratec.config.Constants;
import com.lorratec.http.Request;
import com.lorratec.http.ResultCallback;

/**
 * Pages through the login user's gift earnings.
 */
public class MyGiftEarningsPresenterImpl implements MyGiftEarningsContract.MyGiftEarningsRouter {

    private MyGiftEarningsContract.MyGiftEarningsPresenter view;
    private Request request;
    /**
     * Last page index that came back with rows; it starts at 0.
     */
    private int page;

    public MyGiftEarningsPresenterImpl(MyGiftEarningsContract.MyGiftEarningsPresenter view, Request request) {
        this.view = view;
        this.request = request;
        view.onAction(this);
    }

    @Override
    public void start() {
        view.initViews();
        view.setRefreshListener();
        view.stopRefresh();
    }

    @Override
    public void resetPage() {
        page = 0;
    }

    @Override
    public void requestData() {
        load(page);
    }

    @Override
    public void loadMore() {
        load(page + 1);
    }

    private void load(final int index) {
        // Page size is fixed by Constants.COMMON_PAGE_SIZE, and index 0 is the page shown through
        // showData.
        request.getGiftProfitRecord(Constants.COMMON_PAGE_SIZE, index, new ResultCallback<MyGiftEarningsListResult>() {
            @Override
            public void onCallback(MyGiftEarningsListResult result) {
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
                } else if (result.isNetworkErr()) {
                    view.showError();
                    view.showToast(R.string.not_active_network);
                } else {
                    view.showError();
                    view.showMessage(result.getMsg(DamiTVAPP.getInstance()));
                }
                view.finishLoading();
            }
        });
    }
}
