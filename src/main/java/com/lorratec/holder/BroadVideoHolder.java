/*
 * Caches four text views of one row, each looked up by id once at construction.
 */
package com.lorratec.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorratec.R;

/**
 * 个人首页 holder
 */
public class BroadVideoHolder extends RecyclerView.ViewHolder {
    public TextView shopName; // 商家
    public TextView pCount; // 到店游 进度
    public TextView beenTime;  // 时长
    public TextView beenAddress; // 地址

    public BroadVideoHolder(View itemView) {
        super(itemView);
        // Uses the same been_ ids as BeenVideoHolder, minus been_title, which this holder never
        // looks up.
        shopName = (TextView) itemView.findViewById(R.id.been_shop_name);
        pCount = (TextView) itemView.findViewById(R.id.been_p_count);
        beenTime = (TextView) itemView.findViewById(R.id.been_time);
        beenAddress = (TextView) itemView.findViewById(R.id.been_address);
    }
}
