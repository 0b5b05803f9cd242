/*
 * Runs a shop-side live session started from an incoming invite. It publishes the device camera
 * through the inherited camera object, plays the shop's camera stream in a StreamingPlayer and
 * shows the shop's XMPP chat room in a list. onCreate reads the invite and binds the XMPP service,
 * then either starts at once or waits for the user to accept a mobile-data warning. initData fires
 * three independent server requests. The push-token reply starts the live session, which then
 * polls house info on mUIHandler about once a minute and closes the screen once the server reports
 * the session is no longer live. The chat room is joined only after both the business details and
 * the service binder have arrived, in either order.
 */
package com.lorratec.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ds.xmpp.XMPPConfigureInfo;
import com.ds.xmpp.extend.bbtv.BBtvXmppService;
import com.ds.xmpp.extend.bbtv.InviteLive;
import com.ds.xmpp.extend.node.Device;
import com.ds.xmpp.extend.node.XmppUser;
import com.lorratec.DamiTVAPP;
import com.lorratec.R;
import com.lorratec.adapter.BusinessChatAdapter;
import com.lorratec.http.BusinessDetailResult;
import com.lorratec.http.HouseInfoResult;
import com.lorratec.http.ResultCallback;
import com.lorratec.http.rs.EndLiveAfterInfoResult;
import com.lorratec.http.rs.LiveHouseInfoResult;
import com.lorratec.http.rs.PushTokenResult;
import com.lorratec.http.rs.XmppConfigResult;
import com.lorratec.model.EndLiveAfterInfo;
import com.lorratec.model.HouseInfo;
import com.lorratec.model.LiveHouseInfo;
import com.lorratec.model.PushToken;
import com.lorratec.model.User;
import com.lorratec.model.business.BusinessCamera;
import com.lorratec.model.business.BusinessDetail;
import com.lorratec.tools.AndroidUtils;
import com.lorratec.tools.GPreferencesUtils;
import com.lorratec.tools.LogUtils;
import com.lorratec.tools.ShareUtils;
import com.lorratec.tools.SpUtils;
import com.lorratec.tools.StringUtils;
import com.lorratec.tools.ToastUtil;
import com.lorratec.view.BBtvCommonDialog;
import com.lorratec.view.BBtvGoodsDialog;
import com.lorratec.xmpp.BBtvXmppController;
import com.lorratec.xmpp.XmppChatData;
import com.ixsatro.streamingplayer.StreamingPlayer;
import com.ixsatro.streamingplayer.StreamingPlayerListener;

import greendao.XmppPersonalChatData;

import java.io.File;
import java.util.List;

import telnolor.jaxmpp.core.client.exceptions.JaxmppException;
import telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation;

/**
 * 商家接收商户呼叫并直播
 */
public class BusinessContactAnchorLiveActivity2 extends KuPlayCameraBaseActivity implements ServiceConnection, Handler.Callback, BusinessChatAdapter.ShowMenuCallBack, StreamingPlayerListener, BBtvXmppController.XmppCallBack {

    private static final String TAG = BusinessDetail.class.getSimpleName();

    private static final String XMPP_TAG = "XMPP";

    /**
     * Sent to startLive as the string "1"; being constant true, the "0" branch of that ternary is
     * never taken.
     */
    protected static final boolean SLIVE = true;
    /**
     * Interval in milliseconds between the starts of consecutive house-info polls.
     */
    private static final int MINUTE = 60 * 1000;

    /**
     * Passed to the camera as its live video size in initView.
     */
    private static final int LIVE_VIEW_WIDTH = 240;
    private static final int LIVE_VIEW_HEIGHT = 320;
    /**
     * Used both as the StreamingPlayer mode and as the live-type argument of startLive, where it
     * is sent as "0".
     */
    private static final int LIVE_WITH_VIDEO = 0;

    /**
     * Set first in onDestroy so that late network callbacks, handler messages and checkLiveStatus
     * do nothing after teardown has begun.
     */
    private boolean isDestroy;

    private XMPPConfigureInfo mXmppInfo;

