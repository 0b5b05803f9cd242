/*
 * Lists comments as rows of an avatar and text, read from the base class list. Each row is
 * inflated with a see-through background and fixed margins, and binding fills it only when the
 * position lies inside the list.
 */
package com.lorratec.recycleradapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lorratec.R;
import com.lorratec.holder.CommentHolder;
import com.lorratec.model.Comment;
import com.lorratec.tools.AndroidUtils;
import com.lorratec.tools.ImageUtils;

import java.util.List;

public class CommentAdapter extends BaseRecyclerAdapter<Comment, CommentHolder> {
    public CommentAdapter(List<Comment> list) {
        super(list);
    }

    @Override
    public void onBindViewHolder(CommentHolder holder, int position) {
        // A position at or past the list end leaves the row as it was.
        if (mDatas != null && mDatas.size() > position) {
            Comment comment = mDatas.get(position);
            String url = comment.getHead_image_url();
            String content = comment.getContent();
            ImageUtils.getImageLoader().displayImage(url, holder.mCircleImageView, ImageUtils.getAvatarOptions());
            holder.mCommentTv.setText(content);
        }
    }

    @Override
    public CommentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_video_comment, null);
        // Alpha 60 of 255 leaves the background about a quarter opaque.
        view.getBackground().setAlpha(60);
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 5 dp left and right, no top margin, and 12 dp below to space consecutive comments.
        layoutParams.setMargins(
                AndroidUtils.dip2px(parent.getContext(), 5.0F), 0,
                AndroidUtils.dip2px(parent.getContext(), 5.0F), AndroidUtils.dip2px(parent.getContext(), 12.0F));
        view.setLayoutParams(layoutParams);
        CommentHolder holder = new CommentHolder(view);
        return holder;
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }
}
