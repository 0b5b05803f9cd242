/*
 * Pairs a row view with a LiveVideoItem built from the given context; the item is created here,
 * not looked up inside itemView.
 */
package com.lorratec.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorratec.view.LiveVideoItem;

public class VideoGeneralHolder extends RecyclerView.ViewHolder {

    public LiveVideoItem mLiveVideoItem;

    public VideoGeneralHolder(View itemView, Context context) {
        super(itemView);
        mLiveVideoItem = new LiveVideoItem(context);
    }
}
