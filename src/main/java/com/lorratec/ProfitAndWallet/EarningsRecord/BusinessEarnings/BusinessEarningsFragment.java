/*
 * Shows business divided earnings in a pull-to-refresh list with load-more paging. onCreateView
 * prepares the root view and starts a presenter. loadData and loadMore forward to that presenter.
 * The other methods update the list through one adapter and two placeholder views that initViews
 * creates, so initViews must run before any of them.
 */
package com.lorratec.ProfitAndWallet.EarningsRecord.BusinessEarnings;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lorratec.Base.BaseFragment;
import com.lorratec.Data.ProfitAndWallet.BusinessEarnings;
import com.lorratec.R;
import com.lorratec.tools.ToastUtil;
import com.lorratec.refreshlayout.RefreshLayout;
import com.lorratec.view.DividerItemDecoration;

import java.util.List;

/**
 * 商家分成收益
 */

public class BusinessEarningsFragment extends BaseFragment implements BusinessEarningsContract.BusinessEarningsPresenter, RefreshLayout.RefreshListener {
    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private BusinessEarningsAdapter adapter;
    private BusinessEarningsPresenterImpl presenter;
    private View noDataView;
    private View errorView;
    /**
     * Kept between onCreateView calls, so a view built earlier can be returned again instead of
     * being inflated anew.
     */
    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 复用已创建的根视图
        if(rootView != null && rootView.getParent() != null){
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }else{
            // This branch runs on the first call, and also when a cached view exists but has no
            // parent. In the other branch the cached view is first detached, because a view that
            // still has a parent cannot be added to a new container.
            rootView = inflater.inflate(R.layout.fragment_business_earnings,null);
        }
        // rootView is assigned before the presenter starts, because initViews finds every child
        // view through it. A new presenter is built on each call, even when the view is reused.
        presenter = new BusinessEarningsPresenterImpl(this, apiClient);
        presenter.start();
        return rootView;
    }


    @Override
    public void initViews() {
        refreshLayout = (RefreshLayout) rootView.findViewById(R.id.rfl_business_earnings);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_business_earnings);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new DividerItemDecoration(context, 1));
        adapter = new BusinessEarningsAdapter(context);
        recyclerView.setAdapter(adapter);
        noDataView = LayoutInflater.from(context).inflate(R.layout.recycler_view_no_data_layout, (ViewGroup) recyclerView.getParent(), false);
        errorView = LayoutInflater.from(context).inflate(R.layout.recycler_view_error_layout, (ViewGroup) recyclerView.getParent(), false);

    }

    @Override
    public void setRefreshListener() {
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onAction(BusinessEarningsContract.BusinessEarningsRouter router) {

    }

    @Override
    public void stopRefresh() {
        refreshLayout.openRefresh();
    }

    @Override
    public void loadData() {
        // The reset runs before the request, so the request uses the reset page value and not the
        // one left by earlier loads.
        presenter.resetPage();
        presenter.requestData();
    }

    @Override
    public void loadMore() {
        presenter.loadMore();
    }

    @Override
    public void showData(List<BusinessEarnings> data) {
        adapter.setNewData(data);
    }

    @Override
    public void appendData(List<BusinessEarnings> data) {
        adapter.addData(data);
    }

    @Override
    public void showNoData() {
        // Clearing the rows leaves the adapter empty, and an empty adapter shows its empty view.
        // The placeholder is sized to the list's current width and height so that it fills the
        // list area.
        adapter.setNewData(null);
        noDataView.setLayoutParams(new ViewGroup.LayoutParams(recyclerView.getWidth(), recyclerView.getHeight()));
        adapter.setEmptyView(noDataView);
    }

    @Override
    public void showError() {
        adapter.setNewData(null);
        errorView.setLayoutParams(new ViewGroup.LayoutParams(recyclerView.getWidth(), recyclerView.getHeight()));
        adapter.setEmptyView(errorView);
    }


    @Override
    public void finishLoading() {
        refreshLayout.endLoading();
        // Ends both the load-more and the refresh indicators, so one call works after either kind
        // of request.
        refreshLayout.endRefresh();
    }

    @Override
    public void showToast(int resId) {
        ToastUtil.showToast(context, resId, Toast.LENGTH_SHORT);
    }

    @Override
    public void showMessage(String message) {
        ToastUtil.showToast(context, message, Toast.LENGTH_SHORT);

    }

}
