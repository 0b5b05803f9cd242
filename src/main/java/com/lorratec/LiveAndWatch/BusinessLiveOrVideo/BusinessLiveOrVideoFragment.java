/*
 * Paged two-column grid of a shop's related lives or videos. onCreateView reads the "ShopId"
 * argument, then creates and starts the presenter. The presenter calls back with showData,
 * appendData, showNoData or showError, and ends the indicators through stopRefreshing and
 * onLoadFinished. Pull-to-refresh resets the page and reloads, load-more asks for the next page,
 * and item taps go back to the presenter.
 */
package com.lorratec.LiveAndWatch.BusinessLiveOrVideo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lorratec.Base.BaseFragment;
import com.lorratec.R;
import com.lorratec.model.RelatedLive;
import com.lorratec.refreshlayout.RefreshLayout;
import com.lorratec.tools.ToastUtil;

import java.util.List;

/**
 * 商家直播或视频列表视图层
 */

public class BusinessLiveOrVideoFragment extends BaseFragment implements BusinessLiveOrVideoContract.BusinessLiveOrVideoView,
        RefreshLayout.RefreshListener {

    /**
     * Shared instance returned by getInstance; onDestroy clears it only if it still points to the
     * fragment being destroyed.
     */
    private static BusinessLiveOrVideoFragment mInstance = null;

    private View mRootView;

    private RecyclerView mRelatedLiveOrVideo;

    private BusinessLiveOrVideoAdapter mAdapter;

    private RefreshLayout mRefreshLayout;

    private BusinessLiveOrVideoContract.BusinessLiveOrVideoPresenter mPresenter;

    private View emptyView;
    private View errorView;

    /**
     * Read from the "ShopId" argument, so arguments must be set before the view is created, or
     * getArguments returns null and this throws.
     */
    private String shopId;

    public static BusinessLiveOrVideoFragment getInstance() {
        if (mInstance == null) {
            mInstance = new BusinessLiveOrVideoFragment();
        }
        return mInstance;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A root that exists but has no parent falls into the else branch, which inflates it again
        // and creates and starts a new presenter.
        if (mRootView != null && mRootView.getParent() != null) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        } else {
            mRootView = inflater.inflate(R.layout.fragment_business_live_or_video, null);
            shopId = getArguments().getString("ShopId");

            mPresenter = new BusinessLiveOrVideoPresenterImpl(context, shopId, this, apiClient);
            mPresenter.start();
        }
        return mRootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mInstance == this) {
            mInstance = null;
        }
    }

    @Override
    public void onPresenterSet(BusinessLiveOrVideoContract.BusinessLiveOrVideoPresenter presenter) {

    }

    @Override
    public void initViews() {
        mRefreshLayout = (RefreshLayout) mRootView.findViewById(R.id.rfl_related_live_or_video);

        mRelatedLiveOrVideo = (RecyclerView) mRootView.findViewById(R.id.rv_related_live_or_video);
        // Two vertical columns, matching the half-screen-width cells built by the adapter.
        mRelatedLiveOrVideo.setLayoutManager(new GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false));

        mAdapter = new BusinessLiveOrVideoAdapter(context);
        mRelatedLiveOrVideo.setAdapter(mAdapter);

        // Inflated against the list's parent without attaching it; each one is attached only later
        // through setEmptyView.
        emptyView = LayoutInflater.from(context).inflate(R.layout.recycler_view_no_data_layout, (ViewGroup) mRelatedLiveOrVideo.getParent(), false);
        errorView = LayoutInflater.from(context).inflate(R.layout.recycler_view_error_layout, (ViewGroup) mRelatedLiveOrVideo.getParent(), false);
    }

    @Override
    public void setListeners() {
        mRefreshLayout.setOnRefreshListener(this);
        mRelatedLiveOrVideo.addOnItemTouchListener(new ItemClickListener());
    }

    @Override
    public void stopRefreshing() {
        mRefreshLayout.endRefresh();
    }

    @Override
    public void showData(List<RelatedLive> list) {
        // Replaces the whole list, while appendData adds a page to the end.
        mAdapter.setNewData(list);
    }

    @Override
    public void appendData(List<RelatedLive> list) {
        mAdapter.addData(list);
    }

    @Override
    public void onLoadFinished() {
        mRefreshLayout.endLoading();
        // Load-more is switched back on after every finished load.
        mRefreshLayout.setLoadingEnable(true);
    }

    @Override
    public void showNoData() {
        mAdapter.setNewData(null);
        // The placeholder takes the list's current size so that it fills the grid area; before
        // layout, both sizes are 0.
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(mRelatedLiveOrVideo.getWidth(), mRelatedLiveOrVideo.getHeight()));
        mAdapter.setEmptyView(emptyView);
    }

    @Override
    public void showError() {
        mAdapter.setNewData(null);
        errorView.setLayoutParams(new ViewGroup.LayoutParams(mRelatedLiveOrVideo.getWidth(), mRelatedLiveOrVideo.getHeight()));
        mAdapter.setEmptyView(errorView);
    }

    @Override
    public void showToast(int resId) {
        ToastUtil.showToast(context, resId, 0);
    }

    @Override
    public void showToast(String message) {
        ToastUtil.showToast(context, message, 0);
    }

    @Override
    public void onRefresh() {
        // The page is reset before loading, so a refresh starts again from the first page.
        mPresenter.resetPage();
        mPresenter.loadData();
    }

    @Override
    public void onloading() {
        mPresenter.loadMore();
    }

    private class ItemClickListener extends OnItemClickListener {

        @Override
        public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
            // The item is looked up in mAdapter by position, which is the same adapter this
            // listener is attached to.
            RelatedLive relatedLive = (RelatedLive) mAdapter.getItem(position);
            mPresenter.onItemClick(relatedLive);
        }
    }
}
