/*
 * Shows today's and total profit and links to card binding and cash withdrawal. The presenter,
 * built in onCreate with the shared apiClient, fills both totals through setTodayProfit and
 * setAllProfit. The total is also kept in a field and passed to the withdraw screen as the
 * "profit" extra. When that screen returns RESULT_OK, both totals are shown as "0" and then
 * reloaded.
 */
package com.lorratec.ProfitAndWallet.Wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lorratec.Base.BaseActivity;
import com.lorratec.ProfitAndWallet.WithdrawCash.WithdrawCashActivity;
import com.lorratec.R;
import com.lorratec.ui.BindBankActivity;
import com.lorratec.tools.ToastUtil;

public class WalletActivity extends BaseActivity implements WalletContract.WalletView {

    /**
     * Request code for the withdraw screen. onActivityResult matches on it so profit is reloaded
     * only after a withdrawal.
     */
    private static final int REQUEST_CODE_WITHDRAW = 100;
    private WalletPresenter presenter;
    private Toolbar toolbar;
    private TextView todayProfitView;
    private TextView allProfitView;
    private TextView bindBankCardView;
    private TextView withdrawCashView;
    /**
     * Last total given to setAllProfit. It is null until the presenter sets it, and then the
     * withdraw screen falls back to "0".
     */
    private String profit;

    /**
     * Opens the wallet with a plain intent, since no extras are needed.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, WalletActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        presenter = new WalletPresenter(context, this, apiClient);
        presenter.start();
    }

    @Override
    public void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setCenterTitle(R.string.wallet_title);
        setSupportActionBar(toolbar);
        todayProfitView = (TextView) findViewById(R.id.tv_today_profit);
        allProfitView = (TextView) findViewById(R.id.tv_all_profit);
        bindBankCardView = (TextView) findViewById(R.id.tv_bind_bank_card);
        withdrawCashView = (TextView) findViewById(R.id.tv_withdraw_cash);
    }

    @Override
    public void initListeners() {
        // The activity itself is the click listener, and onClick tells the two views apart by
        // identity.
        bindBankCardView.setOnClickListener(this);
        withdrawCashView.setOnClickListener(this);
    }

    @Override
    public void loadProfit() {
        presenter.loadProfit();
    }

    @Override
    public void setTodayProfit(String profit) {
        todayProfitView.setText(profit);
    }

    @Override
    public void setAllProfit(String profit) {
        // The total is kept, not only shown, because the withdraw button passes it on.
        this.profit = profit;
        allProfitView.setText(profit);
    }

    @Override
    public void onClick(View v) {
        if (v == bindBankCardView) {
            Intent bindBankCardIntent = new Intent(context, BindBankActivity.class);
            startActivity(bindBankCardIntent);
        } else if (v == withdrawCashView) {
            Intent withdrawIntent = new Intent(context, WithdrawCashActivity.class);
            // Lets the withdraw screen show the available total as the amount hint.
            withdrawIntent.putExtra("profit", profit);
            startActivityForResult(withdrawIntent, REQUEST_CODE_WITHDRAW);
        } else {
            // Clicks on any other view go to the base class handler.
            super.onClick(v);
        }
    }

    @Override
    public void handleAction(WalletContract.Presenter presenter) { }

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
        if (id == android.R.id.home) {
            onBackPressed();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_WITHDRAW && resultCode == RESULT_OK) {
            // Totals read "0" until the reload answers, so the pre-withdrawal amounts are not left
            // on screen.
            todayProfitView.setText("0");
            allProfitView.setText("0");
            loadProfit();
        }
    }
}
