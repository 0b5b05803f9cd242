/*
 * Caches the name, description, count and background image of one find activity card.
 */
package com.lorratec.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorratec.R;

/**
 * 发现活动 holder
 */
public class FindActiveHolder extends BaseViewHolder {
    /**
     * All four fields are final and are set only in the constructor.
     */
    public final TextView nameTv;
    public final TextView descTv;
    public final TextView numTv;
    public final ImageView bgIv;

    public FindActiveHolder(View itemView) {
        super(itemView);
        nameTv = (TextView) itemView.findViewById(R.id.find_active_name);
        descTv = (TextView) itemView.findViewById(R.id.find_active_desc);
        numTv = (TextView) itemView.findViewById(R.id.find_active_num);
        bgIv = (ImageView) itemView.findViewById(R.id.find_active_bg);
    }
}
