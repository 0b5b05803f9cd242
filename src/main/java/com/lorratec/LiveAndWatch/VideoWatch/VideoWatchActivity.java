/*
 * Plays a recorded video with a blurred cover overlay, a comment list and input bar, anchor
 * details, and goods and share buttons. onCreate reads the LiveList extra and starts the
 * presenter, which answers through this view's callbacks: onVideoInfo, onUserInfo, showComments,
 * clearInput and the toast methods. The player is built by initPlayer from onResume and released
 * in onPause, so every resume rebuilds it; onConnected then seeks to the base class's stored play
 * time. A new intent to the running instance switches videos, and needRefresh makes the next
 * onResume reset that time so the new video starts from the beginning.
 */
package com.lorratec.LiveAndWatch.VideoWatch;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lorratec.DamiTVAPP;
import com.lorratec.LiveAndWatch.Base.PlayerBaseActivity;
import com.lorratec.R;
import com.lorratec.adapter.VideoCommentAdapter;
import com.lorratec.model.BBtvVideo;
import com.lorratec.model.Comment;
import com.lorratec.model.LiveList;
import com.lorratec.model.User;
import com.lorratec.util.CameraTypeUtil;
import com.lorratec.util.DensityUtil;
import com.lorratec.util.ImageLoader;
import com.lorratec.util.LogUtil;
import com.lorratec.util.ShareHelper;
import com.lorratec.util.ToastUtils;
import com.lorratec.view.BBtvCommonDialog;
import com.lorratec.view.BBtvGoodsDialog;
import com.lorratec.view.CircleImageView;
import com.lorratec.view.KeyboardListenRelativeLayout;
import com.lorratec.view.LiveAudienceDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.ixsatro.streamingplayer.StreamingPlayer;

