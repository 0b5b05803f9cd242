/*
 * Base screen for video playback that connects a StreamingPlayer's listener callbacks to a play
 * bar made of a seek bar, two time labels and a play/pause button. The callbacks never change
 * views themselves; they post messages to a Handler built in onCreate, and handleMessage applies
 * them on that handler's thread. Seek bar progress is held in milliseconds while the player works
 * in seconds. Dragging the seek bar sets a flag that stops time updates from moving the thumb
 * until the player reports playing or a seek result. Control visibility is driven by a show
 * message and a delayed hide message.
 */
package com.lorratec.LiveAndWatch.Base;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorratec.R;
import com.lorratec.tools.AndroidUtils;
import com.lorratec.tools.LogUtils;
import com.lorratec.ui.BaseActivity;
import com.lorratec.view.RatioFrameLayout;
import com.ixsatro.streamingplayer.StreamingPlayer;
import com.ixsatro.streamingplayer.StreamingPlayerListener;

import java.io.File;

public class PlayerBaseActivity extends BaseActivity implements Handler.Callback, StreamingPlayerListener {
    private static final String LOG_TAG = "player";
    /**
     * Message codes handled in handleMessage; each names one UI update posted from a player
     * callback or from a user action.
     */
    private static final int MSG_DURATION_READY = 100;
    private static final int MSG_PLAY_TIME = 101;
    private static final int MSG_SEEK = 102;
    protected static final int MSG_STOPPED = 103;

    private static final int MSG_SHOW_CONTROLS = 104;
    private static final int MSG_HIDE_CONTROLS = 105;
    /**
     * How long the controls stay visible after being shown or touched before the queued hide
     * message runs.
     */
    private static final int CONTROLS_HIDE_DELAY_MS = 3000;

    protected static final boolean ENABLED_FLAG = true;
    protected static final boolean DISABLED_FLAG = !ENABLED_FLAG;

    protected Handler handler;
    protected String logDir;
    protected StreamingPlayer player;
    protected RatioFrameLayout ratioLayout;
    protected RelativeLayout controlsLayout;
    protected LinearLayout playBar;
    protected ImageButton playPauseButton;
    protected TextView currentTimeText, totalTimeText;
    protected SeekBar seekBar;
    protected FrameLayout playerView;

