/*
 * Binds one User to a card with cover, avatar, nickname, sex icon, address and a view counter, in
 * three ways for different screens. setData shows live versus replay state, and setDynamicsData
 * switches between a compact form (type_show 2) and a priced form. setVideoData shows date and
 * click count with the user row hidden. The first two go through setDataInfo, which stores the
 * user in mVideo for the avatar and nickname taps, and setVideoData sets mVideo itself.
 * Delete-icon taps go to the listener passed to the overridden setOnClickListener.
 */
package com.lorratec.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorratec.Controller;
import com.lorratec.R;
import com.lorratec.http.Request;
import com.lorratec.model.User;
import com.lorratec.tools.AddressUtils;
import com.lorratec.tools.AndroidUtils;
import com.lorratec.tools.DateUtil;
import com.lorratec.tools.ImageUtils;
import com.lorratec.tools.StringUtils;
import com.lorratec.ui.AnotherUserCenterActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class LiveVideoPicItem extends LinearLayout {
    private ImageView mVideoImg, mSexIV, mDeleteImg,ivVideoState;
    private TextView mCountTv, mNickTv, mDatatimeTv, mVideoStatusImg,
                     mAddressTv,tvDiscount,tvDiscountNum, tvMoney,mLiveNumTV,mLiveStateTv,tvSold,tvSoldNum;
    private RelativeLayout mUserInfoLayout,rlBottom;
    private LinearLayout mRootLayout, mShowCountLayout,ll_pl;
    private Request mRequest;
    private DisplayImageOptions options;
    public RatioFrameLayout mRatioFrameLayout;
    private User mVideo;
    private String upKey;
    private int mPosition;
    private CircleImageView mUserHeadImg;
    private Context context;
    private TextView moneySymbol;

    public LiveVideoPicItem(Context context) {
        this(context, null);
    }
    public LiveVideoPicItem(Context context, AttributeSet attrs) {
        super(context,attrs);
        mRequest = Request.getInstance(context);
        // Covers are scaled exactly to the view, kept on disk but not in memory, and decoded as
        // RGB_565, two bytes per pixel instead of four; empty or failed URLs show the default
        // icon.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.icon_default)
                .showImageOnFail(R.drawable.icon_default)
                .imageScaleType(ImageScaleType.EXACTLY)// 设置图片缩放方式
                .cacheInMemory(false)// 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        // Field initializers have already run at this point, so onClickListener exists when
        // createView attaches it to the child views.
        createView();
    }

    private void createView() {
        context = getContext();
        LayoutInflater.from(context).inflate(R.layout.item_live_video_play, this, true);
        mRatioFrameLayout = (RatioFrameLayout) findViewById(R.id.rf);
        mRatioFrameLayout.setRatio(1.0f);
        mNickTv = (TextView) findViewById(R.id.tv_nick);
        rlBottom = (RelativeLayout) findViewById(R.id.rl_bottom);
        mLiveStateTv = (TextView) findViewById(R.id.tv_live_state);
        tvMoney = (TextView) findViewById(R.id.tv_money_num);
        tvDiscountNum = (TextView) findViewById(R.id.tv_discount_num);
        tvSoldNum = (TextView) findViewById(R.id.tv_sold_num);
        tvDiscount = (TextView) findViewById(R.id.tv_discount);
        tvSold = (TextView) findViewById(R.id.tv_sold);
        moneySymbol = (TextView)findViewById(R.id.tv_money);
        mLiveNumTV = (TextView)findViewById(R.id.tv_live_num);
        mUserHeadImg = (CircleImageView) findViewById(R.id.iv_user_head);
        mVideoImg = (ImageView) findViewById(R.id.iv_video);
        mSexIV = (ImageView) findViewById(R.id.iv_sex);
        mRootLayout = (LinearLayout) findViewById(R.id.rl_root);
        mUserInfoLayout = (RelativeLayout) findViewById(R.id.rl);
        mShowCountLayout = (LinearLayout) findViewById(R.id.ll_show_count);
        mDatatimeTv = (TextView) findViewById(R.id.tv_datatime);
        mCountTv = (TextView) findViewById(R.id.tv_watch_count);
        mVideoStatusImg = (TextView) findViewById(R.id.tv_video_status);
        ivVideoState = (ImageView) findViewById(R.id.iv_video_state);
        mDeleteImg = (ImageView) findViewById(R.id.iv_delete);
        mAddressTv = (TextView) findViewById(R.id.tv_address);
        ll_pl = (LinearLayout) findViewById(R.id.ll_pl);
        // Only the delete icon, avatar and nickname get the internal listener; the card body gets
        // none here.
        mDeleteImg.setOnClickListener(onClickListener);
        mUserHeadImg.setOnClickListener(onClickListener);
        mNickTv.setOnClickListener(onClickListener);
    }
    private void setDataInfo(User info) {
        mVideo = info;
        String nick = TextUtils.isEmpty(info.getNick()) ? "" : info.getNick();
        mNickTv.setText(nick);
        mSexIV.setVisibility(View.VISIBLE);
        // Sex "1" picks the male icon and "0" the female icon; any other value, null included,
        // hides the icon but keeps its space.
        if ("1".equals(info.getSex())) {
            mSexIV.setImageResource(R.drawable.sex_man_1);
        } else if ("0".equals(info.getSex())) {
            mSexIV.setImageResource(R.drawable.sex_women_1);
        }else{
            mSexIV.setVisibility(INVISIBLE);
        }
        AddressUtils addressUtils = new AddressUtils();
        String address = info.getAddress();
        // A null or empty address falls back to the string resource.
        if (TextUtils.isEmpty(address)){
            address = getResources().getString(R.string.string_nor_address);
        }
        mAddressTv.setText(address);
        ImageLoader.getInstance().displayImage(info.getHead_image_url(), mUserHeadImg, ImageUtils.getAvatarOptions());
        String url = info.getImage_url();
        // An item_type of 2 shows the album URL as cover in place of the image URL.
        if (StringUtils.toInt(info.getItem_type()) == 2){
            url = info.getAlbum_url();
        }
        ImageLoader.getInstance().displayImage(url, mVideoImg, options);
    }

    public  void setDynamicsData(User user, int position,int type_show){
        mPosition = position;
        setDataInfo(user);
        String ad_name = user.getAd_name();
        String address = user.getAddress();
        // This overwrites the address setDataInfo just set, so in this mode an empty address shows
        // the fixed text "火星" instead of the string resource.
        address = TextUtils.isEmpty(address) ? "火星" : address;
        mAddressTv.setText(address);
        // type_show 2 hides price, discount, sold and sex views and reuses the money-symbol label
        // for the title in small grey text; any other value fills price, original price prefixed
        // with ￥, and sales, showing "0" when sales is empty.
        if (type_show == 2){
            tvMoney.setVisibility(View.GONE);
            tvDiscount.setVisibility(View.GONE);
            tvDiscountNum.setVisibility(View.GONE);
            tvSold.setVisibility(View.GONE);
            mSexIV.setVisibility(View.GONE);
            tvSoldNum.setVisibility(View.GONE);
            mNickTv.setText(user.getNick());
            moneySymbol.setText(user.getTitle());
            moneySymbol.setTextColor(getResources().getColor(R.color.color_676767));
            // setTextSize with a single float is in scaled pixels, so the title is drawn at 4sp.
            moneySymbol.setTextSize(4);
            String h_count = user.getH_count();
            // A non-empty h_count is shown with the on-scene icon and "观看"; otherwise click_num is
            // shown with the other icon and "看过".
            if (!TextUtils.isEmpty(h_count)){
                mLiveNumTV.setText(user.getH_count());
                mLiveStateTv.setText("观看");
                ivVideoState.setImageResource(R.drawable.on_scene);
            }else{
                mLiveNumTV.setText(user.getClick_num());
                mLiveStateTv.setText("看过");
                ivVideoState.setImageResource(R.drawable.have_been);
            }
        }else{
            mVideoStatusImg.setVisibility(View.VISIBLE);
            mNickTv.setText(user.getName());
            mLiveNumTV.setText(user.getH_count());
            tvMoney.setText(user.getPrice()+"");
            tvDiscountNum.setText("￥" + user.getCustomerPrice());
            tvSoldNum.setText(TextUtils.isEmpty(user.getSales()) ? "0" : user.getSales());
            mLiveStateTv.setText("观看");
            ivVideoState.setImageResource(R.drawable.on_scene);
        }


    }

    public void setData(User info) {
        setDataInfo(info);
        boolean isLive = info.isLive();
        // Live and replay differ in label colour, label text, the count shown (h_count versus
        // click_num) and the badge background; the badge is made visible in both cases.
        if (isLive){
            mLiveStateTv.setTextColor(getResources().getColor(R.color.color_ff497c));
            mLiveNumTV.setText(info.getH_count());
            mLiveStateTv.setText("直播中");
            mVideoStatusImg.setVisibility(View.VISIBLE);
            mVideoStatusImg.setBackgroundResource(R.drawable.tv_oval_zhibo);
        }else{
            mLiveStateTv.setTextColor(getResources().getColor(R.color.color_forget_password));
            mLiveStateTv.setText("观看");
            String click_num = info.getClick_num();
            mLiveNumTV.setText(click_num);
            int anInt = StringUtils.toInt(info.getSrc_type());
            mVideoStatusImg.setVisibility(View.VISIBLE);
            mVideoStatusImg.setBackgroundResource(R.drawable.tv_oval_back);
        }
    }
    private int type = 3;
    public void setVideoData(User video) {
        mVideo = video;

        String video_url = video.getImage_url();
        ImageLoader.getInstance().displayImage(video_url, mVideoImg);

        // add_time is read as seconds and multiplied by 1000 to give milliseconds, then formatted
        // as year-month-day.
        String datatimeTV = DateUtil.getDateFormat(StringUtils.toLong(video.getAdd_time()) * 1000, "yyyy-MM-dd");
        mDatatimeTv.setText(datatimeTV);

        int src_type = StringUtils.toInt(video.getSrc_type());
        mCountTv.setText(video.getClick_num());
        // Only src_type 1 shows the replay badge; any other value removes it with GONE.
        if (src_type == 1){
            mVideoStatusImg.setVisibility(View.VISIBLE);
            mVideoStatusImg.setBackgroundResource(R.drawable.tv_oval_back);
        }else{
            mVideoStatusImg.setVisibility(View.GONE);
        }
        // This mode pads the root by 3dp on each side and swaps the user row for the count row.
        mRootLayout.setPadding(AndroidUtils.dip2px(context,3),0,AndroidUtils.dip2px(context,3),0);
        mUserInfoLayout.setVisibility(View.GONE);
        mShowCountLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void setVisibility(int visibility) {
        // super is not called, so setVisibility changes only the delete icon and the card itself
        // stays visible.
        mDeleteImg.setVisibility(visibility);
    }

    private View.OnClickListener mOnClickListener;
    private View.OnClickListener onClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Avatar and nickname taps read the uid from mVideo; when Controller.isMySelf returns
            // true a toast is shown instead of opening AnotherUserCenterActivity.
            if (v == mNickTv || v == mUserHeadImg){
                String uid = mVideo.getUid();
                if (Controller.getInstance(getContext()).isMySelf(uid)){
                    Toast.makeText(context,"我了解自己,自己没什么好看的",Toast.LENGTH_SHORT).show();
                }else{
                    AnotherUserCenterActivity.actives(getContext(), mVideo);
                }
            }else if (v == mDeleteImg) {
                // Delete taps are handed to the listener stored by setOnClickListener.
                mOnClickListener.onClick(v);
            }
        }
    };

    @Override
    public void setOnClickListener(View.OnClickListener clickListener){
        // The listener is only stored, not registered on this view, so it is called for
        // delete-icon taps and not for taps on the card body.
        this.mOnClickListener = clickListener;
    }
}
