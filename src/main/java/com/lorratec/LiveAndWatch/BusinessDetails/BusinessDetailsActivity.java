/*
 * Runs a shop's video page. It has a main player and an optional small live player, a horizontal
 * camera picker, a four-tab bar and a content fragment. The intent's LiveList seeds shopId,
 * videoUrl and the cover image. The presenter then calls back into the view methods here with shop
 * details, cameras, live-house info and the small-player stream. Every start or restart of the
 * main player goes through onPlayStateChanged, which picks live or recorded mode from the camera
 * type. videoUrl, currentCamera, pendingCamera, smallPlayerStarted and playState/playType are
 * shared by those paths. onPause releases the main player and zeroes playState/playType so that
 * onResume replays it.
 */
package com.lorratec.LiveAndWatch.BusinessDetails;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.l;
import com.bumptech.glide.load.g;
import com.lorratec.DamiTVAPP;
import com.lorratec.Data.BusinessChoice;
import com.lorratec.LiveAndWatch.Base.PlayerBaseActivity;
import com.lorratec.LiveAndWatch.BusinessDetailsContent.BusinessDetailsContentFragment;
import com.lorratec.LiveAndWatch.BusinessInteraction.BusinessInteractionFragment;
import com.lorratec.R;
import com.lorratec.event.ChatMessageEvent;
import com.lorratec.listener.LiveControlListener;
import com.lorratec.model.Fans;
import com.lorratec.model.LiveHouseInfo;
import com.lorratec.model.LiveList;
import com.lorratec.model.User;
import com.lorratec.model.business.BusinessCamera;
import com.lorratec.model.business.BusinessDetail;
import com.lorratec.recycleradapter.CameraListAdapter;
import com.lorratec.util.CameraTypeUtil;
import com.lorratec.util.DensityUtil;
import com.lorratec.util.ShareHelper;
import com.lorratec.util.StatisticsUtil;
import com.lorratec.util.ToastUtils;
import com.lorratec.view.AutoScrollTextView;
import com.lorratec.view.BBtvCommonBottomListDialog;
import com.lorratec.view.BBtvCommonDialog;
import com.lorratec.view.BBtvGoodsDialog;
import com.lorratec.view.BBtvManagerPowerDialog;
import com.lorratec.view.ListDividerDecoration;
import com.lorratec.view.RatioFrameLayout;
import com.umeng.socialize.bean.h;
import com.umeng.socialize.bean.n;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.ixsatro.streamingplayer.StreamingPlayer;

