/*
 * Holds the names and round avatars of the first three ranked entries, which share one header row.
 */
package com.lorratec.holder;

import android.view.View;
import android.widget.TextView;

import com.lorratec.R;
import com.lorratec.view.CircleImageView;

public class RankTopHolder extends BaseViewHolder {
    public final TextView nameFirstTv;
    public final CircleImageView iconFirstCiv;
    public final TextView nameSecondTv;
    public final CircleImageView iconSecondCiv;
    public final TextView nameThirdTv;
    public final CircleImageView iconThirdCiv;

    public RankTopHolder(View view) {
        super(view);
        // Uses the inherited itemView field, which super(view) has just set to the passed view, so
        // these lookups search that layout. All six final fields must be assigned before the
        // constructor ends.
        iconFirstCiv = (CircleImageView) itemView.findViewById(R.id.rank_top_first_icon);
        nameFirstTv = (TextView) itemView.findViewById(R.id.rank_top_first_name);
        iconSecondCiv = (CircleImageView) itemView.findViewById(R.id.rank_top_second_icon);
        nameSecondTv = (TextView) itemView.findViewById(R.id.rank_top_second_name);
        iconThirdCiv = (CircleImageView) itemView.findViewById(R.id.rank_top_third_icon);
        nameThirdTv = (TextView) itemView.findViewById(R.id.rank_top_third_name);

    }
}
