/*
 * Keeps references to the image, user name, distance text and root layout of one nearby row, each
 * found by id when the holder is built.
 */
package com.lorratec.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorratec.R;

public class NearByHolder extends BaseViewHolder {
    public ImageView ivNearBy;
    public TextView nearUserName;
    public TextView tvMile;
    public RelativeLayout rlRoot;

    public NearByHolder(View itemView) {
        super(itemView);
        // Each lookup is independent of the others, and an id absent from the row layout leaves
        // its field null.
        nearUserName = (TextView) itemView.findViewById(R.id.near_user_name);
        rlRoot = (RelativeLayout) itemView.findViewById(R.id.rl_root);
        ivNearBy = (ImageView) itemView.findViewById(R.id.ic_nearby);
        tvMile = (TextView) itemView.findViewById(R.id.near_mile);
    }
}
