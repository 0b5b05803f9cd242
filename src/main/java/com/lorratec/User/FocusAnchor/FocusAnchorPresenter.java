/*
 * On refresh, page 0 of the live anchors is asked for and then page 0 of the videos; after that,
 * only videos are paged. start loads nothing itself; it sets up the view and hides its refresh
 * indicator.
 */
package com.lorratec.User.FocusAnchor;

import android.content.Context;

import com.lorratec.R;
import com.lorratec.config.Constants;
import com.lorratec.http.Request;
import com.lorratec.http.ResultCallback;
import com.lorratec.http.rs.Result;
import com.lorratec.Main.FocusPage.FocusLiveListResult;
import com.lorratec.Main.FocusPage.FocusVideoListResult;

/**
 * The anchors a user follows: those live now first, then their videos, a page at a time. The
 * videos are asked for after the lives arrive, since showing the lives clears the list.
 */
public class FocusAnchorPresenter implements FocusAnchorContract.ViewState {

    private Context context;
    private FocusAnchorContract.View2 view;
    private Request request;
    private String uid;
    /**
     * Last video page that returned rows. Lives have no counter, because only page 0 of them is
     * ever asked for.
     */
    private int videoPage;

    public FocusAnchorPresenter(Context context, FocusAnchorContract.View2 view, Request request, String uid) {
        this.context = context;
        this.view = view;
        this.request = request;
        this.uid = uid;
        view.onStateChanged(this);
    }

    @Override
    public void start() {
        view.initViews();
        view.initListeners();
        view.hideRefreshing();
    }

    @Override
    public void refresh() {
        request.loadFocusLiveAnchors(uid, 0, Constants.COMMON_PAGE_SIZE, new ResultCallback<FocusLiveListResult>() {
            @Override
            public void onCallback(final FocusLiveListResult lives) {
                if (!lives.isSuccess()) {
                    failed(lives);
                    return;
                }
                view.showLiveList(lives.getResult_data());
                // lives.isEmpty is passed along so the empty view appears only when both the lives
                // and the first video page are empty. For example, two lives and no videos shows
                // the lives with no empty view.
                loadVideos(0, lives.isEmpty());
            }
        });
    }

    @Override
    public void loadMore() {
        // Asks for the video page after videoPage; noLives is false, so an empty later page never
        // shows the empty view.
        loadVideos(videoPage + 1, false);
    }

    private void loadVideos(final int index, final boolean noLives) {
        request.loadFocusVideoAnchors(uid, index, Constants.COMMON_PAGE_SIZE, new ResultCallback<FocusVideoListResult>() {
            @Override
            public void onCallback(FocusVideoListResult videos) {
                if (!videos.isSuccess()) {
                    // A failed later page keeps the shown lists: it only toasts and finishes
                    // loading, without the error view that failed gives a failed first page.
                    if (index > 0) {
                        if (videos.isNetworkErr()) {
                            view.showToast(R.string.not_active_network);
                        } else {
                            view.showToastText(videos.getMsg(context));
                        }
                        view.finishRefreshAndLoad();
                        return;
                    }
                    failed(videos);
                    return;
                }
                if (!videos.isEmpty()) {
                    videoPage = index;
                    if (index == 0) {
                        view.showVideoList(videos.getResult_data());
                    } else {
                        view.appendVideoList(videos.getResult_data());
                    }
                } else if (noLives) {
                    view.showEmptyView();
                }
                view.finishRefreshAndLoad();
            }
        });
    }

    /**
     * Reached on a failed lives request or a failed first video page; it ends with
     * finishRefreshAndLoad because these paths return early.
     */
    private void failed(Result<?> result) {
        view.showErrorView();
        if (result.isNetworkErr()) {
            view.showToast(R.string.not_active_network);
        } else {
            view.showToastText(result.getMsg(context));
        }
        view.finishRefreshAndLoad();
    }
}
