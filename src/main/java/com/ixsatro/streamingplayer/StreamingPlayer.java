/*
 * Wraps a native player for one account index, drawing video into a PlayerView placed inside the
 * given FrameLayout and playing decoded PCM through an AudioTrack. play() may first resolve one
 * specific RTMP host through DnsManager on a short-lived thread, then rewrites the URL before
 * handing it to native code. The native side reports back through the OnCallbackListener methods:
 * state changes update mState and go to the StreamingPlayerListener, and audio callbacks create
 * and feed the AudioTrack. The expected order is construct, set the listener, init(), play(), then
 * stop() and deinit(). The listener must be set before play(), because callbacks call it directly.
 */
package com.ixsatro.streamingplayer;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.FrameLayout;

import com.qiniu.android.dns.DnsManager;

import java.io.IOException;

import org.vinuxproject.sonic.Sonic;

/**
 * Each callback method runs on whatever thread the native player uses, so audio state is guarded
 * by lock1 while mState is read and written without locking.
 */
public class StreamingPlayer implements Player.OnCallbackListener {
	private static final String TAG = "(04)StreamingPlayer";

	private Context mContext;

	private StreamingPlayerListener mListener;
	private PlayerView mPlayerview;
	private FrameLayout mScreenView;
	private String mUrl;
	private String mDomain;
	private boolean mLive;
	private String mLogPath;

	private Player mPlayer;
	private int mState;
	private int mOldState;
	private int mError;
	private float mDuration = 0;

	private static final int AUDIO_FORMATE = AudioFormat.ENCODING_PCM_16BIT;
	private static final int AUDIO_BITPERSAMPLE = 16;
	private int mMinBuffSize;

	private int mAudioSamplerate;
	private int mAudioChannels;
	private int mAudioChannelCount;
	private AudioTrack mAudioTrack = null;
	private boolean mAudioPlay;
	/**
	 * Static, so every StreamingPlayer instance shares this one lock and their audio writes and
	 * track teardowns are serialized against each other.
	 */
	public static final Object lock1 = new Object();
	private Sonic sonic = null;

	private int mIndex;

	private boolean mIsPause = false;
	/**
	 * Static and reassigned by every constructor, so all instances use whichever manager was
	 * fetched last.
	 */
	private static DnsManager mDnsManager;

