/*
 * Lets the user withdraw an entered amount to a bank card. On create it requests the user's bank
 * cards and shows the first one masked, with its bank name and type. Tapping the card row opens
 * SelectBankActivity, whose result replaces the shown card and sets bankCard. Once the amount
 * field has been edited, the submit button is enabled only while it holds text. commitWithdrawals
 * sends the amount with bankCard if one was picked, or else the first server card, and reports the
 * outcome in a toast.
 */
package com.lorratec.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorratec.R;
import com.lorratec.http.ResultCallback;
import com.lorratec.http.rs.BankInfoResult;
import com.lorratec.http.rs.SimpleResult;
import com.lorratec.model.BankInfo;
import com.lorratec.tools.ToastUtil;

import java.util.List;

/**
 * 提现
 */
public class WithdrawalsActivity extends BaseActivity implements TextWatcher {
    /**
     * Matched in onActivityResult to recognise the bank picker's result.
     */
    private static final int SELECTCODE = 200;//请求码
    private RelativeLayout rlSelectBank;//选择银行卡
    private TextView tvBankName;//银行卡名称
    private TextView tvBankType;//银行卡的类型
    private TextView tvCard;//银行卡号
    private Button btnConfirm;//确认提交
    private EditText etMoney;//可提现金额
    private List<BankInfo> mDatas;//银行列表
    private TextView tvRight;//提现记录
    /**
     * Set only by onActivityResult; when it is non-empty, it takes precedence over the first card
     * in mDatas at submit time.
     */
    private String bankCard;//银行卡单独传值


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawals);
        setBackClick();
        tvRight = (TextView) findViewById(R.id.tv_right_title);
        tvRight.setText("提现记录");
        setBarTitle("提取到银行卡");
        btnConfirm = (Button) findViewById(R.id.btn_confirm);
        rlSelectBank = (RelativeLayout) findViewById(R.id.rl_select_bank);
        tvBankName = (TextView) getViewById(R.id.bank_name);
        tvBankType = (TextView) getViewById(R.id.bank_type);
        tvCard = (TextView) getViewById(R.id.tv_bank_card);
        etMoney = (EditText) getViewById(R.id.et_money);
        etMoney.addTextChangedListener(this);
        rlSelectBank.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        getBankInfo();//请求数据
    }


    public static void actives(Context context) {
        Intent intent = new Intent(context, WithdrawalsActivity.class);
        context.startActivity(intent);
    }

    public void getBankInfo() {
        mRequest.getBankInfo(new ResultCallback<BankInfoResult>() {
            @Override
            public void onCallback(BankInfoResult result) {
                // On failure only a log line is written, and the card fields are left as they
                // were.
                if (result.isSuccess()) {
                    mDatas = result.getResult_data();
                    // Only the first card of the list is shown.
                    if (mDatas.size() > 0) {
                        String number = mDatas.get(0).card_number;
                        StringBuffer cardSS = new StringBuffer();
                        // Masks all but the last four digits and groups the stars in fours. For 16
                        // digits, length-5 is 11. Positions 0..10 add stars, with a space before
                        // positions 4 and 8. Position 11 adds "* ", and positions 12..15 copy the
                        // digits, so 1234567812345678 becomes "**** **** **** 5678".
                        for (int i = 0; i < number.length(); i++) {
                            char chatCard = number.charAt(i);
                            if (i > number.length() - 5) {
                                cardSS.append(chatCard);
                            } else if (i == number.length() - 5) {
                                // Numbers longer than 16 digits get a double star at this slot
                                // instead of one.
                                if (number.length() > 16) {
                                    cardSS.append("** ");
                                } else {
                                    cardSS.append("* ");
                                }
                            } else {
                                if (i % 4 == 0 && i != 0) {
                                    cardSS.append(" ");
                                }
                                cardSS.append("*");
                            }
                        }
                        tvCard.setText(cardSS.toString());
                        tvBankName.setText(mDatas.get(0).bank_name);
                        tvBankType.setText(mDatas.get(0).card_type);
                    }

                } else {
                    Log.i("WithdrawalsLog", "后台没有返回数据");
                }
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Reads the field rather than s; because of the trim, whitespace-only input counts as
        // empty.
        String strMoney = etMoney.getText().toString().trim();
        if (TextUtils.isEmpty(strMoney)) {
            btnConfirm.setBackgroundResource(R.drawable.shape_gray_commit);
            btnConfirm.setTextColor(getResources().getColor(R.color.color_676767));
            btnConfirm.setEnabled(false);
        } else {
            btnConfirm.setBackgroundResource(R.drawable.shape_commit);
            btnConfirm.setTextColor(getResources().getColor(R.color.color_3b0303));
            btnConfirm.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        // The base class's click handling runs before this screen's own branches.
        super.onClick(v);
        if (v == rlSelectBank) {
            Intent intent = new Intent(mContext, SelectBankActivity.class);
            // The picked card comes back in onActivityResult under SELECTCODE.
            startActivityForResult(intent, SELECTCODE);
        } else if (v == btnConfirm) {//确认提交
            commitWithdrawals();
        } else if (v == tvRight) {//提现记录
            PresentRecordActivity.actives(mContext);
        }
    }

    private void commitWithdrawals() {
        String strMoney = etMoney.getText().toString().trim();
        // Double.parseDouble throws NumberFormatException for text that is not a number.
        double dMoney = Double.parseDouble(strMoney);
        String strNumber = null;
        // A card picked on this screen wins; otherwise the first card from getBankInfo is used,
        // and strNumber stays null when neither exists.
        if (!TextUtils.isEmpty(bankCard)) {
            strNumber = bankCard;
        } else if (mDatas != null && !mDatas.isEmpty() && mDatas.get(0) != null) {
            strNumber = mDatas.get(0).card_number;
        }
        mRequest.commitWithdrawals(dMoney, strNumber, new ResultCallback<SimpleResult>() {
            @Override
            public void onCallback(SimpleResult result) {
                // Codes 10105 and 10133 get their own long toasts, and any other failure shows the
                // message the result supplies.
                if (result.isSuccess()) {
                    Toast.makeText(mContext, "提交成功", Toast.LENGTH_SHORT).show();
                } else if (result.isNetworkErr()) {
                    ToastUtil.showToast(mContext, mContext.getString(R.string.not_active_network), Toast.LENGTH_SHORT);
                } else if (result.getResult_code() == 10105) {
                    ToastUtil.showToast(mContext,"您输入的金额已超过可领取总额", Toast.LENGTH_LONG);
                } else if (result.getResult_code() == 10133) {
                    ToastUtil.showToast(mContext,"尚未实名认证", Toast.LENGTH_LONG);
                } else {
                    ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_SHORT);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for this request code is handled; cancelling the picker leaves
        // the shown card and bankCard unchanged.
        if (requestCode == SELECTCODE && resultCode == Activity.RESULT_OK) {
            String banks = data.getStringExtra("bank_name");
            // Stored for commitWithdrawals, so the card submitted is the one now displayed.
            bankCard = data.getStringExtra("bank_card");
            String banktype = data.getStringExtra("bank_type");
            tvBankName.setText(banks);
            tvBankType.setText(banktype);
            // Applies the same masking as getBankInfo to the picked card.
            StringBuffer cardSS = new StringBuffer();
            for (int i = 0; i < bankCard.length(); i++) {
                char chatCard = bankCard.charAt(i);
                if (i > bankCard.length() - 5) {
                    cardSS.append(chatCard);
                } else if (i == bankCard.length() - 5) {
                    if (bankCard.length() > 16) {
                        cardSS.append("** ");
                    } else {
                        cardSS.append("* ");
                    }
                } else {
                    if (i % 4 == 0 && i != 0) {
                        cardSS.append(" ");
                    }
                    cardSS.append("*");
                }
            }
            tvCard.setText(cardSS.toString());
        }
    }
}
