/*
 * Builds the home "new live" list. Position 0 is a header row holding a horizontal
 * recommended-anchor list fed by mDatas, and every later position shows one entry of mVideos.
 * setHotUsers swaps the recommendation data, while chageData replaces and addData appends to the
 * video list, each refreshing the whole adapter. Video rows are bound with position-1, and onClick
 * reads that index back to open either the live watch screen or the video player. mContext is
 * captured in onCreateViewHolder and used by binding and clicks afterwards.
 */
package com.lorratec.recycleradapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorratec.R;
import com.lorratec.holder.BaseViewHolder;
import com.lorratec.holder.HomeNewLiveHolder;
import com.lorratec.model.User;
import com.lorratec.tools.AndroidUtils;
import com.lorratec.tools.ImageUtils;
import com.lorratec.model.LiveList;
import com.lorratec.ui.UserMobileLiveWatchActivity;
import com.lorratec.ui.PlayVideoActivity;
import com.lorratec.view.HeaderTitleView;

import java.util.ArrayList;
import java.util.List;

public class HomeNewLiveAdapter extends BaseRecyclerAdapter<User, RecyclerView.ViewHolder> {

    private static final int TYPE_RECOMMEND = 10;
    private static final int TYPE_VIDEO = 20;
    private Context mContext;

    /**
     * Video entries shown from position 1 on; the list starts empty, so the header row is always
     * present.
     */
    private List<User> mVideos = new ArrayList<>();

    public void setHotUsers(List<User> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }
    /**
     * Only acts while the current video list is non-null; the given list becomes the adapter's
     * list without being copied here.
     */
    public void chageData(List<User> datas){
        if(mVideos!=null){
            this.mVideos=datas;
            notifyDataSetChanged();
        }
    }

    public void addData(List<User> list){
        if(mVideos!=null){
            // Appends to whatever list object chageData last installed.
            this.mVideos.addAll(list);
            notifyDataSetChanged();
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A new RecommendAnchorItemAdapter is built on every bind of the header, so it always
        // reflects the current mDatas.
        if (position == 0) {
            LinearLayout layout = (LinearLayout) holder.itemView;
            HeaderTitleView headerTitleView = (HeaderTitleView) layout.getChildAt(0);
            RecyclerView recommendRV = (RecyclerView) layout.getChildAt(1);
            RecommendAnchorItemAdapter adapter = new RecommendAnchorItemAdapter(mDatas);
            adapter.setHeaderTitleView(headerTitleView);
            recommendRV.setAdapter(adapter);
        } else {
            // Rows are offset by the header: position 3 reads mVideos.get(2), and the same index
            // goes to setOnclick so that onClick can find the entry.
            setOnclick(holder.itemView, position-1);
            User user = mVideos.get(position-1);
            HomeNewLiveHolder newLiveHolder = (HomeNewLiveHolder) holder;
            String videoUrl = user.getImage_url();
            user.getHead_image_url();
            String liveTitle = user.getTitle();
            ImageUtils.getImageLoader().displayImage(videoUrl, newLiveHolder.mVideoIv);
            newLiveHolder.mNameTv.setText(liveTitle);


            newLiveHolder.mTv_nick.setText(user.getNick());


            HeaderTitleView headerTitleView=newLiveHolder.mHeaderTitleView;
            headerTitleView.setTitle("正在直播");
            headerTitleView.setLeftDrawable(mContext.getResources().getDrawable(R.drawable.ic_liveing));

            // The "live now" title is VISIBLE at position 1, INVISIBLE at position 2 (it still
            // takes its space), and GONE from position 3 on.
            if(position==1){
                headerTitleView.setVisibility(View.VISIBLE);
            }else if(position>2){
                headerTitleView.setVisibility(View.GONE);
            }else {
                headerTitleView.setVisibility(View.INVISIBLE);
            }


            boolean isLive=user.isLive();

            // Live entries show the live badge and h_count; others show the replay badge and
            // click_num. Either count shows "0" when it is null.
            if(isLive){
                newLiveHolder.mVideoStatusIv.setVisibility(View.VISIBLE);
                newLiveHolder.mVideoStatusIv.setImageResource(R.drawable.tv_oval_zhibo);
                newLiveHolder.tv_live_num.setText(
                        (user.getH_count()!=null?user.getH_count():"0")+"人");

            }else {
                newLiveHolder.mVideoStatusIv.setVisibility(View.VISIBLE);
                newLiveHolder.mVideoStatusIv.setImageResource(R.drawable.tv_oval_back);
                newLiveHolder.tv_live_num.setText(
                        (user.getClick_num()!=null?user.getClick_num():"0")+"人");

            }

        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The tag holds the mVideos index set during binding, not the adapter position.
        int position= (int) v.getTag(R.id.item_click);
        User user=mVideos.get(position);
        // Live users are converted to a LiveList carrying uid, image and video URL for the live
        // viewer; other users go to the video player unchanged.
        if(user.isLive()){
            LiveList live = new LiveList();
            live.setUid(user.getUid());
            live.setImage_url(user.getImage_url());
            live.setVideo_url(user.getVideo_url());
            UserMobileLiveWatchActivity.active(mContext, live);
        }else {
            PlayVideoActivity.actives(mContext,user);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext=parent.getContext();
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == TYPE_RECOMMEND) {
            LinearLayout layout = createRecommendAnchorView();
            viewHolder = new BaseViewHolder(layout);
        } else if (viewType == TYPE_VIDEO) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_home_new_video, parent, false);
            viewHolder = new HomeNewLiveHolder(view);

            ImageView videoIv=((HomeNewLiveHolder) viewHolder).mVideoIv;
            // Square cover half the list width, e.g. a 1080 px parent gives 540 x 540. The same
            // params object is also applied to the background image.
            int size=parent.getWidth()/2;
            ViewGroup.LayoutParams lp=  videoIv.getLayoutParams() ;
            lp.width=size;
            lp.height=size;
            videoIv.setLayoutParams(lp);

            ImageView iv_video_bg= ((HomeNewLiveHolder) viewHolder).iv_video_bg;
            iv_video_bg.setLayoutParams(lp);

        }
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        // Adds one row for the header; a null video list leaves only the header.
        return mVideos == null ? 1 : mVideos.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_RECOMMEND : TYPE_VIDEO;
    }

    /**
     * 创建热播推荐布局
     */
    private LinearLayout createRecommendAnchorView() {
        LinearLayout ll = new LinearLayout(mContext);
        ll.setOrientation(LinearLayout.VERTICAL);
        HeaderTitleView headerTitleView = new HeaderTitleView(mContext);
        // The recommendation title starts hidden and is handed to the inner adapter at bind time.
        headerTitleView.setVisibility(View.GONE);
        headerTitleView.setTitle("热播推荐");
        headerTitleView.setLeftDrawable(mContext.getResources().getDrawable(R.drawable.ic_recommend));
        RecyclerView recyclerView = new RecyclerView(mContext);
        LinearLayoutManager llManager = new LinearLayoutManager(mContext);
        llManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(llManager);
        View lineView = new View(mContext);
        lineView.setBackgroundColor(mContext.getResources().getColor(R.color.theme_color));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AndroidUtils.dip2px(mContext, 2));
        lineView.setLayoutParams(lp);
        // The header row has a fixed height of 135 dp, holding the title, the horizontal list and
        // a 2 dp theme-colored divider.
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, AndroidUtils.dip2px(mContext, 135));
        ll.setLayoutParams(layoutParams);
        ll.addView(headerTitleView);
        ll.addView(recyclerView);
        ll.addView(lineView);
        return ll;
    }
}
