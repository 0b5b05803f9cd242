/*
 * Caches the thumbnail and title of one find item and sets its frame ratio to 1.0 once.
 */
package com.lorratec.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorratec.R;
import com.lorratec.view.RatioFrameLayout;

/**
 * 发现里面各个类型的 holder
 */
public class FindActiveItemHolder extends BaseViewHolder {
    public ImageView mVideoImg;

    public TextView mTitleTv;

    public FindActiveItemHolder(View itemView) {
        super(itemView);
        mVideoImg = (ImageView) itemView.findViewById(R.id.iv_video);

        mTitleTv = (TextView) itemView.findViewById(R.id.tv_titile);
        final RatioFrameLayout mRatioFl = (RatioFrameLayout) itemView.findViewById(R.id.fl);
        // The frame is used only here and not kept, so any later ratio change needs a new lookup.
        mRatioFl.setRatio(1.0f);
    }
}
