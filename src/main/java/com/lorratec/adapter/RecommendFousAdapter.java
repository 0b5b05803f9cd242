package com.lorratec.adapter;

import android.content.Context;

import com.lorratec.http.Request;

/**
 * The recommended users to follow: the same rows and follow buttons as FousAnchorGridViewAdapter.
 */
public class RecommendFousAdapter extends FousAnchorGridViewAdapter {
    public RecommendFousAdapter(Context context, Request request) {
        super(context, request);
    }
}
