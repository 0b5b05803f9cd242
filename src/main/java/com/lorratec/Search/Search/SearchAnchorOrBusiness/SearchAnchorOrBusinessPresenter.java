/*
 * Runs keyword searches for two paged lists, anchors and nearby businesses, and routes each
 * response to the view. Each list keeps its own page counter. Both share done for the empty, error
 * and finish steps, which runs after each search method has set or added rows.
 */
package com.lorratec.Search.Search.SearchAnchorOrBusiness;

import com.lorratec.DamiTVAPP;
import com.lorratec.R;
import com.lorratec.config.Constants;
import com.lorratec.http.Request;
import com.lorratec.http.ResultCallback;
import com.lorratec.http.rs.HotKeyWordResult;

/**
 * Searches anchors by nick, or shops near the user by name, a page at a time.
 */
public class SearchAnchorOrBusinessPresenter implements SearchAnchorOrBusinessContract.SearchAnchorOrBusinessEvent {

    private SearchAnchorOrBusinessContract.SearchAnchorOrBusinessView view;
    private Request request;
    /**
     * Last anchor page index that returned data; reset to 0 by resetAnchorPage.
     */
    private int anchorPage;
    /**
     * Same role as anchorPage, for the business list.
     */
    private int businessPage;

    public SearchAnchorOrBusinessPresenter(SearchAnchorOrBusinessContract.SearchAnchorOrBusinessView view, Request request) {
        this.view = view;
        this.request = request;
        view.onEvent(this);
    }

    @Override
    public void start() {
        view.initViews();
        view.initListeners();
    }

    @Override
    public void resetAnchorPage() {
        anchorPage = 0;
    }

    @Override
    public void searchAnchors(String keyword) {
        searchAnchors(keyword, anchorPage);
    }

    @Override
    public void loadMoreAnchors(String keyword) {
        // Asks for the page after anchorPage. The counter only advances in the callback when rows
        // arrive, so a failed or empty page is asked for again on the next load-more.
        searchAnchors(keyword, anchorPage + 1);
    }

    @Override
    public void resetBusinessPage() {
        businessPage = 0;
    }

    @Override
    public void searchBusinesses(String keyword) {
        searchBusinesses(keyword, businessPage);
    }

    @Override
    public void loadMoreBusinesses(String keyword) {
        searchBusinesses(keyword, businessPage + 1);
    }

    private void searchAnchors(String keyword, final int index) {
        request.getKeyWordUser(keyword, index, Constants.COMMON_PAGE_SIZE, new ResultCallback<HotKeyWordResult>() {
            @Override
            public void onCallback(HotKeyWordResult result) {
                // Rows are placed only for a successful, non-empty result; everything else,
                // including an empty first page, is left to done.
                if (result.isSuccess() && !result.isEmpty()) {
                    anchorPage = index;
                    if (index == 0) {
                        view.setAnchorData(result.getResult_data());
                    } else {
                        view.addAnchorData(result.getResult_data());
                    }
                }
                done(result, index);
            }
        });
    }

    private void searchBusinesses(String keyword, final int index) {
        DamiTVAPP app = DamiTVAPP.getInstance();
        // The app's longitude is passed before its latitude in this call.
        request.getKeyWordShop(app.longtitude, app.latitude, keyword, index, Constants.COMMON_PAGE_SIZE, new ResultCallback<HotKeyWordResult>() {
            @Override
            public void onCallback(HotKeyWordResult result) {
                if (result.isSuccess() && !result.isEmpty()) {
                    businessPage = index;
                    if (index == 0) {
                        view.setBusinessData(result.getResult_data());
                    } else {
                        view.addBusinessData(result.getResult_data());
                    }
                }
                done(result, index);
            }
        });
    }

    /**
     * Shared ending for both lists: an empty first page shows the empty view, a failed first page
     * shows the error view, and any failure gets a toast. finishRefreshAndLoad runs every time,
     * and an empty later page adds nothing.
     */
    private void done(HotKeyWordResult result, int index) {
        if (result.isSuccess()) {
            if (result.isEmpty() && index == 0) {
                view.showEmptyView();
            }
        } else {
            if (index == 0) {
                view.showErrorView();
            }
            if (result.isNetworkErr()) {
                view.showToast(R.string.not_active_network);
            } else {
                view.showToastMessage(result.getMsg(DamiTVAPP.getInstance()));
            }
        }
        view.finishRefreshAndLoad();
    }
}
