/*
 * Runs the anchor's side of a mobile live broadcast: a three-second countdown, then the camera
 * push, the chat room, periodic room-status polling and moderation of viewers. The XMPP service
 * binding and the XMPP config request can finish in either order, and joinChatRoom only acts once
 * both mXmppInfo and xmppService are set. Timed work goes through one Handler whose messages
 * handleMessage dispatches: the countdown tick, the one-minute house-info loop, the 5-second
 * signal check, gift-effect hiding and the room sync after joining. Chat-room listener methods
 * feed the chat list and the audience row. Dialog callbacks turn moderation choices into XMPP
 * calls on new threads.
 */
package com.lorratec.ui;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ds.xmpp.XMPPConfigureInfo;
import com.ds.xmpp.extend.bbtv.BBtvXmppService;
import com.ds.xmpp.extend.bbtv.UserExtensionParser;
import com.ds.xmpp.extend.dm.GiftMessage;
import com.ds.xmpp.extend.model.ChatUser;
import com.ds.xmpp.extend.model.DeviceInfo;
import com.ds.xmpp.extend.model.UserExtension;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kuplay.kuplaycamera.KuPlayCamera;
import com.lorratec.DamiTVAPP;
import com.lorratec.R;
import com.lorratec.Rank.ContributionRanking.ContributionRankingActivity;
import com.lorratec.adapter.UserLiveChatAdapter;
import com.lorratec.chat.ChatMessage;
import com.lorratec.chat.ChatMessageEvent;
import com.lorratec.chat.ChatRoomHelper;
import com.lorratec.gift.GiftAnimLayer;
import com.lorratec.greendao.ChatRecordDao;
import com.lorratec.http.HouseInfoResult;
import com.lorratec.http.HttpCallback;
import com.lorratec.http.rs.EndLiveAfterInfoResult;
import com.lorratec.http.rs.GiftResultList;
import com.lorratec.http.rs.LiveHouseInfoResult;
import com.lorratec.http.rs.Result;
import com.lorratec.http.rs.XmppConfigResult;
import com.lorratec.listener.LiveControlListener;
import com.lorratec.model.EndLiveAfterInfo;
import com.lorratec.model.Gift;
import com.lorratec.model.HouseInfo;
import com.lorratec.model.LiveHouseInfo;
import com.lorratec.model.User;
import com.lorratec.recycleradapter.AudienceOnlineAdapter;
import com.lorratec.recycleradapter.MyLinearLayoutManager;
import com.lorratec.util.CameraTypeUtil;
import com.lorratec.util.DensityUtil;
import com.lorratec.util.ImageLoader;
import com.lorratec.util.LiveUrlHelper;
import com.lorratec.util.LogUtil;
import com.lorratec.util.ShareHelper;
import com.lorratec.util.ToastUtils;
import com.lorratec.view.BBtvBottomListDialog;
import com.lorratec.view.BBtvCommonDialog;
import com.lorratec.view.BBtvGoodsDialog;
import com.lorratec.view.BBtvLiveAudienceDialog;
import com.lorratec.view.BBtvManagerPowerDialog;
import com.lorratec.view.CircleImageView;
import com.lorratec.view.LiveAudienceDialog;
import com.lorratec.view.PersonalLetterDialog;
import com.umeng.socialize.bean.h;
import com.umeng.socialize.bean.n;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.ArrayList;
import java.util.List;

import telnolor.jaxmpp.a.a.d_2;
import telnolor.jaxmpp.a.a.g.b.g.b_2;
import telnolor.jaxmpp.a.a.u_2;

