/*
 * Hosts one or two StreamingPlayer instances in frame layouts and drives a play/pause button, seek
 * bar, time labels and a status line from the first player's events. Each listener callback stores
 * any value it carries in a field (mPercent, mTime) and queues a coded message on mHandler, whose
 * handleMessage applies the matching UI change. Pending messages of the same code are removed
 * before a new one is queued, so bursts collapse into one update. Only the first player has the
 * listener; the second only copies play, pause and resume. onResume and onPause switch playback
 * through onPlayPause.
 */
package com.ixsatro.streamingplayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

@SuppressWarnings("deprecation")
public class MainPlayerActivity extends Activity implements StreamingPlayerListener {
	private final static String TAG = "(05)" + MainPlayerActivity.class.getSimpleName();
	/**
	 * Milliseconds (4000) the controls stay visible before the queued hide message runs.
	 */
	private final static int HIDE_TIMESPACE = 4 * 1000;

	/**
	 * Message codes read from msg.what in mHandler; each must stay distinct.
	 */
	private final static int EVENT_SHOWCONTROLS = 1;
	private final static int EVENT_HIDECONTROLS = 2;
	private final static int EVENT_CONNECTING = 3;
	private final static int EVENT_CONNECTED = 4;
	private final static int EVENT_BUFFERING = 5;
	private final static int EVENT_PLAYING = 6;
	private final static int EVENT_PLAY_TIME_CHANGED = 7;
	private final static int EVENT_SEEK = 8;
	private final static int EVENT_SEEK_FINISHED = 9;
	private final static int EVENT_RECONNECTING = 10;
	private final static int EVENT_CONNECT_FAILED = 11;
	private final static int EVENT_STOPPED_WITH_ERROR = 12;
	private final static int EVENT_STOPPED_WITH_EOF = 13;

	/**
	 * mUrl feeds the first player and mUrl1 the second, which exists only when mUseTwoPlayer is
	 * set.
	 */
	private String mUrl, mUrl1;
	private boolean mLive;
	private boolean mUseTwoPlayer;
	private FrameLayout mVideoFrameLayout, mVideoFrameLayout1;
	private ImageButton mPlayImgBtn;
	private SeekBar mSeekbar;
	private LinearLayout mCtlLinearLayout;
	private TextView mTimeTV, mDurationTV;

	private TextView mInfoTV;
	/**
	 * Layout heights captured at init; mVideoFLHeight restores the portrait height in
	 * onConfigurationChanged.
	 */
	private int mVideoFLHeight, mVideoFLHeight1;

	private StreamingPlayer mStreamingPlayer = null;
	private StreamingPlayer mStreamingPlayer1 = null;

	/**
	 * Advanced through the three modes by onCropScreen.
	 */
	private int mScreenMode = Const.kScreenModeAspectFit;

	private boolean mIsBottomPannelShow = false;

