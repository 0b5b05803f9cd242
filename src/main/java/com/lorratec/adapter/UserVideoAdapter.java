/*
 * Backs the personal-center video list. Callers hand in User records through setData or addData,
 * and getView binds each record's preview image, play count, title and formatted upload time into
 * a recycled row. The delete button shows only when the entry's uid matches the logged-in user.
 * Tapping it asks the Request to delete the video by vid; on success the entry is dropped from the
 * list and the rows refresh, and on failure the server message is shown in a toast.
 */
package com.lorratec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorratec.Controller;
import com.lorratec.R;
import com.lorratec.http.Request;
import com.lorratec.http.ResultCallback;
import com.lorratec.http.rs.SimpleResult;
import com.lorratec.model.User;
import com.lorratec.tools.DateUtil;
import com.lorratec.tools.LogUtils;
import com.lorratec.tools.StringUtils;
import com.lorratec.tools.ToastUtil;
import com.lorratec.view.RatioFrameLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心视频展示数据适配器
 */
public class UserVideoAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Replaced by setData, appended to by addData and shrunk on delete, so it may be the very list
	 * a caller passed in.
	 */
	private List<User> mVideos;
	/**
	 * Used only by the delete button to send the removal request.
	 */
	private Request mRequest;

	public UserVideoAdapter(Context context, Request request) {
		this.mVideos = new ArrayList<User>();
		this.mContext = context;
		this.mRequest = request;
	}

	/**
	 * 设置新的视频列表数据
	 * 
	 * @param videos
	 */
	public void setData(List<User> videos) {
		// A null list leaves the current rows and the display as they are.
		if (videos == null) {
			LogUtils.d("test", "set videos is null");
			return;
		} else {
			// Keeps the caller's list itself, not a copy, so later deletions made here also change
			// that list.
			this.mVideos = videos;
			notifyDataSetChanged();
		}
	}

	/**
	 * 在原有的列表数据上面追加数据
	 * 
	 * @param videos
	 */
	public void addData(List<User> videos) {
		// The incoming list must not be null, because addAll rejects null.
		this.mVideos.addAll(videos);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mVideos.size();
	}

	@Override
	public User getItem(int position) {
		return mVideos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids shift when an entry is removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_user_video, null);
			RatioFrameLayout llVideoLayout = (RatioFrameLayout) convertView.findViewById(R.id.ll_video_layout);
			// Forces a square preview box, width to height 1.0.
			llVideoLayout.setRatio(1.0f);// 1:1
			holder.mIvVideoIcon = (ImageView) convertView.findViewById(R.id.iv_video_icon);
			holder.mTvPlayNum = (TextView) convertView.findViewById(R.id.tv_paly_num);
			holder.mIbtnVideoDelete = (ImageButton) convertView.findViewById(R.id.btn_video_delete);
			holder.mTvVideoTitle = (TextView) convertView.findViewById(R.id.tv_video_title);
			holder.mTvVideoTime = (TextView) convertView.findViewById(R.id.tv_video_time);
			convertView.setTag(holder);
		} else {
			// A recycled row carries its ViewHolder in its tag, which saves the findViewById
			// lookups.
			holder = (ViewHolder) convertView.getTag();
		}
		// 赋值
		final User cloudVideo = mVideos.get(position);
		if (cloudVideo != null) {
			ImageLoader.getInstance().displayImage(cloudVideo.getImage_url(), holder.mIvVideoIcon);
			holder.mTvPlayNum.setText(cloudVideo.getClick_num());
			holder.mTvVideoTitle.setText(cloudVideo.getTitle());
			// add_time is a string; it is turned into a long by StringUtils.toLong before being
			// formatted as date and time to the second.
			holder.mTvVideoTime.setText(DateUtil.formatDate(StringUtils.toLong(cloudVideo.getAdd_time()), "yyyy-MM-dd HH:mm:ss"));
		}
		// 设置删除按钮隐藏还是显示
		String uid = cloudVideo == null ? null : cloudVideo.getUid();
		// Visibility is set in both branches on every bind, because a recycled row may still show
		// the button state of another entry.
		if (cloudVideo == null || isOtherUser(uid)) {
			holder.mIbtnVideoDelete.setVisibility(View.GONE);
		} else {
			holder.mIbtnVideoDelete.setVisibility(View.VISIBLE);
		}
		// The listener is reattached on each bind so that it captures the entry now shown in this
		// row, not the one the row was first built for.
		holder.mIbtnVideoDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String vid = cloudVideo.getVid();
				mRequest.deleteVideo(vid, new ResultCallback<SimpleResult>() {
					@Override
					public void onCallback(SimpleResult result) {
						// List.remove matches the entry by equals, and setData then refreshes the
						// rows with the same list.
						if (result.isSuccess()) {
							// 移除本条数据
							mVideos.remove(cloudVideo);
							setData(mVideos);
						} else {
							ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
						}
					}
				});

			}
		});
		return convertView;
	}

	/**
	 * 判断是否是其他用户的信息
	 * 
	 * @return true or false
	 */
	private boolean isOtherUser(String uid) {
		// The current user comes from the Controller singleton, and both uids pass through
		// StringUtils.toInt so they are compared as ints, not as strings.
		User myUser = Controller.getInstance(mContext).getUser();
		String uid2 = myUser.getUid();
		if (StringUtils.toInt(uid) != StringUtils.toInt(uid2)) {
			return true;
		} else {
			return false;
		}
	}

	static final class ViewHolder {
		ImageView mIvVideoIcon;// 视频预览图
		TextView mTvPlayNum;// 播放次数
		ImageButton mIbtnVideoDelete;// 删除视频按钮
		TextView mTvVideoTitle;// 视频标题
		TextView mTvVideoTime;// 视频上传时间
	}

}
