/*
 * Holds the views of one ranking row: avatar, nickname, sex icon, position text, signature, rank
 * badge, and a money area with its amount text.
 */
package com.lorratec.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorratec.R;
import com.lorratec.view.CircleImageView;

public class RankHolder extends BaseViewHolder {

    /**
     * These fields are final, so each is assigned exactly once in the constructor and a holder can
     * never point at other views. Adding a field means adding its lookup there too, or the class
     * will not compile.
     */
    public final CircleImageView iconCiv;
    public final TextView nickTv;
    public final ImageView mSexIv;
    public final TextView mSortTv;
    public final TextView mSignTv;
    public final ImageView iv_user_rank;
    public final LinearLayout ll_money;
    public final TextView tv_money;

    public RankHolder(View itemView) {
        super(itemView);
        iconCiv = itemView.findViewById(R.id.civ_user_head);
        nickTv = itemView.findViewById(R.id.tv_name);
        mSortTv = itemView.findViewById(R.id.tv_top_sort);
        mSignTv = itemView.findViewById(R.id.tv_signature);
        mSexIv = itemView.findViewById(R.id.iv_sex);
        iv_user_rank = itemView.findViewById(R.id.iv_user_rank);
        tv_money = itemView.findViewById(R.id.tv_money);
        ll_money = itemView.findViewById(R.id.ll_money);
    }
}
