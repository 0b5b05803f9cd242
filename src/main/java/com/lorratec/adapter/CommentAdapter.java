/*
 * Feeds a list view with one flat row list in which section titles and comments are both Data
 * wrappers. changeData rebuilds the rows and addData appends another page, and both end with
 * notifyDataSetChanged. getItemViewType returns each row's Data type, so getView builds either a
 * plain text title row or an inflated comment row. Taps on a comment's avatar or nickname open the
 * author's user centre, and taps on its text go to a listener supplied by the caller.
 */
package com.lorratec.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorratec.R;
import com.lorratec.http.Request;
import com.lorratec.model.Comment;
import com.lorratec.tools.StringUtils;
import com.lorratec.tools.UiUtil;
import com.lorratec.ui.AnotherUserCenterActivity;
import com.lorratec.view.CircleImageView;
import com.lorratec.view.CommentTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 说明: 显示评论数据
 * 
 */
public class CommentAdapter extends BaseAdapter {
	/**
	 * Holds a row's child views; title rows fill only type, so their view fields stay null.
	 */
	static class ViewHolder {
		CommentTextView contentTv;
		CircleImageView img;
		TextView nickNameTv;
		View list_divier;
		TextView praiseCountTv;
		ImageView praiseImg;
		ImageView sexImg;
		TextView publish_data_tv;
		/**
		 * Row type these views were built for; getView compares it to decide whether a recycled
		 * view can be reused.
		 */
		int type;
	}

	/**
	 * Wraps one row: a String title for the two title types or a Comment for the two comment
	 * types, which getView and getItemId cast according to type.
	 */
	public static class Data<T> {
		/**
		 * The four type values double as adapter view types, so they must stay within 0 to 3 to
		 * match getViewTypeCount.
		 */
		public static final int TYPE_HOT_TITLE = 0;
		public static final int TYPE_ALL_TITLE = 1;
		public static final int TYPE_HOT_COMMENT = 2;
		public static final int TYPE_ALL_COMMENT = 3;
		public int type;
		public T data;

		public Data(int type, T data) {
			this.type = type;
			this.data = data;
		}

		public boolean isComment() {
			return type == TYPE_HOT_COMMENT || type == TYPE_ALL_COMMENT;
		}
	}

	private ArrayList<Data> mList = new ArrayList<Data>();
	protected int mUpType;
	protected Request mRequest;
	private Context mContext;

	public void setUpType(int type) {
		mUpType = type;
	}

	public CommentAdapter(Context context, Request request) {
		super();
		mRequest = request;
		mContext = context;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Data getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// A comment row's id is its comment id converted with StringUtils.toInt, and every title
		// row returns 0.
		Data data = getItem(position);
		boolean isComment = data.isComment();
		return isComment ? StringUtils.toInt(((Comment) data.data)
				.getComment_id()) : 0;
	}

	@Override
	public int getViewTypeCount() {
		return 4;
	}

	@Override
	public int getItemViewType(int position) {
		return getItem(position).type;
	}

