/*
 * Caches the commenter's round avatar and the comment text view of one row, each looked up by id
 * when the holder is built.
 */
package com.lorratec.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorratec.R;
import com.lorratec.view.CircleImageView;

public class CommentHolder extends RecyclerView.ViewHolder {
    public CircleImageView mCircleImageView;
    public TextView mCommentTv;
    public CommentHolder(View itemView) {
        super(itemView);

        mCircleImageView = (CircleImageView) itemView.findViewById(R.id.iv_user_head);
        mCommentTv = (TextView) itemView.findViewById(R.id.tv_comment_info);

    }
}
