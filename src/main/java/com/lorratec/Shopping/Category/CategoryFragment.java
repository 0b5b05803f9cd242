/*
 * Lists the businesses of one category in one city, as a page of the category screen, with
 * pull-to-refresh and load-more. Each onCreateView reads category_id and city_id from the
 * arguments, then creates and starts a new CategoryPresenter. loadData only opens the
 * RefreshLayout's refresh state. Requests go to the presenter from onRefresh, which resets its
 * page first, and from onloading, which asks for the next page. Results come back through
 * showCategories, appendCategories, showNoData, showError and finishRefresh.
 */
package com.lorratec.Shopping.Category;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lorratec.Base.BaseFragment;
import com.lorratec.Data.Shopping.Category;
import com.lorratec.R;
import com.lorratec.tools.ToastUtil;
import com.lorratec.model.LiveList;
import com.lorratec.refreshlayout.RefreshLayout;
import com.lorratec.ui.BusinessDetailsActivity;

import java.util.ArrayList;

/**
 * 全部分类列表
 */
public class CategoryFragment
        extends BaseFragment
        implements CategoryContract.View2, RefreshLayout.RefreshListener {
    private View rootView;
    private CategoryContract.Presenter presenter;

    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private CategoryAdapter adapter;
    private String categoryId;
    private String cityId;
    private View noDataView;
    private View errorView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup
            container,
                             @Nullable Bundle savedInstanceState) {
        // Unlike the view, the arguments and presenter below are renewed on every call, even when
        // the cached view is reused.
        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        } else {
            rootView = inflater.inflate(R.layout.refresh_recycler_view,
                    null);
        }
        categoryId = getArguments().getString("category_id");
        cityId = getArguments().getString("city_id");
        presenter = new CategoryPresenter(context, this, apiClient);
        presenter.start();
        return rootView;
    }

    @Override
    public void initViews() {
        refreshLayout = (RefreshLayout) rootView.findViewById(R.id
                .rfl_refresh);
        recyclerView = (RecyclerView) rootView.findViewById(R.id
                .rv_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new CategoryAdapter(context);
        recyclerView.setAdapter(adapter);
        // Inflated but not attached; showNoData and showError later give these views to the
        // adapter as its empty view.
        noDataView = LayoutInflater.from(context)
                .inflate(R.layout.recycler_view_no_data_layout,
                        (ViewGroup) recyclerView.getParent(), false);
        errorView = LayoutInflater.from(context)
                .inflate(R.layout.recycler_view_error_layout,
                        (ViewGroup) recyclerView.getParent(), false);
    }

    @Override
    public void initListeners() {
        refreshLayout.setOnRefreshListener(this);
        recyclerView.addOnItemTouchListener(new CategoryItemClickListener());
    }

    /**
     * Left empty because the presenter is built in onCreateView.
     */
    @Override
    public void setPresenter(CategoryContract.Presenter presenter) {
    }

    @Override
    public void loadData() {
        refreshLayout.openRefresh();
    }

    @Override
    public void showCategories(ArrayList<Category> data) {
        adapter.setNewData(data);
    }

    @Override
    public void appendCategories(ArrayList<Category> data) {
        // Adds the next page after the rows already shown, while showCategories replaces them.
        adapter.addData(data);
    }

    @Override
    public void finishRefresh() {
        // One callback closes both states, since it ends either a refresh or a load-more.
        refreshLayout.endRefresh();
        refreshLayout.endLoading();
    }

    @Override
    public void showToastResId(int id) {
        ToastUtil.showToast(context, id, Toast.LENGTH_SHORT);
    }

    @Override
    public void showToast(String str) {
        ToastUtil.showToast(context, str, Toast.LENGTH_SHORT);
    }

    @Override
    public void onRefresh() {
        // The page is reset before loading so a refresh starts again from the first page.
        presenter.resetPage();
        presenter.loadCategories(categoryId, cityId);
    }

    @Override
    public void onloading() {
        presenter.loadMoreCategories(categoryId, cityId);
    }

    // 暂无数据界面显示
    @Override
    public void showNoData() {
        // The list is emptied first so the adapter displays the empty view, sized to the
        // RecyclerView's current width and height.
        adapter.setNewData(null);
        noDataView.setLayoutParams(new ViewGroup.LayoutParams(
                recyclerView.getWidth(), recyclerView.getHeight()));
        adapter.setEmptyView(noDataView);
    }
    // 错误界面显示
    @Override
    public void showError() {
        adapter.setNewData(null);
        errorView.setLayoutParams(new ViewGroup.LayoutParams(
                recyclerView.getWidth(), recyclerView.getHeight()));
        adapter.setEmptyView(errorView);
    }

    private class CategoryItemClickListener extends OnItemClickListener {
        @Override
        public void onSimpleItemClick(BaseQuickAdapter adapter, View view,
                                      int position) {
            Category category = CategoryFragment.this
                    .adapter.getItem(position);
            // Only the first entry of the category's live list is passed on, so that list must not
            // be empty.
            BusinessDetailsActivity.active(context, category.getLive_list().get(0));
        }
    }
}
