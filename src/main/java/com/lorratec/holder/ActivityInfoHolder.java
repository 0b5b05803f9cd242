/*
 * Caches the activity text, time and image views of one row, each looked up by id once.
 */
package com.lorratec.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorratec.R;

/**
 * 个人首页 holder
 */
public class ActivityInfoHolder extends RecyclerView.ViewHolder {
    public TextView tvActivity;
    public TextView tvTime;
    public ImageView ivActivity;

    public ActivityInfoHolder(View itemView) {
        super(itemView);
        tvActivity = (TextView) itemView.findViewById(R.id.tv_activity);
        // tvTime is bound to the tv_time_num view.
        tvTime = (TextView) itemView.findViewById(R.id.tv_time_num);
        ivActivity = (ImageView) itemView.findViewById(R.id.iv_activity);
    }
}
