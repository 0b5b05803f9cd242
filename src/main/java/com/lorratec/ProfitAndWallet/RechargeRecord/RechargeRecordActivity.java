/*
 * Shows OrderRecord recharge entries in a pull-to-refresh list with load-more paging. onCreate
 * sets the layout and starts a presenter, and loadData and loadMore forward to it. The other
 * methods swap the adapter's rows or its empty placeholder, using views that initViews looks up,
 * so initViews has to run before them.
 */
package com.lorratec.ProfitAndWallet.RechargeRecord;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lorratec.Base.BaseActivity;
import com.lorratec.R;
import com.lorratec.util.ToastUtils;
import com.lorratec.model.OrderRecord;
import com.lorratec.refreshlayout.RefreshLayout;

import java.util.List;

/**
 * 充值记录
 */
public class RechargeRecordActivity extends BaseActivity implements RechargeRecordContract.RechargeRecordPresenter, RefreshLayout.OnRefreshListener {
    private Toolbar toolbar;
    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private RechargeRecordAdapter adapter;
    private RechargeRecordPresenterImpl presenter;
    private View noDataView;
    private View errorView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before the presenter starts, because initViews finds every view with
        // findViewById on this content.
        setContentView(R.layout.activity_recharge_record2);
        presenter = new RechargeRecordPresenterImpl(this, apiClient);
        presenter.start();
    }

    @Override
    public void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar's own title is blanked so that only the text from setCenterTitle appears.
        // The toolbar then becomes the action bar, whose home item onOptionsItemSelected handles.
        toolbar.setTitle("");
        setCenterTitle(R.string.recharge_record_title);
        setSupportActionBar(toolbar);
        refreshLayout = (RefreshLayout) findViewById(R.id.rfl_recharge_record);
        recyclerView = (RecyclerView) findViewById(R.id.rv_recharge_record);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new RechargeRecordAdapter(context);
        recyclerView.setAdapter(adapter);
        // Inflated against the list's parent for layout params but not attached (false), since the
        // adapter takes them later as its empty view.
        noDataView = LayoutInflater.from(context).inflate(R.layout.recycler_view_no_data_layout,(ViewGroup)recyclerView.getParent(),false);
        errorView = LayoutInflater.from(context).inflate(R.layout.recycler_view_error_layout,(ViewGroup)recyclerView.getParent(),false);
    }

    @Override
    public void setRefreshListener() {
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onAction(RechargeRecordContract.RechargeRecordRouter router) {

    }

    @Override
    public void stopRefresh() {
        refreshLayout.beginRefreshing();
    }

    @Override
    public void loadData() {
        // Here a reload is one presenter call, not a page reset followed by a request as in the
        // earnings fragments.
        presenter.refresh();
    }

    @Override
    public void loadMore() {
        presenter.loadMore();
    }

    @Override
    public void showNoData() {
        // With no rows, the adapter shows its empty view. Sizing the placeholder to the list's
        // current width and height makes it fill the list area.
        adapter.setNewData(null);
        noDataView.setLayoutParams(new ViewGroup.LayoutParams(recyclerView.getWidth(),recyclerView.getHeight()));
        adapter.setEmptyView(noDataView);
    }

    @Override
    public void showError() {
        adapter.setNewData(null);
        errorView.setLayoutParams(new ViewGroup.LayoutParams(recyclerView.getWidth(),recyclerView.getHeight()));
        adapter.setEmptyView(errorView);
    }

    @Override
    public void showData(List<OrderRecord> data) {
        adapter.setNewData(data);
    }

    @Override
    public void appendData(List<OrderRecord> data) {
        adapter.addData(data);
    }

    @Override
    public void finishLoading() {
        // Ends both indicators, so one call closes either a refresh or a load-more.
        refreshLayout.endRefreshing();
        refreshLayout.endLoadingMore();
    }

    @Override
    public void showToast(int resId) {
        ToastUtils.showRes(context,resId,Toast.LENGTH_SHORT);
    }

    @Override
    public void showMessage(String message) {
        ToastUtils.showText(context,message,Toast.LENGTH_SHORT);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item acts like back, and returning true marks it as handled. Any other item
        // goes to the default handling.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
