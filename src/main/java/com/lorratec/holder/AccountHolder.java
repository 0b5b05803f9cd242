/*
 * Caches the account number and amount text views of one row, looked up by id once at
 * construction. An id missing from the row leaves its field null.
 */
package com.lorratec.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorratec.R;

/**
 * 提现记录holder
 *
 */
public class AccountHolder extends RecyclerView.ViewHolder {
    public TextView accountNum;
    public TextView accountMoney;
    public AccountHolder(View itemView) {
        super(itemView);
        accountNum = (TextView) itemView.findViewById(R.id.account_num);
        accountMoney = (TextView)itemView.findViewById(R.id.account_money);
    }
}
