/*
 * Caches the views of one tagged activity card: the tag name and count, a more link, and four
 * picture slots. Each slot is a container with its own background image and count text. The slots
 * are told apart by field suffix, and the first has no suffix, so code that fills them by index
 * must map slot 0 to the unsuffixed fields. All fields are final and are set once here.
 */
package com.lorratec.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorratec.R;

/**
 * 发现活动 活动标签 holder
 */
public class FindTypeActiveHolder extends BaseViewHolder {
    public final TextView txv_name;
    public final TextView find_rank_more;
    public final ImageView find_active_bg;
    public final TextView find_active_num;
    public final ImageView find_active_bg2;
    public final TextView find_active_num2;
    public final ImageView find_active_bg3;
    public final TextView find_active_num3;
    public final ImageView find_active_bg4;
    public final TextView find_active_num4;
    /**
     * llt_pic to llt_pic4 are the slot containers, so a card with fewer items can hide unused
     * slots as whole blocks.
     */
    public final LinearLayout llt_pic;
    public final LinearLayout llt_pic2;
    public final LinearLayout llt_pic3;
    public final LinearLayout llt_pic4;
    /**
     * llt_find_item_bg is a RelativeLayout even though its prefix matches the LinearLayout slots.
     */
    public final RelativeLayout llt_find_item_bg;
    public final RelativeLayout rlt_head_info_rb;
    public final TextView txv_name_count;// 标签数量

    public FindTypeActiveHolder(View itemView) {
        super(itemView);
        txv_name = (TextView) itemView.findViewById(R.id.txv_name);
        find_rank_more = (TextView) itemView.findViewById(R.id.find_rank_more);
        find_active_bg = (ImageView) itemView.findViewById(R.id.find_active_bg);
        find_active_num = (TextView) itemView.findViewById(R.id.find_active_num);
        find_active_bg2 = (ImageView) itemView.findViewById(R.id.find_active_bg2);
        find_active_num2 = (TextView) itemView.findViewById(R.id.find_active_num2);
        find_active_bg3 = (ImageView) itemView.findViewById(R.id.find_active_bg3);
        find_active_num3 = (TextView) itemView.findViewById(R.id.find_active_num3);
        find_active_bg4 = (ImageView) itemView.findViewById(R.id.find_active_bg4);
        find_active_num4 = (TextView) itemView.findViewById(R.id.find_active_num4);
        llt_pic = (LinearLayout) itemView.findViewById(R.id.llt_pic);
        llt_pic2 = (LinearLayout) itemView.findViewById(R.id.llt_pic2);
        llt_pic3 = (LinearLayout) itemView.findViewById(R.id.llt_pic3);
        llt_pic4 = (LinearLayout) itemView.findViewById(R.id.llt_pic4);
        llt_find_item_bg = (RelativeLayout) itemView.findViewById(R.id.llt_find_item_bg);
        rlt_head_info_rb = (RelativeLayout) itemView.findViewById(R.id.rlt_head_info_rb);
        txv_name_count = (TextView) itemView.findViewById(R.id.txv_name_count);
    }
}
