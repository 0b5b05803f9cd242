/*
 * Plays the video of a User object passed as the "video" extra: onCreate reads it and shows its
 * title, then onResume builds a StreamingPlayer in the base class's player view and plays the
 * object's video URL. onPause stops and releases that player, so each time the screen comes back a
 * new player is started.
 */
package com.lorratec.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.ixsatro.streamingplayer.StreamingPlayer;
import com.lorratec.R;
import com.lorratec.model.User;

/**
 * Plays one recorded video, with the base class's seek bar, play button and close button.
 */
public class PlayVideoActivity extends BasePlayerActivity {

	private User mVideo;

	public static void actives(Context context, User video) {
		Intent intent = new Intent(context, PlayVideoActivity.class);
		intent.putExtra("video", video);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mVideo = (User) getIntent().getSerializableExtra("video");
		((TextView) findViewById(R.id.tv_live_info)).setText(mVideo.getTitle());
	}

	@Override
	protected int getMainLayout() {
		return R.layout.activity_play_video;
	}

	@Override
	protected void onResume() {
		// The player is null on the first resume after onCreate and after every pause, so only one
		// player exists at a time.
		if (mStreamingPlayer == null) {
			// Clears any views left in the container before the new player is given it.
			mVideoPlayerView.removeAllViews();
			mStreamingPlayer = new StreamingPlayer(this, mVideoPlayerView, 3);
			mStreamingPlayer.init();
			mStreamingPlayer.setStreamingPlayerListener(this);
			mStreamingPlayer.play(mVideo.getVideo_url(), false, true, mPlayerLogPath);
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		if (mStreamingPlayer != null) {
			mStreamingPlayer.stop();
			mStreamingPlayer.deinit();
			// Nulling it is what makes the next onResume build a fresh player.
			mStreamingPlayer = null;
		}
		super.onPause();
	}
}
