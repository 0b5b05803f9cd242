/*
 * Shows the comments on a video as rows of a round avatar and auto-scrolling comment text.
 * setVideoComments replaces the whole list and refreshes the display, and getView recycles rows
 * through a ViewHolder kept in the view tag.
 */
package com.lorratec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorratec.R;
import com.lorratec.model.Comment;
import com.lorratec.tools.ImageUtils;
import com.lorratec.view.AutoScrollTextView;
import com.lorratec.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频评论适配器
 */
public class VideoCommentAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Never null: it starts empty and is only ever reassigned to a fresh ArrayList.
	 */
	private List<Comment> mVideoComments;

	public VideoCommentAdapter(Context context) {
		this.mContext = context;
		mVideoComments = new ArrayList<Comment>();
	}

	/**
	 * 设置新的评论数据
	 * 
	 * @param comments
	 */
	public void setVideoComments(List<Comment> comments) {
		// Copies into a fresh list rather than holding the caller's, so later changes to that list
		// don't reach the adapter; null or empty input leaves no rows.
		mVideoComments = new ArrayList<Comment>();
		if (comments != null && comments.size() > 0) {
			mVideoComments.addAll(comments);
		}
		// Refreshes even when the result is empty, so the old rows are cleared.
		notifyDataSetChanged();
	}

	public void addVideoComments(List<Comment> comments) {

	}

	@Override
	public int getCount() {
		return mVideoComments.size();
	}

	@Override
	public Comment getItem(int position) {
		return mVideoComments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (null == convertView) {
			viewHolder = new ViewHolder();
			// Inflated against parent with attach false, so the row gets layout params from the
			// list while the list adds the view itself.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_video_comment, parent, false);
			viewHolder.mUserIcon = (CircleImageView) convertView.findViewById(R.id.iv_user_head);
			viewHolder.mTvComment = (AutoScrollTextView) convertView.findViewById(R.id.tv_comment_info);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// 赋值
		Comment comment = mVideoComments.get(position);
		// The avatar is loaded by the comment's head image URL through the image loader from
		// ImageUtils.
		ImageUtils.getImageLoader().displayImage(comment.getHead_image_url(), viewHolder.mUserIcon);
		viewHolder.mTvComment.setText(comment.getContent());
		return convertView;

	}

	static class ViewHolder {
		CircleImageView mUserIcon;// 用户头像
		AutoScrollTextView mTvComment;// 视频的评论内容,内容自动滚动
	}
}
