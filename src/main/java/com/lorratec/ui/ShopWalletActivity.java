/*
 * Shop wallet screen showing today's amount, the total amount and a notice, with rows that open
 * income records, bank binding and withdrawal settings. The amounts and notice are fixed strings
 * set in initData. onClick first passes each click to BaseActivity, then switches on the view id.
 */
package com.lorratec.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorratec.R;

/**
 * @describe: 店铺钱包
 */
public class ShopWalletActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvWallet;//今日交易钱包
    private TextView tvTotalWallet;
    private RelativeLayout rlIncome;// 明细
    private RelativeLayout rlBindType;//绑定类型
    private RelativeLayout rlWithDrawals;//提现
    private TextView tvNotice;//公告

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_shop_wallet);
        // Hides the title bar's right-hand text, which this screen does not use.
        findViewById(R.id.tv_right_title).setVisibility(View.GONE);
        setBarTitle("钱包");
        setBackClick();
        initView();
        initData();
    }

    private void initView() {
        tvWallet = (TextView) findViewById(R.id.today_wallet);
        tvTotalWallet = (TextView) findViewById(R.id.total_wallet_num);
        rlIncome = (RelativeLayout) findViewById(R.id.rl_income);
        rlBindType = (RelativeLayout) findViewById(R.id.rl_binding_type);
        rlWithDrawals = (RelativeLayout) findViewById(R.id.rl_withdrawals_setting);
        tvNotice = (TextView) findViewById(R.id.tv_notice);

        rlIncome.setOnClickListener(this);
        rlBindType.setOnClickListener(this);
        rlIncome.setOnClickListener(this);
        rlWithDrawals.setOnClickListener(this);
    }

    private void initData() {
        // Fixed display values; no request is made for wallet data.
        tvWallet.setText("500");
        tvTotalWallet.setText("5000");
        tvNotice.setText("今天肯德基特卖会");
    }

    public static void actives(Context context) {
        Intent intent = new Intent(context, ShopWalletActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Base handling runs first for every click.
        super.onClick(v);

        // Ids other than the three rows fall through with no action beyond the base call.
        switch (v.getId()) {
            case R.id.rl_income://收益记录
                UserProfitActivity.actives(mContext);
                break;

            case R.id.rl_binding_type:
                BindBankActivity.actives(mContext);
                break;
            case R.id.rl_withdrawals_setting:
                WithdrawalsActivity.actives(mContext);
                break;
        }

    }

}
