/*
 * Lists related lives as square cells, two to a row. Each cell has a cover, a nick, an optional
 * title and an icon that tells a video from a live. Data starts empty and grows through addData;
 * removeData swaps in a new list, and getItemData reads one entry by position. Each bind tags the
 * row layout and registers it through setOnclick with its position.
 */
package com.lorratec.recycleradapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorratec.R;
import com.lorratec.model.RelatedLive;
import com.lorratec.tools.ImageUtils;
import com.lorratec.tools.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class RelatedLiveAdapter extends BaseRecyclerAdapter<RelatedLive,RelatedLiveAdapter.RelatedViewHolder>{

    private Context mContext;
    private List<RelatedLive> mRelatedLiveData;
    private int mScreenWidth;
    private RelativeLayout.LayoutParams mRelateLiveParams;

    public RelatedLiveAdapter(Context context){
        mContext = context;
        mRelatedLiveData = new ArrayList<>();
        // Read once here; every cell size made later is derived from it.
        mScreenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
    }

    public void addData(List<RelatedLive> list){
        if (mRelatedLiveData == null){
            mRelatedLiveData = new ArrayList<>();
        }
        // A null or empty list only logs, and the notify below still runs, so rows redraw either
        // way.
        if (list == null || list.isEmpty()){
            LogUtils.e("RelatedLiveAdapter", "add data failed!");
        }else{
            mRelatedLiveData.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Swaps in an empty list and notifies, so old rows are cleared at once.
     */
    public void removeData(){
        mRelatedLiveData = new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the current list, as List.get does.
     */
    public RelatedLive getItemData(int position){
        return mRelatedLiveData.get(position);
    }

    @Override
    public void onBindViewHolder(RelatedViewHolder holder, int position) {
        holder.mRlRelatedLive.setTag("RelatedLive");
        setOnclick(holder.mRlRelatedLive, position);
        RelatedLive model = mRelatedLiveData.get(position);
        holder.mTvAnchorNick.setText(model.getNick());
        String title = model.getTitle();
        // An empty or null title hides the view, so a recycled cell never shows the previous
        // title.
        if (!TextUtils.isEmpty(title)){
            holder.mtvAnchorLiveTitle.setVisibility(View.VISIBLE);
            holder.mtvAnchorLiveTitle.setText(model.getTitle());
        }else{
            holder.mtvAnchorLiveTitle.setVisibility(View.GONE);
        }
        ImageUtils.getImageLoader().displayImage(model.getImage_url(), holder.mIvAnchorLiveCover);
        // Both branches set an icon, so a recycled cell never keeps the wrong one.
        if (!TextUtils.isEmpty(model.getVid())){
            holder.mIvAnchorDataStatus.setImageResource(R.drawable.icon_video);
        }else{
            holder.mIvAnchorDataStatus.setImageResource(R.drawable.icon_live);
        }
    }

    @Override
    public int getItemCount() {
        return mRelatedLiveData.size();
    }

    @Override
    public RelatedViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // Inflated without a parent, so the layout params set below are the only ones the cell
        // gets.
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_related_live,null);
        // Two cells and a 4 px gap fill the screen width: 1080 px gives (1080-4)/2 = 538 px per
        // side, used for both width and height.
        int width = (mScreenWidth - 4)/2;
        mRelateLiveParams = new RelativeLayout.LayoutParams(width, width);
        v.setLayoutParams(mRelateLiveParams);
        return new RelatedViewHolder(v);
    }

    /**
     * Looks up the five child views once per holder, so binding can set them without searching
     * again.
     */
    class RelatedViewHolder extends RecyclerView.ViewHolder{

        RelativeLayout mRlRelatedLive;
        ImageView mIvAnchorLiveCover;
        ImageView mIvAnchorDataStatus;
        TextView mTvAnchorNick;
        TextView mtvAnchorLiveTitle;

        public RelatedViewHolder(View itemView) {
            super(itemView);

            mRlRelatedLive = (RelativeLayout) itemView.findViewById(R.id.rl_related_live);
            mIvAnchorLiveCover = (ImageView) itemView.findViewById(R.id.iv_anchor_live_cover);
            mIvAnchorDataStatus = (ImageView) itemView.findViewById(R.id.iv_anchor_data_status);
            mTvAnchorNick = (TextView) itemView.findViewById(R.id.tv_anchor_nick);
            mtvAnchorLiveTitle = (TextView) itemView.findViewById(R.id.tv_anchor_live_title);

        }
    }
}
