/*
 * Shows one user's follows or fans list, chosen by the "isFollowsPage" argument, for the uid given
 * in the arguments. On creation it builds a presenter with this fragment as its view, and the
 * presenter feeds rows back through showData, appendData and the other view methods.
 * Pull-to-refresh and load-more from the RefreshLayout call refreshData and loadMoreData, which
 * route to the follows or fans calls. Tapping a row opens a shop's details for shop users and the
 * user's own page for everyone else.
 */
package com.lorratec.User.FollowsAndFans;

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
import com.lorratec.R;
import com.lorratec.model.LiveList;
import com.lorratec.model.User;
import com.lorratec.refreshlayout.RefreshLayout;
import com.lorratec.tools.StringUtils;
import com.lorratec.tools.ToastUtil;
import com.lorratec.ui.AnotherUserCenterActivity;
import com.lorratec.ui.BusinessDetailsActivity;
import com.lorratec.view.DividerItemDecoration;

import java.util.List;

/**
 * 我的关注／粉丝 的 Fragment
 */
public class FollowsAndFansFragment extends BaseFragment implements FollowsAndFansContract.FollowsAndFansView, RefreshLayout.RefreshListener {

    /**
     * Set from the arguments on each onCreateView; every refresh and load-more call branches on
     * it.
     */
    private boolean isFollowsPage;  //是关注页面还是粉丝页面

    private View rootView;

    private FollowsAndFansContract.FollowsAndFansPresenter presenter;

    private FollowsAndFansAdapter adapter;

    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private View emptyView;
    private View errorView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses the view built earlier: if it is still attached to an old parent it is detached
        // so the new container can add it again. It is inflated only when no view exists yet.
        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        } else {
            rootView = inflater.inflate(R.layout.fragment_follows_and_fans, null);
        }

        isFollowsPage = getArguments().getBoolean("isFollowsPage");

        // A new presenter is built on every call, even when the view is reused, using the uid
        // argument.
        presenter = new FollowsAndFansPresenterImpl(this, apiClient, getArguments().getString("uid"));
        presenter.start();

        return rootView;
    }

    @Override
    public void setPresenter(FollowsAndFansContract.FollowsAndFansPresenter presenter) {

    }

    @Override
    public void initViews() {
        refreshLayout = (RefreshLayout) rootView.findViewById(R.id.rfl_follows_and_fans);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_follows_and_fans);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new DividerItemDecoration(context, 1));
        adapter = new FollowsAndFansAdapter(context);
        recyclerView.setAdapter(adapter);
        // Placeholder views are inflated once here without being attached; the adapter is handed
        // one of them later when the list has no rows.
        emptyView = LayoutInflater.from(context).inflate(R.layout.recycler_view_no_data_layout, (ViewGroup) recyclerView.getParent(), false);
        errorView = LayoutInflater.from(context).inflate(R.layout.recycler_view_error_layout, (ViewGroup) recyclerView.getParent(), false);
    }

    @Override
    public void bindListeners() {
        refreshLayout.setOnRefreshListener(this);
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, final int position) {
                // Reads from the fragment's adapter field, not the callback parameter, which
                // shares the name and shadows it.
                User user = FollowsAndFansFragment.this.adapter.getItem(position);
                if (StringUtils.toInt(user.getIs_shop()) == 1) {
                    // A shop row opens shop details with a LiveList that carries only the shop's
                    // name and id.
                    LiveList live = new LiveList();
                    live.setShop_name(user.getName());
                    live.setShop_id(user.getShop_id());
                    BusinessDetailsActivity.active(context, live);
                } else {
                    AnotherUserCenterActivity.actives(context, user);
                }
            }
        });
    }

    @Override
    public void stopRefresh() {
        refreshLayout.endRefresh();
    }

    @Override
    public void showData(List<User> data) {
        adapter.setNewData(data);
    }

    @Override
    public void appendData(List<User> data) {
        adapter.addData(data);
    }

    @Override
    public void showRefreshedData(List<User> data) {
        adapter.setNewData(data);
    }

    @Override
    public void showMoreData(List<User> data) {
        adapter.addData(data);
    }

    @Override
    public void showEmptyView() {
        adapter.setNewData(null);
        // Rows are emptied first so the adapter shows the placeholder, which is sized to the
        // list's current width and height so it fills the list area.
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(recyclerView.getWidth(), recyclerView.getHeight()));
        adapter.setEmptyView(emptyView);
    }

    @Override
    public void showErrorView() {
        adapter.setNewData(null);
        errorView.setLayoutParams(new ViewGroup.LayoutParams(recyclerView.getWidth(), recyclerView.getHeight()));
        adapter.setEmptyView(errorView);
    }

    @Override
    public void finishRefreshAndLoad() {
        refreshLayout.endRefresh();
        refreshLayout.endLoading();
    }

    @Override
    public void refreshData() {
        // Refresh asks the presenter to prepare before loading, while load-more below skips the
        // prepare step.
        if (isFollowsPage) {
            presenter.prepareFollowsRefresh();
            presenter.loadFollows();
        } else {
            presenter.prepareFansRefresh();
            presenter.loadFans();
        }
    }

    @Override
    public void loadMoreData() {
        if (isFollowsPage) {
            presenter.loadMoreFollows();
        } else {
            presenter.loadMoreFans();
        }
    }

    @Override
    public void showToast(int resStringId) {
        ToastUtil.showToast(context, resStringId, Toast.LENGTH_SHORT);
    }

    @Override
    public void showToast(String message) {
        ToastUtil.showToast(context, message, Toast.LENGTH_SHORT);
    }

}
