/*
 * Binds each business earnings record to one list row: the library calls convert for every item,
 * and convert passes the row to bindItem, which fills in the date, the shop name and the divided
 * amount.
 */
package com.lorratec.ProfitAndWallet.EarningsRecord.BusinessEarnings;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorratec.Data.ProfitAndWallet.BusinessEarnings;
import com.lorratec.R;
import com.lorratec.tools.StringUtils;
import com.lorratec.tools.DateUtil;

public class BusinessEarningsAdapter extends BaseQuickAdapter<BusinessEarnings, BaseViewHolder> {
    public BusinessEarningsAdapter(Context context) {
        super(R.layout.item_business_earnings);
    }

    @Override
    protected void convert(BaseViewHolder holder, BusinessEarnings item) {
        bindItem(holder, item);
    }

    protected void bindItem(BaseViewHolder holder, BusinessEarnings item) {

        // The add time string is parsed to a long and printed as a hyphen-joined four-digit year,
        // two-digit month and two-digit day.
        holder.setText(R.id.tv_business_earnings_time, DateUtil.formatDate(StringUtils.toLong(item.getAdd_time()),"yyyy-MM-dd"));
        holder.setText(R.id.tv_business_name, item.getShop_name());
        holder.setText(R.id.tv_business_earnings_num, item.getDivided_amount());   //分成金额
    }
}
