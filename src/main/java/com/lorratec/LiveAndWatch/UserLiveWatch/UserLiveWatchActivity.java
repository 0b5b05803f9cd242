/*
 * Plays a live stream for a viewer. A blurred cover and a loading animation stay up until the
 * player reports playback, and an error tip appears when the stream ends, fails or the network
 * drops. onCreate reads the LiveList passed by start and builds a one-page ViewPager holding the
 * controller fragment. It then creates the presenter with that fragment, so initViews2 must run
 * first. The StreamingPlayer is built lazily through startPlay and torn down in onStop, so each
 * return to the foreground builds a fresh one. Player callbacks and the fragment's LiveListener
 * calls drive the overlay and playback state.
 */
package com.lorratec.LiveAndWatch.UserLiveWatch;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorratec.DamiTVAPP;
import com.lorratec.LiveAndWatch.Base.PlayerBaseActivity;
import com.lorratec.R;
import com.lorratec.adapter.TabAdapter;
import com.lorratec.model.LiveList;
import com.lorratec.model.User;
import com.lorratec.tools.AndroidUtils;
import com.lorratec.view.BBtvCommonDialog;
import com.ixsatro.streamingplayer.StreamingPlayer;

import java.util.ArrayList;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class UserLiveWatchActivity extends PlayerBaseActivity implements UserLiveControllerFragment.LiveListener{
	private static final String TAG = UserLiveWatchActivity.class
			.getSimpleName();
	/**
	 * coverImage carries the blurred cover during loading and error states. animImage carries
	 * either the loading animation or the net_error drawable.
	 */
	private ImageView coverImage, animImage;
	private TextView stateTipsText;
	/**
	 * Replaced each time showLoading runs. onPlaying stops it.
	 */
	private AnimationDrawable loadingAnimation;

	private UserLiveControllerFragment controllerFragment;

	private UserLiveWatchContract.UserLiveWatchPresenter presenter;
	private ViewPager viewPager;
	// 视频的宽高
	private int videoWidth = -1;
	/**
	 * -1 never matches a reported size, so the first onVideoSizeChanged call always counts as a
	 * change.
	 */
	private int videoHeight = -1;
	private BBtvCommonDialog commonDialog;
	private String shopId, shopName, coverUrl;
	private User user;
	private LiveList liveList;
	private String uid;
	private String videoUrl;
	/**
	 * Set in onDestroy so that late size callbacks from the player are ignored.
	 */
	private boolean destroyed;
	/**
	 * The LiveList travels as a Serializable under the key "LiveList", the same key initData reads
	 * back and casts.
	 */
	public static void start(Context context,LiveList liveList) {
		Intent intent=new Intent(context,UserLiveWatchActivity.class);
		Bundle bundle=new Bundle();
		bundle.putSerializable("LiveList",liveList);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
		initViews2();
		// The presenter receives controllerFragment, which exists only after initViews2 has run.
		presenter = new UserLiveWatchPresenterImpl(context, user, apiClient, controllerFragment,uid);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_user_live_watch_1;
	}

	private void initData() {
		user = DamiTVAPP.getInstance().getUser_2();
		// Requires launching through start; without the extra, liveList is null and the next line
		// throws.
		liveList = (LiveList) getIntent().getSerializableExtra("LiveList");
		videoUrl = liveList.getVideo_url();
		uid=liveList.getUid();
		shopId = liveList.getShop_id();
		shopName =liveList.getShop_name();
		// The realtime snapshot is preferred; a null or empty value falls back to the static
		// image_url.
		String realtimeCoverUrl =liveList.getRealtime_image_url();
		if (!TextUtils.isEmpty(realtimeCoverUrl)) {
			coverUrl = realtimeCoverUrl;
		} else {
			coverUrl = liveList.getImage_url();
		}
	}

	private void initViews2() {
		coverImage = (ImageView) findViewById(R.id.iv_live_cover);
		animImage = (ImageView) findViewById(R.id.iv_live_anim);
		stateTipsText = (TextView) findViewById(R.id.tv_live_state_tips);
		viewPager = (ViewPager) findViewById(R.id.vp_live_watch_controller);
		viewPager.setOffscreenPageLimit(0);
		ArrayList<Fragment> list = new ArrayList<Fragment>();
		controllerFragment = new UserLiveControllerFragment();
		list.add(controllerFragment);
		viewPager.setCurrentItem(1);
		viewPager.setAdapter(new TabAdapter(getSupportFragmentManager(), list));
		// Routes the fragment's events to onRunningChanged, onStop2, onStart2 and onClose.
		controllerFragment.setLiveListener(this);
	}

	@Override
	public void onRunningChanged(boolean isMobile) {
		if (isMobile) {
			if (commonDialog == null || !commonDialog.isShowing()) {
				if (player != null && player.isPlaying()) {
					player.pause();
				}
				showMobileDialog();
			}
		} else {
			if (player != null) {
				if (player.isPaused()) {
					player.resume();
				} else if (!player.isPlaying()) {
					startPlay();
				}
			} else {
				startPlay();
			}
		}
	}


	@Override
	public void onStop2() {
		// Shows only the network tip; the player is left as it is.
		showErrorState(R.string.base_common_is_net_available);
	}

	/**
	 * 移动网络时提示对话框
	 */
	private void showMobileDialog() {
		// The dialog is built once and reused. Confirm resumes a paused player through
		// playPauseButton or starts fresh, and cancel closes the activity.
		if (commonDialog == null) {
			commonDialog = new BBtvCommonDialog(context);
			commonDialog.setTitle(getString(R.string.dialog_title));
			commonDialog.setContent(getString(R.string.live_mobile_net_tips));
			commonDialog.setBtnConfirm(getString(R.string.live_watch_continue));
			commonDialog.setConfirmListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (player != null && player.isPaused()) {
						playPauseButton.performClick();
					} else {
						startPlay();
					}
					commonDialog.dismiss();
				}
			});
			commonDialog.setCancelListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		commonDialog.show();
	}

	/**
	 * 初始化
	 */
	public void initViews() {
		// Builds a player only when none exists, so repeated calls from startPlay and
		// onVideoSizeChanged keep the current one; removeAllViews clears any surface left by a
		// released player.
		if (player == null) {
			playerView.removeAllViews();
			player = new StreamingPlayer(this, playerView,
					3);
			player.init();
			player.setStreamingPlayerListener(this);
		}

	}

	/**
	 * 开启播放
	 */
	private void startPlay() {
		initViews();
		// Skips play when the stream is already running, so a repeated startPlay does not restart
		// it.
		if (player != null && !player.isPlaying()) {
			player.play(videoUrl, true, true, logDir);
		}
	}

	@Override
	public void showLoading() {
		if (coverImage != null) {
			if (coverImage.getVisibility() != View.VISIBLE) {
				coverImage.setVisibility(View.VISIBLE);
			}
			Glide.with(context).load(coverUrl)
					.bitmapTransform(new BlurTransformation(context, 25))
					.into(coverImage);
		}

		if (animImage != null) {
			if (animImage.getVisibility() != View.VISIBLE) {
				animImage.setVisibility(View.VISIBLE);
			}
			animImage
					.setBackgroundResource(R.drawable.watch_live_loading_anim);
			// The cast relies on watch_live_loading_anim being an animation drawable.
			loadingAnimation = (AnimationDrawable) animImage.getBackground();
			loadingAnimation.start();
		}
		stateTipsText.setText(R.string.live_loading);
	}

	@Override
	public void onVideoSizeChanged(int width, int height) {
		if (destroyed || this.isFinishing()) {
			return;
		}
		initViews();
		if (!(videoWidth == width && videoHeight == height)
				|| !player.isPlaying()) {
			videoWidth = width;
			videoHeight = height;
			if (width == 0 || height == 0) {
				if (coverImage.getVisibility() != View.VISIBLE) {
					coverImage.setVisibility(View.VISIBLE);
					showErrorState(R.string.business_live_complete);
				}
				return;
			} else {
				if (player != null) {
					player.play(videoUrl, true, true, logDir);
				}
			}
		}
	}

	@Override
	public void onPlaying() {
		super.onPlaying();

		// Player callbacks can arrive off the UI thread, so view changes are posted to it.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (coverImage.getVisibility() != View.GONE) {
					coverImage.setVisibility(View.GONE);
				}
				// loadingAnimation is set by showLoading, which may not have run before playback.
				if (loadingAnimation != null && loadingAnimation.isRunning()) {
					loadingAnimation.stop();
				}
				stateTipsText.setVisibility(View.GONE);
				if (animImage.getVisibility() != View.GONE) {
					animImage.setVisibility(View.GONE);
				}

				// Runs on every onPlaying callback, not only the first.
				controllerFragment.onRoomEnter();
			}
		});

	}
	@Override
	public void onConnectionFailed() {
		super.onConnectionFailed();
		showErrorState(R.string.live_common_finish);
	}

	@Override
	public void onStoppedByEOF() {
		super.onStoppedByEOF();
		// The loading overlay returns only when a network is connected; nothing here restarts
		// playback.
		if (AndroidUtils.isConnect(context)) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					showLoading();
				}
			});
		}
	}

	@Override
	public void onStoppedByError() {
		super.onStoppedByError();

		if (AndroidUtils.isConnect(context)) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					showLoading();
				}
			});
		}
	}

	private void showErrorState(final int errId) {
		// Posted through the base class handler. The background swap to net_error leaves
		// loadingAnimation pointing at the old drawable until showLoading runs again.
		handler.post(new Runnable() {

			@Override
			public void run() {
				coverImage.setVisibility(View.VISIBLE);
				animImage.setVisibility(View.VISIBLE);
				animImage.setBackgroundResource(R.drawable.net_error);
				stateTipsText.setVisibility(View.VISIBLE);
				stateTipsText.setText(errId);
			}

		});
	}

	@Override
	protected void onResume() {
		// Playback starts only when no player exists and a network is available. The
		// network-unavailable tip is shown only when no network is available.
		if (player == null && AndroidUtils.isConnect(context)) {
			showLoading();
			startPlay();
		} else if (!AndroidUtils.isConnect(context)) {
			onStop2();
		}
		super.onResume();
	}

	@Override
	protected void onStop() {
		// Clearing player here is what makes onResume's null check start a new stream on return.
		if (player != null) {
			coverImage.setVisibility(View.VISIBLE);
			player.stop();
			player.deinit();
			player = null;
		}
		super.onStop();
	}

	@Override
	public void onClose() {
		finish();
	}

	@Override
	public void onStart2() {
		// Called by the controller fragment; startPlay builds a player if needed and ignores a
		// running stream.
		startPlay();
	}


	@Override
	protected void onDestroy() {
		// Read by onVideoSizeChanged to drop callbacks that arrive after destruction.
		destroyed = true;
		super.onDestroy();
	}
}
