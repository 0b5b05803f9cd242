/*
 * Binds each OrderRecord to one recharge-record row through convert, which the library calls per
 * item and which hands off to bindItem.
 */
package com.lorratec.ProfitAndWallet.RechargeRecord;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorratec.R;
import com.lorratec.model.OrderRecord;

/**
 * 充值记录
 */
public class RechargeRecordAdapter extends BaseQuickAdapter<OrderRecord, BaseViewHolder> {

    public RechargeRecordAdapter(Context context) {
        super(R.layout.item_recharge_record2);
    }

    @Override
    protected void convert(BaseViewHolder holder, OrderRecord item) {
        bindItem(holder, item);
    }

    protected void bindItem(BaseViewHolder holder, OrderRecord item) {
        // The add time is shown as received, without the date formatting the earnings adapters
        // apply.
        holder.setText(R.id.tv_recharge_time,item.getAdd_time());
        holder.setText(R.id.tv_recharge_num,item.getGet_number());

    }
}
