/*
 * Binds each BusinessChoice to one card of the shared live-or-video header layout. The choice's
 * image goes to the cover view through ImageLoader's shared instance, its name to the title text
 * and its address to the nick text.
 */
package com.lorratec.LiveAndWatch.BusinessDetailsContent;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorratec.Data.BusinessChoice;
import com.lorratec.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * A shop's choices as cover cards, laid out like its live strip.
 */
public class BusinessChoiceAdapter extends BaseQuickAdapter<BusinessChoice, BaseViewHolder> {

    public BusinessChoiceAdapter(Context context, boolean header) {
        super(R.layout.item_business_live_or_video_header);
    }

    @Override
    protected void convert(BaseViewHolder holder, BusinessChoice choice) {
        // The URL goes to Universal Image Loader, which fetches the picture off the main thread
        // and sets it on the cover view when it arrives.
        ImageLoader.getInstance().displayImage(choice.getImage_url(), (android.widget.ImageView) holder.getView(R.id.iv_anchor_live_cover));
        holder.setText(R.id.tv_anchor_live_title, choice.getName());
        // The address takes the slot the shared layout uses for a nickname.
        holder.setText(R.id.tv_anchor_nick, choice.getAddress());
    }
}
