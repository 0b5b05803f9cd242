/*
 * Caches the views of one contribution rank row: avatar, nickname, sex icon, place number, rank
 * badge, currency text, and the rank and money containers. Each is looked up once by id; a missing
 * id leaves that field null.
 */
package com.lorratec.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorratec.R;
import com.lorratec.view.CircleImageView;

/**
 * 贡献榜
 */
public class ContributeAnchorHolder extends BaseViewHolder {
    public CircleImageView iconCiv; // 贡献榜
    public TextView nickTv;
    /**
     * llRank and ll_money are containers, so a whole rank or money block can be shown or hidden at
     * once.
     */
    public LinearLayout llRank;
    public ImageView mSexIv; // 贡献榜 性别
    public TextView tv_top_sort; // 贡献榜排序第几
    public LinearLayout ll_money; // 贡献榜 钱
    public ImageView iv_user_rank;//贡献榜等级标识
    public TextView tvRankCurrency;

    public ContributeAnchorHolder(View itemView) {
        super(itemView);
        iconCiv = (CircleImageView) itemView.findViewById(R.id.civ_user_head);
        nickTv = (TextView) itemView.findViewById(R.id.tv_name);
        llRank = (LinearLayout) itemView.findViewById(R.id.ll_rank);
        mSexIv = (ImageView) itemView.findViewById(R.id.iv_sex);
        tv_top_sort = (TextView) itemView.findViewById(R.id.tv_top_sort);
        ll_money = (LinearLayout) itemView.findViewById(R.id.ll_money);
        iv_user_rank = (ImageView) itemView.findViewById(R.id.iv_user_rank);
        tvRankCurrency = (TextView) itemView.findViewById(R.id.tv_rank_currency);
    }
}
