/*
 * Caches the views of one live-stream list row as public fields, found by id once at construction,
 * so later code can reach them without searching the view tree again.
 */
package com.lorratec.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorratec.R;
import com.lorratec.view.CircleImageView;
import com.lorratec.view.HeaderTitleView;

public class HomeNewLiveHolder extends RecyclerView.ViewHolder {

    public ImageView mVideoIv;
    public ImageView iv_video_bg;
    public ImageView mVideoStatusIv;
    public ImageView mIv_sex;
    public TextView mNameTv;
    public CircleImageView mUserHeaderIv;
    public TextView mTv_nick;
    public HeaderTitleView mHeaderTitleView;
    public TextView tv_live_num;

    public HomeNewLiveHolder(View itemView) {
        super(itemView);
        // Each lookup searches only this row's view tree, so the ids must come from the layout
        // inflated for this row; an id missing from that layout leaves its field null.
        mVideoIv = (ImageView) itemView.findViewById(R.id.iv_video);
        iv_video_bg = (ImageView) itemView.findViewById(R.id.iv_video_bg);
        mVideoStatusIv = (ImageView) itemView.findViewById(R.id.iv_video_status);
        mNameTv = (TextView) itemView.findViewById(R.id.tv_name);
        mHeaderTitleView = itemView.findViewById(R.id.title_view);
        mTv_nick = itemView.findViewById(R.id.tv_nick);
        tv_live_num = itemView.findViewById(R.id.tv_live_num);

    }

}
