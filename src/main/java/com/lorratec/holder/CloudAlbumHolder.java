/*
 * Holds an album row's view with no cached children; it only passes the item view to
 * RecyclerView.ViewHolder.
 */
package com.lorratec.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 相册
 */
public class CloudAlbumHolder extends RecyclerView.ViewHolder {

    public CloudAlbumHolder(View itemView) {
        super(itemView);
    }
}
