/*
 * Lists the user's bank cards in a pull-to-refresh list and hands the tapped card back to the
 * activity that opened this screen. A presenter is built in onCreate and drives the screen through
 * the view callbacks here. It fills the list with showBankCards or appendBankCards, replaces it
 * with showEmptyView or showErrorView, and ends the spinner with stopRefreshing or finishLoading.
 * A tap ends the activity with RESULT_OK and the chosen BankInfo in the extras.
 */
package com.lorratec.ProfitAndWallet.SelectBankCard;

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
import com.lorratec.ProfitAndWallet.Base.BankCardAdapter;
import com.lorratec.R;
import com.lorratec.tools.ToastUtil;
import com.lorratec.model.BankInfo;
import com.lorratec.refreshlayout.RefreshLayout;

import java.util.List;

public class SelectBankCardActivity extends BaseActivity implements SelectBankCardContract.SelectBankCardView, RefreshLayout.RefreshListener {

    /**
     * Built in onCreate with the base activity's context and apiClient, and every data request on
     * this screen goes through it.
     */
    private SelectBankCardPresenter presenter;
    private Toolbar toolbar;
    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private BankCardAdapter adapter;
    private View noDataView;
    private View errorView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_bank_card);
        // setContentView runs before this, so the findViewById calls in initViews have a layout to
        // search whenever they run.
        presenter = new SelectBankCardPresenter(context, this, apiClient);
        presenter.start();
    }

    @Override
    public void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setCenterTitle(R.string.select_bank_card_title);
        setSupportActionBar(toolbar);

        refreshLayout = (RefreshLayout) findViewById(R.id.rfl_select_bank_card);
        // Load-more is switched off, so onloading stays empty. appendBankCards is reached only if
        // the presenter calls it directly.
        refreshLayout.setLoadingEnable(false);
        recyclerView = (RecyclerView) findViewById(R.id.rv_select_bank_card);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new BankCardAdapter(context);
        recyclerView.setAdapter(adapter);

        // Both placeholders are inflated once against the list's parent so they get matching
        // layout params, but they are not attached (false). The adapter shows one later in place
        // of rows.
        noDataView = LayoutInflater.from(context).inflate(R.layout.recycler_view_no_data_layout,
                (ViewGroup) recyclerView.getParent(), false);
        errorView = LayoutInflater.from(context).inflate(R.layout.recycler_view_error_layout,
                (ViewGroup) recyclerView.getParent(), false);
    }

    @Override
    public void initListeners() {
        refreshLayout.setOnRefreshListener(this);
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The cast assumes the adapter only holds BankInfo rows. The adapter used here is
                // the listener's parameter, which shadows the field of the same name.
                BankInfo bankInfo = (BankInfo) adapter.getItem(position);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The key "BankInfo" must match the one the caller reads back, as
                // WithdrawCashActivity.onActivityResult does with getSerializableExtra.
                bundle.putSerializable("BankInfo", bankInfo);
                intent.putExtras(bundle);
                // setResult must come before finish so the caller receives RESULT_OK together with
                // the card.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void stopRefreshing() {
        refreshLayout.endRefresh();
    }

    @Override
    public void loadBankCards() {
        presenter.loadBankCards();
    }

    @Override
    public void onloading() {
        /* 已关闭加载更多 */
    }

    @Override
    public void showBankCards(List<BankInfo> bankInfos) {
        // setNewData replaces the whole list, as a fresh refresh needs. appendBankCards adds to
        // the end instead.
        adapter.setNewData(bankInfos);
    }

    @Override
    public void appendBankCards(List<BankInfo> bankInfos) {
        adapter.addData(bankInfos);
    }

    @Override
    public void showEmptyView() {
        // Clearing the data first leaves the adapter with no rows, so it displays the empty view
        // set below.
        adapter.setNewData(null);
        // Sized from the list's current width and height so the placeholder fills the area where
        // rows would be.
        noDataView.setLayoutParams(new ViewGroup.LayoutParams(
                recyclerView.getWidth(), recyclerView.getHeight()));
        adapter.setEmptyView(noDataView);
    }

    @Override
    public void showErrorView() {
        adapter.setNewData(null);
        errorView.setLayoutParams(new ViewGroup.LayoutParams(
                recyclerView.getWidth(), recyclerView.getHeight()));
        adapter.setEmptyView(errorView);
    }

    @Override
    public void finishLoading() {
        // Ends both the refresh and the load-more spinners, whichever is running. stopRefreshing
        // only ends the refresh one.
        refreshLayout.endRefresh();
        refreshLayout.endLoading();
    }

    @Override
    public void handleAction(SelectBankCardContract.Presenter presenter) { }

    @Override
    public void showToast(int resId) {
        ToastUtil.showToast(context, resId, Toast.LENGTH_SHORT);
    }

    @Override
    public void showToast(String text) {
        ToastUtil.showToast(context, text, Toast.LENGTH_SHORT);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        int id = item.getItemId();
        // The toolbar's up arrow is treated as a back press. Any other item goes to the base
        // class.
        if (id == android.R.id.home) {
            onBackPressed();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

}
