/*
 * Binds the FocusData rows of the followed-anchor list. Both item types are registered with the
 * same row layout, and bindFocusData fills that layout from either the live or the video half of
 * FocusData, chosen by the row's view type.
 */
package com.lorratec.User.FocusAnchor;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorratec.Data.Main.FocusPage.FocusAnchorLive;
import com.lorratec.Data.Main.FocusPage.FocusAnchorVideo;
import com.lorratec.Data.Main.FocusPage.FocusData;
import com.lorratec.R;
import com.lorratec.tools.ImageUtils;
import com.lorratec.view.RatioFrameLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

public class FocusAnchorAdapter extends BaseMultiItemQuickAdapter{

    private Context context;
    /**
     * Must match the item types the activity stores in FocusData; they decide which half of
     * FocusData a row reads.
     */
    public static final int TYPE_LIVE=0;
    public static final int TYPE_VIDEO=1;
    /**
     * Reassigned on every bind, so it only ever refers to the most recently bound row.
     */
    private RatioFrameLayout ratioLayout;
    public FocusAnchorAdapter(Context context){
        // Starts with no data; rows arrive later through setNewData and addData.
        super(null);
        addItemType(TYPE_LIVE, R.layout.item_focus_anchor);
        addItemType(TYPE_VIDEO, R.layout.item_focus_anchor);
        this.context=context;
    }
    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindFocusData(helper,(FocusData) item);
    }
    protected void bindFocusData(BaseViewHolder holder, FocusData focusData){
        ratioLayout = holder.getView(R.id.ratio_frame_layout);
        ratioLayout.setRatio(1f);
        // A view type other than the two registered ones gets only the ratio and no text.
        switch (holder.getItemViewType()) {
            case TYPE_LIVE:
                FocusAnchorLive focusAnchorLive=focusData.getFocusAnchorLive();
                holder.setText(R.id.tv_anchor_nick, focusAnchorLive.getNick());
                holder.setImageResource(R.id.iv_anchor_status, R.drawable.icon_live);
                ImageLoader.getInstance().displayImage(focusAnchorLive.getHead_image_url(), (ImageView) holder.getView(R.id.ic_icon), ImageUtils.getDefaultOptions());
                holder.setText(R.id.tv_title, focusAnchorLive.getTitle());
                // Live rows show H_count in the audience field, while video rows show click_num
                // there.
                holder.setText(R.id.tv_audience_num, focusAnchorLive.getH_count());
                holder.setText(R.id.tv_status, context.getString(R.string.focus_anchor_live_status));
                break;

            case TYPE_VIDEO:
                FocusAnchorVideo focusAnchorVideo=focusData.getFocusAnchorVideo();
                holder.setText(R.id.tv_anchor_nick, focusAnchorVideo.getNick());
                holder.setImageResource(R.id.iv_anchor_status, R.drawable.icon_video);
                ImageLoader.getInstance().displayImage(focusAnchorVideo.getHead_image_url(), (ImageView) holder.getView(R.id.ic_icon), ImageUtils.getDefaultOptions());
                holder.setText(R.id.tv_title, focusAnchorVideo.getTitle());
                holder.setText(R.id.tv_audience_num, focusAnchorVideo.getClick_num());
                holder.setText(R.id.tv_status, context.getString(R.string.focus_anchor_video_status));
                break;
        }
    }
}
