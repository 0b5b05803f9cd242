/*
 * Plays a live stream for a viewer and joins the anchor's XMPP chat room alongside it. onCreate
 * binds the chat service and builds the views and player, and the first onResume runs initData,
 * whose house-info reply fills the chat settings, joins the room and starts a per-minute Handler
 * poll of the room's live and push state. Poll replies reach checkLiveStatus through
 * CHECK_LIVE_STATE messages, which start playback, show an anchor-network warning or finish to the
 * live-over page. Chat, gift, presence and occupant events come back through the XmppCallBack
 * methods and feed the chat list, the audience strip, the gift effects and the viewer's
 * affiliation, which gates chatting and the manager button. onDestroy sets isDestroy first, so
 * pending messages and late replies stop touching the screen.
 */
package com.lorratec.ui;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ds.xmpp.XMPPConfigureInfo;
import com.ds.xmpp.extend.bbtv.BBtvExtend;
import com.ds.xmpp.extend.bbtv.BBtvXmppService;
import com.ds.xmpp.extend.dm.XmppGift;
import com.ds.xmpp.extend.node.Device;
import com.ds.xmpp.extend.node.Extend;
import com.ds.xmpp.extend.node.Msg;
import com.ds.xmpp.extend.node.XmppUser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorratec.DamiTVAPP;
import com.lorratec.R;
import com.lorratec.adapter.UserLiveChatAdapter;
import com.lorratec.gif.GiftUtils;
import com.lorratec.gift.BBtvGiftAnimAdapter;
import com.lorratec.gift.GiftDialog;
import com.lorratec.holder.MyOnItemClickListener;
import com.lorratec.http.HouseInfoResult;
import com.lorratec.http.ResultCallback;
import com.lorratec.http.rs.FocusStateResultList;
import com.lorratec.http.rs.GiftResultList;
import com.lorratec.http.rs.GiveGiftResult;
import com.lorratec.http.rs.LiveHouseInfoResult;
import com.lorratec.http.rs.UserResult;
import com.lorratec.model.FocusState;
import com.lorratec.model.Gift;
import com.lorratec.model.GiveGift;
import com.lorratec.model.HouseInfo;
import com.lorratec.model.LiveHouseInfo;
import com.lorratec.model.LiveList;
import com.lorratec.model.User;
import com.lorratec.recycleradapter.AudienceOnlineAdapter;
import com.lorratec.recycleradapter.MyLinearLayoutManager;
import com.lorratec.tools.AndroidUtils;
import com.lorratec.tools.GPreferencesUtils;
import com.lorratec.tools.ImageUtils;
import com.lorratec.tools.LogUtils;
import com.lorratec.tools.ShareUtils;
import com.lorratec.tools.SpUtils;
import com.lorratec.tools.StringUtils;
import com.lorratec.tools.ToastUtil;
import com.lorratec.ui.AnotherUserCenterActivity;
import com.lorratec.ui.BasePlayerActivity;
import com.lorratec.ui.ContributeAnchorActivity;
import com.lorratec.ui.LiveOverActivity;
import com.lorratec.view.BBtvGoodsDialog;
import com.lorratec.view.BBtvLiveAudienceDialog;
import com.lorratec.view.BBtvManagerPowerDialog;
import com.lorratec.view.CircleImageView;
import com.lorratec.view.KeyboardListenRelativeLayout;
import com.lorratec.xmpp.BBtvXmppController;
import com.lorratec.xmpp.XmppChatData;
import com.lorratec.xmpp.XmppLiveIdentity;
import com.ixsatro.streamingplayer.StreamingPlayer;

import greendao.XmppPersonalChatData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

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

