package com.lorratec.adapter;

import android.content.Context;

/**
 * Menu rows of a bottom list dialog: the string list adapter under the name the dialog uses.
 */
public class BottomListAdapter extends StringAdapter {

    public BottomListAdapter(Context context) {
        super(context);
    }
}
