/*
 * Gathers the four slots of a recommendation header into three parallel lists. Each slot is a
 * background image, a description text and a status text. Index i in bgIvs, descTvs and statusTvs
 * refers to the same slot, so one loop over the data can fill a slot per index.
 */
package com.lorratec.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorratec.R;

import java.util.ArrayList;
import java.util.List;

public class RecommendTopHolder extends BaseViewHolder {

    /**
     * Shared static id table in slot order. Its length sets how many background images are
     * collected, while the description and status lists are filled by hand with four each, so
     * adding a slot means changing all three.
     */
    public static final int[] bgIvRes = new int[]{R.id.recommend_top_bg_1,
            R.id.recommend_top_bg_2, R.id.recommend_top_bg_3, R.id.recommend_top_bg_4};

    public List<ImageView> bgIvs = new ArrayList<>();

    public List<TextView> descTvs = new ArrayList<>();

    public List<TextView> statusTvs = new ArrayList<>();

    public RecommendTopHolder(View itemView) {
        super(itemView);

        // The order of adds defines slot order. For example, index 2 receives recommend_top_bg_3,
        // recommend_top_desc_3 and recommend_top_status_3.
        bgIvs.clear();
        for (int res : bgIvRes) {
            ImageView bgIv = (ImageView) itemView.findViewById(res);
            bgIvs.add(bgIv);
        }

        final TextView descTv1 = (TextView) itemView.findViewById(R.id.recommend_top_desc_1);
        final TextView descTv2 = (TextView) itemView.findViewById(R.id.recommend_top_desc_2);
        final TextView descTv3 = (TextView) itemView.findViewById(R.id.recommend_top_desc_3);
        final TextView descTv4 = (TextView) itemView.findViewById(R.id.recommend_top_desc_4);
        descTvs.clear();
        descTvs.add(descTv1);
        descTvs.add(descTv2);
        descTvs.add(descTv3);
        descTvs.add(descTv4);

        final TextView statusTv1 = (TextView) itemView.findViewById(R.id.recommend_top_status_1);
        final TextView statusTv2 = (TextView) itemView.findViewById(R.id.recommend_top_status_2);
        final TextView statusTv3 = (TextView) itemView.findViewById(R.id.recommend_top_status_3);
        final TextView statusTv4 = (TextView) itemView.findViewById(R.id.recommend_top_status_4);
        statusTvs.clear();
        statusTvs.add(statusTv1);
        statusTvs.add(statusTv2);
        statusTvs.add(statusTv3);
        statusTvs.add(statusTv4);

    }

}
