/*
 * Shows users as cells of image and title, each sized to a quarter of the list's width. The base
 * class list feeds counting and binding, and clicks are wired through the base class on each bind.
 */
package com.lorratec.recycleradapter;

import android.view.View;
import android.view.ViewGroup;

import com.lorratec.R;
import com.lorratec.holder.FindActiveItemHolder;
import com.lorratec.model.User;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FindActiveItemAdapter extends BaseRecyclerAdapter<User, FindActiveItemHolder> {

    /**
     * Number of cells meant to fit across the list width.
     */
    private int screenNum = 4;

    public FindActiveItemAdapter(List<User> list) {
        super(list);
    }

    @Override
    public int getItemCount() {
        // Reads the list without a null check, so a list must be passed in.
        return mDatas.size();
    }

    @Override
    public void onBindViewHolder(FindActiveItemHolder holder, int position) {
        setOnclick(holder.itemView, position);

        if (mDatas != null && mDatas.size() > position) {
            User liveVideo = mDatas.get(position);
            String url = liveVideo.getImage_url();
            ImageLoader.getInstance().displayImage(url, holder.mVideoImg);
            holder.mTitleTv.setText(liveVideo.getTitle());
        }
    }

    @Override
    public FindActiveItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.live_video_view, null);
        int width = parent.getWidth();
        // The width is read when the holder is made: a 1080 px wide parent gives cells of 270 px,
        // and later size changes of the parent do not reach holders already made.
        int w = width / screenNum;
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(w, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);
        FindActiveItemHolder holder = new FindActiveItemHolder(view);
        return holder;
    }
}
