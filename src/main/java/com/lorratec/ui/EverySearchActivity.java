/*
 * Lists hot search keywords in a pull-to-refresh list that can also load further pages, and opens
 * the search results for a tapped keyword. AllSearchingPresenter is created in onCreate with this
 * activity as its view, fetches the keyword pages and answers through showData, appendData,
 * showNoData, showError and finishRefreshAndLoad. The refresh layout's callbacks drive the
 * loading: a refresh resets the page and loads again, and a load-more asks for the next page.
 */
package com.lorratec.ui;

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
import com.lorratec.R;
import com.lorratec.Search.AllSearching.AllSearchingAdapter;
import com.lorratec.Search.AllSearching.AllSearchingContract;
import com.lorratec.Search.AllSearching.AllSearchingPresenter;
import com.lorratec.tools.ToastUtil;
import com.lorratec.model.HotKeyWord;
import com.lorratec.refreshlayout.RefreshLayout;
import com.lorratec.view.DividerItemDecoration;

import java.util.List;

/**
 * 热搜关键词列表，选中后把关键词返回给调用方
 */
public class EverySearchActivity extends BaseActivity implements AllSearchingContract.AllSearchingContractView, RefreshLayout.RefreshListener {
   /**
    * Created and started in onCreate; attachPresenter does not replace it, since that method is
    * left empty.
    */
   private AllSearchingPresenter presenter;

    private Toolbar toolbar;
    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private AllSearchingAdapter adapter;
    private View noDataView;
    private View errorView;

    /**
     * Starts the screen without extras and without asking for a result.
     */
    public static void actives(Context context) {
        context.startActivity(new Intent(context, EverySearchActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_searching);

        presenter = new AllSearchingPresenter(context, this, apiClient);
        presenter.start();
    }

    @Override
    public void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setCenterTitle(R.string.all_searching_title);
        setSupportActionBar(toolbar);

        refreshLayout = (RefreshLayout) findViewById(R.id.rfl_all_searching);
        recyclerView = (RecyclerView) findViewById(R.id.rv_all_searching);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new DividerItemDecoration(context, 1, 1));
        adapter = new AllSearchingAdapter();
        recyclerView.setAdapter(adapter);

        // Both state views are inflated against the list's parent to get fitting layout params but
        // are not attached; the adapter shows one of them as its empty view when needed.
        noDataView = LayoutInflater.from(context).inflate(R.layout.recycler_view_no_data_layout, (ViewGroup) recyclerView.getParent(), false);
        errorView = LayoutInflater.from(context).inflate(R.layout.recycler_view_error_layout, (ViewGroup) recyclerView.getParent(), false);
    }

    @Override
    public void bindListeners() {
        refreshLayout.setOnRefreshListener(this);
        recyclerView.addOnItemTouchListener(new AllSearchingClickListener());
    }

    @Override
    public void loadData() {
        // The first load starts as a refresh of the layout rather than as a direct call to the
        // presenter.
        refreshLayout.openRefresh();
    }

    @Override
    public void showData(List<HotKeyWord> data) {
        // Replaces whatever the list showed with a fresh first page.
        adapter.setNewData(data);
    }

    @Override
    public void appendData(List<HotKeyWord> data) {
        // Adds a further page under the items already shown.
        adapter.addData(data);
    }

    @Override
    public void finishRefreshAndLoad() {
        // Both indicators are ended because this one callback closes a refresh and a load-more
        // alike.
        refreshLayout.endRefresh();
        refreshLayout.endLoading();
    }

    @Override
    public void showNoData() {
        // Clearing the data first lets the adapter show the empty view, which is sized to the
        // list's current width and height; both are 0 if the list has not been laid out yet.
        adapter.setNewData(null);
        noDataView.setLayoutParams(new ViewGroup.LayoutParams(recyclerView.getWidth(), recyclerView.getHeight()));
        adapter.setEmptyView(noDataView);
    }

    @Override
    public void showError() {
        // Works like showNoData, but shows the error view instead.
        adapter.setNewData(null);
        errorView.setLayoutParams(new ViewGroup.LayoutParams(recyclerView.getWidth(), recyclerView.getHeight()));
        adapter.setEmptyView(errorView);
    }

    /**
     * Left empty because the presenter is built in onCreate and kept in its field.
     */
    @Override
    public void attachPresenter(AllSearchingContract.AllSearchingContractPresenter presenter) {

    }

    @Override
    public void showToast(int stringRes) {
        ToastUtil.showToast(context, stringRes, Toast.LENGTH_SHORT);
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.showToast(context, msg, Toast.LENGTH_SHORT);
    }

    @Override
    public void onRefresh() {
        // The page is reset before loading so that a refresh starts again from the first page.
        presenter.resetPage();
        presenter.loadKeyWords();
    }

    @Override
    public void onloading() {
        // Asks for the page after the last one loaded; the presenter keeps track of the page.
        presenter.loadMoreKeyWords();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // The toolbar's home arrow behaves like the back key; every other item goes to the base
        // class.
        if(item.getItemId() == android.R.id.home) {
            onBackPressed();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Attached as an item touch listener in bindListeners; the tapped row's keyword is read by
     * position from the activity's adapter field, not from the adapter parameter.
     */
    private class AllSearchingClickListener extends OnItemClickListener {
        @Override
        public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
            // SearchActivity starts this screen without asking for a result, so the chosen keyword
            // opens its search results directly.
            SearchResultActivity.active(context, EverySearchActivity.this.adapter.getItem(position).getKeyword());
        }
    }
}
