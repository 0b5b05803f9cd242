/*
 * Base activity for video playback screens: it owns a StreamingPlayer, reacts to its listener
 * callbacks and drives a control panel made of a seek bar, a play/pause button, a live info strip
 * and a close image. One Handler carries the UI work: SHOW_CONTROLS and HIDE_CONTROLS toggle the
 * panel with a HIDE_TIMESPACE auto-hide, and EVENT_SEEK carries a seek target in milliseconds. The
 * callbacks, the lifecycle methods and the mobile-data dialog all share the mIsPlayerStoped flag,
 * which keeps player.onDestroy from being called again once the player is marked stopped. A
 * connectivity receiver registered in onCreate shows that dialog. The player, wake lock and
 * receiver are released in onPause when finishing, or else in onDestroy.
 */
package com.lorratec.ui;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lorratec.R;
import com.lorratec.fragment.YSXDialogFragment;
import com.lorratec.tools.AndroidUtils;
import com.lorratec.tools.GPreferencesUtils;
import com.lorratec.tools.LogUtils;
import com.lorratec.tools.ToastUtil;
import com.ixsatro.streamingplayer.Const;
import com.ixsatro.streamingplayer.StreamingPlayer;
import com.ixsatro.streamingplayer.StreamingPlayerListener;

import java.io.File;