    private BBtvXmppService mXmppService;
    private BBtvXmppController mXmppController;
    private BusinessChatAdapter mLiveChatAdapter;

    /**
     * Message codes handled by handleMessage through mUIHandler.
     */
    private static final int GET_HOUSE_INFO = 1000;
    private static final int CHECK_LIVE_STATE = 1001;
    private static final int GET_XMPP_OCCUPANTS = 1002;

    /**
     * Passed as both the live and the push status when the shop stream is first played, so
     * checkLiveStatus's play branch runs.
     */
    private int mLivingStatus = 1;
    /**
     * -1 cannot equal any status passed in here, so the first checkLiveStatus call never counts as
     * a repeat and always proceeds.
     */
    private int mCurrentLiveStatus = -1;
    private int mCurrentPushStatus = -1;

    protected boolean m3GPlayerContinue = false;

    private Handler mUIHandler;

    private Affiliation mUserAffiliation;

    private InviteLive mInviteLive;

    private StreamingPlayer mStreamingPlayer;

    private User mCurrentUser;

    private String mCurrentUserId;
    private BBtvGoodsDialog mGoodsDialog;
    private String mShopName;

    /**
     * Set to the moment each house-info poll starts, so getHouseInfo can measure how long the
     * request took.
     */
    private long mCurrentTime;

    /**
     * Kept from the push-token reply so that the retry in DialogClickListener can call startLive
     * again with the same CDN.
     */
    private String mCDN;
    private LiveHouseInfo mLiveInfo;
    private String mShopId;
    private String mLiveUrl;
    private String mVideoUrl;
    private BBtvCommonDialog mConfirmEndDialog;
    private RecyclerView mRvNull;
    private ImageView mIvCameraSwitch;
    private ImageView mIvLiveGoods;
    private BBtvCommonDialog mMobileNetTipsDialog;
    private ImageView mIvLiveCover;
    private FrameLayout mVideoPlayerView;
    private FrameLayout mSmallVideoPlayerView;
    private RelativeLayout mRlVerController;
    private String mLiveShareUrl;
    private String mLiveShareImageUrl;
    private ImageView mIvLiveShare;
    private ListView mLvLiveChat;
    private LinearLayout mLlManagerController;
    private ImageView mIvClose;
    /**
     * A retry listener and a quit listener, built once in initView and reused by every stop-error
     * dialog.
     */
    private DialogClickListener mConfirmListener;
    private DialogClickListener mConcelListener;
    private String mShopUid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run first because mShopId, mShopName and mShopUid come from the invite and are used
        // by the later requests.
        parserIntent();
        // Binding starts early so the service binder can arrive while the network requests are
        // still pending; joinChatRoom copes with either arrival order.
        bindService();

        mCurrentUser = ((DamiTVAPP) getApplication()).getUser_2();
        // A missing user is sent to the server as uid "0" in every request.
        mCurrentUserId = mCurrentUser == null ? "0" : mCurrentUser.getUid();

        initView();

