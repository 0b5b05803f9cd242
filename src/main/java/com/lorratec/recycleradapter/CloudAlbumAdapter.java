/*
 * Shows photo thumbnails as square image cells, with one extra cell at the end holding an
 * add-photo icon when the adapter is built for the user. The base class list holds the photos;
 * getItemCount adds the extra slot, and binding treats the position equal to the list size as that
 * slot. Each cell is a plain ImageView built in code, and clicks and long clicks are wired through
 * the base class on every bind.
 */
package com.lorratec.recycleradapter;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorratec.R;
import com.lorratec.holder.CloudAlbumHolder;
import com.lorratec.model.AlbumInfo;
import com.lorratec.tools.UnitFormatter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * 云相册
 */
public class CloudAlbumAdapter extends BaseRecyclerAdapter<AlbumInfo, CloudAlbumHolder> {

    private boolean isUser;//为 true 时末尾多一个添加照片的条目
    /**
     * Built once: placeholder icons for loading, empty and failed URLs, disk-only caching, and
     * RGB_565 bitmaps with power-of-two downsampling to keep memory use low.
     */
    private DisplayImageOptions mImageOptions;

    public CloudAlbumAdapter(boolean isUser,List<AlbumInfo> list) {
        super(list);
        this.isUser=isUser;
        mImageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.photo_default_icon)
                .showImageOnFail(R.drawable.photo_default_icon)
                .showImageOnLoading(R.drawable.icon_default)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
    }

    @Override
    public void onBindViewHolder(CloudAlbumHolder holder, int position) {
        ImageView iv= (ImageView) holder.itemView;
        setOnclick(iv,position);
        setOnLongClick(iv, position);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iv.setBackgroundResource(R.drawable.shape_photo_bg);

        // With no list, every position shows the add icon; getItemCount then reports a single cell
        // for a user album.
        if (mDatas==null || position==mDatas.size()) {
            iv.setImageResource(R.drawable.add_photo);
        } else {
            AlbumInfo photo = mDatas.get(position);
            String image_url = photo.getImage_url();
            ImageLoader.getInstance().displayImage(image_url, iv,mImageOptions);
        }
    }

    @Override
    public CloudAlbumHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView iv=new ImageView(parent.getContext()){
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // 正方形：高度取宽度
                int width = MeasureSpec.getSize(widthMeasureSpec);
                int height = MeasureSpec.getSize(heightMeasureSpec);
                // Both specs are set EXACTLY so the view takes the width as its size in each
                // direction, whatever image it holds.
                width=height=width;
                super.onMeasure(MeasureSpec.makeMeasureSpec(width,MeasureSpec.EXACTLY),MeasureSpec.makeMeasureSpec(height,MeasureSpec.EXACTLY));
            }
        };
        RecyclerView.LayoutParams params=new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // 4 dp on all four sides gives 8 dp between neighbouring cells.
        params.setMargins(UnitFormatter.dp2px(4),UnitFormatter.dp2px(4),UnitFormatter.dp2px(4),UnitFormatter.dp2px(4));
        iv.setLayoutParams(params);
        return new CloudAlbumHolder(iv);
    }

    @Override
    public int getItemCount() {
        // A user album with five photos reports six cells, positions 0 to 4 for photos and 5 for
        // the add icon; otherwise the count is the list size, or 0 with no list.
        return isUser? (mDatas==null?1:mDatas.size()+1):(mDatas==null?0:mDatas.size());
    }

    /**
     * Removes by equality and redraws every cell, so the add cell moves up one place.
     */
    public void removeAlbum(AlbumInfo item) {
        mDatas.remove(item);
        notifyDataSetChanged();
    }
}
