/*
 * Binds related-live records to grid cells. Each cell gets a square cover sized to half the screen
 * width, the nickname, an optional title, and a status badge that is hidden when the record has a
 * video id.
 */
package com.lorratec.LiveAndWatch.BusinessLiveOrVideo;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorratec.R;
import com.lorratec.model.RelatedLive;
import com.lorratec.tools.AndroidUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BusinessLiveOrVideoAdapter extends BaseQuickAdapter {

    private View itemView;
    private ImageView coverView;
    private TextView titleView;
    private ImageView statusView;

    private RelativeLayout.LayoutParams layoutParams;
    private Context context;

    private int itemSize;

    public BusinessLiveOrVideoAdapter(Context context) {
        super(R.layout.item_related_live);
        this.context = context;
        // 屏幕一半宽度 - 两边margin 得到imageView宽度
        itemSize = this.context.getResources().getDisplayMetrics().widthPixels / 2 -AndroidUtils.dip2px(this.context, 18.0F);
    }

    @Override
    protected void convert(BaseViewHolder holder, Object item) {
        // Every item is cast to RelatedLive; any other type throws ClassCastException.
        bindItem(holder, (RelatedLive) item);
    }

    protected void bindItem(BaseViewHolder holder, RelatedLive item) {
        // These fields hold only the row bound last and are overwritten on every bind.
        itemView = holder.getConvertView();

        // New square params are built on each bind, with a 20 dp top margin and horizontal
        // centring.
        layoutParams = new RelativeLayout.LayoutParams(itemSize, itemSize);
        layoutParams.setMargins(0, AndroidUtils.dip2px(this.context, 20.0F), 0, 0);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        coverView = holder.getView(R.id.iv_anchor_live_cover);
        coverView.setLayoutParams(layoutParams);
        ImageLoader.getInstance().displayImage(item.getImage_url(), coverView);

        holder.setText(R.id.tv_anchor_nick, item.getNick());

        titleView = holder.getView(R.id.tv_anchor_live_title);
        if (!TextUtils.isEmpty(item.getTitle())) {
            titleView.setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_anchor_live_title, item.getTitle());
        } else {
            // INVISIBLE keeps the title's space, so rows with and without a title stay the same
            // height.
            titleView.setVisibility(View.INVISIBLE);
        }

        statusView = holder.getView(R.id.iv_anchor_data_status);
        // The badge shows only when the video id is null or empty.
        if (!TextUtils.isEmpty(item.getVid())) {
            statusView.setVisibility(View.GONE);
        } else {
            statusView.setVisibility(View.VISIBLE);
        }
    }
}
