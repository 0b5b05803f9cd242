/*
 * Binds each RelatedLive into a grid cell of item_related_live, and convert hands every item to
 * bindLive. The cover is a square whose side is computed once in the constructor from the screen
 * width. The nickname is always set, the title is shown only when non-empty, and the status icon
 * is shown only when the item has no vid. The view fields are overwritten on every bind, so they
 * hold only the most recently bound cell's views.
 */
package com.lorratec.LiveAndWatch.BusinessDetailsContentDialog.BusinessLiveOrVideo;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorratec.R;
import com.lorratec.tools.AndroidUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorratec.model.RelatedLive;

/**
 * 商家直播和视频列表的适配器
 */
public class BusinessLiveOrVideoAdapter extends BaseQuickAdapter<RelatedLive, BaseViewHolder> {
    /**
     * 上下文
     */
    private Context context;
    /**
     * 列表项的布局
     */
    private View convertView;
    /**
     * 直播和视频的封面
     */
    private ImageView coverView;
    /**
     * 直播封面的大小
     */
    private int coverSize;
    /**
     * 直播封面的布局参数
     */
    private RelativeLayout.LayoutParams coverLayoutParams;
    /**
     * 直播和视频的标题
     */
    private TextView titleView;
    /**
     * 回放状态查看
     */
    private ImageView statusView;

    public BusinessLiveOrVideoAdapter(Context context) {
        super(R.layout.item_related_live);
        this.context = context;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The side is half the screen width minus AndroidUtils.dip2px(context, 18) pixels. For
        // example, on a 1080px-wide screen where 18 converts to 54px, the side is 540 - 54 =
        // 486px.
        coverSize = metrics.widthPixels / 2 - AndroidUtils.dip2px(context, 18);
    }

    @Override
    protected void convert(BaseViewHolder holder, RelatedLive live) {
        bindLive(holder, live);
    }

    protected void bindLive(BaseViewHolder holder, RelatedLive live) {
        convertView = holder.getConvertView();
        // A new params object is built for each bind, so every cover gets its own square size, its
        // own 20-unit top margin and its own horizontal centring.
        coverLayoutParams = new RelativeLayout.LayoutParams(coverSize, coverSize);
        coverLayoutParams.setMargins(0, AndroidUtils.dip2px(context, 20), 0, 0);
        coverLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        coverView = holder.getView(R.id.iv_anchor_live_cover);
        coverView.setLayoutParams(coverLayoutParams);
        ImageLoader.getInstance().displayImage(live.getImage_url(), coverView);

        holder.setText(R.id.tv_anchor_nick, live.getNick());
        titleView = holder.getView(R.id.tv_anchor_live_title);
        if (!TextUtils.isEmpty(live.getTitle())) {
            titleView.setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_anchor_live_title, live.getTitle());
        }else{
            // INVISIBLE keeps the title's layout space, so cells with and without titles keep the
            // same height.
            titleView.setVisibility(View.INVISIBLE);
        }

        statusView = holder.getView(R.id.iv_anchor_data_status);
        // The status icon appears only for items with an empty or null vid. Any non-empty vid
        // removes it with GONE.
        if (TextUtils.isEmpty(live.getVid())){
            statusView.setVisibility(View.VISIBLE);
        }else{
            statusView.setVisibility(View.GONE);
        }
    }
}
