/*
 * Binds ranking rows from the item layout for a BaseQuickAdapter list, loading head images through
 * the shared image loader.
 */
package com.lorratec.Rank.ContributionRanking;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorratec.Data.Rank.ContributionRanking;
import com.lorratec.R;
import com.lorratec.tools.ImageUtils;

/**
 * One row per viewer: place, head image, nick and what the viewer gave.
 */
public class ContributionRankingAdapter extends BaseQuickAdapter<ContributionRanking, BaseViewHolder> {

    public ContributionRankingAdapter() {
        super(R.layout.item_contribution_ranking);
    }

    @Override
    protected void convert(BaseViewHolder helper, ContributionRanking item) {
        // The place comes from the row's adapter position plus one, so row 0 shows "1". It follows
        // row order rather than any field of the item.
        helper.setText(R.id.tv_rank, String.valueOf(helper.getAdapterPosition() + 1));
        ImageUtils.getImageLoader().displayImage(item.getHead_image_url(), (ImageView) helper.getView(R.id.civ_head), ImageUtils.getAvatarOptions());
        helper.setText(R.id.tv_nick, item.getNick());
        // The amount given is the item's coupon text.
        helper.setText(R.id.tv_contribution, item.getCoupon());
    }
}
