/*
 * Keeps the single search text view of its row, found by R.id.tv_every_search.
 */
package com.lorratec.holder;

import android.view.View;
import android.widget.TextView;

import com.lorratec.R;

/**
 * 个人首页 holder
 */
public class EverySearchHolder extends BaseViewHolder {
    public TextView tvSearch;

    public EverySearchHolder(View itemView) {
        super(itemView);
        tvSearch = (TextView) itemView.findViewById(R.id.tv_every_search);
    }
}
