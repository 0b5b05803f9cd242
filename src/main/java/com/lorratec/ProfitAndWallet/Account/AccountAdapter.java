/*
 * Binds each recharge price option to a row that shows its description and its price with a fixed
 * symbol in front. It registers the price label so that taps on it reach the activity's
 * child-click handler.
 */
package com.lorratec.ProfitAndWallet.Account;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorratec.R;
import com.lorratec.model.PayPriceOption;

public class AccountAdapter extends BaseQuickAdapter<PayPriceOption, BaseViewHolder> {

	public AccountAdapter(Context context) {
		super(R.layout.item_account2);
	}

	@Override
	protected void convert(BaseViewHolder helper, PayPriceOption item) {
		convertItem(helper, item);
	}

	protected void convertItem(BaseViewHolder helper, PayPriceOption item) {
		helper.setText(R.id.tv_account_num, item.getProduct_desc());
		// 付款价格
		helper.setText(R.id.tv_pay_price, "\uffe5 " + item.getPrice());
		helper.addOnClickListener(R.id.tv_pay_price);
	}

}
