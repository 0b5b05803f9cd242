/*
 * Lists the current user's recorded videos from the local database and tags each one with the
 * activity ID passed in the launching intent. An UploadTaskThread runs alongside for that same
 * activity ID. onCreate opens the video database for the user, then initData starts an AsyncTask
 * for the list and starts the upload thread. The upload callbacks find videos in mVideoList by
 * videoId, copy progress or share type onto them and refresh the adapter. A message sent to
 * mHandler, which the adapter receives, cancels every upload.
 */
package com.lorratec.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorratec.Controller;
import com.lorratec.R;
import com.lorratec.adapter.NoDataAdapter;
import com.lorratec.adapter.RecordVideoListAdapter;
import com.lorratec.db.DbManager;
import com.lorratec.model.User;
import com.lorratec.model.Video;
import com.lorratec.tools.AndroidUtils;
import com.lorratec.tools.ArrayUtils;
import com.lorratec.tools.LogUtils;
import com.lorratec.tools.ToastUtil;
import com.lorratec.upload.UploadTaskThread;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class RecordVideoListActivity extends BaseActivity implements
		UploadTaskThread.UploadCallBack {

	private static final String ACTIVITY_ID = "activity_id";
	private ListView mListView;
	private ImageView mBackImg;
	private TextView mRightTitleTv;
	/** SD卡视频文件列表 */
	private List<File> mFiles = new ArrayList<File>();
	/** 数据库视频列表 */
	private List<Video> mVideoList = new ArrayList<Video>();
	/** 视频列表适配器 */
	public RecordVideoListAdapter mVideoListAdapter;
	/** 数据库管理 */
	private DbManager mDbManager;
	private UploadTaskThread task;
	private String activityID;

	/**
	 * The activity ID is stored under ACTIVITY_ID and read back in onCreate.
	 */
	public static void actives(Context context, String activityId) {
		Intent intent = new Intent(context, RecordVideoListActivity.class);
		intent.putExtra(ACTIVITY_ID, activityId);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record_video_list);
		activityID = getIntent().getStringExtra(ACTIVITY_ID);
		mDbManager = DbManager.getInstance();
		User user = Controller.getInstance(mContext).getUser();
		// The database is set up for this user before initData, because LoadDataTask reads videos
		// from it.
		mDbManager.initVideoDB(mContext, user);
		initView();
		initData();
	}

	private void initView() {
		setBarTitle("视频列表");
		mBackImg = (ImageView) findViewById(R.id.iv_back);
		mRightTitleTv = (TextView) findViewById(R.id.tv_right_title);
		mRightTitleTv.setVisibility(View.INVISIBLE);

		mListView = (ListView) findViewById(R.id.listview);
		mRightTitleTv.setOnClickListener(this);
		mBackImg.setOnClickListener(this);
	}

	private void initData() {
		LoadDataTask mLoadDataTask = new LoadDataTask();
		// A new cached thread pool is created for each load, so this task does not wait on
		// AsyncTask's default serial executor.
		mLoadDataTask.executeOnExecutor(Executors.newCachedThreadPool());
		// The upload thread is bound to this screen's activityID and is stopped through quitTask
		// in onDestroy.
		task = new UploadTaskThread(mContext, mRequest, activityID);
		task.start();
		task.setUploadCallBack(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// quitTask runs after super.onDestroy and ends the upload thread created in initData.
		task.quitTask();
	}

	// 取消全部上传
	private void cancelUpload() {
		// Forwards to the upload thread; mHandler triggers this when it receives any message.
		task.cancelUpload();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == mBackImg) {
			setIntentClass();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key still goes on to the default handling, because super.onKeyDown's result is
		// returned.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setIntentClass();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void setIntentClass() {
	}

	/** 加载数据的异步任务 */
	class LoadDataTask extends AsyncTask<Void, Void, List<Video>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<Video> doInBackground(Void... params) {
			// null is returned when there is no SD card, no DbManager or no stored videos;
			// onPostExecute then shows NoDataAdapter.
			List<Video> vList = null;
			if (!AndroidUtils.hasSdcard()) {
				ToastUtil.showToast(RecordVideoListActivity.this, "没有sd卡",
						Toast.LENGTH_SHORT);
				LogUtils.d("RecorderVideoListActivity doInBackground",
						"!AndroidUtils.hasSdcard()");
				return vList;
			} else {
				// 1.获取录制的视频列表
				if (mDbManager == null) {
					LogUtils.w("DbManager", "DbManager is not inited!");
					return vList;
				}
				vList = mDbManager.getVideoFromDb();
				if (vList == null || vList.isEmpty()) {
					return null;
				}
				// mFiles collects only files that exist on disk and whose video ID is not "0".
				// vList itself is returned unfiltered.
				mFiles.clear();
				int size = vList.size();
				for (int i = 0; i < size; i++) {
					Video video = vList.get(i);
					File file = new File(video.getVideoUrl());
					if (file.exists() && !video.getVideoId().equals("0")) {
						mFiles.add(file);
					}
				}
				return vList;
			}
		}

		@Override
		protected void onPostExecute(List<Video> result) {
			super.onPostExecute(result);
			mVideoList.clear();
			// mVideoList now refers to the result list itself, so later callback updates change
			// these same Video objects.
			mVideoList = result;
			if (!ArrayUtils.isEmpty(mVideoList)) {
				// 添加场次ID
				for (Video video : mVideoList) {
					// Every loaded video is stamped with this screen's activity ID before the
					// adapter gets it.
					video.activityID = activityID;
				}
				// A new adapter is built for each load and is given mHandler, which it can use to
				// request cancel-all.
				mVideoListAdapter = new RecordVideoListAdapter(mContext,
						mVideoList, mRequest, mHandler);
				mListView.setAdapter(mVideoListAdapter);
				mVideoListAdapter.notifyDataSetChanged();
			} else {
				mListView.setAdapter(new NoDataAdapter(mContext, 0));
			}
		}
	}

	/**
	 * handleMessage ignores the message contents, so any message cancels all uploads.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 取消全部上传
			cancelUpload();
		}
	};

	@Override
	public void onCancelled(Video video) {
		LogUtils.d("xx", "onCancelled");
		// Every entry with an equal videoId gets the new share type; only that field is copied.
		for (Video mVideo : mVideoList) {
			if (mVideo.getVideoId().equals(video.getVideoId())) {
				mVideo.setShareType(video.getShareType());
			}
		}
		// 刷新上传界面的数据
		mVideoListAdapter.notifyDataSetChanged();
	}

	// 更新进度条
	@Override
	public void updataVideoProgress(Video video) {
		// Only the upload progress is copied from the thread's Video; other fields keep the values
		// from the list.
		for (Video mVideo : mVideoList) {
			if (mVideo.getVideoId().equals(video.getVideoId())) {
				mVideo.setUploadProgress(video.getUploadProgress());
			}
		}
		// 刷新上传界面的数据
		mVideoListAdapter.notifyDataSetChanged();

	}

	// 更新状态
	@Override
	public void updateStatus(Video video) {
		// Status is carried in shareType, the same field that onCancelled updates.
		for (Video mVideo : mVideoList) {
			if (mVideo.getVideoId().equals(video.getVideoId())) {
				mVideo.setShareType(video.getShareType());
			}
		}
		// 刷新上传界面的数据
		mVideoListAdapter.notifyDataSetChanged();
	}
}