import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class BusinessDetailsActivity extends PlayerBaseActivity implements ViewPager.OnPageChangeListener, BusinessDetailsContract.BusinessDetailsView, BusinessDetailsContentFragment.ChoiceSelectedListener, BusinessInteractionFragment.RoleChangeListener, LiveControlListener, BBtvCommonBottomListDialog.BottomListListener, BBtvManagerPowerDialog.ManagerPowerListener {
    private static final String TAG = BusinessDetailsActivity.class.getSimpleName();
    /**
     * Passed to presenter.inviteAnchor and matched again in onActivityResult, where the chosen
     * Fans arrives under the "invite_anchor" extra.
     */
    private static final int INVITE_REQUEST_CODE = 99;
    private ImageView coverImage;
    private ImageView loadingAnimView;
    private RelativeLayout controllerLayout;
    private ImageButton backButton;
    private AutoScrollTextView titleText;
    private ImageButton playButton;
    private ImageButton shareButton;
    private ImageButton backPlayButton;
    private ImageButton moreButton;
    private ImageButton goodsButton;
    private ImageButton switchLiveButton;
    private ImageButton fullScreenButton;
    private TextView errorTipsText;
    private FrameLayout smallPlayerContainer;
    private RecyclerView cameraList;
    private CameraListAdapter cameraAdapter;
    private View marginView;
    private LinearLayout relateLiveButtonLayout;
    private TextView relateLiveText;
    private LinearLayout detailButtonLayout;
    private TextView detailText;
    private LinearLayout interactionButtonLayout;
    private TextView interactionText;
    private LinearLayout walkBuyButtonLayout;
    private TextView walkBuyText;
    private BBtvCommonDialog commonDialog;
    /**
     * Stays null until initViews adds it. onBusinessDetailLoaded, refreshContent and
     * onActivityResult all dereference it.
     */
    BusinessDetailsContentFragment contentFragment;
    private BBtvCommonBottomListDialog bottomListDialog;
    private BBtvGoodsDialog goodsDialog;
    private User user;
    /**
     * Read once from the system display metrics in initData. In landscape the width/height
     * quotient becomes the player frame ratio.
     */
    private float screenWidth;
    private float screenHeight;
    private AnimationDrawable loadingAnimation;
    private BusinessDetailsContract.Presenter presenter;
    private LiveList liveList;
    private BusinessDetail businessDetail;
    private String shopId;
    private String shopName;
    private String address;
    private double latitude;
    private double longitude;
    private String videoUrl;
    private BusinessCamera currentCamera;
    private StreamingPlayer smallPlayer;
    private String liveUrl;
    private String coverImageUrl;
    private String uid;
    /**
     * Holds 2 until onBusinessDetailLoaded replaces it with the shop's focus state.
     */
    private int focusState = 2;
    /**
     * Set only by playLiveStream. While true, each main-player play call passes false as its third
     * argument, and resumeSmallPlayer and the network handlers act on the small player.
     */
    private boolean smallPlayerStarted = false;
    private String shareUrl;
    private String liveImageUrl;
    /**
     * Both start at -1 so the first onPlayStateChanged call always differs and plays. onPause sets
     * them to 0 for the same reason.
     */
    private int playState = -1;
    private int playType = -1;
    /**
     * Last value reported through onFilterTypeSelected. It is handed back to the more dialog each
     * time that dialog opens.
     */
    private telnolor.jaxmpp.a.a.g.b.g.b_2 filterType = telnolor.jaxmpp.a.a.g.b.g.b_2.none;
    /**
     * Indices understood by selectTab; interaction and walk-and-buy use the literals 2 and 3.
     */
    private static final int TAB_RELATED_LIVE = 0;
    private static final int TAB_BUSINESS_DETAIL = 1;
    /**
     * Set at the start of onDestroy so that onPlayStateChanged calls arriving during teardown
     * return without building a player.
     */
    private boolean destroyed = false;
    private String shareVideoUrl;
    private String headImageUrl;
    private String replayUrl;
    /**
     * Non-null while a choice video from the content fragment replaces the camera feed. It holds
     * the camera that was selected before, and the back-play button is visible for as long as it
     * is set.
     */
    private BusinessCamera pendingCamera;
    /**
     * Reports a share to the presenter with type 1 and the shop uid, but only when the result code
     * is 200; any other code is ignored.
     */
    private SocializeListeners.SnsPostListener shareListener = new SocializeListeners.SnsPostListener() {
        @Override
        public void a() {
        }

        @Override
        public void a(h share_media, int eCode, n entity) {
            if (eCode == 200) {
                presenter.reportShare(1, uid, share_media);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must run first because it loads the user that the presenter constructor
        // receives.
        initData();
        presenter = new BusinessDetailsPresenter(context, user, this, eventListener);
        presenter.start();
    }

    private void initData() {
        // Uses the system resources rather than the activity's, so the values are the raw display
        // size at creation time.
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        user = DamiTVAPP.getInstance().getUser();
        // The intent must carry a LiveList under "live"; without it liveList is null and the next
        // line throws.
        liveList = (LiveList) getIntent().getSerializableExtra("live");
        shopId = liveList.getShop_id();
        shopName = liveList.getShop_name();
        videoUrl = liveList.getVideo_url();
        String realImageUrl = liveList.getRealtime_image_url();
        // The realtime snapshot is preferred as the cover. A null or empty value falls back to the
        // static image URL.
        if (!TextUtils.isEmpty(realImageUrl)) {
            coverImageUrl = realImageUrl;
        } else {
            coverImageUrl = liveList.getImage_url();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_business_details_1;
    }

    @Override
    public void onPresenterSet(BusinessDetailsContract.Presenter presenter) {

    }

    @Override
    public void initViews() {
        // ratioLayout and controlsLayout are inherited fields that the base player activity also
        // uses.
        ratioLayout = (RatioFrameLayout) findViewById(R.id.video_frame_layout);
        coverImage = (ImageView) findViewById(R.id.iv_live_cover);
        loadingAnimView = (ImageView) findViewById(R.id.iv_live_anim);
        controlsLayout = (RelativeLayout) findViewById(R.id.rl_controller);
        backButton = (ImageButton) findViewById(R.id.iBtn_back);
        titleText = (AutoScrollTextView) findViewById(R.id.tv_business_title);
        playButton = (ImageButton) findViewById(R.id.iBtn_business_play);
        shareButton = (ImageButton) findViewById(R.id.iBtn_share);
        // Kept hidden until onBusinessDetailLoaded has supplied the shop name and head image that
        // sharing needs.
        shareButton.setVisibility(View.GONE);
        backPlayButton = (ImageButton) findViewById(R.id.iBtn_back_play);
        // Only onChoiceSelected shows this button; backPlayButton clicks and camera picks while a
        // choice is pending hide it again.
        backPlayButton.setVisibility(View.GONE);
        goodsButton = (ImageButton) findViewById(R.id.iBtn_live_goods);
        switchLiveButton = (ImageButton) findViewById(R.id.iBtn_switch_live);
        moreButton = (ImageButton) findViewById(R.id.iBtn_more);
        fullScreenButton = (ImageButton) findViewById(R.id.iBtn_full_screen);
        errorTipsText = (TextView) findViewById(R.id.tv_live_error_tips);
        smallPlayerContainer = (FrameLayout) findViewById(R.id.small_player_view);
        // Revealed only when playLiveStream creates the small player inside this container.
        smallPlayerContainer.setVisibility(View.GONE);
        cameraList = (RecyclerView) findViewById(R.id.rv_camera_list);
        cameraList.a(new ListDividerDecoration(this, LinearLayoutManager.HORIZONTAL));
        cameraList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The camera list opens from switchLiveButton. Tapping the video area or picking a camera
        // closes it.
        cameraList.setVisibility(View.GONE);
        cameraAdapter = new CameraListAdapter(context);
        cameraList.setAdapter(cameraAdapter);
        marginView = findViewById(R.id.margin_view);

        //buttons bar
        relateLiveButtonLayout = (LinearLayout) findViewById(R.id.ll_btn_relate_live);
        relateLiveText = (TextView) findViewById(R.id.tv_relate_live);
        detailButtonLayout = (LinearLayout) findViewById(R.id.ll_btn_business_detail);
        detailText = (TextView) findViewById(R.id.tv_business_detail);
        interactionButtonLayout = (LinearLayout) findViewById(R.id.ll_btn_live_interaction);
        interactionText = (TextView) findViewById(R.id.tv_live_interaction);
        walkBuyButtonLayout = (LinearLayout) findViewById(R.id.ll_btn_walk_and_buy);
        walkBuyText = (TextView) findViewById(R.id.tv_walk_and_buy);

        // Needs the four tab text views found just above; starts with the related-live tab
        // highlighted.
        selectTab(0);

        //content fragment
        android.support.v4.app.n transition = i().a();
        contentFragment = new BusinessDetailsContentFragment();
        Bundle args = new Bundle();
        args.putString("ShopId", shopId);
        contentFragment.setArguments(args);
        transition.a(R.id.ll_divider, contentFragment);
        transition.c();
    }

    @Override
    public void showLoading() {
        // Each call makes the cover visible again and restarts the loading animation from a fresh
        // background drawable. onPlaying and showErrorText later stop that animation.
        if (coverImage != null) {
            if (coverImage.getVisibility() != View.VISIBLE) {
                coverImage.setVisibility(View.VISIBLE);
            }
            l.c(context).a(coverImageUrl).a(new g[]{new BlurTransformation(context, 25)}).a(coverImage);
        }
        if (loadingAnimView != null) {
            if (loadingAnimView.getVisibility() != View.VISIBLE) {
                loadingAnimView.setVisibility(View.VISIBLE);
            }
            loadingAnimView.setBackgroundResource(R.drawable.watch_live_loading_anim);
            loadingAnimation = (AnimationDrawable) loadingAnimView.getBackground();
            loadingAnimation.start();
        }
    }

    @Override
    public void bindListeners() {
        // Every control is routed to this activity's onClick, which tells them apart by view
        // identity.
        ratioLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        backPlayButton.setOnClickListener(this);
        goodsButton.setOnClickListener(this);
        switchLiveButton.setOnClickListener(this);
        fullScreenButton.setOnClickListener(this);
        cameraAdapter.setOnItemClickListener(this);
        relateLiveButtonLayout.setOnClickListener(this);
        detailButtonLayout.setOnClickListener(this);
        interactionButtonLayout.setOnClickListener(this);
        walkBuyButtonLayout.setOnClickListener(this);
    }

    /**
     * Clears selection and bold on all four tabs, then marks one. For example, index 2 highlights
     * interaction only, and any index outside 0–3 leaves no tab marked.
     */
    private void selectTab(int index) {
        relateLiveText.setSelected(false);
        relateLiveText.getPaint().setFakeBoldText(false);
        detailText.setSelected(false);
        detailText.getPaint().setFakeBoldText(false);
        interactionText.setSelected(false);
        interactionText.getPaint().setFakeBoldText(false);
        walkBuyText.setSelected(false);
        walkBuyText.getPaint().setFakeBoldText(false);
        if (index == 0) {
            relateLiveText.setSelected(true);
            relateLiveText.getPaint().setFakeBoldText(true);
        } else if (index == 1) {
            detailText.setSelected(true);
            detailText.getPaint().setFakeBoldText(true);
        } else if (index == 2) {
            interactionText.setSelected(true);
            interactionText.getPaint().setFakeBoldText(true);
        } else if (index == 3) {
            walkBuyText.setSelected(true);
            walkBuyText.getPaint().setFakeBoldText(true);
        }
    }

    @Override
    public void loadData() {
        // Starts the video and shop-detail loads independently. Results come back through
        // playLiveStream, onCamerasLoaded and onBusinessDetailLoaded.
        presenter.loadVideoData(shopId, videoUrl);
        presenter.loadShopDetail(shopId);
    }

    @Override
    public void onBusinessDetailLoaded(BusinessDetail detail) {
        businessDetail = detail;
        shopName = detail.getName();
        titleText.setText(shopName);
        uid = detail.getUid();
        address = detail.getAddress();
        // The coordinates are parsed from strings; a non-numeric value throws
        // NumberFormatException and a null one NullPointerException.
        longitude = Double.parseDouble(detail.getLongitude());
        latitude = Double.parseDouble(detail.getLatitude());
        focusState = detail.getFocus_state();
        headImageUrl = detail.getHead_image_url();
        shareButton.setVisibility(View.VISIBLE);
        // Message 10 is matched in handleMessage with no action.
        handler.sendEmptyMessageDelayed(10, 1000L);
        contentFragment.bindBusinessDetail(detail);
        contentFragment.setChoiceListener(this);
        // Anchor info can only be requested here because uid comes from the loaded detail.
        presenter.loadAnchorInfo(uid);
    }

    @Override
    public void onLiveHouseInfoLoaded(LiveHouseInfo info) {
        // A null info keeps any earlier share URL and live image URL.
        if (info != null) {
            shareUrl = info.getShare_url();
            liveImageUrl = info.getImage_url();
        }
    }

    @Override
    public void playLiveStream(String url) {
        smallPlayerContainer.setVisibility(View.VISIBLE);
        // The small player is built with 1 in its own container, while ensurePlayer builds the
        // main one with 0 in playerView. Nothing plays until resumeSmallPlayer uses the stored
        // liveUrl.
        smallPlayer = new StreamingPlayer(this, smallPlayerContainer, 1);
        smallPlayer.init();
        smallPlayer.setStreamingPlayerListener(this);
        smallPlayerStarted = true;
        liveUrl = url;
        // Raises the play bar and full-screen button so they stay above the small player's view.
        playBar.bringToFront();
        fullScreenButton.bringToFront();
    }

    @Override
    public void resumeSmallPlayer() {
        if (smallPlayerStarted && smallPlayer != null) {
            smallPlayer.play(liveUrl, true, true, logDir);
        }
    }

    @Override
    public void setControlsVisible(boolean videoPlay) {
        // True hides the play bar (live streams); false shows it (recorded video). Other methods
        // treat a visible play bar as meaning recorded content: onConnected seeks, the share
        // button shares the video URL, and EOF or error skip the loading screen.
        if (videoPlay) {
            playBar.setVisibility(View.GONE);
        } else {
            playBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showErrorText(int textId) {
        if (loadingAnimation != null && loadingAnimation.isRunning()) {
            loadingAnimation.stop();
            loadingAnimView.setVisibility(View.GONE);
        }
        errorTipsText.setVisibility(View.VISIBLE);
        errorTipsText.setText(textId);
    }

    @Override
    public void onCamerasLoaded(List<BusinessCamera> camera) {
        // An empty list hides and disables the switch button; a null list would throw on size().
        if (camera.size() > 0) {
            switchLiveButton.setVisibility(View.VISIBLE);
            switchLiveButton.setEnabled(true);
            cameraAdapter.setCameras(camera);
        } else {
            switchLiveButton.setVisibility(View.INVISIBLE);
            switchLiveButton.setEnabled(false);
        }
    }

    @Override
    public void onVideoSelected(String url, BusinessCamera camera) {
        // Only records the URL and camera. The next onPlayStateChanged call plays them.
        videoUrl = url;
        currentCamera = camera;
    }

    @Override
    public void setReplayUrl(String replayUrl) {
        this.replayUrl = replayUrl;
    }

    @Override
    public void onNetworkChanged(boolean connected) {
        // With connected true, unless the dialog is already up, the main player is paused and the
        // mobile-network dialog asks before playback continues.
        if (connected) {
            if (commonDialog == null || !commonDialog.isShowing()) {
                if (player != null && player.isPlaying()) {
                    player.pause();
                }
                showMobileNetDialog();
            }
        } else {
            // Otherwise a paused main player resumes through the base play/pause button, and a
            // stopped one restarts via startPlayback.
            if (player != null) {
                if (player.isPaused()) {
                    // performClick routes the resume through the base class's own play/pause
                    // handling.
                    playPauseButton.performClick();
                } else {
                    if (!player.isPlaying()) {
                        startPlayback();
                    }
                }
            }
            if (smallPlayerStarted) {
                if (smallPlayer != null) {
                    if (smallPlayer.isPaused()) {
                        smallPlayer.resume();
                    } else if (!smallPlayer.isPlaying()) {
                        resumeSmallPlayer();
                    }
                }
            } else {
                // Keeps the container hidden when no small stream was ever started.
                smallPlayerContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showNetworkUnavailable() {
        showErrorTip(R.string.base_common_is_net_available);
    }

    private void showErrorTip(final int resId) {
        // Posted to the handler so that player callbacks can call it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                coverImage.setVisibility(View.VISIBLE);
                loadingAnimView.setVisibility(View.VISIBLE);
                // The network-error image replaces the loading animation as the background.
                loadingAnimView.setBackgroundResource(R.drawable.net_error);
                errorTipsText.setVisibility(View.VISIBLE);
                errorTipsText.setText(resId);
            }
        });
    }

    private void showMobileNetDialog() {
        // Built once and reused. The listeners read player and smallPlayer when clicked, so they
        // see the current instances.
        if (commonDialog == null) {
            commonDialog = new BBtvCommonDialog(context);
            commonDialog.setTitleText(getString(R.string.dialog_title));
            commonDialog.setContentText(getString(R.string.live_mobile_net_tips));
            commonDialog.setButtonMode(1);
            commonDialog.setConfirmText(getString(R.string.live_watch_continue));
            commonDialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (player != null && player.isPaused()) {
                        playPauseButton.performClick();
                    } else {
                        startPlayback();
                    }
                    // A paused small player resumes; otherwise resumeSmallPlayer replays it from
                    // liveUrl.
                    if (smallPlayerStarted) {
                        if (smallPlayer != null && smallPlayer.isPaused()) {
                            smallPlayer.resume();
                        } else resumeSmallPlayer();
                    }
                    commonDialog.dismiss();
                }
            });
            commonDialog.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Declining playback leaves the page.
                    finish();
                }
            });
        }
        commonDialog.show();
    }

    public void ensurePlayer() {
        // The main player is recreated after onPause has released it. Clearing playerView first
        // removes the old player's views.
        if (player == null) {
            playerView.removeAllViews();
            player = new StreamingPlayer(this, playerView, 0);
            player.init();
            player.setStreamingPlayerListener(this);
        }
    }

    private void startPlayback() {
        // Passes 1/1, and both nonzero means play rather than show the completion text.
        onPlayStateChanged(1, 1);
    }

    @Override
    public void onConnected() {
        super.onConnected();
        // For recorded content (visible play bar) the stream jumps to the base class's remembered
        // position, but only when that position is above zero.
        float validPlayTime = getValidPlayTime();
        if (player != null && playBar != null && playBar.getVisibility() == View.VISIBLE) {
            if (validPlayTime > 0) {
                player.seek(validPlayTime);
            }
        }
    }

    @Override
    public void onPlaying() {
        super.onPlaying();
        // The player may call back off the UI thread, so view changes go through runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (coverImage.getVisibility() != View.GONE) {
                    coverImage.setVisibility(View.GONE);
                }
                // Relies on showLoading having set loadingAnimation earlier.
                if (loadingAnimation.isRunning()) {
                    loadingAnimation.stop();
                }
                errorTipsText.setVisibility(View.GONE);
                if (loadingAnimView.getVisibility() != View.GONE) {
                    loadingAnimView.setVisibility(View.GONE);
                }
                // Only recorded content shows the play button, marked as playing.
                if (playBar != null && playBar.getVisibility() == View.VISIBLE) {
                    playButton.setVisibility(View.VISIBLE);
                    playButton.setSelected(true);
                }
                showControlsAutoHide();
            }
        });
    }

    @Override
    public void onConnectionFailed() {
        super.onConnectionFailed();
        // A failed connection shows the finished-live text over the network-error image.
        showErrorTip(R.string.live_common_finish);
    }

    @Override
    public void onStoppedByEOF() {
        super.onStoppedByEOF();
        // After end-of-stream or an error, the loading screen returns only when the network is up
        // and the play bar is hidden, meaning live content. Recorded content keeps its controls
        // instead.
        if (DensityUtil.isNetworkAvailable(context)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (playBar == null || playBar.getVisibility() != View.VISIBLE) {
                        showLoading();
                    }
                }
            });
        }
    }

    @Override
    public void onStoppedByError() {
        super.onStoppedByError();
        if (DensityUtil.isNetworkAvailable(context)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (playBar == null || playBar.getVisibility() != View.VISIBLE) {
                        showLoading();
                    }
                }
            });
        }
    }

    private void showGoodsDialog() {
        // The shop name is fixed when the dialog is first built. Shop info and the event listener
        // are set again on every show, with the user's uid passed in two argument positions.
        if (goodsDialog == null) {
            goodsDialog = new BBtvGoodsDialog(context, false);
            goodsDialog.setShopName(shopName);
        }
        goodsDialog.setShopInfo(user.getUid(), shopId, user.getUid());
        goodsDialog.setEventListener(eventListener);
        goodsDialog.show();
    }

    @Override
    public void onClick(View v) {
        // A tap on the video first closes an open camera list. Otherwise it does nothing while the
        // loading view is visible, and toggles the controls when it is not.
        if (v == ratioLayout) {
            if (cameraList != null && cameraList.getVisibility() != View.GONE) {
                cameraList.setVisibility(View.GONE);
            } else {
                if (loadingAnimView != null && loadingAnimView.getVisibility() != View.GONE) {
                    //user clicked on loading but nothing happens.
                } else if (isControlsShowing()) {
                    hideControls();
                } else {
                    showControls();
                }
            }
        }else if (v == backButton) {
            onBackPressed();
        } else if (v == moreButton) {
            // The current user counts as the anchor only when their uid equals the shop uid.
            // Before the detail loads, uid is null and the result is false.
            showMoreDialog(user.getUid().equals(uid), filterType);
            delayHideControls();
        } else if (v == playButton) {
            // Paused resumes, finished replays videoUrl in non-live mode, and playing pauses; any
            // other state only refreshes the auto-hide timer.
            if (player.isPaused()) {
                player.resume();
                playButton.setSelected(true);
            } else if (player.isFinished()) {
                player.play(videoUrl, false, !smallPlayerStarted, logDir);
                playButton.setSelected(true);
            } else if (player.isPlaying()) {
                player.pause();
                playButton.setSelected(false);
            }
            delayHideControls();
        } else if (v == shareButton) {
            // A visible play bar means recorded content, so the video share URL is used; otherwise
            // the live share page is shared.
            if (playBar.getVisibility() == View.VISIBLE) {
                shareVideo(shareVideoUrl);
            } else {
                shareLive();
            }
        } else if (v == backPlayButton) {
            // Returns from a choice video to currentCamera, which onChoiceSelected left unchanged
            // while saving it in pendingCamera.
            backPlayButton.setVisibility(View.GONE);
            videoUrl = currentCamera.getVideo_url();
            if (player != null) {
                if (player.isPaused()) player.resume();
                resetPlayTime();
                player.stop();
                // Camera type 2 plays in non-live mode with the play bar shown. Every other type
                // plays live with the play bar and play button hidden.
                if (CameraTypeUtil.resolveType(currentCamera.getType()) == 2) {
                    player.play(videoUrl, false, smallPlayerStarted ? false : true, logDir);
                    setControlsVisible(false);
                    shareVideoUrl = currentCamera.getShare_url();
                } else {
                    player.play(videoUrl, true, smallPlayerStarted ? false : true, logDir);
                    playButton.setVisibility(View.GONE);
                    setControlsVisible(true);
                }
                // Ends the pending state and selects the first adapter position.
                pendingCamera = null;
                cameraAdapter.setSelectedPosition(0);
            }
        } else if (v == goodsButton) {
            showGoodsDialog();
            delayHideControls();
        } else if (v == switchLiveButton) {
            if (cameraList != null && cameraList.getVisibility() != View.VISIBLE) {
                cameraList.setVisibility(View.VISIBLE);
            }
        } else if (v == fullScreenButton) {
            // Toggles orientation. Portrait restores the 0.5625 ratio (9/16), and landscape uses
            // the creation-time screen width over height; onConfigurationChanged then adjusts the
            // window.
            if (isLandscape()) {
                ratioLayout.setRatio(0.5625f);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                ratioLayout.setRatio(screenWidth / screenHeight);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            delayHideControls();
        } else if (v == relateLiveButtonLayout) {
            selectTab(TAB_RELATED_LIVE);
        } else if (v == detailButtonLayout) {
            // Statistics events carry the shop name, shop id and whatever videoUrl is current at
            // click time.
            StatisticsUtil.onEvent(context, "click_shopdetail_intro", liveList.getShop_name(), liveList.getShop_id(), videoUrl);
            selectTab(TAB_BUSINESS_DETAIL);
        } else if (v == interactionButtonLayout) {
            StatisticsUtil.onEvent(context, "click_shopdetail_chatroom", liveList.getShop_name(), liveList.getShop_id(), videoUrl);
            selectTab(2);
        } else if (v == walkBuyButtonLayout) {
            StatisticsUtil.onEvent(context, "click_shopdetail_intro_buy", liveList.getShop_name(), liveList.getShop_id(), videoUrl);
            selectTab(3);
        } else {
            // Controls owned by the base activity, such as play/pause, fall through to the
            // superclass.
            super.onClick(v);
        }
    }

    private void shareLive() {
        // shareUrl comes from onLiveHouseInfoLoaded and stays null until that callback supplies
        // it.
        ShareHelper.share(BusinessDetailsActivity.this, getString(R.string.share_business_living_content, shopName), getString(R.string.share_business_living_title), headImageUrl, shareUrl, shareListener);
    }

    private void shareVideo(String url) {
        ShareHelper.share(BusinessDetailsActivity.this, getString(R.string.share_business_video_content, shopName), getString(R.string.share_business_video_title), headImageUrl, url, shareListener);
    }

    @Override
    public void onPlayStateChanged(int videoType, int videoSource) {
        boolean restartPlay = true;
        if (destroyed || isFinishing()) {
            return;
        }
        ensurePlayer();
        if (playState != videoType || playType != videoSource || !player.isPlaying()) {
            playState = videoType;
            playType = videoSource;
            // A zero type or source shows the live-complete text instead of playing.
            if (videoType != 0 && videoSource != 0) {
                if (player != null) {
                    // With no camera chosen yet, currentCamera is null and playback is live; type
                    // 2 plays in non-live mode and keeps the camera's share URL. restartPlay is
                    // true, so the third argument is simply whether the small player has not
                    // started.
                    if (currentCamera != null && CameraTypeUtil.resolveType(currentCamera.getType()) == 2) {
                        player.play(videoUrl, false, smallPlayerStarted ? false : restartPlay, logDir);
                        shareVideoUrl = currentCamera.getShare_url();
                    } else {
                        player.play(videoUrl, true, smallPlayerStarted ? false : restartPlay, logDir);
                    }
                }
            } else {
                showErrorText(R.string.business_live_complete);
            }

        }
    }


    /**
     * The dialog is reused, but mode and manage state are set again on each open so they follow
     * the current uid and filter.
     */
    private void showMoreDialog(boolean isAnchor, telnolor.jaxmpp.a.a.g.b.g.b_2 filterType) {
        if (bottomListDialog == null) {
            bottomListDialog = new BBtvCommonBottomListDialog(context);
            bottomListDialog.setBottomListListener(this);
        }
        bottomListDialog.setMode(1);
        bottomListDialog.setManageState(isAnchor, filterType);
        bottomListDialog.show();
    }

    @Override
    public void onInviteCancelled() {

    }

    @Override
    public void inviteAnchor() {
        // The chosen fan comes back through onActivityResult with INVITE_REQUEST_CODE.
        presenter.inviteAnchor(this, uid, INVITE_REQUEST_CODE);
    }

    @Override
    public void onShareCancelled() {

    }

    @Override
    public void refreshContent() {
        contentFragment.refreshInteractionDialog();
    }

    @Override
    public void onCommentsClosed() {

    }

    @Override
    public void followAnchor() {
        presenter.follow(uid);
    }

    public boolean isLandscape() {
        // Any orientation other than landscape, including undefined, counts as portrait.
        switch (getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                return true;
            case Configuration.ORIENTATION_PORTRAIT:
                return false;
            default:
                return false;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Window window = getWindow();
        // Portrait drops the fullscreen flag, uses a light margin and hides goods. Landscape goes
        // fullscreen, hides the controls layout, shows goods and blackens the margin.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            marginView.setBackgroundColor(context.getResources().getColor(R.color.color_f5f5f5));
            goodsButton.setVisibility(View.GONE);
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            hideControlsLayout();
            goodsButton.setVisibility(View.VISIBLE);
            marginView.setBackgroundColor(context.getResources().getColor(R.color.black));
        }
    }

    @Override
    public void showToastRes(int resId) {
        ToastUtils.show(context, resId, Toast.LENGTH_SHORT);
    }

    @Override
    public void showToast(String toast) {
        ToastUtils.show(context, toast, Toast.LENGTH_SHORT);
    }

    @Override
    public void onBackPressed() {
        // In landscape, Back first returns to portrait through the full-screen button instead of
        // leaving.
        if (isLandscape()) {
            fullScreenButton.performClick();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts only once the title has text, which onBusinessDetailLoaded sets. Resumes before
        // the detail has loaded do nothing here.
        if (titleText != null && !TextUtils.isEmpty(titleText.getText())) {
            if (DensityUtil.isNetworkAvailable(context)) {
                showLoading();
                onPlayStateChanged(1, 1);
            } else {
                showNetworkUnavailable();
            }
        }
    }

    @Override
    protected void onPause() {
        // The main player is fully released and nulled so ensurePlayer rebuilds it. The small
        // player is only stopped and is kept until onDestroy.
        if (player != null) {
            coverImage.setVisibility(View.VISIBLE);
            player.stop();
            player.deinit();
            player = null;
        }
        if (smallPlayer != null) {
            smallPlayer.stop();
        }
        // Zeroing playState/playType makes the next onPlayStateChanged(1, 1) differ and play.
        playState = 0;
        playType = 0;
        super.onPause();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // 10 is swallowed; 103 disables seeking and deselects play only for recorded content; all
        // other codes go to the superclass. The method returns false in every case.
        switch (msg.what) {
            case 10:
                break;

            case 103:
                if (playBar != null && playBar.getVisibility() == View.VISIBLE) {
                    seekBar.setEnabled(false);
                    playButton.setSelected(false);
                }
                break;

            default:
                super.handleMessage(msg);
                break;
        }

        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reads the Fans under "invite_anchor"; a missing extra would throw. The invite is sent
        // through the content fragment with the shop and anchor ids.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == INVITE_REQUEST_CODE) {
                String inviteUid = ((Fans) data.getSerializableExtra("invite_anchor")).getUid();
                contentFragment.sendInvite(shopId, uid, shopName, inviteUid);
            }
        }
    }

    @Override
    public void onControlEvent(ChatMessageEvent event) {

    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int position) {
        // Pager positions map directly to tab indices 0–3.
        selectTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    protected void onDestroy() {
        // Flagged first so teardown-time playback calls are ignored. The small player is
        // deinitialised here because onPause only stopped it.
        destroyed = true;
        if (smallPlayer != null) {
            smallPlayer.deinit();
            smallPlayer = null;
        }
        presenter.destroy();
        super.onDestroy();
    }

    @Override
    public void onCameraItemClick(View v, int position) {
        boolean restartPlay = true;
        BusinessCamera targetCamera = cameraAdapter.getCamera(position);
        videoUrl = targetCamera.getVideo_url();
        if (player != null && player.isPlaying()) {
            player.stop();
            resetPlayTime();
            if (CameraTypeUtil.resolveType(targetCamera.getType()) == 2) {
                player.play(videoUrl, false, smallPlayerStarted ? false : restartPlay, logDir);
                setControlsVisible(false);
                shareVideoUrl = targetCamera.getShare_url();
            } else {
                player.play(videoUrl, true, smallPlayerStarted ? false : true, logDir);
                setControlsVisible(true);
                playButton.setVisibility(View.GONE);
            }
        }
        // If a choice video was pending, the adapter simply selects the position and the back
        // button hides. Otherwise the adapter moves the selection from the old currentCamera.
        if (pendingCamera != null) {
            cameraAdapter.setSelectedPosition(position);
            pendingCamera = null;
            backPlayButton.setVisibility(View.GONE);
        } else {
            cameraAdapter.changeSelection(currentCamera, position);
        }
        // Updated after the adapter call because changeSelection needs the previous camera.
        currentCamera = targetCamera;
        if (cameraList != null && cameraList.getVisibility() != View.GONE) {
            cameraList.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFilterTypeSelected(telnolor.jaxmpp.a.a.g.b.g.b_2 type) {
        filterType = type;
    }

    @Override
    public void onChoiceSelected(BusinessChoice choice) {
        // The first choice saves the live camera into pendingCamera and holds adapter selection 0.
        // Later choices leave it alone, so back-play still returns to the original camera.
        if (backPlayButton != null && backPlayButton.getVisibility() != View.VISIBLE) {
            backPlayButton.setVisibility(View.VISIBLE);
        }
        if (pendingCamera == null) {
            cameraAdapter.keepSelection(currentCamera, 0);
            pendingCamera = currentCamera;
        }
        videoUrl = choice.getVideo_url();
        shareVideoUrl = choice.getShare_url();
        resetPlayTime();
        // A paused player is resumed before being stopped; a released one is rebuilt by
        // ensurePlayer so the play call below has a player.
        if (player != null) {
            if (player.isPaused()) player.resume();
            player.stop();
        } else {
            ensurePlayer();
        }
        // Choice videos always play in non-live mode with the play bar shown.
        player.play(videoUrl, false, smallPlayerStarted ? false : true, logDir);
        setControlsVisible(false);
    }
}
