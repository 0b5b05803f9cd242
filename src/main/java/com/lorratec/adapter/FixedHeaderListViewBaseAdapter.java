package com.lorratec.adapter;

import android.widget.BaseAdapter;

/**
 * Adapter of a list with fixed headers whose rows carry a type; RefreshableListView tags each
 * clicked row with that type and its item.
 */
public abstract class FixedHeaderListViewBaseAdapter extends BaseAdapter {

    public abstract int getType();
}
