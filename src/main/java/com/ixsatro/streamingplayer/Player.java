/*
 * Bridge to the native library "player", which is loaded once when the class is loaded. Each
 * native call takes an index naming the player instance it acts on. Native code calls back into
 * the public methods here, which forward to mListener. The listener must be set before native code
 * calls back. State and time callbacks are dropped for index 1, while video refresh and audio
 * callbacks pass through for every index.
 */
package com.ixsatro.streamingplayer;

public class Player {
	static {
		System.loadLibrary("player");
	}

	public static final String TAG = "(01)Player";

	public native void nativeInit(int index);

	public native void nativeDeinit(int index);

	public native void nativePause(int index);

	public native void nativeResume(int index);

	public native void nativeSeek(float second, int index);

	public native void nativeStop(int index);

	public native void nativeRotate(int rotate, int index);

	public native void nativeMute(boolean mute, int index);

	public native int nativePlay(String url, int live, boolean isRtmp, String path, int index);

	// callbacks for the player with index 1 are not forwarded for state and time
	private int mIndex;

	public interface OnCallbackListener {
		public void onStateChanged(int stateNow, int arg2);

		public void onPlayTimeChanged(float playTime);

		public int onInitAudioTrack(int streamNum, int sampleRate);

		public int onAudioPlay(byte[] data, int lenght, int channel);

		public void onVideoRefresh();
	}

	public OnCallbackListener mListener = null;

	/**
	 * Package-private; the index is fixed for the life of the object.
	 */
	Player(int index) {
		mIndex = index;
	}

	public void setOnCallbackListener(OnCallbackListener listener) {
		mListener = listener;
	}

	public void onStateChanged(int stateNow, int arg2) {
		// Index 1 is skipped, so only other players report state changes.
		if (1 != mIndex)
			mListener.onStateChanged(stateNow, arg2);
	}

	public void onPlayTimeChanged(float playTime) {
		// Time updates from index 1 are dropped the same way.
		if (1 != mIndex)
			mListener.onPlayTimeChanged(playTime);
	}

	public void onVideoRefresh() {
		mListener.onVideoRefresh();
	}

	public int onAudioPlay(byte[] data, int lenght, int channel) {
		// The listener's return value is passed back to native code unchanged.
		return mListener.onAudioPlay(data, lenght, channel);
	}

	public int onInitAudioTrack(int streamNum, int sampleRate) {
		return mListener.onInitAudioTrack(streamNum, sampleRate);
	}
}
