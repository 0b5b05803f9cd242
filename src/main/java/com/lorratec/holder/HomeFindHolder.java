/*
 * Holds a find row's view with no cached children.
 */
package com.lorratec.holder;

import android.view.View;

/**
 * 个人首页 holder
 */
public class HomeFindHolder extends BaseViewHolder {

    public HomeFindHolder(View itemView) {
        super(itemView);
    }
}
