package com.ixsatro.streamingplayer;

/**
 * Receives the state changes of a StreamingPlayer, one method per native state.
 */
public interface StreamingPlayerListener {
	void onConnecting();

	void onConnected();

	void onBuffering(int percent);

	void onPlaying();

	void onSeekFinished();

	void onSeekFailed();

	void onTimeout();

	void onReconnecting();

	void onConnectionFailed();

	void onStoppedByError();

	void onStoppedByEOF();

	void onPlayTimeChanged(float second);
}
