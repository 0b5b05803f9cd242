/*
 * Lets the user withdraw profit to a bank card. onCreate reads the available amount from the
 * "profit" extra, then starts a presenter that loads the user's card. The presenter replies
 * through showBankCard, onNoBankCard or onLoadFailed, each of which hides the wait dialog raised
 * in initViews. Tapping the card row opens SelectBankCardActivity, and the card it returns
 * replaces the shown one. Tapping withdraw checks the typed amount and the shown card number with
 * the presenter and submits them. On success the screen returns RESULT_OK, which makes the wallet
 * reset and reload its totals.
 */
package com.lorratec.ProfitAndWallet.WithdrawCash;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorratec.Base.BaseActivity;
import com.lorratec.Base.BaseCommonSingleBtnDialog;
import com.lorratec.ProfitAndWallet.SelectBankCard.SelectBankCardActivity;
import com.lorratec.R;
import com.lorratec.tools.ToastUtil;
import com.lorratec.model.BankInfo;
import com.lorratec.ui.AddBankActivity;
import com.lorratec.ui.VerifiedAnchorActivity;
import com.lorratec.view.BBtvCommonDialog;

public class WithdrawCashActivity extends BaseActivity implements WithdrawCashContract.WithdrawCashView {

    private WithdrawCashPresenter presenter;
    private Toolbar toolbar;
    private LinearLayout bankCardInfoLayout;
    private RelativeLayout bankCardLayout;
    private TextView bankNameView;
    private TextView cardTypeView;
    private TextView cardNumView;
    private EditText amountInput;
    private Button withdrawButton;
    /**
     * Available amount as text, set by loadProfit. It is "0" when the extra is missing or empty.
     */
    private String profit;
    /**
     * Both dialogs are built on first show and reused on later calls.
     */
    private BBtvCommonDialog verifiedDialog;
    private BaseCommonSingleBtnDialog verifyResultDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_cash);
        // Runs before the presenter is created, so profit is ready for the hint set in initViews.
        loadProfit();
        presenter = new WithdrawCashPresenter(context, this, apiClient);
        presenter.start();
    }

    private void loadProfit() {
        profit = getIntent().getStringExtra("profit");
        // TextUtils.isEmpty covers both a missing extra (null) and an empty string. For example, a
        // wallet whose total never loaded passes null, giving "0".
        if (TextUtils.isEmpty(profit)) {
            profit = "0";
        }
    }

    @Override
    public void initViews() {
        // The wait dialog stays up until showBankCard, onNoBankCard or onLoadFailed hides it.
        showWaitDialog();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setCenterTitle(R.string.withdraw_cash_title);
        setSupportActionBar(toolbar);

        bankCardInfoLayout = (LinearLayout) findViewById(R.id.ll_withdraw_cash);
        bankCardLayout = (RelativeLayout) findViewById(R.id.rl_bank_card);
        bankNameView = (TextView) findViewById(R.id.tv_bank_name);
        cardTypeView = (TextView) findViewById(R.id.tv_bank_card_type);
        cardNumView = (TextView) findViewById(R.id.tv_bank_card_num);

        amountInput = (EditText) findViewById(R.id.et_withdraw_cash_input);
        // The amount is only a hint, so the field itself stays empty. Submitting without typing
        // sends an empty string to isValid.
        amountInput.setHint("￥" + profit);
        withdrawButton = (Button) findViewById(R.id.btn_withdraw_cash);
    }

    @Override
    public void initListeners() {
        bankCardLayout.setOnClickListener(this);
        withdrawButton.setOnClickListener(this);
    }

    @Override
    public void loadBankCard() {
        presenter.loadBankCard();
    }

    @Override
    public void onNoBankCard() {
        hideWaitDialog();
        // With no card to withdraw to, the user is sent to add one and this screen closes.
        showToast(R.string.withdraw_cash_no_bank_card_tips);
        Intent intent = new Intent(this, AddBankActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void showBankCard(BankInfo bankInfo) {
        hideWaitDialog();
        // The card block becomes visible only once a card is known.
        bankCardInfoLayout.setVisibility(View.VISIBLE);
        bankNameView.setText(bankInfo.getBank_name());
        cardTypeView.setText(bankInfo.getCard_type());
        cardNumView.setText(bankInfo.getCard_number());
    }

    @Override
    public void showVerifiedDialog() {
        if (verifiedDialog == null) {
            verifiedDialog = new BBtvCommonDialog(this);
            verifiedDialog.setContent(getString(R.string.base_profit_and_wallet_verified));
            verifiedDialog.setCanceledOnTouchOutside(false);
            verifiedDialog.setBtnConfirm(getString(R.string.dialog_confirm));
            // Confirming opens the verification screen and closes this one. Cancelling only closes
            // it.
            verifiedDialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    verifiedDialog.dismiss();
                    Intent verifyIntent = new Intent(context, VerifiedAnchorActivity.class);
                    startActivity(verifyIntent);
                    finish();
                }
            });
            verifiedDialog.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    verifiedDialog.dismiss();
                    finish();
                }
            });
        }
        verifiedDialog.show();
    }

    @Override
    public void showVerifyResult(final boolean success) {
        // Built once. The message and listener are set again on every call because success can
        // differ between calls.
        if (verifyResultDialog == null) {
            verifyResultDialog = new BaseCommonSingleBtnDialog(context);
            verifyResultDialog.init();
            verifyResultDialog.setButtonText(getString(R.string.common_confirm));
            verifyResultDialog.setOutsideCancelable(false);
        }
        if (success) {
            verifyResultDialog.setMessage(getString(R.string.base_profit_and_wallet_verified_failed));
        } else {
            verifyResultDialog.setMessage(getString(R.string.base_profit_and_wallet_verifying));
        }
        // A new listener on each call captures that call's success value. Only a false value
        // closes the screen after dismissing.
        verifyResultDialog.setButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyResultDialog.dismiss();
                if (!success) {
                    finish();
                }
            }
        });
        verifyResultDialog.show();
    }

    @Override
    public void onLoadFailed() {
        hideWaitDialog();
    }

    @Override
    public void onWithdrawSuccess() {
        // RESULT_OK tells WalletActivity to reset and reload its totals.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v == bankCardLayout) {
            Intent selectBankCardIntent = new Intent(this, SelectBankCardActivity.class);
            // Whatever the request code, any RESULT_OK return is read as a chosen card in
            // onActivityResult.
            startActivityForResult(selectBankCardIntent, 1);
        } else if (v == withdrawButton) {
            String amount = amountInput.getText().toString();
            // The card number is read back from the displayed text, so it is whatever showBankCard
            // last put there.
            String bankCard = cardNumView.getText().toString();
            // The wait dialog and the request go out only when the presenter accepts both values.
            // Otherwise the tap does nothing here.
            if (presenter.isValid(amount, bankCard)) {
                showWaitDialog();
                presenter.withdraw(amount, bankCard);
            }
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void handleAction(WithdrawCashContract.Presenter presenter) { }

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
        // The card picker is the only screen started for a result here. The "BankInfo" key matches
        // the one SelectBankCardActivity puts.
        if (resultCode == RESULT_OK) {
            BankInfo bankInfo = (BankInfo) data.getSerializableExtra("BankInfo");
            showBankCard(bankInfo);
        } else {
            // On a cancelled or other result, the current card stays shown and the base class gets
            // the call.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

}
