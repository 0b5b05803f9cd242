/*
 * Lists Nearby users with nick, avatar and a distance label. Tapping an entry opens the live watch
 * screen with a LiveList built from its shop id, video url, uid, name and image url. The adapter
 * is its own click listener, and addData appends to the list given to the constructor before
 * redrawing.
 */
package com.lorratec.recycleradapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorratec.R;
import com.lorratec.holder.MyOnItemClickListener;
import com.lorratec.holder.NearByHolder;
import com.lorratec.model.LiveList;
import com.lorratec.model.Nearby;
import com.lorratec.tools.AndroidUtils;
import com.lorratec.tools.ImageUtils;
import com.lorratec.ui.UserMobileLiveWatchActivity;

import java.text.DecimalFormat;
import java.util.List;

public class NearByAdapter extends BaseRecyclerAdapter<Nearby, RecyclerView.ViewHolder> implements MyOnItemClickListener {


    private Context mContext;
    /**
     * This is the same list object as the constructor argument, so addData grows the caller's list
     * as well.
     */
    private List<Nearby> mDatas;

    public NearByAdapter(List<Nearby> datas, Context context) {
        mContext = context;
        mDatas = datas;
        setOnItemClickListener(this);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public void OnItemClick(View view, int position) {
        Nearby nearby = mDatas.get(position);
        LiveList liveList = new LiveList();
        liveList.setShop_id(nearby.getShop_id());
        liveList.setVideo_url(nearby.getVideo_url());
        liveList.setUid(nearby.getUid());
        liveList.setShop_name(nearby.getName());
        liveList.setImage_url(nearby.getImage_url());
        UserMobileLiveWatchActivity.active(mContext,liveList);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NearByHolder nearByHolder = (NearByHolder) holder;
        setOnclick(holder.itemView, position);
        nearByHolder.nearUserName.setText(mDatas.get(position).getNick());
        // The distance string is read as metres and shown in km with up to three decimals and
        // trailing zeros dropped, e.g. "1500" gives "1.5km内" and "1234" gives "1.234km内";
        // parseDouble throws on non-numeric text.
        double distance = Double.parseDouble(mDatas.get(position).getDistance())/1000f;
        DecimalFormat df = new DecimalFormat("##.###");
        nearByHolder.tvMile.setText(df.format(distance)+"km内");
        ImageUtils.getImageLoader().displayImage(mDatas.get(position).getHead_image_url(), nearByHolder.ivNearBy);
        // Adds 1 dp of padding on every side of the tile.
        nearByHolder.rlRoot.setPadding(AndroidUtils.dip2px(mContext, 1), AndroidUtils.dip2px(mContext, 1),
                AndroidUtils.dip2px(mContext, 1), AndroidUtils.dip2px(mContext, 1));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_nearby, parent, false);
        NearByHolder holder = new NearByHolder(view);
        return holder;
    }

    public void addData(List<Nearby> datas){
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }
}
