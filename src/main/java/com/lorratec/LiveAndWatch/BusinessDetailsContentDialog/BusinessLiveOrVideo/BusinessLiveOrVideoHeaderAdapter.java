/*
 * Binds RelatedLive items into item_business_live_or_video_header cells using the same rules as
 * the grid adapter, but leaves the cover at its layout-defined size. convert delegates to
 * bindLive. There, the cover image is loaded, the nickname is set, the title is shown only when
 * non-empty, and the status icon appears only when vid is empty. The view fields are reassigned on
 * each bind and keep only the last bound cell's views.
 */
package com.lorratec.LiveAndWatch.BusinessDetailsContentDialog.BusinessLiveOrVideo;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorratec.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorratec.model.RelatedLive;

/**
 * 商家直播和视频的头部列表适配器
 */
public class BusinessLiveOrVideoHeaderAdapter extends BaseQuickAdapter<RelatedLive, BaseViewHolder> {
    /**
     * 上下文
     */
    private Context context;
    /**
     * 封面
     */
    private ImageView coverView;
    /**
     * 封面布局参数
     */
    private RelativeLayout.LayoutParams layoutParams;
    /**
     * 间距
     */
    private int spacing;
    /**
     * 直播标题
     */
    private TextView titleView;
    /**
     * 回放数据状态
     */
    private ImageView statusView;

    public BusinessLiveOrVideoHeaderAdapter(Context context) {
        super(R.layout.item_business_live_or_video_header);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, RelatedLive live) {
        bindLive(holder, live);
    }

    protected void bindLive(BaseViewHolder holder, RelatedLive live) {
        coverView = holder.getView(R.id.iv_anchor_live_cover);
        ImageLoader.getInstance().displayImage(live.getImage_url(), coverView);

        holder.setText(R.id.tv_anchor_nick, live.getNick());
        titleView = holder.getView(R.id.tv_anchor_live_title);
        if (!TextUtils.isEmpty(live.getTitle())) {
            titleView.setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_anchor_live_title, live.getTitle());
        }else{
            // INVISIBLE keeps the title's space, so headers with and without titles stay the same
            // height.
            titleView.setVisibility(View.INVISIBLE);
        }

        statusView = holder.getView(R.id.iv_anchor_data_status);
        // The icon is visible for an empty or null vid and removed with GONE otherwise.
        if (TextUtils.isEmpty(live.getVid())){
            statusView.setVisibility(View.VISIBLE);
        }else{
            statusView.setVisibility(View.GONE);
        }
    }
}
