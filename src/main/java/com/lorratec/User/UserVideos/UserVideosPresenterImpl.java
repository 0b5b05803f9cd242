/*
 * Loads one user's videos page by page and deletes one by id, reporting both back to a
 * UserVideosView. start has the view set up, stop its refresh indicator and call refreshData.
 * prepareRefresh with loadVideos restarts from page 0, and loadMoreVideos asks for the next page.
 * Loads and deletes share failed for their toasts.
 */
package com.lorratec.User.UserVideos;

import android.content.Context;

import com.lorratec.R;
import com.lorratec.config.Constants;
import com.lorratec.http.Request;
import com.lorratec.http.ResultCallback;
import com.lorratec.http.rs.SimpleResult;

/**
 * Pages through a user's recorded videos and deletes one.
 */
public class UserVideosPresenterImpl implements UserVideosContract.UserVideosPresenter {

    private Context context;
    private UserVideosContract.UserVideosView view;
    private String uid;
    private Request request;
    /**
     * Last page that returned videos; reset by prepareRefresh and advanced only on a non-empty
     * success.
     */
    private int page;

    public UserVideosPresenterImpl(Context context, UserVideosContract.UserVideosView view, String uid, Request request) {
        this.context = context;
        this.view = view;
        this.uid = uid;
        this.request = request;
        view.setPresenter(this);
    }

    @Override
    public void start() {
        view.initViews();
        view.bindListeners();
        view.stopRefresh();
        view.refreshData();
    }

    @Override
    public void prepareRefresh() {
        page = 0;
    }

    @Override
    public void loadVideos() {
        load(page);
    }

    @Override
    public void loadMoreVideos() {
        // Asks for page + 1, but page stays if that page is empty or fails, so the same index is
        // retried next time.
        load(page + 1);
    }

    private void load(final int index) {
        request.getCloudVideoList(uid, index, Constants.COMMON_PAGE_SIZE, new ResultCallback<UserVideoListResult>() {
            @Override
            public void onCallback(UserVideoListResult result) {
                if (result.isSuccess()) {
                    if (!result.isEmpty()) {
                        page = index;
                        if (index == 0) {
                            view.setData(result.getResult_data());
                        } else {
                            view.appendData(result.getResult_data());
                        }
                    } else if (index == 0) {
                        view.showEmptyView();
                    }
                } else {
                    // The error view replaces the list only for a failed page 0; later pages keep
                    // the shown rows and only toast.
                    if (index == 0) {
                        view.showErrorView();
                    }
                    failed(result);
                }
                view.finishRefreshAndLoad();
            }
        });
    }

    @Override
    public void removeVideo(String vid) {
        request.deleteVideo(vid, new ResultCallback<SimpleResult>() {
            @Override
            public void onCallback(SimpleResult result) {
                // A failed delete shares the load toasts, but it gets neither the error view nor
                // finishRefreshAndLoad.
                if (result.isSuccess()) {
                    view.onRemoveSuccess();
                } else {
                    failed(result);
                }
            }
        });
    }

    private void failed(com.lorratec.http.rs.Result<?> result) {
        if (result.isNetworkErr()) {
            view.showToast(R.string.not_active_network);
        } else {
            view.showToast(result.getMsg(context));
        }
    }
}
