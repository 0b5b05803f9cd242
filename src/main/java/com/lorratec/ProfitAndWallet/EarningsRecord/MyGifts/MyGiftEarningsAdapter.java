/*
 * Binds each gift earnings record to one list row: the library calls convert for every item, and
 * bindItem fills in the record's date and its currency amount.
 */
package com.lorratec.ProfitAndWallet.EarningsRecord.MyGifts;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorratec.Data.ProfitAndWallet.MyGiftEarnings;
import com.lorratec.R;
import com.lorratec.tools.StringUtils;
import com.lorratec.tools.DateUtil;

public class MyGiftEarningsAdapter extends BaseQuickAdapter<MyGiftEarnings, BaseViewHolder> {

    public MyGiftEarningsAdapter(Context context) {
        super(R.layout.item_my_gift_earnings);
    }

    @Override
    protected void convert(BaseViewHolder holder, MyGiftEarnings item) {
        bindItem(holder, item);
    }

    protected void bindItem(BaseViewHolder holder, MyGiftEarnings item) {
        String addtime = item.getAdd_time();
        // The add time string is parsed to a long and shown as a hyphen-joined year, month and
        // day.
        holder.setText(R.id.tv_my_gift_earnings_time,DateUtil.formatDate(StringUtils.toLong(addtime),"yyyy-MM-dd"));
        holder.setText(R.id.tv_my_gift_earnings_num,item.getCurrency());
    }
}
