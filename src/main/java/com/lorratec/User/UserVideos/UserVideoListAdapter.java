/*
 * Binds one user video into each row, putting fallback strings from resources in place of an empty
 * business name, title or address.
 */
package com.lorratec.User.UserVideos;

import android.content.Context;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorratec.Data.User.UserVideo;
import com.lorratec.R;

/**
 * 我的视频 的Adapter
 */

public class UserVideoListAdapter extends BaseQuickAdapter<UserVideo, BaseViewHolder> {

    /**
     * Kept only to read those fallback strings.
     */
    private Context context;

    public UserVideoListAdapter(Context context) {
        super(R.layout.item_user_video2);

        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, UserVideo userVideo) {
        convertVideo(baseViewHolder, userVideo);
    }

    protected void convertVideo(BaseViewHolder holder, UserVideo userVideo) {
        String businessName = userVideo.getName();
        String title = userVideo.getTitle();
        String address = userVideo.getAddress();

        // TextUtils.isEmpty treats null and "" alike, so either one shows the default text.
        holder.setText(R.id.tv_business_name, TextUtils.isEmpty(businessName) ?
                context.getString(R.string.user_videos_default_text) : businessName);
        // The click count and the add time are set exactly as given, with no fallback.
        holder.setText(R.id.tv_audience_num, userVideo.getClick_num());
        holder.setText(R.id.tv_video_title, TextUtils.isEmpty(title) ?
                context.getString(R.string.user_videos_default_title) : title);
        holder.setText(R.id.tv_video_time, userVideo.getAdd_time());
        holder.setText(R.id.tv_business_address, TextUtils.isEmpty(address) ?
                context.getString(R.string.user_videos_default_text) : address);
    }

}
