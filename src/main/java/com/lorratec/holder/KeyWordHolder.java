/*
 * Caches the avatar, shop name, address, distance and live-indicator views of one row, each found
 * once by id in the constructor.
 */
package com.lorratec.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorratec.R;
import com.lorratec.view.CircleImageView;

public class KeyWordHolder extends BaseViewHolder {
    public CircleImageView cvUserIcon;
    public TextView tvUserName;
    public TextView address;
    public TextView distance;
    public ImageView ivLiving;

    public KeyWordHolder(View itemView) {
        super(itemView);
        // The explicit casts narrow each found View. A mismatched view type throws
        // ClassCastException at construction, while a missing id leaves the field null.
        cvUserIcon = (CircleImageView) itemView.findViewById(R.id.key_user_head);
        tvUserName = (TextView) itemView.findViewById(R.id.key_shop_name);
        address = (TextView) itemView.findViewById(R.id.key_shop_address);
        distance = (TextView) itemView.findViewById(R.id.key_shop_distance);
        ivLiving = (ImageView) itemView.findViewById(R.id.iv_now_live);
    }
}
