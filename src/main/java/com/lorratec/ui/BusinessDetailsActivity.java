/*
 * Shows a shop's live page: a main stream player, an optional second player for an invited stream,
 * a list for switching cameras, and four tabs. The tabs are related lives and videos, a web page
 * with shop details, an XMPP chat room, and a product list. onCreate reads the LiveList extra,
 * binds the XMPP service and fires the HTTP requests. The shop-detail response picks the camera to
 * play, builds the XMPP configuration and joins the room. Joining also needs the service binding,
 * so both paths call joinChatRoom. A handler loop polls the live-room status about once a minute
 * and restarts playback when needed. onPause tears down the player, chat and network receiver, and
 * onResume rebuilds them after a pause.
 */
package com.lorratec.ui;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.bumptech.glide.Glide;
import com.ds.xmpp.XMPPConfigureInfo;
import com.ds.xmpp.extend.bbtv.BBtvExtend;
import com.ds.xmpp.extend.bbtv.BBtvXmppService;
import com.ds.xmpp.extend.node.Device;
import com.ds.xmpp.extend.node.Extend;
import com.ds.xmpp.extend.node.XmppUser;
import com.lorratec.DamiTVAPP;
import com.lorratec.R;
import com.lorratec.adapter.BusinessChatAdapter;
import com.lorratec.config.Constants;
import com.lorratec.holder.MyOnItemClickListener;
import com.lorratec.http.BusinessDetailResult;
import com.lorratec.http.HouseInfoResult;
import com.lorratec.http.RelatedLiveResult;
import com.lorratec.http.ResultCallback;
import com.lorratec.http.mall.MallResultCallback;
import com.lorratec.http.mall.rs.BusinessInfoResult;
import com.lorratec.http.mall.rs.ProductListResult;
import com.lorratec.http.rs.FocusStateResultList;
import com.lorratec.http.rs.LiveHouseInfoResult;
import com.lorratec.model.Fans;
import com.lorratec.model.FocusState;
import com.lorratec.model.HouseInfo;
import com.lorratec.model.LiveHouseInfo;
import com.lorratec.model.LiveList;
import com.lorratec.model.RelatedLive;
import com.lorratec.model.User;
import com.lorratec.model.business.BusinessCamera;
import com.lorratec.model.business.BusinessDetail;
import com.lorratec.model.mall.Product;
import com.lorratec.recycleradapter.BusinessCameraAdapter;
import com.lorratec.recycleradapter.CameraListAdapter;
import com.lorratec.recycleradapter.MyLinearLayoutManager;
import com.lorratec.recycleradapter.NoDataAdapter;
import com.lorratec.recycleradapter.ProductAdapter;
import com.lorratec.recycleradapter.RelatedLiveAdapter;
import com.lorratec.refreshlayout.RefreshLayout;
import com.lorratec.tools.AndroidUtils;
import com.lorratec.tools.GPreferencesUtils;
import com.lorratec.tools.ImageUtils;
import com.lorratec.tools.LocationUtils;
import com.lorratec.tools.LogUtils;
import com.lorratec.tools.ShareUtils;
import com.lorratec.tools.StringUtils;
import com.lorratec.tools.ToastUtil;
import com.lorratec.view.AutoScrollTextView;
import com.lorratec.view.BBtvCommonBottomListDialog;
import com.lorratec.view.BBtvCommonDialog;
import com.lorratec.view.BBtvManagerPowerDialog;
import com.lorratec.view.BusinessPowerDialog;
import com.lorratec.view.DividerGridItemDecoration;
import com.lorratec.view.DividerItemDecoration;
import com.lorratec.view.RatioFrameLayout;
import com.lorratec.xmpp.BBtvXmppController;
import com.lorratec.xmpp.XmppChatData;
import com.lorratec.xmpp.XmppLiveIdentity;
import com.ixsatro.streamingplayer.StreamingPlayer;

import greendao.XmppPersonalChatData;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

import telnolor.jaxmpp.core.client.BareJID;
import telnolor.jaxmpp.core.client.XMPPException;
import telnolor.jaxmpp.core.client.exceptions.JaxmppException;
import telnolor.jaxmpp.core.client.xml.Element;
import telnolor.jaxmpp.core.client.xml.XMLException;
import telnolor.jaxmpp.core.client.xmpp.modules.disco.DiscoveryModule;
import telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation;
import telnolor.jaxmpp.core.client.xmpp.modules.muc.MucModule;
import telnolor.jaxmpp.core.client.xmpp.modules.muc.Occupant;
import telnolor.jaxmpp.core.client.xmpp.modules.muc.Room;
import telnolor.jaxmpp.core.client.xmpp.stanzas.Stanza;

/**
 * Implements many callback interfaces, so this one object receives pull-to-refresh, handler
 * messages, list-item clicks, XMPP chat events, dialog actions and follow-checkbox changes.
 * onClick and OnItemClick tell sources apart by comparing the view or its tag.
 */