        LogUtils.d("test", " isMobileNet = " + AndroidUtils.isMobileNetwork(mContext));
        // On mobile data nothing else is initialised until the user answers the warning dialog;
        // otherwise listeners, player and data start straight away.
        if (AndroidUtils.isMobileNetwork(mContext)) {
            showMobileNetTipsDialog();
        } else {
            initListener();
            initPlayer();
            initData();
        }

    }

    /**
     * Builds the mobile-data warning once and reuses it. The button in the cancel slot carries the
     * "continue" label and leads to initialisation, while the confirm slot carries the "cancel"
     * label and closes the activity.
     */
    private void showMobileNetTipsDialog() {
        if (mMobileNetTipsDialog == null) {
            mMobileNetTipsDialog = new BBtvCommonDialog(mContext);
            mMobileNetTipsDialog.setTitleGone();
            mMobileNetTipsDialog.setContent(getString(R.string.dialog_paused_body));
            mMobileNetTipsDialog.setBtnCancel(getString(R.string.dialog_continue));
            mMobileNetTipsDialog.setBtnConfirm(getString(R.string.dialog_cancel));
        }

        // Listeners are set again on every call, so each showing gets a fresh
        // ConfirmClickListener.
        mMobileNetTipsDialog.setCancelListener(new ConfirmClickListener());
        mMobileNetTipsDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMobileNetTipsDialog.dismiss();

                finish();
            }
        });
        mMobileNetTipsDialog.show();
    }

    /**
     * Runs the deferred initialisation only while the warning is still showing, so a click after
     * the dialog has been dismissed cannot start the player and the requests a second time.
     */
    private class ConfirmClickListener implements View.OnClickListener {
        public ConfirmClickListener() {
        }

        @Override
        public void onClick(View v) {
            if (mMobileNetTipsDialog != null && mMobileNetTipsDialog.isShowing()) {
                initListener();
                initPlayer();
                initData();

                mMobileNetTipsDialog.dismiss();
            }
        }
    }

    @Override
    protected int getMainLayout() {
        return R.layout.activity_business_contact_anchor_live_2;
    }

    /**
     * Requires a serializable InviteLive under the "invite" extra; without it the getter calls on
     * mInviteLive throw.
     */
    private void parserIntent() {
        mInviteLive = (InviteLive) getIntent().getSerializableExtra("invite");
        mShopId = mInviteLive.getShopId();
        mShopName = mInviteLive.getShopName();
        mShopUid = mInviteLive.getShopUid();
    }

    private void bindService() {
        Intent xmppService = new Intent(this, BBtvXmppService.class);
        // BIND_AUTO_CREATE creates the service if needed; the binder arrives later in
        // onServiceConnected, and onDestroy unbinds.
        bindService(xmppService, this, Context.BIND_AUTO_CREATE);

    }

    /**
     * Sets up the camera for live publishing rather than recording, creates the UI handler and
     * hides the cover, small player, controller bar and share button, which this screen does not
     * use.
     */
    private void initView() {

        // Kuplay相机的初始化
        mKuPlayCamera.mIsLive = true;
        mKuPlayCamera.mIsRecord = false;
        // The publish address comes from stored preferences, not from the push-token reply, which
        // is kept separately in mLiveUrl.
        mKuPlayCamera.mLiveUrl = SpUtils.getLiveUrl();

        mKuPlayCamera.setVideoSize(LIVE_VIEW_WIDTH, LIVE_VIEW_HEIGHT);

        // Created on the main thread inside onCreate, so its messages and this activity's
        // handleMessage run on the UI thread. It must exist before any network callback posts to
        // it.
        mUIHandler = new Handler(this);

        mVideoPlayerView = (FrameLayout) findViewById(R.id.videoPlayerView);


        mIvLiveCover = (ImageView) findViewById(R.id.iv_live_cover);
        mIvLiveCover.setVisibility(View.GONE);

        mSmallVideoPlayerView = (FrameLayout) findViewById(R.id.small_player_view);
        mSmallVideoPlayerView.setVisibility(View.GONE);

        mRlVerController = (RelativeLayout) findViewById(R.id.rl_ver_controller);
        mRlVerController.setVisibility(View.GONE);

        mRvNull = (RecyclerView) findViewById(R.id.rv_camera_list);
        mRvNull.setLayoutManager(new LinearLayoutManager(mContext));

        mLvLiveChat = (ListView) findViewById(R.id.lv_chat);

        mLiveChatAdapter = new BusinessChatAdapter(mContext, true);
        mLvLiveChat.setAdapter(mLiveChatAdapter);

        mLiveChatAdapter.setCallback(this);

        mIvCameraSwitch = (ImageView) findViewById(R.id.iv_camera_switch);

        mIvLiveGoods = (ImageView) findViewById(R.id.iv_live_goods);

        mIvLiveShare = (ImageView) findViewById(R.id.iv_live_share);
        mIvLiveShare.setVisibility(View.GONE);
        mIvClose = (ImageView) findViewById(R.id.iv_live_close);

        mConfirmListener = new DialogClickListener(true);
        mConcelListener = new DialogClickListener(false);


    }

    @Override
    protected void onRecordTime(String recordTime) {

    }

    /**
     * All four buttons report to this activity's onClick, which sends each one to its action.
     */
    private void initListener() {
        mIvCameraSwitch.setOnClickListener(this);

        mIvLiveGoods.setOnClickListener(this);
        mIvLiveShare.setOnClickListener(this);

        mIvClose.setOnClickListener(this);

    }

    private void initPlayer() {
        // The player renders into the full-size video container in the mode given by
        // LIVE_WITH_VIDEO.
        mStreamingPlayer = new StreamingPlayer(this, mVideoPlayerView, LIVE_WITH_VIDEO);
        mStreamingPlayer.init();
        mStreamingPlayer.setStreamingPlayerListener(this);
    }

    protected String mPlayerLogPath;

    /**
     * The three requests do not wait for each other; their callbacks may arrive in any order.
     */
    private void initData() {

        // Player log directory in the form external storage root, then the package name, then
        // "/log/", handed to every play call.
        mPlayerLogPath = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + File.separator + getPackageName()
                + "/log/";

        getPushToken();
        getBusinessDetail();
        entryHouseInfo();
    }

    /**
     * Fetches the publish URL and CDN for the current user; on success the live session is started
     * with that CDN and the invite's shop id.
     */
    private void getPushToken() {
        mRequest.loadPushToken(mCurrentUserId, new ResultCallback<PushTokenResult>() {
            @Override
            public void onCallback(PushTokenResult result) {

                if (result.isSuccess()) {
                    PushToken result_data = result.getResult_data();
                    mLiveUrl = result_data.getPublish_url();
                    mCDN = result_data.getCdn();

                    startLive(mCDN, mShopId);

                } else if (result.isNetworkErr()) {
                    ToastUtil.showToast(mContext, R.string.not_active_network, Toast.LENGTH_SHORT);
                } else {
                    ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
                }
            }
        });
    }

    /**
     * Loads the share link and share image used by shareLive; a failure only shows a toast.
     */
    private void entryHouseInfo() {

        mRequest.entryHouseInfo(mCurrentUserId, new ResultCallback<LiveHouseInfoResult>() {
            @Override
            public void onCallback(LiveHouseInfoResult result) {

                if (result.isSuccess()) {
                    mLiveInfo = result.getResult_data();
                    if (mLiveInfo != null) {
                        mLiveInfo.getVideo_url();
                        mLiveInfo.getHead_image_url();
                        mLiveShareUrl = mLiveInfo.getShare_url();
                        mLiveShareImageUrl = mLiveInfo.getImage_url();
                    }
                } else {
                    ToastUtil.showToast(mContext, result.getMsg(mContext), 1);
                }
            }
        });
    }

    /**
     * One house-info poll. A successful reply schedules a live-state check 200 ms later and then
     * the next poll, so polling continues only while replies succeed.
     */
    private void getHouseInfo() {

        mRequest.loadHouseInfo(mCurrentUserId, "", new ResultCallback<HouseInfoResult>() {
            @Override
            public void onCallback(HouseInfoResult result) {

                // Replies that arrive after onDestroy are dropped so that no message is posted to
                // a finished screen.
                if (isDestroy) {
                    return;
                }

                if (result.isSuccess()) {
                    HouseInfo houseInfo = result.getResult_data();
                    if (houseInfo != null) {

                        Message msg = new Message();
                        msg.what = CHECK_LIVE_STATE;
                        // is_live is converted to an int and carried in arg1; CHECK_LIVE_STATE
                        // closes the screen when it is 0.
                        msg.arg1 = StringUtils.toInt(houseInfo.getIs_live());
                        mUIHandler.sendMessageDelayed(msg, 200);
                    }

                    // Keeps the gap between poll starts at one minute. Example: if the reply took
                    // 15000 ms, the next poll is posted 45000 ms later; if it took 70000 ms, it is
                    // sent at once.
                    long time = System.currentTimeMillis() - mCurrentTime;

                    if (time > MINUTE) {
                        mUIHandler.sendEmptyMessage(GET_HOUSE_INFO);
                    } else {
                        mUIHandler.sendEmptyMessageDelayed(GET_HOUSE_INFO, MINUTE - time);
                    }

                }

            }
        });

    }

    /**
     * Tells the server to start the session. Success starts the house-info polling loop; failures
     * only show a toast. The retry button in the stop-error dialog calls this again.
     */
    private void startLive(String CDN, String shopId) {

        mRequest.startLive(CDN, shopId, String.valueOf(LIVE_WITH_VIDEO), String.valueOf(SLIVE ? 1 : 0), new ResultCallback<XmppConfigResult>() {
            @Override
            public void onCallback(XmppConfigResult result) {

                if (result.isSuccess()) {
                    mUIHandler.sendEmptyMessage(GET_HOUSE_INFO);
                } else if (result.isNetworkErr()) {
                    ToastUtil.showToast(mContext, R.string.not_active_network, Toast.LENGTH_SHORT);
                } else {
                    ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
                }
            }
        });
    }

    /**
     * Ends the session on the server. On success the summary is shown in LiveOverActivity,
     * otherwise a toast; either way the activity then finishes.
     */
    private void endLive() {
        mRequest.endLive(mCurrentUserId, 0, new ResultCallback<EndLiveAfterInfoResult>() {
            @Override
            public void onCallback(EndLiveAfterInfoResult result) {

                if (result.isSuccess()) {
                    EndLiveAfterInfo result_data = result.getResult_data();
                    LiveOverActivity.actives(mContext, result_data);
                } else {
                    ToastUtil.showToast(mContext, result.getMsg(mContext), 1);
                }

                // Reached on every reply, so leaving with back always waits for this request to
                // answer.
                finish();
            }
        });
    }

    /**
     * Loads the shop's details: builds the XMPP settings, tries to join the chat room and picks
     * the stream to play.
     */
    private void getBusinessDetail() {

        mRequest.getBusinessDetail(mShopId, new ResultCallback<BusinessDetailResult>() {
            @Override
            public void onCallback(BusinessDetailResult result) {

                if (result.isSuccess()) {
                    BusinessDetail detail = result.getResult_data();

                    List<BusinessCamera> camera_list = detail.getCamera_list();
                    // mXmppInfo must be filled before joinChatRoom, which returns early while it
                    // is null.
                    getXmppInfo(detail);

                    joinChatRoom();

                    // A mobile live stream takes priority; otherwise the first fixed camera is
                    // used, and with no cameras the URL stays null and nothing plays.
                    BusinessCamera mobileLive = detail.getMobile_live();
                    if (mobileLive == null) {
                        if (camera_list != null && camera_list.size() > 0) {
                            BusinessCamera businessCamera = camera_list.get(0);
                            mVideoUrl = businessCamera.getVideo_url();

                        } else {
                            mVideoUrl = null;
                        }
                    } else {
                        mVideoUrl = mobileLive.getVideo_url();
                    }

                    if (!TextUtils.isEmpty(mVideoUrl)) {

                        // Both arguments are 1, so the stream starts playing unless the same
                        // status pair was already handled.
                        checkLiveStatus(mLivingStatus, mLivingStatus);

                    }

                }

            }
        });

    }

    /**
     * Copies the server and room settings from the shop details into a fresh XMPP config and
     * attaches the current user and the device description.
     */
    private void getXmppInfo(BusinessDetail detail) {
        mXmppInfo = new XMPPConfigureInfo();
        mXmppInfo.setXmpp_domain(detail.getXmpp_domain());
        mXmppInfo.setXmpp_server(detail.getXmpp_server());
        // The port comes back as text and is converted with StringUtils.toInt.
        mXmppInfo.setXmpp_port(StringUtils.toInt(detail.getXmpp_port()));
        mXmppInfo.setXmpp_room_domain(detail.getXmpp_room_domain());
        mXmppInfo.setXmpp_live_chat_id(detail.getXmpp_live_chat_id());
        mXmppInfo.setXmpp_nick(detail.getXmpp_nick());
        mXmppInfo.setXmpp_username(detail.getXmpp_username());
        mXmppInfo.setXmpp_password(detail.getXmpp_password());

        XmppUser user = new XmppUser();
        user.setUid(mCurrentUserId);
        // Without a logged-in user only the uid ("0") is set on the XMPP user.
        if (mCurrentUser != null) {
            user.setHeadimg(mCurrentUser.getHead_image_url());
            user.setNick(mCurrentUser.getNick());
            user.setUsername(mCurrentUser.getXmpp_username());
            user.setSex(mCurrentUser.getSex());
        }
        mXmppInfo.setUser(user);

        Device device = new Device();
        String version = AndroidUtils.getAppVersionName(mContext);
        device.setVersion(version);
        String androidVersion = Build.VERSION.RELEASE;
        // Platform is "Android_" followed by the OS release string, for example "Android_9".
        device.setPlatform("Android_" + androidVersion);
        device.setAppName(getString(R.string.app_name));
        device.setModel(Build.MODEL);

        mXmppInfo.setDevice(device);

    }


    /**
     * Plays mVideoUrl only when both statuses are non-zero. A call with the same pair as the
     * previous one is ignored, as is any call after teardown or while finishing.
     */
    private void checkLiveStatus(int livingStatus, int pushStatus) {

        // Checked before the stored pair is updated, so a repeated pair never restarts playback.
        if (isDestroy || isFinishing() || (mCurrentLiveStatus == livingStatus && mCurrentPushStatus == pushStatus)) {
            return;
        }

        mCurrentLiveStatus = livingStatus;
        mCurrentPushStatus = pushStatus;

        // Both network branches below make the same play call.
        if (livingStatus != 0 && pushStatus != 0) {

            if (AndroidUtils.isMobileNetwork(this)) {
                GPreferencesUtils.getBoolean(this, "3gcanplayvideo");
                if (mStreamingPlayer != null) {
                    mStreamingPlayer.play(mVideoUrl, true, false, mPlayerLogPath);
                }
            } else {
                if (mStreamingPlayer != null) {
                    mStreamingPlayer.play(mVideoUrl, true, false, mPlayerLogPath);
                }
            }

        }
    }

    /**
     * Joins the room only when both the XMPP config and the service are present. It is called from
     * getBusinessDetail and from onServiceConnected, so whichever arrives second performs the
     * join.
     */
    private void joinChatRoom() {
        LogUtils.e(XMPP_TAG, "joinChatRoom");
        if (mXmppInfo == null || mXmppService == null) {
            LogUtils.e(XMPP_TAG, "mXmppInfo or mXmppService is null, and xmpp login later");
            return;
        }

        // The controller is created only once, even if this method runs more than once.
        if (mXmppController == null) {
            mXmppController = new BBtvXmppController(mContext, false, mCurrentUserId, this);
        }

        mXmppService.joinRoom(mXmppInfo);

    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        LogUtils.i(XMPP_TAG, "DsXmppService onServiceConnected.");

        // The binder is assumed to be BBtvXmppService's XmppBinder; any other binder type would
        // throw ClassCastException here.
        mXmppService = ((BBtvXmppService.XmppBinder) service).get();

        joinChatRoom();

    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }

    /**
     * Clicks from the four buttons are routed to their actions; any other view goes to the base
     * class.
     */
    @Override
    public void onClick(View v) {
        if (v == mIvCameraSwitch) {
            switchCamera();
        } else if (v == mIvLiveGoods) {
            showGoodsDialog();
        } else if (v == mIvLiveShare) {
            shareLive();
        } else if (v == mIvClose) {
            showConfirmEndDialog();
        } else {
            // Lets the base camera activity handle the clicks it registered itself.
            super.onClick(v);
        }
    }

    //摄像头切换
    private void switchCamera() {
        mKuPlayCamera.rotateCamera();
    }

    //商号分享
    private void shareLive() {
        ShareUtils.shareLive(this, getString(R.string.share_user_living_title), getString(R.string.share_user_living_content), mLiveShareImageUrl, mLiveShareUrl);
    }

    //弹出商品框
    private void showGoodsDialog() {

        // Created once with the shop name; ids and the request object are set again before every
        // showing.
        if (mGoodsDialog == null) {

            mGoodsDialog = new BBtvGoodsDialog(mContext);

            mGoodsDialog.setShopName(mShopName);
        }

        // The current user id is passed both as the first and the third argument.
        mGoodsDialog.setAllId(mCurrentUserId, mShopId, mCurrentUserId);
        mGoodsDialog.setRequest(mRequest);
        mGoodsDialog.show();
    }

    /**
     * Built once and reused. Confirming routes through onBackPressed, so ending the live always
     * goes through endLive.
     */
    private void showConfirmEndDialog() {
        if (mConfirmEndDialog == null) {

            mConfirmEndDialog = new BBtvCommonDialog(this);
            mConfirmEndDialog.setTitle(getString(R.string.dialog_title));
            mConfirmEndDialog.setContent(getString(R.string.str_live_end_dialog_tips));
            mConfirmEndDialog.setContentGravity(Gravity.CENTER_HORIZONTAL);
            mConfirmEndDialog.setBtnConfirm(getString(R.string.common_confirm));
            mConfirmEndDialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            mConfirmEndDialog.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    mConfirmEndDialog.dismiss();
                }
            });

        }

        mConfirmEndDialog.show();
    }

    /**
     * Runs on the UI thread. Returns true after teardown so messages are consumed without action;
     * otherwise it returns false after handling.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (isDestroy) {
            return true;
        }

        switch (msg.what) {
            case GET_HOUSE_INFO:
                // The start time is recorded before the request so that getHouseInfo can work out
                // the remaining wait.
                mCurrentTime = System.currentTimeMillis();
                getHouseInfo();
                break;
            case CHECK_LIVE_STATE:

                int is_live = msg.arg1;
                // Removes any further pending checks so that only the one being handled acts.
                mUIHandler.removeMessages(CHECK_LIVE_STATE);

                if (is_live == 0) {

                    finish();
                }

                break;
            case GET_XMPP_OCCUPANTS:

                // The occupant query runs on a new background thread rather than the UI thread; a
                // JaxmppException is only printed.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mXmppService.getOccupantsListItem(mXmppInfo);
                        } catch (JaxmppException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();

                break;

        }

        return false;
    }

    @Override
    public void showMoreMenu(XmppChatData cd) {

    }

    @Override
    public void onConnecting() {

    }

    @Override
    public void onConnected() {

    }

    @Override
    public void onBuffering(int bufferPos) {

    }

    @Override
    public void onPlaying() {

    }

    @Override
    public void onSeekFinished() {

    }

    @Override
    public void onSeekFailed() {

    }

    @Override
    public void onTimeout() {

    }

    @Override
    public void onReconnecting() {

    }

    @Override
    public void onConnectionFailed() {

    }

    @Override
    public void onStoppedByEOF() {

    }

    @Override
    public void onStoppedByError() {

    }

    @Override
    public void onPlayTimeChanged(float playedTime) {

    }

    @Override
    public void showChatData(XmppChatData chatdata) {
        mLiveChatAdapter.addData(chatdata);
    }

    @Override
    public void showChatGiftData(XmppChatData chatdata) {

    }

    /**
     * Marks a join as type 1 when it is the current user's own entry and remembers that user's
     * affiliation; other users' joins are type 0.
     */
    @Override
    public void showUserComesData(XmppChatData chatdata, boolean isCurrentUserAdded) {

        if (isCurrentUserAdded) {
            mUserAffiliation = chatdata.getNowAffiliation();
            chatdata.setChatType(1);
        } else {
            chatdata.setChatType(0);
        }

        mLiveChatAdapter.addData(chatdata);

    }

    @Override
    public void showUserLeavesData(String uid) {

    }

    @Override
    public void showOccupantsData(List<XmppChatData> allOccupants) {

    }

    @Override
    public void showPresenceChangeData(XmppChatData chatdata) {

        chatdata.setChatType(0);

        mLiveChatAdapter.addData(chatdata);

    }

    @Override
    public void showReconnectingData(XmppChatData chatdata) {

        // Reconnect notices are shown as type 1, the same type as the current user's own join.
        chatdata.setChatType(1);
        mLiveChatAdapter.addData(chatdata);
    }

    @Override
    public void showPersonalChatData(XmppPersonalChatData chatdata) {

    }


    /**
     * With a working connection the stop is only logged. Without one the timer is stopped and the
     * retry/quit dialog is shown on the UI thread, because this callback can arrive on another
     * thread.
     */
    @Override
    public void onStopped(final int stopCode) {
        super.onStopped(stopCode);

        if (AndroidUtils.isConnect(mContext)) {
            LogUtils.e(TAG, "live stop with error = " + stopCode);
        } else {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    stopRecordOrLiveTime();

                    showStopErrorDialog(getString(R.string.live_network_error), mConfirmListener, mConcelListener);

                }
            });

        }
    }

    /**
     * Retry restarts the server session and the camera preview and then hides the error dialog;
     * quit finishes the activity.
     */
    private class DialogClickListener implements View.OnClickListener {
        private boolean isConfirm;

        public DialogClickListener(boolean isConfirm) {
            this.isConfirm = isConfirm;
        }

        @Override
        public void onClick(View v) {
            if (isConfirm) {
                // Reuses the CDN saved from the push-token reply; before that reply arrives it is
                // null.
                startLive(mCDN, mShopId);
                onStartPreview();
                hideStopErrorDialog();
            } else {
                finish();
            }
        }
    }

    /**
     * Restarts the camera only when the flag says it was running or should be retried; the flag is
     * then cleared so later previews do not start it twice.
     */
    @Override
    public void onStartPreview() {
        super.onStartPreview();

        if (mIsLiveWhenEnterBackground) {
            mKuPlayCamera.start();
            mIsLiveWhenEnterBackground = false;
        }
    }

    @Override
    public void onStartFailed() {
        super.onStartFailed();

        // Setting the flag makes the next onStartPreview try to start the camera again.
        mIsLiveWhenEnterBackground = true;

        if (AndroidUtils.isConnect(mContext)) {
            ToastUtil.showToast(mContext, "播放错误", Toast.LENGTH_LONG);
        } else {
            ToastUtil.showToast(mContext, "网络中断", Toast.LENGTH_LONG);
        }
    }

    @Override
    public void onStreamming() {
        super.onStreamming();
    }

    /**
     * Starts true so that the first preview starts the camera. onPause and onStartFailed set it
     * again; onStartPreview clears it after starting.
     */
    public boolean mIsLiveWhenEnterBackground = true;

    /**
     * Stops a running camera when the activity leaves the foreground and records that it was
     * running, so onStartPreview can restart it later.
     */
    @Override
    protected void onPause() {
        if (mKuPlayCamera.isStarted()) {
            mIsLiveWhenEnterBackground = true;
            mKuPlayCamera.stop();
        }
        super.onPause();
    }

    /**
     * Back does not close the screen at once; endLive finishes it after the server answers.
     */
    @Override
    public void onBackPressed() {
        endLive();
    }

    @Override
    protected void onDestroy() {
        // Set before releasing anything, so callbacks still in flight see it and return.
        isDestroy = true;

        if (mXmppService != null && mXmppInfo != null) {
            LogUtils.d(XMPP_TAG, "leave Chat Room");
            mXmppService.leaveRoom(mXmppInfo.getXmpp_live_chat_id());
        }

        if (null != mStreamingPlayer) {
            mStreamingPlayer.onDestroy();
            mStreamingPlayer.deinit();
            mStreamingPlayer = null;
        }

        if (mXmppController != null) {
            mXmppController.release();
            mXmppController = null;
        }

        // Matches the bindService call made in onCreate.
        unbindService(this);
        super.onDestroy();
    }

}
