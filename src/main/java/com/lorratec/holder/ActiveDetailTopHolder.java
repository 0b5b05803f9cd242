/*
 * Caches the header views of an activity detail list: the activity image, description, work and
 * join counts, and a radio group with hot and new sort buttons. Nothing is configured beyond the
 * lookups.
 */
package com.lorratec.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lorratec.R;
import com.lorratec.view.RatioFrameLayout;

public class ActiveDetailTopHolder extends RecyclerView.ViewHolder {
    public ImageView activeImgTv;
    public TextView descTv;
    public TextView workNumTv;
    public TextView  joinNumTv;
    /**
     * Both sort buttons are kept along with their group, so code can set either button directly or
     * read the group's checked id.
     */
    public RadioGroup videoSortRg;
    public RadioButton videoHotRb;
    public RadioButton videoNewRb;
    public ActiveDetailTopHolder(View itemView) {
        super(itemView);

        final RatioFrameLayout ratioFl = (RatioFrameLayout) itemView.findViewById(R.id.rfl);

        // activeImgTv holds an ImageView despite its name.
        activeImgTv = (ImageView) itemView.findViewById(R.id.iv_active_img);
        descTv = (TextView) itemView.findViewById(R.id.tv_active_desc);
        workNumTv = (TextView) itemView.findViewById(R.id.tv_active_work_num);
        joinNumTv = (TextView) itemView.findViewById(R.id.tv_active_join_num);

        videoSortRg = (RadioGroup) itemView.findViewById(R.id.rg_video_sort);

        videoHotRb = (RadioButton) itemView.findViewById(R.id.rb_video_sort_hot);
        videoNewRb = (RadioButton) itemView.findViewById(R.id.rb_video_sort_new);
    }
}
