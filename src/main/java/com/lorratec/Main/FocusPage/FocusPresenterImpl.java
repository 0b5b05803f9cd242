/*
 * Drives the follow page. start loads the followed anchors that are live and then their videos,
 * and merges both into one header strip. The shop list pages through load: page 0 replaces the
 * list, and later pages are appended. page holds the last page that returned data, so an empty
 * load-more does not advance it. Every shop load ends with stopRefreshing, whether it succeeded or
 * failed.
 */
package com.lorratec.Main.FocusPage;

import android.content.Context;

import com.lorratec.Data.Main.FocusPage.FocusAnchorLive;
import com.lorratec.Data.Main.FocusPage.FocusAnchorVideo;
import com.lorratec.Data.Main.FocusPage.FocusData;
import com.lorratec.R;
import com.lorratec.config.Constants;
import com.lorratec.http.Request;
import com.lorratec.http.ResultCallback;
import com.lorratec.http.rs.Result;

import java.util.ArrayList;
import java.util.List;

/**
 * The follow page: a strip of the followed anchors who are live, then their videos, above the
 * followed shops, which page on pull-up.
 */
public class FocusPresenterImpl implements FocusContract.FocusPresenter {

    private Context context;
    private FocusContract.FocusView view;
    private Request request;
    private String uid;
    /**
     * Index of the last shop page that returned data. It starts at 0, so a load-more before any
     * refresh asks for page 1.
     */
    private int page;

    public FocusPresenterImpl(Context context, FocusContract.FocusView view, Request request, String uid) {
        this.context = context;
        this.view = view;
        this.request = request;
        this.uid = uid;
        view.setPresenter(this);
    }

    @Override
    public void start() {
        view.initViews();
        view.initHeaderViews();
        view.setListeners();
        request.loadFocusLiveAnchors(uid, 0, Constants.COMMON_PAGE_SIZE, new ResultCallback<FocusLiveListResult>() {
            @Override
            public void onCallback(final FocusLiveListResult lives) {
                // The video request is sent only from the live callback, so both results are at
                // hand when the header is built.
                request.loadFocusVideoAnchors(uid, 0, Constants.COMMON_PAGE_SIZE, new ResultCallback<FocusVideoListResult>() {
                    @Override
                    public void onCallback(FocusVideoListResult videos) {
                        List<FocusData> header = new ArrayList<FocusData>();
                        // A failed or empty result from either request is skipped, and the other
                        // still fills the header. Lives come first, then videos.
                        if (lives.isSuccess() && !lives.isEmpty()) {
                            for (FocusAnchorLive live : lives.getResult_data()) {
                                FocusData data = new FocusData();
                                data.setFocusAnchorLive(live);
                                data.setItemType(FocusData.FOCUS_ANCHOR_LIVE);
                                header.add(data);
                            }
                        }
                        if (videos.isSuccess() && !videos.isEmpty()) {
                            for (FocusAnchorVideo video : videos.getResult_data()) {
                                FocusData data = new FocusData();
                                data.setFocusAnchorVideo(video);
                                data.setItemType(FocusData.FOCUS_ANCHOR_VIDEO);
                                header.add(data);
                            }
                        }
                        if (!header.isEmpty()) {
                            view.setHeaderData(header);
                        }
                        // Called whether or not the header was filled.
                        view.finishRefreshIfEmpty();
                    }
                });
            }
        });
    }

    @Override
    public void refreshBusinessList() {
        load(0);
    }

    @Override
    public void loadMoreBusinessList() {
        load(page + 1);
    }

    private void load(final int index) {
        request.loadFollowShopList(Constants.COMMON_PAGE_SIZE, index, new ResultCallback<FocusBusinessListResult>() {
            @Override
            public void onCallback(FocusBusinessListResult result) {
                if (result.isSuccess()) {
                    if (!result.isEmpty()) {
                        // page advances only on data. From page 2, an empty load-more for page 3
                        // leaves page at 2, so the next load-more asks for page 3 again.
                        page = index;
                        if (index == 0) {
                            view.setBusinesses(result.getResult_data());
                        } else {
                            view.appendBusinesses(result.getResult_data());
                        }
                    } else if (index == 0) {
                        view.showNoData();
                    }
                } else {
                    failed(result);
                }
                view.stopRefreshing();
            }
        });
    }

    /**
     * Shows the error state, then the fixed network string for network failures or the server's
     * message otherwise.
     */
    private void failed(Result<?> result) {
        view.showError();
        if (result.isNetworkErr()) {
            view.showToastResId(R.string.not_active_network);
        } else {
            view.showToastMessage(result.getMsg(context));
        }
    }
}
