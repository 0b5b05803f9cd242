/*
 * Feeds a home "find" list: an optional auto-scrolling banner at position 0, then one card per
 * AuthType entry, each card showing a name, a participant count and up to three preview pictures.
 * getBannerSize returns 1 only while the banner list is non-empty. getItemCount, getItemViewType
 * and onBindViewHolder all offset positions by that value, so a card's data index is its adapter
 * position minus it. A single AutoViewPager is created once and reused for the banner slot, and
 * setmBannerAdList replaces its data and refreshes the whole list. The Context used by picture
 * clicks is captured in onCreateViewHolder, which RecyclerView runs before any bind of that
 * holder.
 */
package com.lorratec.recycleradapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorratec.DamiTVAPP;
import com.lorratec.R;
import com.lorratec.autoviewpager.AutoViewPager;
import com.lorratec.holder.BaseViewHolder;
import com.lorratec.holder.FindTypeActiveHolder;
import com.lorratec.model.ActiveInfo;
import com.lorratec.model.AuthType;
import com.lorratec.model.User;
import com.lorratec.ui.PlayVideoActivity;
import com.lorratec.view.LiveVideoLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HomeFindAdapter extends BaseRecyclerAdapter<AuthType, BaseViewHolder> {

    private static final int TYPE_BANNER = 10;
    private static final int TYPE_RANK = 20;
    /**
     * TYPE_ACTIVE is returned for every position that is not the banner, so all cards share the
     * item_find_type layout.
     */
    private static final int TYPE_ACTIVE = 30;
    //轮播图
    private AutoViewPager mBannerView;
    private View rankView;
    //轮播图数据
    private List<User> mBannerAdList = new ArrayList<>();
    //排行榜数据
    private List<User> rankList = new ArrayList<>();

    private Context mContext;
    private LiveVideoLayout item;
    private int[]rId={R.drawable.find_title_1,R.drawable.find_title_2,R.drawable.find_title_3};
    /**
     * Banner size is fixed at construction from the screen metrics: full screen width by 44% of
     * it, e.g. a 1080 px wide screen gives 1080 x 475.
     */
    private final RecyclerView.LayoutParams layoutParams;

    public HomeFindAdapter(List<AuthType> datas) {
        super(datas);
        DisplayMetrics metrics = DamiTVAPP.getInstance().getMetrics();
        layoutParams = new RecyclerView.LayoutParams(metrics.widthPixels, (int) (metrics.widthPixels * 0.44f));

    }
    @Override
    public void onBindViewHolder(final BaseViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_BANNER) {
            if (mBannerView == null) {
                // Adopts the bound view as the banner only if none is cached yet;
                // onCreateViewHolder normally created it already.
                mBannerView = (AutoViewPager) holder.itemView;
            }
            mBannerView.setChild(mBannerAdList);
        } else {
            // With a banner, position 1 reads mDatas.get(0); without one, position 0 does.
            final AuthType activeInfo=mDatas.get(position-getBannerSize());
            FindTypeActiveHolder h= (FindTypeActiveHolder) holder;


            // The head row is shown only on the first card, so it appears once above all cards;
            // the else branch is needed because holders are recycled.
            if(position-getBannerSize()==0){
                h.rlt_head_info_rb.setVisibility(View.VISIBLE);
            }else {
                h.rlt_head_info_rb.setVisibility(View.GONE);
            }

            h.txv_name.setText(activeInfo.getName());
            h.txv_name_count.setText(activeInfo.getV_count()+" 参与");
            h.find_rank_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActiveInfo i=new ActiveInfo();
                    i.title=activeInfo.getName();
                    i.activity_id=activeInfo.getId();

                }
            });

            // Each of the three picture slots is shown only when the result list has at least that
            // many entries, e.g. two results show slots one and two and hide the third. Hiding
            // matters because a recycled holder may still show an earlier card's pictures.
            if(activeInfo.getResult().size()>=1){
                final User user=activeInfo.getResult().get(0);
                h.llt_pic.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(user.getImage_url(),h.find_active_bg);
                h.find_active_num.setText(user.getTitle());
                h.llt_pic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The entry is fetched again from the captured card when clicked rather
                        // than from the local user variable.
                        PlayVideoActivity.actives(mContext,activeInfo.getResult().get(0));
                    }
                });
            }else {
                h.llt_pic.setVisibility(View.GONE);
            }

            if(activeInfo.getResult().size()>=2){
                final User user=activeInfo.getResult().get(1);
                h.llt_pic2.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(user.getImage_url(),h.find_active_bg2);
                h.find_active_num2.setText(user.getTitle());
                h.llt_pic2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PlayVideoActivity.actives(mContext,activeInfo.getResult().get(1));
                    }
                });
            }else {
                h.llt_pic2.setVisibility(View.GONE);
            }

            if(activeInfo.getResult().size()>=3){
                final User user=activeInfo.getResult().get(2);
                h.llt_pic3.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(user.getImage_url(),h.find_active_bg3);
                h.find_active_num3.setText(user.getTitle());
                h.llt_pic3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PlayVideoActivity.actives(mContext,activeInfo.getResult().get(2));
                    }
                });
            }else {
                h.llt_pic3.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public int getItemCount() {
        // A null card list still leaves room for the banner, so the count is 0 or 1 in that case.
        return mDatas ==null ? getBannerSize() : mDatas.size()+getBannerSize();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Kept for the click listeners created in onBindViewHolder.
        mContext=parent.getContext();
        BaseViewHolder viewHolder = null;
        if (viewType == TYPE_BANNER) {
            // Every banner holder wraps the same cached AutoViewPager with the fixed banner layout
            // params.
            if (mBannerView == null) {
                mBannerView = new AutoViewPager(parent.getContext());
                mBannerView.setLayoutParams(layoutParams);
            }
            viewHolder = new BaseViewHolder(mBannerView);
        } else  {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_find_type, parent, false);
             viewHolder=new FindTypeActiveHolder(view);
            ImageView bg1= ((FindTypeActiveHolder) viewHolder).find_active_bg;
            ImageView bg2= ((FindTypeActiveHolder) viewHolder).find_active_bg2;
            ImageView bg3= ((FindTypeActiveHolder) viewHolder).find_active_bg3;
            // Square thumbnails one third of the list width, e.g. a 1080 px parent gives 360 x
            // 360. The single params object taken from the first image is applied to all three
            // images.
            int size=parent.getWidth()/3;
            ViewGroup.LayoutParams lp=  bg1.getLayoutParams() ;
            lp.width=size;
            lp.height=size;
            bg1.setLayoutParams(lp);
            bg2.setLayoutParams(lp);
            bg3.setLayoutParams(lp);
        }

        return viewHolder;
    }

    private int getBannerSize() {
        // A null or empty banner list yields 0, so setting the banner data to null simply removes
        // the banner row.
        return mBannerAdList != null && mBannerAdList.size() != 0 ? 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the banner only while banner data exists; otherwise position 0 is the
        // first card.
        return getBannerSize() == 1 && position==0 ? TYPE_BANNER : TYPE_ACTIVE;
    }

    /**
     * Replaces the banner data and refreshes every row, because the banner's presence shifts all
     * card positions.
     */
    public void setmBannerAdList(List<User> mBannerAdList){
        this.mBannerAdList=mBannerAdList;
        notifyDataSetChanged();
    }

    public void setRankList(List<User>rankList){
        this.rankList=rankList;
        notifyDataSetChanged();
    }



}
