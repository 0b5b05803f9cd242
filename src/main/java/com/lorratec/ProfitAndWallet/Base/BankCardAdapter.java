/*
 * Binds bank card details to a list row: the bank name, the card type and a number built from only
 * the card's last four digits.
 */
package com.lorratec.ProfitAndWallet.Base;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorratec.R;
import com.lorratec.model.BankInfo;

public class BankCardAdapter extends BaseQuickAdapter<BankInfo, BaseViewHolder> {
	public BankCardAdapter(Context context) {
		super(R.layout.item_bank_card);
	}

	@Override
	protected void convert(BaseViewHolder helper, BankInfo item) {
		convertItem(helper, item);
	}

	protected void convertItem(BaseViewHolder helper, BankInfo item) {
		helper.setText(R.id.tv_bank_name, item.getBank_name());
		helper.setText(R.id.tv_bank_card_type, item.getCard_type());
		// 只取银行卡后4位
		String cardNum = item.getCard_number();
		// For a 16-digit number this is substring(12, 16), which keeps the final four digits.
		cardNum = cardNum.substring(cardNum.length() - 4, cardNum.length());

		// The four digits are passed as the format argument of a string resource, not shown on
		// their own.
		helper.setText(R.id.tv_bank_card_num, mContext.getString(R.string.base_profit_and_wallet_hide_card_num, cardNum));
	}
}
