/*
 * Lists NearShop entries with name, avatar, address and distance from the coordinates given at
 * construction, and shows a check mark on entries whose selected flag is set. Selection is driven
 * from outside: onChangeData marks a position and hideOldSelectedItem clears one, each redrawing
 * only that row. The caller therefore tracks which item was chosen before. Distance text comes
 * from the application's getLongDistance.
 */
package com.lorratec.recycleradapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.lorratec.DamiTVAPP;
import com.lorratec.R;
import com.lorratec.holder.NearHolder;
import com.lorratec.model.NearShop;
import com.lorratec.tools.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class NearAdapter extends BaseRecyclerAdapter<NearShop, NearHolder> {

    private Context mContext;
    private List<NearShop> mDatas = new ArrayList<>();

    private static double DEF_PI180= 0.01745329252; // PI/180.0
    private static double DEF_R =6370693.5; // radius of earth

    /**
     * Origin for every distance, fixed at construction.
     */
    private double longitude,latitude;

    public NearAdapter(Context context,double longitude,double latitude) {
        mContext = context;
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public void setData(List<NearShop> data) {
        // Replaces the list without notifying the view.
        mDatas = data;
    }

    @Override
    public void onBindViewHolder(NearHolder holder, int position) {
        setOnclick(holder.rlItem, position);
        NearHolder nearHolder = holder;
        NearShop nearShop = mDatas.get(position);
        boolean b = nearShop.getIsSelected();
        if (b) {
            nearHolder.ivSelected.setVisibility(View.VISIBLE);
        } else {
            nearHolder.ivSelected.setVisibility(View.GONE);
        }
        nearHolder.tvDesc.setText(nearShop.getName()==null?"":nearShop.getName());
        String mLongitude = nearShop.getLongitude();
        String mLatitude = nearShop.getLatitude();
        // Shop coordinates must be numeric strings; parseDouble throws on null or non-numeric
        // text.
        double mlongitude = Double.parseDouble(mLongitude);
        double mlatitude = Double.parseDouble(mLatitude);
        // An empty avatar url falls back to the default head icon.
        if(!TextUtils.isEmpty(nearShop.getHead_image_url())){
            ImageUtils.getImageLoader().displayImage(nearShop.getHead_image_url(),nearHolder.cHead);
        }else{
            nearHolder.cHead.setImageResource(R.drawable.default_head_icon);
        }
        nearHolder.tvMile.setText(getLatLau(mlongitude, mlatitude));

        nearHolder.tvRoad.setText(nearShop.getAddress());
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }


    @Override
    public NearHolder onCreateViewHolder(ViewGroup parent, int type) {
        View view = View.inflate(parent.getContext(), R.layout.item_near, null);
        NearHolder holder = new NearHolder(view);
        return holder;
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    public void onChangeData(int position) {
        mDatas.get(position).setIsSelected(true);
        notifyItemChanged(position);
    }

    public NearShop getItem(int position) {
        return mDatas.get(position);
    }

    public void hideOldSelectedItem(int position) {
        mDatas.get(position).setIsSelected(false);
        notifyItemChanged(position);
    }


    /**
     * The origin coordinates are passed first, then the shop's.
     */
    public String getLatLau(double mLongitude, double mLatitude) {

        String mile = DamiTVAPP.getInstance().getLongDistance(longitude,latitude,mLongitude,mLatitude);
        return mile;
    }


}
