/*
 * Shows a ratio-constrained, auto-scrolling banner of ads built from a list of User records.
 * setData rebuilds all slides and tags each with its User, so the shared click listener can read
 * the record back and branch on its ad type. Type 1 opens a web page, 2 a user profile, 3 video
 * playback and 4 a live-stream viewer. startAutoScroll and stopAutoScroll pass straight through to
 * the inner indicator layout, which the constructor inflates.
 */
package com.lorratec.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.widget.Toast;

import com.lorratec.Controller;
import com.lorratec.R;
import com.lorratec.infiniteindicator.BaseSliderView;
import com.lorratec.infiniteindicator.DefaultSliderView;
import com.lorratec.infiniteindicator.InfiniteIndicatorLayout;
import com.lorratec.model.LiveList;
import com.lorratec.model.User;
import com.lorratec.tools.StringUtils;
import com.lorratec.ui.AnotherUserCenterActivity;
import com.lorratec.ui.ForumActivity;
import com.lorratec.ui.PlayVideoActivity;
import com.lorratec.ui.UserMobileLiveWatchActivity;

import java.util.List;

@SuppressWarnings("deprecation")
public class BannerLayout extends RatioFrameLayout {
    /**
     * 滚动条控件
     */
    InfiniteIndicatorLayout layout = null;
    private Context mContext;
    /**
     * One listener instance serves every slide. It relies on setData having stored a User as each
     * slide's tag; a slide without a tag does nothing.
     */
    private BaseSliderView.OnSliderClickListener onPagerClickListener = new BaseSliderView.OnSliderClickListener() {
        @Override
        public void onSliderClick(BaseSliderView slider) {

            User ad = (User) slider.getTag();
            if (ad != null) {
                // Ad types other than 1 to 4 fall through every branch, and the click is ignored.
                int adType = StringUtils.toInt(ad.getAd_type());
                if (adType == 1) {
                    Intent intent = new Intent(getContext(), ForumActivity.class);
                    intent.putExtra("url", ad.getAd_url());
                    intent.putExtra("title", ad.getAd_name());
                    getContext().startActivity(intent);
                } else if (adType == 2) {
                    String id = ad.getUid();
                    // Tapping a banner that points at the current user shows a toast instead of
                    // opening their own profile.
                    if (Controller.getInstance(mContext).isMySelf(id)) {
                        Toast.makeText(mContext, "我了解自己,自己没什么好看的", Toast.LENGTH_SHORT).show();
                    } else {
                        AnotherUserCenterActivity.actives(mContext, ad);
                    }

                } else if (adType == 3) {
                    PlayVideoActivity.actives(mContext, ad);
                } else if (adType == 4) {
                    // The live viewer takes a LiveList, so only the uid, cover image and stream
                    // URL are copied from the ad.
                    LiveList live = new LiveList();
                    live.setUid(ad.getUid());
                    live.setImage_url(ad.getImage_url());
                    live.setVideo_url(ad.getVideo_url());
                    UserMobileLiveWatchActivity.active(mContext, live);
                }
            }

        }
    };

    public BannerLayout(Context context) {
        super(context);
        mContext = context;
        createView();
    }

    private void createView() {
        setRatio(0.43f);// 设置宽高比
        LayoutInflater.from(mContext).inflate(R.layout.banner_layout, this, true);
        layout = (InfiniteIndicatorLayout) findViewById(R.id.auto_scroll_viewpager);
    }


    public void setData(List<User> branList) {
        // A null list leaves the current slides in place. A non-null list, even an empty one,
        // clears them first so slides never pile up across calls.
        if (branList != null) {
            layout.clearAll();
            for (int i = 0; i < branList.size(); i++) {
                User banner = branList.get(i);
                DefaultSliderView defaultSliderView = new DefaultSliderView(mContext, banner.getAd_image_url());
                defaultSliderView.setScaleType(BaseSliderView.ScaleType.CenterCrop);
                defaultSliderView.setTag(banner);
                defaultSliderView.setIndex(i);
                defaultSliderView.setOnSliderClickListener(onPagerClickListener);
                layout.addSlider(defaultSliderView);
            }
            layout.setIndicatorPosition(InfiniteIndicatorLayout.IndicatorPosition.Center_Bottom);
        }
    }

    public void startAutoScroll(){
        layout.startAutoScroll();
    }

    public void stopAutoScroll(){
        layout.stopAutoScroll();
    }

}
