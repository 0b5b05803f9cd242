/*
 * Shows the account balance passed in through start, along with recharge price options that the
 * presenter loads. Tapping an option's price opens a PayDialog for that option's id, using the
 * recharge type that arrived with the options. The right-hand title text opens the recharge record
 * screen.
 */
package com.lorratec.ProfitAndWallet.Account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lorratec.Base.BaseActivity;
import com.lorratec.ProfitAndWallet.RechargeRecord.RechargeRecordActivity;
import com.lorratec.R;
import com.lorratec.util.ToastUtils;
import com.lorratec.model.PayPriceOption;
import com.lorratec.model.RechargeType;
import com.lorratec.view.PayDialog;

import java.util.List;

public class AccountActivity extends BaseActivity implements AccountContract.AccountView {

	/**
	 * Intent key used by both start and readIntent to carry the balance text.
	 */
	private static final String EXTRA_COIN= "coin";

	private AccountPresenterImpl presenter;
	private Toolbar toolbar;
	private TextView balanceText;
	private RecyclerView recyclerView;
	private AccountAdapter accountAdapter;

	/**
	 * Balance text taken from the intent; when it is null or empty, loadData leaves the balance
	 * view as the layout set it.
	 */
	private String coin;

	private RechargeType rechargeType;

	public static void start(Context context, String coin) {
		Intent intent = new Intent(context, AccountActivity.class);
		intent.putExtra(EXTRA_COIN, coin);

		context.startActivity(intent);
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account2);

		readIntent();

		// The intent is read before the presenter starts, so coin is already set for any view
		// callback that start triggers.
		presenter = new AccountPresenterImpl(context, this, apiClient);
		presenter.start();
	}

	private void readIntent() {
		coin = getIntent().getStringExtra(EXTRA_COIN);
	}

	@Override
	public void initView() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle("");
		setCenterTitle(R.string.account_title);

		setRightTips(R.string.recharge_record_title);

		setSupportActionBar(toolbar);


		balanceText = (TextView) findViewById(R.id.tv_account_balance);
		recyclerView = (RecyclerView) findViewById(R.id.rv_account);

		recyclerView.setLayoutManager(new LinearLayoutManager(context));

		accountAdapter = new AccountAdapter(context);

		recyclerView.setAdapter(accountAdapter);
	}

	@Override
	public void setListener() {
		// Taps on the whole row do nothing; only child views that AccountAdapter registers, which
		// is the price label, reach onItemChildClick.
		recyclerView.addOnItemTouchListener(new OnItemClickListener() {
			@Override
			public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {

			}

			@Override
			public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
				// position indexes the adapter's current data, so the id belongs to the option
				// shown in the tapped row.
				String id = accountAdapter.getItem(position).getId();

				// showPriceOptions stores rechargeType in the same step that fills the list, so it
				// is set before any row can be tapped.
				new PayDialog(context, id, apiClient, AccountActivity.this, rechargeType).show();
			}
		});
	}

	@Override
	public void loadData() {
		if (!TextUtils.isEmpty(coin)) {
			balanceText.setText(coin);
		}

		presenter.loadPriceOptions();
	}

	@Override
	public void setPresenter(AccountContract.AccountPresenter presenter) {

	}

	@Override
	public void showToastById(int resId) {
		ToastUtils.show(context, resId, 0);
	}

	@Override
	public void showToast(String msg) {
		ToastUtils.show(context, msg, 0);
	}

	@Override
	public void showPriceOptions(RechargeType rechargeType, List<PayPriceOption> priceOptions) {
		this.rechargeType = rechargeType;

		accountAdapter.setNewData(priceOptions);
	}

	@Override
	public void onClick(View v) {
		// Only the right-hand tips view opens the recharge records; other clicks go to the base
		// handler.
		if (v.getId() == R.id.tv_right_click_tips) {
			startActivity(new Intent(AccountActivity.this, RechargeRecordActivity.class));
		} else {
			super.onClick(v);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar's home button acts like the back key, and the event is reported as handled.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
