/*
 * Binds each followed anchor item to a card of fixed width. An item whose type is
 * FOCUS_ANCHOR_LIVE is read from its live data, and any other item from its video data. Each
 * card's size is reset on every bind from the width passed to the constructor.
 */
package com.lorratec.Main.FocusPage;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorratec.Data.Main.FocusPage.FocusData;
import com.lorratec.R;
import com.lorratec.tools.ImageUtils;

/**
 * The strip of followed anchors: a live or video cover half the screen wide, with its title and
 * the anchor's nick.
 */
public class FocusHeaderAdapter extends BaseQuickAdapter<FocusData, BaseViewHolder> {

    /**
     * Full screen width in pixels, from which each card's size is derived.
     */
    private int screenWidth;

    public FocusHeaderAdapter(Context context, int screenWidth) {
        super(R.layout.item_focus_header);
        this.screenWidth = screenWidth;
    }

    @Override
    protected void convert(BaseViewHolder helper, FocusData item) {
        ImageView cover = helper.getView(R.id.iv_cover);
        // The cover is a square half the screen wide. A width of 1080 gives 540 by 540, and
        // integer division makes 1081 also give 540.
        cover.setLayoutParams(new LinearLayout.LayoutParams(screenWidth / 2, screenWidth / 2));
        // The card matches the cover's width, and its height wraps the title and nick below.
        helper.getConvertView().setLayoutParams(new ViewGroup.LayoutParams(screenWidth / 2, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (item.getItemType() == FocusData.FOCUS_ANCHOR_LIVE) {
            ImageUtils.getImageLoader().displayImage(item.getFocusAnchorLive().getImage_url(), cover, ImageUtils.getDefaultOptions());
            helper.setText(R.id.tv_title, item.getFocusAnchorLive().getTitle());
            helper.setText(R.id.tv_anchor_nick, item.getFocusAnchorLive().getNick());
        } else {
            ImageUtils.getImageLoader().displayImage(item.getFocusAnchorVideo().getImage_url(), cover, ImageUtils.getDefaultOptions());
            helper.setText(R.id.tv_title, item.getFocusAnchorVideo().getTitle());
            helper.setText(R.id.tv_anchor_nick, item.getFocusAnchorVideo().getNick());
        }
    }
}
