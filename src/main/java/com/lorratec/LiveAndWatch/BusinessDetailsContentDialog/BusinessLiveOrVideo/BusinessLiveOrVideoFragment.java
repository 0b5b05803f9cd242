/*
 * Shows a shop's lives and videos in a two-column grid with pull-to-refresh. The presenter is
 * created with the "ShopId" argument and pushes results back through the contract: showData
 * replaces the list, appendData extends it, showNoDataView or showErrorView put a placeholder in
 * place of the list, and stopRefresh or finishLoading end the refresh indicator. The
 * RefreshLayout's reload and loadMore callbacks and the grid item taps all go back to the same
 * presenter. initViews must have run before any of these callbacks, because it creates the
 * adapter, the layout references and the placeholder views they use.
 */
package com.lorratec.LiveAndWatch.BusinessDetailsContentDialog.BusinessLiveOrVideo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lorratec.Base.BaseFragment;
import com.lorratec.LiveAndWatch.BusinessLiveOrVideo.BusinessLiveOrVideoContract;
import com.lorratec.R;
import com.lorratec.tools.ToastUtil;
import com.lorratec.model.RelatedLive;
import com.lorratec.refreshlayout.RefreshLayout;

import java.util.List;

/**
 * 商家直播和视频界面
 */
public class BusinessLiveOrVideoFragment extends BaseFragment implements BusinessLiveOrVideoContract.BusinessLiveOrVideoView, RefreshLayout.OnRefreshListener{
    /**
     * 唯一实例
     */
    private static BusinessLiveOrVideoFragment instance;
    /**
     * 缓存视图
     */
    private View rootView;
    /**
     * 下拉刷新控件
     */
    private RefreshLayout refreshLayout;
    /**
     * 网格控件
     */
    private RecyclerView recyclerView;
    /**
     * 商家ID
     */
    private String shopId;

    /**
     * 适配器
     */
    private com.lorratec.LiveAndWatch.BusinessLiveOrVideo.BusinessLiveOrVideoAdapter adapter;

    /**
     * 数据为空下的视图
     */
    private View noDataView;
    /**
     * 错误页面下的视图
     */
    private View errorView;
    /**
     * 直播和视频列表的presenter
     */
    private BusinessLiveOrVideoContract.BusinessLiveOrVideoPresenter presenter;

    /**
     * The instance is created lazily and then shared, so rootView, shopId and presenter carry over
     * to every later use until it is destroyed.
     */
    public static BusinessLiveOrVideoFragment getInstance() {
        if(instance == null){
            instance = new BusinessLiveOrVideoFragment();
        }
        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A cached root is reused, detached first if still attached to an old parent, without
        // re-reading arguments or restarting the presenter. Otherwise the view is inflated fresh.
        // getArguments() must then be non-null and hold "ShopId".
        if(rootView != null){
            if(rootView.getParent() != null){
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }else {
            rootView = inflater.inflate(R.layout.fragment_business_live_or_video, null);
            shopId = getArguments().getString("ShopId");
            presenter = new BusinessLiveOrVideoPresenterImpl(context, shopId, this, apiClient);
            presenter.start();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The static reference is cleared only when it still points at this fragment, so a newer
        // instance stored by getInstance is kept.
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * The argument is ignored. The presenter field is set only in onCreateView.
     */
    @Override
    public void setPresenter(BusinessLiveOrVideoContract.BusinessLiveOrVideoPresenter presenter) {

    }

    @Override
    public void initViews() {
        refreshLayout = (RefreshLayout) rootView.findViewById(R.id.rfl_related_live_or_video);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_related_live_or_video);
        // A grid with 2 columns that scrolls vertically, with no reversed layout.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2, OrientationHelper.VERTICAL, false));
        adapter = new com.lorratec.LiveAndWatch.BusinessLiveOrVideo.BusinessLiveOrVideoAdapter(context);
        recyclerView.setAdapter(adapter);

        // Inflating against the grid's parent with attachToRoot false resolves layout attributes
        // without adding the view anywhere, so the adapter can later take it as its empty view.
        noDataView = LayoutInflater.from(context).inflate(R.layout.recycler_view_no_data_layout, (ViewGroup) recyclerView.getParent(), false);
        errorView = LayoutInflater.from(context).inflate(R.layout.recycler_view_error_layout, (ViewGroup) recyclerView.getParent(), false);
    }

    @Override
    public void setListeners() {
        refreshLayout.setOnRefreshListener(this);
        recyclerView.addOnItemTouchListener(new ItemClickListener());
    }

    @Override
    public void stopRefresh() {
        refreshLayout.stopRefreshing();
    }

    @Override
    public void showData(List<RelatedLive> relatedLiveList) {
        adapter.setNewData(relatedLiveList);
    }

    @Override
    public void appendData(List<RelatedLive> relatedLives) {
        adapter.addData(relatedLives);
    }

    @Override
    public void finishLoading() {
        refreshLayout.stopLoading();
        refreshLayout.reset();
    }

    @Override
    public void showNoDataView() {
        // The data is cleared first so that the empty view shows. The placeholder is sized to the
        // grid's current width and height so it fills the grid area; before the grid has been laid
        // out, both values are 0.
        adapter.setNewData(null);
        noDataView.setLayoutParams(new ViewGroup.LayoutParams(recyclerView.getWidth(), recyclerView.getHeight()));
        adapter.setEmptyView(noDataView);
    }

    @Override
    public void showErrorView() {
        adapter.setNewData(null);
        // Works the same way as showNoDataView, but with the error layout as the empty view.
        errorView.setLayoutParams(new ViewGroup.LayoutParams(recyclerView.getWidth(), recyclerView.getHeight()));
        adapter.setEmptyView(errorView);
    }

    @Override
    public void showToast(int resId) {
        ToastUtil.showToast(context, resId, 0);
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.showToast(context, msg, 0);
    }

    @Override
    public void reload() {
        // The page is reset before refresh, so the refresh starts from the first page and not the
        // page that loadMore last reached.
        presenter.resetPage();
        presenter.refresh();
    }

    @Override
    public void loadMore() {
        presenter.loadMore();
    }

    /**
     * 直播和视频列表点击事件监听器
     */
    private class ItemClickListener extends OnItemClickListener{
        @Override
        public void onSimpleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
            // The position comes from the touch listener and is looked up in the adapter's current
            // data, so it reflects the list as it is after any setNewData or addData.
            RelatedLive live = (RelatedLive) adapter.getItem(position);
            presenter.onItemClick(live);
        }
    }
}
