/*
 * Caches the title, time, amount, bank name, type name and card number text views of one record
 * row, plus its bottom layout.
 */
package com.lorratec.holder;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorratec.R;

/**
 * 提现记录holder
 *
 */
public class ExtralRecordHolder extends BaseViewHolder {
    public TextView title; // 提现记录 title
    public TextView time;
    public TextView money;
    public TextView bankName;
    public TextView typeName;
    public TextView cardNum;
    public RelativeLayout rlBottom;
    public ExtralRecordHolder(View itemView) {
        super(itemView);
        title = (TextView) itemView.findViewById(R.id.extral_title);
        time = (TextView) itemView.findViewById(R.id.extral_time);
        money = (TextView)itemView.findViewById(R.id.extral_money);
        bankName = (TextView)itemView.findViewById(R.id.extral_bank_name);
        typeName = (TextView)itemView.findViewById(R.id.extral_type_name);
        cardNum = (TextView)itemView.findViewById(R.id.extral_card_num);

        // Keeping rlBottom lets code show or hide that bottom block as one unit.
        rlBottom = (RelativeLayout) itemView.findViewById(R.id.rl_bottom);
    }
}
