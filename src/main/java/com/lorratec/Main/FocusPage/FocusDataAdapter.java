/*
 * Binds each followed FocusBusiness to a card showing a logo in a 9/16 ratio frame, the name, a
 * live badge, the straight-line distance from the user and the address. The user's coordinates are
 * read from DamiTVAPP once, in the constructor, so later location updates do not reach an existing
 * adapter. Only the first business row shows the tips label.
 */
package com.lorratec.Main.FocusPage;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorratec.DamiTVAPP;
import com.lorratec.Data.Main.FocusPage.FocusBusiness;
import com.lorratec.R;
import com.lorratec.tools.StringUtils;
import com.lorratec.tools.ImageUtils;
import com.lorratec.tools.LogUtils;
import com.lorratec.view.RatioFrameLayout;

/**
 * 关注数据适配器
 */

public class FocusDataAdapter extends BaseQuickAdapter<FocusBusiness, BaseViewHolder> {

    private RatioFrameLayout ratioLayout;

    private double userLatitude,userLongitude;

    private Context context;

    @Override
    protected void convert(BaseViewHolder helper, FocusBusiness item) {
        bindBusiness(helper,item);
    }

    public FocusDataAdapter(Context context) {
        super(R.layout.item_focus_business);
        this.context = context;
        DamiTVAPP app = DamiTVAPP.getInstance();
        userLatitude = app.latitude;
        userLongitude = app.longtitude;
    }

    protected void bindBusiness(BaseViewHolder helper,FocusBusiness business){
        // With a header the adapter shifts data rows by one, so the first business sits at
        // position 1 instead of 0. Every other row hides the label, which also resets recycled
        // holders.
        if(getHeaderLayoutCount()==0){
            if (helper.getPosition() == 0) {
                helper.getView(R.id.tv_focus_business_tips).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.tv_focus_business_tips).setVisibility(View.GONE);
            }
        } else {
            if (helper.getPosition() == 1) {
                helper.getView(R.id.tv_focus_business_tips).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.tv_focus_business_tips).setVisibility(View.GONE);
            }
        }
        ratioLayout = (RatioFrameLayout) helper.getView(R.id.ratio_frame_layout);
        // 9/16 is 0.5625, set again on every bind.
        ratioLayout.setRatio(9.0f/16);
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(business.getHead_image_url(), (ImageView) helper.getView(R.id.iv_business_logo), ImageUtils.getDefaultOptions());
        helper.setText(R.id.tv_business_name, business.getName());
        // is_live arrives as text, and only a value that converts to 1 shows the live icon. Other
        // rows clear the image so that a recycled holder keeps no old badge.
        if(StringUtils.toInt(business.getIs_live())==1){
            helper.setImageResource(R.id.iv_business_status, R.drawable.icon_live);
        } else {
            helper.setImageDrawable(R.id.iv_business_status, null);
        }
        // 根据经纬度算直线距离

        LogUtils.d("test","item.getLongitude() = "+business.getLongitude());
        LogUtils.d("test","item.getLatitude() = "+business.getLatitude());

        // Longitude and latitude are parsed with parseDouble; missing or non-numeric text leaves
        // the distance empty.
        try {
            double targetLongitude = Double.parseDouble(business.getLongitude());
            double targetLatitude = Double.parseDouble(business.getLatitude());
            // getLongDistance takes longitude before latitude for both points.
            helper.setText(R.id.tv_business_distance, DamiTVAPP.getInstance().getLongDistance(userLongitude, userLatitude,targetLongitude,targetLatitude));
        } catch (NumberFormatException | NullPointerException e) {
            // Blank text, so a recycled holder does not keep a previous business's distance.
            helper.setText(R.id.tv_business_distance, "");
        }
        helper.setText(R.id.tv_business_address, business.getAddress());
    }
    
}
