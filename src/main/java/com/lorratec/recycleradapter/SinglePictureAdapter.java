/*
 * Shows a list of image URL strings as square ImageView tiles in a RecyclerView and loads each one
 * through Universal Image Loader. onCreateViewHolder sizes every new tile from the length of
 * mDatas at the time the holder is created. onBindViewHolder hooks up the click through setOnclick
 * and starts the image load. getItemCount limits the display to nine items. The adapter registers
 * itself as its own item click listener, and that handler is empty.
 */
package com.lorratec.recycleradapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorratec.holder.BaseViewHolder;
import com.lorratec.holder.MyOnItemClickListener;
import com.lorratec.tools.AndroidUtils;
import com.lorratec.tools.UIUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SinglePictureAdapter extends BaseRecyclerAdapter<String,RecyclerView.ViewHolder> implements MyOnItemClickListener{

    /**
     * Used only to read the screen width that the tile sizes are derived from.
     */
    private Activity mActivity;

    public SinglePictureAdapter(List<String> datas,Activity activity) {
        super(datas);
        setOnItemClickListener(this);
        mActivity = activity;
    }

    @Override
    public void OnItemClick(View view, int position) {

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {

        RecyclerView.ViewHolder viewHolder = null;
        int screenWidth = AndroidUtils.getDisplayMetrics(mActivity).widthPixels;
        int width = screenWidth-AndroidUtils.dip2px(mActivity,0);
        // Tile side follows the list size, using integer division. On a 1080px wide screen, one
        // URL gives a 1080px tile. Two give 432px tiles with a 5px right gap. Three or more give
        // 360px tiles with 5px top and right gaps.
        if(mDatas.size()==1)
        {
            int w = width*5/5;
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w,w);

            ImageView iv = new ImageView(UIUtils.getContext());
            iv.setLayoutParams(lp);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            viewHolder = new BaseViewHolder(iv);
        }else if(mDatas.size()==2)
        {
            width = width*2/5;
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width,width);
            lp.setMargins(0,0,5,0);
            ImageView iv = new ImageView(UIUtils.getContext());
            iv.setLayoutParams(lp);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            viewHolder = new BaseViewHolder(iv);
        }else if(mDatas.size()>=3)
        {
            width = width/3;
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width,width);
            lp.setMargins(0,5,5,0);
            ImageView iv = new ImageView(UIUtils.getContext());
            iv.setLayoutParams(lp);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            viewHolder = new BaseViewHolder(iv);
        }

        return viewHolder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        setOnclick(viewHolder.itemView,position);
        String url = mDatas.get(position);
        // Null or empty URLs skip the load call entirely.
        if(!TextUtils.isEmpty(url))
        {
            ImageLoader.getInstance().displayImage(mDatas.get(position),(ImageView)viewHolder.itemView);
        }
    }

    @Override
    public int getItemCount() {
        // Caps the display at nine: a list of 9 shows 9, and a list of 12 still shows 9.
        if(mDatas.size()<10)
            return mDatas.size();
        return 9;
    }
}
