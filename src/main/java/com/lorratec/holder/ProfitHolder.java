/*
 * Caches the time, description, record amount and currency icon views of one profit-record row,
 * resolved by id once at construction.
 */
package com.lorratec.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorratec.R;

public class ProfitHolder extends BaseViewHolder {
    public TextView tvTime;
    public TextView tvDesc;
    public TextView recordNum;
    public ImageView ivCurreny;
    public ProfitHolder(View itemView) {
        super(itemView);
        tvTime = (TextView) itemView.findViewById(R.id.tv_time);
        tvDesc = (TextView) itemView.findViewById(R.id.tv_desc);
        recordNum = (TextView) itemView.findViewById(R.id.profit_record_num);
        ivCurreny = (ImageView) itemView.findViewById(R.id.bb_currency);
    }

}
