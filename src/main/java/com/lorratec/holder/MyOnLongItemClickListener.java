/*
 * Callback for a long press on the item at a given position, returning a boolean to the caller.
 */
package com.lorratec.holder;

import android.view.View;

public interface MyOnLongItemClickListener {
    boolean OnLongItemClick(View view, int position);
}
