/*
 * Caches the views of one nearby-shop row as public fields: the item container, round avatar,
 * description, distance, road text and a selection marker image.
 */
package com.lorratec.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorratec.R;
import com.lorratec.view.CircleImageView;

public class NearHolder extends BaseViewHolder {
    public RelativeLayout rlItem;
    public CircleImageView cHead;
    public TextView tvDesc;
    public TextView tvMile;
    public TextView tvRoad;
    public ImageView ivSelected;

    public NearHolder(View itemView) {
        super(itemView);
        // The six views are looked up once here. A missing id leaves the matching field null
        // rather than failing.
        rlItem = (RelativeLayout) itemView.findViewById(R.id.rl_item);
        cHead = (CircleImageView) itemView.findViewById(R.id.circle_head);
        tvDesc = (TextView) itemView.findViewById(R.id.tv_near_desc);
        tvMile = (TextView) itemView.findViewById(R.id.tv_mile);
        tvRoad = (TextView) itemView.findViewById(R.id.road);
        ivSelected = (ImageView) itemView.findViewById(R.id.iv_select_shop);
    }
}
