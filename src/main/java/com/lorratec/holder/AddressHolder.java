/*
 * Keeps the single address text view of its row, built on the shared BaseViewHolder.
 */
package com.lorratec.holder;

import android.view.View;
import android.widget.TextView;

import com.lorratec.R;

/**
 * 个人首页 holder
 */
public class AddressHolder extends BaseViewHolder {
    public TextView tvAddress;

    public AddressHolder(View itemView) {
        super(itemView);
        tvAddress = (TextView) itemView.findViewById(R.id.home_address);
    }
}
