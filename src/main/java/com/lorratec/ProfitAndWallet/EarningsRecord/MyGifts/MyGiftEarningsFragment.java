/*
 * Lists gift earnings with pull-to-refresh and load-more paging. onCreateView sets up or reuses
 * the root view and then starts a fresh presenter. Loading requests are forwarded to that
 * presenter. The remaining methods replace or extend the adapter's rows, or swap in a placeholder,
 * using views created in initViews, which must therefore run first.
 */
package com.lorratec.ProfitAndWallet.EarningsRecord.MyGifts;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lorratec.Base.BaseFragment;
import com.lorratec.Data.ProfitAndWallet.MyGiftEarnings;
import com.lorratec.R;
import com.lorratec.tools.ToastUtil;
import com.lorratec.refreshlayout.RefreshLayout;
import com.lorratec.view.DividerItemDecoration;

import java.util.List;

/**
 * 礼物收益
 */
public class MyGiftEarningsFragment extends BaseFragment implements MyGiftEarningsContract.MyGiftEarningsPresenter, com.lorratec.refreshlayout.RefreshLayout.RefreshListener {
    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private MyGiftEarningsAdapter adapter;
    private MyGiftEarningsPresenterImpl presenter;
    private View noDataView;
    private View errorView;
    /**
     * Survives across onCreateView calls, so a previously inflated view can be handed back instead
     * of building a new one.
     */
    private View rootView;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 复用已创建的根视图
        if(rootView != null && rootView.getParent() != null){
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }else{
            // Inflation happens both on the first call and when the cached view has no parent.
            // When it does have one, the other branch removes it first, since a view can belong to
            // only one parent at a time.
            rootView = inflater.inflate(R.layout.fragment_my_gift_earnings,null);
        }
        // The root view is in place before start, because initViews reads every child through it.
        // A new presenter replaces the old one on each call.
        presenter = new MyGiftEarningsPresenterImpl(this, apiClient);
        presenter.start();
        return rootView;
    }


    @Override
    public void initViews() {
        refreshLayout = (RefreshLayout) rootView.findViewById(R.id.rfl_my_gift_earnings);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_my_gift_earnings);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new DividerItemDecoration(context, 1));
        adapter = new MyGiftEarningsAdapter(context);
        recyclerView.setAdapter(adapter);
        // Inflated with the list's parent only for layout params and not attached (false), since
        // the adapter later takes these views as its empty view.
        noDataView = LayoutInflater.from(context).inflate(R.layout.recycler_view_no_data_layout, (ViewGroup) recyclerView.getParent(), false);
        errorView = LayoutInflater.from(context).inflate(R.layout.recycler_view_error_layout, (ViewGroup) recyclerView.getParent(), false);

    }

    @Override
    public void setRefreshListener() {
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onAction(MyGiftEarningsContract.MyGiftEarningsRouter router) {

    }

    @Override
    public void stopRefresh() {
        refreshLayout.openRefresh();
    }

    @Override
    public void loadData() {
        // Resetting first means the request sees the reset page value rather than the one left by
        // earlier load-more calls.
        presenter.resetPage();
        presenter.requestData();
    }

    @Override
    public void loadMore() {
        presenter.loadMore();
    }

    @Override
    public void showData(List<MyGiftEarnings> data) {
        adapter.setNewData(data);
    }

    @Override
    public void appendData(List<MyGiftEarnings> data) {
        // Adds rows after those already shown, whereas showData replaces them all.
        adapter.addData(data);
    }

    @Override
    public void showNoData() {
        // Emptying the rows makes the adapter show its empty view. The placeholder takes the
        // list's current width and height to cover the list area.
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
        // Closes both indicators, so the same call ends either a refresh or a load-more.
        refreshLayout.endRefresh();
        refreshLayout.endLoading();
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
