/*
 * Feeds a home list with an optional banner row ahead of live-video rows. When the banner list is
 * non-empty, position 0 holds a slider built from it and every video row moves down by one;
 * otherwise every position is a video row. setBannerAdList sets the banner flag that getCount,
 * getItem, getItemViewType and getViewTypeCount all read, and it does not refresh the list itself.
 * Tapping a banner slide sends the user to a web page, another user's profile, video playback or a
 * live stream, chosen by the slide's ad type.
 */
package com.lorratec.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.lorratec.Controller;
import com.lorratec.DamiTVAPP;
import com.lorratec.R;
import com.lorratec.http.Request;
import com.lorratec.infiniteindicator.BaseSliderView;
import com.lorratec.infiniteindicator.DefaultSliderView;
import com.lorratec.infiniteindicator.InfiniteIndicatorLayout;
import com.lorratec.model.LiveList;
import com.lorratec.model.User;
import com.lorratec.tools.StringUtils;
import com.lorratec.ui.AnotherUserCenterActivity;
import com.lorratec.ui.ForumActivity;
import com.lorratec.ui.UserMobileLiveWatchActivity;
import com.lorratec.ui.PlayVideoActivity;
import com.lorratec.view.BannerLayout;
import com.lorratec.view.LiveVideoItem;

import java.util.ArrayList;

public class HomeSquareAdapter extends BaseAdapter {


    @Override
    public int getCount() {
        int size = mList == null ? 0 : mList.size();
        // With a banner, 10 videos give 11 rows.
        if (!isEmptyBannerData) {
            size += 1;//多了Banner
        }
        return size;
    }

