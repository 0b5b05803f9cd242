/*
 * Plays a recorded video described by a LiveList passed in the launching intent, full screen, with
 * the video's comments, owner info, goods and share actions around it. onCreate reads the intent,
 * builds the views, starts a blurred-cover loading animation, wires listeners and requests the
 * video detail and comment list through mRequest. onResume creates a StreamingPlayer and starts
 * playback, and onPause saves the position into time and releases the player. Player callbacks
 * inherited from BasePlayerActivity hide the loading cover once playing and apply the saved
 * position. Sending a comment posts it and then reloads the whole list.
 */
package com.lorratec.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.ds.xmpp.extend.node.XmppUser;
import com.lorratec.DamiTVAPP;
import com.lorratec.R;
import com.lorratec.adapter.VideoCommentAdapter;
import com.lorratec.http.ResultCallback;
import com.lorratec.http.rs.BBtvVideoResult;
import com.lorratec.http.rs.CommentResult;
import com.lorratec.http.rs.CommentResultList;
import com.lorratec.http.rs.FocusStateResultList;
import com.lorratec.http.rs.UserResult;
import com.lorratec.model.BBtvVideo;
import com.lorratec.model.Comment;
import com.lorratec.model.LiveList;
import com.lorratec.model.User;
import com.lorratec.tools.AndroidUtils;
import com.lorratec.tools.GPreferencesUtils;
import com.lorratec.tools.ImageUtils;
import com.lorratec.tools.LogUtils;
import com.lorratec.tools.ShareUtils;
import com.lorratec.tools.StringUtils;
import com.lorratec.tools.ToastUtil;
import com.lorratec.view.BBtvGoodsDialog;
import com.lorratec.view.BBtvLiveAudienceDialog;
import com.lorratec.view.CircleImageView;
import com.lorratec.view.KeyboardListenRelativeLayout;
import com.ixsatro.streamingplayer.StreamingPlayer;

import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

import telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation;

