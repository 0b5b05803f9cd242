/*
 * Caches the child views of one square-feed row as public fields: user info, counters, prices,
 * status text and a nested list. The constructor looks each view up by id in the row. It then
 * gives the nested list a vertical layout manager, so code using the holder does not have to set
 * one up.
 */
package com.lorratec.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorratec.R;
import com.lorratec.model.User;
import com.lorratec.recycleradapter.MyLinearLayoutManager;
import com.lorratec.view.CircleImageView;

public class HomeSquareHodler extends BaseViewHolder {

    public TextView mAddressTv;
    public ImageView mDeleteImg;
    public ImageView mBackImg;
    public TextView mVideoStatusImg;
    public TextView mCountTv;
    public TextView mDatatimeTv;
    public LinearLayout mShowCountLayout;
    public RelativeLayout mUserInfoLayout;
    public LinearLayout mRootLayout;
    public ImageView mSexIV;
    /**
     * Nested list inside the row; its layout manager is set once in the constructor, not per use.
     */
    public RecyclerView imageRecycle;
    public CircleImageView mUserHeadImg;
    public TextView mLiveNumTV;
    public TextView tvSoldNum;
    public TextView tvDiscountNum;
    public TextView tvMoneyNum;
    public TextView tvMile;
    public TextView mLiveStateTv;
    public TextView mNickTv;
    public User mVideo;
    public RelativeLayout mRatioFrameLayout;
    public Context context;

    public HomeSquareHodler(View itemView) {
        super(itemView);
        mRatioFrameLayout = itemView.findViewById(R.id.rf);
        mNickTv = itemView.findViewById(R.id.tv_nick);
        tvMile = itemView.findViewById(R.id.tv_mile);
        mLiveStateTv = itemView.findViewById(R.id.tv_live_state);
        tvMoneyNum = itemView.findViewById(R.id.tv_money_num);
        tvDiscountNum = itemView.findViewById(R.id.tv_discount_num);
        tvSoldNum = itemView.findViewById(R.id.tv_sold_num);
        mLiveNumTV = itemView.findViewById(R.id.tv_live_num);
        mUserHeadImg = itemView.findViewById(R.id.iv_user_head);
        imageRecycle = itemView.findViewById(R.id.rcl_like);
        mSexIV = itemView.findViewById(R.id.iv_sex);
        mRootLayout = itemView.findViewById(R.id.rl_root);
        mUserInfoLayout = itemView.findViewById(R.id.rl);
        mShowCountLayout = itemView.findViewById(R.id.ll_show_count);
        mDatatimeTv = itemView.findViewById(R.id.tv_datatime);
        mCountTv = itemView.findViewById(R.id.tv_watch_count);
        mVideoStatusImg = itemView.findViewById(R.id.tv_video_status);
        mDeleteImg = itemView.findViewById(R.id.iv_delete);
        mAddressTv = itemView.findViewById(R.id.tv_address);
        // Must run after imageRecycle is found, and the row layout has to contain rcl_like or this
        // call throws a NullPointerException. A RecyclerView without a layout manager lays out no
        // children, so the vertical, non-reversed (false) manager is created once per holder.
        imageRecycle.setLayoutManager(new MyLinearLayoutManager(itemView.getContext(), RecyclerView.VERTICAL, false));

    }
}
