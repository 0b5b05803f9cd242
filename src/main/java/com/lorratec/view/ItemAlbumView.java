/*
 * Inflates layout_person_album into itself. createView then fills the image row with one square,
 * centre-cropped thumbnail per album entry, loaded by the shared image loader. A tap anywhere on
 * the view opens CloudAlbumActivity for the given user id. createView may be called again because
 * it removes the old thumbnails first.
 */
package com.lorratec.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorratec.R;
import com.lorratec.model.AlbumInfo;
import com.lorratec.tools.ImageUtils;
import com.lorratec.ui.CloudAlbumActivity;

import java.util.ArrayList;

/**
 * Album strip of a user's page: a title and the first photos; a tap opens the whole album.
 */
public class ItemAlbumView extends RelativeLayout {
    private TextView mTitleTv;
    private LinearLayout mImagesLayout;

    public ItemAlbumView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_person_album, this);
        mTitleTv = (TextView) findViewById(R.id.tv_album_title);
        mImagesLayout = (LinearLayout) findViewById(R.id.ll_album_images);
    }

    public void createView(ArrayList<AlbumInfo> albumInfos, final String uid) {
        mImagesLayout.removeAllViews();
        // 80 dp in pixels, with a margin of one sixteenth of that on every side. At density 3 this
        // gives 240 px thumbnails with 15 px margins.
        int size = (int) (80 * getResources().getDisplayMetrics().density);
        int margin = size / 16;
        for (AlbumInfo info : albumInfos) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(margin, margin, margin, margin);
            mImagesLayout.addView(imageView, lp);
            ImageUtils.getImageLoader().displayImage(info.getImage_url(), imageView);
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CloudAlbumActivity.actives(getContext(), uid);
            }
        });
        // An empty list hides the view with GONE, so it takes no space on the page.
        setVisibility(albumInfos.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public void setTitle(String title) {
        mTitleTv.setText(title);
    }
}