public class BusinessDetailsActivity extends BasePlayerActivity implements RefreshLayout.RefreshListener,
        android.os.Handler.Callback, MyOnItemClickListener, BBtvXmppController.XmppCallBack,
        BBtvCommonBottomListDialog.BottomMenuCallBack, BusinessChatAdapter.ShowMenuCallBack,
        BBtvManagerPowerDialog.ManagerPowerCallBack, BusinessPowerDialog.BusinessPowerCallBack,

        CompoundButton.OnCheckedChangeListener {
    /**
     * Used only as the log tag for location errors and resume-time logging.
     */
    private static final String TAG = BusinessDetail.class.getSimpleName();
    /**
     * Passed as the third StreamingPlayer constructor argument to tell the main player from the
     * second player; both report to this activity as their listener.
     */
    private static final int VIDEO_MAIN_PLAYER = 0;
    private static final int VIDEO_DEPUTY_PLAYER = 1;
    private LiveList mLive;
    private String mShopName;
    private String mShopId;
    private String mCurrentUserId;
    private String mLiveUrl;
    private String mLiveImgUrl;
    private double mLongitude;
    private double mLatitude;
    /**
     * Page counters for the three paged lists. A counter advances only when a response holds
     * exactly Constants.COMMON_PAGE_SIZE items, and onRefresh resets it to 0.
     */
    private int mLvLiveRelevantPage = 0;
    private int mVideoRelevantPage = 0;
    private int mLiveWalkAndBuyPage = 0;

    /**
     * Set once any related-live page had items; getVideoList reads it to decide whether an empty
     * video result should replace the list with the no-data adapter.
     */
    private boolean isHasLiveData = false;
    /**
     * isHasMoreLiveData and isHasMoreVideoData drive onloading: live pages are fetched first, and
     * video pages only once no more live pages remain.
     */
    private boolean isHasMoreLiveData = false;
    private boolean isHasMoreVideoData = true;
    private boolean isHasMoreGoodsData = false;

    private static final int MINUTE = 60000;
    /**
     * Handler message codes. GET_HOUSE_INFO and CHECK_LIVE_STATE form the polling loop, while
     * message 1 (used literally in the seek code) carries a seek target.
     */
    private static final int GET_HOUSE_INFO = 1000;
    private static final int CHECK_LIVE_STATE = 1001;
    private static final String XMPP_TAG = "XMPP";
    /**
     * Request code for InviteAnchorActivity, matched again in onActivityResult.
     */
    private static final int GO_TO_INVITE_ANCHOR = 999;

    /**
     * Passed as both the live and push status after the detail response, so checkLiveStatus treats
     * the stream as live on the first attempt.
     */
    private int mLivingStatus = 1;
    /**
     * Last live and push statuses seen by checkLiveStatus. They start at -1 so the first call
     * never equals them and passes the duplicate guard.
     */
    private int mCurrentLiveStatus = -1;
    private int mCurrentPushStatus = -1;
    /**
     * Time the current house-info poll was issued; getHouseInfo subtracts it from now to keep
     * polls about MINUTE apart.
     */
    private long mCurrentTime;
    private User mCurrentUser;
    /**
     * Follow state from the server. Everywhere in this class, status 1 or 4 counts as followed and
     * any other value as not followed; the initial 2 is not followed.
     */
    private int mFollowAnchorStatus = 2;
    private LiveHouseInfo mLiveInfo;
    /**
     * Set first thing in onDestroy; handleMessage, checkLiveStatus and getHouseInfo test it to
     * drop late work.
     */
    private boolean isDestroy = false;
    /**
     * True once the detail response had an invite stream. The second player then exists, and the
     * main player's third play argument becomes false.
     */
    private boolean isHasInviteData = false;
    private String mVideoUrl;
    /**
     * Gate for onCheckedChanged. It stays false while code sets the checkbox, so programmatic
     * changes never send follow or unfollow requests. It is false until the detail response has
     * set the initial checked state.
     */
    private boolean isCheckByHand = false;

    private AnimationDrawable mAnimLoading;
    private String mShopAddress = null;

    private String mLiveShareUrl;
    private String mLiveShareImgUrl;
    /**
     * Set by onPause; onResume rebuilds the player and chat only when this is true, so the first
     * onResume after onCreate adds nothing.
     */
    private boolean isPause = false;


    // 主播的uid
    private String mAnchorId;
    private LocationUtils mLocationUtils;
    private BDLocationListener mLocationListener;
    private double mShopLongitude;
    private double mShopLatitude;
    private ConnectionChangeReceiver mConnectionReceiver;//ConnectionChangeReceiver是直播间接收网络广播的一个内部类
    private TextView.OnEditorActionListener mEditorActionListener;
    /**
     * Current user's affiliation in the chat room, updated from XMPP presence. outcast disables
     * chat input, and the value is also passed to the menu and power dialogs.
     */
    private Affiliation mNowAffiliation;
    /**
     * Display size read once from system metrics in onCreate; width divided by height becomes the
     * player ratio when switching to full screen.
     */
    private float mScreenWidth;
    private float mScreenHeight;
    private RatioFrameLayout mRflPlayer;
    /**
     * One callback shared by addFollow and cancelFollow. It stores the new focus state from the
     * response and toasts success or the server message.
     */
    private ResultCallback<FocusStateResultList> mFocusState;
    private View mMaginView;
    private Handler mUIHandler;
    private FrameLayout mSmallVideoPlayerView;
    private RelativeLayout mKrlBusinessDetail;
    private RelativeLayout mRlController;
    private LinearLayout mLlPushUpTips;
    private ImageButton mIbtnBack;
    private AutoScrollTextView mTvBusinessTitle;
    private ImageButton mIbtnPlay;
    private ImageButton mIbtnShare;
    private ImageButton mIbtnSwitchLive;
    private ImageButton mIbtnMore;
    private ImageButton mIbtnFullScreen;
    private RecyclerView mRvCameraList;
    private CameraListAdapter mCameraAdapter;
    private LinearLayout mLlBtnRelateLive;
    private TextView mTvRelateLive;
    private LinearLayout mLlBtnBusinessDetail;
    private TextView mTvBusinessDetail;
    private LinearLayout mLlBtnLiveInteraction;
    private TextView mTvLiveInteraction;
    private LinearLayout mLlBtnWalkAndBuy;
    private ImageView mIvLiveAnim;
    private TextView mTvWalkAndBuy;
    private LinearLayout mLlNavigation;
    private LinearLayout mLlBusinessDetail;
    private ImageView mIvBusinessIcon;
    private TextView mTvBusinessName;
    private TextView mTvBusinessAddress;
    private CheckBox mCbBusinessFollow;
    private LinearLayout mLlInputAndLike;
    private EditText mEtBusinessChat;

    private ImageButton mIbtnLike;
    private TextView mTvSendChat;
    private WebView mWvBusinessDetail;
    private RecyclerView mRvRelatedLive;
    private ImageView mIvLiveCover;
    private RelatedLiveAdapter mRelatedLiveAdapter;
    private RefreshLayout mRelRelatedLive;
    private RelativeLayout mRlBusinessInfo;
    private LinearLayout mLlLiveInteraction;
    private ListView mLvBusinessChat;
    private BusinessChatAdapter mChatAdapter;
    private RecyclerView mRvWalkAndBuy;
    private ProductAdapter mProductAdapter;
    private RefreshLayout mRelWalkAndBuy;
    private TextView mTvCurrentTime;
    private TextView mTvTotalTime;
    private LinearLayout mLlVideoSeek;
    private SeekBar mVideoSeekBar;

    private BBtvCommonBottomListDialog mCommonBottomDialog;
    private BBtvCommonDialog mCancelFollowDialog;
    private BBtvManagerPowerDialog mManagerPowerDialog;
    private BusinessPowerDialog mPowerDialog;
    private BusinessCameraAdapter mBusinessCameraAdapter;

    //小仙播部分的对象
    private XMPPConfigureInfo mXmppInfo;
    private BBtvXmppService mXmppService;
    private BBtvXmppController mXmppController;
    /**
     * Created only when the detail response includes an invite stream; otherwise null, and the
     * code that uses it checks for null or for the visibility of its view.
     */
    private StreamingPlayer mSmallStreamingPlayer;
    /**
     * mPlayCamera is the camera on the main player; mToPlayCamera holds the camera just tapped in
     * the camera list until OnItemClick swaps it into mPlayCamera.
     */
    private BusinessCamera mPlayCamera;
    private BusinessCamera mToPlayCamera;

    /**
     * Wraps the LiveList as the serializable "live" extra. parserIntent reads it back and
     * dereferences it directly, so callers must pass a non-null live.
     */
    public static void active(Context context, LiveList live) {
        Intent intent = new Intent(context, BusinessDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("live", live);
        intent.putExtras(bundle);
        context.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: parserIntent fills the cover URL that initView loads. initListener
        // creates the location listener that initLocation registers. Views exist before initData,
        // whose callbacks write into them.
        super.onCreate(savedInstanceState);
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;
        parserIntent();
        bindService();
        // Guests get user id "0"; this id goes into requests and is compared with the anchor id to
        // hide the follow checkbox and the own-message menu.
        mCurrentUser = ((DamiTVAPP) getApplication()).getUser_2();
        if (mCurrentUser == null) {
            mCurrentUserId = "0";
        } else {
            mCurrentUserId = mCurrentUser.getUid();
        }
        initView();
        initListener();
        initLocation();
        initPlayer();
        initData();
        startLiveAnim();
        // Registered here for connectivity broadcasts; onPause unregisters and nulls it, and
        // onResume registers a new one.
        mConnectionReceiver = new ConnectionChangeReceiver();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mConnectionReceiver, filter);
    }

    @Override
    protected int getMainLayout() {
        return R.layout.activity_business_details;
    }

    /**
     * Takes shop id, name and stream URL from the passed live. The realtime snapshot is preferred
     * as the cover: with realtime "r.jpg" and image "i.jpg" the cover is "r.jpg", and an empty
     * realtime value falls back to "i.jpg".
     */
    private void parserIntent() {
        mLive = (LiveList) getIntent().getSerializableExtra("live");
        mShopId = mLive.getShop_id();
        mShopName = mLive.getShop_name();
        mLiveUrl = mLive.getVideo_url();
        String imgUrl = mLive.getRealtime_image_url();
        if (!TextUtils.isEmpty(imgUrl)) {
            mLiveImgUrl = imgUrl;
        } else {
            mLiveImgUrl = mLive.getImage_url();
        }
    }

    //连接XmppService
    private void bindService() {
        // Binds with this activity as the ServiceConnection; onServiceConnected stores the service
        // and attempts to join the room.
        Intent intent = new Intent(this, BBtvXmppService.class);
        bindService(intent, this, BIND_AUTO_CREATE);
    }

    private void initView() {
        // The Handler is built on the main thread with this activity as callback, so every message
        // and posted runnable on it runs on the UI thread through handleMessage.
        mUIHandler = new Handler(this);
        mIvLiveCover = findViewById(R.id.iv_live_cover);
        mRlController = findViewById(R.id.rl_ver_controller);
        // Blurred cover (radius 25) shown over the player until onPlaying hides it.
        Glide.with(mContext).load(mLiveImgUrl)
                .bitmapTransform(new BlurTransformation(this,25))
                .into(mIvLiveCover);

        mRflPlayer = findViewById(R.id.video_frame_layout);
        mSmallVideoPlayerView =findViewById(R.id.small_player_view);
        mSmallVideoPlayerView.setVisibility(View.GONE);
        mKrlBusinessDetail =findViewById(R.id.krl_business_detail);
        mIvLiveAnim=findViewById(R.id.iv_live_anim);

        //播放控制部分
        mIbtnBack=findViewById(R.id.ibtn_back);
        mTvBusinessTitle=findViewById(R.id.tv_business_title);
        mIbtnPlay=findViewById(R.id.ibtn_business_play);
        mIbtnShare=findViewById(R.id.ibtn_share);
        mIbtnShare.setVisibility(View.GONE);
        mIbtnSwitchLive = findViewById(R.id.ibtn_switch_live);
        mIbtnMore = findViewById(R.id.ibtn_more);
        mIbtnFullScreen = findViewById(R.id.ibtn_full_screen);
        mMaginView = findViewById(R.id.margin_view);
        mRvCameraList = findViewById(R.id.rv_camera_list);
        // The camera list starts hidden; the switch button shows it and a controller tap or camera
        // choice hides it again.
        mRvCameraList.addItemDecoration(new DividerItemDecoration(this, 0));
        mRvCameraList.setLayoutManager(new MyLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRvCameraList.setVisibility(View.GONE);
        mCameraAdapter = new CameraListAdapter(mContext);
        mRvCameraList.setAdapter(mCameraAdapter);
        //展示内容切换部分
        mLlNavigation = findViewById(R.id.ll_navigation);
        mLlBtnRelateLive = findViewById(R.id.ll_btn_relate_live);
        mTvRelateLive = findViewById(R.id.tv_relate_live);
        mLlBtnBusinessDetail = findViewById(R.id.ll_btn_business_detail);
        mTvBusinessDetail = findViewById(R.id.tv_business_detail);
        mLlBtnLiveInteraction = findViewById(R.id.ll_btn_live_interaction);
        mTvLiveInteraction = findViewById(R.id.tv_live_interaction);
        mLlBtnWalkAndBuy = findViewById(R.id.ll_btn_walk_and_buy);
        mTvWalkAndBuy = findViewById(R.id.tv_walk_and_buy);
        // Selects the related-live tab to match the related-live panel being visible at start.
        setLlBtnSelected(0);
        //展示内容
        mLlBusinessDetail = findViewById(R.id.ll_business_brief);
        mRlBusinessInfo = findViewById(R.id.rl_business_info);
        mRlBusinessInfo.setVisibility(View.GONE);
        mIvBusinessIcon = findViewById(R.id.iv_business_logo);
        mTvBusinessName = findViewById(R.id.tv_business_name);
        mTvBusinessAddress = findViewById(R.id.tv_business_address);
        mCbBusinessFollow = findViewById(R.id.cb_business_follow);
        mWvBusinessDetail = findViewById(R.id.wv_business_detail);
        // Network images are blocked while the page loads and unblocked in
        // MyWebViewClient.onPageFinished, so the page text renders before its images load.
        mWvBusinessDetail.getSettings().setBuiltInZoomControls(false);
        mWvBusinessDetail.getSettings().setJavaScriptEnabled(true);
        mWvBusinessDetail.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        mWvBusinessDetail.getSettings().setBlockNetworkImage(true);
        mWvBusinessDetail.setWebViewClient(new MyWebViewClient());
        mRelRelatedLive = findViewById(R.id.rel_related_live);
        mRelRelatedLive.setVisibility(View.VISIBLE);
        mRvRelatedLive = findViewById(R.id.rv_related_live);
        // Two-column grid for related items. onRefresh reinstalls this grid because getVideoList
        // may swap in a linear manager with the no-data adapter.
        mRvRelatedLive.setLayoutManager(new GridLayoutManager(this, 2, LinearLayoutManager.VERTICAL, false));
        mRvRelatedLive.addItemDecoration(new DividerGridItemDecoration(this));
        mRelRelatedLive.setOnRefreshListener(this);

        mRelatedLiveAdapter = new RelatedLiveAdapter(mContext);
        mRvRelatedLive.setAdapter(mRelatedLiveAdapter);
        mRelatedLiveAdapter.setOnItemClickListener(this);

        mLlPushUpTips = findViewById(R.id.ll_push_up_tips);
        mLlLiveInteraction = findViewById(R.id.ll_live_interaction);
        mLvBusinessChat = findViewById(R.id.lv_business_chat);
        mChatAdapter = new BusinessChatAdapter(mContext, false);
        mLvBusinessChat.setAdapter(mChatAdapter);
        mChatAdapter.setCallback(this);

        mLlInputAndLike = findViewById(R.id.ll_input_and_like);
        mEtBusinessChat = findViewById(R.id.et_business_chat);
        mIbtnLike = findViewById(R.id.ibtn_like);
        mIbtnLike.setVisibility(View.GONE);
        mTvSendChat = findViewById(R.id.tv_send_chat);
        mRelWalkAndBuy=findViewById(R.id.rel_walk_and_buy);
        mRvWalkAndBuy=findViewById(R.id.rv_walk_and_buy);
        // Single-column product list; no adapter is set until the first product page returns.
        mRvWalkAndBuy.setLayoutManager(new GridLayoutManager(this, 1, LinearLayoutManager.VERTICAL, false));
        mRelWalkAndBuy.setOnRefreshListener(this);

        // Assigns the bottom control panel field inherited from the base player activity.
        mControlPannel = findViewById(R.id.bottomPannel);
        initVideoPlayerContoller();
    }

    private void initVideoPlayerContoller() {
        mLlVideoSeek = findViewById(R.id.ll_video_seek);
        mTvCurrentTime = findViewById(R.id.tv_current_time);
        mTvTotalTime = findViewById(R.id.tv_total_time);
        mTvCurrentTime.setText("0:00");
        mTvTotalTime.setText("0:00");
        mVideoSeekBar = findViewById(R.id.sb_video);
        // mIsDrag is raised while the thumb is held. On release, one seek is queued as message 1
        // carrying the progress, after any pending seek is removed, so quick repeated drags end in
        // a single seek 100 ms later.
        mVideoSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            private float mTime = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar){
                mIsDrag = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mIsDrag = false;
                mIsSeeking = true;
                // 消息1：跳转到拖动后的进度
                mUIHandler.removeMessages(1);
                Message msg = mHandler.obtainMessage(1);
                int progress = seekBar.getProgress();
                msg.arg1 = progress;
                mUIHandler.sendMessageDelayed(msg, 100);
                // Progress is in milliseconds because onPlaying sets the max to duration × 1000. A
                // release at 90500 queues a seek to 90.5 s, and this integer division shows 90 s
                // in the label right away.
                mTime = msg.arg1 / 1000;
                mTvCurrentTime.setText(AndroidUtils.secToString(mTime));
            }
        });

        if (mStreamingPlayer != null) {
        }
    }

    //初始化定位
    private void initLocation() {
        // Registers the listener created in initListener; onDestroy releases it through the same
        // LocationUtils instance.
        mLocationUtils = LocationUtils.getInstance();
        mLocationUtils.onLocation(mContext, mLocationListener);
    }

    /**
     * outcast disables the input and send button and shows the block hint in a grey colour. Any
     * other affiliation, including null before the room is joined, re-enables them with the normal
     * hint and colour.
     */
    private void refreshUI() {
        if (mNowAffiliation == Affiliation.outcast) {
            mEtBusinessChat.setEnabled(false);
            mEtBusinessChat.setHint(R.string.live_block_tips);
            mTvSendChat.setEnabled(false);
            mTvSendChat.setTextColor(getResources().getColor(R.color.color_676767));
        } else {
            mEtBusinessChat.setEnabled(true);
            mEtBusinessChat.setHint(R.string.live_chat_hint);
            mTvSendChat.setEnabled(true);
            mTvSendChat.setTextColor(getResources().getColor(R.color.color_ff9116));
        }
    }

    private void initListener() {
        mRlController.setOnClickListener(this);
        mIbtnBack.setOnClickListener(this);
        mIbtnPlay.setOnClickListener(this);
        mIbtnShare.setOnClickListener(this);
        mIbtnMore.setOnClickListener(this);
        mIbtnFullScreen.setOnClickListener(this);
        mIbtnSwitchLive.setOnClickListener(this);
        mIbtnLike.setOnClickListener(this);
        mTvSendChat.setOnClickListener(this);
        mCbBusinessFollow .setOnCheckedChangeListener(this);
        mCameraAdapter.setOnItemClickListener(this);

        mLlBtnRelateLive.setOnClickListener(this);
        mLlBtnBusinessDetail.setOnClickListener(this);
        mLlBtnLiveInteraction.setOnClickListener(this);
        mLlBtnWalkAndBuy.setOnClickListener(this);
        mLocationListener = new MyLocationListener();
        // isLastItem is true when the last row is visible. When scrolling stops there, transcript
        // mode 2 (always scroll) keeps new messages in view. Otherwise mode 1 (normal) scrolls
        // only if the bottom is already shown, so reading history is not interrupted.
        mLvBusinessChat.setOnScrollListener(new AbsListView.OnScrollListener() {
            private boolean isLastItem;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                if (scrollState == SCROLL_STATE_IDLE && isLastItem) {
                    mLvBusinessChat.setTranscriptMode(2);
                } else {
                    mLvBusinessChat.setTranscriptMode(1);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                isLastItem = firstVisibleItem + visibleItemCount == totalItemCount;
            }

        });
        // On the keyboard's send action, empty text and text whose calcTextSize exceeds 400 are
        // rejected with toasts; other text goes to sendChatData, which checks again. Returning
        // false leaves the default editor action handling in place.
        mEditorActionListener = new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    String content = mEtBusinessChat.getText().toString();
                    if (!TextUtils.isEmpty(content)) {
                        int length = StringUtils.calcTextSize(content);
                        LogUtils.d("test", "length == " + length);
                        if (length > 400) {
                            ToastUtil.showToast(getApplicationContext(), R.string.num_of_chat_words_too_much, Toast.LENGTH_SHORT);
                        } else {
                            sendChatData(content);

                        }
                    } else {
                        ToastUtil.showToast(getApplicationContext(), R.string.num_of_chat_words_is_zero, Toast.LENGTH_SHORT);
                    }
                }
                return false;
            }
        };
        mEtBusinessChat.setOnEditorActionListener(mEditorActionListener);
        mFocusState = new ResultCallback<FocusStateResultList>() {

            @Override
            public void onCallback(FocusStateResultList result) {
                if (result.isSuccess()) {
                    FocusState focusState = result.getResult_data();
                    String focus_state = focusState.getFocus_state();
                    mFollowAnchorStatus = StringUtils.toInt(focus_state);
                    // Statuses 1 and 4 mean the request left the shop followed, so the success
                    // toast is picked from the returned status, not from which request was sent.
                    if (mFollowAnchorStatus == 1 || mFollowAnchorStatus == 4) {
                        ToastUtil.showToast(mContext, R.string.common_follow_successful, Toast.LENGTH_LONG);
                    } else {
                        ToastUtil.showToast(mContext, R.string.common_cancel_follow_successful, Toast.LENGTH_LONG);
                    }
                } else {
                    ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
                }
            }
        };
    }

    //主播视频播放器的初始化
    private void initPlayer() {
        // Creates a new main player on each call. onPause deinitialises and nulls it, so onResume
        // and allowPlay call this again before playing.
        mStreamingPlayer = new StreamingPlayer(this, mVideoPlayerView, VIDEO_MAIN_PLAYER);
        mStreamingPlayer.init();
        mStreamingPlayer.setStreamingPlayerListener(this);
    }

    //小仙播视频播放器的初始化
    private void initSmallPlayer() {
        // Makes the second player's view visible and creates the player; the connectivity receiver
        // later uses this visibility to decide whether to restart that player.
        mSmallVideoPlayerView.setVisibility(View.VISIBLE);
        mSmallStreamingPlayer = new StreamingPlayer(this, mSmallVideoPlayerView, VIDEO_DEPUTY_PLAYER);
        mSmallStreamingPlayer.init();
        mSmallStreamingPlayer.setStreamingPlayerListener(this);
    }



    /**
     * Starts the independent requests for shop detail, shop web page, products, related lives and
     * live-room info. Only a successful room-info response starts the polling loop.
     */
    private void initData() {
        getBusinessDetail();
        //商户资料信息
        getBusinessInfo();
        //获取商户其他项目列表
        getBusinessListAbout();
        //请求直播间信息和分享用URL
        mRequest.entryHouseInfo(mCurrentUserId, new ResultCallback<LiveHouseInfoResult>() {

            @Override
            public void onCallback(LiveHouseInfoResult result) {
                if (result.isSuccess()) {
                    mLiveInfo = result.getResult_data();
                    if (mLiveInfo != null) {
                        mLiveInfo.getVideo_url();
                        mLiveInfo.getHead_image_url();
                        // Share URL and image are used by both share actions; they stay null until
                        // this response arrives.
                        mLiveShareUrl = mLiveInfo.getShare_url();
                        mLiveShareImgUrl = mLiveInfo.getImage_url();
                    }
                    // Starts the polling loop: GET_HOUSE_INFO calls getHouseInfo, which queues
                    // CHECK_LIVE_STATE and the next GET_HOUSE_INFO.
                    mUIHandler.sendEmptyMessage(GET_HOUSE_INFO);
                } else {
                    ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
                }
            }
        });
    }

    /**
     * The loading animation runs until onPlaying stops it, or until the detail response finds no
     * camera to play.
     */
    private void startLiveAnim() {
        mIvLiveAnim.setBackgroundResource(R.drawable.watch_live_loading_anim);
        mAnimLoading = (AnimationDrawable) mIvLiveAnim.getBackground();
        mAnimLoading.start();
    }

    //播放邀请直播流，移动网络下读取播放偏好但不影响播放
    private void playSmallLive() {
        // Does nothing when the second player was never created, which is the case when the detail
        // had no invite stream.
        if (AndroidUtils.isMobileNetwork(this)) {
            GPreferencesUtils.getBoolean(this, "3gcanplayvideo");
            boolean anyWhenPlay = true;
            if (mSmallStreamingPlayer != null) {
                mSmallStreamingPlayer.play(mVideoUrl, anyWhenPlay, anyWhenPlay, mPlayerLogPath);
            }
        } else {
            if (mSmallStreamingPlayer != null) {
                mSmallStreamingPlayer.play(mVideoUrl, true, true, mPlayerLogPath);
            }
        }
    }

    //监控直播间状态，状态变化且在直播推流中时，若播放器已停止则重新播放
    private void checkLiveStatus(int isLive, int isPush) {
        // Plays only on a status change while both live and push are non-zero and the player is
        // stopped. Trace: (1,1) after the detail response, with -1 stored, plays. A poll with
        // (1,1) returns early. (0,1) only stores the new values. A later (1,1) plays again if the
        // player stopped. Type-2 cameras get false as the second argument.
        boolean isTrue = true;
        if (isDestroy || isFinishing()) {
            return;
        }

        // 用于比较是否相同
        if (mCurrentLiveStatus == isLive && mCurrentPushStatus == isPush) {
            return;
        }

        mCurrentLiveStatus = isLive;
        mCurrentPushStatus = isPush;

        if (isLive != 0 && isPush != 0) {
            //判断网络
            if (AndroidUtils.isMobileNetwork(this)) {
                // 读取是否允许3G播放
                GPreferencesUtils.getBoolean(this, "3gcanplayvideo");
                boolean anyWhenPlay = true;
                // mStreamingPlayer is null between onPause and the re-creation in onResume, hence
                // the null check alongside the stopped check.
                if (isPlayerStoped() && mStreamingPlayer != null) {//判断播放器是否已处于stop状态
                    if (mPlayCamera != null && StringUtils.toInt(mPlayCamera.getType()) == 2) {
                        mStreamingPlayer.play(mLiveUrl, false, isHasInviteData ? false : isTrue, mPlayerLogPath);
                    } else {
                        mStreamingPlayer.play(mLiveUrl, anyWhenPlay, isHasInviteData ? false : isTrue, mPlayerLogPath);
                    }
                }
            } else {
                //已处于stop状态
                if (isPlayerStoped() && mStreamingPlayer != null) {//判断播放器是否已处于stop状态
                    if (mPlayCamera != null && StringUtils.toInt(mPlayCamera.getType()) == 2) {
                        mStreamingPlayer.play(mLiveUrl, false, isHasInviteData ? false : isTrue, mPlayerLogPath);
                    } else {
                        mStreamingPlayer.play(mLiveUrl, true, isHasInviteData ? false : isTrue, mPlayerLogPath);
                    }
                }
            }
        }
    }

    //获取商家资料信息
    private void getBusinessDetail() {
        // Fills header, name, logo and address, sets up XMPP and the follow checkbox, then chooses
        // the stream. The choice comes from mobile_live, a matching camera, or the first camera.
        // The rest of the camera list becomes the switch list, and playback of both streams is
        // attempted.
        mRequest.getBusinessDetail(mShopId, new ResultCallback<BusinessDetailResult>() {

            @Override
            public void onCallback(BusinessDetailResult result) {
                if (result.isSuccess()) {
                    BusinessDetail detail = result.getResult_data();
                    mTvBusinessTitle.setText(detail.getName());
                    mTvBusinessName.setText(detail.getName());
                    ImageUtils.getImageLoader().displayImage(detail.getHead_image_url(), mIvBusinessIcon);
                    mAnchorId = detail.getUid();
                    mShopAddress = detail.getAddress();
                    // Shop coordinates feed showDistance, which shows nothing until both the shop
                    // position and the device position are known.
                    mShopLongitude = Double.parseDouble(detail.getLongitude());
                    mShopLatitude = Double.parseDouble(detail.getLatitude());
                    showDistance();
                    mTvBusinessAddress.setText(detail.getAddress());
                    mRlBusinessInfo.setVisibility(View.VISIBLE);
                    // Builds the XMPP configuration first, because joinChatRoom joins only when
                    // both the configuration and the bound service exist; if the service is not
                    // bound yet, onServiceConnected joins later.
                    getXmppInfo(detail);
                    joinChatRoom();
                    mFollowAnchorStatus = detail.getFocus_state();
                    List<BusinessCamera> cameras = detail.getCamera_list();

                    // The shop's own account gets no follow checkbox. For others, the checkbox
                    // reflects status 1 or 4 while isCheckByHand is still false, so no request
                    // fires.
                    if (mCurrentUserId.equals(mAnchorId)) {
                        mCbBusinessFollow.setVisibility(View.GONE);
                    } else {
                        mCbBusinessFollow.setVisibility(View.VISIBLE);
                        mCbBusinessFollow.setChecked(mFollowAnchorStatus == 1 || mFollowAnchorStatus == 4);
                    }
                    isCheckByHand = true;
                    BusinessCamera mobileLive = detail.getMobile_live();
                    BusinessCamera inviteLive = detail.getInvite_live();
                    //若inviteLive不为空
                    if (inviteLive != null) {
                        initSmallPlayer();
                        mVideoUrl = inviteLive.getVideo_url();
                        isHasInviteData = true;
                    }

                    // The mobile live stream takes priority over the camera list. Otherwise the
                    // passed stream URL is looked up in the cameras and that camera is removed, so
                    // the switch list shows only other cameras. Example: cameras [A,B,C] with
                    // mLiveUrl equal to B's URL gives mPlayCamera B and list [A,C].
                    if (mobileLive == null) {
                        //检查传入的mLiveUrl地址是否在返回的摄像头列表存在，有则从列表删除对应摄像头
                        if (!TextUtils.isEmpty(mLiveUrl)) {
                            for (int i = 0; i < cameras.size(); i++) {
                                BusinessCamera camera = cameras.get(i);
                                String cameraUrl = camera.getVideo_url();
                                if (!TextUtils.isEmpty(cameraUrl)) {
                                    if (mLiveUrl.equals(cameraUrl)) {
                                        mPlayCamera = camera;
                                        cameras.remove(i);// 从摄像头列表中删除
                                        break;
                                    }
                                }
                            }
                        } else {//若原直播流地址为空 则使用camera列表的第一个作为初始化的直播流并从摄像头列表中删除
                            // With no passed URL, the first camera becomes the stream and leaves
                            // the list. If there is none, the loading animation stops and nothing
                            // plays.
                            if (cameras != null && cameras.size() > 0) {
                                BusinessCamera camera = cameras.get(0);
                                if (camera != null) {
                                    mPlayCamera = camera;
                                    cameras.remove(0);// 从摄像头列表中删除
                                    mLiveUrl = camera.getVideo_url();
                                } else {
                                    if (mAnimLoading != null && mAnimLoading.isRunning()) {
                                        mAnimLoading.stop();
                                        mIvLiveAnim.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                if (mAnimLoading != null && mAnimLoading.isRunning()) {
                                    mAnimLoading.stop();
                                    mIvLiveAnim.setVisibility(View.GONE);
                                }
                            }
                        }
                    } else {
                        mLiveUrl = mobileLive.getVideo_url();
                        mPlayCamera = mobileLive;
                    }

                    // Type等于2，回看显示时间，标识为回看
                    if (mPlayCamera == null || StringUtils.toInt(mPlayCamera.getType()) != 2) {
                        mLlVideoSeek.setVisibility(View.GONE);
                        mRlController.setEnabled(false);
                    } else {
                        mLlVideoSeek.setVisibility(View.VISIBLE);
                        mRlController.setEnabled(true);
                    }

                    // The switch button appears only when cameras remain after removing the
                    // playing one; INVISIBLE keeps its layout space.
                    if (cameras != null && cameras.size() > 0) {
                        mIbtnSwitchLive.setVisibility(View.VISIBLE);
                        mIbtnSwitchLive.setEnabled(true);
                        mCameraAdapter.addData(cameras);
                    } else {
                        mIbtnSwitchLive.setVisibility(View.INVISIBLE);
                        mIbtnSwitchLive.setEnabled(false);
                    }
                    // First playback attempt, with live and push both 1; skipped when no stream
                    // URL was found.
                    if (!TextUtils.isEmpty(mLiveUrl)) {
                        checkLiveStatus(mLivingStatus, mLivingStatus);
                    }
                    //如果有邀请的直播流，则播放
                    if (isHasInviteData) {
                        playSmallLive();
                    }
                }
            }

        });
    }


    //获取商户资料信息
    private void getBusinessInfo() {
        // Loads the shop page URL into the WebView; a failed request or an empty URL leaves the
        // view blank without a message.
        mRequest.getShopDetailByInfo(mShopId, new MallResultCallback<BusinessInfoResult>() {
            @Override
            public void onCallback(BusinessInfoResult result) {
                if (result.isSuccess()) {
                    String url = result.getResult_data().getUrl();
                    if (!TextUtils.isEmpty(url)) {
                        mWvBusinessDetail.loadUrl(url);
                    }
                }
            }
        });

    }

    /**
     * Copies the server-supplied XMPP connection fields into a new configuration. The XmppUser is
     * attached only for a logged-in user. The device block reports app version, model and a
     * platform string such as "Android_9" built from the release name.
     */
    private void getXmppInfo(BusinessDetail detail) {
        mXmppInfo = new XMPPConfigureInfo();
        mXmppInfo.setXmpp_domain(detail.getXmpp_domain());
        mXmppInfo.setXmpp_server(detail.getXmpp_server());
        mXmppInfo.setXmpp_port(StringUtils.toInt(detail.getXmpp_port()));
        mXmppInfo.setXmpp_room_domain(detail.getXmpp_room_domain());
        mXmppInfo.setXmpp_live_chat_id(detail.getXmpp_live_chat_id());
        mXmppInfo.setXmpp_nick(detail.getXmpp_nick());

        mXmppInfo.setXmpp_username(detail.getXmpp_username());
        mXmppInfo.setXmpp_password(detail.getXmpp_password());

        // 设置XmppUser
        if (mCurrentUser != null) {
            XmppUser user = new XmppUser();
            user.setHeadimg(mCurrentUser.getHead_image_url());
            user.setUid(mCurrentUser.getUid());
            user.setNick(mCurrentUser.getNick());
            user.setUsername(mCurrentUser.getXmpp_username());
            user.setSex(mCurrentUser.getSex());
            mXmppInfo.setUser(user);
        }

        Device device = new Device();
        String version = AndroidUtils.getAppVersionName(mContext);
        device.setVersion(version);
        String androidVersion = android.os.Build.VERSION.RELEASE;
        // 格式化为Android_5.0 样式
        device.setPlatform("Android_" + androidVersion);
        device.setAppName(getString(R.string.app_name));
        device.setModel(android.os.Build.MODEL);
        mXmppInfo.setDevice(device);
    }

    /**
     * The controller receives XMPP events with this activity as callback. onPause releases and
     * nulls it, so the next join after a resume creates a new one.
     */
    private void joinChatRoom() {
        LogUtils.e(XMPP_TAG, "joinChatRoom");
        if (mXmppInfo != null && mXmppService != null) {
            if (mXmppController == null) {
                mXmppController = new BBtvXmppController(mContext, false, mCurrentUserId, this);
            }
            mXmppService.joinRoom(mXmppInfo);

        } else {
            LogUtils.e(XMPP_TAG, "mXmppInfo or mXmppService is null, and xmpp login later");
        }
    }


    /**
     * On success, queues CHECK_LIVE_STATE 200 ms later and schedules the next poll about a minute
     * after this one was issued. Example: response after 1500 ms gives the next poll in 58500 ms;
     * a response after 70 s polls again at once. Failure or destruction ends the loop.
     */
    private void getHouseInfo() {
        mRequest.loadHouseInfo(mCurrentUserId, "", new ResultCallback<HouseInfoResult>() {
            @Override
            public void onCallback(HouseInfoResult result) {
                if (!isDestroy && result.isSuccess()) {
                    HouseInfo houseInfo = result.getResult_data();
                    if (houseInfo != null) {
                        Message msg = new Message();
                        msg.what = CHECK_LIVE_STATE;
                        msg.arg1 = StringUtils.toInt(houseInfo.getIs_live());
                        msg.arg2 = StringUtils.toInt(houseInfo.getIs_push());
                        mUIHandler.sendMessageDelayed(msg, 200);
                    }

                    //当前时间减去上次的时间，大于一分钟的话，重新获取HouseInfo
                    long time = System.currentTimeMillis() - mCurrentTime;
                    if (time > MINUTE) {
                        //获取该主播直播间信息信息
                        mUIHandler.sendEmptyMessage(GET_HOUSE_INFO);
                    } else {
                        mUIHandler.sendEmptyMessageDelayed(GET_HOUSE_INFO, MINUTE - time);
                    }
                }
            }

        });

    }

    //获取商品列表和直播间列表
    private void getBusinessListAbout() {
        //获取商品列表
       getProductList();
        //获取该商家的其他直播间列表
        getLiveList();

    }

    /**
     * The dialog is created once and reused; each show passes the tapped user plus both the
     * current user's and the tapped user's affiliations.
     */
    private void showBusinessPowerDialog(XmppUser user, Affiliation affiliation) {
        if (mPowerDialog == null) {
            mPowerDialog = new BusinessPowerDialog(mContext);
            mPowerDialog.setCallback(this);
        }
        mPowerDialog.setData(user, mNowAffiliation, affiliation);
        mPowerDialog.show();
    }

    /**
     * isAdmin picks the admin or the block list for the same reused dialog. Both lists are
     * requested together, so the second reply updates a dialog that is already open instead of
     * showing it again.
     */
    private void showManagerPowerDialog(boolean isAdmin, List<XmppLiveIdentity> identities) {
        if (mManagerPowerDialog == null) {
            mManagerPowerDialog = new BBtvManagerPowerDialog(mContext);
            mManagerPowerDialog.setCallBack(this);
        }
        mManagerPowerDialog.setTitleState(mNowAffiliation);
        if (isAdmin) {
            mManagerPowerDialog.setAdminData(identities);
        } else {
            mManagerPowerDialog.setBlockData(identities);
        }
        if (!mManagerPowerDialog.isShowing()) {
            mManagerPowerDialog.show();
        }
    }

    /**
     * Created once and reused; the follow state is refreshed before each show so the menu matches
     * the latest server response.
     */
    private void showCommonBottomListDialog(boolean isBusinessSelf, Affiliation affiliation) {
        if (mCommonBottomDialog == null) {
            mCommonBottomDialog = new BBtvCommonBottomListDialog(mContext);
            mCommonBottomDialog.setCallBack(this);
        }
        mCommonBottomDialog.setFocusStatus(mFollowAnchorStatus);
        mCommonBottomDialog.setData(isBusinessSelf , affiliation);
        mCommonBottomDialog.show();
    }

    /**
     * Cancel re-checks the box with isCheckByHand false, so the revert sends no follow request.
     * The confirm listener is set anew on every show so it captures the current user id.
     */
    private void showCancelDialog(String userId) {
        if (mCancelFollowDialog == null) {
            mCancelFollowDialog = new BBtvCommonDialog(mContext);
            mCancelFollowDialog.setTitle(getString(R.string.dialog_title));
            mCancelFollowDialog.setContent(getString(R.string.common_cancel_follow_tips));
            mCancelFollowDialog.setBtnConfirm(getString(R.string.common_confirm));
            mCancelFollowDialog.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCancelFollowDialog.dismiss();
                    isCheckByHand = false;
                    mCbBusinessFollow.setChecked(true);
                    isCheckByHand = true;
                }
            });

        }
        mCancelFollowDialog.setConfirmListener(new ConfirmClickListener(userId));
        mCancelFollowDialog.show();
    }

    @Override
    public void onClick(View v) {
        // Tapping the controller closes an open camera list first; otherwise it toggles pause and
        // resume and the play button. The controller is enabled only for type-2 cameras.
        if (v == mRlController) {
            if (mRvCameraList !=null && mRvCameraList.getVisibility() != View.GONE){
                mRvCameraList.setVisibility(View.GONE);
            } else if (mStreamingPlayer.isPaused()) {
                mStreamingPlayer.resume();
                mIbtnPlay.setVisibility(View.GONE);
            } else if (mStreamingPlayer.isPlaying()) {
                mStreamingPlayer.pause();
                mIbtnPlay.setVisibility(View.VISIBLE);
            }
        } else if (v == mIbtnBack) {
            onBackPressed();
        } else if (v == mIbtnPlay) {
            // Resumes a paused player, otherwise starts the current stream again, passing false as
            // the second argument for type-2 cameras.
            if (mStreamingPlayer != null && mStreamingPlayer.isPaused()) {
                mStreamingPlayer.resume();
            } else {
                if (mPlayCamera != null && StringUtils.toInt(mPlayCamera.getType()) == 2) {
                    mStreamingPlayer.play(mLiveUrl, false, true, mPlayerLogPath);
                } else {
                    mStreamingPlayer.play(mLiveUrl, true, true, mPlayerLogPath);
                }
            }
            mIbtnPlay.setVisibility(View.GONE);
        } else if (v == mIbtnShare) {
            shareLive();
        } else if (v == mIbtnMore) {
            // The menu varies by whether the viewer owns the shop and by the viewer's room
            // affiliation.
            showCommonBottomListDialog(mCurrentUserId.equals(mAnchorId), mNowAffiliation);
        } else if (v == mIbtnSwitchLive) {
            if (mRvCameraList != null && mRvCameraList.getVisibility() != View.VISIBLE) {
                mRvCameraList.setVisibility(View.VISIBLE);
            }
        } else if (v == mIbtnFullScreen) {
            // Entering full screen hides the chat input and keyboard, stretches the player to the
            // width/height ratio captured in onCreate and forces landscape. Leaving restores the
            // input only if the chat tab is selected, sets ratio 0.5625 and forces portrait.
            if (!isLandscapeScreen()) {
                if(mLlInputAndLike.getVisibility() != View.GONE){
                    mLlInputAndLike.setVisibility(View.GONE);
                    AndroidUtils.hideKeyboard(this);

                }
                mRflPlayer.setRatio(mScreenWidth / mScreenHeight);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                if (mTvLiveInteraction.isSelected()) {
                    mLlInputAndLike.setVisibility(View.VISIBLE);
                }
                mRflPlayer.setRatio(0.5625f);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else if (v == mLlBtnRelateLive) {
            // Each tab shows exactly one content panel; the chat input row is visible only with
            // the live-interaction tab.
            setLlBtnSelected(0);
            mRelRelatedLive.setVisibility(View.VISIBLE);
            mLlBusinessDetail.setVisibility(View.GONE);
            mLlLiveInteraction.setVisibility(View.GONE);
            mLlInputAndLike.setVisibility(View.GONE);
            mRelWalkAndBuy.setVisibility(View.GONE);

        } else if (v == mLlBtnBusinessDetail) {
            setLlBtnSelected(1);
            mRelRelatedLive.setVisibility(View.GONE);
            mLlBusinessDetail.setVisibility(View.VISIBLE);
            mLlLiveInteraction.setVisibility(View.GONE);
            mLlInputAndLike.setVisibility(View.GONE);
            mRelWalkAndBuy.setVisibility(View.GONE);
        } else if (v == mLlBtnLiveInteraction) {
            setLlBtnSelected(2);
            mRelRelatedLive.setVisibility(View.GONE);
            mLlBusinessDetail.setVisibility(View.GONE);
            mLlLiveInteraction.setVisibility(View.VISIBLE);
            mLlInputAndLike.setVisibility(View.VISIBLE);
            mRelWalkAndBuy.setVisibility(View.GONE);

        } else if (v == mLlBtnWalkAndBuy) {
            setLlBtnSelected(3);
            mRelRelatedLive.setVisibility(View.GONE);
            mLlBusinessDetail.setVisibility(View.GONE);
            mLlLiveInteraction.setVisibility(View.GONE);
            mLlInputAndLike.setVisibility(View.GONE);
            mRelWalkAndBuy.setVisibility(View.VISIBLE);

        } else if (v == mIbtnLike) {
            // 点赞按钮不处理点击
        } else if (v == mTvSendChat) {
            // An outcast pressing send gets the block toast; otherwise the text goes through
            // sendChatData's checks.
            if (mNowAffiliation == Affiliation.outcast) {
                ToastUtil.showToast(getApplicationContext(), R.string.live_block_tips, Toast.LENGTH_SHORT);
            } else {
                String content = mEtBusinessChat.getText().toString();
                sendChatData(content);
            }
        } else {
            // Views not handled here fall through to the base activity's click handling.
            super.onClick(v);
        }
    }

    /**
     * Clears all four tab labels, then selects index 0 to 3; any other index leaves none selected.
     * The full-screen exit reads the live-interaction label's selected state.
     */
    private void setLlBtnSelected(int position) {
        mTvRelateLive.setSelected(false);
        mTvBusinessDetail.setSelected(false);
        mTvLiveInteraction.setSelected(false);
        mTvWalkAndBuy.setSelected(false);
        if (position == 0) {
            mTvRelateLive.setSelected(true);
        } else if (position == 1) {
            mTvBusinessDetail.setSelected(true);
        } else if (position == 2) {
            mTvLiveInteraction.setSelected(true);
        }else if (position == 3){
            mTvWalkAndBuy.setSelected(true);
        }
    }

    /**
     * Orientations other than landscape, including undefined, count as portrait.
     */
    public boolean isLandscapeScreen() {
        Configuration mConfiguration = getResources().getConfiguration();
        int ori = mConfiguration.orientation; //获取屏幕方向
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            return false;
        }
        return false;
    }

    /**
     * Portrait leaves fullscreen and gives the margin view a light background. Landscape enters
     * fullscreen, hides the virtual buttons and turns the margin black, matching the full-screen
     * toggle.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Window window = getWindow();
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mMaginView.setBackgroundColor(mContext.getResources().getColor(
                    R.color.color_f5f5f5));
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            window.getAttributes();
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            hideVirtualButtons();
            mMaginView.setBackgroundColor(mContext
                    .getResources().getColor(R.color.black));
        }
    }

    //Share
    private void shareLive() {
        // Shares with the live-watching title; URL and image stay null until the room-info
        // response arrives.
        ShareUtils.shareLive(this, getString(R.string.share_business_watch_living_title),
                getString(R.string.share_business_living_content, mShopName), mLiveShareImgUrl, mLiveShareUrl);

    }

    //发送聊天信息
    public void sendChatData(String content) {
        // 检查文字数是否超标
        if (!TextUtils.isEmpty(content)) {
            if (StringUtils.calcTextSize(content) > 160) {
                ToastUtil.showToast(getApplicationContext(), R.string.num_of_chat_words_too_much, Toast.LENGTH_SHORT);
            } else if (mXmppService == null || mXmppInfo == null) {
                ToastUtil.showToast(getApplicationContext(), "正在进入直播间，请稍后...", Toast.LENGTH_SHORT);
            } else {
                mXmppService.sendText(mXmppInfo.getXmpp_live_chat_id(), content, null);
                mEtBusinessChat.setText("");
                AndroidUtils.hideKeyboard(mEtBusinessChat);
            }
        } else {
            ToastUtil.showToast(getApplicationContext(), R.string.num_of_chat_words_is_zero, Toast.LENGTH_SHORT);
        }
    }

    // 下拉刷新
    @Override
    public void onRefresh() {
       if (mRelRelatedLive.getVisibility() == View.VISIBLE){
        mLvLiveRelevantPage = 0;
        mVideoRelevantPage = 0;
        isHasMoreLiveData = false;
        isHasMoreVideoData = true;
        mRvRelatedLive.setLayoutManager(new GridLayoutManager(this, 2, LinearLayoutManager.VERTICAL, false));
        mRvRelatedLive.setAdapter(mRelatedLiveAdapter);
        mRelRelatedLive.setLoadingEnable(true);
        getLiveList();
        mLlPushUpTips.setVisibility(View.VISIBLE);
    } else {
           // Any other visible panel refreshes products from page 0; getProductList then replaces
           // the adapter.
           mLiveWalkAndBuyPage = 0;
           isHasMoreGoodsData = false;
           getProductList();
       }
    }

    //上拉加载
    @Override
    public void onloading() {
        if (mRelRelatedLive.getVisibility() == View.VISIBLE){
            if (isHasMoreLiveData) {
                getLiveList();
            } else if (isHasMoreVideoData) {
                getVideoList();
            } else {
                mRelRelatedLive.endRefresh();
                mRelRelatedLive.endLoading();
            }
        } else {
            if (isHasMoreGoodsData) {
                getProductList();
            } else {
                mRelWalkAndBuy.endRefresh();
                mRelWalkAndBuy.endLoading();
            }
        }

    }

    // 正在缓冲视频
    @Override
    public void onConnecting() {
        super.onConnecting();
    }

    // 正在播放视频
    @Override
    public void onConnected() {
        // If the dialog fragment is showing while playback runs, onPause is posted, which stops
        // the player and leaves the room. Replay streams seek to the stored resume time when it is
        // positive.
        super.onConnected();
        if (ysxDialogFragment != null && ysxDialogFragment.getDialog() != null
                && ysxDialogFragment.getDialog().isShowing()) {
            if (mStreamingPlayer.isPlaying()) {
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPause();
                    }
                });
            }
        }
        if (mStreamingPlayer != null && mLlVideoSeek != null
                && mLlVideoSeek.getVisibility() == View.VISIBLE) {
            float resumeTime = getResumeTime();
            LogUtils.d(TAG, "time == " + resumeTime + " ," + mStreamingPlayer.isPlaying());
            if (resumeTime > 0) {
                mStreamingPlayer.seek(resumeTime);

            }

        }
    }

    /**
     * The callback may arrive off the UI thread, so the UI work is posted. Playback hides the
     * cover and the loading animation. With the seek bar shown, the max is duration × 1000, e.g.
     * 125.4 s gives 125400.
     */
    @Override
    public void onPlaying() {
        super.onPlaying();
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                LogUtils.d("test", " onPlaying ");
                if (mIvLiveCover.getVisibility() != View.GONE) {
                    mIvLiveCover.setVisibility(View.GONE);
                }
                if (mAnimLoading.isRunning()) {
                    mAnimLoading.stop();
                }
                mIvLiveAnim.setVisibility(View.GONE);
                // 显示进度条时设置时长
                if (mLlVideoSeek != null && mLlVideoSeek.getVisibility() != View.GONE) {
                    float length = mStreamingPlayer.getDuration();
                    mVideoSeekBar.setMax((int) (1000 * length));
                    setDuration(length);
                }
            }

        });
    }


    // Buffer
    @Override
    public void onBuffering(int percent) {
        super.onBuffering(percent);
    }

    //获取商品列表
    private void getProductList() {
        // isFirstPage is read before the counter advances, which happens when a full page arrives.
        // Page size 10: a first reply of 10 items sets page 1 and builds a new adapter, a next
        // reply of 4 appends and ends paging, and an empty first reply shows the no-data adapter.
        mRequest.getProductList2(mShopId, mLiveWalkAndBuyPage, Constants.COMMON_PAGE_SIZE, new MallResultCallback<ProductListResult>() {

            @Override
            public void onCallback(ProductListResult result) {
                hideWaitDialog();
                if (result.isSuccess()) {
                    List<Product> currentProducts = result.getList();
                    // 记录本次请求是否为第0页
                    boolean isFirstPage = mLiveWalkAndBuyPage == 0;
                    if (currentProducts != null) {
                        int size = currentProducts.size();
                        if (size == Constants.COMMON_PAGE_SIZE) {
                            isHasMoreGoodsData = true;
                            mLiveWalkAndBuyPage++;
                        } else {
                            isHasMoreGoodsData = false;
                        }
                    }
                    // 第0页时设置适配器
                    if (isFirstPage) {
                        if (currentProducts != null && currentProducts.size() != 0) {
                            mProductAdapter = new ProductAdapter(mContext, currentProducts);
                            mProductAdapter.setAllId(mCurrentUserId,mShopId, mAnchorId);
                            mRvWalkAndBuy.setAdapter(mProductAdapter);
                        } else {
                            mRvWalkAndBuy.setAdapter(new NoDataAdapter(mContext, 0));
                        }

                    } else if (currentProducts != null) {
                        mProductAdapter.addData(currentProducts);
                    }
                } else {
                    ToastUtil.showToast(mContext, "获取数据失败", Toast.LENGTH_LONG);
                }
                mRelWalkAndBuy.endLoading();
                mRelWalkAndBuy.endRefresh();
            }
        });

    }

    //获取直播列表
    private void getLiveList() {
        // Page 0 clears old items before adding. An empty or failed live page falls through to the
        // video list, so related content continues with videos. A full page advances the live
        // counter.
        mRequest.getBusinessLiveList(mShopId, mLvLiveRelevantPage, Constants.COMMON_PAGE_SIZE,
                new ResultCallback<RelatedLiveResult>() {

                    @Override
                    public void onCallback(RelatedLiveResult result) {
                        if (mLvLiveRelevantPage == 0) {
                            mRelatedLiveAdapter.removeData();
                        }
                        if (result.isSuccess()) {
                            List<RelatedLive> liveLists = result.getResult_data();
                            if (liveLists.size() > 0) {
                                isHasLiveData = true;
                                mRelatedLiveAdapter.addData(liveLists);
                                mRelatedLiveAdapter.notifyDataSetChanged();
                                if (liveLists.size() == Constants.COMMON_PAGE_SIZE) {
                                    isHasMoreLiveData = true;
                                    mLvLiveRelevantPage++;
                                } else {
                                    isHasMoreLiveData = false;
                                }
                            } else {
                                isHasMoreLiveData = false;
                                getVideoList();
                            }
                        } else {
                            isHasMoreLiveData = false;
                            getVideoList();
                        }
                        mRelRelatedLive.endLoading();
                        mRelRelatedLive.endRefresh();
                    }
                });
    }

    /**
     * Success hides the push-up tip. An empty page, when no live items were ever shown, swaps in a
     * linear manager with the no-data adapter and disables loading; onRefresh undoes this. Failure
     * stops video paging.
     */
    private void getVideoList() {
        mRequest.loadVideoList(mVideoRelevantPage, Constants.COMMON_PAGE_SIZE, mShopId,new ResultCallback<RelatedLiveResult>() {
            @Override
            public void onCallback(RelatedLiveResult result) {
                if (result.isSuccess()) {
                    mLlPushUpTips.setVisibility(View.GONE);
                    List<RelatedLive> liveLists = result.getResult_data();
                    if (liveLists.size() > 0) {
                        mRelatedLiveAdapter.addData(liveLists);
                        mRelatedLiveAdapter.notifyDataSetChanged();
                        if (liveLists.size() == Constants.COMMON_PAGE_SIZE) {
                            mVideoRelevantPage++;
                            isHasMoreVideoData = true;
                        } else {
                            isHasMoreVideoData = false;
                        }
                    } else {
                        if (!isHasLiveData) {
                            mRvRelatedLive.setLayoutManager(new MyLinearLayoutManager(BusinessDetailsActivity.this,
                                    LinearLayoutManager.VERTICAL, false));
                            mRvRelatedLive.setAdapter(new NoDataAdapter(mContext, 0));
                            mRelRelatedLive.setLoadingEnable(false);
                        }
                    }
                } else {
                    isHasMoreVideoData = false;
                    ToastUtil.showToast(mContext, "获取数据失败", Toast.LENGTH_LONG);
                }
                mRelRelatedLive.endLoading();
                mRelRelatedLive.endRefresh();
            }
        });
    }
    //邀请主播直播
    private void inviteAnchorToLive(String uid) {
        // Invite and expiry times are sent as decimal millisecond strings, expiry 600000 ms (ten
        // minutes) later. The P2P message carries shop, anchor, the invited uid, device info and
        // the sender built from mCurrentUser, so a logged-in user and a bound service are
        // required.
        long inviteTime = System.currentTimeMillis();
        // 10分钟后过期
        long expiresTime = inviteTime + 600000;
        // 设置Device

        Device device = AndroidUtils.getDeviceInfo(mContext);
        // 设置XmppUser
        XmppUser user = new XmppUser();
        user.setHeadimg(mCurrentUser.getHead_image_url());
        user.setUid(mCurrentUser.getUid());
        user.setNick(mCurrentUser.getNick());
        user.setUsername(mCurrentUser.getXmpp_username());
        user.setSex(mCurrentUser.getSex());
        mXmppService.setP2PMessage(mShopId, mAnchorId, mShopName, uid,
                String.valueOf(inviteTime), String.valueOf(expiresTime), device, user);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        LogUtils.i("test", "DsXmppService onServiceConnected.");
        // Keeps the bound service instance and joins the room if the shop detail has already built
        // the configuration.
        mXmppService = ((BBtvXmppService.XmppBinder) service).get();
        joinChatRoom();
    }

    // 添加关注
    private void addFollow(String userId) {
        mRequest.addFollow(userId, mFocusState);
    }

    // 取消关注
    private void cancelFollow(String userId) {
        mRequest.cancleFollow(userId, mFocusState);
    }

    public void endRefresh() {
        mRelRelatedLive.endLoading();
    }

    /**
     * Captures the user id for one confirmation; the dialog is dismissed after the cancel request
     * is sent.
     */
    private class ConfirmClickListener implements View.OnClickListener {
        private String mSelectedUserId;

        public ConfirmClickListener(String userId) {
            mSelectedUserId = userId;
        }

        @Override
        public void onClick(View v) {
            cancelFollow(mSelectedUserId);
            if (mCancelFollowDialog != null && mCancelFollowDialog.isShowing()) {
                mCancelFollowDialog.dismiss();
            }
        }

    }
    // 点击直播列表item事件
    @Override
    public void OnItemClick(View view, int position) {
        // The item view's tag tells the source apart. "RelatedLive" items with a vid open as a
        // video, others as a mobile live. "CameraList" items switch the main stream.
        String tag = (String) view.getTag();
        if (tag.equals("RelatedLive")) {
            RelatedLive relatedLive = mRelatedLiveAdapter.getItemData(position);
            // 改变数据结构
            LiveList liveList = changeRelatedLiveToLive(relatedLive);
            String vid = liveList.getVid();
            if (!TextUtils.isEmpty(vid)) {
                VideoWatchActivity.actives(mContext, liveList);
            } else {
               UserMobileLiveWatchActivity.active(mContext, liveList);
        }
    } else if (tag.equals("CameraList")) {
        // The tapped camera's URL becomes current; playback restarts on it only if the player was
        // playing, otherwise the next play uses it.
        BusinessCamera camera = mCameraAdapter.getItem(position);
        mToPlayCamera = camera;
        mLiveUrl = camera.getVideo_url();
        if (mStreamingPlayer != null && mStreamingPlayer.isPlaying()) {
            mStreamingPlayer.stop();
            if (StringUtils.toInt(mToPlayCamera.getType()) == 2) {
                mStreamingPlayer.play(mLiveUrl, false, true, mPlayerLogPath);
            } else {
                mStreamingPlayer.play(mLiveUrl, true, true, mPlayerLogPath);
            }
        }
        // The previously playing camera takes the tapped slot. Example: list [A,C] while B plays;
        // tapping C at position 1 gives [A,B] with C playing.
        mCameraAdapter.changeData(mPlayCamera, position);
        mPlayCamera = mToPlayCamera;
        if (mRvCameraList!=null && mRvCameraList.getVisibility()!=View.GONE){
        mRvCameraList.setVisibility(View.GONE);
     }
    if(mIbtnPlay !=null && mIbtnPlay.getVisibility() !=View.GONE){
        mIbtnPlay.setVisibility(View.GONE);
    }

   }
    }


    /**
     * Builds the LiveList the watch activities expect, marking it as not a shop (is_shop "0") and
     * carrying this shop's id and name.
     */
    private LiveList changeRelatedLiveToLive(RelatedLive live) {
        LiveList liveList = new LiveList();
        liveList.setUid(live.getUid());
        liveList.setVid(live.getVid());
        liveList.setImage_url(live.getImage_url());
        liveList.setVideo_url(live.getVideo_url());
        liveList.setIs_shop("0");
        liveList.setShop_id(mShopId);
        liveList.setShop_name(mShopName);
        return liveList;
    }

    /**
     * After destruction every message is consumed and ignored. Message 1 turns milliseconds back
     * into seconds, e.g. 90500 into 90.5. CHECK_LIVE_STATE drops queued duplicates before
     * checking.
     */
    @Override
    public boolean handleMessage(Message msg) {
        int is_live;
        int is_push;

        if (isDestroy) {
            return true;
        }
        switch (msg.what) {
            case 1://拖动进度条后跳转
                float pos = 0;
                pos = msg.arg1 / 1000.0f;
                mStreamingPlayer.seek(pos);
                break;
            case GET_HOUSE_INFO://获取直播间信息

                mCurrentTime = System.currentTimeMillis();
                getHouseInfo();
                break;
            case CHECK_LIVE_STATE:
                is_live = msg.arg1;
                is_push = msg.arg2;
                mUIHandler.removeMessages(CHECK_LIVE_STATE);
                checkLiveStatus(is_live, is_push);
                break;

            default:
                break;
        }
        return false;
    }

    //添加文字聊天室
    @Override
    public void showChatData(XmppChatData chatdata) {
        // Plain chat text from the XMPP controller is appended to the list as is.
        mChatAdapter.addData(chatdata);
    }

    @Override
    public void showChatGiftData(XmppChatData chatdata) {
    }




    /**
     * The user's own join records their room affiliation, marks the entry with chat type 1 and
     * refreshes the input state; other users' joins get chat type 0.
     */
    @Override
    public void showUserComesData(XmppChatData chatdata, boolean isMySelf) {
        if (isMySelf) {
            mNowAffiliation = chatdata.getNowAffiliation();
            chatdata.setChatType(1);
            refreshUI();
        } else {
            chatdata.setChatType(0);
        }
        mChatAdapter.addData(chatdata);
    }

    @Override
    public void showUserLeavesData(String uid) {
    }

    @Override
    public void showOccupantsData(List<XmppChatData> chatdatas) {

    }

    /**
     * Presence changes are appended to the chat. A change for the current user updates the
     * affiliation, so being blocked disables the input immediately.
     */
    @Override
    public void showPresenceChangeData(XmppChatData chatdata) {
        chatdata.setChatType(0);
        mChatAdapter.addData(chatdata);
        XmppUser user = chatdata.getUser();
        if (user != null && mCurrentUserId.equals(user.getUid())) {
            mNowAffiliation = chatdata.getNowAffiliation();
            refreshUI();
        }
    }

    @Override
    public void showReconnectingData(XmppChatData chatdata) {
        // Reconnection notices get chat type 1, the same type as the user's own join.
        chatdata.setChatType(1);
        mChatAdapter.addData(chatdata);
    }

    @Override
    public void showPersonalChatData(XmppPersonalChatData chatdata) {

    }

    //商户直播间底部菜单栏
    @Override
    public void inviteAnchor() {
        // The chosen anchor comes back through onActivityResult under GO_TO_INVITE_ANCHOR.
        InviteAnchorActivity.activeForResult(this, mAnchorId, GO_TO_INVITE_ANCHOR);
     }

    //关注商户
    @Override
    public void followBusiness() {
        // Status 1 or 4 leads to cancelling, anything else to following; the shared callback then
        // stores the new status.
        if (mFollowAnchorStatus == 1 || mFollowAnchorStatus == 4) {
            cancelFollow(mAnchorId);
        } else {
            addFollow(mAnchorId);
        }
    }

    // 显示管理员或封禁名单
    @Override
    public void showListAdminOrBlock() {
        // Requests both lists; each reply opens or updates the same manager dialog.
        getObtainItems(Affiliation.admin);
        getObtainItems(Affiliation.outcast);
    }

    //获取管理员或封禁名单
    private void getObtainItems(final Affiliation affiliation) {
        // Without a bound service the request is only logged. The service call runs on a new
        // thread. Received items are added to the room model on the callback thread, then
        // converted into identities on the UI thread. Errors and timeouts only log, and no dialog
        // opens.
        if (mXmppService == null) {
            LogUtils.e("XMPP", "mXmppService is null");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                mXmppService.obtain(mXmppInfo.getXmpp_live_chat_id(),
                        mXmppInfo.getXmpp_room_domain(), affiliation, new MucModule.MucAffiliationItemsAsyncCallback() {
                            @Override
                            public void onError(Stanza responseStanza, XMPPException.ErrorCondition error)
                                    throws JaxmppException {
                                LogUtils.e(XMPP_TAG, " onError");
                            }

                            @Override
                            public void onTimeout() throws JaxmppException {
                                LogUtils.e(XMPP_TAG, " onTimeout");
                            }

                            @Override
                            public void affiliationListReceived(BareJID jid, ArrayList<DiscoveryModule.Item> arrayList) {
                                LogUtils.e(XMPP_TAG, " affiliationListReceived");
                                Room room = mXmppService.getXRoom(jid);
                                if (room != null) {
                                    for (DiscoveryModule.Item item : arrayList) {
                                        // Each item becomes an occupant of the room model; an item
                                        // that fails XML handling is logged and skipped.
                                        Occupant oc = new Occupant(item.getJid(),
                                                item.getName(), item.getAffiliation(), item.getExtend());
                                        try {
                                            room.add(oc);
                                        } catch (XMLException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        List<XmppLiveIdentity> obtainList = new ArrayList<XmppLiveIdentity>();
                                        if (arrayList != null) {
                                            for (DiscoveryModule.Item item : arrayList) {
                                                Element element = item.getExtend();
                                                // Items carrying an extend element get the parsed
                                                // extend and its user's nick; an item whose parse
                                                // throws is left out of the list.
                                                try {
                                                    XmppLiveIdentity authroity = new XmppLiveIdentity();
                                                    authroity.setAffiliation(affiliation.toString());
                                                    authroity.setJid(item.getJid());
                                                    if (element != null) {
                                                        Extend extend = new BBtvExtend().parser(item.getExtend());
                                                        authroity.setExtend(extend);
                                                        authroity.setUserNick(extend.getUser().getNick());
                                                    }
                                                    obtainList.add(authroity);
                                                    LogUtils.i(XMPP_TAG, " " + authroity.toString());
                                                } catch (XMLException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                        showManagerPowerDialog(affiliation == Affiliation.admin, obtainList);
                                    }
                                });
                            }
                        });
            }
        }).start();
    }

    //分享商户
    @Override
    public void shareBusiness() {
        // Same as shareLive but with the shop-sharing title.
        ShareUtils.shareLive(this, getString(R.string.share_business_living_title), getString(R.string.share_business_living_content,
                mShopName), mLiveShareImgUrl, mLiveShareUrl);
    }

    //实时进度
    @Override
    public void onPlayTimeChanged(final float currentTime) {
        // Progress updates apply only while the seek bar is shown. The UI work is posted, the
        // current time is stored as the resume point, and both labels are updated; progress is set
        // in milliseconds to match the max.
        super.onPlayTimeChanged(currentTime);
        if (mLlVideoSeek != null && mLlVideoSeek.getVisibility() != View.GONE) {
            mUIHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (mStreamingPlayer != null) {
                        float mDuration = mStreamingPlayer.getDuration();
                        setResumeTime(currentTime);
                        LogUtils.d("test", "currentTime = " + currentTime);
                        mVideoSeekBar.setProgress((int) (currentTime * 1000));
                        mTvTotalTime.setText(AndroidUtils.secToString(mDuration));
                        mTvCurrentTime.setText(AndroidUtils.secToString(currentTime));
                    }
                }
            });
        }
    }

    /**
     * 播放失败时调用。
     */
    @Override
    public void onStoppedByError() {
        // The play button appears only for type-2 cameras; a toast explains a missing network.
        showPlayButton();

        if (!AndroidUtils.isConnect(mContext)) {
            ToastUtil.showToast(mContext, R.string.not_active_network, Toast.LENGTH_SHORT);
        }
        super.onStoppedByError();
    }

    /**
     * 播放结束时调用
     */
    @Override
    public void onStoppedByEOF() {
        // End of stream likewise reveals the play button for replay cameras.
        showPlayButton();
        super.onStoppedByEOF();
    }

    /**
     * 显示播放图标
     */
    private void showPlayButton() {
        // Posted to the UI thread because player callbacks may arrive off it.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mPlayCamera != null && StringUtils.toInt(mPlayCamera.getType()) == 2) {
                    mIbtnPlay.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    //举报
    @Override
    public void reportBusiness() {
        // Reports the shop owner's account.
        ReportActivity.active(mContext, mAnchorId, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The picked anchor arrives as a Fans object under "invite_anchor" and receives the P2P
        // invitation.
        if (resultCode == RESULT_OK && requestCode == GO_TO_INVITE_ANCHOR) {
            //取出被邀请的主播
            Fans fans = (Fans) intent.getSerializableExtra("invite_anchor");
            String inviteUid = fans.getUid();
            inviteAnchorToLive(inviteUid);
        }
    }

    //恢复
    @Override
    protected void onResume() {
        boolean isFalse = false;
        // After a pause, restarts the animation, builds a new player and plays with the same rules
        // as checkLiveStatus. It also restarts the second player and rejoins the room. Polling
        // restarts only when the seek bar is hidden, so replay streams are not polled, and the
        // receiver is registered again.
        if (isPause) {
            mAnimLoading.start();
            mIvLiveAnim.setVisibility(View.VISIBLE);
            initPlayer();

            if (mPlayCamera != null && StringUtils.toInt(mPlayCamera.getType()) == 2) {
                mStreamingPlayer.play(mLiveUrl, false, !isHasInviteData ? true : isFalse, mPlayerLogPath);
            } else {
                mStreamingPlayer.play(mLiveUrl, true, !isHasInviteData ? true : isFalse, mPlayerLogPath);
            }
            if (isHasInviteData && mSmallStreamingPlayer != null) {
                mSmallStreamingPlayer.play(mVideoUrl, true, true, mPlayerLogPath);
            }
            if (mIbtnPlay != null && mIbtnPlay.getVisibility() != View.GONE) {
                mIbtnPlay.setVisibility(View.GONE);
            }
            if (mLlVideoSeek != null
                    && mLlVideoSeek.getVisibility() == View.GONE) {
                mUIHandler.sendEmptyMessage(GET_HOUSE_INFO);
            }
            //重启聊天室
            joinChatRoom();
            if (mConnectionReceiver == null) {
                mConnectionReceiver = new ConnectionChangeReceiver();
                registerReceiver(mConnectionReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            }
        }
        super.onResume();

    }

    //暂停直播&退出聊天室
    @Override
    protected void onPause() {
        // The main player is stopped, deinitialised and nulled here, and onResume creates a new
        // one; the second player is only stopped and lives until onDestroy.
        if (mStreamingPlayer != null) {
            mStreamingPlayer.stop();
            mStreamingPlayer.deinit();
            mStreamingPlayer = null;
        }

        if(mSmallStreamingPlayer != null){
            mSmallStreamingPlayer.stop();
        }

        // 退出聊天室
        if (mXmppService != null && mXmppInfo != null) {
            LogUtils.d(XMPP_TAG, "leave Chat Room");
            mXmppService.leaveRoom(mXmppInfo.getXmpp_live_chat_id());
        }

        if (mXmppController != null) {
            mXmppController.release();
            mXmppController = null;
        }
        if (mConnectionReceiver != null) {
            unregisterReceiver(mConnectionReceiver);
            mConnectionReceiver = null;
        }
        // 释放所有消息和回调
        mUIHandler.removeCallbacksAndMessages(null);
        //标记暂停
        isPause = true;
        super.onPause();
    }

    //销毁接收器
    @Override
    protected void onDestroy() {
        // Set first so callbacks that arrive during or after teardown are ignored. Location is
        // released and the room left again. The second player is destroyed and the service
        // unbound; the receiver is normally already gone after onPause.
        isDestroy = true;
        mLocationUtils.releaseLocation(mLocationListener);
        if (mXmppService != null && mXmppInfo != null) {
            LogUtils.d(XMPP_TAG, "leave Chat Room");
            mXmppService.leaveRoom(mXmppInfo.getXmpp_live_chat_id());
        }

        if (isHasInviteData && mSmallStreamingPlayer != null) {
            mSmallStreamingPlayer.onDestroy();
            mSmallStreamingPlayer.deinit();
            mSmallStreamingPlayer = null;
        }
        if (mXmppController != null) {
            mXmppController.release();
            mXmppController = null;
        }
        //注销receiver
        if (mConnectionReceiver != null) {
        unregisterReceiver(mConnectionReceiver);
        mConnectionReceiver =null;
        }
        unbindService(this);
        super.onDestroy();
    }


    @Override
    public void showMoreMenu(XmppChatData data) {
        // Tapping one's own message opens nothing; others open the power dialog with their
        // affiliation.
        XmppUser user = data.getUser();
        if (!mCurrentUserId.equals(user.getUid())) {
            Affiliation affiliation = data.getNowAffiliation();
            showBusinessPowerDialog(user, affiliation);
        }

    }
    // 允许在指定网络播放
    @Override
    public void allowPlay() {
        super.allowPlay();
        mUIHandler.post(new Runnable() {

            @Override
            public void run() {
                // Resets the stored statuses to 0 so the forced (1,1) check differs and passes the
                // duplicate guard, then rebuilds the player and plays.
                mCurrentLiveStatus = 0;
                mCurrentPushStatus = 0;
                initPlayer();
                checkLiveStatus(1, 1);
            }
        });
    }

    @Override
    public void onItemRestpose(XmppLiveIdentity identity) {
        // Identities without an extend carry no user and are ignored.
        Extend extend = identity.getExtend();
        if (extend == null) {
            return;
        }
        XmppUser user = extend.getUser();
        String uid = user.getUid();
        toRestpose(uid, user);
    }

    @Override
    public void toBlock(final String uid, final XmppUser user) {
        // Room-role changes are network calls, so they run on new threads; each becomes a no-op
        // when the service is not bound.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (mXmppService != null) {
                    mXmppService.grant2BlockByJID(mXmppInfo.getXmpp_live_chat_id(),
                            mXmppInfo.getXmpp_domain(), uid, user);

                }
            }
        }).start();
    }


    @Override
    public void toBlack() {
    }

    @Override
    public void toReport(String uid) {
        // Reports the chosen chat user instead of the shop owner.
        ReportActivity.active(mContext, uid, 1);
    }

    @Override
    public void toBeAdmin(final String uid, final XmppUser user) {
        // grant2AdminByJID
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (mXmppService != null) {
                    mXmppService.grant2AdminByJID(mXmppInfo.getXmpp_live_chat_id(),
                            mXmppInfo.getXmpp_domain(), uid, user);

                }
            }
        }).start();
    }

    @Override
    public void toRestpose(final String uid, final XmppUser user) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                if (mXmppService != null) {
                    mXmppService.grant2RestposeByJID(mXmppInfo.getXmpp_live_chat_id(),
                            mXmppInfo.getXmpp_domain(), uid, user);

                }
            }
        }).start();
    }

    //重写系统返回键
    @Override
    public void onBackPressed() {
        // In landscape, Back returns to portrait with the 0.5625 ratio instead of leaving the
        // page.
        if (isLandscapeScreen()) {
            AndroidUtils.hideKeyboard(this);
            mRflPlayer.setRatio(0.5625f);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            super.onBackPressed();
        }
    }

    //切换关注状态
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only user taps count. Checking follows at once; unchecking asks for confirmation first,
        // and the dialog reverts the box on cancel.
        if (isCheckByHand) {
            if (isChecked) {
                addFollow(mAnchorId);
            } else {
                showCancelDialog(mAnchorId);
            }
        }
    }

    private void showDistance() {
        // A latitude and longitude of both 0 means the position is not known yet. This is called
        // from the detail response and from location fixes, so whichever arrives second fills in
        // the text, e.g. "1.2km  address".
        if (mLongitude == 0 && mLatitude == 0) {
            return;
        }
        if (mShopLongitude == 0 && mShopLatitude == 0) {
            return;
        }
        String distance = mLocationUtils.getLongDistance(mLongitude, mLatitude, mShopLongitude, mShopLatitude);
        mTvBusinessAddress.setText(distance + "  " + mShopAddress);
    }

    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // GPS, network and offline fixes use the device position; any other result falls back
            // to the coordinates stored on the application and logs server, network and criteria
            // errors.
            if (location.getLocType() == BDLocation.TypeGpsLocation || location.getLocType() == BDLocation.TypeNetWorkLocation || location.getLocType() == BDLocation.TypeOffLineLocation) {//定位成功
                mLatitude = location.getLatitude();
                mLongitude = location.getLongitude();
            } else {
                mLatitude = DamiTVAPP.getInstance().latitude;
                mLongitude = DamiTVAPP.getInstance().longtitude;
                if (location.getLocType() == BDLocation.TypeServerError) {
                    LogUtils.e(TAG, "BDLocation.TypeServerError");
                } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
                    LogUtils.e(TAG, "BDLocation.TypeNetWorkException");
                } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
                    LogUtils.e(TAG, "BDLocation.TypeCriteriaException");
                }
            }
            showDistance();
        }
    }

    /**
     * Returning true for every URL keeps the page from navigating inside the WebView; "tel:" links
     * open the dialer.
     */
    class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                startActivity(intent);
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            view.getSettings().setBlockNetworkImage(false);
        }

    }

    private class ConnectionChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            // When a network becomes available, a stopped main player restarts with the usual
            // type-2 rule and the play button is hidden. If the second player's view is visible,
            // that stopped player restarts too.
            if (activeNetInfo != null && activeNetInfo.isAvailable()) {
                if (mStreamingPlayer != null && mStreamingPlayer.isStopped()) {

                    if (mPlayCamera != null && StringUtils.toInt(mPlayCamera.getType()) == 2) {
                        mStreamingPlayer.play(mLiveUrl, false, true, mPlayerLogPath);
                    } else {
                        mStreamingPlayer.play(mLiveUrl, true, true, mPlayerLogPath);
                    }
                }
                // 重连时可以播放
                if (mIbtnPlay != null && mIbtnPlay.getVisibility() != View.GONE) {
                    mIbtnPlay.setVisibility(View.GONE);
                }
                //若小仙播播放器存在 则播放直播流
                if (mSmallVideoPlayerView.getVisibility()== View.VISIBLE) {
                    if (mSmallStreamingPlayer.isStopped()) {
                        mSmallStreamingPlayer.play(mVideoUrl, true, true, mPlayerLogPath);
                    }
                }
            }
        }
    }

}