    @Override
    public Object getItem(int position) {
        Object object;
        // With a banner, position 3 maps to mList index 2; without one it maps to index 3.
        int bannerCount = isEmptyBannerData ? 0 : 1;
        if (position == 0 && !isEmptyBannerData) {
            // The banner row returns the whole banner list as its item.
            object = mBannerList;
        } else {
            object = mList.get(position - bannerCount);
        }
        return object;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private Context mContext;

    private ArrayList<User> mList;
    private ArrayList<User> mBannerList;
    private BannerLayout bannerLayout;

    private static final int TYPE_BANNER = 0, TYPE_LIVE_VIDEO = 1;
    /**
     * Starts true, so the list has no banner row until setBannerAdList receives a non-empty list.
     */
    private boolean isEmptyBannerData = true;
    private AbsListView.LayoutParams mBannerLp;

    public HomeSquareAdapter(Context context, Request request) {
        mContext = context;
        DisplayMetrics dm = DamiTVAPP.getInstance().getMetrics();
        mBannerLp = new AbsListView.LayoutParams(dm.widthPixels, (int) (dm.widthPixels * 0.44f));
    }


    public void setBannerAdList(ArrayList<User> mBannerAdList) {
        this.mBannerList = mBannerAdList;
        // The flag changes only here and nothing is refreshed, so the new layout appears on the
        // next refresh, for example from changeData.
        isEmptyBannerData = isEmptyBannerData(mBannerAdList);
    }

    public void changeData(ArrayList<User> data) {
        mList = data;
        notifyDataSetChanged();
    }

    /**
     * Creates the list on first use and appends to it; the incoming data must not be null, because
     * ArrayList.addAll rejects null.
     */
    public void addData(ArrayList<User> data) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        mList.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0 && !isEmptyBannerData) {
            return TYPE_BANNER;
        } else {
            return TYPE_LIVE_VIDEO;
        }
    }

    @Override
    public int getViewTypeCount() {
        // The type count follows the banner flag: 1 without a banner, 2 with one.
        return isEmptyBannerData ? 1 : 2;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // -1 marks the case with no recycled view and forces a new view to be built.
        int viewType = -1;
        if (convertView != null) {
            viewType = (int) convertView.getTag(R.id.tag_view_type_item);
        }
        final int curViewType = getItemViewType(position);
        // A new view is built only when the recycled one has a different type; otherwise the old
        // view is reused and bound again.
        if (curViewType != viewType) {
            switch (curViewType) {
                case TYPE_BANNER: {//Banner
                    InfiniteIndicatorLayout infiniteIndicatorLayout = new InfiniteIndicatorLayout(mContext);
                    infiniteIndicatorLayout.setLayoutParams(mBannerLp);

                    // Each slide carries its User as a tag plus its index, and all slides share
                    // one listener that reads that tag back.
                    int index = 0;
                    for (User user : mBannerList) {
                        DefaultSliderView view = new DefaultSliderView(mContext, user.getAd_image_url());
                        view.setTag(user);
                        view.setIndex(index);
                        view.setOnSliderClickListener(onPagerClickListener);
                        infiniteIndicatorLayout.addSlider(view);
                        index++;
                    }
                    infiniteIndicatorLayout.setIndicatorPosition(InfiniteIndicatorLayout.IndicatorPosition.Center_Bottom);

                    convertView = infiniteIndicatorLayout;
                    break;
                }
                case TYPE_LIVE_VIDEO: {
                    LiveVideoItem mLiveVideoLayout = new LiveVideoItem(mContext);
                    convertView = mLiveVideoLayout;
                    break;
                }
            }
            // The stored type lets later calls recognise a matching recycled view.
            convertView.setTag(R.id.tag_view_type_item, curViewType);
        }
        Object child = getItem(position);
        switch (curViewType) {
            // Banner slides are set only when the banner is created, so a reused banner view keeps
            // its earlier slides.
            case TYPE_BANNER: {//Banner
                break;
            }
            case TYPE_LIVE_VIDEO: {
                LiveVideoItem liveVideoItem = (LiveVideoItem) convertView;
                if (child != null) {
                    User user = (User) child;
                    int bannerCount = isEmptyBannerData ? 0 : 1;
                    liveVideoItem.setData(user);
                }
                break;
            }
        }
        return convertView;
    }

    public boolean isEmptyBannerData(ArrayList<User> data) {
        return data == null || data.isEmpty();
    }


    /**
     * Dispatches on the slide's ad type: 1 opens ForumActivity with url and title extras, 2 opens
     * another user's profile, 3 plays a video, 4 opens the live watch screen. Any other value does
     * nothing.
     */
    private BaseSliderView.OnSliderClickListener onPagerClickListener = new BaseSliderView.OnSliderClickListener() {
        @Override
        public void onSliderClick(BaseSliderView slider) {
            User user = (User) (slider.getTag());
            if (user != null) {
                int ad_type = StringUtils.toInt(user.getAd_type());
                if (ad_type == 1) {//广告
                    Intent intent = new Intent(mContext, ForumActivity.class);
                    intent.putExtra("url", user.getAd_url());
                    intent.putExtra("title", user.getAd_name());
                    mContext.startActivity(intent);
                } else if (ad_type == 2) {//跳转个人主页
                    String uid = user.getUid();
                    // When the user on the slide is the current user, a toast is shown and no
                    // profile opens.
                    if (Controller.getInstance(mContext).isMySelf(uid)) {
                        Toast.makeText(mContext, "我了解自己,自己没什么好看的", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    AnotherUserCenterActivity.actives(mContext, user);
                } else if (ad_type == 3) {
                    PlayVideoActivity.actives(mContext, user);
                } else if (ad_type == 4) {//开始播放
                    // Builds the live entry from the banner user's fields; the shop name comes
                    // from the user's name.
                    LiveList list = new LiveList();
                    list.setImage_url(user.getImage_url());
                    list.setVideo_url(user.getVideo_url());
                    list.setShop_id(user.getShop_id());
                    list.setUid(user.getUid());
                    list.setShop_name(user.getName());
                    UserMobileLiveWatchActivity.active(mContext, list);
                }
            }
        }
    };
}