	public StreamingPlayer(Context context, FrameLayout view, int account) {
		this.mContext = context;
		this.mIndex = account;
		mPlayer = new Player(account);
		mPlayer.setOnCallbackListener(this);
		mPlayerview = new PlayerView(mContext, account);
		mScreenView = view;
		mScreenView.addView(mPlayerview, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		// The player starts in a stopped state and stays there until play() or a native callback
		// changes it.
		mState = Const.kStateStoppedWithEOF;
		// Account 1's surface is placed above the window, so its video draws over another player's
		// view in the same layout.
		if (account == 1) {
			mPlayerview.setZOrderOnTop(true);
		}
		mDnsManager = Utils.getDnsManager();
	}

	public void onDestroy() {
		stop();
	}

	public void setStreamingPlayerListener(StreamingPlayerListener listener) {
		this.mListener = listener;
	}

	public void setViewRatio(int viewRatio) {
		this.mPlayerview.setScreenFillMode(viewRatio);
	}

	public String getmDomain() {
		return mDomain;
	}

	public void init() {
		mPlayer.nativeInit(mIndex);
	}

	public void deinit() {
		mPlayer.nativeDeinit(mIndex);
		mPlayer.setOnCallbackListener(null);
		mPlayer = null;

		mListener = null;
		mScreenView.removeView(mPlayerview);
		mPlayerview = null;
	}

	public int play(final String url, boolean live, boolean audioPlay,
			String logPath) {
		int ret = 0;

		if (isPlaying()) {
			Log.i(TAG, "already playing");
		} else {
			// Cleared first so a resolution from an earlier call is not reused when the host does
			// not match or the lookup fails.
			mDomain = "";
			Uri uri = Uri.parse(url);
			final String host = uri.getHost();
			if ("rtmp".equals(uri.getScheme())&&"live-rtmp.media.example".equals(host)) {
                // resolve the host via DNS, waiting at most 300 ms
                Thread mDnsParserThread =  new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Only the first returned address is kept. An IOException or an empty
                            // result leaves mDomain empty, so the original URL is used.
                            String[] domains = mDnsManager.query(host);
                            if (domains != null && domains.length > 0)
                                mDomain = domains[0];
                        } catch (IOException ioe) {
                        }
                    }
                });
                mDnsParserThread.setPriority(6);
                mDnsParserThread.start();
                try {
                    // Waits at most 300 ms. If the lookup is slower, mDomain is still empty here
                    // and playback starts with the unmodified URL.
                    mDnsParserThread.join(300);
                } catch (InterruptedException e) {
                }
            }

            if (!TextUtils.isEmpty(mDomain)) {
                mUrl = url.replaceFirst(host, mDomain);
                mUrl += (mUrl.contains("?") ? "&" : "?") + "wsHost=" + host;
            } else {
                mUrl = url;
            }
			Log.i(TAG, "already url = " + mUrl);
			mLive = live;
			Log.i("test", "mLive = " + mLive);
			this.mAudioPlay = audioPlay;
			this.mLogPath = logPath;
			// kStateConnecting counts as both connecting and playing, so a second play() before any
			// callback is ignored.
			mState = Const.kStateConnecting;
			mError = 0;
			mDuration = 0;
			// A nonzero return is passed to the caller unchanged and also stored negated in
			// mError.
			ret = mPlayer.nativePlay(mUrl, mLive ? 1 : 0, mAudioPlay, logPath,
					mIndex);
			if (ret != 0) {
				mError = -ret;
			}
		}
		return ret;
	}

	public void stop() {
		// Set before nativeStop so any state callback that arrives during or after the stop is
		// dropped by onStateChanged.
		mState = Const.kStateStoppedByUser;
		mPlayer.nativeStop(mIndex);
		// Under lock1 so onAudioPlay cannot write to the track while it is being released.
		synchronized (lock1) {
			if (mAudioTrack != null) {
				mAudioTrack.flush();
				mAudioTrack.stop();
				mAudioTrack.release();
				mAudioTrack = null;
			}
		}
	}

	public void pause() {
		if (!mIsPause) {
			// On-demand streams pause in place and remember the prior state in mOldState. Live
			// streams are stopped outright and restarted by resume().
			if (!mLive) {
				mOldState = mState;
				mIsPause = true;
				mState = Const.kStatePaused;
				mPlayer.nativePause(mIndex);

				synchronized (lock1) {
					if (mAudioTrack != null) {
						mAudioTrack.pause();
					}
				}
			} else {
				stop();
				// Overwrites the kStateStoppedByUser that stop() just set, so the player reads as
				// paused rather than stopped.
				mState = Const.kStatePaused;
				mIsPause = true;
			}
			// notifyPausing is queued onto the view's render thread before the view itself is
			// paused.
			mPlayerview.queueEvent(new Runnable() {
				@Override
				public void run() {
					mPlayerview.getRenderer().notifyPausing();
				}
			});
			mPlayerview.onPause();
		}
	}

	public void resume() {
		Log.i("test", "mLive2 = " + mLive);
		if (!mLive) {
			mIsPause = false;
			synchronized (lock1) {
				if (mAudioTrack != null) {
					mAudioTrack.play();
				}
			}
			mPlayer.nativeResume(mIndex);
		} else {
			// Replays the stored mUrl, which already carries any rewritten host. mIsPause is
			// cleared only afterwards, and while it is true isPlaying() is false, so play() does
			// not refuse the call.
			play(mUrl, mLive, mAudioPlay, mLogPath);
			mIsPause = false;
		}
		mPlayerview.onResume();
	}

	public void mute(boolean mute) {
		mPlayer.nativeMute(mute, mIndex);
	}

	public void rotate(int rotation) {
		mPlayer.nativeRotate(rotation, mIndex);
	}

	public void seek(float dt) {
		mPlayer.nativeSeek(dt, mIndex);
	}

	public boolean isConnecting() {
		Log.d(TAG, "state:" + mState);
		// Every state numbered at or below kStateConnected counts as connecting.
		return mState <= Const.kStateConnected;
	}

	public boolean isPlaying() {
		Log.d(TAG, "state:" + mState);
		return mState >= Const.kStateConnecting && mState <= Const.kStateReconnecting && !mIsPause;
	}

	public boolean isPaused() {
		Log.d(TAG, "state:" + mState);
		return mIsPause;
	}

	public boolean isFinished() {
		Log.d(TAG, "state:" + mState);
		return mState >= Const.kStateConnectionFailed && mState <= Const.kStateStoppedWithEOF;
	}

	public boolean isStopped() {
		Log.d(TAG, "state:" + mState);
		return mState == Const.kStateStoppedByUser;
	}

	public float getDuration() {
		return mDuration;
	}

	@Override
	public void onStateChanged(int states, int param) {
		// Once the user has stopped playback, late native callbacks neither change the state nor
		// reach the listener.
		if (isStopped()) {
			return;
		}
		Log.d(TAG, "index:" + mIndex + " state:" + states);
		mState = states;
		// mError is reset on every state change and set again only for kStateStoppedWithError, where
		// param holds the error.
		mError = 0;
		switch (states) {
		case Const.kStateConnecting: {
			mListener.onConnecting();
			break;
		}
		case Const.kStateConnected: {
			// For kStateConnected, param carries the duration, which is kept as a float.
			mDuration = param;
			mListener.onConnected();
			break;
		}
		case Const.kStateBuffering: {
			int percent = param;
			mListener.onBuffering(percent);
			break;
		}
		case Const.kStateReadyToPlay: {
			break;
		}
		case Const.kStatePlaying: {
			mListener.onPlaying();
			break;
		}
		case Const.kStatePaused: {
			break;
		}
		case Const.kStateSeekFinished: {
			mListener.onSeekFinished();
			break;
		}
		case Const.kStateSeekFailed: {
			mListener.onSeekFailed();
			break;
		}
		case Const.kStateTimeout: {
			mListener.onTimeout();
			break;
		}
		case Const.kStateReconnecting: {
			mListener.onReconnecting();
			break;
		}
		case Const.kStateConnectionFailed: {
			mListener.onConnectionFailed();
			break;
		}
		case Const.kStateStoppedWithError: {
			mError = param;
			mListener.onStoppedByError();
			break;
		}
		case Const.kStateStoppedWithEOF: {
			mListener.onStoppedByEOF();
			break;
		}
		}
	}

	@Override
	public void onPlayTimeChanged(float second) {
		mListener.onPlayTimeChanged(second);
	}

	@Override
	public void onVideoRefresh() {
		mPlayerview.requestRender();
	}

	@Override
	public int onAudioPlay(byte[] data, int size, int speed_up) {
		Log.d(TAG, "onAudioPlay");
		synchronized (lock1) {
			if (mAudioTrack != null) {
				// Speed-up audio passes through Sonic, set to 2x in onInitAudioTrack. The output
				// buffer starts at 4096 bytes and grows to twice the available count when more is
				// ready. For example, 6000 available bytes give a 12000-byte buffer, of which 6000
				// are received and written.
				if (speed_up == 1) {
					byte[] outBuffer = new byte[4096];

					sonic.putBytes(data, size);
					int numSamples = sonic.availableBytes();
					if (numSamples > 0) {
						if (outBuffer.length < numSamples) {
							outBuffer = new byte[numSamples * 2];
						}
						sonic.receiveBytes(outBuffer, numSamples);
						mAudioTrack.write(outBuffer, 0, numSamples);
					}
				} else {
					mAudioTrack.write(data, 0, size);
				}
			}
		}
		return 0;
	}

	@Override
	public int onInitAudioTrack(int channels, int sample_rate) {
		Log.d(TAG, "onInitAudioTrack");

		mAudioSamplerate = sample_rate;
		mAudioChannelCount = channels;
		// Any count above one is played as stereo, and everything else as mono.
		if (mAudioChannelCount > 1) {
			mAudioChannels = AudioFormat.CHANNEL_OUT_STEREO;
		} else {
			mAudioChannels = AudioFormat.CHANNEL_OUT_MONO;
		}

		mMinBuffSize = AudioTrack.getMinBufferSize(mAudioSamplerate,
				mAudioChannels, AUDIO_FORMATE);

		synchronized (lock1) {
			try {
				// A track from an earlier format is released before the new one replaces it.
				if (mAudioTrack != null) {
					mAudioTrack.release();
				}
				// The track buffer is twice the platform minimum for this rate and layout. That
				// same size is returned to the native caller, and -1 is returned if creation
				// fails.
				mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
						mAudioSamplerate, mAudioChannels, AUDIO_FORMATE,
						mMinBuffSize * 2, AudioTrack.MODE_STREAM);
				mAudioTrack.play();

				sonic = new Sonic(mAudioSamplerate, mAudioChannelCount);
				sonic.setSpeed(2.f);
			} catch (Exception e) {
				Log.e(TAG, "can not create audiotrack");
				mAudioTrack = null;
				return -1;
			}
		}

		return mMinBuffSize * 2;
	}
}
