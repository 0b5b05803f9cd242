/*
 * Wraps a top row view and keeps no child view references of its own.
 */
package com.lorratec.holder;

import android.view.View;

public class HomeSquareTopHolder extends BaseViewHolder {

    public HomeSquareTopHolder(View itemView) {
        super(itemView);
    }
}
