/*
 * Shows Nearby entries as a grid of square head-image tiles, each a third of the screen width, and
 * opens the live watch screen for the tapped entry. The list is kept in this class's own field,
 * and addData appends to it and redraws. Clicks reach OnItemClick because the adapter registers
 * itself in the constructor and each bound tile is tied to its position.
 */
package com.lorratec.recycleradapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lorratec.R;
import com.lorratec.holder.MyOnItemClickListener;
import com.lorratec.holder.NearByHolder;
import com.lorratec.model.LiveList;
import com.lorratec.model.Nearby;
import com.lorratec.tools.AndroidUtils;
import com.lorratec.tools.ImageUtils;
import com.lorratec.ui.UserMobileLiveWatchActivity;

import java.util.List;

public class HotAdapter extends BaseRecyclerAdapter<Nearby, RecyclerView.ViewHolder> implements MyOnItemClickListener {
    private Context mContext;
    /**
     * This is the same list object passed to the constructor, so addData also grows the caller's
     * list.
     */
    private List<Nearby> mDatas;
    private Activity activity;

    public HotAdapter(List<Nearby> datas, Context context,Activity mActivity) {
        mContext = context;
        mDatas = datas;
        activity = mActivity;
        setOnItemClickListener(this);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public void OnItemClick(View view, int position) {
        // Only the shop id, video url, uid, name and image url are copied into a fresh LiveList
        // for the watch screen.
        Nearby nearby = mDatas.get(position);
        LiveList liveList = new LiveList();
        liveList.setShop_id(nearby.getShop_id());
        liveList.setVideo_url(nearby.getVideo_url());
        liveList.setUid(nearby.getUid());
        liveList.setShop_name(nearby.getName());
        liveList.setImage_url(nearby.getImage_url());
        UserMobileLiveWatchActivity.active(mContext, liveList);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NearByHolder nearByHolder = (NearByHolder) holder;
        setOnclick(holder.itemView, position);
        // The name and distance views of the shared holder layout are hidden in this grid.
        nearByHolder.nearUserName.setVisibility(View.GONE);
        nearByHolder.tvMile.setVisibility(View.GONE);

        ImageUtils.getImageLoader().displayImage(mDatas.get(position).getHead_image_url(), nearByHolder.ivNearBy);
        nearByHolder.rlRoot.setPadding(AndroidUtils.dip2px(mContext, 1), AndroidUtils.dip2px(mContext, 1),
                AndroidUtils.dip2px(mContext, 1), AndroidUtils.dip2px(mContext, 1));
        int width = AndroidUtils.getDisplayMetrics(activity).widthPixels - AndroidUtils.dip2px(mContext, 0);
        // Each tile is square at a third of the screen width, e.g. 1080 px gives 360 x 360, with 1
        // dp padding on each side.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width/3, width/3);
        nearByHolder.rlRoot.setLayoutParams(params);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_hot, parent, false);
        NearByHolder holder = new NearByHolder(view);
        return holder;
    }

    public void addData(List<Nearby> list){
        mDatas.addAll(list);
        notifyDataSetChanged();
    }

}
