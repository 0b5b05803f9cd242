/*
 * Plays a shop's live camera stream in a StreamingPlayer while this activity's own camera preview,
 * a draggable GLSurfaceView, is pushed out as a live stream, with interaction and shopping
 * fragments shown in a ViewPager below. onCreate reads the invite from the intent and then starts
 * a presenter that is given this activity as its view; the presenter reports back through the view
 * methods, such as onDetailLoaded, onCameraListLoaded, setCurrentCamera and onPlayStateChanged.
 * The fields playUrl and currentCamera choose what is played, and lastStateFirst and
 * lastStateSecond stop repeated state reports from restarting playback. Player callbacks that
 * touch views reach the UI thread through runOnUiThread or the Handler, whose messages drive the
 * seek bar, the duration, the resume position and the end-of-stream state. The player is built
 * lazily by initPlayer and is torn down in onPause.
 */
package com.lorratec.LiveAndWatch.BusinessInviteLive;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.ds.xmpp.extend.bbtv.InviteLive;
import com.lorratec.DamiTVAPP;
import com.lorratec.LiveAndWatch.BusinessInteraction.BusinessInteractionFragment;
import com.lorratec.R;
import com.lorratec.Shopping.BusinessShopping.BusinessShoppingFragment;
import com.lorratec.adapter.TabAdapter;
import com.lorratec.holder.MyOnItemClickListener;
import com.lorratec.tools.StringUtils;
import com.lorratec.tools.AndroidUtils;
import com.lorratec.tools.SpUtils;
import com.lorratec.tools.LogUtils;
import com.lorratec.tools.ToastUtil;
import com.lorratec.model.User;
import com.lorratec.model.business.BusinessCamera;
import com.lorratec.model.business.BusinessDetail;
import com.lorratec.recycleradapter.CameraListAdapter;
import com.lorratec.LiveAndWatch.Base.KuPlayCameraBaseActivity;
import com.lorratec.view.AutoScrollTextView;
import com.lorratec.view.BBtvCommonBottomListDialog;
import com.lorratec.view.BBtvCommonDialog;
import com.lorratec.view.DividerItemDecoration;
import com.lorratec.view.RatioFrameLayout;
import com.ixsatro.streamingplayer.StreamingPlayer;
import com.ixsatro.streamingplayer.StreamingPlayerListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;
import telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation;

