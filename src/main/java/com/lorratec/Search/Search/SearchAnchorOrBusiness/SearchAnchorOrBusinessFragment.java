/*
 * Shows one list of search results inside a pull-to-refresh layout: users or businesses, chosen by
 * the "isSearchAnchor" argument. The host passes the search text through setKeyword and then calls
 * refreshIfNeeded. RefreshLayout's refresh and load-more callbacks ask
 * SearchAnchorOrBusinessPresenter to reset the page and search, or to fetch the next page. The
 * presenter answers through the view methods, which replace or append adapter data, swap in an
 * empty or error placeholder, and end the refresh. Both adapters exist, but isAnchorMode decides
 * which one is attached and which one every callback touches.
 */
package com.lorratec.Search.Search.SearchAnchorOrBusiness;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lorratec.Base.BaseFragment;
import com.lorratec.R;
import com.lorratec.tools.ToastUtil;
import com.lorratec.model.HotKeyWord;
import com.lorratec.model.LiveList;
import com.lorratec.refreshlayout.RefreshLayout;
import com.lorratec.ui.AnotherUserCenterActivity;
import com.lorratec.ui.BusinessDetailsActivity;
import com.lorratec.view.DividerItemDecoration;

import java.util.List;

public class SearchAnchorOrBusinessFragment extends BaseFragment
        implements SearchAnchorOrBusinessContract.SearchAnchorOrBusinessView, RefreshLayout.RefreshListener {

    /**
     * Kept across view recreation, so the same inflated layout and the views found in it are
     * reused.
     */
    private View rootView;
    private SearchAnchorOrBusinessPresenter presenter;

    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private SearchAnchorAdapter anchorAdapter;
    private SearchBusinessAdapter businessAdapter;

    private View emptyView;
    private View errorView;

    private String keyword;
    private String previousKeyword;
    //是否为主播搜索
    private boolean isAnchorMode;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A cached root still attached to an old parent is detached first, since a view can have
        // only one parent.
        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        } else {
            rootView = inflater.inflate(R.layout.fragment_search_anchor_or_business, null);
        }
        // getArguments() must be non-null; a missing key reads as false, which selects business
        // mode, and initViews relies on this flag to choose the adapter.
        isAnchorMode = getArguments().getBoolean("isSearchAnchor");
        presenter = new SearchAnchorOrBusinessPresenter(this, apiClient);
        presenter.start();
        return rootView;
    }

    @Override
    public void initViews() {
        refreshLayout = (RefreshLayout) rootView.findViewById(R.id.rfl_search_anchor_or_business);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_search_anchor_or_business);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new DividerItemDecoration(context, 1));
        anchorAdapter = new SearchAnchorAdapter(context);
        businessAdapter = new SearchBusinessAdapter(context);
        if (isAnchorMode) {
            recyclerView.setAdapter(anchorAdapter);
        } else {
            recyclerView.setAdapter(businessAdapter);
        }
        // Both placeholders are inflated against the list's parent without being attached; an
        // adapter adds one only when it is shown.
        emptyView = LayoutInflater.from(context).inflate(R.layout.recycler_view_no_data_layout, (ViewGroup) recyclerView.getParent(), false);
        errorView = LayoutInflater.from(context).inflate(R.layout.recycler_view_error_layout, (ViewGroup) recyclerView.getParent(), false);
    }

    @Override
    public void initListeners() {
        refreshLayout.setOnRefreshListener(this);
        recyclerView.addOnItemTouchListener(new SearchItemClickListener());
    }

    /**
     * previousKeyword always takes the current value, while keyword changes only for a non-empty,
     * different value. For example, with keyword "tea", setKeyword("milk") leaves previous "tea"
     * and keyword "milk". A second setKeyword("milk") makes both "milk", and setKeyword("") keeps
     * keyword "milk" and sets previous to "milk".
     */
    public void setKeyword(String keyword) {
        previousKeyword = this.keyword;
        if (!TextUtils.isEmpty(keyword) && !keyword.equals(this.keyword)) {
            this.keyword = keyword;
        }
    }

    /**
     * Opens the refresh only when the shown list is empty or the last setKeyword call changed the
     * keyword. With previous "tea" and keyword "milk" it refreshes; with both "milk" and rows
     * present it does nothing. An empty previousKeyword never counts as a change, so the first
     * search relies on the empty-list check.
     */
    public void refreshIfNeeded() {
        if (isAnchorMode) {
            if (anchorAdapter.getItemCount() == 0 || (!TextUtils.isEmpty(previousKeyword) && !previousKeyword.equals(keyword))) {
                stopRefreshing();
            }
        } else {
            if (businessAdapter.getItemCount() == 0 || (!TextUtils.isEmpty(previousKeyword) && !previousKeyword.equals(keyword))) {
                stopRefreshing();
            }
        }
    }

    @Override
    public void stopRefreshing() {
        refreshLayout.openRefresh();
    }

    /**
     * The presenter's page position is reset before searching, so the search starts again from the
     * first page.
     */
    @Override
    public void onRefresh() {
        if (isAnchorMode) {
            presenter.resetAnchorPage();
            presenter.searchAnchors(keyword);
        } else {
            presenter.resetBusinessPage();
            presenter.searchBusinesses(keyword);
        }
    }

    /**
     * Asks for the next page of the same keyword, with the page position kept by the presenter.
     */
    @Override
    public void onloading() {
        if (isAnchorMode) {
            presenter.loadMoreAnchors(keyword);
        } else {
            presenter.loadMoreBusinesses(keyword);
        }
    }

    @Override
    public void onEvent(SearchAnchorOrBusinessContract.SearchAnchorOrBusinessEvent event) {

    }

    @Override
    public void showToast(int msgId) {
        ToastUtil.showToast(context, msgId, Toast.LENGTH_SHORT);
    }

    @Override
    public void showToastMessage(String msg) {
        ToastUtil.showToast(context, msg, Toast.LENGTH_SHORT);
    }

    /**
     * Sizes the placeholder to the list's current width and height so it fills the visible area,
     * then clears the data so the adapter falls back to that placeholder. If the list has not been
     * laid out yet, both sizes are 0.
     */
    @Override
    public void showEmptyView() {
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(recyclerView.getWidth(), recyclerView.getHeight()));
        if (isAnchorMode) {
            anchorAdapter.setNewData(null);
            anchorAdapter.setEmptyView(emptyView);
        } else {
            businessAdapter.setNewData(null);
            businessAdapter.setEmptyView(emptyView);
        }
    }

    /**
     * Same steps as showEmptyView, but with the error layout as the placeholder.
     */
    @Override
    public void showErrorView() {
        errorView.setLayoutParams(new ViewGroup.LayoutParams(recyclerView.getWidth(), recyclerView.getHeight()));
        if (isAnchorMode) {
            anchorAdapter.setNewData(null);
            anchorAdapter.setEmptyView(errorView);
        } else {
            businessAdapter.setNewData(null);
            businessAdapter.setEmptyView(errorView);
        }
    }

    @Override
    public void setAnchorData(List<HotKeyWord> data) {
        anchorAdapter.setNewData(data);
    }

    @Override
    public void addAnchorData(List<HotKeyWord> data) {
        anchorAdapter.addData(data);
    }

    @Override
    public void setBusinessData(List<HotKeyWord> data) {
        businessAdapter.setNewData(data);
    }

    @Override
    public void addBusinessData(List<HotKeyWord> data) {
        businessAdapter.addData(data);
    }

    /**
     * Ends both the pull-down refresh and the load-more state, so one call closes either kind of
     * request.
     */
    @Override
    public void finishRefreshAndLoad() {
        refreshLayout.endRefresh();
        refreshLayout.endLoading();
    }

    /**
     * Row taps open a detail screen: a user opens the user center by id, and a business opens
     * business details from a LiveList built from the row.
     */
    private class SearchItemClickListener extends OnItemClickListener {

        @Override
        public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
            if (isAnchorMode) {
                HotKeyWord data = anchorAdapter.getItem(position);
                AnotherUserCenterActivity.actives(context, data.getId());
            } else {
                HotKeyWord data = businessAdapter.getItem(position);
                LiveList details = new LiveList();
                // The business name fills both the shop name and the nick of the LiveList,
                // together with the shop id; no other fields are set.
                details.setShop_name(data.getName());
                details.setNick(data.getName());
                details.setShop_id(data.getShop_id());
                BusinessDetailsActivity.active(context, details);
            }
        }
    }
}
