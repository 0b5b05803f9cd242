/*
 * Shows one advertised user as a tappable card with ad image, avatar, nickname and ad name, and
 * opens the matching player when tapped. setAdData stores the user in mInfo and fills the views.
 * onClick reads mInfo, so a tap before setAdData does nothing.
 */
package com.lorratec.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorratec.R;
import com.lorratec.model.User;
import com.lorratec.tools.ImageUtils;
import com.lorratec.model.LiveList;
import com.lorratec.ui.UserMobileLiveWatchActivity;
import com.lorratec.ui.PlayVideoActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

public class LiveVideoView extends LinearLayout implements View.OnClickListener {

    private ImageView mVideoImg;
    private TextView mUserNickTv;
    private TextView mTitleTv;
    private Context mContext;
    private User mInfo;
    private CircleImageView mUserHeadImg;

    public LiveVideoView(Context context) {
        this(context, null);
    }

    public LiveVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        createView();
    }

    private void createView() {
        mContext = getContext();
        // The view registers itself as its own click listener, so the whole card is the tap
        // target.
        this.setOnClickListener(this);
        LayoutInflater.from(mContext).inflate(R.layout.live_video_view,this,true);
        mVideoImg = (ImageView) findViewById(R.id.iv_video);
        mUserHeadImg = (CircleImageView) findViewById(R.id.iv_user_head);
        mUserNickTv = (TextView) findViewById(R.id.tv_user_nick);
        mTitleTv = (TextView) findViewById(R.id.tv_titile);
    }


    public void setAdData(User user) {
        mInfo = user;
        // The cover uses the ad image URL, not the user's normal image URL.
        ImageLoader.getInstance().displayImage(user.getAd_image_url(),mVideoImg);
        ImageLoader.getInstance().displayImage(user.getHead_image_url(), mUserHeadImg, ImageUtils.getAvatarOptions());
        mUserNickTv.setText(user.getNick());
        mTitleTv.setText(user.getAd_name());
    }

    @Override
    public void onClick(View view) {
        if (mInfo != null){
            boolean isLive = mInfo.isLive();
            // Live users are copied into a LiveList with image, stream URL, shop id, uid and their
            // name as shop name for the live-watch screen; others go whole to the playback screen.
            if (isLive){
                LiveList live = new LiveList();
                live.setImage_url(mInfo.getImage_url());
                live.setVideo_url(mInfo.getVideo_url());
                live.setShop_id(mInfo.getShop_id());
                live.setUid(mInfo.getUid());
                live.setShop_name(mInfo.getName());
                UserMobileLiveWatchActivity.active(mContext, live);
             }else {
                PlayVideoActivity.actives(mContext,mInfo);
             }
        }

    }
}
