/*
 * Shows a city business district as a pull-to-refresh list of mixed rows: banners, categories and
 * shops with live streams. The start helper packs name, tid and cityId into the intent. onCreate
 * reads them back and hands tid and cityId to a CityBusinessDistrictPresenter along with
 * apiClient. The activity registers itself as the refresh listener, and loadData and loadMore
 * forward to the presenter. Results come back through showDistricts, showEmpty or showError, and
 * tapping a shop row opens the details of that shop's first live entry.
 */
package com.lorratec.CityBusinessDistrict;

import android.content.Context;
import android.content.Intent;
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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lorratec.Base.BaseActivity;
import com.lorratec.Data.CityBusinessDistrict.CityBusinessDistrictData;
import com.lorratec.R;
import com.lorratec.tools.ToastUtil;
import com.lorratec.refreshlayout.RefreshLayout;
import com.lorratec.ui.BusinessDetailsActivity;

import java.util.ArrayList;

/**
 * 同城商圈
 */

public class CityBusinessDistrictActivity extends BaseActivity implements CityBusinessDistrictContract.CityBusinessDistrictView, RefreshLayout.RefreshListener {

    private Toolbar toolbar;
    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private CityBusinessDistrictAdapter adapter;
    private CityBusinessDistrictPresenter presenter;
    private View noDataView, errorView;
    private String tid, title, cityId;

    /**
     * The extra keys written here must match the ones read in loadIntentExtras; any extra that is
     * missing reads back as null.
     */
    public static void start(Context context, String name, String cityId, String tid) {
        Intent intent = new Intent(context, CityBusinessDistrictActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("tid", tid);
        intent.putExtra("cityId", cityId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.refresh_recycler_view_with_bar);

        // Extras are read before the presenter is built because tid and cityId are its constructor
        // arguments.
        loadIntentExtras();

        presenter = new CityBusinessDistrictPresenter(tid, cityId, this, apiClient);
        presenter.start();
    }

    private void loadIntentExtras() {
        Intent intent = getIntent();
        title = intent.getStringExtra("name");
        cityId = intent.getStringExtra("cityId");
        tid = getIntent().getStringExtra("tid");
    }

    @Override
    public void initViews() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setCenterTitle(title);
        setSupportActionBar(toolbar);

        refreshLayout = findViewById(R.id.rfl_refresh);
        recyclerView = findViewById(R.id.rv_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter takes cityId, so loadIntentExtras must already have run when initViews is
        // called.
        adapter = new CityBusinessDistrictAdapter(cityId);
        recyclerView.setAdapter(adapter);

        // Both state views are inflated once, using the list's parent only for layout params and
        // not attaching them; the adapter shows one of them when it is set as its empty view.
        noDataView = LayoutInflater.from(context).inflate(R.layout.recycler_view_no_data_layout, (ViewGroup) recyclerView.getParent(), false);
        errorView = LayoutInflater.from(context).inflate(R.layout.recycler_view_error_layout, (ViewGroup) recyclerView.getParent(), false);
    }

    @Override
    public void initData() {
        refreshLayout.setOnRefreshListener(this);
        recyclerView.addOnItemTouchListener(new ItemClickListener());
    }

    @Override
    public void finishRefresh() {
        refreshLayout.endRefresh();
    }

    @Override
    public void loadData() {
        // A refresh reloads the header data and the first page of the list together.
        presenter.loadHeaderData();
        presenter.refreshListData();
    }

    @Override
    public void loadMore() {
        presenter.loadMoreListData();
    }

    @Override
    public void stopLoading() {
        // Ends both the refresh and the load-more indicators, whereas finishRefresh ends only the
        // first.
        refreshLayout.endRefresh();
        refreshLayout.endLoading();
    }

    @Override
    public void showResult(CityBusinessDistrictContract.Presenter presenter) {

    }

    @Override
    public void showError() {
        // Clearing the rows first lets the adapter show the error view in their place. The view is
        // sized to the list's current width and height, which are 0 if the list has not been laid
        // out yet.
        adapter.setNewData(null);
        errorView.setLayoutParams(new ViewGroup.LayoutParams(recyclerView.getWidth(), recyclerView.getHeight()));
        adapter.setEmptyView(errorView);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showToast(int resId) {
        ToastUtil.showToast(context, resId, Toast.LENGTH_SHORT);
    }

    @Override
    public void showToastMessage(String message) {
        ToastUtil.showToast(context, message, Toast.LENGTH_SHORT);
    }

    @Override
    public void showDistricts(ArrayList<CityBusinessDistrictData> districts) {

        // Replaces the whole list rather than appending, so the previous rows are discarded.
        adapter.setNewData(districts);
    }

    @Override
    public void showEmpty() {

        adapter.setNewData(null);
        // Uses the same sizing as showError, so the two states differ only in which layout is
        // shown.
        noDataView.setLayoutParams(new ViewGroup.LayoutParams(recyclerView.getWidth(), recyclerView.getHeight()));
        adapter.setEmptyView(noDataView);
    }

    private class ItemClickListener extends OnItemClickListener {

        @Override
        public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
            // The outer field is named explicitly because the parameter, also called adapter,
            // shadows it and has the raw BaseQuickAdapter type.
            CityBusinessDistrictData data = CityBusinessDistrictActivity.this.adapter.getItem(position);
            int itemType = data.getItemType();
            // Only shop rows react; banner and category rows match no case and are ignored.
            switch (itemType) {
                case CityBusinessDistrictData.DISTRICT_SHOP_LIVE_LIST:
                    // 打开该商店第一个直播的商家详情
                    BusinessDetailsActivity.active(context, data.getShopLiveList().getLive_list().get(0));
                    break;
            }
        }
    }
}
