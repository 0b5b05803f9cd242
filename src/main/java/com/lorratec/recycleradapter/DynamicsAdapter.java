/*
 * Shows user items as picture cells, keeping only entries of the base class list whose item_type
 * parses to 2; initImageList copies them into mPicList, which counting, binding and clicks use.
 * The adapter registers itself as its own click listener, so a tap turns the entry into a LiveList
 * and opens one of three screens chosen by the adapter-wide type. The context for opening screens
 * is captured when a holder is created, so a tap relies on at least one holder having been made.
 */
package com.lorratec.recycleradapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.lorratec.R;
import com.lorratec.holder.BaseViewHolder;
import com.lorratec.holder.MyOnItemClickListener;
import com.lorratec.model.LiveList;
import com.lorratec.model.User;
import com.lorratec.tools.StringUtils;
import com.lorratec.ui.BusinessDetailsActivity;
import com.lorratec.ui.UserMobileLiveWatchActivity;
import com.lorratec.ui.VideoWatchActivity;
import com.lorratec.view.LiveVideoPicItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DynamicsAdapter extends BaseRecyclerAdapter<User, RecyclerView.ViewHolder> implements MyOnItemClickListener{

    /**
     * Backs getItemCount, binding and clicks; it is rebuilt from mDatas by the filter or replaced
     * whole by the change methods.
     */
    private List<User> mPicList = new ArrayList<>();
    /**
     * Maps a position in mDatas to the matching position in mPicList for each kept entry.
     */
    private Map<Integer, Integer> indexMap = new HashMap<>();
    /**
     * Set only by the second constructor; the no-argument constructor leaves it 0 and builds no
     * image options.
     */
    private int type;

    private DisplayImageOptions options;
    private Context mContext;
    private List<User> mVideos = new ArrayList<User>();

    public DynamicsAdapter() {
        super();
    }

    public DynamicsAdapter(int type) {
        super();
        this.type = type;
        initImageList();
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_video_nor)
                .showImageOnFail(R.drawable.ic_video_nor)
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Any failure here, such as a wrong view class or a bad position, is logged. The view
        // keeps what it showed before.
        try {
            LiveVideoPicItem view = (LiveVideoPicItem) holder.itemView;
            User item = mPicList.get(position);
            view.setDynamicsData(item, position, type);
            setOnclick(view.mRatioFrameLayout, position);
        } catch (Exception e) {
            Log.e("DynamicsAdapter", "Failed to bind item at position " + position, e);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Set on each holder creation, so taps passed on by the base class reach OnItemClick here.
        setOnItemClickListener(this);
        LiveVideoPicItem liveVideoPicItem = new LiveVideoPicItem(parent.getContext());
        // Kept for OnItemClick, which launches screens with it.
        mContext = parent.getContext();
        return new BaseViewHolder(liveVideoPicItem);
    }

    @Override
    public int getItemCount() {
        return mPicList == null ? 0 : mPicList.size();
    }

    /**
     * Replaces the shown list and reruns the filter, without posting a refresh notice.
     */
    public void changeLiveData(List<User> list) {
        mPicList = list;
        initImageList();
    }

    /**
     * Same as changeLiveData but also redraws every cell.
     */
    public void changeVideoData(List<User> list) {
        mPicList = list;
        initImageList();
        notifyDataSetChanged();
    }

    /**
     * Appends then reruns the filter, so when mDatas is present the shown list ends up rebuilt
     * from mDatas.
     */
    public void addData(List<User> list) {
        mPicList.addAll(list);
        initImageList();
        notifyDataSetChanged();
    }

    // 从 mDatas 中筛选 item_type 为 2 的条目
    private void initImageList() {
        // Without mDatas the shown list is left as it is, neither cleared nor refiltered.
        if (mDatas != null) {
            mPicList.clear();
            // For item types [1, 2, 2] in mDatas, mPicList gets entries 1 and 2, and indexMap maps
            // 1 to 0 and 2 to 1.
            int index = 0;
            for (int i = 0; i < mDatas.size(); i++) {
                User video = mDatas.get(i);
                // This local type hides the field of the same name; the field is left untouched.
                int type = StringUtils.toInt(video.getItem_type());
                if (type == 2) {
                    mPicList.add(video);
                    indexMap.put(i, index);
                    index++;
                }
            }
        }
    }

    @Override
    public void OnItemClick(View view, int position) {
        User video = mPicList.get(position);
        // Copies the media, shop and user identifiers into the object the target screens take.
        LiveList itemPicture = new LiveList();
        itemPicture.setImage_url(video.getImage_url());
        itemPicture.setVideo_url(video.getVideo_url());
        itemPicture.setShop_id(video.getShop_id());
        itemPicture.setShop_name(video.getName());
        itemPicture.setVid(video.getVid());
        itemPicture.setUid(video.getUid());
        int screen_type = StringUtils.toInt(video.getItem_type());


        // The choice rests on the adapter's type, not the entry's item type: type 2 opens the
        // mobile live screen when h_count is non-empty and the video screen otherwise, and any
        // other type opens business details.
        if (type == 2) {
            if(!TextUtils.isEmpty(video.getH_count())){
                UserMobileLiveWatchActivity.active(mContext, itemPicture);
            }else {
                VideoWatchActivity.actives(mContext, itemPicture);
            }
        } else {
            BusinessDetailsActivity.active(mContext, itemPicture);
        }
    }

}
