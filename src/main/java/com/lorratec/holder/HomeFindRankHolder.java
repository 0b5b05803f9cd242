/*
 * Holds one rank section. It keeps the frame, the more link and the forward layout, then builds a
 * FindRankItem and adds that item's view into the frame.
 */
package com.lorratec.holder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorratec.R;
import com.lorratec.view.FindRankItem;

/**
 * 发现里面各个类型的 holder
 */
public class HomeFindRankHolder extends BaseViewHolder {
    public final FrameLayout frameLayout;
    public final TextView moreTv;
    public final RelativeLayout forwardRl;
    public final FindRankItem ll;
    public HomeFindRankHolder(View itemView) {
        super(itemView);
        frameLayout = (FrameLayout) itemView.findViewById(R.id.child_layout_one);
        moreTv = (TextView) itemView.findViewById(R.id.find_rank_more);
        forwardRl = (RelativeLayout) itemView.findViewById(R.id.rl_forward);
        // Created in the constructor, which runs once per holder, so a recycled holder keeps this
        // one item instead of adding another.
        ll = new FindRankItem(itemView.getContext(), 5);
        frameLayout.addView(ll.getView());
    }
}