public class BasePlayerActivity extends BaseActivity implements
		StreamingPlayerListener, ServiceConnection {

	private static final String TAG = "player";

	/**
	 * Message codes handled by mHandler; the only requirement is that they differ from one
	 * another.
	 */
	protected static final int EVENT_SEEK = 1;
	protected static final int HIDE_CONTROLS = 8;
	protected static final int SHOW_CONTROLS = 7;
	protected static final int FADE_OUT_INFO = 4;

	protected String mPlayerLogPath;

	public FrameLayout mVideoPlayerView;

	public StreamingPlayer mStreamingPlayer;

	protected LinearLayout mLiveUserInfoView;

	private TextView mLiveInfoTv;

	/**
	 * Progress and max are in milliseconds, so each player time in seconds is multiplied by 1000.
	 */
	SeekBar mSeekbar;

	protected LinearLayout mControlPannel;

	protected ImageButton mPlayPause;
	protected ImageButton mMax;
	private ImageButton mShareBtn;

	/**
	 * Auto-hide delay for the control panel, in milliseconds.
	 */
	protected static final int HIDE_TIMESPACE = 5000;

	private ConnectionChangeReceiver mConnectionReceiver;

	public static final String IS_NOT_NETWORK = "is_not_network";

	/**
	 * Loaded from the "3gcanplayvideo" preference and set to true when the user confirms the
	 * dialog with its checkbox ticked; when true, neither the dialog nor the toast appears.
	 */
	private boolean isPlayVideoBy3G;

	private PowerManager.WakeLock sWakeLock;
	/**
	 * True while the user holds the seek thumb, so onPlayTimeChanged stops moving the bar under
	 * the finger.
	 */
	boolean mIsDrag;
	/**
	 * True from thumb release until the player reports that the seek finished or failed, or that
	 * playback is running again.
	 */
	boolean mIsSeeking;
	/**
	 * Current view ratio, advanced by onCropScreen.
	 */
	int mScreenMode = Const.kScreenModeAspectFit;
	private TextView mVideoProgressView;

	TextView txtcurTime;

	TextView txtAllTime;

	private boolean mIsLive;

	protected static final boolean SVOD = false;

	/**
	 * Inverse of the dialog checkbox; saved through setVisible3GTips when either dialog button is
	 * pressed.
	 */
	private boolean isShow3GTips;

	private ImageView mCloseImg;

	protected static final boolean SLIVE = true;

	protected YSXDialogFragment ysxDialogFragment;

	/**
	 * Set at end of stream and cleared by onPlaying; when finishing, onPause reads it to decide
	 * whether to call player.onDestroy.
	 */
	private boolean mIsPlayerFinish;

	/**
	 * Duration and last play position, both in seconds; getResumeTime reads them.
	 */
	private float mDuration;
	private float mCurrentTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The default getMainLayout returns -1, which is not a layout id, so every concrete screen
		// must override it.
		setContentView(getMainLayout());
		hideVirtualButtons();
		startWakeLock();
		isShow3GTips = GPreferencesUtils.isVisible3GTips(this);

		mConnectionReceiver = new ConnectionChangeReceiver();
		IntentFilter filter = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);
		// Unregistered by onPause (when finishing) or onDestroy, whichever runs first; the field
		// is then nulled so the other method skips the unregister.
		registerReceiver(mConnectionReceiver, filter);

		mIsSeeking = false;

		mPlayerLogPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + File.separator + getPackageName()
				+ "/log/";

		LogUtils.d(TAG, "mPlayerLogPath = " + mPlayerLogPath);
		mVideoPlayerView = (FrameLayout) findViewById(R.id.videoPlayerView);
		// Only PlayVideoActivity gets the controls wired here; any other screen leaves
		// mControlPannel null, so every control update below is skipped unless it calls
		// initPlayerContoller itself.
		if (this instanceof PlayVideoActivity) {
			mVideoProgressView = (TextView) findViewById(R.id.video_progress_view);
			initPlayerContoller();
		}

		isPlayVideoBy3G = GPreferencesUtils.getBoolean(this, "3gcanplayvideo");

	}

	public void initPlayerContoller() {
		mLiveUserInfoView = (LinearLayout) findViewById(R.id.rl_live_user_info_view);
		mLiveInfoTv = (TextView) findViewById(R.id.tv_live_info);
		// Alpha ranges over 0–255, so 60 leaves the strip mostly transparent.
		mLiveUserInfoView.getBackground().setAlpha(60);

		mControlPannel = (LinearLayout) findViewById(R.id.bottomPannel);

		mCloseImg = (ImageView) findViewById(R.id.iv_close);
		mCloseImg.setOnClickListener(this);

		// The remaining controls are looked up only when the bottom panel exists; the other
		// methods use the same null check before they touch them.
		if (mControlPannel != null) {
			txtcurTime = (TextView) findViewById(R.id.txtcurTime);
			txtAllTime = (TextView) findViewById(R.id.txtAllTime);
			mSeekbar = (SeekBar) findViewById(R.id.seekBar);
			mSeekbar.setOnSeekBarChangeListener(mSeekListener);

			mPlayPause = (ImageButton) findViewById(R.id.btnPlay);
			mPlayPause.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onPlayPause();
				}
			});

			if (mStreamingPlayer != null) {
				mPlayPause
						.setImageResource(mStreamingPlayer.isPlaying() ? R.drawable.btn_playerpause
								: R.drawable.btn_playerplay);
			} else {
				mPlayPause.setImageResource(R.drawable.btn_playerplay);
			}

			mShareBtn = (ImageButton) findViewById(R.id.ib_share);

			if (mStreamingPlayer != null) {
				float length = mStreamingPlayer.getDuration();
				// Duration in seconds becomes milliseconds, e.g. 95.5 s gives a max of 95500.
				mSeekbar.setMax((int) (length * 1000));
			}

			// Both controls stay disabled until onConnected enables them on the handler thread.
			mPlayPause.setEnabled(false);
			mSeekbar.setEnabled(false);
		}
	}

	protected int getMainLayout() {
		return -1;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mIsPlayerStoped guards against destroying the player twice; onPause already tears down
		// and nulls it when the activity is finishing.
		if (mStreamingPlayer != null) {
			if (!mIsPlayerStoped) {
				mIsPlayerStoped = true;
				mStreamingPlayer.onDestroy();
			}
			mStreamingPlayer.deinit();
			mStreamingPlayer = null;
		}
		releaseWakeMode();

		if (mConnectionReceiver != null) {
			unregisterReceiver(mConnectionReceiver);
			mConnectionReceiver = null;
		}
	}

	protected void startWakeLock() {
		// A lock left from an earlier call is released first, so calling this twice does not leave
		// a held lock behind.
		if (sWakeLock != null) {
			if (sWakeLock.isHeld())
				sWakeLock.release();
			sWakeLock = null;
		}

		// 获取电源管理器，保持屏幕常亮
		PowerManager pm = (PowerManager) mContext
				.getSystemService(Context.POWER_SERVICE);
		sWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK,
				BasePlayerActivity.class.getName());
		// With reference counting off, one release drops the lock however many times it was
		// acquired.
		sWakeLock.setReferenceCounted(false);
		sWakeLock.acquire();
	}

	protected void releaseWakeMode() {
		if (sWakeLock != null) {
			if (sWakeLock.isHeld())
				sWakeLock.release();
			sWakeLock = null;
		}
	}

	protected void initSeekBarDura() {
		if (mSeekbar != null && mStreamingPlayer != null) {
			float length = mStreamingPlayer.getDuration();
			int max = mSeekbar.getMax();
			// setMax is skipped when the value already matches the current duration.
			if (max != (int) (length * 1000)) {
				mSeekbar.setMax((int) (length * 1000));
			}
		}
	}

	/**
	 * 裁切屏模式
	 */

	private void onCropScreen() {
		if (mStreamingPlayer != null) {
			// Each call advances one step, AspectFit to AspectFill to Fill and back to AspectFit;
			// any other value is left unchanged.
			switch (mScreenMode) {
			case Const.kScreenModeAspectFit:
				mScreenMode = Const.kScreenModeAspectFill;
				break;
			case Const.kScreenModeAspectFill:
				mScreenMode = Const.kScreenModeFill;
				break;
			case Const.kScreenModeFill:
				mScreenMode = Const.kScreenModeAspectFit;
				break;
			}
			mStreamingPlayer.setViewRatio(mScreenMode);
		}
	}

	protected void onPlayPause() {

		if (mStreamingPlayer != null) {
			// Paused is checked before playing; a finished player is only logged and its icon is
			// left alone.
			if (mStreamingPlayer.isPaused()) {
				mStreamingPlayer.resume();
				mPlayPause.setImageResource(R.drawable.btn_playerpause);
			} else if (mStreamingPlayer.isPlaying()) {
				mStreamingPlayer.pause();
				mPlayPause.setImageResource(R.drawable.btn_playerplay);
			} else if (mStreamingPlayer.isFinished()) {
				LogUtils.w(TAG, "mStreamingPlayer isFinished!");
			}
			// Removing the pending hide first restarts the full 5000 ms timer instead of letting
			// an earlier hide fire early.
			mHandler.removeMessages(HIDE_CONTROLS);
			mHandler.sendEmptyMessage(SHOW_CONTROLS);
			mHandler.sendEmptyMessageDelayed(HIDE_CONTROLS, HIDE_TIMESPACE);
		}
	}

	protected void showControls() {
		mHandler.removeMessages(HIDE_CONTROLS);
		mHandler.sendEmptyMessage(SHOW_CONTROLS);
		mHandler.sendEmptyMessageDelayed(HIDE_CONTROLS, HIDE_TIMESPACE);
	}

	protected void removeHandlerMsg() {
		mHandler.removeMessages(HIDE_CONTROLS);
	}

	/**
	 * Does not remove a pending hide, so an earlier HIDE_CONTROLS can still fire sooner unless
	 * removeHandlerMsg is called first.
	 */
	protected void resendMsg() {
		mHandler.sendEmptyMessage(SHOW_CONTROLS);
		mHandler.sendEmptyMessageDelayed(HIDE_CONTROLS, HIDE_TIMESPACE);
	}

	protected void showControls(boolean flag) {
		if (mControlPannel != null) {
			// GONE removes the views from layout rather than only making them invisible.
			int visibility = flag ? View.VISIBLE : View.GONE;
			mControlPannel.setVisibility(visibility);
			mPlayPause.setVisibility(visibility);

			mLiveUserInfoView.setVisibility(visibility);

			mCloseImg.setVisibility(visibility);

		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	public boolean isPlayerStoped() {
		return mIsPlayerStoped;
	}

	@Override
	public void onConnecting() {
		LogUtils.d(TAG, "player onConnecting");
		mIsPlayerStoped = false;
	}

	@Override
	public void onConnected() {
		LogUtils.d(TAG, "player onConnected");
		if (mStreamingPlayer != null) {
			mIsPlayerStoped = false;
			final float length = mStreamingPlayer.getDuration();

			// If the dialog is on screen when the connection completes, playback is paused so the
			// video does not run behind it.
			if (this instanceof VideoWatchActivity) {
				LogUtils.d("test", "ysxDialogFragment != null ? =="
						+ (ysxDialogFragment != null));
				if (ysxDialogFragment != null) {
					LogUtils.d("test", "ysxDialogFragment.getDialog() != null ? =="
							+ (ysxDialogFragment.getDialog() == null ? false
									: true));
					if (ysxDialogFragment.getDialog() != null) {
						LogUtils.d("test",
								"ysxDialogFragment.getDialog().isShowing() =="
										+ ysxDialogFragment.getDialog()
												.isShowing());
					}

				}
				LogUtils.d("test",
						"mStreamPlayer.isPlaying() = "
								+ mStreamingPlayer.isPlaying());
				if (ysxDialogFragment != null
						&& ysxDialogFragment.getDialog() != null
						&& ysxDialogFragment.getDialog().isShowing()
						&& mStreamingPlayer.isPlaying()) {
					mStreamingPlayer.pause();
				}
			}

			if (mControlPannel != null) {
				// The updates are posted to mHandler because the player callback is not assumed to
				// arrive on the UI thread.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mPlayPause.setEnabled(true);
						mSeekbar.setEnabled(true);
						mSeekbar.setMax((int) (length * 1000));
						// getResumeTime may reset mCurrentTime to 0; the bar is zeroed only when
						// no resume position exists.
						if (getResumeTime() == 0) {
							mSeekbar.setProgress(0);
						}
						txtAllTime.setText(AndroidUtils.secToString(length));
						if (mStreamingPlayer != null)
							mPlayPause
									.setImageResource(mStreamingPlayer
											.isPlaying() ? R.drawable.btn_playerpause
											: R.drawable.btn_playerplay);
					}
				});
			}
		}
	}

	@Override
	public void onConnectionFailed() {
		LogUtils.d(TAG, "player onConnectionFailed mIsStoped = "
				+ mIsPlayerStoped);
		// onDestroy is called only when the player is not yet marked stopped; the flag is set in
		// either case.
		if (mStreamingPlayer != null && !mIsPlayerStoped) {
			mIsPlayerStoped = true;
			mStreamingPlayer.onDestroy();
		}
		mIsPlayerStoped = true;
	}

	@Override
	public void onBuffering(int percent) {

	}

	@Override
	public void onPlaying() {
		LogUtils.d(TAG, "player onPlaying");
		mIsSeeking = false;
		mIsPlayerFinish = false;
	}

	@Override
	public void onSeekFailed() {
		mIsSeeking = false;
	}

	@Override
	public void onSeekFinished() {
		mIsSeeking = false;
		LogUtils.d(TAG, "player onSeekFinished");
	}

	@Override
	public void onStoppedByError() {
		LogUtils.d(TAG, "player onStopedByError");

		if (mStreamingPlayer != null && !mIsPlayerStoped) {
			mIsPlayerStoped = true;
			mStreamingPlayer.onDestroy();
		}
		mIsPlayerStoped = true;
		mIsSeeking = false;
	}

	public void setIsLive(boolean islive) {
		mIsLive = islive;
	}

	@Override
	public void onStoppedByEOF() {
		LogUtils.d(TAG, "player onStopedByEOF");
		// End of stream marks the player stopped without calling onDestroy.
		if (mStreamingPlayer != null && !mIsPlayerStoped) {
			mIsPlayerStoped = true;
		}
		mIsPlayerFinish = true;
		mIsPlayerStoped = true;
		mIsSeeking = false;

		// Zeroing both values makes getResumeTime return 0, so the next start begins at the
		// beginning.
		mCurrentTime = 0;
		mDuration = 0;
		if (mControlPannel != null) {
			runOnUiThread(new Runnable() {
				public void run() {
					mSeekbar.setEnabled(false);
					mPlayPause.setImageResource(R.drawable.btn_playerplay);
				}
			});
		}
	}

	/**
	 * 获取到视频 stop 的时候点
	 */
	protected float getResumeTime() {
		// Positions within 3 s of either end count as no resume point. For example, with duration
		// 120: 60 returns 60, 118 returns 0 (2 s left) and 2 returns 0; a duration of 0 always
		// returns 0. On those cases mCurrentTime is also reset to 0.
		float resumeTime = 0;
		if (mCurrentTime < 3 || mDuration - mCurrentTime < 3 || mDuration == 0) {
			mCurrentTime = 0;
		} else {
			resumeTime = mCurrentTime;
		}
		return resumeTime;
	}

	protected void reinitResumeTime() {
		mCurrentTime = 0;
	}

	protected void setDuration(float duration) {
		mDuration = duration;
	}

	protected void setResumeTime(float resumetime) {
		mCurrentTime = resumetime;
	}

	/**
	 * Runs on mHandler. mCurrentTime updates even during a drag, the bar and total label only when
	 * not dragging or seeking, and the current-time label always.
	 */
	@Override
	public void onPlayTimeChanged(final float time) {
		if (mControlPannel != null) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (mStreamingPlayer != null) {
						mDuration = mStreamingPlayer.getDuration();
						mCurrentTime = time;
						if (!mIsDrag && !mIsSeeking) {
							mSeekbar.setProgress((int) (time * 1000));
							txtAllTime.setText(AndroidUtils
									.secToString(mDuration));
						}
						txtcurTime.setText(AndroidUtils.secToString(time));
					}
				}
			});
		}
	}

	protected final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case EVENT_SEEK:
				// 调整播放位置
				float pos = (float) msg.arg1 / 1000;
				if (mStreamingPlayer != null)
					mStreamingPlayer.seek(pos);
				break;
			case SHOW_CONTROLS:
				showControls(true);
				break;
			case HIDE_CONTROLS:
				showControls(false);
				break;
			}

		}
	};

	protected void onMax() {

	}

	private final SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
		private float mTime = 0;

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			mIsDrag = true;
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {

		}

		// 松手后延时跳转到拖动位置
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Releases on a live stream are ignored, so no seek is sent.
			if (!mIsLive) {
				mIsDrag = false;
				mIsSeeking = true;

				// With the old message removed and a 100 ms delay, only the last release in a
				// quick series triggers a seek.
				mHandler.removeMessages(EVENT_SEEK);
				final Message msg = mHandler.obtainMessage(EVENT_SEEK);
				int progress = seekBar.getProgress();
				msg.arg1 = progress;
				mHandler.sendMessageDelayed(msg, 100);
				// Integer division truncates to whole seconds for the label, e.g. 45300 shows as
				// 45.
				mTime = (msg.arg1 / 1000);
				txtcurTime.setText(AndroidUtils.secToString(mTime));

				// 重新计时隐藏控制栏
				mHandler.removeMessages(HIDE_CONTROLS);
				mHandler.sendEmptyMessage(SHOW_CONTROLS);
				mHandler.sendEmptyMessageDelayed(HIDE_CONTROLS, HIDE_TIMESPACE);
			}
		}

	};

	@Override
	protected void onResume() {
		super.onResume();
		// Resumes only a player that is not marked stopped, and switches the icon to pause.
		if (mStreamingPlayer != null && !isPlayerStoped()) {
			mStreamingPlayer.resume();
			if (mControlPannel != null) {
				mPlayPause.setImageResource(R.drawable.btn_playerpause);
			}
		}
	}

	protected void setPlayerTips() {
		
	}

	/**
	 * Starts true; onConnecting and onConnected set it false, and the stop, error and teardown
	 * paths set it true again.
	 */
	boolean mIsPlayerStoped = true;

	/**
	 * True after the user confirms the mobile-data dialog, false after cancel.
	 */
	protected boolean m3GPlayerContinue = false;

	@Override
	protected void onPause() {
		super.onPause();
		LogUtils.d(TAG, "onPause");
		if (mStreamingPlayer != null)
			LogUtils.d(TAG,
					"onPause  " + mStreamingPlayer.isPlaying() + ","
							+ mStreamingPlayer.isConnecting());

		// A live session is only paused. In every other case it is marked stopped, so onResume
		// will not resume it.
		if (mStreamingPlayer != null
				&& (mStreamingPlayer.isPlaying() || mStreamingPlayer
						.isConnecting())) {
			if (!mIsPlayerStoped) {
				mStreamingPlayer.pause();
			}
		} else {
			mIsPlayerStoped = true;
		}

		// Teardown happens here when finishing rather than waiting for onDestroy; onDestroy then
		// finds the player null and skips it.
		if (isFinishing()) {
			LogUtils.d(TAG, "onPause finished");
			if (mStreamingPlayer != null) {
				if (!mIsPlayerStoped) {
					mIsPlayerStoped = true;
					if (!mIsPlayerFinish) {
						LogUtils.d(TAG, "mIsPlayerFinish:");
						mStreamingPlayer.onDestroy();
					}
				}
				mStreamingPlayer.deinit();
				mStreamingPlayer = null;

			}

			releaseWakeMode();

			if (mConnectionReceiver != null) {
				unregisterReceiver(mConnectionReceiver);
				mConnectionReceiver = null;
			}
		}
	}

	/**
	 * 网络转换回调类
	 */
	private class ConnectionChangeReceiver extends BroadcastReceiver {

		/**
		 * A ticked checkbox means the tip should not be shown again.
		 */
		private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				isShow3GTips = !isChecked;
			}
		};

		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = connectivityManager
					.getActiveNetworkInfo();

			// Any available network dismisses an open dialog and clears the IS_NOT_NETWORK
			// preference.
			if (activeNetInfo != null && activeNetInfo.isAvailable()) {
				if (ysxDialogFragment != null && ysxDialogFragment.isVisible()) {
					ysxDialogFragment.dismiss();
				}
				GPreferencesUtils.putBoolean(mContext, IS_NOT_NETWORK, false);
				// Type 0 is ConnectivityManager.TYPE_MOBILE; Wi-Fi and other types skip the
				// prompt.
				if (activeNetInfo.getType() == 0 && !isPlayVideoBy3G) {
					if (GPreferencesUtils.isVisible3GTips(BasePlayerActivity.this)) {
						// The tag lookup stops repeated broadcasts from stacking a second dialog.
						if (getFragmentManager().findFragmentByTag("tipsDialog") == null) {
							YSXDialogFragment.Builder builder = new YSXDialogFragment.Builder(
									BasePlayerActivity.this);
							builder.setCheckboxVisible(true)
									.setCheckboxListener(checkedChangeListener)
									.setCancelListener(
											new View.OnClickListener() {

												@Override
												public void onClick(View v) {
													// Cancel saves the tip setting, tears down a running
													// player and then calls the setPlayerTips hook.
													GPreferencesUtils
															.setVisible3GTips(
																	BasePlayerActivity.this,
																	isShow3GTips);
													if (mStreamingPlayer != null
															&& !mIsPlayerStoped) {
														mIsPlayerStoped = true;
														mStreamingPlayer
																.onDestroy();
													}
													m3GPlayerContinue = false;
													setPlayerTips();
												}
											})
									.setConfirmListener(
											new View.OnClickListener() {

												@Override
												public void onClick(View v) {
													// With the box ticked, permission to play over
													// mobile data is stored for good before the
													// allowPlay hook runs.
													if (!isShow3GTips) {
														GPreferencesUtils
																.putBoolean(BasePlayerActivity.this,
																		"3gcanplayvideo",
																		true);
														isPlayVideoBy3G = true;
													}
													GPreferencesUtils
															.setVisible3GTips(
																	BasePlayerActivity.this,
																	isShow3GTips);
													m3GPlayerContinue = true;
													allowPlay();
												}
											})
									.setConfirmStr(
											getResources().getString(
													R.string.dialog_continue))
									.setContent(
											getResources()
													.getString(
															R.string.dialog_play_content))
									.setCancelable(false);
							ysxDialogFragment = builder.create();
							ysxDialogFragment.show(getFragmentManager(),
									"tipsDialog");
						}

					} else {
						// With tips turned off and mobile playback not allowed, only a long toast
						// informs the user.
						if (!isPlayVideoBy3G) {
							ToastUtil
									.showToast(
											mContext,
											"当前为2G/3G/4G网络,未允许观看视频，可以到设置页里开启允许哦!",
											Toast.LENGTH_LONG);
						}
					}

				}

			}

		}
	}

	public void allowPlay() {

	}

	@Override
	public void onTimeout() {
		// The toast is posted to the UI thread because the timeout callback may come from the
		// player's thread.
		runOnUiThread(new Runnable() {
			public void run() {

				ToastUtil.showToast(mContext, R.string.connect_url_timeout,
						Toast.LENGTH_LONG);
			}
		});

	}

	@Override
	public void onReconnecting() {

	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {

	}

	@Override
	public void onServiceDisconnected(ComponentName name) {

	}

	@Override
	public void onClick(View v) {

		// The close image finishes the activity, which leads onPause to do the full teardown.
		if (v == mCloseImg) {
			finish();
		} 

	}
}