import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class VideoWatchActivity extends PlayerBaseActivity implements
        VideoWatchContract.VideoWatchView, LiveAudienceDialog.AudienceDialogListener {
    /**
     * The same key is written by start and read by initData.
     */
    private static final String VIDEO_KEY = "video";
    private static final String TAG = com.lorratec.ui.VideoWatchActivity.class
            .getSimpleName();
    private KeyboardListenRelativeLayout keyboardLayout;
    private ImageView animImage;
    private ImageView coverImage;
    private RelativeLayout controllerLayout;
    private RelativeLayout anchorInfoLayout;
    private CircleImageView anchorIcon;
    private TextView anchorNick, roomNumView;
    private ListView commentList;
    private VideoCommentAdapter commentAdapter;
    private ImageView commentButton, goodsButton, shareButton, closeButton;
    private LinearLayout inputLayout;
    private EditText chatInput;
    private AnimationDrawable animDrawable;
    private TextView sendButton;

    private VideoWatchContract.VideoWatchPresenter presenter;

    private BBtvCommonDialog commonDialog;
    private LiveAudienceDialog audienceDialog;
    private BBtvGoodsDialog goodsDialog;
    private User user;

    /**
     * isShop "0" selects the personal share text, and any other value selects the business text. A
     * shopId that is empty or "0" hides the goods button.
     */
    private String anchorUid, vid, videoUrl, shareUrl, imageUrl, coverUrl,
            isShop = "0", shopId, shopName, nick;
    // 控制是否切换下一视频
    private boolean needRefresh = false;

    public static void start(Context context, LiveList liveList) {
        Intent intent = new Intent(context, VideoWatchActivity.class);
        // LiveList goes in as a Serializable extra, read back by initData with
        // getSerializableExtra.
        intent.putExtra(VIDEO_KEY, liveList);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        // The presenter is built with vid, so initData has to run before this line.
        presenter = new VideoWatchPresenterImpl(context, vid, this, apiClient);
        presenter.start();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // getIntent still returns the first intent, so the new one is passed to initData directly.
        super.onNewIntent(intent);
        needRefresh = true;
        initData(intent);
        if (presenter != null) {
            // The vid must be updated before refreshComments, or comments and info would load for
            // the previous video.
            presenter.setVid(vid);
            refreshComments();
        } else {
            presenter = new VideoWatchPresenterImpl(context, vid, this, apiClient);
            presenter.start();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_watch_1;
    }

    private void initData() {
        Intent intent = getIntent();
        initData(intent);
    }

    private void initData(Intent intent) {
        user = DamiTVAPP.getInstance().getUser();
        LiveList liveList = (LiveList) intent.getSerializableExtra(VIDEO_KEY);
        // This URL is provisional; onVideoInfo replaces it with the server's value.
        videoUrl = liveList.getVideo_url();
        vid = liveList.getVid();
        coverUrl = liveList.getImage_url();
        isShop = liveList.getIs_shop();
        shopId = liveList.getShop_id();
        shopName = liveList.getShop_name();
        LogUtil.info(TAG, " mVideoUrl = " + videoUrl);
    }

    @Override
    public void initViews() {

        keyboardLayout = (KeyboardListenRelativeLayout) findViewById(R.id.krl_key_layout);
        coverImage = (ImageView) findViewById(R.id.iv_video_cover);
        animImage = (ImageView) findViewById(R.id.iv_live_anim);
        controllerLayout = (RelativeLayout) findViewById(R.id.rl_video_controller);

        anchorInfoLayout = (RelativeLayout) findViewById(R.id.rl_anchor_info);
        anchorIcon = (CircleImageView) findViewById(R.id.civ_anchor_icon);
        anchorNick = (TextView) findViewById(R.id.tv_anchor_nick);
        roomNumView = (TextView) findViewById(R.id.tv_room_num);
        commentList = (ListView) findViewById(R.id.lv_comment);

        commentAdapter = new VideoCommentAdapter(context);
        commentList.setAdapter(commentAdapter);
        // Comment list width is four fifths of the screen, e.g. 1080 px gives 864 px, overriding
        // the WRAP_CONTENT passed to the constructor. Height is 200 dp, with a 10 dp left margin,
        // above the play bar.
        int width = getWindowManager().getDefaultDisplay().getWidth() * 4 / 5;
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(context, 200));
        lp.addRule(RelativeLayout.ABOVE, R.id.ll_play_bar);
        lp.setMargins(DensityUtil.dip2px(context, 10), 0, 0, 0);
        lp.width = width;
        commentList.setLayoutParams(lp);

        commentButton = (ImageView) findViewById(R.id.iv_video_comment);
        goodsButton = (ImageView) findViewById(R.id.iv_video_goods);
        shareButton = (ImageView) findViewById(R.id.iv_video_share);
        closeButton = (ImageView) findViewById(R.id.iv_video_close);
        // Hidden from the intent data first; onVideoInfo re-evaluates with server data and can
        // show it again.
        if (TextUtils.isEmpty(shopId) || shopId.equals("0")) {
            goodsButton.setVisibility(View.GONE);
        }
        inputLayout = (LinearLayout) findViewById(R.id.ll_input);
        chatInput = (EditText) findViewById(R.id.et_chat);
        sendButton = (TextView) findViewById(R.id.tv_send_chat);
        refreshComments();
    }

    @Override
    public void bindListeners() {

        controllerLayout.setOnClickListener(this);
        anchorInfoLayout.setOnClickListener(this);
        playPauseButton.setOnClickListener(this);

        commentButton.setOnClickListener(this);
        goodsButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);

        // keyboardState keeps the last reported state so repeated reports are ignored. On state -3
        // the comment list gets a touch listener that hides the keyboard and the input bar. The
        // listener returns false, so the list still handles the touch, and it stays installed
        // after later state changes.
        keyboardLayout
                .setOnKeyboardStateChangedListener(new KeyboardListenRelativeLayout.KeyboardStateListener() {
                    private int keyboardState;

                    @Override
                    public void onKeyboardStateChanged(int state) {
                        if (keyboardState != state) {
                            keyboardState = state;
                            if (state == -3) {
                                commentList.setOnTouchListener(new View.OnTouchListener() {

                                    @Override
                                    public boolean onTouch(View v, MotionEvent event) {
                                        DensityUtil.hideKeyboard(chatInput);
                                        if (inputLayout.getVisibility() == View.VISIBLE) {
                                            inputLayout.setVisibility(View.GONE);
                                        }
                                        return false;
                                    }
                                });
                            }
                        }
                    }
                });
    }

    @Override
    public void showCover() {
        if (coverImage != null) {
            if (coverImage.getVisibility() != View.VISIBLE) {
                coverImage.setVisibility(View.VISIBLE);
            }
            Glide.with(context).load(coverUrl)
                    .bitmapTransform(new BlurTransformation(VideoWatchActivity.this, 25))
                    .into(coverImage);
        }

        if (animImage != null) {
            if (animImage.getVisibility() == View.GONE) {
                animImage.setVisibility(View.VISIBLE);
            }
            animImage.setBackgroundResource(R.drawable.watch_live_loading_anim);
            animDrawable = (AnimationDrawable) animImage.getBackground();
            animDrawable.start();
        }
    }

    /**
     * 评论，观看人数
     */
    public void refreshComments() {
        // Both requests go through the presenter, which answers through showComments and
        // onVideoInfo.
        presenter.loadComments();
        presenter.loadVideoInfo();
    }


    @Override
    public void initPlayer() {
        // Builds a player only when none exists; removeAllViews clears the surface left by a
        // released one.
        if (player == null) {
            playerView.removeAllViews();
            player = new StreamingPlayer(this, playerView,
                    3);
            player.init();
            player.setStreamingPlayerListener(this);
        }
    }

    @Override
    public void onVideoInfo(BBtvVideo video) {
        // The server's video_url replaces the intent's value and is used by later play calls. A
        // null click count shows as "0人", and "128" shows as "128人".
        anchorUid = video.getUid();
        videoUrl = video.getVideo_url();
        shareUrl = video.getShare_url();
        imageUrl = video.getImage_url();
        String roomNumber = video.getClick_num();
        shopId = video.getShop_id();
        shopName = video.getName();
        if (TextUtils.isEmpty(shopId) || shopId.equals("0")) {
            goodsButton.setVisibility(View.GONE);
        } else {
            goodsButton.setVisibility(View.VISIBLE);
        }
        roomNumView.setText((roomNumber == null ? "0" : roomNumber) + "人");
    }

    @Override
    public void onUserInfo(User user) {
        // The anchor panel stays hidden, and so cannot be tapped, until this user info arrives.
        String headImageUrl = user.getHead_image_url();
        ImageLoader.getInstance().displayImage(headImageUrl, anchorIcon);
        nick = user.getNick();
        anchorNick.setText(nick);
        anchorInfoLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showComments(List<Comment> list) {
        // Replaces the adapter's whole data set with the presenter's list.
        commentAdapter.setData(list);
    }

    @Override
    public void addComment(String s) {
        // Delegates to the presenter.
        presenter.addComment(s);
    }

    @Override
    public void onAtUser(String room) {

    }

    @Override
    public void onFollowed() {

    }

    @Override
    public void onUnfollowed() {

    }

    @Override
    public void onClick(View view) {
        if (view == controllerLayout) {
            // Tapping the controller area closes the keyboard and input bar, if open.
            if (inputLayout.getVisibility() == View.VISIBLE) {
                DensityUtil.hideKeyboard(chatInput);
                inputLayout.setVisibility(View.GONE);
            }
        } else if (view == anchorInfoLayout) {
            showAudienceDialog(anchorUid);
        } else if (view == playPauseButton) {
            togglePlayPause();
        } else if (view == commentButton) {
            inputLayout.setVisibility(View.VISIBLE);
            DensityUtil.showKeyboard(context, chatInput);
        } else if (view == sendButton) {
            // The raw text is passed on; after a send the presenter calls back clearInput.
            String comment = chatInput.getText().toString();
            presenter.sendComment(comment);
        } else if (view == goodsButton) {
            // An analytics event is logged before the dialog opens.
            MobclickAgent.onEvent(context, "click_videodetail_buy");
            showGoodsDialog();
        } else if (view == shareButton) {
            MobclickAgent.onEvent(context, "click_videodetail_share");
            share();
        } else if (view == closeButton) {
            // presenter.exit also runs in onDestroy, so on this path it is called twice.
            presenter.exit();
            finish();
        } else {
            super.onClick(view);

        }
    }

    /**
     * 主播详情
     */
    private void showAudienceDialog(String uid) {
        // The dialog is built once and rebound to the given uid on each show. The last setRoles
        // argument is true when the viewer is the anchor.
        if (audienceDialog == null) {
            audienceDialog = new LiveAudienceDialog(context);
            audienceDialog.setApiClient(apiClient);
            audienceDialog.init();
            audienceDialog.setAudienceDialogListener(this);
        }
        audienceDialog.bindUser(uid, false, user.getUid());
        audienceDialog.setRoles(telnolor.jaxmpp.a.a.g.b.g.b_2.none,
                telnolor.jaxmpp.a.a.g.b.g.b_2.sa, uid.equals(user.getUid()));
        audienceDialog.loadData();
        audienceDialog.show();
    }

    @Override
    protected void togglePlayPause() {
        if (player != null) {
            if (player.isFinished()) {
                player.play(videoUrl, false, true, logDir);
            } else {
                super.togglePlayPause();
            }
        }
    }


    @Override
    public void clearInput() {
        chatInput.setText("");
        DensityUtil.hideKeyboard(chatInput);
        inputLayout.setVisibility(View.GONE);
    }


    @Override
    protected void onResume() {
        super.onResume();
        showCover();
        if (needRefresh) {
            resetPlayTime();
            needRefresh = false;
            startPlayback();
        } else if (seekBar.isEnabled()) {
            initPlayer();
            startPlayback();
        }
    }

    @Override
    public void onMobileNetChanged(boolean isMobile) {
        if (isMobile) {
            if (commonDialog == null || !commonDialog.isShowing()) {
                if (player != null && player.isPlaying()) {
                    playPauseButton.performClick();
                }
                showMobileDialog();
            }
        } else {
            if (player != null) {
                if (player.isPaused()) {
                    playPauseButton.performClick();
                } else if (!player.isPlaying()) {
                    startPlayback();
                }
            } else {
                startPlayback();
            }
        }
    }

    /**
     * 移动网络时提示对话框
     */
    private void showMobileDialog() {
        // The dialog is built once and reused. Confirm resumes a paused player through
        // playPauseButton or starts playback, and cancel closes the activity.
        if (commonDialog == null) {
            commonDialog = new BBtvCommonDialog(VideoWatchActivity.this);
            commonDialog.setTitleText(getString(R.string.dialog_title));
            commonDialog.setContentText(getString(R.string.live_mobile_net_tips));
            commonDialog.setButtonMode(1);
            commonDialog.setConfirmText(getString(R.string.live_watch_continue));
            commonDialog.setOnConfirmClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (player != null && player.isPaused()) {
                        playPauseButton.performClick();
                    } else {
                        startPlayback();
                    }
                    commonDialog.dismiss();
                }
            });
            commonDialog.setOnCancelClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        commonDialog.show();
    }

    /**
     * Builds a player if needed, then plays unless it is already playing.
     */
    private void startPlayback() {
        initPlayer();
        if (player != null && !player.isPlaying()) {
            LogUtil.debug("player", "video_url = " + videoUrl);
            player.play(videoUrl, false, true, logDir);
        }
    }

    @Override
    public void onConnected() {
        super.onConnected();
        float time = getValidPlayTime();
        if (player != null) {
            if (time > 0) {
                player.seek(time);
            }
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    playPauseButton
                            .setImageResource(R.drawable.icon_video_pause);
                }
            });
        }
    }

    @Override
    public void onPlaying() {
        super.onPlaying();
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (animDrawable.isRunning()) {
                    animDrawable.stop();
                }
                animImage.setVisibility(View.GONE);
                if (coverImage.getVisibility() != View.GONE) {
                    coverImage.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onPause() {
        if (player != null) {
            coverImage.setVisibility(View.VISIBLE);
            player.stop();
            player.deinit();
            player = null;
        }
        super.onPause();
    }

    /**
     * setShopName runs only when the dialog is created, so the first shopName stays. Goods info
     * and apiClient are set on every show.
     */
    private void showGoodsDialog() {
        if (goodsDialog == null) {
            goodsDialog = new BBtvGoodsDialog(context);
            goodsDialog.setShopName(shopName);
        }
        goodsDialog.setGoodsInfo(user.getUid(), shopId, anchorUid);
        goodsDialog.setApiClient(apiClient);
        goodsDialog.show();
    }

    private void share() {
        // The personal text uses the anchor's nick, which is set only once onUserInfo has run, and
        // a number from CameraTypeUtil. The business text uses shopName.
        if ("0".equals(isShop)) {
            int inums = CameraTypeUtil.getNumber();
            ShareHelper.share(
                    VideoWatchActivity.this,
                    getString(R.string.share_video_watch_title,
                            nick),
                    getString(R.string.share_video_watch_content,
                            nick, inums), imageUrl,
                    shareUrl, snsPostListener);
        } else {
            ShareHelper.share(VideoWatchActivity.this,
                    getString(R.string.share_business_watch_living_title),
                    getString(R.string.share_business_living_content,
                            shopName), imageUrl, shareUrl,
                    snsPostListener);
        }

    }

    private SocializeListeners.SnsPostListener snsPostListener = new SocializeListeners.SnsPostListener() {

        @Override
        public void onStart() {
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media,
                                 int eCode, SocializeEntity entity) {
            // Only code 200 counts as success and reports the platform to the presenter. Other
            // codes are ignored.
            if (eCode == 200) {
                // SHARE_MEDIA是分享到的第三方平台
                presenter.onShareSuccess(share_media);
            }
        }
    };

    @Override
    public void setPresenter(VideoWatchContract.VideoWatchPresenter presenter) {

    }

    @Override
    public void onAttentionCountChanged(int countAttent) {

    }

    @Override
    public void showToast(int positionStrId) {
        // Both toasts use the application context.
        ToastUtils.show(getApplicationContext(), positionStrId,
                Toast.LENGTH_SHORT);
    }

    @Override
    public void showToastMessage(String result) {
        ToastUtils.show(getApplicationContext(), result,
                Toast.LENGTH_SHORT);
    }

    @Override
    protected void onDestroy() {
        // The presenter is told to exit before the base class tears the activity down.
        presenter.exit();
        super.onDestroy();
    }
}
