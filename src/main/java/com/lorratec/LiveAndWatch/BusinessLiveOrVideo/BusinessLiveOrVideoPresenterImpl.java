/*
 * Pages through a shop's live list into the view and opens the tapped entry. page is the only
 * state: loadData requests that page, and only a successful reply moves it on, so a failed load is
 * retried at the same page. The first page either fills the view or shows it empty, and later
 * pages append. resetPage returns to the first page without loading.
 */
package com.lorratec.LiveAndWatch.BusinessLiveOrVideo;

import android.content.Context;
import android.text.TextUtils;

import com.lorratec.config.Constants;
import com.lorratec.http.RelatedLiveResult;
import com.lorratec.http.Request;
import com.lorratec.http.ResultCallback;
import com.lorratec.model.LiveList;
import com.lorratec.model.RelatedLive;
import com.lorratec.ui.UserMobileLiveWatchActivity;
import com.lorratec.ui.VideoWatchActivity;

import java.util.List;

/**
 * Loads a shop's lives (/shop/live_list) a page at a time, and opens the one tapped: a recording
 * in the video player, a live in the live player, as the shop page does.
 */
public class BusinessLiveOrVideoPresenterImpl implements BusinessLiveOrVideoContract.BusinessLiveOrVideoPresenter {
    private final Context context;
    private final String shopId;
    private final BusinessLiveOrVideoContract.BusinessLiveOrVideoView view;
    private final Request apiClient;
    /**
     * The next page to request; it starts at 0 and goes up by one on each successful load.
     */
    private int page;

    public BusinessLiveOrVideoPresenterImpl(Context context, String shopId, BusinessLiveOrVideoContract.BusinessLiveOrVideoView view, Request apiClient) {
        this.context = context;
        this.shopId = shopId;
        this.view = view;
        this.apiClient = apiClient;
    }

    @Override
    public void start() {
        view.onPresenterSet(this);
        view.initViews();
        view.setListeners();
        loadData();
    }

    @Override
    public void loadData() {
        apiClient.getBusinessLiveList(shopId, page, Constants.COMMON_PAGE_SIZE, new ResultCallback<RelatedLiveResult>() {
            @Override
            public void onCallback(RelatedLiveResult result) {
                // Refreshing stops on every reply, success or not.
                view.stopRefreshing();
                if (!result.isSuccess()) {
                    // A failure on the first page replaces the list with the error state; on later
                    // pages the loaded list stays and a toast shows.
                    if (page == 0) {
                        view.showError();
                    } else {
                        view.showToast(result.getMsg(context));
                    }
                    return;
                }
                List<RelatedLive> list = result.getResult_data();
                if (page == 0) {
                    if (list == null || list.isEmpty()) {
                        view.showNoData();
                    } else {
                        view.showData(list);
                    }
                } else if (list != null) {
                    view.appendData(list);
                }
                // For example, after page 0 loads, page becomes 1, so the next loadMore asks for
                // page 1.
                page++;
                view.onLoadFinished();
            }
        });
    }

    @Override
    public void loadMore() {
        loadData();
    }

    @Override
    public void resetPage() {
        page = 0;
    }

    @Override
    public void onItemClick(RelatedLive live) {
        LiveList liveList = new LiveList();
        liveList.setUid(live.getUid());
        liveList.setVid(live.getVid());
        liveList.setImage_url(live.getImage_url());
        liveList.setVideo_url(live.getVideo_url());
        liveList.setIs_shop("0");
        liveList.setShop_id(shopId);
        // An entry with a vid opens in the video player; an empty or missing vid opens the live
        // player.
        if (!TextUtils.isEmpty(live.getVid())) {
            VideoWatchActivity.actives(context, liveList);
        } else {
            UserMobileLiveWatchActivity.active(context, liveList);
        }
    }
}