public class VideoWatchActivity extends BasePlayerActivity implements
		BBtvLiveAudienceDialog.LiveAudienceCallBack {

	private static final String TAG = VideoWatchActivity.class.getSimpleName();
	/**
	 * Key under which actives stores the LiveList and parserIntent reads it back.
	 */
	private static final String EXTRA_VIDEO= "video";
	// 加载视频需要时间，此时有个动画显示
	private ImageView mIvVideoCover;
	private ImageView mIvVideoAnim;
	private RelativeLayout mRlVideoController;
	// 主播信息显示
	private RelativeLayout mRlAnchorInfo;
	private CircleImageView mCivAnchorIcon;
	private TextView mTvAnchorNick;
	private TextView mTvPlayedNum;
	private AnimationDrawable mAnimLoading;
	private LinearLayout mLlEtInput;
	private EditText mEtChat;
	private TextView mTvSend;
	private ListView mLvComment;
	private VideoCommentAdapter mCommentAdapter;
	private KeyboardListenRelativeLayout mKrlLayout;
	private ImageView mIvVideoComment;
	private ImageView mIvVideoGoods;
	private ImageView mIvVideoShare;
	private ImageView mIvVideoClose;

	private BBtvLiveAudienceDialog mLiveAudienceDialog;
	private BBtvVideo mVideo;
	private String mVideoId;
	private String mVideoUrl;
	private String mVideoOwnerId;
	private String mAnchorNick;
	private String mShopId;
	private String mShopName;
	private String mVideoImgUrl;
	private String mVideoShareUrl;
	private String mVideoShareImgUrl;

	private String mCurrentTime;
	private String mAllTime;
	// 暂停时记录的播放位置，恢复播放后跳转
	private float time = -1;
	private User mCurrentUser;
	private String mCurrentUserId;
	private int mFollowAnchorStatus = 1;
	/**
	 * Set by onNewIntent and read and cleared by the next onResume, which then calls
	 * reinitResumeTime instead of restarting the animation and playback itself.
	 */
	private boolean isFromJump = false;

	public static void actives(Context context, LiveList video) {
		Intent i = new Intent(context, VideoWatchActivity.class);
		i.putExtra(EXTRA_VIDEO, video);
		context.startActivity(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// parserIntent must run before initView and startVideoAnim, because initView reads mShopId
		// to hide the goods button and startVideoAnim loads mVideoImgUrl as the cover.
		parserIntent(getIntent());
		initView();
		startVideoAnim();
		initListener();
		initData();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Reuses this instance for a new video: it re-reads the extras, refetches detail and
		// comments, and shows the loading cover again. time is reset to -1 so a pause position
		// from the previous video is not applied to the new one.
		super.onNewIntent(intent);
		LogUtils.d(TAG, "onNewIntent");
		isFromJump = true;
		parserIntent(intent);
		initData();
		startVideoAnim();
		time = -1;
	}

	@Override
	protected int getMainLayout() {
		return R.layout.activity_video_watch;
	}

	private void parserIntent(Intent intent) {
		// Precondition: the intent must carry a LiveList under EXTRA_VIDEO, since its getters are
		// called without a null check. isShop set here later chooses the share text.
		LiveList video = (LiveList) intent.getSerializableExtra(EXTRA_VIDEO);
		mVideoUrl = video.getVideo_url();
		mVideoId = video.getVid();
		mVideoImgUrl = video.getImage_url();
		isShop = video.getIs_shop();
		mShopId = video.getShop_id();
		mShopName = video.getShop_name();
		LogUtils.e(TAG, " mVideoUrl = " + mVideoUrl);
	};

	private void initView() {
		mKrlLayout = (KeyboardListenRelativeLayout) findViewById(R.id.krl_key_layout);
		mIvVideoCover = (ImageView) findViewById(R.id.iv_video_cover);
		mIvVideoAnim = (ImageView) findViewById(R.id.iv_live_anim);
		mRlVideoController = (RelativeLayout) findViewById(R.id.rl_video_controller);

		mRlAnchorInfo = (RelativeLayout) findViewById(R.id.rl_anchor_info);
		mCivAnchorIcon = (CircleImageView) findViewById(R.id.civ_anchor_icon);
		mTvAnchorNick = (TextView) findViewById(R.id.tv_anchor_nick);
		mTvPlayedNum = (TextView) findViewById(R.id.tv_room_num);

		mControlPannel = (LinearLayout) findViewById(R.id.bottomPannel);

		mLvComment = (ListView) findViewById(R.id.lv_comment);
		mCommentAdapter = new VideoCommentAdapter(mContext);
		mLvComment.setAdapter(mCommentAdapter);
		Display display = getWindowManager().getDefaultDisplay();
		int screenWidth = display.getWidth();
		// The comment list takes four fifths of the screen width, for example 1080 px gives 1080 *
		// 4 / 5 = 864 px. It is 200 dp high, sits above R.id.seek and has a 10 dp left margin.
		int width = screenWidth * 4 / 5;
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, AndroidUtils.dip2px(mContext, 200));
		lp.addRule(RelativeLayout.ABOVE, R.id.seek);
		lp.setMargins(AndroidUtils.dip2px(mContext, 10), 0, 0, 0);
		lp.width = width;
		mLvComment.setLayoutParams(lp);

		mIvVideoComment = (ImageView) findViewById(R.id.iv_video_comment);
		mIvVideoGoods = (ImageView) findViewById(R.id.iv_video_goods);
		mIvVideoShare = (ImageView) findViewById(R.id.iv_video_share);
		mIvVideoClose = (ImageView) findViewById(R.id.iv_video_close);

		// An empty or "0" shop id from the intent hides the goods button. getVideoDetail evaluates
		// this again with the server's shop id.
		if (TextUtils.isEmpty(mShopId) || mShopId.equals("0")) {
			mIvVideoGoods.setVisibility(View.GONE);
		}

		mLlEtInput = (LinearLayout) findViewById(R.id.ll_input);
		mEtChat = (EditText) findViewById(R.id.et_chat);
		mTvSend = (TextView) findViewById(R.id.tv_send_chat);

		initVideoPlayerContoller();

	}

	/**
	 * 开启加载视频动画
	 */
	private void startVideoAnim() {
		// Called from onCreate, onNewIntent and onResume. It shows the cover blurred with radius
		// 25 and restarts the frame animation, and onPlaying hides both again.
		if (mIvVideoCover != null) {
			if (mIvVideoCover.getVisibility() != View.VISIBLE) {
				mIvVideoCover.setVisibility(View.VISIBLE);
			}
			Glide.with(mContext).load(mVideoImgUrl)
					.bitmapTransform(new BlurTransformation(this, 25))
					.into(mIvVideoCover);
		}
		if (mIvVideoAnim != null) {
			if (mIvVideoAnim.getVisibility() == View.GONE) {
				mIvVideoAnim.setVisibility(View.VISIBLE);
			}
			// The background is set again on every call, so mAnimLoading always points at the
			// drawable now shown. onPlaying and onDestroy stop it through this field.
			mIvVideoAnim
					.setBackgroundResource(R.drawable.watch_live_loading_anim);
			mAnimLoading = (AnimationDrawable) mIvVideoAnim.getBackground();
			mAnimLoading.start();
		}
	}

	/**
	 * 初始化播放控制按钮面板
	 */

	private void initVideoPlayerContoller() {
		// 在播放时，显示当前已播放的时间
		txtcurTime = (TextView) findViewById(R.id.txtcurTime);
		txtAllTime = (TextView) findViewById(R.id.txtAllTime);
		txtcurTime.setText("0:00");
		txtAllTime.setText("0:00");

		mSeekbar = (SeekBar) findViewById(R.id.seekBar);

		mPlayPause = (ImageButton) findViewById(R.id.btn_play);
		mPlayPause.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onPlayPause();
			}
		});
		// 当mPlayer不为空且在播放的时候 把按钮图片置为 暂停 的图片
		if (mStreamingPlayer != null) {

			mPlayPause
					.setImageResource(mStreamingPlayer.isPlaying() ? R.drawable.btn_playerpause
							: R.drawable.btn_playerplay);
		} else {
			mPlayPause.setImageResource(R.drawable.btn_playerplay);
		}

		if (mStreamingPlayer != null) {
			float fduration = mStreamingPlayer.getDuration();
			// The duration is scaled by 1000 so the seek bar counts thousandths, for example 12.5
			// gives a max of 12500. onStopTrackingTouch divides by 1000 to get back.
			mSeekbar.setMax((int) (fduration * 1000));
		}
		// Play/pause and seeking start disabled. This method never enables them again.
		mPlayPause.setEnabled(false);
		mSeekbar.setEnabled(false);
	}

	private void initListener() {
		mRlVideoController.setOnClickListener(this);
		mRlAnchorInfo.setOnClickListener(this);
		mIvVideoComment.setOnClickListener(this);
		mIvVideoGoods.setOnClickListener(this);
		mIvVideoShare.setOnClickListener(this);
		mIvVideoClose.setOnClickListener(this);
		mTvSend.setOnClickListener(this);

		// 软键盘监听
		mKrlLayout
				.setOnKeyboardStateChangedListener(new KeyboardListenRelativeLayout.IOnKeyboardStateChangedListener() {

					// Remembers the last reported state so repeated callbacks with the same value
					// do nothing.
					private int currentPortKeyBoradState = 0;

					@Override
					public void onKeyboardStateChanged(int state) {
						if (currentPortKeyBoradState != state) {
							currentPortKeyBoradState = state;
							// When the state turns to -3, a touch on the comment list hides the
							// keyboard and the input bar. The listener returns false, so the list
							// still receives the touch and can scroll.
							if (currentPortKeyBoradState == -3) {
								mLvComment
										.setOnTouchListener(new View.OnTouchListener() {

											@Override
											public boolean onTouch(View v,
													MotionEvent event) {
												AndroidUtils
														.hideKeyboard(mEtChat);
												if (mLlEtInput.getVisibility() == View.VISIBLE) {
													mLlEtInput
															.setVisibility(View.GONE);
												}
												return false;
											}
										});
							}
						}
					}
				});

		mSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			private float mTime = 0;

			public void onStartTrackingTouch(SeekBar seekBar) {
				mIsDrag = true;
			}

			public void onStopTrackingTouch(SeekBar seekBar) {
				mIsDrag = false;
				mIsSeeking = true;
				// Any seek still pending is dropped first, so only the last release within the 100
				// ms delay reaches mHandler, which gets the progress in arg1.
				mHandler.removeMessages(1);
				Message msg = mHandler.obtainMessage(1);
				int progress = seekBar.getProgress();
				msg.arg1 = progress;
				mHandler.sendMessageDelayed(msg, 100);
				// Integer division truncates, so progress 65432 becomes 65 before being formatted
				// for the current-time label.
				mTime = msg.arg1 / 1000;
				txtcurTime.setText(AndroidUtils.secToString(mTime));

			}

			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

			}
		});
	}

	private void initData() {
		// The app singleton's user is dereferenced at once, so a user must be set before this
		// screen opens. Detail and comments are requested independently.
		mCurrentUser = DamiTVAPP.getInstance().getUser_2();
		mCurrentUserId = mCurrentUser.getUid();
		getVideoDetail();
		getComments();
	}

	/**
	 * 获取直播内容详情
	 */
	private void getVideoDetail() {
		mRequest.getVideoDetail(mVideoId, new ResultCallback<BBtvVideoResult>() {

			@Override
			public void onCallback(BBtvVideoResult info) {
				// On success the server values replace the URL, shop id and shop name taken from
				// the intent and add the owner, share URL and share image. playVideo uses
				// whichever URL is held when it runs.
				if (info.isSuccess()) {
					mVideo = info.getResult_data();
					if (mVideo != null) {
						mVideoUrl = mVideo.getVideo_url();
						mVideoOwnerId = mVideo.getUid();
						mVideoShareUrl = mVideo.getShare_url();
						mVideoShareImgUrl = mVideo.getImage_url();
						String clickNum = mVideo.getClick_num();
						mShopId = mVideo.getShop_id();
						mShopName = mVideo.getName();

						if (!TextUtils.isEmpty(mShopId)
								&& !mShopId.equals("0")) {
							mIvVideoGoods.setVisibility(View.VISIBLE);
						} else
							mIvVideoGoods.setVisibility(View.GONE);
						// A missing click count is shown as "0人".
						mTvPlayedNum.setText((clickNum == null ? "0" : clickNum)
								+ "人");
						// The owner lookup needs mVideoOwnerId, so it is chained here rather than
						// started from initData.
						loadVideoOwnerInfo();
					}
				} else {
					ToastUtil.showToast(mContext, info.getMsg(mContext),
							Toast.LENGTH_SHORT);
				}

			}
		});

	}

	// 获取当前视频的拥有者的基本信息
	private void loadVideoOwnerInfo() {
		mRequest.loadDetailInfo(mVideoOwnerId,
				new ResultCallback<UserResult>() {
					@Override
					public void onCallback(UserResult userResult) {
						if (userResult.isSuccess()) {
							User user = userResult.getResult_data();
							String anchorIcon = user.getHead_image_url();
							mAnchorNick = user.getNick();
							ImageUtils.getImageLoader().displayImage(
									anchorIcon, mCivAnchorIcon);
							mTvAnchorNick.setText(mAnchorNick);
						} else {
							// A network failure gets a fixed message, and any other failure shows
							// the server's message.
							if (userResult.isNetworkErr())
								ToastUtil.showToast(mContext,
										R.string.not_active_network,
										Toast.LENGTH_SHORT);
							else
								ToastUtil.showToast(mContext,
										userResult.getMsg(mContext),
										Toast.LENGTH_SHORT);
						}
					}
				});
	}

	/*
	 * 获取该类型评论
	 */
	private void getComments() {
		// Fetches up to 50 comments starting at 0, with the same "3" and "0" arguments that
		// addComment posts with. On success the adapter's list is replaced entirely.
		mRequest.getCommentList(0, 50, "3",
				mVideoId, "0", new ResultCallback<CommentResultList>() {

					@Override
					public void onCallback(CommentResultList commentResultList) {
						if (commentResultList.isSuccess()) {
							List<Comment> comments = commentResultList
									.getResult_data();
							mCommentAdapter.setVideoComments(comments);
						} else {
							ToastUtil.showToast(mContext,
									commentResultList.getMsg(mContext),
									Toast.LENGTH_SHORT);
						}
					}
				});
	}

	private void addComment(String msg) {
		mRequest.addComment("3", mVideoId, msg, "0",
				new ResultCallback<CommentResult>() {
					@Override
					public void onCallback(CommentResult result) {
						if (result.isSuccess()) {
							ToastUtil.showToast(mContext,
									R.string.common_send_comment_successful,
									Toast.LENGTH_SHORT);
							// The list is reloaded after a successful post so the new comment
							// appears.
							getComments();
						} else {
							ToastUtil.showToast(mContext,
									result.getResult_mag(), Toast.LENGTH_SHORT);
						}
					}
				});
	}

	private ResultCallback<FocusStateResultList> mFocusState;

	private void addFollow(String anchorUid) {

		mRequest.addFollow(anchorUid, mFocusState);
	}

	private void cancelFollow(String anchorUid) {
		mRequest.cancleFollow(anchorUid, mFocusState);
	}

	/**
	 * 初始化播放器
	 */
	private void initStreamingPlayer() {
		// A player is built only when none exists. onPause sets it to null, so every resume after
		// a pause builds a new one in a freshly emptied mVideoPlayerView.
		if (mStreamingPlayer == null) {
			mVideoPlayerView.removeAllViews();
			mStreamingPlayer = new StreamingPlayer(this, mVideoPlayerView,
					3);
			mStreamingPlayer.init();
			mStreamingPlayer.setStreamingPlayerListener(this);
		}
	}

	private void playVideo() {
		// Does nothing when no player exists or it is already playing, so repeated resumes don't
		// restart the stream.
		if (mStreamingPlayer == null || mStreamingPlayer.isPlaying()) {
			return;
		}
		if (AndroidUtils.isMobileNetwork(mContext)) {
			GPreferencesUtils.getBoolean(this, "3gcanplayvideo");
			if (mStreamingPlayer != null) {
				mStreamingPlayer.play(mVideoUrl, false, true, mPlayerLogPath);
			}
		} else {
			if (mStreamingPlayer != null) {
				mStreamingPlayer.play(
						mVideoUrl, false,
						true, mPlayerLogPath);
			}
		}
	}

	@Override
	protected void onPlayPause() {
		LogUtils.d(TAG, "onPlayPause son");
		// After a stop the stream is opened again from mVideoUrl and the seek bar's duration is
		// refreshed. Otherwise the base class handles the toggle.
		if (isPlayerStoped()) {
			if (mStreamingPlayer != null)
				mStreamingPlayer.play(
						mVideoUrl, false,
						true, mPlayerLogPath);
			mIsPlayerStoped = false;
			initSeekBarDura();
		} else {
			super.onPlayPause();
		}
	}

	@Override
	public void onConnecting() {
		LogUtils.d(TAG, "onConnecting");
		super.onConnecting();
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
			}
		});
	}

	// 首先关闭动画（因动画是连续播放的，不关闭，会一直存在）
	@Override
	public void onPlaying() {
		LogUtils.d(TAG, "onPlaying");
		super.onPlaying();
		// The view changes are posted to the UI thread because this callback comes from the
		// player.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (mAnimLoading.isRunning()) {
					mAnimLoading.stop();
				}
				mIvVideoAnim.setVisibility(View.GONE);
				if (mIvVideoCover.getVisibility() != View.GONE) {
					mIvVideoCover.setVisibility(View.GONE);
				}
				long endTime = System.currentTimeMillis();
				LogUtils.d(TAG, "endTime:" + endTime);

				// A position saved by onPause is applied once. Resetting it to -1 keeps later
				// onPlaying calls from jumping back.
				if (time > 0) {
					LogUtils.d("test", "time:" + time);
					onPlayTimeChanged(time);
					time = -1;
				}

			}
		});
	}

	@Override
	public void onConnected() {
		super.onConnected();
		// Seeks to the base class's resume time when it is positive, which happens separately from
		// the position onPlaying applies.
		float new_time = getResumeTime();
		LogUtils.d(TAG, "time == " + new_time + " ,"
				+ (mStreamingPlayer != null && mStreamingPlayer.isPlaying()));
		if (mStreamingPlayer != null) {
			if (new_time > 0) {
				mStreamingPlayer.seek(new_time);
			}
		}
	}

	@Override
	public void onStoppedByEOF() {
		LogUtils.d(TAG, "onStoppedByEOF");
		super.onStoppedByEOF();
	}

	@Override
	public void onStoppedByError() {
		super.onStoppedByError();
	}

	@Override
	public void onPlayTimeChanged(float currentTime) {
		super.onPlayTimeChanged(currentTime);
	}

	@Override
	public void allowPlay() {
		super.allowPlay();
		// Posted through a view so it runs on the UI thread after the base allowPlay, and it
		// resumes only a player that is paused.
		mIvVideoGoods.post(new Runnable() {

			@Override
			public void run() {
				if (mStreamingPlayer != null && mStreamingPlayer.isPaused()) {
					mStreamingPlayer.resume();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		LogUtils.e(TAG, " on Resume ");
		// The player is created before super.onResume(). On a resume after onNewIntent only the
		// resume time is reinitialised, and otherwise the cover is shown and playback started.
		initStreamingPlayer();
		super.onResume();
		if (isFromJump) {
			reinitResumeTime();
			isFromJump = false;
		} else {
			startVideoAnim();
			playVideo();
		}
	}

	@Override
	protected void onPause() {
		if (mStreamingPlayer != null) {
			// The position is read before stop and deinit, and the player is set to null so
			// initStreamingPlayer rebuilds it on the next resume.
			time = getResumeTime();
			mStreamingPlayer.stop();
			mStreamingPlayer.deinit();
			mStreamingPlayer = null;
		}
		super.onPause();
	}

	private BBtvGoodsDialog mGoodsDialog;

	/**
	 * "0" selects the user share text in shareVideo, and any other value selects the business
	 * text. parserIntent overwrites it.
	 */
	private String isShop="0";

	private void showGoodsDialog() {
		// The dialog is built once and its shop name is fixed at that moment. The ids are set
		// again on every show because getVideoDetail may have changed them.
		if (mGoodsDialog == null) {
			mGoodsDialog = new BBtvGoodsDialog(mContext);
			mGoodsDialog.setShopName(mShopName);
		}
		mGoodsDialog.setAllId(mCurrentUserId, mShopId, mVideoOwnerId);
		mGoodsDialog.setRequest(mRequest);
		mGoodsDialog.show();
	}

	private void showLiveAudienceDialog(String roomCurrentUserId) {
		// One audience dialog is reused. This activity is its callback, so its actions arrive in
		// toBeRoomAdmin, toBeBlock, toRestpose and toHomePage.
		if (mLiveAudienceDialog == null) {
			mLiveAudienceDialog = new BBtvLiveAudienceDialog(mContext);
			mLiveAudienceDialog.setRequest(mRequest);
			mLiveAudienceDialog.setLiveAudienceCallBack(this);
		}
		mLiveAudienceDialog.setCurrentUserId(roomCurrentUserId);
		mLiveAudienceDialog.setAffiliation(Affiliation.none, Affiliation.sa);
		mLiveAudienceDialog.getData();
		mLiveAudienceDialog.show();
	}

	private void showLiveAudienceDialog(Affiliation affiliationCurrentUser,
			XmppUser user) {
		if (mLiveAudienceDialog == null) {
			mLiveAudienceDialog = new BBtvLiveAudienceDialog(mContext);
			mLiveAudienceDialog.setRequest(mRequest);
			mLiveAudienceDialog.setLiveAudienceCallBack(this);
		}
		mLiveAudienceDialog.setXmppUser(user);
		mLiveAudienceDialog.setAffiliation(Affiliation.none,
				affiliationCurrentUser);
		mLiveAudienceDialog.getData();
		mLiveAudienceDialog.show();
	}

	@Override
	public void onClick(View v) {
		// Tapping the video area closes an open comment input and its keyboard. Views not matched
		// below go to the base class.
		if (v == mRlVideoController) {
			if (mLlEtInput.getVisibility() == View.VISIBLE) {
				AndroidUtils.hideKeyboard(mEtChat);
				mLlEtInput.setVisibility(View.GONE);
			}
		} else if (v == mRlAnchorInfo) {
			showLiveAudienceDialog(mVideoOwnerId);
		} else if (v == mPlayPause) {
			onPlayPause();
		} else if (v == mIvVideoComment) {
			mLlEtInput.setVisibility(View.VISIBLE);
		} else if (v == mIvVideoGoods) {
			showGoodsDialog();
		} else if (v == mIvVideoShare) {
			shareVideo();
		} else if (v == mIvVideoClose) {
			finish();
		} else if (v == mTvSend) {
			String text = mEtChat.getText().toString();
			sendCommentData(text);
		} else {
			super.onClick(v);
		}
	}

	private void shareVideo() {
		// With isShop "0" the text names the anchor and the shop. Otherwise only the shop name is
		// used.
		if ("0".equals(isShop)) {
			ShareUtils.shareLive(this,
					getString(R.string.share_user_watch_living_title),
					getString(R.string.share_user_living_content, mAnchorNick,
							mShopName), mVideoShareImgUrl, mVideoShareUrl);
		} else {
			ShareUtils.shareLive(this,
					getString(R.string.share_business_watch_living_title),
					getString(R.string.share_business_living_content, mShopName),
					mVideoShareImgUrl, mVideoShareUrl);
		}
	}

	public void sendCommentData(String text) {
		if (!TextUtils.isEmpty(text)) {
			// Empty text and text whose calcTextSize exceeds 160 are rejected with a toast.
			// Otherwise the input is cleared and hidden at once, without waiting for the server's
			// reply.
			if (StringUtils.calcTextSize(text) > 160) {
				ToastUtil.showToast(getApplicationContext(), R.string.num_of_chat_words_too_much,
						Toast.LENGTH_SHORT);
				return;
			}
			// 发送给服务器
			addComment(text);
			mEtChat.setText("");
			AndroidUtils.hideKeyboard(mEtChat);
			mLlEtInput.setVisibility(View.GONE);
		} else {
			ToastUtil.showToast(getApplicationContext(), R.string.num_of_chat_words_is_zero,
					Toast.LENGTH_SHORT);
		}
	}

	@Override
	protected void onDestroy() {
		// mAnimLoading was set by startVideoAnim during onCreate and is stopped if it is still
		// running.
		if (mAnimLoading.isRunning()) {
			mAnimLoading.stop();
		}
		super.onDestroy();
	}

	/**
	 * Admin, block and restore actions from the audience dialog do nothing on this screen.
	 */
	@Override
	public void toBeRoomAdmin(String uuid, XmppUser user) {
		
	}

	@Override
	public void toBeBlock(String uuid, XmppUser user) {
		
	}

	@Override
	public void toRestpose(String uuid, XmppUser user) {
		
	}
	
	@Override
	public void toHomePage(String uuid, XmppUser user) {
		// Opens the profile of the user the dialog was showing, then closes the dialog if it is
		// still showing.
		AnotherUserCenterActivity.actives(mContext, uuid);
		if (mLiveAudienceDialog.isShowing()) {
			mLiveAudienceDialog.dismiss();
		}
	}

}
