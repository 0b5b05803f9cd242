/*
 * Holds the single text view of an empty-state row, found by id when the holder is created.
 */
package com.lorratec.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorratec.R;

public class NoDataHolder extends RecyclerView.ViewHolder {
    public TextView tvNoData;
    public NoDataHolder(View itemView) {
        super(itemView);
        tvNoData = (TextView) itemView.findViewById(R.id.tv_no_data);
    }
}