	private String mInfo = "";
	private int mPercent = 0;
	/**
	 * Last known play position in seconds, set by onPlayTimeChanged and by releasing the seek bar.
	 */
	private float mTime = 0;
	/**
	 * While the user drags or a seek is pending, EVENT_PLAY_TIME_CHANGED leaves the bar and label
	 * alone so they do not jump back.
	 */
	private boolean mIsDrag = false;
	private boolean mIsSeeking = false;
	private boolean mIsTextInfoShow = true;
	/**
	 * Position saved when playback stops with an error; a nonzero value is sought to after the
	 * next restart, then cleared.
	 */
	private float mTimeTemp = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_player);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// get from caller
		mUrl = getIntent().getStringExtra("url");
		mUrl1 = getIntent().getStringExtra("url1");
		mLive = getIntent().getBooleanExtra("live", false);
		mUseTwoPlayer = getIntent().getBooleanExtra("useTwoPlayer", false);

		// initControl must run before the players are built, since they attach to the layouts it
		// looks up, and after mUseTwoPlayer is read, since it only finds the second layout when
		// that flag is set.
		initControl();
		Log.d(TAG, "-----onCreate mUseTwoPlayer:" + mUseTwoPlayer);
		mStreamingPlayer = new StreamingPlayer(this, mVideoFrameLayout, 0);
		mStreamingPlayer.init();
		// Only the first player reports events to this activity.
		mStreamingPlayer.setStreamingPlayerListener(this);

		if (mUseTwoPlayer) {
			mStreamingPlayer1 = new StreamingPlayer(this, mVideoFrameLayout1, 1);
			mStreamingPlayer1.init();
		}

		// Controls start visible and hide after HIDE_TIMESPACE.
		showControls(HIDE_TIMESPACE);
	}

	private void initControl() {
		if (mUseTwoPlayer) {
			mVideoFrameLayout1 = (FrameLayout) findViewById(R.id.videoFrameLayout1);
			// Taken from the layout params, not getHeight, because the view has not been measured
			// yet during onCreate.
			mVideoFLHeight1 = mVideoFrameLayout1.getLayoutParams().height;
			Log.d(TAG,
					mVideoFrameLayout1.getLayoutParams().height + " "
							+ mVideoFrameLayout1.getHeight());
		}

		mVideoFrameLayout = (FrameLayout) findViewById(R.id.videoFrameLayout);
		mVideoFrameLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap hides visible controls at once; otherwise it shows them with a fresh
				// auto-hide countdown.
				if (mIsBottomPannelShow) {
					mIsBottomPannelShow = false;
					showControls(mIsBottomPannelShow);
				} else {
					showControls(HIDE_TIMESPACE);
				}
			}

		});

		mVideoFLHeight = mVideoFrameLayout.getLayoutParams().height;
		if (mIsTextInfoShow) {
			mInfo = "";
			mInfoTV = (TextView) this.findViewById(R.id.txtInfo);
			mInfoTV.setText(mInfo);
		}

		mCtlLinearLayout = (LinearLayout) this.findViewById(R.id.bottomPannel);
		mPlayImgBtn = (ImageButton) this.findViewById(R.id.btnPlay);
		mPlayImgBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onPlayPause();
			}
		});
		mPlayImgBtn.setImageResource(R.drawable.btn_playerplay);
		// Stays disabled until EVENT_PLAYING enables it for non-live streams.
		mPlayImgBtn.setEnabled(false);

		mTime = 0;
		mTimeTV = (TextView) this.findViewById(R.id.txtcurTime);
		mTimeTV.setText(Utils.secToString(mTime));

		mSeekbar = (SeekBar) this.findViewById(R.id.seekBar);
		mSeekbar.setOnSeekBarChangeListener(mSeekListener);
		mIsDrag = false;
		mIsSeeking = false;
		// Max stays 0 until EVENT_CONNECTED sets it from the duration in milliseconds.
		mSeekbar.setMax(0);
		mSeekbar.setProgress(0);
		mSeekbar.setEnabled(false);

		mDurationTV = (TextView) this.findViewById(R.id.txtAllTime);
		mDurationTV.setText(Utils.secToString(0));
	}

	/**
	 * Returns the controls to idle, showing the current mInfo, and enables the button so the user
	 * can start playback again.
	 */
	private void resetControl() {
		if (mIsTextInfoShow) {
			mInfoTV.setText(mInfo);
		}
		mPlayImgBtn.setEnabled(true);
		mPlayImgBtn.setImageResource(R.drawable.btn_playerplay);
		mTime = 0;
		mTimeTV.setText(Utils.secToString(mTime));
		mSeekbar.setMax(0);
		mSeekbar.setProgress(0);
		mSeekbar.setEnabled(false);

		mDurationTV.setText(Utils.secToString(0));

	}

	/**
	 * Defers the reset to a later pass of mHandler instead of running it inside the current
	 * message.
	 */
	private void onResetControls() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				resetControl();
			}
		});
	}

	/**
	 * Cycles fit, then aspect fill, then fill, then back to fit; an unknown mode is left
	 * unchanged.
	 */
	@Deprecated
	private void onCropScreen() {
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
		default:
			break;
		}
		mStreamingPlayer.setViewRatio(mScreenMode);
	}

	// there are three states..
	// play, pause, resume
	private void onPlayPause() {
		// Paused is checked before playing, then finished; in any other state, such as connecting,
		// the first player is left alone.
		if (mStreamingPlayer.isPaused()) {
			mStreamingPlayer.resume();

			mInfo = getString(R.string.playing);
			if (mIsTextInfoShow) {
				mInfoTV.setText(mInfo);
			}

			mPlayImgBtn.setImageResource(R.drawable.btn_playerpause);
		} else if (mStreamingPlayer.isPlaying()) {
			mStreamingPlayer.pause();

			mInfo = getString(R.string.paused);
			if (mIsTextInfoShow) {
				mInfoTV.setText(mInfo);
			}

			mPlayImgBtn.setImageResource(R.drawable.btn_playerplay);
		} else if (mStreamingPlayer.isFinished()) {
			mStreamingPlayer.play(mUrl, mLive, true, Environment.getExternalStorageDirectory().getPath()
					+ "/");
			// Example: an error at 12.5 s leaves mTimeTemp 12.5, so arg1 becomes 12500 and
			// EVENT_SEEK seeks back to 12.5 s right after play is requested.
			if (0 != mTimeTemp) {
				mHandler.removeMessages(EVENT_SEEK);
				Message msg = mHandler.obtainMessage(EVENT_SEEK);
				msg.arg1 = (int) (mTimeTemp * 1000);
				mHandler.sendMessage(msg);
			}
		}

		// The second player is switched by its own state, so the two players can end up in
		// different states.
		if (null != mStreamingPlayer1) {
			if (mStreamingPlayer1.isPaused()) {
				mStreamingPlayer1.resume();
			} else if (mStreamingPlayer1.isPlaying()) {
				mStreamingPlayer1.pause();
			} else if (mStreamingPlayer1.isFinished()) {
				mStreamingPlayer1.play(mUrl1, mLive, true, Environment.getExternalStorageDirectory()
						.getPath() + "/");
			}
		}

		showControls(HIDE_TIMESPACE);
	}

	private void showControls(int delaytime) {
		// Removing the pending hide restarts the countdown on every call.
		mHandler.removeMessages(EVENT_HIDECONTROLS);
		mHandler.sendEmptyMessage(EVENT_SHOWCONTROLS);
		mHandler.sendEmptyMessageDelayed(EVENT_HIDECONTROLS, delaytime);
	}

	private void showControls(boolean show) {
		int flag = View.VISIBLE;
		if (!show) {
			// INVISIBLE keeps the controls' layout space, so the video area does not move.
			flag = View.INVISIBLE;
		}
		mCtlLinearLayout.setVisibility(flag);
		mPlayImgBtn.setVisibility(flag);
	}

	// =============================================================================
	// Player events are handled on the UI thread through this handler.
	// =============================================================================
	private final Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case EVENT_SHOWCONTROLS:
				mIsBottomPannelShow = true;
				showControls(mIsBottomPannelShow);
				break;
			case EVENT_HIDECONTROLS:
				mIsBottomPannelShow = false;
				showControls(mIsBottomPannelShow);
				break;
			case EVENT_CONNECTING:
				mInfo = getString(R.string.connecting);
				// resetControl enables the button, so it is disabled again right after.
				resetControl();
				mPlayImgBtn.setEnabled(false);
				break;
			case EVENT_CONNECTED:
				mInfo = getString(R.string.connected);
				if (mIsTextInfoShow) {
					mInfoTV.setText(mInfo);
				}

				mDurationTV.setText(Utils.secToString(mStreamingPlayer.getDuration()));
				// The seek bar works in milliseconds; a 90.5 s duration gives max 90500, matching
				// progress of mTime * 1000.
				mSeekbar.setMax((int) (mStreamingPlayer.getDuration() * 1000));
				mSeekbar.setProgress(0);

				break;
			case EVENT_BUFFERING:
				// mPercent is read when the message runs, so a collapsed burst shows the latest
				// percentage.
				mInfo = getString(R.string.buffering) + " " + mPercent + "%";
				if (mIsTextInfoShow) {
					mInfoTV.setText(mInfo);
				}
				break;
			case EVENT_PLAYING:
				// For live streams the button and seek bar stay disabled.
				if (!mLive) {
					mPlayImgBtn.setEnabled(true);
					mPlayImgBtn.setImageResource(R.drawable.btn_playerpause);
					mSeekbar.setEnabled(true);
				}

				mInfo = getString(R.string.playing);
				if (mIsTextInfoShow) {
					mInfoTV.setText(mInfo);
				}

				break;
			case EVENT_PLAY_TIME_CHANGED:
				if (!mIsDrag && !mIsSeeking) {
					mTimeTV.setText(Utils.secToString(mTime));
					mSeekbar.setProgress((int) (mTime * 1000));
				}
				break;
			case EVENT_SEEK:
				int pos = msg.arg1;
				// arg1 holds milliseconds; 45000 seeks to 45.0 s.
				float time = pos / 1000.0f;
				mStreamingPlayer.seek(time);
				mTimeTemp = 0;
				break;
			case EVENT_SEEK_FINISHED:
				// Clears the flag set when the seek bar was released, letting time updates move
				// the bar again.
				mIsSeeking = false;
				break;
			case EVENT_RECONNECTING:
				// Reconnecting resets the controls but keeps the previous mInfo text.
				onResetControls();
				break;
			case EVENT_CONNECT_FAILED:
				mInfo = getString(R.string.connect_url_fail);
				onResetControls();
				break;
			case EVENT_STOPPED_WITH_ERROR:
				// Saves the position so onPlayPause can seek back after restarting.
				mTimeTemp = mTime;
				mInfo = getString(R.string.error);
				onResetControls();
				break;
			case EVENT_STOPPED_WITH_EOF:
				mInfo = getString(R.string.finish);
				onResetControls();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Removing a pending message of the same code first means only the latest event of each kind
	 * is delivered.
	 */
	private void sendMyMessageDelayed(int event, int delay) {
		mHandler.removeMessages(event);
		Message msg = mHandler.obtainMessage(event);
		mHandler.sendMessageDelayed(msg, delay);
	}

	// =============================================================================
	// StreamingPlayerListener
	// =============================================================================
	@Override
	public void onConnecting() {
		sendMyMessageDelayed(EVENT_CONNECTING, 5);
	}

	@Override
	public void onConnected() {
		sendMyMessageDelayed(EVENT_CONNECTED, 5);
	}

	@Override
	public void onBuffering(int percent) {
		mPercent = percent;
		sendMyMessageDelayed(EVENT_BUFFERING, 5);
	}

	@Override
	public void onPlaying() {
		sendMyMessageDelayed(EVENT_PLAYING, 5);
	}

	@Override
	public void onSeekFinished() {
		// clean last EVENT_PLAY_TIME_CHANGED msg
		mHandler.removeMessages(EVENT_PLAY_TIME_CHANGED);
		// Clearing mIsSeeking is deferred 50 ms through the handler, after dropping any queued
		// time update from before the seek.
		mHandler.sendEmptyMessageDelayed(EVENT_SEEK_FINISHED, 50);
	}

	@Override
	public void onSeekFailed() {
		mHandler.removeMessages(EVENT_PLAY_TIME_CHANGED);
		// A failed seek clears the flag at once, with no delay.
		mIsSeeking = false;
	}

	@Override
	public void onTimeout() {
		mHandler.post(new Runnable() {
			@SuppressLint("ShowToast")
			@Override
			public void run() {
				Toast.makeText(MainPlayerActivity.this, R.string.connect_url_timeout,
						Toast.LENGTH_LONG).show();
			}
		});
	}

	@Override
	public void onReconnecting() {
		// Reconnect events are ignored for non-live streams.
		if (mLive) {
			sendMyMessageDelayed(EVENT_RECONNECTING, 5);
		}
	}

	@Override
	public void onConnectionFailed() {
		sendMyMessageDelayed(EVENT_CONNECT_FAILED, 5);
	}

	@Override
	public void onStoppedByEOF() {
		sendMyMessageDelayed(EVENT_STOPPED_WITH_EOF, 5);
	}

	@Override
	public void onStoppedByError() {
		sendMyMessageDelayed(EVENT_STOPPED_WITH_ERROR, 5);
	}

	@Override
	public void onPlayTimeChanged(float currentTime) {
		// The field is written before queueing, so the handler shows the most recent time even
		// when earlier messages were dropped.
		mTime = currentTime;
		sendMyMessageDelayed(EVENT_PLAY_TIME_CHANGED, 10);
	}

	@Override
	protected void onDestroy() {
		Log.d(TAG, "onDestroy");
		super.onDestroy();
		// Pending messages are dropped before the players are released, since several handler
		// cases call mStreamingPlayer.
		mHandler.removeCallbacksAndMessages(null);
		if (null != mStreamingPlayer) {
			mStreamingPlayer.onDestroy();
			mStreamingPlayer.deinit();
			mStreamingPlayer = null;
		}
		if (null != mStreamingPlayer1) {
			mStreamingPlayer1.onDestroy();
			mStreamingPlayer1.deinit();
			mStreamingPlayer1 = null;
		}
	}

	@Override
	protected void onPause() {
		Log.d(TAG, "onPause");
		super.onPause();

		// Only a player that is neither finished nor paused reaches onPlayPause, which pauses it
		// if it is playing.
		if (mStreamingPlayer.isFinished() || mStreamingPlayer.isPaused()) {
			return;

		}
		onPlayPause();
	}

	@Override
	protected void onResume() {
		Log.d(TAG, "onResume");
		super.onResume();

		// A paused player resumes; a finished one starts playing mUrl again.
		if (!mStreamingPlayer.isPlaying()) {
			onPlayPause();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The cast requires the video layout's parent to be a RelativeLayout.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mVideoFrameLayout.getLayoutParams();
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			findViewById(R.id.imgBg).setVisibility(View.INVISIBLE);
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			// Landscape sets the video height to the display height and goes full screen; portrait
			// restores full width and the saved height.
			int height = wm.getDefaultDisplay().getHeight();
			lp.height = height;
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
			lp.height = mVideoFLHeight;
			findViewById(R.id.imgBg).setVisibility(View.VISIBLE);
		}
		mVideoFrameLayout.setLayoutParams(lp);
	}

	// =============================================================================
	// seek bar listener
	// =============================================================================
	private final SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			mIsDrag = true;
			Log.d(TAG, "onStartTrackingTouch");
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			mIsDrag = false;
			// Stays true until EVENT_SEEK_FINISHED or onSeekFailed clears it.
			mIsSeeking = true;

			mHandler.removeMessages(EVENT_SEEK);
			Message msg = mHandler.obtainMessage(EVENT_SEEK);
			// Progress is in milliseconds, so 30000 sets mTime to 30.0 s.
			msg.arg1 = seekBar.getProgress();
			mTime = (msg.arg1 / 1000.0f);
			mHandler.sendMessage(msg);
			mTimeTV.setText(Utils.secToString(mTime));
			showControls(HIDE_TIMESPACE);
			Log.d(TAG, "onStopTrackingTouch pos=" + seekBar.getProgress());
		}

		// Nothing happens while dragging; the seek is sent only on release.
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		}
	};
}
