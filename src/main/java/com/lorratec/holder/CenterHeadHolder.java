/*
 * Keeps the top head image view of its row, found by R.id.iv_head.
 */
package com.lorratec.holder;

import android.view.View;
import android.widget.ImageView;

import com.lorratec.R;

/**
 * 头像播放视频holder
 */
public class CenterHeadHolder extends BaseViewHolder {
    public ImageView ivHead; //顶部头像 视频

    public CenterHeadHolder(View itemView) {
        super(itemView);
        ivHead = (ImageView) itemView.findViewById(R.id.iv_head);
    }
}