public class UserMobileLiveWatchActivity extends BasePlayerActivity implements Handler.Callback,
		BBtvLiveAudienceDialog.LiveAudienceCallBack, BBtvXmppController.XmppCallBack, MyOnItemClickListener,
		UserLiveChatAdapter.ChatDataClickListener, BBtvManagerPowerDialog.ManagerPowerCallBack {

	/**
	 * Starts this screen with the chosen live entry under the "LiveList" extra. parserIntent reads
	 * it back under the same key, so the two must match.
	 */
	public static void active(Context context,LiveList data) {
		Intent intent = new Intent(context, UserMobileLiveWatchActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("LiveList", data);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	private static final String TAG = UserMobileLiveWatchActivity.class.getSimpleName();

	private static final int MINUTE = 60 * 1000;// 分钟值对应60*1000毫秒的值
	/**
	 * Wall-clock time at which the last GET_HOUSE_INFO message was handled. getHouseInfo's reply
	 * measures the time since then to schedule the next poll.
	 */
	private long mCurrentTime;
	private KeyboardListenRelativeLayout mKrlKeyLayout;
	private ImageView mIvLiveCover;
	private ImageView mIvLiveAnim;
	private TextView mTvLiveErrorTips;
	private ListView mLvChat;
	private UserLiveChatAdapter mChatAdapter;
	private RelativeLayout mRlAnchorInfo;
	private CircleImageView mCivAnchorIcon;
	private TextView mTvAnchorNick;
	private TextView mTvRoomNum;
	private ImageView mIvLiveFollow;
	private TextView mTvAnchorBBB;
	private LinearLayout mLlEtInput;
	private EditText mEtChat;
	private TextView mTvSend;
	private RecyclerView mRvAudienceOnline;
	private AudienceOnlineAdapter mAudienceAdapter;
	private TextView mTvUserJoin;
	private ImageView mIvLiveChat;
	private ImageView mIvLiveManager;
	private ImageView mIvLiveGift;
	private ImageView mIvLiveGoods;
	private ImageView mIvLiveShare;
	private ImageView mIvLiveClose;
	private LinearLayout mLvGiftAnim;
	private ImageView mIvGiftSpecialEffects;
	private BBtvGiftAnimAdapter mGiftAnimAdpater;

	private Handler mUIHandler; // UI handler
	/**
	 * Created in onCreate. showChatGiftData offers it the id of each received gift whose show type
	 * is "3".
	 */
	private LinkedBlockingQueue<String> queue;

	private LiveList mLive;
	protected LiveHouseInfo mLiveInfo; // 顶部直播间临时数据，为分享用
	private String mLiveImgUrl; // 正在直播封面图
	private String mLiveUrl; // 直播地址
	private String mAnchorId; // 主播id
	private String mAnchorNick;
	private String mShopName; // 店铺名
	private String mLiveShareUrl; // 直播分享地址
	private String mLiveShareImgUrl; // 直播分享图片
	private AnimationDrawable mAnimLoading;

	/**
	 * Set at the start of onDestroy. handleMessage, checkLiveStatus and the house-info poll reply
	 * check it, so nothing runs against a closing screen.
	 */
	private boolean isDestroy = false;
	private final static int GET_HOUSE_INFO = 1000;
	private final static int CHECK_LIVE_STATE = 1001;
	private final static int GET_XMPP_OCCUPANTS = 1002;
	private final static int HIDE_GIFT_VIEW = 1003;
	/**
	 * Passed as both the live and the push state to the first checkLiveStatus call in initData.
	 * Playback therefore starts before any poll reply arrives, provided a stream URL exists.
	 */
	private int mLivingStatus = 1; // 初始正在直播状态为1
	/**
	 * Both this field and mCurrentPushStatus start at -1, so the first checkLiveStatus call with 1
	 * and 1 differs from them and acts. Later calls with an unchanged pair do nothing.
	 */
	private int mCurrentLiveStatus = -1; // 当前主播直播状态
	private int mCurrentPushStatus = -1; // 当前主播推流状态
	/**
	 * Stays 1 until the house-info reply or a follow reply replaces it. A tap on the follow button
	 * before then therefore sends an unfollow.
	 */
	private int mFollowAnchorStatus = 1; // 关注主播状态,1或4为已关注
	protected List<Gift> mGifts;

	private String mCurrentUserId; // 当前登录用户id
	private User mCurrentUser; // 当前登录用户

	private BBtvXmppService mXmppService;
	private BBtvXmppController mXmppController;
	private XMPPConfigureInfo mXmppInfo;
	private String mXmppChatId; // 聊天室ID
	private String mXmppDomain; // xmpp 域
	private final static String XMPP_TAG = "XMPP";

	private static final int VIDEO_DEPUTY_PLAYER = 1;// 副屏,小窗口播放
	private static final int VIDEO_MAIN_PLAYER = 3;// 主屏,大窗口播放

	private ViewPager mVpLiveWatchController;

	private BBtvLiveAudienceDialog mLiveAudienceDialog;
	private BBtvManagerPowerDialog mManagerPowerDialog;
	private Affiliation mUserAffiliation; // 用户身份

	private BBtvGoodsDialog mGoodsDialog;
	private String mShopId;

	private GiftDialog mGiftDialog;
	private int hitCombo; // 连击次数
	private int recGiftTime = 0;

	private boolean isStartLive = false;
	/**
	 * Guards initData so it runs on the first onResume only.
	 */
	private boolean isDataLoaded = false;

	/* json网络请求回调 */
	private ResultCallback<FocusStateResultList> mFocusState; // 关注/取消关注主播

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The user may be absent. The id then falls back to "0", and showGoodsDialog and
		// showPresenceChangeData use that value as is.
		super.onCreate(savedInstanceState);
		mCurrentUser = ((DamiTVAPP) getApplication()).getUser_2();
		mCurrentUserId = mCurrentUser == null ? "0" : mCurrentUser.getUid();

		// Order matters here. parserIntent fills mLiveImgUrl before initView loads the blurred
		// cover. initView creates mUIHandler, mIvLiveAnim and the click targets that initListener
		// and startLiveAnim use. Data loading waits for onResume.
		parserIntent();
		bindService();
		initView();
		initListener();
		initPlayer();
		startLiveAnim();
		queue = new LinkedBlockingQueue<String>();
		//注册网络变化的广播接收器
		mConnectionReceiver = new ConnectionChangeReceiver();
		// The receiver is unregistered and cleared in onDestroy.
		IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");  
		registerReceiver(mConnectionReceiver, filter);  
	}

	/**
	 * Prefers the realtime cover image and falls back to the list image when the realtime one is
	 * null or empty.
	 */
	private void parserIntent() {
		mLive = (LiveList) getIntent().getSerializableExtra("LiveList");
		mLiveUrl = mLive.getVideo_url();
		mAnchorId = mLive.getUid();
		mShopId = mLive.getShop_id();
		mShopName = mLive.getShop_name();
		String imgUrl = mLive.getRealtime_image_url();
		if (!TextUtils.isEmpty(imgUrl)) {
			mLiveImgUrl = imgUrl;
		}else {
			mLiveImgUrl = mLive.getImage_url();
		}
	}

	/**
	 * Binds with this activity as the connection. onServiceConnected stores the service and tries
	 * to join the room, and onDestroy unbinds.
	 */
	private void bindService() {
		Intent intent = new Intent(this, BBtvXmppService.class);
		bindService(intent, this, BIND_AUTO_CREATE);
	}

	@Override
	protected int getMainLayout() {
		return R.layout.activity_user_mobile_live_watch;
	}

	private void initView() {
		// Messages posted by getHouseInfo, showUserComesData and showChatGiftData come back to
		// handleMessage through this Handler.
		mUIHandler = new Handler(this);
		mVpLiveWatchController = (ViewPager) findViewById(R.id.vp_live_watch_controller);

		mKrlKeyLayout = (KeyboardListenRelativeLayout) findViewById(R.id.krl_key_layout);
		mIvLiveCover = (ImageView) findViewById(R.id.iv_live_cover);
		// Shows the live cover blurred with radius 25 until onPlaying hides it.
		Glide.with(mContext).load(mLiveImgUrl).bitmapTransform(new BlurTransformation(this, 25)).into(mIvLiveCover);
		mIvLiveAnim = (ImageView) findViewById(R.id.iv_live_anim);
		mTvLiveErrorTips = (TextView) findViewById(R.id.tv_live_error_tips);
		// 右下角聊天信息
		mLvChat = (ListView) findViewById(R.id.lv_chat);
		mChatAdapter = new UserLiveChatAdapter(mContext);
		mLvChat.setAdapter(mChatAdapter);
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		int screenWidth = display.getWidth();
		// The chat list takes four fifths of the screen width, is 150dp tall and sits 50dp above
		// the bottom. On a screen 1080 px wide, the list is 864 px wide.
		int width = screenWidth * 4 / 5;
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, AndroidUtils.dip2px(mContext, 150));
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp.setMargins(0, 0, 0, AndroidUtils.dip2px(mContext, 50));
		lp.width = width ;
		mLvChat.setLayoutParams(lp);
		GiftUtils.getGiftList(false, mContext);

		mRlAnchorInfo = (RelativeLayout) findViewById(R.id.rl_anchor_info);
		mCivAnchorIcon = (CircleImageView) findViewById(R.id.civ_anchor_icon);
		mTvAnchorNick = (TextView) findViewById(R.id.tv_anchor_nick);
		mTvRoomNum = (TextView) findViewById(R.id.tv_room_num);
		mIvLiveFollow = (ImageView) findViewById(R.id.iv_live_follow);
		mTvAnchorBBB = (TextView) findViewById(R.id.tv_anchor_bbb);
		mTvAnchorBBB.setText(getString(R.string.bbb_of_anchor, "0"));
		mLlEtInput = (LinearLayout) findViewById(R.id.ll_input);
		mEtChat = (EditText) findViewById(R.id.et_chat);
		mTvSend = (TextView) findViewById(R.id.tv_send_chat);
		mRvAudienceOnline = (RecyclerView) findViewById(R.id.rv_audience_online);
		mRvAudienceOnline.setLayoutManager(new MyLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
		// The audience strip stays hidden until addLiveAudience adds the first viewer.
		mRvAudienceOnline.setVisibility(View.GONE);
		mAudienceAdapter = new AudienceOnlineAdapter(mContext);
		mRvAudienceOnline.setAdapter(mAudienceAdapter);
		mAudienceAdapter.setOnItemClickListener(this);
		findViewById(R.id.ll_network_status).setVisibility(View.GONE);
		findViewById(R.id.tv_live_duration).setVisibility(View.GONE);
		mTvUserJoin = (TextView) findViewById(R.id.tv_user_join);
		mTvUserJoin.setVisibility(View.GONE);
		mIvLiveChat = (ImageView) findViewById(R.id.iv_live_chat);
		mIvLiveChat.setVisibility(View.VISIBLE);
		mIvLiveManager = (ImageView) findViewById(R.id.iv_live_manager);
		mIvLiveGift = (ImageView) findViewById(R.id.iv_live_gift);
		mIvLiveGift.setVisibility(View.VISIBLE);
		mIvLiveGoods = (ImageView) findViewById(R.id.iv_live_goods);
		mIvLiveShare = (ImageView) findViewById(R.id.iv_live_share);
		mIvLiveClose = (ImageView) findViewById(R.id.iv_live_close);

		mLvGiftAnim = (LinearLayout) findViewById(R.id.ll_gift_anim_layer);
		mGiftAnimAdpater = new BBtvGiftAnimAdapter(mContext, mLvGiftAnim);
		mIvGiftSpecialEffects = (ImageView) findViewById(R.id.iv_gift_special_effects);
	}

	private void initListener() {
		// Only a change of state is acted on. When the layout reports state -3, a touch listener
		// goes on the chat list that hides the keyboard and the input bar. It returns false so the
		// list still scrolls, and it stays installed through later state changes.
		mKrlKeyLayout.setOnKeyboardStateChangedListener(new KeyboardListenRelativeLayout.IOnKeyboardStateChangedListener() {
			private int currentPortKeyBoradState;

			@Override
			public void onKeyboardStateChanged(int state) {
				if (currentPortKeyBoradState != state) {
					currentPortKeyBoradState = state;
					if (state == -3) {
						mLvChat.setOnTouchListener(new View.OnTouchListener() {
							@Override
							public boolean onTouch(View v, MotionEvent event) {
								AndroidUtils.hideKeyboard(mEtChat);
								if (mLlEtInput.getVisibility() == View.VISIBLE) {
									mLlEtInput.setVisibility(View.GONE);
								}
								return false;
							}
						});
					}
				}
			}
		});
		mChatAdapter.setChatDataClickListener(this);
		// Every click target routes to onClick, which tells them apart by view identity.
		mKrlKeyLayout.setOnClickListener(this);
		mTvAnchorBBB.setOnClickListener(this);
		mRlAnchorInfo.setOnClickListener(this);
		mIvLiveFollow.setOnClickListener(this);
		mIvLiveChat.setOnClickListener(this);
		mIvLiveManager.setOnClickListener(this);
		mIvLiveGift.setOnClickListener(this);
		mIvLiveGoods.setOnClickListener(this);
		mIvLiveShare.setOnClickListener(this);
		mIvLiveClose.setOnClickListener(this);
		mTvSend.setOnClickListener(this);

		// json回调
		mFocusState = new ResultCallback<FocusStateResultList>() {

			// Shared by addFollow and cancelFollow. The new state in the reply, not the action
			// taken, picks the icon and the toast, with 1 or 4 counted as followed.
			@Override
			public void onCallback(FocusStateResultList result) {
				if (result.isSuccess()) {
					FocusState focusState = result.getResult_data();
					String focus_state = focusState.getFocus_state();
					mFollowAnchorStatus = StringUtils.toInt(focus_state);
					if (mFollowAnchorStatus == 1 || mFollowAnchorStatus == 4) {
						mIvLiveFollow.setImageResource(R.drawable.live_followed);
						ToastUtil.showToast(mContext, R.string.common_follow_successful, 1);
					} else {
						mIvLiveFollow.setImageResource(R.drawable.live_disfollow);
						ToastUtil.showToast(mContext, R.string.common_cancel_follow_successful, 1);
					}
				} else {
					ToastUtil.showToast(mContext, result.getMsg(mContext), 1);
				}
			}
		};
	}

	private void initPlayer() {
		// Player callbacks come back to this activity, including onPlaying and onStoppedByError
		// below.
		mStreamingPlayer = new StreamingPlayer(this, mVideoPlayerView, VIDEO_MAIN_PLAYER);
		mStreamingPlayer.init();
		mStreamingPlayer.setStreamingPlayerListener(this);
	}

	private void initData() {
		// With a stream URL, playback starts at once by treating the room as live and pushing (1,
		// 1). Later poll replies then move the state on from that pair.
		if (!TextUtils.isEmpty(mLiveUrl)) {
			checkLiveStatus(mLivingStatus, mLivingStatus);
		}
		initGiftData();
		// 加载主播个人信息
		loadAnchorInfo();

		// 加载直播房信息
		mRequest.entryHouseInfo(mAnchorId, new ResultCallback<LiveHouseInfoResult>() {

			@Override
			public void onCallback(LiveHouseInfoResult result) {
				if (result.isSuccess()) {
					// 聊天室XMPP信息
					mLiveInfo = result.getResult_data();
					// A null body skips the chat setup and the follow state, but the poll below
					// still starts because the reply succeeded.
					if (mLiveInfo != null) {
						mLiveInfo.getVideo_url();
						String headerImgUrl = mLiveInfo.getHead_image_url(); // 头部主播头像，可以这里不使用
						mLiveShareUrl = mLiveInfo.getShare_url(); // 分享url
						mLiveShareImgUrl = mLiveInfo.getImage_url(); // 分享图片

						// Builds the chat connection settings from the reply. The port string goes
						// through StringUtils.toInt.
						mXmppInfo = new XMPPConfigureInfo();
						mXmppDomain = mLiveInfo.getXmpp_domain();
						mXmppInfo.setXmpp_domain(mXmppDomain);
						mXmppChatId = mLiveInfo.getXmpp_live_chat_id();
						mXmppInfo.setXmpp_live_chat_id(mXmppChatId);
						mXmppInfo.setXmpp_nick(mLiveInfo.getXmpp_nick());
						mXmppInfo.setXmpp_password(mLiveInfo.getXmpp_password());
						mXmppInfo.setXmpp_port(StringUtils.toInt(mLiveInfo.getXmpp_port()));
						mXmppInfo.setXmpp_room_domain(mLiveInfo.getXmpp_room_domain());
						mXmppInfo.setXmpp_server(mLiveInfo.getXmpp_server());
						mXmppInfo.setXmpp_username(mLiveInfo.getXmpp_username());

						// The XMPP user is filled from mCurrentUser only when someone is logged
						// in. onCreate gives a default only for the id, not the user.
						XmppUser user = new XmppUser();
						if (mCurrentUser != null) {
							user.setHeadimg(mCurrentUser.getHead_image_url());
							user.setUid(mCurrentUser.getUid());
							user.setNick(mCurrentUser.getNick());
							user.setUsername(mCurrentUser.getXmpp_username());
						}
						mXmppInfo.setUser(user);
						Device device = AndroidUtils.getDeviceInfo(mContext);
						mXmppInfo.setDevice(device);
						// This is one of two join attempts; the other is in onServiceConnected.
						// Whichever runs second finds both mXmppInfo and mXmppService set and
						// actually joins.
						joinChatRoom();

						String coupon = mLiveInfo.getCoupon(); // 主播乐宝宝总数
						if (!TextUtils.isEmpty(coupon)) {
							// Drops the decimal part for display. "1234.50" has its last dot at
							// index 4 and shows "1234". A value starting with a dot, such as ".5",
							// has its dot at index 0 and is shown whole.
							if (coupon.lastIndexOf(".") > 0) {
								mTvAnchorBBB.setText(getString(R.string.bbb_of_anchor, coupon.substring(0, coupon.lastIndexOf("."))));
							} else {
								try {
									mTvAnchorBBB.setText(getString(R.string.bbb_of_anchor, coupon));
								} catch (Exception e) {
								}
							}
						}
						mFollowAnchorStatus = StringUtils.toInt(mLiveInfo.getFocus_state()); // 1或4:已关注
						if (mFollowAnchorStatus == 1 || mFollowAnchorStatus == 4) {
							mIvLiveFollow.setImageResource(R.drawable.live_followed);
						} else {
							mIvLiveFollow.setImageResource(R.drawable.live_disfollow);
						}
					}
					// Starts the per-minute house-info poll. This runs after a successful
					// house-info reply.
					mUIHandler.sendEmptyMessage(GET_HOUSE_INFO);
				} else {
					ToastUtil.showToast(mContext, result.getMsg(mContext), 1);
				}
			}
		});
	}

	private void startLiveAnim() {
		mIvLiveAnim.setBackgroundResource(R.drawable.watch_live_loading_anim);
		mAnimLoading = (AnimationDrawable) mIvLiveAnim.getBackground();
		mAnimLoading.start();
	}

	/**
	 * 按状态刷新界面
	 */
	private void refreshUI() {
		// Only the admin, sa and owner affiliations see the manager button. A null affiliation, as
		// before the room join, hides it.
		if (mUserAffiliation == Affiliation.admin || mUserAffiliation == Affiliation.sa || mUserAffiliation == Affiliation.owner) {
			mIvLiveManager.setVisibility(View.VISIBLE);
		} else {
			mIvLiveManager.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化礼物信息
	 */
	private void initGiftData() {
		// Reads the cached gift list as JSON. When it parses to null or to an empty list, the list
		// is requested from the server, and showGiftDialog and showChatGiftData use whichever
		// arrives.
		String jsonStr = SpUtils.getGiftList();
		Gson gson = new Gson();
		mGifts = gson.fromJson(jsonStr, new TypeToken<List<Gift>>() {
		}.getType());
		if (mGifts == null || mGifts.size() == 0) {
			loadGiftList();
		}
	}

	/******** json请求 ********/
	private void checkLiveStatus(int curr_live, int curr_push) {
		// Acts only when the live or the push state differs from the last pair seen. Repeated poll
		// replies with the same values therefore do nothing.
		if (!isDestroy && !isFinishing()) {
			if (mCurrentLiveStatus != curr_live || mCurrentPushStatus != curr_push) {
				mCurrentLiveStatus = curr_live;
				mCurrentPushStatus = curr_push;
				// Traced cases: (0, any) opens the live-over page and finishes. (1, 0) shows the
				// anchor-network warning if the animation view is hidden, as after playback began,
				// but finishes if the view is still showing, as during the first load. A pair with
				// a 0 push and a live value other than 0 or 1 does nothing.
				if (curr_live == 0 || curr_push == 0) { //房间未直播或主播未推流
					if (curr_live == 0) {
						LiveOverActivity.actives(mContext, mTvRoomNum.getText().toString());
						finish();
					} else if (curr_live == 1 && curr_push == 0) { //房间正在直播，主播网络问题
						if (mIvLiveAnim.getVisibility() != View.VISIBLE) {
							mIvLiveAnim.setVisibility(View.VISIBLE);
							mIvLiveAnim.setBackgroundResource(R.drawable.live_net_error_anim);
							mAnimLoading = (AnimationDrawable) mIvLiveAnim.getBackground();
							mAnimLoading.start();
							mTvLiveErrorTips.setVisibility(View.VISIBLE);
							mTvLiveErrorTips.setText(R.string.live_anchor_net_error);
						} else {
							LiveOverActivity.actives(mContext, mTvRoomNum.getText().toString());
							finish();
						}
					}
				} else { //房间直播，主播在线
					// On mobile data, playback starts only when the "3gcanplayvideo" preference is
					// set. Otherwise the stream stays stopped until the connection receiver fires
					// while playback is allowed.
					if (AndroidUtils.isMobileNetwork(this)) { //手机流量网络播放视频
						boolean isPlayVideoBy3G = GPreferencesUtils.getBoolean(this, "3gcanplayvideo"); //可以观看3G视频
						if (isPlayVideoBy3G && mStreamingPlayer != null) {
							mStreamingPlayer.play(mLiveUrl, true, true, mPlayerLogPath);
						}
					} else if(mStreamingPlayer != null) {
						mStreamingPlayer.play(mLiveUrl, true, true, mPlayerLogPath);
					}
				}
			}
		}
	}

	private void loadGiftList() {
		// A failed reply only shows a toast and leaves mGifts as it was.
		mRequest.getGiftList(0, 20, new ResultCallback<GiftResultList>() {

			@Override
			public void onCallback(GiftResultList result) {
				if (result.isSuccess()) {
					mGifts = result.getResult_data();
				} else {
					ToastUtil.showToast(mContext, result.getMsg(mContext), 1);
				}
			}
		});
	}

	private void loadAnchorInfo() {
		mRequest.loadDetailInfo(mAnchorId, new ResultCallback<UserResult>() {

			@Override
			public void onCallback(UserResult result) {
				if (result.isSuccess()) {
					User anchorInfo = result.getResult_data();
					String anchorIcon = anchorInfo.getHead_image_url();
					mAnchorNick = anchorInfo.getNick();
					ImageUtils.getImageLoader().displayImage(anchorIcon, mCivAnchorIcon);
					mTvAnchorNick.setText(mAnchorNick);
					// Resets the audience count text. LiveOverActivity later receives whatever
					// this text holds.
					mTvRoomNum.setText("0人"); // 观众人数
				} else if (result.isNetworkErr()) {
					ToastUtil.showToast(mContext, R.string.not_active_network, 1);
				} else {
					ToastUtil.showToast(mContext, result.getMsg(mContext), 1);
				}
			}
		});
	}

	/**
	 * 获取直播房间信息，每分钟获取一次，判断主播是否推流过来
	 */
	private void getHouseInfo() {
		// The reply does not call checkLiveStatus directly. It posts CHECK_LIVE_STATE 200 ms later
		// with is_live in arg1 and is_push in arg2, so handleMessage can drop other pending checks
		// and test isDestroy before acting.
		mRequest.loadHouseInfo(mAnchorId, "", new ResultCallback<HouseInfoResult>() {

			@Override
			public void onCallback(HouseInfoResult result) {
				if (!isDestroy) {
					if (result.isSuccess()) {
						HouseInfo houseInfo = result.getResult_data();
						if (houseInfo != null) {
							Message msg = new Message(); //发消息检测主播推流状态
							msg.what = CHECK_LIVE_STATE;
							msg.arg1 = StringUtils.toInt(houseInfo.getIs_live());
							msg.arg2 = StringUtils.toInt(houseInfo.getIs_push());
							mUIHandler.sendMessageDelayed(msg, 200);
							String hCoupon = houseInfo.getCoupon();
							if (!TextUtils.isEmpty(hCoupon)) {
								if (hCoupon.lastIndexOf(".") > 0) {
									mTvAnchorBBB.setText(getString(R.string.bbb_of_anchor, hCoupon.substring(0, hCoupon.lastIndexOf("."))));
								} else {
									try {
										mTvAnchorBBB.setText(getString(R.string.bbb_of_anchor, hCoupon));
									} catch (Exception e) {
									}
								}
							} else {
								// An empty coupon resets the shown count to 0.
								mTvAnchorBBB.setText(getString(R.string.bbb_of_anchor, "0"));
							}
						}
					}

					// mCurrentTime is stamped when GET_HOUSE_INFO is handled, which keeps
					// polls about one minute apart: a reply that comes 15000 ms after the
					// request delays the next poll by 45000 ms, and one after more than 60000
					// ms polls again at once. Every reply on a live page schedules
					// the next poll.
					long time = System.currentTimeMillis() - mCurrentTime;
					// 在进入页面的一分钟内，不做重复获取最新的一分钟数据
					if (time > MINUTE) {
						mUIHandler.sendEmptyMessage(GET_HOUSE_INFO);
					} else {
						mUIHandler.sendEmptyMessageDelayed(GET_HOUSE_INFO, MINUTE - time); // 一分钟拉一次数据
					}
				}
			}
		});
	}

	/**
	 * 关注
	 * 
	 * @param userId
	 */
	private void addFollow(String userId) {
		mRequest.addFollow(userId, mFocusState);
	}

	/**
	 * 取消关注
	 * 
	 * @param userId
	 */
	private void cancelFollow(String userId) {
		mRequest.cancleFollow(userId, mFocusState);
	}

	@Override
	public void onClick(View v) {
		// Clicks are told apart by view identity, and only the first match acts.
		if (v == mKrlKeyLayout) {
			if (mLlEtInput.getVisibility() == View.VISIBLE) {
				mLlEtInput.setVisibility(View.GONE);
				AndroidUtils.hideKeyboard(mEtChat);
			}
		} else if (v == mTvAnchorBBB) {
			ContributeAnchorActivity.actives(mContext, mAnchorId); // 主播个人贡献页
		} else if(v == mRlAnchorInfo) {
			showLiveAudienceDialog(mAnchorId); //主播信息弹窗
		} else if (v == mIvLiveFollow) {
			// A tap toggles: a state of 1 or 4 sends an unfollow, anything else sends a follow.
			// The icon changes only when the reply arrives.
			if (mFollowAnchorStatus == 1 || mFollowAnchorStatus == 4) {
				cancelFollow(mAnchorId);
			} else {
				addFollow(mAnchorId);
			}
		} else if (v == mIvLiveChat) {
			// Only the outcast affiliation is blocked. A null affiliation, before the room join,
			// still opens the input.
			if (mUserAffiliation != Affiliation.outcast) {
				mLlEtInput.setVisibility(View.VISIBLE);
				AndroidUtils.showKeyboard(mContext, mEtChat);
			} else {
				ToastUtil.showToast(getApplicationContext(), R.string.live_block_tips, Toast.LENGTH_SHORT);
			}
		} else if (v == mIvLiveManager) {
			// An owner requests both the admin list and the outcast list, and each opens the
			// manager dialog when it arrives. Everyone else requests only the outcast list.
			if (mUserAffiliation == Affiliation.owner) {
				getObtainItems(Affiliation.admin);
			}
			getObtainItems(Affiliation.outcast);
		}else if(v == mIvLiveGift){ //送礼物
			showGiftDialog(); //送礼物
		} else if (v == mIvLiveGoods) {
			showGoodsDialog(); //进入购买页面
		} else if (v == mIvLiveShare) {
			shareLive();
		} else if (v == mIvLiveClose) {
			finish();
		} else if (v == mTvSend) {
			if (mUserAffiliation == Affiliation.outcast) {
				ToastUtil.showToast(getApplicationContext(), R.string.live_block_tips, Toast.LENGTH_SHORT);
			} else {
				String content = mEtChat.getText().toString();
				sendChatData(content);
			}
		}
	}

	/**
	 * 分享直播间
	 */
	private void shareLive() {
		// The share URL and image come from the house-info reply and stay null until it arrives.
		String title = getString(R.string.share_user_watch_living_title);
		String content = getString(R.string.share_user_living_content, mAnchorNick, mShopName);
		ShareUtils.shareLive(this, title, content, mLiveShareImgUrl, mLiveShareUrl);
	}

	/**
	 * 发送聊天内容
	 * 
	 * @param content
	 */
	public void sendChatData(String content) {
		if (!TextUtils.isEmpty(content)) {
			// Content is checked in this order: empty, then longer than 160 by
			// StringUtils.calcTextSize, then whether the service and the chat settings exist. Only
			// after a send is the input cleared and hidden.
			if (StringUtils.calcTextSize(content) > 160) {
				ToastUtil.showToast(getApplicationContext(), R.string.num_of_chat_words_too_much, Toast.LENGTH_SHORT);
			} else if (mXmppService == null || mXmppInfo == null) {
				ToastUtil.showToast(getApplicationContext(), "正在进入直播间，请稍后...", Toast.LENGTH_SHORT);
			} else {
				mXmppService.sendText(mXmppInfo.getXmpp_live_chat_id(), content, null);
				mEtChat.setText("");
				AndroidUtils.hideKeyboard(mEtChat);
				mLlEtInput.setVisibility(View.GONE);
			}
		} else {
			ToastUtil.showToast(getApplicationContext(), R.string.num_of_chat_words_is_zero, Toast.LENGTH_SHORT);
		}
	}

	/**
	 * 显示送礼物弹窗
	 */
	private void showGiftDialog() {
		// The dialog is created once and reused. Each open refreshes it with the current mGifts.
		if (mGiftDialog == null) {
			mGiftDialog = new GiftDialog(this, mRequest) {

				@Override
				protected void onSendGift(final String gid, final Gift gift, final boolean isHitCombo) {
					// The gift request goes out only when mLiveInfo exists. It is sent to the
					// anchor uid from the house-info reply with a count of "1", and the room
					// broadcast follows only after the server accepts it.
					super.onSendGift(gid, gift, isHitCombo);
					ResultCallback<GiveGiftResult> callback = new ResultCallback<GiveGiftResult>() {

						@Override
						public void onCallback(GiveGiftResult result) {
							if (result.isSuccess()) {
								ToastUtil.showToast(UserMobileLiveWatchActivity.this.mContext, "礼物赠送成功", 1);
								GiveGift giveGift = result.getResult_data();
								String user_coin = giveGift.getUser_coin();
								String user_coupon = giveGift.getUser_coupon();
								mGiftDialog.refreshData(user_coin, user_coupon);
								// 通过聊天室广播礼物消息
								Msg msg = new Msg(1);
								XmppGift xmppGift = new XmppGift();
								xmppGift.setId(gid);
								xmppGift.setName(gift.getName());
								xmppGift.setImage(gift.getImage());
								xmppGift.setShowType(gift.getShow_type());
								// A non-combo send resets hitCombo to 1, and each combo send adds
								// 1. So a send followed by two combo sends broadcasts 1, 2 and 3.
								// Combo sends and gifts with continuity "1" carry
								// start_play_gift_num as the play count; other gifts carry 1.
								if (isHitCombo) {
									UserMobileLiveWatchActivity.this.hitCombo++;
									xmppGift.setPlayGiftNum(Integer.valueOf(gift.getStart_play_gift_num()));
								} else {
									UserMobileLiveWatchActivity.this.hitCombo = 1;
									if (gift.getContinuity().equals("1")) {
										xmppGift.setPlayGiftNum(Integer.valueOf(gift.getStart_play_gift_num()));
									} else {
										xmppGift.setPlayGiftNum(1);
									}
								}
								xmppGift.setHitCombo(UserMobileLiveWatchActivity.this.hitCombo);
								msg.setGift(xmppGift);
								mXmppService.sendText(mXmppInfo.getXmpp_live_chat_id(), "送礼物", msg);
								if (gift.getContinuity().equals("1")) {
									recGiftTime = 5;
								}
							} else if (result.getResult_code() == 11) {
								ToastUtil.showToast(UserMobileLiveWatchActivity.this.mContext, "不能给自己送礼物哦", 1);
							} else {
								ToastUtil.showToast(UserMobileLiveWatchActivity.this.mContext,
										result.getMsg(UserMobileLiveWatchActivity.this.mContext), 1);
							}
						}
					};
					if (mLiveInfo != null) {
						UserMobileLiveWatchActivity.this.mRequest.giveGift(mLiveInfo.getUid(), gid, "1", callback);
					}
				}
			};
		}
		mGiftDialog.setData(mGifts);
		mGiftDialog.show();
	}

	/**
	 * 显示商品弹窗
	 */
	private void showGoodsDialog() {
		// Created once and keeps the first shop name. The ids and the request are set again each
		// time it opens.
		if (mGoodsDialog == null) {
			mGoodsDialog = new BBtvGoodsDialog(mContext);
			mGoodsDialog.setShopName(mShopName);
		}
		mGoodsDialog.setAllId(mCurrentUserId, mShopId, mAnchorId);
		mGoodsDialog.setRequest(mRequest);
		mGoodsDialog.show();
	}

	/**
	 * 显示直播间用户信息弹窗
	 */
	private void showLiveAudienceDialog(String userId) {
		// Both overloads share one dialog instance. This one loads by user id and passes sa as the
		// shown user's affiliation.
		if (mLiveAudienceDialog == null) {
			mLiveAudienceDialog = new BBtvLiveAudienceDialog(mContext);
			mLiveAudienceDialog.setRequest(mRequest);
			mLiveAudienceDialog.setLiveAudienceCallBack(this);
		}
		mLiveAudienceDialog.setCurrentUserId(userId);
		mLiveAudienceDialog.setAffiliation(mUserAffiliation, Affiliation.sa);
		mLiveAudienceDialog.getData();
		mLiveAudienceDialog.show();
	}

	/**
	 * 显示从xmpp获取到的信息
	 */
	private void showLiveAudienceDialog(Affiliation affiliation, XmppUser xmppUser) {
		if (mLiveAudienceDialog == null) {
			mLiveAudienceDialog = new BBtvLiveAudienceDialog(mContext);
			mLiveAudienceDialog.setRequest(mRequest);
			mLiveAudienceDialog.setLiveAudienceCallBack(this);
		}
		// Loads from the XMPP user and the affiliation handed over by the chat controller
		// callback.
		mLiveAudienceDialog.setXmppUser(xmppUser);
		mLiveAudienceDialog.setAffiliation(mUserAffiliation, affiliation);
		mLiveAudienceDialog.getData();
		mLiveAudienceDialog.show();
	}

	/**
	 * 显示主播管理员信息
	 */
	private void showManagerPowerDialog(boolean isManagerList, List<XmppLiveIdentity> listItems) {
		// isManagerList chooses whether the items fill the admin list or the block list. The
		// dialog is shown only if it is not already open, so the second of an owner's two requests
		// updates the open dialog.
		if (mManagerPowerDialog == null) {
			mManagerPowerDialog = new BBtvManagerPowerDialog(mContext);
			mManagerPowerDialog.setCallBack(this);
		}
		mManagerPowerDialog.setTitleState(mUserAffiliation);
		if (isManagerList) {
			mManagerPowerDialog.setAdminData(listItems);
		} else {
			mManagerPowerDialog.setBlockData(listItems);
		}
		if (!mManagerPowerDialog.isShowing()) {
			mManagerPowerDialog.show();
		}
	}

	/********* 登录聊天室 ********/
	private void joinChatRoom() {
		// Needs both the settings from the house-info reply and the bound service. The controller
		// is created once per screen and released in onDestroy.
		LogUtils.e(XMPP_TAG, "joinChatRoom");
		if (mXmppInfo != null && mXmppService != null) {
			if (mXmppController == null) { // 加入一房间时加载controller，退出统一释放
				mXmppController = new BBtvXmppController(mContext, false, mAnchorId, this);
			}
			mXmppService.joinRoom(mXmppInfo);
		} else {
			LogUtils.e(XMPP_TAG, "mXmppInfo or mXmppService is null, and xmpp login later");
		}
	}

	/**
	 * 获取房间角色权益列表
	 */
	private void getObtainItems(final Affiliation affiliation) {
		// Runs the affiliation query on a new thread. The reply first adds every item to the
		// service's room as an Occupant. It then, on the UI thread, turns the items into
		// XmppLiveIdentity entries for the manager dialog. Items without an extend element carry
		// no nick, and an item whose extend fails to parse is left out.
		if (mXmppService == null) {
			LogUtils.e(XMPP_TAG, "mXmppService is null");
		} else {
			new Thread(new Runnable() {

				@Override
				public void run() {
					mXmppService.obtain(mXmppInfo.getXmpp_live_chat_id(), mXmppInfo.getXmpp_room_domain(), affiliation, new MucModule.MucAffiliationItemsAsyncCallback() {
						@Override
						public void onError(Stanza responseStanza, XMPPException.ErrorCondition error) throws JaxmppException {
							LogUtils.e(XMPP_TAG, " onError");
						}

						@Override
						public void onTimeout() throws JaxmppException {
							LogUtils.e(XMPP_TAG, " onTimeout");
						}

						@Override
						public void affiliationListReceived(BareJID bareJID, final ArrayList<DiscoveryModule.Item> items) {
							LogUtils.e(XMPP_TAG, " affiliationListReceived");
							Room room = mXmppService.getXRoom(bareJID);
							if (room != null) {
								for (DiscoveryModule.Item item : items) {
									Occupant oc = new Occupant(item.getJid(), item.getName(), item.getAffiliation(), item.getExtend());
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
									List<XmppLiveIdentity> xmppIdentity = new ArrayList<XmppLiveIdentity>();
									if (items != null) {
										for (DiscoveryModule.Item item : items) {
											Element extend = item.getExtend();
											XmppLiveIdentity authroity;
											try {
												authroity = new XmppLiveIdentity();
												authroity.setAffiliation(affiliation.toString());
												authroity.setJid(item.getJid());
												if (extend != null) {
													Extend e = new BBtvExtend().parser(item.getExtend());
													authroity.setExtend(e);
													authroity.setUserNick(e.getUser().getNick());
												}
												xmppIdentity.add(authroity);
												LogUtils.i(XMPP_TAG," "+ authroity.toString());
											} catch (XMLException e) {
												LogUtils.e(LogUtils.getStackTraceString(e));
											}
										}
									}
									showManagerPowerDialog(affiliation == Affiliation.admin, xmppIdentity);
								}
							});

						}
					});
				}
			}).start();
		}
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		LogUtils.i("test", "DsXmppService onServiceConnected.");
		// The bound service is reached through its binder. Joining here covers the case where the
		// house-info reply arrived first.
		mXmppService = ((BBtvXmppService.XmppBinder) service).get();
		joinChatRoom();
	}

	@Override
	public void onConnecting() {
		super.onConnecting();
	}

	@Override
	public void onConnected() {
		super.onConnected();
	}

	@Override
	public void onPlaying() {
		super.onPlaying();
		// The views change on the UI thread. It hides the cover, stops a running loading or
		// warning animation and hides the animation view, which checkLiveStatus later reads to
		// choose between the network warning and finishing.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mIvLiveCover.getVisibility() != View.GONE) {
					mIvLiveCover.setVisibility(View.GONE); // 隐藏封面图
				}
				isStartLive = true;
				if (mAnimLoading.isRunning()) {
					mAnimLoading.stop(); // 隐藏loadingview
					mTvLiveErrorTips.setVisibility(View.GONE);
				}
				mIvLiveAnim.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onBuffering(int percent) {
		super.onBuffering(percent);
	}

	@Override
	public void onStoppedByError() {
		super.onStoppedByError();
		// A player error ends the watch: the live-over page gets the audience count text and this
		// screen finishes.
		LiveOverActivity.actives(mContext, mTvRoomNum.getText().toString());
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Data loading runs once, at the first resume. That includes the first
		// status check, the house-info request, the room join and the start of the poll.
		if (!isDataLoaded) {
			isDataLoaded = true;
			initData();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * 释放资源
	 */
	@Override
	protected void onDestroy() {
		// isDestroy is set before anything is released, so handler messages and network replies
		// arriving during teardown return early. The room is left only if both the settings and
		// the service exist. Then the service is unbound, the network receiver removed and the
		// controller released.
		isDestroy = true;
		if (mXmppService != null && mXmppInfo != null) {
			LogUtils.d("XMPP", "leave Chat Room");
			mXmppService.leaveRoom(mXmppInfo.getXmpp_live_chat_id());
		}
		unbindService(this); // 解绑xmpp服务
		if (mConnectionReceiver != null) {
			unregisterReceiver(mConnectionReceiver);
			mConnectionReceiver = null;
		}
		if (null != mXmppController) {
			mXmppController.release();
			mXmppController = null;
		}
		super.onDestroy();
	}

	/******************** 接口方法 ******************/

	@Override
	public boolean handleMessage(Message msg) {
		// Once destroyed, every message is swallowed by returning true; otherwise false is
		// returned after handling.
		if (isDestroy) {
			return true;
		}
		int is_live;
		int is_push;
		switch (msg.what) {
		// 每分钟请求一次房间数据
		case GET_HOUSE_INFO:
			// The poll timestamp is taken as the request goes out, before getHouseInfo.
			mCurrentTime = System.currentTimeMillis();
			getHouseInfo();
			break;
		case CHECK_LIVE_STATE:
			is_live = msg.arg1;
			is_push = msg.arg2;
			// Drops any other pending status check, so only this reply's pair is applied.
			mUIHandler.removeMessages(CHECK_LIVE_STATE);
			checkLiveStatus(is_live, is_push);
			break;
		case GET_XMPP_OCCUPANTS:
			// Fetches the occupant list on a new thread. This message is sent only after this
			// user's own join, which happens only once mXmppInfo is set.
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
		case HIDE_GIFT_VIEW:
			// Removes any other pending hide, so this one message hides the effect view.
			mUIHandler.removeMessages(HIDE_GIFT_VIEW);
			if (mIvGiftSpecialEffects.getVisibility() != View.GONE) {
				mIvGiftSpecialEffects.setVisibility(View.GONE);
			}
			break;
		}
		return false;
	}

	/**
	 * mId被设置管理员
	 * @param jid
	 */
	@Override
	public void toBeRoomAdmin(final String jid, final XmppUser xuser) {
		// The grant, block and restore calls each run on a new thread and skip silently when the
		// service is not bound. All three use the room id and domain from the house-info reply.
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (mXmppService != null) {
					mXmppService.grant2AdminByJID(mXmppChatId, mXmppDomain, jid, xuser);
				}
			}
		}).start();
	}

	/**
	 * mId被拉黑
	 * @param jid
	 */
	@Override
	public void toBeBlock(final String jid, final XmppUser xuser) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (mXmppService != null) {
					mXmppService.grant2BlockByJID(mXmppChatId, mXmppDomain, jid, xuser);
				}
			}
		}).start();
	}

	@Override
	public void toRestpose(final String jid, final XmppUser xuser) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (mXmppService != null) {
					mXmppService.grant2RestposeByJID(mXmppChatId, mXmppDomain, jid, xuser);
				}
			}
		}).start();
	}

	@Override
	public void toHomePage(String uid, XmppUser xuser) {
		// Opens the user's page and closes the audience dialog if it is showing.
		AnotherUserCenterActivity.actives(mContext, uid); // 进入其他人的用户中心页
		if (mLiveAudienceDialog.isShowing()) {
			mLiveAudienceDialog.dismiss();
		}
	}

	@Override
	public void showChatData(XmppChatData chatData) {
		mChatAdapter.addData(chatData);
	}

	@Override
	public void showChatGiftData(XmppChatData chatData) {
		// The gift is listed in the chat and passed to the combo animation adapter before the
		// effect lookup. With no gift list loaded, the effect is skipped.
		mChatAdapter.addData(chatData);
		mGiftAnimAdpater.doubleHit(chatData);
		// 播放礼物特效
		XmppGift xg = chatData.getGift();
		String showType = xg.getShowType();
		if ("3".equals(showType)) {
			queue.offer(xg.getId());
		}
		if (mGifts == null) {
			return;
		}
		// Every entry with the gift's id is checked. One with a gif URL shows the animation and
		// schedules HIDE_GIFT_VIEW 5000 ms later; one without hides the effect view.
		for (Gift gift : mGifts) {
			if (gift.getGid().equals(xg.getId())) {
				String gifUrl = gift.getGift_gif();
				if (!TextUtils.isEmpty(gifUrl)) {
					mIvGiftSpecialEffects.setVisibility(View.VISIBLE);
					Glide.with(mContext).load(gifUrl).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(mIvGiftSpecialEffects);
					mUIHandler.sendEmptyMessageDelayed(HIDE_GIFT_VIEW, 5000);
				} else {
					mIvGiftSpecialEffects.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	public void showUserComesData(XmppChatData chatData, boolean isMySelf) {
		// 自己进入才会获取信息
		if (isMySelf) {
			// Only this user's own join asks for the occupant list and sets the affiliation that
			// gates chat and the manager button. Other joins, except the anchor's, go to the
			// audience strip, and every join is listed in the chat.
			mUIHandler.sendEmptyMessage(GET_XMPP_OCCUPANTS);
			mUserAffiliation = chatData.getNowAffiliation();
			refreshUI();
			// 显示成员进入信息
		} else if (!mAnchorId.equals(chatData.getUser().getUid())) {
			addLiveAudience(chatData);
		}
		mChatAdapter.addData(chatData);
	}

	@Override
	public void showUserLeavesData(String UserID) {
		// Removes the viewer by user id. The strip stays visible even when it empties.
		mAudienceAdapter.removeAudience(UserID);
	}

	@Override
	public void showOccupantsData(List<XmppChatData> users) {
		// Adds each occupant in list order through addLiveAudience.
		for (XmppChatData xmppUser : users) {
			addLiveAudience(xmppUser);
		}
	}

	@Override
	public void showPresenceChangeData(XmppChatData data) {
		/* 加黑提示 */
		mChatAdapter.addData(data);
		/* 刷新权限 */
		XmppUser xuser = data.getUser();
		// Only a presence change for the current user updates the affiliation. With no login, the
		// id compared is "0".
		if (xuser != null && mCurrentUserId.equals(xuser.getUid())) {
			mUserAffiliation = data.getNowAffiliation();
			refreshUI();
		}
	}

	@Override
	public void showReconnectingData(XmppChatData chatData) {
		// Reconnect notices are shown as chat entries of type 1.
		chatData.setChatType(1);
		mChatAdapter.addData(chatData);
	}

	@Override
	public void showPersonalChatData(XmppPersonalChatData data) {
	}

	@Override
	public void OnItemClick(View view, int position) {
		// The tapped position picks the audience user, whose uid opens the audience dialog.
		XmppUser xuser = mAudienceAdapter.getAudience(position);
		String userId = xuser.getUid();
		showLiveAudienceDialog(userId);
	}

	/**
	 * 在线观众列表中添加用户
	 * 
	 * @param chatData
	 */
	private void addLiveAudience(XmppChatData chatData) {
		// Shows the strip when the first viewer arrives, then adds the user keyed by uid.
		if (mRvAudienceOnline.getVisibility() == View.GONE) {
			mRvAudienceOnline.setVisibility(View.VISIBLE);
		}
		XmppUser xmppUser = chatData.getUser();
		/* 新用户出现 */
		mAudienceAdapter.addAudience(xmppUser, xmppUser.getUid());
	}

	@Override
	public void showAudienceDialog(Affiliation ac, XmppUser xuser) {
		showLiveAudienceDialog(ac, xuser);
	}

	@Override
	public void onItemRestpose(XmppLiveIdentity item) {
		// An entry without an extend element carries no user and is ignored. Otherwise the user's
		// uid is used as the jid for the restore.
		Extend extend = item.getExtend();
		if (extend == null) {
			return;
		}
		XmppUser user = extend.getUser();
		String jid = user.getUid();
		toRestpose(jid, user);
	}

	/**
	 * 网络变化的广播接收器
	 *
	 */
	private ConnectionChangeReceiver mConnectionReceiver;
	/**
	 * Registered in onCreate for connectivity changes and unregistered in onDestroy. It restarts
	 * playback after a reconnect but never stops it.
	 */
	private class ConnectionChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager connectivityManager  = (ConnectivityManager)context
					.getSystemService(Context.CONNECTIVITY_SERVICE) ;
			NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
			// Resumes playback when a network becomes available while the player is stopped,
			// the anchor is live and pushing, and mobile data playback is allowed.
			if(activeNetInfo != null && activeNetInfo.isAvailable()
					&& mStreamingPlayer.isStopped() && mCurrentLiveStatus == 1 && mCurrentPushStatus == 1
					&& (!AndroidUtils.isMobileNetwork(context) || GPreferencesUtils.getBoolean(context, "3gcanplayvideo"))){
				//当有直播时网络重新连接恢复了，就继续播放。
				mStreamingPlayer.play(mLiveUrl, true, true, mPlayerLogPath);
			}
		}

	}

}