	/**
	 * 刷新数据
	 * 
	 * @param hotCommentList
	 *            热门评论
	 * @param allCommentList
	 *            全部评论
	 * */
	public void changeData(ArrayList<Comment> hotCommentList,
			ArrayList<Comment> allCommentList) {
		// With no hot comments only all-comment rows are built, with no titles; otherwise a hot
		// title, the hot rows and, only when all comments exist, an all title and their rows. For
		// example 2 hot and 3 all comments give 7 rows: title, 2 hot, title, 3 all.
		mList.clear();
		if (hotCommentList == null || hotCommentList.size() == 0) {
			if (allCommentList != null) {
				int size = allCommentList.size();
				if (size > 0) {
					for (int i = 0; i < size; i++) {
						mList.add(new Data<Comment>(Data.TYPE_ALL_COMMENT,
								allCommentList.get(i)));
					}
				}
			}
		} else {
			mList.add(new Data<String>(Data.TYPE_HOT_TITLE, "热门评论"));
			int size = hotCommentList.size();
			for (int i = 0; i < size; i++) {
				mList.add(new Data<Comment>(Data.TYPE_HOT_COMMENT, hotCommentList
						.get(i)));
			}
			if (allCommentList != null) {
				size = allCommentList.size();
				if (size > 0) {
					mList.add(new Data<String>(Data.TYPE_ALL_TITLE, "全部评论"));
					for (int i = 0; i < size; i++) {
						mList.add(new Data<Comment>(Data.TYPE_ALL_COMMENT,
								allCommentList.get(i)));
					}
				}
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * 追加数据
	 * */
	public void addData(ArrayList<Comment> hotCommentlist,
			ArrayList<Comment> allCommentlist) {
		// Without hot comments the new comments are appended as all-comment rows with no title.
		if (hotCommentlist == null || hotCommentlist.size() == 0) {
			if (allCommentlist != null) {
				int size = allCommentlist.size();
				for (int i = 0; i < size; i++) {
					mList.add(new Data<Comment>(Data.TYPE_ALL_COMMENT,
							allCommentlist.get(i)));
				}
			}
		} else {
			// Hot comments arriving while the list is empty are laid out as a fresh load instead.
			if (mList.size() == 0) {
				changeData(hotCommentlist, allCommentlist);
				return;
			}
			// Hot rows are inserted only when the list does not already start with the hot title;
			// if it does, the new hot comments are not added.
			int t = mList.get(0).type;
			if (t != Data.TYPE_HOT_TITLE) {
				if (hotCommentlist != null && hotCommentlist.size() > 0) {
					int size = hotCommentlist.size();
					// Inserting at index 0 from the last element back keeps the hot comments in
					// their given order, and inserting the title last puts it above them.
					for (int i = size - 1; i >= 0; i--) {
						mList.add(0, new Data<Comment>(Data.TYPE_HOT_COMMENT,
								hotCommentlist.get(i)));
					}
					mList.add(0, new Data<String>(Data.TYPE_HOT_TITLE, "热门评论"));
				}
			}
			if (allCommentlist != null) {
				// An all title is added when the list currently ends with a hot comment, so the
				// appended comments get a header after the hot section.
				if (mList.get(mList.size() - 1).type == Data.TYPE_HOT_COMMENT) {
					mList.add(new Data<String>(Data.TYPE_ALL_TITLE, "全部评论"));
				}
				int size = allCommentlist.size();
				for (int i = 0; i < size; i++) {
					mList.add(new Data<Comment>(Data.TYPE_ALL_COMMENT,
							allCommentlist.get(i)));
				}
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		int type = getItemViewType(position);
		Data data = getItem(position);
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		}
		// reuse the recycled view unless its holder was built for another type
		if (convertView == null || (holder != null && holder.type != type)) {
			if (type == Data.TYPE_ALL_COMMENT || type == Data.TYPE_HOT_COMMENT) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.item_comment, null);
				holder = new ViewHolder();
				holder.img = (CircleImageView) convertView.findViewById(R.id.headImg);
				holder.nickNameTv = (TextView) convertView.findViewById(R.id.nickNameTv);
				holder.contentTv = (CommentTextView) convertView.findViewById(R.id.contentTv);
				holder.publish_data_tv = (TextView) convertView.findViewById(R.id.publish_data_tv);
				holder.type = type;
				holder.contentTv.setRequest(mRequest);
				convertView.setTag(holder);
			} else {
				convertView = new TextView(parent.getContext());
				holder = new ViewHolder();
				holder.type = type;
				convertView.setTag(holder);
			}
		}

		// Title rows are bare TextViews, so this cast holds only because the type check above
		// rebuilds the view for title types.
		if (!data.isComment()) {
			((TextView) convertView).setText((String) data.data);
			return convertView;
		}

		final Comment comment = (Comment) data.data;
		holder.nickNameTv.setText(comment.getNick());
		String replyNick = "";
		// The reply prefix appears only when the comment has a positive parent id and a non-empty
		// target nickname.
		if (StringUtils.toInt(comment.getPid()) > 0
				&& !TextUtils.isEmpty(comment.getTo_nick())) {
			replyNick = "回复@" + comment.getTo_nick() + ":";
		}
		// The comment is stored on the text view under R.id.content so the shared click listener
		// can tell which comment was tapped.
		UiUtil.setViewTagValue(holder.contentTv, R.id.content, comment);
		holder.contentTv.setCommentText(replyNick
				+ comment.getContent());
		// Uses the listener last passed to setOnCommentTextClick, so it should be set before rows
		// are bound.
		holder.contentTv.setOnClickListener(mOnCommentTextClick);
		holder.publish_data_tv.setText(StringUtils.getDateString(StringUtils.toLong(comment.getAdd_time())));

		final String imgUrl = comment.getHead_image_url();
		ImageLoader.getInstance().displayImage(imgUrl, holder.img);

		// The avatar and nickname listeners both capture this row's comment and open the user
		// centre for its uid.
		holder.img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String userID = comment.getUid();
				AnotherUserCenterActivity.actives(mContext, userID);
			}
		});
		holder.nickNameTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String userID = comment.getUid();
				AnotherUserCenterActivity.actives(mContext, userID);
			}
		});

		return convertView;
	}

	private View.OnClickListener mOnCommentTextClick;
	public void setOnCommentTextClick(View.OnClickListener l){
		mOnCommentTextClick = l;
	}
	@Override
	public boolean hasStableIds() {
		return true;
	}

}
