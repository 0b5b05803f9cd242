/*
 * Feeds a home-screen RecyclerView whose rows are an optional auto-scrolling banner, one address
 * row, and then one card per User in mDatas. getItemViewType fixes the order: with banner data,
 * position 0 is the banner, 1 the address and the rest are cards; without it, position 0 is the
 * address. Cards are indexed as position minus getBannerSize() minus one, and OnItemClick uses the
 * same offset to find the tapped User. setAddress and setLatlng store state that is read on the
 * next bind, while setVideoData and refreshBannerDatas swap lists and redraw every row.
 */
package com.lorratec.recycleradapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorratec.DamiTVAPP;
import com.lorratec.R;
import com.lorratec.autoviewpager.AutoViewPager;
import com.lorratec.holder.AddressHolder;
import com.lorratec.holder.BaseViewHolder;
import com.lorratec.holder.HomeSquareHodler;
import com.lorratec.holder.MyOnItemClickListener;
import com.lorratec.holder.RecommendTopHolder;
import com.lorratec.model.LiveList;
import com.lorratec.model.User;
import com.lorratec.tools.AndroidUtils;
import com.lorratec.tools.ImageUtils;
import com.lorratec.tools.LogUtils;
import com.lorratec.tools.ToastUtil;
import com.lorratec.tools.UIUtils;
import com.lorratec.ui.BaseActivity;
import com.lorratec.ui.BusinessDetailsActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class HomeRecommendAdapter extends BaseRecyclerAdapter<User, RecyclerView.ViewHolder> implements MyOnItemClickListener {

    /**
     * Only whether this list is null or empty changes the row count; the whole list is handed to
     * the AutoViewPager.
     */
    private List<User> bannerDatas = new ArrayList<>();//banner 数据
    /**
     * Holds the most recently bound banner view and is reassigned on each banner bind.
     */
    private AutoViewPager itemView;
    private static final int TYPE_TOP = 10;
    private static final int TYPE_VIDEO = 20;
    private static final int TYPE_BANNER = 30;
    private static final int TYPE_ADDRESS = 40;
    private DisplayImageOptions options;
    private DisplayMetrics metrics;
    private RecyclerView.LayoutParams layoutParams;
    private String address;
    private BaseActivity mActivity;
    /**
     * Viewer coordinates set by setLatlng, used as the origin of each card's distance text.
     */
    private double mLatiude;
    private double mLongitude;

    /**
     * Taken from the parent in onCreateViewHolder; setImages and OnItemClick read it, so it stays
     * null until the first holder is created.
     */
    private Context mContext;

    public HomeRecommendAdapter(List<User> bannerData, List<User> topDatas,BaseActivity context) {
        // topDatas becomes the base list mDatas, and the adapter registers itself as its own item
        // click listener.
        super(topDatas);
        mActivity = context;
        this.bannerDatas = bannerData;
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.icon_default)
                .showImageOnFail(R.drawable.icon_default)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        metrics = DamiTVAPP.getInstance().getMetrics();
        // The banner is full screen width and 44% as tall, e.g. a 1080 px wide screen gives 1080 x
        // 475.
        layoutParams = new RecyclerView.LayoutParams(metrics.widthPixels, (int) (metrics.widthPixels * 0.44f));
        setOnItemClickListener(this);
    }

    public void setAddress(String address) {
        this.address = address;
    }
    /**
     * Arguments come in longitude, latitude order.
     */
    public void setLatlng(double longitude,double latiude){
        mLatiude = latiude;
        mLongitude = longitude;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LogUtils.e("square",""+position+getItemViewType(position));
        if (TYPE_BANNER == getItemViewType(position)) {//广告
            itemView = (AutoViewPager) holder.itemView;
            itemView.setChild(bannerDatas);
        } else if (TYPE_VIDEO == getItemViewType(position)) {
            final HomeSquareHodler squareHolder = (HomeSquareHodler) holder;
            // With a banner, position 2 maps to mDatas index 0; without one, position 1 does.
            User user = mDatas.get(position - getBannerSize() - 1);
            squareHolder.mNickTv.setText(TextUtils.isEmpty(user.getName())?"":user.getName());
            squareHolder.mSexIV.setVisibility(View.GONE);
            // Four touch targets report the adapter position, but OnItemClick acts only for the
            // ids tv_nick, iv_user_head and rl.
            setOnclick(squareHolder.mUserHeadImg, position);
            setOnclick(squareHolder.mNickTv, position);
            setOnclick(squareHolder.mRatioFrameLayout,position);
            setOnclick(squareHolder.mUserInfoLayout,position);
            squareHolder.mAddressTv.setText(TextUtils.isEmpty(user.getAddress())
                    ? UIUtils.getString(R.string.string_nor_address) : user.getAddress());
            String sLatitude = user.getLongitude();
            String sLongitude = user.getLatitude();
            // Distance text is set only when both coordinate strings are non-empty; parseDouble
            // throws on text that is not a number.
            if(!TextUtils.isEmpty(sLatitude)&&!TextUtils.isEmpty(sLongitude)){
                double latitude = Double.parseDouble(sLatitude);
                double longitude = Double.parseDouble(sLongitude);
                String sMile = DamiTVAPP.getInstance().getLongDistance(mLongitude, mLatiude, latitude, longitude);
                squareHolder.tvMile.setText(sMile);
            }

            user.isHasRecommendLive();
            squareHolder.mLiveNumTV.setText(user.getH_count());
            squareHolder.mLiveStateTv.setText("观看");
            squareHolder.mVideoStatusImg.setBackgroundResource(R.drawable.tv_oval_zhibo);


            squareHolder.tvMoneyNum.setText(""+user.getPrice());
            squareHolder.tvDiscountNum.setText("￥"+user.getCustomerPrice());
            // A missing sales count is shown as 0.
            squareHolder.tvSoldNum.setText(TextUtils.isEmpty(user.getSales())?"0":user.getSales());

            ImageLoader.getInstance().displayImage(user.getHead_image_url(), squareHolder.mUserHeadImg,
                    ImageUtils.getAvatarOptions());
            setImages(squareHolder, user.getLive_list(), user);

        } else if(TYPE_ADDRESS == getItemViewType(position)){
           AddressHolder addressHolder = (AddressHolder) holder;
            addressHolder.tvAddress.setText(address);
        } else {
          final RecommendTopHolder topHolder = (RecommendTopHolder) holder;
            int length;
            // Fills at most four slots, fewer when mDatas is shorter; each slot reports the row
            // position on click.
            if(mDatas.size()>=4){
                length = 4;
            }else{
                length = mDatas.size();
            }
            for (int i = 0; i < length; i++) {
                User value = mDatas.get(i);
                TextView statuTv = topHolder.statusTvs.get(i);
                ImageView bgIv = topHolder.bgIvs.get(i);
                TextView descTv = topHolder.descTvs.get(i);
                setOnclick(bgIv, position);
                if (value.isLive()) {
                    statuTv.setText("直播中");
                } else {
                    statuTv.setText("视频");
                }
                ImageLoader.getInstance().displayImage(value.getImage_url(), bgIv);
                descTv.setText(value.getTitle());
            }
        }
    }

    /**
     * 设置图片
     *
     * @param holder
     * @param live_list
     * @param user
     */
    private void setImages(final HomeSquareHodler holder, List<LiveList> live_list, User user) {
        // total keeps the full list size while live_list is cut to its first four, so the layout
        // branches below use the full count; a null list becomes an empty one.
        int total = 0;
        if (live_list != null) {
            total = live_list.size();
            if (total > 4) {
                live_list = live_list.subList(0, 4);
            }
        } else {
            live_list = new ArrayList<>();
        }
//        最多显示4张图片，3张及以上时用两列网格
        int width = AndroidUtils.getDisplayMetrics(mActivity).widthPixels - AndroidUtils.dip2px(mContext, 0);
        int height = AndroidUtils.getDisplayMetrics(mActivity).heightPixels - AndroidUtils.dip2px(mContext, 0);
        RelativeLayout.LayoutParams params;
        // With no images the image list is collapsed to 0 x 0.
        if (total == 0) {
            holder.imageRecycle.setLayoutManager(new MyLinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
            params = new RelativeLayout.LayoutParams(0,  0);
            holder.imageRecycle.setLayoutParams(params);
        }

        if (total == 1) {
            holder.imageRecycle.setLayoutManager(new MyLinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            // One image: full width and 380 dp tall.
            params = new RelativeLayout.LayoutParams(width, AndroidUtils.dip2px(mContext,380));
            holder.imageRecycle.setLayoutParams(params);
        }
        if (total == 2) {
            holder.imageRecycle.setLayoutManager(new MyLinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            // Two images in one horizontal row whose height is half the width, e.g. 1080 gives
            // 540.
            int itemHeight = width * 1 / 2;
            params = new RelativeLayout.LayoutParams(width, itemHeight);
            params.setMargins(4, 0, 4, 0);
            holder.imageRecycle.setLayoutParams(params);
            Log.i("xiao_wai_2", "height" + itemHeight + ",width" + width);
        }

        // Three or more images, including lists cut down from more than four, use a two-column
        // grid two rows tall, so the height equals the width, e.g. 1080 x 1080.
        if (total >= 3) {
            GridLayoutManager glm = new GridLayoutManager(mContext, 2);
            holder.imageRecycle.setLayoutManager(glm);
            int itemHeight = width * 1 / 2;
            params = new RelativeLayout.LayoutParams(width, itemHeight * 2);
            params.setMargins(4, 0, 0, 0);
            Log.i("xiao_wai_4", "width" + width + "heigh" + itemHeight * 3);
            holder.imageRecycle.setLayoutParams(params);
        }

        // A new child adapter is made on every bind, holding the truncated list and the owning
        // User.
        HomeLivePictureAdapter adapter = new HomeLivePictureAdapter(live_list, mActivity,user);
        holder.imageRecycle.setAdapter(adapter);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        BaseViewHolder holder = null;
        // Only the banner, video and address types are built here.
        if (viewType == TYPE_BANNER) {
            AutoViewPager itemView = new AutoViewPager(parent.getContext());
            itemView.setLayoutParams(layoutParams);
            holder = new BaseViewHolder(itemView);
        } else if (viewType == TYPE_VIDEO) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_video, parent, false);
            holder = new HomeSquareHodler(itemView);
        } else if (viewType == TYPE_ADDRESS){
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_address, parent, false);
            holder = new AddressHolder(itemView);
        }
        return holder;
    }

    @Override
    public int getItemCount() {
        // Adds one row for the address, e.g. 5 users with a banner give 7 rows; a null list leaves
        // only the banner row, or none at all.
        return mDatas == null ? getBannerSize() : mDatas.size() + getBannerSize() + 1;
    }

    public int getBannerSize() {
        // The banner always takes a single row however many entries it holds, e.g. 3 entries give
        // 1.
        return (bannerDatas == null || bannerDatas.size() == 0) ? 0 : 1;
    }

    public void setVideoData(List<User> datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        int type;
        if (getBannerSize() > 0) {
            // Position 1 is the address row and every later position is a card.
            type =position == 0 ? TYPE_BANNER : position !=1 ? TYPE_VIDEO : TYPE_ADDRESS;
        } else {
            type = position == 0 ? TYPE_ADDRESS : TYPE_VIDEO;
        }
        return type;
    }

    public void refreshBannerDatas(List<User> bannerDatas) {
        this.bannerDatas = bannerDatas;
        notifyDataSetChanged();
    }

    @Override
    public void OnItemClick(View v, int position) {
        // Maps the adapter position back to mDatas the same way onBindViewHolder does.
        User user = mDatas.get(position - getBannerSize() - 1);
        if(v.getId() == R.id.tv_nick||v.getId()==R.id.iv_user_head||v.getId()==R.id.rl){

            // Without a network connection a toast is shown and nothing opens.
            if(!AndroidUtils.isConnect(mContext)){
                ToastUtil.showToast(mContext, R.string.not_active_network,0);
            }else{
                User user22 = mDatas.get(position - getBannerSize() - 1);
                List<LiveList> live_lists = user22.getLive_list();
                // Opens the details screen with the user's first live entry, with the user's name
                // set as its shop name; a user with no entries does nothing.
                if(live_lists!=null&&live_lists.size()!=0){
                    LiveList live_list = live_lists.get(0);
                    live_list.setShop_name(user22.getName());
                    if(live_list!=null){
                        BusinessDetailsActivity.active(mContext,live_list);
                    }
                }
            }

        }
    }
}
