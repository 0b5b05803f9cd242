/*
 * Callback for a tap on an item, passing the tapped view and its position.
 */
package com.lorratec.holder;

import android.view.View;

public interface MyOnItemClickListener{
    void OnItemClick(View view, int position);
}
