/*
 * Caches the round avatar, user name and sex icon of one recommended-user item, each looked up by
 * id when the holder is built.
 */
package com.lorratec.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorratec.R;
import com.lorratec.view.CircleImageView;

public class RecommendAnchorItemHolder extends RecyclerView.ViewHolder {
    public TextView mNickTv;
    public CircleImageView mCircleImageView;
    public ImageView mIvSex;

    public RecommendAnchorItemHolder(View itemView) {
        super(itemView);
        // civ_user_head is also the avatar id in the rank row. Lookups are scoped to this
        // itemView, so the shared name does not clash.
        mCircleImageView = (CircleImageView) itemView.findViewById(R.id.civ_user_head);
        mNickTv = (TextView) itemView.findViewById(R.id.tv_user_name);
        mIvSex = (ImageView) itemView.findViewById(R.id.iv_user_sex);
    }
}
