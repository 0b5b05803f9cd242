/*
 * Screen with three text fields whose input AddBankCardPresenterImpl checks and sends. The
 * presenter calls back into this activity for toasts and finishWithResult. The layout is set
 * before the presenter is created and started, so the findViewById calls in initView find the
 * fields.
 */
package com.lorratec.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lorratec.Base.BaseActivity;
import com.lorratec.ProfitAndWallet.AddBankCard.AddBankCardContract;
import com.lorratec.ProfitAndWallet.AddBankCard.AddBankCardPresenterImpl;
import com.lorratec.R;
import com.lorratec.tools.ToastUtil;

/**
 * Form for adding a bank card. On success it returns RESULT_OK with "success" 200 to the activity that started it.
 */
public class AddBankActivity extends BaseActivity
		implements AddBankCardContract.AddBankCardView {

	/**
	 * This is the only presenter reference; setPresenter ignores its argument.
	 */
	private AddBankCardPresenterImpl presenter;
	private Toolbar toolbar;

	private EditText holderNameEdit;
	private EditText cardNumEdit;
	private EditText certificateNumEdit;
	private Button confirmButton;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_bank_card);

		// context and apiClient come from BaseActivity, and this activity is passed in as the
		// presenter's view.
		presenter = new AddBankCardPresenterImpl(context, this, apiClient);
		presenter.start();
	}

	@Override
	public void setPresenter(AddBankCardContract.AddBankCardPresenter presenter) {

	}

	@Override
	public void initView() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		// The toolbar's own title is blanked so only the centered title shows.
		toolbar.setTitle("");
		setCenterTitle(R.string.add_bank_card_title);

		// Registering the toolbar as the action bar routes its home button to
		// onOptionsItemSelected.
		setSupportActionBar(toolbar);


		holderNameEdit = (EditText) findViewById(R.id.et_bank_card_holder);
		cardNumEdit = (EditText) findViewById(R.id.et_bank_card_num);
		certificateNumEdit = (EditText) findViewById(R.id.et_bank_card_certificate_num);
		confirmButton = (Button) findViewById(R.id.btn_confirm);

	}

	@Override
	public void setListener() {
		// Clicks on confirmButton go to onClick below. Other views fall through to the base class.
		confirmButton.setOnClickListener(this);
	}

	@Override
	public void finishWithResult() {
		// The caller checks the "success" extra for 200 alongside RESULT_OK.
		setResult(RESULT_OK, new Intent().putExtra("success", 200));
		finish();
	}

	@Override
	public void onClick(View v) {
		// The clicked view is matched by identity against confirmButton.
		if (v == confirmButton) {
			// Text is passed as typed, without trimming. checkInput decides validity, and nothing
			// is sent when it returns false.
			String holderName = holderNameEdit.getText().toString();
			String cardNum = cardNumEdit.getText().toString();
			String certificateNum = certificateNumEdit.getText().toString();

			if (presenter.checkInput(holderName, cardNum, certificateNum)) {
				// 发送添加银行卡的请求
				presenter.addBankCard(holderName, cardNum, certificateNum);
			}

		} else {
			super.onClick(v);
		}
	}

	@Override
	public void showToastById(int resId) {
		// A duration of 0 is Toast.LENGTH_SHORT.
		ToastUtil.showToast(context, resId, 0);
	}

	@Override
	public void showToast(String msg) {
		ToastUtil.showToast(context, msg, 0);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar's home button acts like back. No result is set, so the caller receives
		// RESULT_CANCELED.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