    /**
     * Both values are in seconds as reported by the player; duration is read when the connection
     * is made and playTime on each time update.
     */
    private float duration;
    private float playTime;
    /**
     * True from the start of a drag until the player reports playing or a seek outcome; while set,
     * time updates leave the thumb where the user put it.
     */
    private boolean userSeeking = false;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        // The screen is kept on for the whole life of the activity; onDestroy clears the flag
        // again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        // Inflates whatever getLayoutId returns, so the layout must contain the ids looked up in
        // initViews.
        setContentView(getLayoutId());
        initViews();
    }

    private void initViews () {
        // Path under external storage ending in the package name and a log folder, with a trailing
        // separator.
        logDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + getPackageName() + "/log/";
        // Built here, it uses the looper of the thread running onCreate, so every message below is
        // handled on that thread.
        handler = new Handler(this);
        playerView = (FrameLayout) findViewById(R.id.fl_player_view);
        playBar = (LinearLayout) findViewById(R
                .id.ll_play_bar);
        // The seek bar, labels and button are looked up only when the layout has a play bar;
        // callbacks check playBar before posting play-bar updates.
        if (playBar != null) {
            playPauseButton = (ImageButton) findViewById(R.id.iBtn_play_or_pause);
            currentTimeText = (TextView) findViewById(R.id.tv_current_time);
            totalTimeText = (TextView) findViewById(R.id.tv_all_time);
            seekBar = (SeekBar) findViewById(R.id.sb_play);
            // Stays disabled until MSG_DURATION_READY, because before then the maximum is not
            // known.
            seekBar.setEnabled(false);
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged (SeekBar seekBar, int progress, boolean fromUser) {
                }

                @Override
                public void onStartTrackingTouch (SeekBar seekBar) {
                    // Cleared again in onPlaying, or when the seek finishes or fails.
                    userSeeking = true;

                }

                @Override
                public void onStopTrackingTouch (final SeekBar seekBar) {
                    Message msg = handler.obtainMessage();
                    msg.what = MSG_SEEK;
                    msg.arg1 = seekBar.getProgress();
                    // The seek is posted 100 ms after release rather than run at once; handling it
                    // clears any later seek still in the queue.
                    handler.sendMessageDelayed(msg, 100);
                }
            });
        }
    }

    /**
     * onCreate passes this value to setContentView, so overriding it is how a subclass picks its
     * layout.
     */
    protected int getLayoutId () {
        return -1;
    }

    /**
     * Acts only on a paused or a playing player and swaps the button icon to match; in any other
     * state nothing changes apart from a log line when the player has finished.
     */
    protected void togglePlayPause () {
        if (player != null) {
            if (player.isPaused()) {
                player.resume();
                playPauseButton.setImageResource(R.drawable.icon_video_pause);
            } else if (player.isPlaying()) {
                player.pause();
                playPauseButton.setImageResource(R.drawable.icon_video_play);
            } else if (player.isFinished()) {
                LogUtils.e(LOG_TAG, "mStreamingPlayer isFinished!");
            }
        }
    }

    @Override
    public void onConnecting () {
        LogUtils.d(LOG_TAG, "player onConnecting");
    }

    @Override
    public void onConnected () {
        // Retrieve the requested duration
        LogUtils.d(LOG_TAG, "player onConnected");
        if (playBar != null) {
            // Posted instead of reading the duration here so the seek bar and total time label are
            // updated on the handler's thread.
            handler.sendEmptyMessage(MSG_DURATION_READY);

        }
    }

    @Override
    public void onBuffering (int percent) {
        LogUtils.d(LOG_TAG, "onBuffering");
    }

    @Override
    public void onPlaying () {
        LogUtils.d(LOG_TAG, "onPlaying");
        // Clearing the flag here lets time updates move the thumb again once playback resumes
        // after a drag.
        userSeeking = false;
    }

    @Override
    public void onSeekFinished () {
        LogUtils.d(LOG_TAG, "onSeekFinished");
        userSeeking = false;
    }

    @Override
    public void onSeekFailed () {
        LogUtils.d(LOG_TAG, "onSeekFailed");
        userSeeking = false;
    }

    @Override
    public void onTimeout () {
        LogUtils.d(LOG_TAG, "onTimeout");
    }

    @Override
    public void onReconnecting () {
        LogUtils.d(LOG_TAG, "onReconnecting");
    }

    @Override
    public void onConnectionFailed () {
        LogUtils.d(LOG_TAG, "onConnectionFailed");

    }

    @Override
    public void onStoppedByEOF () {
        LogUtils.d(LOG_TAG, "onStoppedByEOF");
        // Only end of stream posts MSG_STOPPED; a stop by error just logs.
        handler.sendEmptyMessage(MSG_STOPPED);
    }

    @Override
    public void onStoppedByError () {
        LogUtils.d(LOG_TAG, "onStoppedByError");
    }

    @Override
    public void onPlayTimeChanged (float time) {
        LogUtils.d(LOG_TAG, "onPlayTimeChanged");
        // Time updates are forwarded only while the play bar is visible; the float is boxed into
        // msg.obj and cast back in handleMessage.
        if (playBar != null && playBar.getVisibility() == View.VISIBLE) {
            Message msg = handler.obtainMessage();
            msg.what = MSG_PLAY_TIME;
            msg.obj = time;
            handler.sendMessage(msg);
        }

    }

    /**
     * 屏蔽掉小于3秒的值，以及距结尾不足3秒的值
     */
    protected float getValidPlayTime () {
        // Example with duration 100: playTime 2 or 98 gives 0 and also resets playTime to 0, while
        // playTime 50 is returned as is; a duration of 0 always gives 0.
        final float AVOID_SECONDS = 3;
        float valid = 0;
        if (playTime < AVOID_SECONDS || (duration - playTime) < AVOID_SECONDS ||
                duration == 0) {
            playTime = 0;
        } else {
            valid = playTime;
        }
        return valid;
    }

    protected void resetPlayTime () {
        playTime = 0;
    }


    protected void hideControls () {
        // Expects controlsLayout to be set by the subclass; the check avoids a redundant
        // visibility change.
        if (controlsLayout.getVisibility() != View.GONE) {
            controlsLayout.setVisibility(View.GONE);
        }
    }

    protected void showControls () {
        if (controlsLayout.getVisibility() != View.VISIBLE) {
            controlsLayout.setVisibility(View.VISIBLE);
            // Only the hidden-to-visible transition restarts the hide timer.
            showControlsAutoHide();
        }
    }

    protected boolean isControlsShowing () {
        return (controlsLayout != null && controlsLayout.getVisibility() == View.VISIBLE);
    }

    /**
     * Cancels the pending hide, posts a show and queues a new hide, so the controls disappear
     * CONTROLS_HIDE_DELAY_MS after the latest call.
     */
    protected void showControlsAutoHide () {
        handler.removeMessages(MSG_HIDE_CONTROLS);
        handler.sendEmptyMessage(MSG_SHOW_CONTROLS);
        handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, CONTROLS_HIDE_DELAY_MS);
    }

    /**
     * Pushes the hide back by a full delay without posting a show, for interactions while the
     * controls are already up.
     */
    protected void delayHideControls () {
        handler.removeMessages(MSG_HIDE_CONTROLS);
        handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, CONTROLS_HIDE_DELAY_MS);
    }

    @Override
    public boolean handleMessage (Message msg) {
        switch (msg.what) {
            case MSG_DURATION_READY:
                seekBar.setEnabled(true);
                if (player != null) {
                    duration = player.getDuration();
                    // Converts seconds to milliseconds for finer thumb steps, for example 125.5 s
                    // gives a maximum of 125500.
                    seekBar.setMax((int) (duration * 1000));
                    // The progress is reset only when the stored play time falls in the masked
                    // start or end window; otherwise the thumb stays where the last time update
                    // put it.
                    if (getValidPlayTime() == 0) {
                        seekBar.setProgress(0);
                    }
                    totalTimeText.setText(AndroidUtils.secToString(duration));
                }
                break;
            case MSG_PLAY_TIME:
                if (player != null) {
                    playTime = (float) msg.obj;
                    // While the user drags, playTime and the current time label still update, but
                    // the thumb is left alone.
                    if (!userSeeking) {
                        seekBar.setProgress((int) (playTime * 1000));
                    }
                    currentTimeText.setText(AndroidUtils.secToString(playTime));
                }
                break;
            case MSG_SEEK:
                // Drops any other seek still queued, so releases within 100 ms of each other
                // produce a single seek call.
                handler.removeMessages(MSG_SEEK);
                // Turns milliseconds back into seconds, for example progress 42300 seeks to 42.3
                // s.
                float seekTime = msg.arg1 / 1000f;
                player.seek(seekTime);
                break;
            case MSG_STOPPED:
                if (playBar != null && playBar.getVisibility() == View.VISIBLE) {
                    seekBar.setEnabled(false);
                    playPauseButton.setImageResource(R.drawable.icon_video_play);
                }
                break;
            case MSG_HIDE_CONTROLS:
                hideControls();
                break;
            case MSG_SHOW_CONTROLS:
                showControls();
                // showControls may call showControlsAutoHide, which posts another show message;
                // removing it here keeps that message from being handled again.
                handler.removeMessages(MSG_SHOW_CONTROLS);
                break;
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }

    @Override
    protected void onDestroy () {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Clears every pending message and delayed hide so none runs after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        super.onDestroy();
    }
}
