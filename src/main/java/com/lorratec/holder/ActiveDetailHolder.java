/*
 * Caches the views of one video tile: thumbnail, avatar, like icon and count, nickname, title and
 * bottom bar. The constructor also shows the bar, sets the frame ratio and fades the bar's
 * background, so each tile starts with that look.
 */
package com.lorratec.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorratec.R;
import com.lorratec.view.CircleImageView;
import com.lorratec.view.RatioFrameLayout;

public class ActiveDetailHolder extends RecyclerView.ViewHolder {
    public ImageView mVideoImg;
    public CircleImageView mUserHeadImg;
    public ImageView mLikeIv;
    public TextView mLikeNum;
    public TextView mUserNickTv;
    public TextView mTitleTv;
    public LinearLayout mBottomLL;

    public ActiveDetailHolder(View itemView) {
        super(itemView);

        mVideoImg = (ImageView) itemView.findViewById(R.id.iv_video);
        mUserHeadImg = (CircleImageView) itemView.findViewById(R.id.iv_user_head);
        mLikeIv = (ImageView) itemView.findViewById(R.id.iv_like);
        mLikeNum = (TextView) itemView.findViewById(R.id.tv_like_num);
        mUserNickTv = (TextView) itemView.findViewById(R.id.tv_user_nick);
        mTitleTv = (TextView) itemView.findViewById(R.id.tv_titile);
        mBottomLL = (LinearLayout) itemView.findViewById(R.id.ll_bottom);
        mBottomLL.setVisibility(View.VISIBLE);

        final RatioFrameLayout mRatioFl = (RatioFrameLayout) itemView.findViewById(R.id.fl);

        // The frame is used only here and not kept, so a later ratio change needs a new lookup of
        // R.id.fl.
        mRatioFl.setRatio(1.0f);

        // Looks up the same bar as mBottomLL again. Alpha 150 on the 0 to 255 scale leaves its
        // background about 59% opaque.
        itemView.findViewById(R.id.ll_bottom).getBackground().setAlpha(150);
    }
}
