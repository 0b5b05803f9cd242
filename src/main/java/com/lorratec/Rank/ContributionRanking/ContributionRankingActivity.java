/*
 * Shows a paged contribution ranking for one anchor, whose id arrives in the "anchorId" intent
 * extra that start sets. The activity is the view side of a presenter. A pull to refresh resets
 * the presenter and loads again, and a load-more request continues from where it left off. The
 * presenter answers by replacing or adding rows, by showing an empty or error view in place of the
 * list, and by ending the refresh and loading indicators. Tapping a row opens that user's page,
 * unless the row belongs to the logged-in user.
 */
package com.lorratec.Rank.ContributionRanking;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lorratec.Base.BaseActivity;
import com.lorratec.DamiTVAPP;
import com.lorratec.Data.Rank.ContributionRanking;
import com.lorratec.R;
import com.lorratec.tools.ToastUtil;
import com.lorratec.model.User;
import com.lorratec.refreshlayout.RefreshLayout;
import com.lorratec.ui.AnotherUserCenterActivity;
import com.lorratec.view.DividerItemDecoration;

import java.util.List;

/**
 * 贡献榜
 */
public class ContributionRankingActivity extends BaseActivity implements ContributionRankingContract.ContributionRankingContractView, RefreshLayout.RefreshListener {

    private ContributionRankingPresenter presenter;

    private Toolbar toolbar;
    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private ContributionRankingAdapter adapter;
    private View noDataView;
    private View errorView;

    /**
     * Read from the "anchorId" extra and passed unchanged to every ranking request; it is null if
     * the activity was started without that extra.
     */
    private String anchorId;

    /**
     * Fetched once in initData; the row click handler compares its uid against the uid of each
     * tapped row.
     */
    private User currentUser;

    public static void start(Context context, String anchorId) {
        Intent intent = new Intent(context, ContributionRankingActivity.class);
        intent.putExtra("anchorId", anchorId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.refresh_recycler_view_with_bar);
        initData();

        // Created only after initData, so anchorId and the current user are already set before any
        // request can use them.
        presenter = new ContributionRankingPresenter(context, this, apiClient);
        presenter.start();
    }

    private void initData() {
        currentUser = DamiTVAPP.getInstance().getUser_2();

        anchorId = getIntent().getStringExtra("anchorId");
    }

    @Override
    public void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setCenterTitle(R.string.contribution_ranking_title);
        setSupportActionBar(toolbar);

        refreshLayout = (RefreshLayout) findViewById(R.id.rfl_refresh);
        recyclerView = (RecyclerView) findViewById(R.id.rv_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new DividerItemDecoration(context, 1));
        adapter = new ContributionRankingAdapter();
        recyclerView.setAdapter(adapter);

        // Both empty-state views are inflated against the recycler's parent without attaching, so
        // they can be handed to the adapter later as its empty view.
        noDataView = LayoutInflater.from(context).inflate(R.layout.recycler_view_no_data_layout, (ViewGroup) recyclerView.getParent(), false);
        errorView = LayoutInflater.from(context).inflate(R.layout.recycler_view_error_layout, (ViewGroup) recyclerView.getParent(), false);
    }

    @Override
    public void bindListeners() {
        refreshLayout.setOnRefreshListener(this);
        recyclerView.addOnItemTouchListener(new ContributionRankingClickListener());
    }

    @Override
    public void loadData() {
        // The presenter is not called here; the first page is requested from onRefresh, which
        // resets before loading.
        refreshLayout.openRefresh();
    }

    @Override
    public void onRefresh() {
        // The reset comes before loadRanking so the load starts from a reset state rather than
        // from whatever earlier load-more calls left behind.
        presenter.resetPage();
        presenter.loadRanking(anchorId);
    }

    @Override
    public void onloading() {
        // Unlike onRefresh there is no reset here, so the request continues from the presenter's
        // current state.
        presenter.loadMoreRanking(anchorId);
    }

    @Override
    public void showData(List<ContributionRanking> data) {
        // Replaces every row, whereas appendData keeps the existing rows and adds the new ones
        // after them.
        adapter.setNewData(data);
    }

    @Override
    public void appendData(List<ContributionRanking> data) {
        adapter.addData(data);
    }

    @Override
    public void showNoData() {
        // Rows are cleared first so that the adapter shows only the empty view, which is sized to
        // the recycler's current width and height to fill the list area.
        adapter.setNewData(null);
        noDataView.setLayoutParams(new ViewGroup.LayoutParams(recyclerView.getWidth(), recyclerView.getHeight()));
        adapter.setEmptyView(noDataView);
    }

    @Override
    public void showError() {
        // Same steps as showNoData, with the error layout used as the empty view.
        adapter.setNewData(null);
        errorView.setLayoutParams(new ViewGroup.LayoutParams(recyclerView.getWidth(), recyclerView.getHeight()));
        adapter.setEmptyView(errorView);
    }

    @Override
    public void finishRefreshAndLoad() {
        // Both indicators are ended together, so one call closes whichever of refresh or load-more
        // was running.
        refreshLayout.endRefresh();
        refreshLayout.endLoading();
    }

    @Override
    public void attachPresenter(ContributionRankingContract.ContributionRankingContractPresenter presenter) {

    }

    @Override
    public void showToast(int stringRes) {
        ToastUtil.showToast(context, stringRes, Toast.LENGTH_SHORT);
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.showToast(context, msg, Toast.LENGTH_SHORT);
    }

    private class ContributionRankingClickListener extends OnItemClickListener {
        @Override
        public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
            // Tapping your own row does nothing; any other row opens that user's page by uid.
            if(!currentUser.getUid().equals(ContributionRankingActivity.this.adapter.getItem(position).getUid())) {
                AnotherUserCenterActivity.actives(context, ContributionRankingActivity.this.adapter.getItem(position).getUid());
            }
        }
    }
}