public class UserMobileLiveActivity extends KuPlayCameraBaseActivity implements ServiceConnection,
		Handler.Callback, CompoundButton.OnCheckedChangeListener, UserLiveChatAdapter.ChatAdapterListener,
		LiveControlListener, ChatRoomHelper.ChatRoomListener, BBtvBottomListDialog.BottomListListener,
		BBtvLiveAudienceDialog.AudienceActionListener, BBtvManagerPowerDialog.PowerListener,
		LiveAudienceDialog.AudienceDialogListener, PersonalLetterDialog.LetterListener {
	private static final String CLASS_TAG = UserMobileLiveActivity.class.getSimpleName();
	private static final String XMPP_TAG = "XMPP";
	/**
	 * Passed as the live-type argument of every requestXmppConfig call.
	 */
	private static final String LIVE_TYPE = "1";
	private static final int FLAG_START = 1;
	private static final int FLAG_ON = 1;
	private static final int FLAG_OFF = 2;
	/**
	 * Handler message codes, all dispatched in handleMessage.
	 */
	private static final int MSG_REFRESH_INFO = 1000;
	private static final int MSG_FINISH_CHECK = 1001;
	private static final int MSG_JOIN_CHAT = 1002;
	private static final int MSG_UPDATE_SIGNAL = 1003;
	/**
	 * 60,000 ms, the target gap between the starts of two house-info requests.
	 */
	private static final int ONE_MINUTE_MS = 1 * 60 * 1000;
	private static final int MSG_COUNT_DOWN = 1004;
	private static final int MSG_HIDE_GIFT = 1005;

	private TextView countDownText;
	private RelativeLayout liveControllerLayout;
	private CircleImageView anchorIcon;
	private TextView anchorNickText;
	private TextView roomNumText;
	private TextView anchorBbbText;
	private TextView liveDurationText;
	private ImageView signalIcon;
	private TextView signalText;
	private ImageView giftEffectView;
	private RecyclerView audienceRecyclerView;
	private AudienceOnlineAdapter audienceAdapter;
	private TextView userJoinText;
	private ListView chatListView;
	private UserLiveChatAdapter chatAdapter;
	private BBtvGoodsDialog goodsDialog;
	private BBtvLiveAudienceDialog bbtvAudienceDialog;
	private BBtvManagerPowerDialog managerPowerDialog;
	private BBtvCommonDialog commonDialog;
	private PersonalLetterDialog letterDialog;
	private LiveAudienceDialog liveAudienceDialog;
	private BBtvBottomListDialog bottomListDialog;

	private Handler handler;
	private BBtvXmppService xmppService;
	private ChatRoomHelper chatRoomHelper;
	/**
	 * Audience member last picked from the avatar row or the chat list. The bottom-list, letter
	 * and role callbacks all read it, so each of them needs a pick to have happened first.
	 */
	private ChatUser selectedAudience;
	/**
	 * Time of the last letter sent, or received in the open letter dialog. onSendLetter measures
	 * its three-minute gap for showing a timestamp from this value, which starts at 0.
	 */
	private long lastLetterTime;
	private ChatRecordDao chatRecordDao;
	/**
	 * Number of consecutive signal readings with a frame drop rate above 0.3. Any better reading
	 * resets it to 0.
	 */
	private int badSignalCount;
	private Animation loadingAnimation;
	private User currentUser;
	private String shopId;
	private String shopName;
	/**
	 * Set each time MSG_REFRESH_INFO is handled, so the next refresh can be spaced one minute from
	 * that request's start rather than from its response.
	 */
	private long lastRefreshTime;
	private String shareUrl;
	private String imageUrl;
	/**
	 * Role the room gave this anchor when it joined, stored by onUserJoin for its own join and
	 * passed to the audience and manager dialogs.
	 */
	private b_2 audienceRole;
	private PreviewOrExitListener previewStartListener;
	private PreviewOrExitListener exitListener;
	/**
	 * Set first thing in onDestroy; handleMessage and the house-info callback return early once it
	 * is true.
	 */
	private boolean activityDestroyed = false;
	/**
	 * Tells onStartPreview to start the camera push; it is set by onPause, onStartFailed,
	 * onStopped and the end of the countdown, and cleared once the push starts.
	 */
	public boolean resumePreview = false;
	private CheckBox fairCheckBox;
	private ImageView cameraSwitchIcon;
	private ImageView managerIcon;
	private ImageView goodsIcon;
	private ImageView shareIcon;
	private ImageView closeIcon;
	private String couponText;
	private String pushUrl;
	/**
	 * Countdown counter, lowered by one on each MSG_COUNT_DOWN tick until it reaches 0.
	 */
	private int countDownValue = 3;
	/**
	 * Sent as the status argument of the XMPP config request.
	 */
	private String statusFlag = "0";

	private GiftAnimLayer giftAnimator;
	private LinearLayout giftAnimContainer;

	/** 礼物列表 */
	protected List<Gift> giftList;
	/**
	 * Null until the config request succeeds; the room join, the affiliation queries and leaving
	 * the room on destroy all need it.
	 */
	private XMPPConfigureInfo mXmppInfo;
	private LiveHouseInfo liveHouseInfo;

	/**
	 * Launches the screen; initUserInfo reads the two extras back under the same keys.
	 */
	public static void start(Context context, String shopId, String shopName) {
		Intent intent = new Intent(context, UserMobileLiveActivity.class);
		intent.putExtra("ShopId", shopId);
		intent.putExtra("ShopName", shopName);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: initUserInfo sets shopId and currentUser, which initData reads, and
		// initViews creates the handler that startCountDown posts to. The service is bound early,
		// but joining waits until the config has also arrived.
		super.onCreate(savedInstanceState);
		initUserInfo();
		bindXmppService();
		initViews();
		bindListeners();
		startCountDown();
		initData(shopId);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_user_mobile_live_2;
	}

	private void initUserInfo() {
		// The anchor is the logged-in user held by the application object.
		DamiTVAPP application = (DamiTVAPP) getApplication();
		currentUser = application.getUser();

		Intent intent = getIntent();
		shopId = intent.getStringExtra("ShopId");
		shopName = intent.getStringExtra("ShopName");
	}

	private void bindXmppService() {
		bindService(new Intent(this, BBtvXmppService.class), this, BIND_AUTO_CREATE);
	}

	private void initViews() {
		// Puts the base class camera into live push mode, without recording, with its URL set
		// before any preview start.
		camera.mIsLive = true;
		camera.mIsRecord = false;
		camera.mLiveUrl = LiveUrlHelper.getLiveUrl();

		// The handler is created on the UI thread, so every message, including those sent from
		// network callbacks, is handled there by handleMessage.
		handler = new Handler(this);
		countDownText = (TextView) findViewById(R.id.tv_live_count_down);
		countDownText.setText(countDownValue + "");
		giftEffectView = (ImageView) findViewById(R.id.iv_gift_special_effects);
		liveControllerLayout = (RelativeLayout) findViewById(R.id.rl_live_controller);
		liveControllerLayout.setVisibility(View.VISIBLE);
		anchorIcon = (CircleImageView) findViewById(R.id.civ_anchor_icon);
		anchorNickText = (TextView) findViewById(R.id.tv_anchor_nick);
		roomNumText = (TextView) findViewById(R.id.tv_room_num);
		anchorBbbText = (TextView) findViewById(R.id.tv_anchor_bbb);
		liveDurationText = (TextView) findViewById(R.id.tv_live_duration);
		signalIcon = (ImageView) findViewById(R.id.iv_network_signal);
		signalText = (TextView) findViewById(R.id.tv_signal);
		audienceRecyclerView = (RecyclerView) findViewById(R.id.rv_audience_online);
		// Horizontal row of online audience avatars, hidden until addAudience gets its first
		// viewer.
		audienceRecyclerView.setLayoutManager(new MyLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
		audienceRecyclerView.setVisibility(View.GONE);
		audienceAdapter = new AudienceOnlineAdapter(context);
		audienceRecyclerView.setAdapter(audienceAdapter);
		userJoinText = (TextView) findViewById(R.id.tv_user_join);
		userJoinText.setVisibility(View.GONE);
		chatListView = (ListView) findViewById(R.id.lv_chat);
		chatAdapter = new UserLiveChatAdapter(context);
		chatListView.setAdapter(chatAdapter);
		// Chat list width is four fifths of the screen, for example 864 px on a 1080 px wide
		// display. It is 150 dp tall and sits 50 dp above the bottom.
		int listWidth = getWindowManager().getDefaultDisplay().getWidth() * 4 / 5;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				DensityUtil.dip2px(context, 150.0F));
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.setMargins(0, 0, 0, DensityUtil.dip2px(context, 50.0F));
		params.width = listWidth;
		chatListView.setLayoutParams(params);
		findViewById(R.id.ll_live_anchor_controller).setVisibility(View.VISIBLE);
		fairCheckBox = (CheckBox) findViewById(R.id.cb_fair);
		cameraSwitchIcon = (ImageView) findViewById(R.id.iv_camera_switch);
		managerIcon = (ImageView) findViewById(R.id.iv_live_manager);
		managerIcon.setVisibility(View.VISIBLE);
		goodsIcon = (ImageView) findViewById(R.id.iv_live_goods);
		shareIcon = (ImageView) findViewById(R.id.iv_live_share);
		shareIcon.setVisibility(View.GONE);
		closeIcon = (ImageView) findViewById(R.id.iv_live_close);

		//礼物动画控制
		giftAnimContainer = (LinearLayout)findViewById(R.id.ll_gift_anim_layer);
		giftAnimator = new GiftAnimLayer(context, giftAnimContainer);

		// Two instances of one listener class: the first retries the live push, the second closes
		// the screen. Both are handed to the network-error dialog in onStopped.
		previewStartListener = new PreviewOrExitListener(true);
		exitListener = new PreviewOrExitListener(false);
	}

	private void bindListeners() {
		// Each view click lands in onClick, which compares the view by identity. Avatar clicks go
		// to onItemClick, chat name clicks to onUserClick.
		audienceAdapter.setOnItemClickListener(this);
		anchorBbbText.setOnClickListener(this);
		chatAdapter.setListener(this);
		fairCheckBox.setOnCheckedChangeListener(this);
		cameraSwitchIcon.setOnClickListener(this);
		managerIcon.setOnClickListener(this);
		goodsIcon.setOnClickListener(this);
		shareIcon.setOnClickListener(this);
		closeIcon.setOnClickListener(this);
	}

	private void startCountDown() {
		// Runs once from onCreate and again from each MSG_COUNT_DOWN tick that has not reached
		// zero. It replays the animation and posts the next tick after 1 s, so the three ticks
		// land about 1, 2 and 3 seconds in.
		loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.start_live_loading_anim);
		countDownText.startAnimation(loadingAnimation);
		handler.sendEmptyMessageDelayed(MSG_COUNT_DOWN, 1000);
	}

	private void initData(String shopId) {
		// Shows the anchor's own head image, nick, an audience count of 0 and the coupon total
		// until the first house-info response replaces them.
		chatRecordDao = ChatRecordDao.getInstance();
		initGifts();
		ImageLoader.getInstance().displayImage(currentUser.getHead_image_url(), anchorIcon);
		anchorNickText.setText(currentUser.getNick());
		roomNumText.setText(getString(R.string.live_audience_num, 0));

		couponText = DamiTVAPP.getInstance().getUser().getH_coupon();
		updateCouponText();
		// pushUrl is the cdn value later sent with every XMPP config request.
		pushUrl = LiveUrlHelper.getCdn();
	}

	private void initGifts() {
		// Gift list comes from the cached JSON first and is fetched from the server only when the
		// cache gives null or an empty list. That request is asynchronous, so giftList may still
		// be null when gifts arrive, which onGiftMessage checks.
		String cache = LiveUrlHelper.getGiftCache();
		Gson gson = new Gson();
		giftList = gson.fromJson(cache, new TypeToken<List<Gift>>() {
		}.getType());
		if (giftList == null || giftList.size() == 0) {
			requestGiftList();
		}
	}

	private void updateCouponText() {
		// Cuts the fraction off the coupon text: "12.50" shows "12". A dot at index 0, as in ".5",
		// does not pass the > 0 test and is shown as it is. Empty or null text shows "0".
		if (!TextUtils.isEmpty(couponText)) {
			if (couponText.lastIndexOf(".") > 0) { // 不显示小数位
				anchorBbbText.setText(getString(R.string.bbb_of_anchor,
						couponText.substring(0, couponText.lastIndexOf("."))));
			} else {
				try {
					anchorBbbText.setText(getString(R.string.bbb_of_anchor, couponText));
				} catch (Exception ignore) {
				}
			}
		} else {
			anchorBbbText.setText(getString(R.string.bbb_of_anchor, "0"));
		}
	}

	private void requestXmppConfig(String cdn, String shopId) {
		LogUtil.debug(XMPP_TAG, "cdn ==  " + cdn);
		LogUtil.debug(XMPP_TAG, "shopId ==  " + shopId);
		// On success, setXmppConfig stores the config and tries the room join,
		// requestLiveHouseInfo fetches the share links, and MSG_REFRESH_INFO starts the house-info
		// loop. On failure it only shows a toast, so nothing is joined or polled until the retry
		// button calls this again.
		api.requestXmppConfig(cdn, shopId, LIVE_TYPE, statusFlag, new HttpCallback<XmppConfigResult>() {
            @Override
            public void onResponse(XmppConfigResult result) {
                if (result.isSuccess()) {
                    XMPPConfigureInfo data = result.getResult_data();
                    setXmppConfig(data);
					requestLiveHouseInfo();
					handler.sendEmptyMessage(MSG_REFRESH_INFO);
                } else if (result.isNetworkErr()) {
                    ToastUtils.show(context, R.string.not_active_network, 0);
                } else {
                    ToastUtils.show(context, result.getMsg(context), 1);
                }
            }
        });
	}

	private void requestLiveHouseInfo() {
		// Fills shareUrl and imageUrl for shareLive; until this succeeds both stay null.
		api.getLiveHouseInfo(currentUser.getUid(), new HttpCallback<LiveHouseInfoResult>() {
			@Override
			public void onResponse(LiveHouseInfoResult result) {
				if (result.isSuccess()) {
					liveHouseInfo = result.getResult_data();
					if (liveHouseInfo != null) {
						liveHouseInfo.getVideo_url();
						liveHouseInfo.getHead_image_url();
						shareUrl = liveHouseInfo.getShare_url();
						imageUrl = liveHouseInfo.getImage_url();
					}
				} else {
					ToastUtils.show(context, result.getMsg(context), 1);
				}
			}
		});
	}

	private void requestHouseInfoLoop() {
		// One step of the house-info loop: each successful response schedules the next
		// MSG_REFRESH_INFO. A failed response schedules nothing, so the loop waits for onResume or
		// a retry to restart it.
		api.getHouseInfo(currentUser.getUid(), "", new HttpCallback<HouseInfoResult>() {
            @Override
            public void onResponse(HouseInfoResult result) {
                // Responses can arrive after onDestroy, and this return stops the loop there
                // instead of touching views and the handler.
                if (activityDestroyed) {
                    return;
                }
                if (result.isSuccess()) {
                    HouseInfo data = result.getResult_data();
                    if (data != null) {
                        String isLive = data.getIs_live();

						// is_live goes to the handler as arg1 of MSG_FINISH_CHECK, 200 ms later;
						// handleMessage closes the screen when it is 0.
						Message msg = new Message();
						msg.what = MSG_FINISH_CHECK;
						msg.arg1 = CameraTypeUtil.toInt(isLive);
						handler.sendMessageDelayed(msg, 200);

                        // h_count is the current audience count shown in the room-number text.
                        String currentClient = data.getH_count();
                        roomNumText.setText(getString(R.string.live_audience_num,
                                CameraTypeUtil.toInt(currentClient)));
                        couponText = data.getCoupon();
                        if (!TextUtils.isEmpty(couponText)) {
                            if (couponText.lastIndexOf(".") > 0) { // 不显示小数位
                                anchorBbbText.setText(getString(R.string.bbb_of_anchor,
                                        couponText.substring(0, couponText.lastIndexOf("."))));
                            } else {
                                try {
                                    anchorBbbText.setText(getString(R.string.bbb_of_anchor, couponText));
                                } catch (Exception ignore) {
                                }
                            }
                        } else {
                            anchorBbbText.setText(getString(R.string.bbb_of_anchor, "0"));
                        }
                    }
					// delay is the time since this request was sent. Example: the request went out
					// at t and the response came at t + 3000 ms, so the next refresh is posted
					// 57,000 ms later. A response slower than one minute refreshes at once.
					long currentTime = System.currentTimeMillis();
					long delay = currentTime - lastRefreshTime;
					if (delay > ONE_MINUTE_MS) {
						handler.sendEmptyMessage(MSG_REFRESH_INFO);
					} else {
						handler.sendEmptyMessageDelayed(MSG_REFRESH_INFO, ONE_MINUTE_MS - delay);
					}
                }
            }
        });
	}

	private void requestEndLive() {
		// Closes the screen whether or not the server call succeeds; only on success does it open
		// LiveOverActivity with the summary data first.
		api.endLive(currentUser.getUid(), 1, new HttpCallback<EndLiveAfterInfoResult>() {
			@Override
			public void onResponse(EndLiveAfterInfoResult result) {
				if (result.isSuccess()) {
					EndLiveAfterInfo data = result.getResult_data();
					LiveOverActivity.start(context, data);
				} else {
					ToastUtils.show(context, result.getMsg(context), 1);
				}
				finish();
			}
		});
	}

	private void requestGiftList() {
		// Replaces giftList with the server's list on success; a failure keeps the old value,
		// which may be null.
		api.getGiftList(0, 20, new HttpCallback<GiftResultList>() {
			@Override
			public void onResponse(GiftResultList result) {
				if (result.isSuccess()) {
					giftList = result.getResult_data();
				} else {
					ToastUtils.show(context, result.getMsg(context), 1);
				}
			}
		});
	}

	@Override
	public void onItemClick(View view, int position) {
		if (position >= audienceAdapter.getItemCount()) {
			audienceAdapter.notifyDataSetChanged();
		} else {
			selectedAudience = audienceAdapter.getAudience(position);
			showAudienceDialog(selectedAudience.getUid());
		}
	}

	@Override
	public void onUserClick(b_2 role, ChatUser chatUser) {
		selectedAudience = chatUser;
		selectedAudience.setAffiliation(role);
		showAudienceDialogWithRole(role, selectedAudience);
	}

	@Override
	public void onClick(View v) {
		if (v == anchorBbbText) {
			ContributionRankingActivity.start(context, currentUser.getUid());
		} else if (v == cameraSwitchIcon) {
			switchCamera();
		} else if (v == managerIcon) {
			queryAffiliations(b_2.admin);
			queryAffiliations(b_2.outcast);
		} else if (v == goodsIcon) {
			showGoodsDialog();
		} else if (v == shareIcon) {
			shareLive();
		} else if (v == closeIcon) {
			showEndLiveDialog();
		} else {
			super.onClick(v);
		}
	}

	private void switchCamera() {
		camera.rotateCamera();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checked applies the beautify filter to the camera, unchecked removes all filtering.
		camera.setFilterType(isChecked ? KuPlayCamera.FilterType.BEAUTIFY : KuPlayCamera.FilterType.NONE);
	}

	/**
	 * The dialog is built once and reused. Because each manager click produces two calls, the show
	 * guard makes the second call only update the list it carries.
	 */
	private void showManagerDialog(boolean isAdmin, List<ChatMessageEvent> list) {
		if (managerPowerDialog == null) {
			managerPowerDialog = new BBtvManagerPowerDialog(context);
			managerPowerDialog.setListener(this);
		}
		managerPowerDialog.setAffiliation(audienceRole);
		if (isAdmin) {
			managerPowerDialog.setAdminList(list);
		} else {
			managerPowerDialog.setOutcastList(list);
		}
		if (!managerPowerDialog.isShowing()) {
			managerPowerDialog.show();
		}
	}

	/**
	 * Reuses one dialog for avatar-row picks. The third setAffiliations argument is true when the
	 * picked uid is the anchor's own, and the target role passed is the fixed value sa.
	 */
	private void showAudienceDialog(String uuid) {
		if (liveAudienceDialog == null) {
			liveAudienceDialog = new LiveAudienceDialog(context);
			liveAudienceDialog.setApi(api);
			liveAudienceDialog.setListener(this);
		}
		liveAudienceDialog.setUser(uuid, false, currentUser.getUid());
		liveAudienceDialog.setAffiliations(audienceRole, b_2.sa, uuid.equals(currentUser.getUid()));
		liveAudienceDialog.refresh();
		liveAudienceDialog.show();
	}

	/**
	 * Same as showAudienceDialog, but passes the role that came with the chat click instead of a
	 * fixed one.
	 */
	private void showAudienceDialogWithRole(b_2 role, ChatUser user) {
		if (liveAudienceDialog == null) {
			liveAudienceDialog = new LiveAudienceDialog(context);
			liveAudienceDialog.setApi(api);
			liveAudienceDialog.setListener(this);
		}
		String uuid = user.getUid();
		liveAudienceDialog.setUser(uuid, false, currentUser.getUid());
		liveAudienceDialog.setAffiliations(audienceRole, role, uuid.equals(currentUser.getUid()));
		liveAudienceDialog.refresh();
		liveAudienceDialog.show();
	}

	private void showGoodsDialog() {
		// The shop name is set only when the dialog is first built. The owner, shop and api are
		// set again on each open.
		if (goodsDialog == null) {
			goodsDialog = new BBtvGoodsDialog(context);
			goodsDialog.setShopName(shopName);
		}
		goodsDialog.setData(currentUser.getUid(), shopId, currentUser.getUid());
		goodsDialog.setApi(api);
		goodsDialog.show();
	}

	private void showLetterDialog() {
		if (letterDialog == null) {
			letterDialog = new PersonalLetterDialog(context);
			letterDialog.setListener(this);
		}
		// Points the letter dialog at the current selectedAudience and loads the stored records
		// between the anchor and that user.
		letterDialog.setTarget(selectedAudience);
		letterDialog.loadRecords(currentUser.getUid(), selectedAudience.getUid());
		letterDialog.show();
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		LogUtil.info("test", "DsXmppService onServiceConnected.");
		xmppService = ((BBtvXmppService.LocalBinder) service).getService();
		joinChatRoom();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
	}

	/**
	 * Adds the anchor's identity and device details to the server config before the join, so the
	 * room sees who joined.
	 */
	private void setXmppConfig(XMPPConfigureInfo data) {
		mXmppInfo = data;
		ChatUser user = new ChatUser();
		user.setHeadImageUrl(currentUser.getHead_image_url());
		user.setUid(currentUser.getUid());
		user.setNick(currentUser.getNick());
		user.setXmppUsername(currentUser.getXmpp_username());
		user.setSex(currentUser.getSex());
		mXmppInfo.setUser(user);
		DeviceInfo device = DensityUtil.getDeviceInfo(context);
		mXmppInfo.setDevice(device);
		joinChatRoom();
	}

	/**
	 * Returns early until both the config and the bound service are set, which makes calls from
	 * either order harmless. The ChatRoomHelper is built once, with this activity as its listener.
	 */
	private void joinChatRoom() {
		LogUtil.debug(XMPP_TAG, "joinChatRoom");
		if (mXmppInfo == null || xmppService == null) {
			LogUtil.debug(XMPP_TAG, "mXmppInfo or mXmppService is null, and xmpp login later");
			return;
		}
		if (chatRoomHelper == null) {
			chatRoomHelper = new ChatRoomHelper(context, false, 
					currentUser.getUid(), this);
		}
		xmppService.joinRoom(mXmppInfo);
	}

	/**
	 * The XMPP request runs on a new thread, and its reply handler may run off the UI thread, so
	 * the dialog work is posted back with runOnUiThread. Without a config or a bound service it
	 * only logs.
	 */
	private void queryAffiliations(final b_2 affiliation) {
		if (xmppService == null || mXmppInfo == null) {
			LogUtil.debug(XMPP_TAG, "mXmppInfo or mXmppService is null");
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				xmppService.requestAffiliations(
						mXmppInfo.getXmpp_live_chat_id(),
						mXmppInfo.getXmpp_room_domain(),
						affiliation,
						new telnolor.jaxmpp.a.a.g.b.g.d.h() {
							@Override
							public void a(telnolor.jaxmpp.a.a.g.c.e error, u_2.a_2 condition)
									throws telnolor.jaxmpp.a.a.d.a_2 {
								// Both the error and the timeout replies only log; no dialog opens
								// in those cases.
								LogUtil.debug(XMPP_TAG, " onError");
							}

							@Override
							public void a() throws telnolor.jaxmpp.a.a.d.a_2 {
								LogUtil.debug(XMPP_TAG, " onTimeout");
							}

							@Override
							public void a(d_2 roomJID,
									final ArrayList<telnolor.jaxmpp.a.a.g.b.e.a_2.e> list) {
								LogUtil.debug(XMPP_TAG,  " affiliationListReceived");
								telnolor.jaxmpp.a.a.g.b.g.g room = xmppService
										.getRoom(roomJID);
								if (room != null) {
									// Copies each received affiliation into the service's local
									// room object; a failure on one item is printed and the loop
									// goes on.
									for (telnolor.jaxmpp.a.a.g.b.e.a_2.e item : list) {
										telnolor.jaxmpp.a.a.g.b.g.e roomAffiliation = new telnolor.jaxmpp.a.a.g.b.g.e(
												item.a(), item.b(),
												item.c(), item.e());
										try {
											room.a(roomAffiliation);
										} catch (telnolor.jaxmpp.a.a.f.g ex) {
											ex.printStackTrace();
										}
									}
								}
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// Builds one event per item with the queried role, the JID
										// and, when an extension element is present, the parsed
										// user and nick. An item whose parsing throws is left out
										// of the list.
										List<ChatMessageEvent> items = new ArrayList<ChatMessageEvent>();
										if (list != null) {
											for (telnolor.jaxmpp.a.a.g.b.e.a_2.e item : list) {
												telnolor.jaxmpp.a.a.f.b_2 element = item.e();
												try {
													ChatMessageEvent event = new ChatMessageEvent();
													event.setAffiliation(affiliation.toString());
													event.setJid(item.a());
													if (element != null) {
														UserExtension sender = new UserExtensionParser().parse(item.e());
														event.setExtension(sender);
														event.setNick(sender.getUser().getNick());
													}
													items.add(event);
													LogUtil.info(XMPP_TAG, " " + event.toString());
												} catch (telnolor.jaxmpp.a.a.f.g e1) {
													e1.printStackTrace();
												}
											}
										}
										// The queried role picks which list of the dialog these
										// events fill.
										showManagerDialog(affiliation == b_2.admin, items);
									}
								});

							}
						});
			}
		}).start();
	}

	private void shareLive() {
		// The audience count in the share text is a random number, not the live count.
		int audienceNum = CameraTypeUtil.getRandomNumber();

		ShareHelper.share(this, getString(R.string.share_user_living_title),
				getString(R.string.share_user_living_content, currentUser.getNick(), shopName, audienceNum), imageUrl,
				shareUrl, snsPostListener);
	}

	/**
	 * Only result code 200 reports the share to the server. When the report succeeds, the
	 * application's shareSuccess flag is set and a success toast shows.
	 */
	private SocializeListeners.SnsPostListener snsPostListener = new SocializeListeners.SnsPostListener() {
		@Override
		public void a() {
		}

		@Override
		public void a(h platform, int eCode,
				n entity) {
			if (eCode == 200) {
				api.reportShare(1, currentUser.getUid(), platform,
						new HttpCallback<Result>() {
							@Override
							public void onResponse(Result result) {
								if (result.isSuccess()) {
									DamiTVAPP.shareSuccess = true;
									ToastUtils.show(context, "分享成功",
											Toast.LENGTH_LONG);
								}
							}
						});
			}
		}
	};

	/**
	 * Built once and reused. Confirm calls requestEndLive, which finishes the screen after the
	 * server replies; cancel only dismisses. The back button also lands here.
	 */
	private void showEndLiveDialog() {
		if (commonDialog == null) {
			commonDialog = new BBtvCommonDialog(this);
			commonDialog.setTitle(getString(R.string.dialog_title));
			commonDialog.setContent(getString(R.string.str_live_end_dialog_tips));
			commonDialog.setButtonMode(1);
			commonDialog.setConfirmText(getString(R.string.common_confirm));
			commonDialog.setConfirmListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					requestEndLive();
				}
			});
			commonDialog.setCancelListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					commonDialog.dismiss();
				}
			});
		}
		commonDialog.show();
	}

	@Override
	protected void onResume() {
		// Restarts the house-info loop each time the screen returns; onPause removes the pending
		// refresh so it does not run while paused.
		super.onResume();
		handler.sendEmptyMessage(MSG_REFRESH_INFO);
	}

	@Override
	protected void onPause() {
		// A running camera is stopped and flagged, so the next onStartPreview starts it again.
		if (camera.isStarted()) {
			resumePreview = true;
			camera.stop();
		}
		handler.removeMessages(MSG_REFRESH_INFO);
		super.onPause();
	}

	@Override
	public void onStartPreview() {
		super.onStartPreview();
		if (resumePreview) {
			camera.start();
			resumePreview = false;
		}
	}

	@Override
	public void onStartFailed() {
		super.onStartFailed();
		resumePreview = true;
		if (!DensityUtil.isNetworkAvailable(context)) {
			ToastUtils.show(context, "网络中断", Toast.LENGTH_LONG);
		} else {
			ToastUtils.show(context, "播放错误", Toast.LENGTH_LONG);
		}
	}

	@Override
	public void onStreamming() {
		// Each streaming callback triggers an immediate signal check; the MSG_UPDATE_SIGNAL case
		// drops any pending check first, so only one 5-second chain stays queued.
		super.onStreamming();
		handler.sendEmptyMessage(MSG_UPDATE_SIGNAL);
	}

	@Override
	public void onRecordTime(String str) {
		LogUtil.verbose("test", "onRecordTime onRecordTime time = " + str);
		liveDurationText.setText(str);
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (activityDestroyed) {
			return true;
		}
		switch (msg.what) {
			case MSG_REFRESH_INFO:
				lastRefreshTime = System.currentTimeMillis();
				requestHouseInfoLoop();
				break;
			case MSG_FINISH_CHECK:
				// Removes any other queued finish checks, then closes the screen when the server
				// reported is_live as 0.
				int isLive = msg.arg1;
				handler.removeMessages(MSG_FINISH_CHECK);
				if (isLive == 0) {
					finish();
				}
				break;
			case MSG_JOIN_CHAT:
				// Sent once this anchor's own join is seen; the room sync runs on a new thread,
				// and a failure is only printed.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							xmppService.syncRoomState(mXmppInfo);
						} catch (telnolor.jaxmpp.a.a.d.a_2 e) {
							e.printStackTrace();
						}
					}
				}).start();
				break;
			case MSG_UPDATE_SIGNAL:
				handler.removeMessages(MSG_UPDATE_SIGNAL);
				refreshSignal();
				break;
			case MSG_COUNT_DOWN:
				// Trace: 3 becomes 2 and 1, each followed by startCountDown. At 0 the count hides,
				// the controls show, the config request goes out and the push starts through
				// onStartPreview with resumePreview set.
				countDownValue--;
				countDownText.setText(countDownValue + "");
				if (countDownValue == 0) {
					countDownText.setVisibility(View.GONE);
					liveControllerLayout.setVisibility(View.VISIBLE);
					requestXmppConfig(pushUrl, shopId);
					resumePreview = true;
					onStartPreview();
				} else {
					startCountDown();
				}
				break;
			case MSG_HIDE_GIFT:
				// Drops any other queued hide message as well, so one hide ends every effect still
				// pending.
				handler.removeMessages(MSG_HIDE_GIFT);
				if(giftEffectView.getVisibility() != View.GONE){
					giftEffectView.setVisibility(View.GONE);
				}
				break;
			default:
				break;
		}
		return false;
	}

	@Override
	public void onChatMessage(final ChatMessage message) {
		chatAdapter.addMessage(message);
	}

	@Override
	public void onGiftMessage(ChatMessage message) {
		chatAdapter.addMessage(message);
		//礼物动画
		giftAnimator.showGift(message);

		GiftMessage msg = message.getGiftMessage();
		if (giftList == null) {
			return;
		}
		for (Gift gift : giftList) {
			if (gift.getGid().equals(msg.getGiftId())) {
				String gif = gift.getGift_gif();
				if (!TextUtils.isEmpty(gif)) {
					giftEffectView.setVisibility(View.VISIBLE);
					Glide.with(context).load(gif)
							.p().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(giftEffectView);
					handler.sendEmptyMessageDelayed(MSG_HIDE_GIFT, 5000);
				} else {
					giftEffectView.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	public void onUserJoin(final ChatMessage message, boolean isSelf) {
		if (isSelf) {
			handler.sendEmptyMessage(MSG_JOIN_CHAT);
			audienceRole = message.getAffiliation();
		} else {
			if (currentUser.getUid().equals(message.getUser().getUid())) {
				return;
			}
			addAudience(message);
		}
		chatAdapter.addMessage(message);
	}

	@Override
	public void onUserLeave(String uuid) {
		audienceAdapter.removeAudience(uuid);
	}

	@Override
	public void onOnlineUsers(List<ChatMessage> messages) {
		for (ChatMessage m : messages) {
			addAudience(m);
		}
	}

	@Override
	public void onNoticeMessage(ChatMessage message) {
		chatAdapter.addMessage(message);
	}

	@Override
	public void onSystemMessage(ChatMessage message) {
		message.setType(1);
		chatAdapter.addMessage(message);
	}

	@Override
	public void onLetterReceived(PrivateLetter.Record letter) {
		if (letterDialog != null && letterDialog.isShowing()) {
			if (letter != null && currentUser.getUid().equals(letter.getOwnerUid())
					&& selectedAudience.getUid().equals(letter.getPeerUid())) {
				lastLetterTime = letter.getTime();
				letterDialog.addRecord(letter);
			}
		}
	}

	@Override
	public void onOtherMessage(ChatMessage message) {
	}

	/**
	 * The first viewer reveals the avatar row. The adapter receives the uid along with each user.
	 */
	private void addAudience(ChatMessage message) {
		if (audienceRecyclerView.getVisibility() == View.GONE) {
			audienceRecyclerView.setVisibility(View.VISIBLE);
		}
		ChatUser audience = message.getUser();
		audienceAdapter.addAudience(audience, audience.getUid());
	}

	@Override
	public void onSetAdmin(final String roomId, final ChatUser user) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (xmppService != null) {
					xmppService.setAdmin(roomId, user);
				}
			}
		}).start();
	}

	@Override
	public void onSetOutcast(final String roomId, final ChatUser user) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (xmppService != null) {
					xmppService.setOutcast(roomId, user);
				}
			}
		}).start();
	}

	@Override
	public void onCancelAffiliation(final String roomId, final ChatUser user) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (xmppService != null) {
					xmppService.removeAffiliation(roomId, user);
				}
			}
		}).start();
	}

	@Override
	public void onOpenUserCenter(String roomId, ChatUser nickName) {
		AnotherUserCenterActivity.start(context, roomId);
		if (bbtvAudienceDialog.isShowing()) {
			bbtvAudienceDialog.dismiss();
		}
	}

	/**
	 * Clears the role of the event's user through onCancelAffiliation.
	 */
	@Override
	public void onRemoveMember(final ChatMessageEvent event) {
		ChatUser user = event.getExtension().getUser();
		onCancelAffiliation(user.getUid(), user);
	}

	/**
	 * Sorts the camera's frame drop rate into levels: above 0.3 is the worst and counts as bad, 0
	 * is the best, (0, 0.1] the second and (0.1, 0.3] the third. Example: 0.2 lands in the third
	 * branch and resets the bad count. When the push is not started or not connected, level 8
	 * shows instead. Every call reschedules itself 5 s later.
	 */
	public void refreshSignal() {
		boolean isLive = camera.isConnected();
		if (signalIcon != null && camera.isStarted() && isLive) {
			float lostFrame = camera.getVideoFrameDropRate();
			LogUtil.verbose("xx", "getVideoLostFrame = " + lostFrame);
			if (lostFrame > 0.3F) {
				signalIcon.getDrawable().setLevel(3);
				signalText.setText("极差");
				signalText.setTextColor(Color.parseColor("#ea1c1c"));
				badSignalCount++;
				// The checks use ==, so with the 5 s schedule alone the 11th consecutive bad
				// reading, about 50 s after the first, shows a warning. The 23rd shows a dialog
				// whose confirm closes the screen. Later bad readings show nothing more.
				if (badSignalCount == 11) {
					showConfirmDialog("网络不太好哦，请检查一下网络",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}}
							);
				} else if (badSignalCount == 23) {
					showConfirmDialog("您的网络状态欠佳，直播已断开！",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									finish();
								}}
							);
				}
			} else {
				badSignalCount = 0;
				if (lostFrame == 0.0F) {
					signalIcon.getDrawable().setLevel(0);
					signalText.setText("极好");
					signalText.setTextColor(Color.parseColor("#8fc31f"));
				} else if (lostFrame <= 0.1F && lostFrame > 0.0F) {
					signalIcon.getDrawable().setLevel(1);
					signalText.setText("良好");
					signalText.setTextColor(Color.parseColor("#8fc31f"));
				} else if (lostFrame > 0.1F && lostFrame <= 0.3F) {
					signalIcon.getDrawable().setLevel(2);
					signalText.setText("不佳");
					signalText.setTextColor(Color.parseColor("#ffad00"));
				}
			}
		} else {
			signalIcon.getDrawable().setLevel(8);
			signalText.setText("极差");
			signalText.setTextColor(Color.parseColor("#ea1c1c"));
		}
		handler.sendEmptyMessageDelayed(MSG_UPDATE_SIGNAL, 5 * 1000);
	}

	/**
	 * 显示单按钮
	 */
	public void showConfirmDialog(String str,
                                  final DialogInterface.OnClickListener l) {
		// Builds a one-button dialog from its own layout. The back key is swallowed, so only the
		// confirm text closes it; confirm dismisses first, then calls l with 0 as which.
		View v = LayoutInflater.from(context).inflate(R.layout.dialog_confirm, null,
				false);
		TextView textView = (TextView) v.findViewById(R.id.content);
		textView.setText(str);
		TextView confirmTextView = (TextView) v.findViewById(R.id.confirm);
		final AlertDialog dialog = new AlertDialog.Builder(context).setView(v).create();
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// 屏蔽返回键
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				}
				return false;
			}
		});
		confirmTextView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				l.onClick(dialog, 0);
			}
		});
		dialog.show();
	}


	@Override
	public void onStopped(int reason) {
		super.onStopped(reason);
		resumePreview = true;
		if (DensityUtil.isNetworkAvailable(context)) {
			LogUtil.debug(CLASS_TAG, "live stop with error = " + reason);
		} else {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					stopLive();
					handler.removeCallbacksAndMessages(null);
					showTwoButtonDialog(getString(R.string.live_network_error),
							previewStartListener, exitListener);
				}
			});
		}
	}

	/**
	 * Listener for the two buttons of the network-error dialog. Retry requests the config again,
	 * which restarts the house-info loop on success, then calls onStartPreview and resumeLive;
	 * exit closes the screen.
	 */
	private class PreviewOrExitListener implements View.OnClickListener {
		private boolean isPreview;

		public PreviewOrExitListener(boolean isPreview) {
			this.isPreview = isPreview;
		}

		@Override
		public void onClick(View v) {
			if (isPreview) {
				requestXmppConfig(pushUrl, shopId);
				onStartPreview();
				resumeLive();
			} else {
				finish();
			}
		}

	}

	@Override
	public void onBackPressed() {
		showEndLiveDialog();
	}

	@Override
	protected void onDestroy() {
		activityDestroyed = true;
		if (xmppService != null && mXmppInfo != null) {
			LogUtil.verbose(XMPP_TAG, "leave Chat Room");
			xmppService.leaveRoom(mXmppInfo.getXmpp_live_chat_id());
		}
		unbindService(this);
		if (chatRoomHelper != null) {
			chatRoomHelper.release();
			chatRoomHelper = null;
		}
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/*============底部列表事件============*/

	@Override
	public void onFirstItemClick() {
		b_2 role = selectedAudience.getAffiliation();
		if (role == b_2.none) {
			makeAdmin(selectedAudience);
			updateRole(role, b_2.admin);
		}
		dismissBottomList();
	}
	@Override
	public void onSecondItemClick() {
		b_2 role = selectedAudience.getAffiliation();
		if (role != b_2.outcast && role != b_2.admin) {
			blockUser(selectedAudience);
			updateRole(role, b_2.outcast);
		} else {
			unblockUser(selectedAudience);
			updateRole(role, b_2.none);
		}
		dismissBottomList();
	}

	/**
	 * Works only while the audience dialog is showing. It updates the local role and dialog right
	 * away, without waiting for the XMPP call started just before. Example: admin to none shows
	 * the no-longer-admin toast.
	 */
	private void updateRole(b_2 role, b_2 updateRole) {
		if (liveAudienceDialog != null && liveAudienceDialog.isShowing()) {
			String nick = selectedAudience.getNick();
			if (updateRole == b_2.admin) {
				ToastUtils.show(context, getString(R.string.already_to_be_admin, nick), 0);
			} else if (updateRole == b_2.outcast) {
				ToastUtils.show(context, getString(R.string.already_to_be_block, nick), 0);
			} else if (role == b_2.admin) {
				ToastUtils.show(context, getString(R.string.already_to_be_not_admin, nick), 0);
			} else if (role == b_2.outcast) {
				ToastUtils.show(context, getString(R.string.already_to_be_not_block, nick), 0);
			}
			selectedAudience.setAffiliation(updateRole);
			liveAudienceDialog.setAffiliations(audienceRole, updateRole, false);
		}
	}

	private void dismissBottomList() {
		if (bottomListDialog != null && bottomListDialog.isShowing()) {
			bottomListDialog.dismiss();
		}
	}

	/**
	 * makeAdmin, blockUser and unblockUser run their XMPP call on a new thread and do nothing
	 * while the service is unbound.
	 */
	public void makeAdmin(final ChatUser user) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (xmppService != null) {
					xmppService.setAdmin(user.getUid(), user);
				}
			}
		}).start();
	}

	public void blockUser(final ChatUser user) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (xmppService != null) {
					xmppService.setOutcast(user.getUid(), user);
				}
			}
		}).start();
	}

	public void unblockUser(final ChatUser user) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (xmppService != null) {
					xmppService.removeAffiliation(user.getUid(), user);
				}
			}
		}).start();
	}
	/*=========显示底部列表弹框=============*/
	@Override
	public void onShowBottomList() {
		// Labels depend on the picked user's role: for admin or outcast the first item is blank
		// and disabled and the second undoes the role; otherwise the two items set admin and
		// block.
		if (bottomListDialog == null) {
			bottomListDialog = new BBtvBottomListDialog(context);
			bottomListDialog.setListener(this);
		}

		b_2 role = selectedAudience.getAffiliation();
		if (role == b_2.admin) {
			bottomListDialog.setItems("", getString(R.string.live_cancel_admin));
			bottomListDialog.setFirstItemEnabled(false);
		} else if (role == b_2.outcast) {
			bottomListDialog.setItems("", getString(R.string.live_cancel_block));
			bottomListDialog.setFirstItemEnabled(false);
		} else {
			bottomListDialog.setItems(getString(R.string.business_set_admin),
					getString(R.string.live_set_block));
			bottomListDialog.setFirstItemEnabled(true);
		}
		bottomListDialog.show();
	}

	@Override
	public void onGiftNumChanged(int giftNum) {
	}

	@Override
	public void onReport(String account) {
		ReportActivity.start(context, account, 1);
	}

	@Override
	public void onLetterClick() {
		showLetterDialog();
	}

	@Override
	public void onUserCenterClick(String account) {
		AnotherUserCenterActivity.start(context, account);
		if (liveAudienceDialog.isShowing()) {
			liveAudienceDialog.dismiss();
		}
	}

	@Override
	public void onSendLetter(final String str) {
		DeviceInfo deviceInfo = DensityUtil.getDeviceInfo(context);
		ChatUser chatUser = new ChatUser();
		long time = System.currentTimeMillis();
		chatUser.setHeadImageUrl(currentUser.getHead_image_url());
		chatUser.setUid(currentUser.getUid());
		chatUser.setNick(currentUser.getNick());
		chatUser.setXmppUsername(currentUser.getXmpp_username());
		chatUser.setSex(currentUser.getSex());
		xmppService.sendLetter(selectedAudience.getUid(), deviceInfo, 
				chatUser, selectedAudience, str);
		PrivateLetter.Record record = new PrivateLetter.Record();
		record.setSender(chatUser);
		record.setReceiver(selectedAudience);
		record.setType(1);
		record.setContent(str);
		record.setTime(time);
		// A timestamp shows when more than 180,000 ms have passed since the last letter. Example:
		// last at 1,000,000 and now 1,200,000 gives 200,000 ms, so it shows.
		record.setShowTime(time - lastLetterTime > 3 * 60 * 1000);
		record.setPeerUid(selectedAudience.getUid());
		record.setOwnerUid(currentUser.getUid());
		if (letterDialog != null && letterDialog.isShowing()) {
			letterDialog.addRecord(record);
		}
		chatRecordDao.insert(record);
		lastLetterTime = time;
	}
}
