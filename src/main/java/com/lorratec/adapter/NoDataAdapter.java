package com.lorratec.adapter;

import android.content.Context;

/**
 * The single "no data / no network" row for ListView and GridView screens
 * (CommonNoDataAdapter under the name those screens use).
 */
public class NoDataAdapter extends CommonNoDataAdapter {

    public NoDataAdapter(Context context, int noDataReason) {
        super(context, noDataReason);
    }
}
