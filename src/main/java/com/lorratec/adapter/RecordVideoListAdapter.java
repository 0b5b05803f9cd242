/*
 * Shows recorded videos as list rows with a cover, a creation time, a title and an upload status
 * label, and lets the user play, delete or change a video's upload state. Each row's status is
 * read from DbManager on every bind, and taps on the label write a new status back to the
 * database. Deleting a row removes its files, its database record and its list entry, then redraws
 * the list. Playback hands the local file to whatever app handles a video view intent.
 */
package com.lorratec.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorratec.R;
import com.lorratec.db.DbManager;
import com.lorratec.fragment.YSXDialogFragment;
import com.lorratec.http.Request;
import com.lorratec.model.Video;
import com.lorratec.tools.DateUtil;
import com.lorratec.tools.FileUtil;
import com.lorratec.ui.PublishVideoActivity;
import com.lorratec.upload.UploadType;
import com.lorratec.view.RatioFrameLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;

public class RecordVideoListAdapter extends BaseAdapter {

	private Context mContext;

	private Request mRequest;

	private DbManager mDbManager;

	/**
	 * This is the same list object the caller passed in, not a copy, so removals in the delete
	 * dialog also change the caller's list.
	 */
	private List<Video> mList;
	private Handler mHandler;

	public RecordVideoListAdapter(Context context, List<Video> videos,
			Request request, Handler mHandler) {
		mContext = context;
		mRequest = request;
		mList = videos;
		mDbManager = DbManager.getInstance();
		this.mHandler = mHandler;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Video getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// Only freshly inflated rows look up their child views and set the frame ratio; reused
		// rows keep both from their first bind.
		if (convertView == null) {
			holder = new ViewHolder();
			
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_record_video_list, null);
			holder.mTimeTv = (TextView) convertView
					.findViewById(R.id.tv_time);
			holder.mRecordStateTv = (TextView) convertView.findViewById(R.id.tv_upload_state);
			holder.mVideoThumbImg = (ImageView) convertView
					.findViewById(R.id.iv_video_thumb);
			holder.mVideoTitleTv = (TextView) convertView
					.findViewById(R.id.tv_video_title);
			holder.mIbtnVideoDelete = (ImageButton) convertView
					.findViewById(R.id.btn_video_delete);
			RatioFrameLayout mRrl = (RatioFrameLayout) convertView.findViewById(R.id.fl);
			mRrl.setRatio(1);

		} else {
			// This relies on the setTag further down, which a previous bind of this view has
			// already run.
			holder = (ViewHolder) convertView.getTag();
		}

		// 复用的条目也要播放当前位置的视频
		convertView.findViewById(R.id.fl).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				playVideo(position);
			}
		});

		final Video video = getItem(position);
		
		// The status comes from the database on every bind, not from the Video in the list. Values
		// other than the cases below clear the text.
		final int status = getVideoStatus(video.getVideoId());
		switch (status) {
		case 2:
			holder.mRecordStateTv.setText("等待上传");
			break;
		case 3:
			// The percentage comes from the in-memory Video, while the status that picks this case
			// comes from the database.
			holder.mRecordStateTv.setText(video.getUploadProgress() + "%");
			break;
		case 5:
			holder.mRecordStateTv.setText("上传完成");
			break;
		case 7:
			holder.mRecordStateTv.setText("继续上传");
			break;
		case 8:
			holder.mRecordStateTv.setText("开始上传");
			break;
		case -1:
			holder.mRecordStateTv.setText("编辑");
			break;
		default:
			holder.mRecordStateTv.setText("");
			break;
		}

		holder.mTimeTv.setText(DateUtil.getDateFormat(video.getVideoCreateTime(), "yyyy-MM-dd HH:mm:ss"));
		String videoCoverUrl = video.getVideoIconUrl();
		if (!TextUtils.isEmpty(videoCoverUrl) && videoCoverUrl.startsWith("http")) {
			ImageLoader.getInstance().displayImage(videoCoverUrl,
					holder.mVideoThumbImg);
		} else {
			ImageLoader.getInstance().displayImage("file://"+videoCoverUrl,
					holder.mVideoThumbImg);
		}

		holder.mVideoTitleTv.setText(video.getVideoTitle());
		convertView.setTag(holder);

		// The status is captured when the row is bound, so a tap acts on that value even if the
		// database changed since the last redraw.
		holder.mRecordStateTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (3 == status) {// 上传中的视频，暂停上传
					mDbManager.updataVideoStatus(video.getVideoId(), UploadType.PAUSE.value());
					// Only the pause branch messages the handler; the other branches only write
					// the database.
					mHandler.sendEmptyMessage(0);
				}else if(status == 7 || status == 8){
					mDbManager.updataVideoStatus(video.getVideoId(), UploadType.PREPARED.value());
				}else if (status == -1) {
					PublishVideoActivity.actives(mContext, video.getVideoUrl(), video.activityID);
				}
			}
		});

		holder.mIbtnVideoDelete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(video);
			}
		});
 
		return convertView;
	}

	/**
	 * Nothing happens until the user confirms; on confirm the video and cover files are removed,
	 * the database is updated by the video path, and the row is dropped from the list before
	 * notifyDataSetChanged redraws.
	 */
	private void showDialog(final Video video) {
		YSXDialogFragment dialogFragment = new YSXDialogFragment.Builder(
				mContext).setContent(
				mContext.getString(R.string.str_delete_video)).setTitle(
				mContext.getString(R.string.str_video_delete_dialog_tips))
				.setConfirmListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						
						FileUtil.removeFile(video.getVideoUrl());
						FileUtil.removeFile(video.getVideoIconUrl());
						mDbManager.deleteAndUpdateDbByPath(video.getVideoUrl());
						
						mList.remove(video);
						
						notifyDataSetChanged();
					
					}
				}).setCancelListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

					}

				}).create();

		Dialog dialog = dialogFragment.createDialog(mContext, null, false);
		dialog.show();
	}

	static class ViewHolder {
		private TextView mTimeTv;
		private ImageView mVideoThumbImg;
		private TextView mVideoTitleTv;
		public ImageButton mIbtnVideoDelete;
		private TextView mRecordStateTv;
	}

	// 获取视频上传状态
	private int getVideoStatus(String videoId) {
		// A video with no database record reports the UNKNOW value, which falls into the default
		// case and clears the label.
		int shareType = UploadType.UNKNOW.value();
		if(mDbManager != null){
			Video videoInfo = mDbManager.getVideoInfo(videoId);
			if(videoInfo != null){
				shareType = videoInfo.getShareType();
			}
		}
		return shareType;
	}
	
	private void playVideo(int position){
		Intent viewMediaIntent = new Intent(Intent.ACTION_VIEW); 
		File videoFile = new File(mList.get(position).getVideoUrl());
		// If the file is gone, the tap does nothing.
		if(videoFile.exists()){
			viewMediaIntent.setDataAndType(Uri.fromFile(videoFile),"video/*");
			mContext.startActivity(viewMediaIntent);
		}
	}
}