public class BusinessInviteLiveActivity extends KuPlayCameraBaseActivity
        implements Handler.Callback, ViewPager.OnPageChangeListener,
        BusinessInteractionFragment.RoleChangeListener,
        BusinessInviteContract.BusinessInviteView,
        MyOnItemClickListener,
        StreamingPlayerListener {

    private static final String TAG = BusinessInviteLiveActivity.class.getSimpleName();

    /**
     * Size handed to camera.setVideoSize in prepareLiveParams: 240 wide by 320 high.
     */
    private static final int VIDEO_WIDTH = 240, VIDEO_HEIGHT = 320;
    /**
     * Message codes dispatched by handleMessage: the duration, a progress tick, a deferred seek
     * and end of stream.
     */
    private static final int MSG_DURATION = 100, MSG_PROGRESS = 101, MSG_SEEK = 102;
    protected static final int MSG_EOF = 103;

    private static final boolean ENABLED = true, DISABLED = false;

    /**
     * Created in initViews with this activity as its Callback, so every message sent through it is
     * handled in handleMessage; methods that use it need initViews to have run first.
     */
    private Handler handler;
    /**
     * Read once in initData from the system display metrics and not updated on rotation, so the
     * landscape code uses screenWidth as the vertical extent.
     */
    private int screenWidth, screenHeight;

    // data
    private User user;
    /**
     * Taken from the "invite" intent extra; initData dereferences it at once, so a missing extra
     * throws there.
     */
    private InviteLive invite;
    private BusinessDetail businessDetail;
    private BusinessCamera currentCamera;
    /**
     * playUrl is set by setCurrentCamera or by a tap in the camera list and is read by every play
     * call.
     */
    private String coverUrl, shopId, shopName, anchorId, playUrl;
    // view
    private RatioFrameLayout videoFrame;
    private FrameLayout playerContainer;
    private LinearLayout playBarLayout;
    private TextView currentTimeText, totalTimeText;
    private SeekBar seekBar;
    private ImageView coverImage, loadingImage;
    private AnimationDrawable loadingAnim;
    private RelativeLayout controllerLayout;

    private ImageButton backButton;
    private AutoScrollTextView titleText;
    private ImageButton shareButton, moreButton, playButton;

    private TextView errorText;
    private StreamingPlayer player;

    private FrameLayout smallPlayerView;
    private StreamingPlayer smallPlayer;

    private ImageButton fullScreenButton, switchButton;
    // camera list
    private RecyclerView cameraList;
    private CameraListAdapter cameraAdapter;

    // bottom bar
    private LinearLayout walkBuyButton, interactionButton;
    private TextView walkBuyLabel, interactionLabel;

    // view pager
    private ViewPager viewPager;
    private BusinessShoppingFragment shoppingFragment;
    private BusinessInteractionFragment interactionFragment;

    // dialog
    private BBtvCommonBottomListDialog moreDialog;
    private BBtvCommonDialog endDialog, mobileNetDialog;

    // presenter
    private BusinessInvitePresenter presenter;

    /**
     * Network and video flags from the last onPlayStateChanged call that was acted on. The initial
     * -1 never matches a real flag, so the first call always plays; onPause sets both to 0 so the
     * next (1, 1) call counts as a change.
     */
    private int lastStateFirst = -1, lastStateSecond = -1;
    /**
     * Both are in seconds: duration comes from the player in handleMessage, and playTime comes
     * from the latest progress message and serves as the resume position.
     */
    private float duration, playTime;

    private GLSurfaceView surfaceView;
    /**
     * Last raw touch point and last dragged position of the preview; surfaceLeft and surfaceTop
     * are reused by onConfigurationChanged.
     */
    private int touchDownX, touchDownY, surfaceLeft, surfaceTop;
    private FrameLayout.LayoutParams surfaceParams;
    /**
     * Role last reported by the interaction fragment through onRoleChanged, passed to the more
     * dialog.
     */
    private Affiliation shareType = Affiliation.none;
    /**
     * Set in onDestroy so that onPlayStateChanged ignores presenter callbacks that arrive late.
     */
    private boolean destroyed;
    /**
     * Log directory passed to every player.play call.
     */
    protected String logDir;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before the presenter is built, because the presenter takes the user that initData
        // loads.
        initData();

        presenter = new BusinessInvitePresenter(context, this, user, apiClient);
        presenter.start();
    }

    private void initData() {
        // System metrics cover the whole display and ignore this window's decorations.
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        user = DamiTVAPP.getInstance().getUser_2();
        invite = (InviteLive) getIntent().getSerializableExtra("invite");
        shopId = invite.getShopId();
        shopName = invite.getShopName();
        anchorId = invite.getShopUid();
        // External-storage path of the form <storage>/<package>/log/.
        logDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + getPackageName() + "/log/";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_business_invite_live;
    }

    @Override
    protected void updateTimeText(String msg) {

    }

    @Override
    public void prepareLiveParams() {
        // Turns live streaming on and recording off for the base class camera, with the push URL
        // read from SpUtils.
        camera.mIsLive = ENABLED;
        camera.mIsRecord = DISABLED;
        camera.mLiveUrl = SpUtils.getLiveUrl();
        camera.setVideoSize(VIDEO_WIDTH, VIDEO_HEIGHT);
    }

    @Override
    public void initViews() {
        handler = new Handler(this);

        videoFrame = (RatioFrameLayout) findViewById(R.id.video_frame_layout);
        playerContainer = (FrameLayout) findViewById(R.id.fl_player_view);
        playBarLayout = (LinearLayout) findViewById(R.id.ll_play_bar);
        currentTimeText = (TextView) findViewById(R.id.tv_current_time);
        totalTimeText = (TextView) findViewById(R.id.tv_all_time);
        seekBar = (SeekBar) findViewById(R.id.sb_play);
        coverImage = (ImageView) findViewById(R.id.iv_live_cover);
        loadingImage = (ImageView) findViewById(R.id.iv_live_anim);
        controllerLayout = (RelativeLayout) findViewById(R.id.rl_controller);
        backButton = (ImageButton) findViewById(R.id.iBtn_back);
        titleText = (AutoScrollTextView) findViewById(R.id.tv_business_title);
        playButton = (ImageButton) findViewById(R.id.iBtn_business_play);
        shareButton = (ImageButton) findViewById(R.id.iBtn_share);
        // The share button is hidden, and its click branch in onClick does nothing.
        shareButton.setVisibility(View.GONE);
        switchButton = (ImageButton) findViewById(R.id.iBtn_switch_live);
        moreButton = (ImageButton) findViewById(R.id.iBtn_more);
        fullScreenButton = (ImageButton) findViewById(R.id.iBtn_full_screen);
        errorText = (TextView) findViewById(R.id.tv_live_error_tips);

        smallPlayerView = (FrameLayout) findViewById(R.id.small_player_view);
        smallPlayerView.setVisibility(View.GONE);

        cameraList = (RecyclerView) findViewById(R.id.rv_camera_list);
        // A horizontal camera picker that stays hidden until the switch button is tapped and hides
        // again after a pick or a tap on the controller.
        cameraList.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.HORIZONTAL));
        RecyclerView.LayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        cameraList.setLayoutManager(linearLayoutManager);
        cameraList.setVisibility(View.GONE);
        cameraAdapter = new CameraListAdapter(context);
        cameraList.setAdapter(cameraAdapter);

        interactionButton = (LinearLayout) findViewById(R.id.ll_btn_live_interaction);
        interactionLabel = (TextView) findViewById(R.id.tv_live_interaction);
        walkBuyButton = (LinearLayout) findViewById(R.id.ll_btn_walk_and_buy);
        walkBuyLabel = (TextView) findViewById(R.id.tv_walk_and_buy);
        // Tab 0 is marked before the pager exists; this matches the pager's default page 0.
        selectTab(0);

        viewPager = (ViewPager) findViewById(R.id.vp_business_invite);
        // A limit of 2 keeps both pages alive, so neither fragment is recreated when the user
        // swipes.
        viewPager.setOffscreenPageLimit(2);
        ArrayList<Fragment> fragments = new ArrayList<>();
        // Must run before the list is filled, otherwise the two fields would still be null when
        // added.
        initFragments();
        // The insertion order fixes the page indices, 0 for interaction and 1 for shopping, which
        // selectTab and the bottom buttons rely on.
        fragments.add(interactionFragment);
        fragments.add(shoppingFragment);
        viewPager.setAdapter(new TabAdapter(getSupportFragmentManager(), fragments));

        surfaceView = (GLSurfaceView) findViewById(R.id.surfaceView);
        surfaceParams = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
        // Places the preview near the bottom-right corner. For example, a 1080-pixel width at
        // density 3 turns 120dp into 360 px, giving a left margin of 720.
        surfaceParams.setMargins(screenWidth - AndroidUtils.dip2px(context, 120f), screenHeight - AndroidUtils.dip2px(context, 160f), 0, 0);
    }

    private void initFragments() {
        // Only the shopping fragment receives these arguments; the interaction fragment receives
        // just the role listener.
        Bundle args = new Bundle();
        args.putString("ShopId", shopId);
        args.putString("ShopName", shopName);
        args.putString("AnchorId", user.getUid());
        args.putString("UserId", user.getUid());
        shoppingFragment = BusinessShoppingFragment.getInstance();
        shoppingFragment.setArguments(args);
        interactionFragment = BusinessInteractionFragment.getInstance();
        interactionFragment.setListener(this);
    }


    @Override
    public void initPlayer() {
        // Builds the player only when none exists; onPause nulls it, so the next play builds a
        // fresh one. Emptying the container first removes views left by an earlier player.
        if (player == null) {
            playerContainer.removeAllViews();
            player = new StreamingPlayer(this, playerContainer, 0);
            player.init();
            player.setStreamingPlayerListener(this);
        }
    }

    @Override
    public void showLoading() {
        // The blurred cover is shown only when a cover URL is known.
        if (coverImage != null && !TextUtils.isEmpty(coverUrl)) {
            if (coverImage.getVisibility() != View.VISIBLE)
                coverImage.setVisibility(View.VISIBLE);
            Glide.with(context).load(coverUrl)
                    .bitmapTransform(new BlurTransformation(context, 25))
                    .into(coverImage);
        }

        if (loadingImage != null) {
            if (loadingImage.getVisibility() != View.VISIBLE)
                loadingImage.setVisibility(View.VISIBLE);
            // The animation background is set again on every call because showErrorView replaces
            // it with the net_error image.
            loadingImage.setBackgroundResource(R.drawable.watch_live_loading_anim);
            loadingAnim = (AnimationDrawable) loadingImage.getBackground();
            loadingAnim.start();
        }
    }

    @Override
    public void bindListeners() {

        controllerLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        switchButton.setOnClickListener(this);
        fullScreenButton.setOnClickListener(this);
        cameraAdapter.setOnItemClickListener(this);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The seek is deferred by 100 ms and carries the progress in milliseconds, since
                // the bar's max is the duration times 1000.
                Message message = handler.obtainMessage();
                message.what = MSG_SEEK;
                message.arg1 = seekBar.getProgress();
                handler.sendMessageDelayed(message, 100);
            }
        });

        viewPager.addOnPageChangeListener(this);
        interactionButton.setOnClickListener(this);
        walkBuyButton.setOnClickListener(this);

        // lets the camera preview be dragged around within the screen bounds
        surfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_DOWN records the raw pointer. Each ACTION_MOVE adds the pointer's
                // movement to the view's current left and top, clamps the result inside the
                // screen, applies it and then re-bases on the new pointer.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownX = (int) event.getRawX();
                        touchDownY = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int deltaX = (int) event.getRawX() - touchDownX;
                        int deltaY = (int) event.getRawY() - touchDownY;
                        surfaceTop = deltaY + v.getTop();
                        surfaceLeft = deltaX + v.getLeft();
                        if (surfaceTop <= 0) surfaceTop = 0;
                        // In portrait, with screenHeight 1920 and a preview 480 high, a computed
                        // top of 1600 is clamped to 1440. In landscape the bound uses screenWidth
                        // instead, because the stored metrics are not swapped.
                        if (isLandscape()) {
                            if (surfaceTop >= screenWidth - surfaceView.getHeight()) {
                                surfaceTop = screenWidth - surfaceView.getHeight();
                            }
                        } else {
                            if (surfaceTop >= screenHeight - surfaceView.getHeight()) {
                                surfaceTop = screenHeight - surfaceView.getHeight();
                            }
                        }
                        if (isLandscape()) {
                            if (surfaceLeft >= screenHeight - surfaceView.getWidth()) {
                                surfaceLeft = screenHeight - surfaceView.getWidth();
                            }
                        } else {
                            if (surfaceLeft >= screenWidth - surfaceView.getWidth()) {
                                surfaceLeft = screenWidth - surfaceView.getWidth();
                            }
                        }
                        if (surfaceLeft <= 0) surfaceLeft = 0;
                        surfaceParams.setMargins(surfaceLeft, surfaceTop, surfaceLeft + surfaceView.getWidth(), surfaceTop + surfaceView.getHeight());
                        v.setLayoutParams(surfaceParams);
                        touchDownX = (int) event.getRawX();
                        touchDownY = (int) event.getRawY();
                        break;
                }
                // Returning true consumes the gesture, so later ACTION_MOVE events keep reaching
                // this listener.
                return true;
            }
        });
    }

    @Override
    public void loadBusinessData() {
        // get shopDetail
        presenter.loadBusinessDetail(shopId);
        // get cameraList
        presenter.loadCameraList(shopId);
    }

    @Override
    public void onDetailLoaded(BusinessDetail detail) {
        businessDetail = detail;
        shopName = businessDetail.getName();
        titleText.setText(shopName);
        // Message 10 is handled in handleMessage one second later and passes the loaded detail to
        // the interaction fragment.
        handler.sendEmptyMessageDelayed(10, 1000);
    }

    @Override
    public void setControlsLocked(boolean locked) {
        // Hiding the play bar also switches off duration setup, progress updates and end-of-stream
        // handling, because each of them checks that the bar is visible.
        if (locked) {
            controllerLayout.setEnabled(false);
            playBarLayout.setVisibility(View.GONE);
        } else {
            playBarLayout.setVisibility(View.VISIBLE);
            controllerLayout.setEnabled(true);
        }
    }

    @Override
    public void showErrorTip(int resId) {
        // The loading image is hidden only when its animation was actually running.
        if (loadingAnim != null && loadingAnim.isRunning()) {
            loadingAnim.stop();
            loadingImage.setVisibility(View.GONE);
        }
        errorText.setVisibility(View.VISIBLE);
        errorText.setText(resId);
    }

    @Override
    public void setCurrentCamera(String playUrl, BusinessCamera camera) {
        // Only stored here; the next onPlayStateChanged plays this URL.
        this.playUrl = playUrl;
        currentCamera = camera;
    }

    @Override
    public void onPlayStateChanged(int netAvailable, int netVideo) {
        if (!destroyed && !isFinishing()) {
            initPlayer();

            // Acts only when either flag changed or the player is not playing. For example, the
            // first (1, 1) call plays, and a repeated (1, 1) call while playing does nothing.
            if (lastStateFirst != netAvailable || lastStateSecond != netVideo || !player.isPlaying()) {
                lastStateFirst = netAvailable;
                lastStateSecond = netVideo;

                // Either flag being 0 shows the stream-complete tip instead of playing.
                if (netAvailable == 0 || netVideo == 0) {
                    showErrorTip(R.string.business_live_complete);
                } else {
                    if (player != null) {
                        // Cameras of type 2, after StringUtils.toInt, are played with the second
                        // play argument false; all other cameras, including a null currentCamera,
                        // use true.
                        if (currentCamera != null && StringUtils.toInt(currentCamera.getType()) == 2) {
                            player.play(playUrl, false, true, logDir);
                        } else {
                            player.play(playUrl, true, true, logDir);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onMobileNetChanged(boolean mobile) {
        // Switching to a mobile network pauses playback and shows the warning once; if the dialog
        // is already showing, the call does nothing.
        if (mobile) {
            if (mobileNetDialog == null || !mobileNetDialog.isShowing()) {
                if (player != null && player.isPlaying()) {
                    player.pause();
                }
                showMobileNetDialog();
            }
        } else {
            // Back off mobile data: a paused player resumes through the play button's click
            // branch, a stopped one restarts through replayLive, and the camera push restarts too.
            if (player != null) {
                // continue
                if (player.isPaused()) {
                    playButton.performClick();
                } else if (!player.isPlaying()) {
                    replayLive();
                }
                if (camera != null) {
                    camera.start();
                }
            }
        }
    }

    /**
     * Built on first use and reused afterwards. Confirm resumes or replays and restarts the
     * camera, and cancel closes the activity.
     */
    private void showMobileNetDialog() {
        if (mobileNetDialog == null) {
            mobileNetDialog = new BBtvCommonDialog(context);
            mobileNetDialog.setTitle(getString(R.string.dialog_title));
            mobileNetDialog.setContent(getString(R.string.live_mobile_net_tips));
            mobileNetDialog.setContentGravity(1);
            mobileNetDialog.setBtnConfirm(getString(R.string.live_watch_continue));
            mobileNetDialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (player != null && player.isPaused()) {
                        playButton.performClick();
                    } else {
                        replayLive();
                    }
                    mobileNetDialog.dismiss();
                    if (camera != null) {
                        camera.start();
                    }
                }
            });
            mobileNetDialog.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        mobileNetDialog.show();
    }

    /**
     * Confirmation before leaving: confirm dismisses and finishes, cancel only dismisses.
     */
    private void showEndDialog() {
        if (endDialog == null) {
            endDialog = new BBtvCommonDialog(this);
            endDialog.setTitle(getString(R.string.dialog_title));
            endDialog.setContent(getString(R.string.str_live_end_dialog_tips));
            endDialog.setContentGravity(1);
            endDialog.setBtnConfirm(getString(R.string.common_confirm));
            endDialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    endDialog.dismiss();
                    finish();
                }
            });
            endDialog.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    endDialog.dismiss();
                }
            });
        }
        endDialog.show();
    }

    private void replayLive() {
        // Reports both network and video as available, so playback starts unless the same state is
        // already playing.
        onPlayStateChanged(1, 1);
    }

    @Override
    public void onNetUnavailable() {
        showErrorView(R.string.base_common_is_net_available);
    }

    @Override
    public void onExit() {
        finish();
    }

    /**
     * Posted to the handler so it may be called from any thread; it stops playback and puts the
     * net_error image where the loading animation was.
     */
    private void showErrorView(final int stringRes) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (player != null && player.isPlaying()) {
                    player.stop();
                }
                coverImage.setVisibility(View.VISIBLE);
                loadingImage.setVisibility(View.VISIBLE);
                loadingImage.setBackgroundResource(R.drawable.net_error);
                errorText.setVisibility(View.VISIBLE);
                errorText.setText(stringRes);
            }
        });
    }

    @Override
    public void onCameraListLoaded(List<BusinessCamera> cameraList) {
        // An empty list makes the switch button invisible but keeps its layout space, and nothing
        // is added to the adapter.
        if (cameraList.size() > 0) {
            switchButton.setVisibility(View.VISIBLE);
            switchButton.setEnabled(true);
            cameraAdapter.addData(cameraList);
        } else {
            switchButton.setVisibility(View.INVISIBLE);
            switchButton.setEnabled(false);
        }
    }

    @Override
    public void onStartPreview() {
        super.onStartPreview();
        // The camera push starts only after the base class has handled the preview start.
        camera.start();
    }

    @Override
    public void onStartFailed() {
        super.onStartFailed();
        // The toast text depends on connectivity: a network error when offline, otherwise a play
        // error.
        if (!AndroidUtils.isConnect(context)) {
            showToastRes(R.string.live_common_network_error);
        } else {
            showToastRes(R.string.live_common_play_error);
        }
    }

    @Override
    public void onStopped(final int errorCode) {
        super.onStopped(errorCode);
        // Runs on the UI thread. When offline it drops every pending handler message, including
        // queued seeks, progress updates and message 10.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resetTimer();
                if (AndroidUtils.isConnect(context)) {
                    LogUtils.e(TAG, "live stop with error = " + errorCode);
                } else {
                    handler.removeCallbacksAndMessages(null);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // A tap on the video first closes an open camera list. Otherwise, and only once loading
        // has finished, it toggles pause and resume and shows the play button while paused.
        if (v == controllerLayout) {
            if (cameraList != null && cameraList.getVisibility() != View.GONE) {
                cameraList.setVisibility(View.GONE);
            } else if (loadingImage == null || loadingImage.getVisibility() == View.GONE) {
                if (player.isPaused()) {
                    player.resume();
                    playButton.setVisibility(View.GONE);
                } else if (player.isPlaying()) {
                    player.pause();
                    playButton.setVisibility(View.VISIBLE);
                }
            }
        } else if (v == backButton) {
            onBackPressed();
        } else if (v == moreButton) {
            // Treated as the anchor when the current user's uid equals the shop uid from the
            // invite.
            showMoreDialog(user.getUid().equals(anchorId), shareType);
        } else if (v == playButton) {
            if (player.isPaused()) {
                player.resume();
            } else if (player.isFinished()) {
                player.play(playUrl, false, true, logDir);
            }
            playButton.setVisibility(View.GONE);
        } else if (v == shareButton) {

        } else if (v == switchButton) {
            if (cameraList != null && cameraList.getVisibility() != View.VISIBLE) {
                cameraList.setVisibility(View.VISIBLE);
            }
        } else if (v == fullScreenButton) {
            // Sets the frame ratio, for example 1080 / 1920 = 0.5625, before requesting the new
            // orientation; onConfigurationChanged then adjusts the window and the preview.
            if (!isLandscape()) {
                videoFrame.setRatio((float) screenWidth / screenHeight);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                videoFrame.setRatio(9f / 16f);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else if (v == interactionButton) {
            selectTab(0);
            viewPager.setCurrentItem(0);
        } else if (v == walkBuyButton) {
            selectTab(1);
            viewPager.setCurrentItem(1);
        } else {
            super.onClick(v);
        }
    }

    /**
     * Clears both labels first, so an index other than 0 or 1 leaves neither selected.
     */
    private void selectTab(int index) {
        interactionLabel.setSelected(false);
        walkBuyLabel.setSelected(false);

        if (index == 0) {
            interactionLabel.setSelected(ENABLED);
        } else if (index == 1) {
            walkBuyLabel.setSelected(ENABLED);
        }
    }

    /**
     * The dialog is created once, and its data is refreshed on every show.
     */
    private void showMoreDialog(boolean isAnchor, Affiliation role) {
        if (moreDialog == null) {
            moreDialog = new BBtvCommonBottomListDialog(context);
        }
        moreDialog.setData(isAnchor, role);
        moreDialog.show();
    }

    public boolean isLandscape() {
        // Orientations other than landscape and portrait count as not landscape.
        int current = getResources().getConfiguration().orientation;
        switch (current) {
            case Configuration.ORIENTATION_LANDSCAPE:
                return true;
            case Configuration.ORIENTATION_PORTRAIT:
                return false;
        }

        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Window win = getWindow();
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            win.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Fires whenever the preview's right edge passes screenWidth and pulls it back so the
            // edge sits on screenWidth.
            if (surfaceLeft >= screenWidth || surfaceLeft < screenWidth && surfaceLeft + surfaceView.getWidth() > screenWidth) {
                surfaceParams.setMargins(screenWidth - surfaceView.getWidth(), surfaceTop, screenWidth, surfaceTop + surfaceView.getHeight());
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            win.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            hideVirtualButtons();
            // For example, with screenWidth 1080, surfaceTop 1500 and a preview 480 high, the top
            // becomes 600 so the bottom lands on 1080.
            if (surfaceTop >= screenWidth || surfaceTop < screenWidth && surfaceTop + surfaceView.getHeight() > screenWidth) {
                surfaceParams.setMargins(surfaceLeft, screenWidth - surfaceView.getHeight(), surfaceLeft + surfaceView.getWidth(), screenWidth);
            }
        }
        surfaceView.setLayoutParams(surfaceParams);
    }

    @Override
    public void onOptionSelected(BusinessInviteContract.InviteAction action) {

    }

    @Override
    public void showToastRes(int resId) {
        ToastUtil.showToast(context, resId, Toast.LENGTH_SHORT);
    }

    @Override
    public void showToastText(String msg) {
        ToastUtil.showToast(context, msg, Toast.LENGTH_SHORT);
    }

    @Override
    public void onBackPressed() {
        // In landscape, Back only returns to portrait; in portrait it asks for confirmation before
        // finishing.
        if (isLandscape()) {
            AndroidUtils.hideKeyboard(this);
            videoFrame.setRatio(9f / 16f);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            showEndDialog();
        }
    }

    @Override
    public void onConnecting() {
        LogUtils.d(TAG, "onConnecting");
    }

    @Override
    public void onConnected() {
        LogUtils.d(TAG, "onConnected");

        // Reading the saved time may also clear it when it is too near either end.
        float savedPlayTime = getSavedPlayTime();
        if (player != null) {
            // Only when the play bar is visible: it asks handleMessage for the duration and jumps
            // to the saved resume position.
            if (playBarLayout != null && playBarLayout.getVisibility() == View.VISIBLE) {
                handler.sendEmptyMessage(MSG_DURATION);
                if (savedPlayTime > 0) {
                    player.seek(savedPlayTime);
                }
            }
        }
    }

    @Override
    public void onBuffering(int percent) {
    }

    @Override
    public void onPlaying() {
        // Hides the cover, the loading animation, the error text and the play button on the UI
        // thread once frames are playing.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (coverImage.getVisibility() != View.GONE)
                    coverImage.setVisibility(View.GONE);
                if (loadingAnim.isRunning())
                    loadingAnim.stop();
                errorText.setVisibility(View.GONE);
                if (loadingImage.getVisibility() != View.GONE)
                    loadingImage.setVisibility(View.GONE);
                if (playButton != null && playButton.getVisibility() != View.GONE) {
                    playButton.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onSeekFinished() {
        LogUtils.d(TAG, "onSeekFinished");
    }

    @Override
    public void onSeekFailed() {
        LogUtils.d(TAG, "onSeekFailed");
    }

    @Override
    public void onTimeout() {
        LogUtils.d(TAG, "onTimeout");
    }

    @Override
    public void onReconnecting() {
        LogUtils.d(TAG, "onReconnecting");
    }

    @Override
    public void onConnectionFailed() {
        LogUtils.d(TAG, "onConnectionFailed");
    }

    @Override
    public void onStoppedByEOF() {
        LogUtils.d(TAG, "onStoppedByEOF");
        // Handled in handleMessage, which offers a replay when the play bar is visible.
        handler.sendEmptyMessage(MSG_EOF);
    }

    @Override
    public void onStoppedByError() {
        LogUtils.d(TAG, "onStoppedByError");
    }

    @Override
    public void onPlayTimeChanged(float progress) {
        LogUtils.d(TAG, "onPlayTimeChanged");
        // Progress is in seconds and is sent boxed as a Float, which handleMessage unboxes.
        if (playBarLayout != null && playBarLayout.getVisibility() == View.VISIBLE) {
            Message message = handler.obtainMessage();
            message.what = MSG_PROGRESS;
            message.obj = progress;
            handler.sendMessage(message);
        }
    }

    // a position too close to the start or the end is not resumed and gets cleared
    protected float getSavedPlayTime() {
        // With duration 100: a playTime of 2 or of 98.5 is cleared and 0 returned, 50 is returned
        // as is, and any value is cleared while the duration is still 0.
        if (playTime < 3f || (duration - playTime) < 3f || duration == 0f) {
            playTime = 0f;
            return 0f;
        }
        return playTime;
    }

    protected void resetSavedPlayTime() {
        // Clears the resume position without any of the checks that getSavedPlayTime applies.
        playTime = 0f;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the tab labels in step with swipes, using the same indices as the pager.
        selectTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Restarts only once the title is filled in, which onDetailLoaded does, so the first
        // resume before the detail arrives does not play.
        if (titleText != null && !TextUtils.isEmpty(titleText.getText())) {
            if (AndroidUtils.isConnect(context)) {
                showLoading();
                onPlayStateChanged(1, 1);
            } else {
                onNetUnavailable();
            }
        }
    }

    @Override
    protected void onPause() {
        // Releases the player completely and nulls it so initPlayer builds a new one. The flags
        // are set to 0 so that onResume's (1, 1) call is seen as a change.
        if (player != null) {
            coverImage.setVisibility(View.VISIBLE);
            player.stop();
            player.deinit();
            player = null;
        }
        lastStateFirst = 0;
        lastStateSecond = 0;
        // Stops the camera push only if it was started.
        if (camera.isStarted()) camera.stop();
        super.onPause();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // Sent by onDetailLoaded one second after the detail arrives.
            case 10:
                interactionFragment.setBusinessDetail(businessDetail);
                break;
            case MSG_DURATION:
                seekBar.setEnabled(true);
                duration = player.getDuration();
                // The seek bar works in milliseconds: a duration of 125.5 s gives a max of 125500.
                seekBar.setMax((int) (duration * 1000));
                // A saved time of 0, including one just cleared as too near either end, resets the
                // bar to the start.
                if (getSavedPlayTime() == 0f)
                    seekBar.setProgress(0);
                totalTimeText.setText(AndroidUtils.secToString(duration));
                break;
            case MSG_PROGRESS:
                if (player != null) {
                    // Stored as the resume position in seconds and shown in milliseconds on the
                    // bar.
                    playTime = (Float) msg.obj;
                    seekBar.setProgress((int) (playTime * 1000));
                    currentTimeText.setText(AndroidUtils.secToString(playTime));
                }
                break;
            case MSG_SEEK:
                // Drops any seeks still queued, so only this one takes effect.
                handler.removeMessages(MSG_SEEK);
                // Milliseconds back to seconds: progress 42000 seeks to 42.0.
                float time = msg.arg1 / 1000f;
                player.seek(time);
                break;
            case MSG_EOF:
                // Disables seeking and shows the play button, whose click plays the finished
                // stream again.
                if (playBarLayout != null && playBarLayout.getVisibility() == View.VISIBLE) {
                    seekBar.setEnabled(false);
                    playButton.setVisibility(View.VISIBLE);
                }
                break;
        }
        // Returning false lets the Handler's own handleMessage run after this callback.
        return false;
    }

    @Override
    protected void onDestroy() {
        // Releases the presenter before the destroyed flag is set and the base class tears down.
        presenter.release();
        destroyed = true;
        super.onDestroy();
    }

    @Override
    public void onRoleChanged(Affiliation type) {
        // Remembered and passed to the more dialog on the next tap of the more button.
        shareType = type;
    }

    @Override
    public void rotateCamera() {
        camera.rotateCamera();
    }

    @Override
    public void onShopEvent() {

    }

    @Override
    public void onInviteEvent() {

    }

    @Override
    public void refreshInteraction() {
        // Forwards the refresh to the interaction fragment's demote.
        interactionFragment.demote();
    }

    @Override
    public void onBuyEvent() {

    }

    @Override
    public void loadShopInfo() {
        presenter.loadShopInfo(shopId);
    }

    @Override
    public void OnItemClick(View view, int position) {
        // Switches to the picked camera's URL, but restarts playback only if the player is
        // playing; otherwise the URL is used by the next play call.
        BusinessCamera newCamera = cameraAdapter.getItem(position);
        playUrl = newCamera.getVideo_url();
        if (player != null && player.isPlaying()) {
            player.stop();
            // Type 2 cameras use false for the second play argument, the same rule as in
            // onPlayStateChanged.
            if (StringUtils.toInt(newCamera.getType()) == 2) {
                player.play(playUrl, false, true, logDir);
            } else {
                player.play(playUrl, true, true, logDir);
            }
        }
        // changeData needs the previous camera, so currentCamera is updated only after this
        // call.
        cameraAdapter.changeData(currentCamera, position);
        currentCamera = newCamera;
        // Closes the picker and hides the play button after a pick.
        if (cameraList != null && cameraList.getVisibility() != View.GONE) {
            cameraList.setVisibility(View.GONE);
        }
        if (playButton != null && playButton.getVisibility() != View.GONE) {
            playButton.setVisibility(View.GONE);
        }
    }
}
