/*
 * Shows up to six live or video tiles for one owner (mInfo) and opens the matching screen when a
 * tile is tapped. The constructor registers the adapter as its own item-click listener.
 * onBindViewHolder passes each tile's container and position to setOnclick, and OnItemClick picks
 * the target activity from the item's type and is_shop flags. Tile size is chosen in
 * onCreateViewHolder from the full list size, so a single item gets a full-width tile with no
 * count row, while longer lists get half-width tiles.
 */
package com.lorratec.recycleradapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorratec.R;
import com.lorratec.holder.MyOnItemClickListener;
import com.lorratec.model.LiveList;
import com.lorratec.model.User;
import com.lorratec.tools.AndroidUtils;
import com.lorratec.tools.StringUtils;
import com.lorratec.tools.ToastUtil;
import com.lorratec.ui.BusinessDetailsActivity;
import com.lorratec.ui.UserMobileLiveWatchActivity;
import com.lorratec.ui.VideoWatchActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HomeLivePictureAdapter extends BaseRecyclerAdapter<LiveList, HomeLivePictureAdapter.LivePictureHolder>  implements MyOnItemClickListener{

    private User mInfo;
    private Activity mActivity;

    public HomeLivePictureAdapter(List<LiveList> datas,Activity mActivity,User info) {
        super(datas);
        setOnItemClickListener(this);
        mInfo = info;
        this.mActivity=mActivity;

    }

    @Override
    public int getItemCount() {
        // Lists of up to six items show all of them; seven or more show only the first six.
        return (mDatas.size() < 7) ? mDatas.size() : 6;
    }

    @Override
    public void OnItemClick(View view, int position) {
        // Returns before any navigation when there is no network, showing a toast instead.
        if (!AndroidUtils.isConnect(mActivity)) {
            ToastUtil.showToast(mActivity, R.string.not_active_network, 0);
            return;
        }
        LiveList live = mDatas.get(position);
        // The owner's name is written onto the list item itself before that item is handed to the
        // next screen.
        live.setShop_name(mInfo.getName());
        String isShop = live.getIs_shop();
        String type = live.getType();
        // Type "1" opens shop details when is_shop is "1" and the mobile live viewer otherwise.
        // Any other type opens shop details only for a shop's first tile, and the video viewer for
        // every other tile.
        if("1".equals(type)){
            if ("1".equals(isShop)) {
                BusinessDetailsActivity.active(mActivity,live);
            } else {
                UserMobileLiveWatchActivity.active(mActivity,live);
            }
        }else{
            if("1".equals(isShop) && position < 1){
                BusinessDetailsActivity.active(mActivity,live);
            }else{
                VideoWatchActivity.actives(mActivity,live);
            }
        }



    }

    @Override
    public void onBindViewHolder(LivePictureHolder holder, int position) {

        setOnclick(holder.mRlLivePicture, position);
        LiveList live = mDatas.get(position);
        String url = live.getImage_url();
        String type = live.getType();
        // Numeric form of the type, used below: 1 is live and 2 is video, and the status icon is
        // hidden for any other value.
        int statue = StringUtils.toInt(type);
        // A shop's live item with no picture of its own falls back to the owner's picture. Other
        // items use their own URL, or the default icon when it is empty.
        if("1".equals(live.getIs_shop())
                &&TextUtils.isEmpty(live.getImage_url())
                &&"1".equals(live.getType())
                &&TextUtils.isEmpty(url)){
            ImageLoader.getInstance().displayImage(mInfo.getImage_url(),holder.mIvLivePicture);
            Log.i("burce*lin",mInfo==null?"url == null ":"url = "+mInfo.getImage_url());
        }else if (!TextUtils.isEmpty(url)) {
            ImageLoader.getInstance().displayImage(url, holder.mIvLivePicture);
        }else{
            holder.mIvLivePicture.setImageResource(R.drawable.icon_default);
        }

        // A lone tile hides the name and count row; otherwise video items show click_num (or "0"
        // when it is empty) and all others show the owner's h_count.
        if (mDatas.size() == 1) {
            holder.llParent.setVisibility(View.GONE);
        }else{
            holder.llParent.setVisibility(View.VISIBLE);
            holder.shopName.setText(live.getNick());
            if(statue == 2){
                holder.seeCount.setText(TextUtils.isEmpty(live.getClick_num())?"0":live.getClick_num());
            }else{
                holder.seeCount.setText(mInfo.getH_count());
            }
        }

        // The status icon is reset to VISIBLE first because a recycled holder may have hidden it.
        holder.mIvLiveStatus.setVisibility(View.VISIBLE);
        if(statue == 1){
            holder.mIvLiveStatus.setImageResource(R.drawable.icon_live);
        } else if(statue == 2){
            holder.mIvLiveStatus.setImageResource(R.drawable.icon_video);
        } else {
            holder.mIvLiveStatus.setVisibility(View.GONE);
        }
    }

    @Override
    public LivePictureHolder onCreateViewHolder(ViewGroup parent, int type) {

        LivePictureHolder holder = null;
        // The view is inflated without a parent, so explicit layout params are set below.
        View v = LayoutInflater.from(mActivity).inflate(R.layout.item_home_live_picture, null);
        // Starts from the full display width, e.g. 1080 px gives a 1080 x 1080 tile for one item
        // and 540 x 540 tiles for two or more.
        int width = AndroidUtils.getDisplayMetrics(mActivity).widthPixels - AndroidUtils.dip2px(mActivity, 0);
        int height;
        if (mDatas.size() == 1){
            height = width*5/5;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(height, height);
            v.setLayoutParams(params);
            holder = new LivePictureHolder(v);
        }else if(mDatas.size() == 2){
            width = width*1/2;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);
            // Two tiles get a 5 px right margin; three or more also get a 5 px top margin to space
            // the rows.
            params.setMargins(0, 0, 5, 0);
            v.setLayoutParams(params);
            Log.i("xiaolin_2", ""+width);
            holder = new LivePictureHolder(v);
        }else if(mDatas.size() >= 3){
            width = width/2;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);
            params.setMargins(0, 5, 5, 0);
            v.setLayoutParams(params);
            Log.i("xiao_nei_4", ""+width);
            holder = new LivePictureHolder(v);
        }
        return holder;
    }

    /**
     * Caches the views of item_home_live_picture looked up once per inflated tile.
     */
    class LivePictureHolder extends RecyclerView.ViewHolder{

        RelativeLayout mRlLivePicture;
        ImageView mIvLivePicture;
        ImageView mIvLiveStatus;
        TextView shopName;
        TextView seeCount;
        LinearLayout llParent;

        public LivePictureHolder(View itemView) {
            super(itemView);
            mRlLivePicture = (RelativeLayout) itemView.findViewById(R.id.rl_live_picture);
            mIvLivePicture = (ImageView) itemView.findViewById(R.id.iv_live_picture);
            mIvLiveStatus = (ImageView) itemView.findViewById(R.id.iv_live_status);
            shopName = (TextView) itemView.findViewById(R.id.shop_name);
            seeCount = (TextView) itemView.findViewById(R.id.see_count);
            llParent = (LinearLayout)itemView.findViewById(R.id.ll_count);
        }
    }

}
