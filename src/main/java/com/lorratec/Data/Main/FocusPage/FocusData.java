/*
 * Wraps one entry of a mixed list for a BaseQuickAdapter-style multi-type adapter. getItemType
 * tells the adapter which layout to use, and the matching payload field holds the data for that
 * row.
 */
package com.lorratec.Data.Main.FocusPage;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class FocusData implements MultiItemEntity {


    /**
     * Item type codes returned by getItemType. A row's payload should sit in the field that
     * matches its code.
     */
    public static final int FOCUS_ANCHOR_LIVE = 0;
    public static final int FOCUS_ANCHOR_VIDEO = 1;
    public static final int FOCUS_BUSINESS = 2;

    /**
     * An int defaults to 0, so an instance whose type is never set reports FOCUS_ANCHOR_LIVE.
     */
    private int itemType;
    private FocusAnchorLive mFocusAnchorLive;
    private FocusAnchorVideo mFocusAnchorVideo;
    private FocusBusiness mFocusBusiness;

    public FocusAnchorLive getFocusAnchorLive() {
        return mFocusAnchorLive;
    }

    public void setFocusAnchorLive(FocusAnchorLive mFocusAnchorLive) {
        this.mFocusAnchorLive = mFocusAnchorLive;
    }

    public FocusAnchorVideo getFocusAnchorVideo() {
        return mFocusAnchorVideo;
    }

    public void setFocusAnchorVideo(FocusAnchorVideo mFocusAnchorVideo) {
        this.mFocusAnchorVideo = mFocusAnchorVideo;
    }

    public FocusBusiness getFocusBusiness() {
        return mFocusBusiness;
    }

    public void setFocusBusiness(FocusBusiness mFocusBusiness) {
        this.mFocusBusiness = mFocusBusiness;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
