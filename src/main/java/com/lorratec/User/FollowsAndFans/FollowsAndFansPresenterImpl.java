/*
 * Loads one user's follows or fans page by page, sending the app's current longitude and latitude
 * with each request. One load method and one callback serve both lists: the follows flag picks the
 * request, the counter to advance and the view methods that get the rows. start has the view set
 * up and call refreshData.
 */
package com.lorratec.User.FollowsAndFans;

import com.lorratec.DamiTVAPP;
import com.lorratec.R;
import com.lorratec.config.Constants;
import com.lorratec.http.Request;
import com.lorratec.http.ResultCallback;
import com.lorratec.http.rs.UserResultList;

/**
 * Pages through the follows or the fans of one user.
 */
public class FollowsAndFansPresenterImpl implements FollowsAndFansContract.FollowsAndFansPresenter {

    private FollowsAndFansContract.FollowsAndFansView view;
    private Request request;
    private String uid;
    /**
     * Last follows page that returned rows; 0 at start and after prepareFollowsRefresh.
     */
    private int followsPage;
    /**
     * Same for fans, reset by prepareFansRefresh.
     */
    private int fansPage;

    public FollowsAndFansPresenterImpl(FollowsAndFansContract.FollowsAndFansView view, Request request, String uid) {
        this.view = view;
        this.request = request;
        this.uid = uid;
        view.setPresenter(this);
    }

    @Override
    public void start() {
        view.initViews();
        view.bindListeners();
        view.refreshData();
    }

    @Override
    public void prepareFollowsRefresh() {
        followsPage = 0;
    }

    @Override
    public void loadFollows() {
        load(true, followsPage);
    }

    @Override
    public void loadMoreFollows() {
        // Asks for the next follows page. followsPage only moves when rows come back, so an empty
        // or failed page is asked for again next time.
        load(true, followsPage + 1);
    }

    @Override
    public void prepareFansRefresh() {
        fansPage = 0;
    }

    @Override
    public void loadFans() {
        load(false, fansPage);
    }

    @Override
    public void loadMoreFans() {
        load(false, fansPage + 1);
    }

    private void load(final boolean follows, final int page) {
        DamiTVAPP app = DamiTVAPP.getInstance();
        // The callback is built before the request is chosen so both list requests share it;
        // follows and page are final so it can read them.
        ResultCallback<UserResultList> callback = new ResultCallback<UserResultList>() {
            @Override
            public void onCallback(UserResultList result) {
                if (result.isSuccess()) {
                    if (!result.isEmpty()) {
                        if (follows) {
                            followsPage = page;
                        } else {
                            fansPage = page;
                        }
                        // Page 0 replaces the list and later pages extend it. For example, fans
                        // page 2 with rows sets fansPage to 2 and calls showMoreData.
                        if (page == 0) {
                            if (follows) {
                                view.showData(result.getResult_data());
                            } else {
                                view.showRefreshedData(result.getResult_data());
                            }
                        } else if (follows) {
                            view.appendData(result.getResult_data());
                        } else {
                            view.showMoreData(result.getResult_data());
                        }
                    } else if (page == 0) {
                        view.showEmptyView();
                    }
                } else {
                    // Only a failed first page swaps in the error view; every failure toasts.
                    if (page == 0) {
                        view.showErrorView();
                    }
                    if (result.isNetworkErr()) {
                        view.showToast(R.string.not_active_network);
                    } else {
                        view.showToast(result.getMsg(DamiTVAPP.getInstance()));
                    }
                }
                view.finishRefreshAndLoad();
            }
        };
        if (follows) {
            request.loadFollowList(uid, page, Constants.COMMON_PAGE_SIZE, app.longtitude, app.latitude, callback);
        } else {
            request.loadFanSiList(uid, page, Constants.COMMON_PAGE_SIZE, app.longtitude, app.latitude, callback);
        }
    }
}
