/*
 * Caches five text views of one row, each looked up by a been_ id once at construction.
 */
package com.lorratec.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorratec.R;

/**
 * 个人首页 holder
 */
public class BeenVideoHolder extends RecyclerView.ViewHolder {
    public TextView shopName; // 商家
    public TextView beenTitle; // 到店游title
    public TextView pCount; // 到店游 进度
    public TextView beenTime;  // 时长
    public TextView beenAddress; // 地址

    public BeenVideoHolder(View itemView) {
        super(itemView);
        // BroadVideoHolder reads these same ids except been_title.
        shopName = (TextView) itemView.findViewById(R.id.been_shop_name);
        beenTitle = (TextView) itemView.findViewById(R.id.been_title);
        pCount = (TextView) itemView.findViewById(R.id.been_p_count);
        beenTime = (TextView) itemView.findViewById(R.id.been_time);
        beenAddress = (TextView) itemView.findViewById(R.id.been_address);
    }
}
