/*
 * Adds nothing to RecyclerView.ViewHolder; several holders extend it as a shared base type.
 */
package com.lorratec.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 基类
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
