/*
 * Runs the camera screen for a shop user's live video broadcast and ties it to a chat room. On
 * creation it sets the camera to push to the stored live URL and asks the server to start a live
 * session. It shows a 3-2-1 countdown before revealing the controls. The server's reply carries
 * chat-room settings, and the room is joined only once both those settings and the bound chat
 * service are present. After that, the screen polls the house status once a minute and finishes
 * when the status reports the live as closed. Incoming chat events go into the chat list and gift
 * animation layer. The manager button loads admin and blocked lists into a dialog, and ending the
 * live opens a summary screen.
 */
package com.lorratec.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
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

import com.ds.xmpp.XMPPConfigureInfo;
import com.ds.xmpp.extend.bbtv.BBtvExtend;
import com.ds.xmpp.extend.bbtv.BBtvXmppService;
import com.ds.xmpp.extend.node.Device;
import com.ds.xmpp.extend.node.Extend;
import com.ds.xmpp.extend.node.XmppUser;
import com.kuplay.kuplaycamera.KuPlayCamera;
import com.lorratec.DamiTVAPP;
import com.lorratec.R;
import com.lorratec.adapter.UserLiveChatAdapter;
import com.lorratec.gift.BBtvGiftAnimAdapter;
import com.lorratec.http.HouseInfoResult;
import com.lorratec.http.ResultCallback;
import com.lorratec.http.rs.EndLiveAfterInfoResult;
import com.lorratec.http.rs.LiveHouseInfoResult;
import com.lorratec.http.rs.XmppConfigResult;
import com.lorratec.model.EndLiveAfterInfo;
import com.lorratec.model.HouseInfo;
import com.lorratec.model.LiveHouseInfo;
import com.lorratec.model.User;
import com.lorratec.tools.AndroidUtils;
import com.lorratec.tools.LogUtils;
import com.lorratec.tools.ShareUtils;
import com.lorratec.tools.SpUtils;
import com.lorratec.tools.StringUtils;
import com.lorratec.tools.ToastUtil;
import com.lorratec.view.BBtvCommonDialog;
import com.lorratec.view.BBtvGoodsDialog;
import com.lorratec.view.BBtvLiveAudienceDialog;
import com.lorratec.view.BBtvManagerPowerDialog;
import com.lorratec.xmpp.BBtvXmppController;
import com.lorratec.xmpp.XmppChatData;
import com.lorratec.xmpp.XmppLiveIdentity;

import greendao.XmppPersonalChatData;

import java.util.ArrayList;
import java.util.List;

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
 * Every Handler message is routed to handleMessage on the main thread; the chat callbacks,
 * audience dialog callbacks, manager dialog callbacks and the bound service connection all report
 * back to this one instance.
 */
public class BusinessMobileLiveActivity2 extends KuPlayCameraBaseActivity implements
		Handler.Callback, ServiceConnection, CompoundButton.OnCheckedChangeListener,
		BBtvLiveAudienceDialog.LiveAudienceCallBack, BBtvXmppController.XmppCallBack,
		UserLiveChatAdapter.ChatDataClickListener, BBtvManagerPowerDialog.ManagerPowerCallBack {

	private static final String TAG = BusinessMobileLiveActivity2.class.getSimpleName();
	private static final String XMPP_TAG = "XMPP";
	/**
	 * Message code for one countdown tick; it is kept far from the 1000–1002 polling codes so the
	 * two never collide in handleMessage.
	 */
	private static final int START_LIVE_ANIM = 9999;
	/**
	 * Mode value passed to endLive so the server closes a live that carried video.
	 */
	private static final int LIVE_WITH_VIDEO = 1;
	private TextView mTvLiveCountDown;
	private TextView mTvUserJoin;
	private CheckBox mCbFair;
	private ImageView mIvCameraSwitch;
	private ImageView mIvLiveManager;
	private ImageView mIvLiveGoods;
	private ImageView mIvLiveShare;
	private ImageView mIvLiveClose;
	private BBtvManagerPowerDialog mManagerPowerDialog;
	private BBtvCommonDialog mConfirmEndDialog;
	private BBtvGoodsDialog mGoodsDialog;
	private BBtvLiveAudienceDialog mLiveAudienceDialog;
	private RelativeLayout mRlLiveController;
	private ListView mLvChat;
	private UserLiveChatAdapter mChatAdapter;
	private LinearLayout mLvGiftAnim;
	private BBtvGiftAnimAdapter mGiftAnimAdpater;

	/**
	 * Starts true so the first onStartPreview starts the camera. It is set true again whenever
	 * streaming stops (pause, failed start, stop) and cleared once the camera is started, so a
	 * preview only restarts a stream that was interrupted.
	 */
	public boolean mIsLiveWhenEnterBackground = true;
	/**
	 * Built in initView with this activity as its callback, so handleMessage runs on the thread
	 * that created it, the main thread during onCreate.
	 */
	private Handler mUIHandler;

	@Override
	protected int getMainLayout() {
		return R.layout.activity_business_mobile_live_2;
	}

	/**
	 * Starts this screen with no extras; all live data comes from the application's stored user
	 * and preferences.
	 */
	public static void active(Context ctxt) {
		Intent i = new Intent(ctxt, BusinessMobileLiveActivity2.class);
		ctxt.startActivity(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);		
		super.onCreate(savedInstanceState);
		// Order matters: the user must be loaded before startLive reads its shop id, and initView
		// must create mUIHandler and the views before initData and startLiveAnim use them.
		parserIntent();
		bindService();
		initView();
		initListener();
		initData();
		startLiveAnim();
	}

	@Override
	protected void onRecordTime(String recordTime) {
	}

	private void parserIntent() {
		// The current user comes from the application object, and its shop id is cached for the
		// goods dialog; a missing user would fail on the next line.
		mCurrentUser = ((DamiTVAPP)(this.getApplication())).getUser_2();
		mShopId = mCurrentUser.getShop_id();
	}
	
	private void bindService() {
		Intent intent = new Intent(this, BBtvXmppService.class);
		// Binding is asynchronous; the service arrives later in onServiceConnected, possibly
		// before or after the server returns the chat settings.
		bindService(intent, this, Context.BIND_AUTO_CREATE);
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		LogUtils.i("test", "DsXmppService onServiceConnected.");
		// Whichever of the two prerequisites arrives second triggers the real join, because
		// joinChatRoom returns early while either is missing.
		this.mXmppService = ((BBtvXmppService.XmppBinder) service).get();
		joinChatRoom();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
	}

	private void initView() {
		// The camera is switched to live mode without local recording before any preview or start
		// happens.
		mKuPlayCamera.mIsLive = true;
		mKuPlayCamera.mIsRecord = false;
		mKuPlayCamera.mLiveUrl = SpUtils.getLiveUrl();
		mUIHandler = new Handler(this);
		mTvLiveCountDown = (TextView) findViewById(R.id.tv_live_count_down);
		mRlLiveController = (RelativeLayout) findViewById(R.id.rl_live_controller);

		mLvChat = (ListView) findViewById(R.id.lv_chat);
		mChatAdapter = new UserLiveChatAdapter(mContext);
		mChatAdapter.setChatDataClickListener(BusinessMobileLiveActivity2.this);
		mLvChat.setAdapter(mChatAdapter);
		Display display = getWindowManager().getDefaultDisplay();
		
		int width = display.getWidth();
		// The chat list spans two thirds of the screen width, for example a 1080 px wide display
		// gives 720 px, with a fixed 150 dp height and a 50 dp gap above the bottom edge.
		int lvWidth = width * 2 / 3;
		int lvHeight = AndroidUtils.dip2px(mContext, 150);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, lvHeight);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		int offset = AndroidUtils.dip2px(mContext, 50);
		lp.setMargins(0, 0, 0, offset);
		lp.width = lvWidth;
		mLvChat.setLayoutParams(lp);
		findViewById(R.id.ll_live_anchor_controller).setVisibility(View.VISIBLE);
		findViewById(R.id.iv_live_manager).setVisibility(View.VISIBLE);

		mTvUserJoin = (TextView) findViewById(R.id.tv_user_join);

		mCbFair = (CheckBox) findViewById(R.id.cb_fair);
		mIvCameraSwitch = (ImageView) findViewById(R.id.iv_camera_switch);
		mIvLiveManager = (ImageView) findViewById(R.id.iv_live_manager);
		mIvLiveGoods = (ImageView) findViewById(R.id.iv_live_goods);
		// Goods and share buttons are hidden here, yet initListener still registers their clicks,
		// so showing them again needs no other change.
		mIvLiveGoods.setVisibility(View.GONE);
		mIvLiveShare = (ImageView) findViewById(R.id.iv_live_share);
		mIvLiveShare.setVisibility(View.GONE);
		mIvLiveClose = (ImageView) findViewById(R.id.iv_live_close);

		mLvGiftAnim = (LinearLayout) findViewById(R.id.ll_gift_anim_layer);
		mGiftAnimAdpater = new BBtvGiftAnimAdapter(mContext, mLvGiftAnim);
		// These two listeners serve the stop-error dialog: the confirming one restarts the live
		// and preview, the other closes the screen.
		mConfirmListener = new DialogClickListener(true);
		mConcelListener = new DialogClickListener(false);
	}

	private void initListener() {
		mChatAdapter.setChatDataClickListener(this);
		mCbFair.setOnCheckedChangeListener(this);
		mIvCameraSwitch.setOnClickListener(this);
		mIvLiveManager.setOnClickListener(this);
		mIvLiveGoods.setOnClickListener(this);
		mIvLiveShare.setOnClickListener(this);
		mIvLiveClose.setOnClickListener(this);
	}

	private void initData() {
		// The CDN choice is cached so a retry from the stop-error dialog reuses the same value.
		mCDN = SpUtils.getCdn();
		startLive(mCDN);
	}

	private Animation mAnimCountDown;
	/**
	 * Counts down from 3; each START_LIVE_ANIM tick decrements it, and at 0 the countdown view is
	 * hidden.
	 */
	private int mTimeCount = 3;

	private void startLiveAnim() {
		// Only the first pass sets the text; later ticks set it in handleMessage before calling
		// back here.
		if (mTimeCount == 3) {
			mTvLiveCountDown.setText("" + mTimeCount);
		}
		
		mAnimCountDown = AnimationUtils.loadAnimation(mContext, R.anim.start_live_loading_anim);
		mTvLiveCountDown.startAnimation(mAnimCountDown);
		// Each pass posts one tick a second later, so the sequence is 3, 2, 1, then 0 after about
		// three seconds.
		mUIHandler.sendEmptyMessageDelayed(START_LIVE_ANIM, 1000);
	}

	private void startLive(String cdn) {
		// On success the same reply both starts the chat-room login and begins the house-info
		// flow; on failure neither runs, so no polling or chat starts.
		mRequest.startLive(cdn, mCurrentUser.getShop_id(), NOTICE_AUDIENCE, "0",
				new ResultCallback<XmppConfigResult>() {
					@Override
					public void onCallback(XmppConfigResult result) {
						if (result.isSuccess()) {
							loginXmppRoom(result.getResult_data());
							entryHouseInfo();
						} else if (result.isNetworkErr()) {
							ToastUtil.showToast(mContext,
									R.string.not_active_network,
									Toast.LENGTH_SHORT);
						} else {
							ToastUtil
									.showToast(mContext, result.getMsg(mContext),
											Toast.LENGTH_LONG);
						}
					}
				});
	}

	protected LiveHouseInfo mLiveInfo;
	private String mShopId;
	private long mCurrentTime;
	private User mCurrentUser;

	/**
	 * Stores the share link and image for shareLive. It then starts minute polling even when the
	 * returned info is null, but only on a successful response.
	 */
	private void entryHouseInfo() {
		mRequest.entryHouseInfo(mCurrentUser.getUid(),
				new ResultCallback<LiveHouseInfoResult>() {
					@Override
					public void onCallback(LiveHouseInfoResult result) {
						if (result.isSuccess()) {
							mLiveInfo = result.getResult_data();
							if (mLiveInfo != null) {
								String videoUrl = mLiveInfo.getVideo_url();
								String iconUrl = mLiveInfo.getHead_image_url();
								mLiveShareUrl = mLiveInfo.getShare_url();
								mLiveShareImgUrl = mLiveInfo.getImage_url();
							}
							mUIHandler.sendEmptyMessage(GET_HOUSE_INFO);
						} else {
							ToastUtil.showToast(mContext,
									result.getMsg(mContext), Toast.LENGTH_LONG);
						}
					}
				});
	}

	/**
	 * One poll of the house status. mCurrentTime is stamped in handleMessage just before this
	 * request, so duration is the request's round trip and the next poll keeps a one-minute
	 * rhythm: a 1500 ms reply schedules the next in 58500 ms, and anything over a minute polls at
	 * once. A failed response schedules nothing, which ends polling.
	 */
	private void getHouseInfo() {
		mRequest.loadHouseInfo(mCurrentUser.getUid(), "",
				new ResultCallback<HouseInfoResult>() {
					@Override
					public void onCallback(HouseInfoResult result) {
						// Polling stops after onDestroy because late replies return here before
						// rescheduling.
						if (isDestroy)
							return;
						if (result.isSuccess()) {
							HouseInfo houseInfo = result.getResult_data();
							if (houseInfo != null) {
								Message msg = new Message();
								msg.what = CHECK_LIVE_STATE;
								int lives = StringUtils
										.toInt(houseInfo.getIs_live());
								msg.arg1 = lives;
								// The live-state check is delayed 200 ms and carries the parsed
								// is_live flag in arg1.
								mUIHandler.sendMessageDelayed(msg, 200);
							}
							long currentTime = System.currentTimeMillis();
							long duration = currentTime - mCurrentTime;
							if (duration > MINUTE) {
								mUIHandler.sendEmptyMessage(GET_HOUSE_INFO);
							} else {
								mUIHandler.sendEmptyMessageDelayed(GET_HOUSE_INFO, MINUTE-duration);
							}
						}
					}
				});
	}

	/**
	 * Closes the live on the server; the screen finishes whether or not the call succeeds, and
	 * only a success opens the summary screen with the returned info.
	 */
	private void endLive() {
		mRequest.endLive(mCurrentUser.getUid(), LIVE_WITH_VIDEO,
				new ResultCallback<EndLiveAfterInfoResult>() {
					@Override
					public void onCallback(EndLiveAfterInfoResult result) {
						if (result.isSuccess()) {
							EndLiveAfterInfo info = result.getResult_data();
							LiveOverActivity.actives(mContext, info);
						} else {
							ToastUtil.showToast(mContext, result.getMsg(mContext), 1);
						}
						finish();
					}
				});
	}

	/**
	 * One dialog instance is reused for both lists; isAdmin picks which list the data fills. Since
	 * the manager button requests both admin and outcast lists, two calls land here and the dialog
	 * is shown only by the first.
	 */
	private void showManagerPowerDialog(boolean isAdmin, List<XmppLiveIdentity> datasources) {
		if (mManagerPowerDialog == null) {
			mManagerPowerDialog = new BBtvManagerPowerDialog(mContext, false);
			mManagerPowerDialog.setCallBack(this);
		}
		if (isAdmin) {
			mManagerPowerDialog.setAdminData(datasources);
		} else {
			mManagerPowerDialog.setBlockData(datasources);
		}
		if (!mManagerPowerDialog.isShowing()) {
			mManagerPowerDialog.show();
		}
	}

	private void showGoodsDialog() {
		if (mGoodsDialog == null) {
			mGoodsDialog = new BBtvGoodsDialog(mContext, false);
		}
		// The user's uid is passed in both the first and third positions, with the cached shop id
		// between them.
		mGoodsDialog.setAllId(mCurrentUser.getUid(), mShopId, mCurrentUser.getUid());
		mGoodsDialog.setRequest(mRequest);
		mGoodsDialog.show();
	}

	/**
	 * Both overloads share mLiveAudienceDialog, so whichever runs first fixes the boolean passed
	 * to its constructor for the life of the screen.
	 */
	private void showLiveAudienceDialog(String jId) {
		if (mLiveAudienceDialog == null) {
			mLiveAudienceDialog = new BBtvLiveAudienceDialog(mContext, true);
			mLiveAudienceDialog.setRequest(mRequest);
			mLiveAudienceDialog.setLiveAudienceCallBack(this);
		}
		mLiveAudienceDialog.getData();
		mLiveAudienceDialog.show();
	}

	/**
	 * The broadcaster's own room affiliation, recorded when the chat controller reports this user
	 * joining; it is null until then.
	 */
	private Affiliation mUserAffiliation;

	private void showLiveAudienceDialog(Affiliation affiliation, XmppUser user) {
		if (mLiveAudienceDialog == null) {
			mLiveAudienceDialog = new BBtvLiveAudienceDialog(mContext, false);
			mLiveAudienceDialog.setRequest(mRequest);
			mLiveAudienceDialog.setLiveAudienceCallBack(this);
		}
		mLiveAudienceDialog.setXmppUser(user);
		// Passes both the broadcaster's own affiliation and the tapped user's, so the dialog can
		// compare the two.
		mLiveAudienceDialog.setAffiliation(mUserAffiliation, affiliation);
		mLiveAudienceDialog.getData();
		mLiveAudienceDialog.show();
	}

	/**
	 * Built once and reused. Confirm calls endLive, which finishes the screen after the server
	 * replies, while cancel only dismisses.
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
					endLive();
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

	@Override
	public void onClick(View view) {
		// Views are matched by identity against the cached fields; anything else falls through to
		// the base class handler.
		if (view == mIvCameraSwitch) {
			switchCamera();
		} else if (view == mIvLiveManager) {
			// Two separate background requests; their replies can arrive in either order, each
			// filling its part of the manager dialog.
			getObtainItems(Affiliation.admin);
			getObtainItems(Affiliation.outcast);
		} else if (view == mIvLiveGoods) {
			showGoodsDialog();
		} else if (view == mIvLiveShare) {
			shareLive();
		} else if (view == mIvLiveClose) {
			showConfirmEndDialog();
		} else {
			super.onClick(view);
		}
	}

	private void switchCamera() {
		mKuPlayCamera.rotateCamera();
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
		// The checkbox toggles the camera between the beautify filter and no filter.
		mKuPlayCamera.setFilterType(isChecked?KuPlayCamera.FilterType.BEAUTIFY:KuPlayCamera.FilterType.NONE);
	}

	private void shareLive() {
		// Uses the share link and image stored by entryHouseInfo, which are null if that call has
		// not yet succeeded.
		ShareUtils.shareLive(this,
				getString(R.string.share_business_living_title),
				getString(R.string.share_business_living_content, mCurrentUser.getNick()),
				mLiveShareImgUrl, mLiveShareUrl);
	}

	// XMPP module
	private static final boolean IS_LANDSCAPE = true;
	private DialogClickListener mConfirmListener;
	private DialogClickListener mConcelListener;
	
	private String mLiveShareUrl;
	private String mLiveShareImgUrl;
	/**
	 * Sent to startLive as the audience notification value.
	 */
	private static final String NOTICE_AUDIENCE = "1";
	private XMPPConfigureInfo mXmppInfo;
	private String mCDN;

	private BBtvXmppController mXmppController;
	private BBtvXmppService mXmppService;
	/**
	 * Adds the current user's profile and this device's details to the server-provided chat
	 * settings, then tries to join, which waits if the service is not yet bound.
	 */
	private void loginXmppRoom(XMPPConfigureInfo configInfo) {
		mXmppInfo = configInfo;
		// 添加用户信息;
		XmppUser user = new XmppUser();
		user.setHeadimg(mCurrentUser.getHead_image_url());
		user.setUid(mCurrentUser.getUid());
		user.setNick(mCurrentUser.getNick());
		user.setUsername(mCurrentUser.getXmpp_username());
		user.setSex(mCurrentUser.getSex());
		mXmppInfo.setUser(user);
		// 添加手机设备信息;
		Device device = AndroidUtils.getDeviceInfo(mContext);
		mXmppInfo.setDevice(device);
		joinChatRoom();
	}

	private void joinChatRoom() {
		LogUtils.e(XMPP_TAG, "joinChatRoom");
		// Both the settings and the bound service are needed. The controller is created only once
		// even if this runs again, for example on a later reconnect of the service.
		if (mXmppInfo != null && mXmppService != null) {
			if (mXmppController == null) {
				mXmppController = new BBtvXmppController(mContext, false, mCurrentUser.getUid(),this);
			}
			mXmppService.joinRoom(mXmppInfo);
		} else {
			LogUtils.e(XMPP_TAG, "mXmppInfo or mXmppService is null, and xmpp login later");
		}
	}

	private static final int GET_XMPP_OCCUPANTS = 1002;
	private static final int GET_HOUSE_INFO = 1000;
	private static final int CHECK_LIVE_STATE = 1001;
	/**
	 * One minute in milliseconds, used as the house-info polling period.
	 */
	private static final int MINUTE = 1000*60;

	/**
	 * Fetches the room members holding one affiliation. The request runs on a new thread; the
	 * reply first records each member as an occupant in the service's room object, then builds
	 * display entries on the main thread and opens the manager dialog.
	 */
	private void getObtainItems(final Affiliation affiliation) {
		if (mXmppService == null || mXmppInfo == null) {
			LogUtils.e(XMPP_TAG, "mXmppService or mXmppInfo is null");
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				mXmppService.obtain(mXmppInfo.getXmpp_live_chat_id(), 
						mXmppInfo.getXmpp_room_domain(), 
						affiliation, new MucModule.MucAffiliationItemsAsyncCallback() {

							@Override
							public void onError(Stanza element, XMPPException.ErrorCondition arg1) throws JaxmppException {
								LogUtils.e(XMPP_TAG, " onError");
							}

							@Override
							public void onTimeout() throws JaxmppException {
								LogUtils.e(XMPP_TAG, " onTimeout");
							}

							@Override
							public void affiliationListReceived(BareJID roomJid, final ArrayList<DiscoveryModule.Item> items) {
								LogUtils.e(XMPP_TAG, " affiliationListReceived");

								Room room = mXmppService.getXRoom(roomJid);
								// If the room is unknown the occupants are not recorded, but the
								// dialog is still shown from the returned items.
								if (room != null) {
									for (DiscoveryModule.Item item : items) {
										Occupant oc = new Occupant(item.getJid(),
												item.getName(),
												item.getAffiliation(),
												item.getExtend());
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
										// A null item list yields an empty list, so the dialog
										// still opens with no entries.
										if (items != null) {
											for (DiscoveryModule.Item i : items) {
												Element ext = i.getExtend();
												try {
													XmppLiveIdentity authroity = new XmppLiveIdentity();
													authroity.setAffiliation(affiliation.toString());
													authroity.setJid(i.getJid());
													// Entries without extension data carry only the jid
													// and affiliation and no nickname. An entry whose
													// extension fails to parse is skipped.
													if (ext != null) {
														Extend extend = new BBtvExtend().parser(i.getExtend());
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
										// The affiliation requested earlier decides whether this
										// fills the admin or the block list.
										showManagerPowerDialog(affiliation == Affiliation.admin, obtainList);
										
									}
								});
							}
						});
			}
		}).start();

	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case GET_HOUSE_INFO:
			// Stamped before the request so getHouseInfo can measure the round trip.
			mCurrentTime = System.currentTimeMillis();
			getHouseInfo();
			break;
		case CHECK_LIVE_STATE:
			int is_live = msg.arg1;
			// Drops any other queued live-state check so only the latest result is acted on.
			mUIHandler.removeMessages(CHECK_LIVE_STATE);
			if (is_live == 0) {// is_live=0 时说明直播已关闭;
				finish();
			}
			break;
		case GET_XMPP_OCCUPANTS:
			// The occupant query runs on its own thread; a failure is only printed.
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
		case START_LIVE_ANIM:
			// Example: count 3 becomes 2 and loops; the third tick brings it to 0, hides the
			// countdown and shows the controls.
			mTimeCount--;
			mTvLiveCountDown.setText(""+mTimeCount);
			if (mTimeCount == 0) {
				mTvLiveCountDown.setVisibility(View.GONE);
				mRlLiveController.setVisibility(View.VISIBLE);
			} else {
				startLiveAnim();
			}
			break;
		}
		return false;
	}

	@Override
	public void showAudienceDialog(Affiliation affiliation, XmppUser user) {
		showLiveAudienceDialog(affiliation, user);
	}

	@Override
	public void toBeRoomAdmin(final String uid, final XmppUser xmppuser) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (mXmppService != null) {
					mXmppService.grant2AdminByJID(uid, xmppuser);
				}
			}
		}).start();
	}

	@Override
	public void toBeBlock(final String uid, final XmppUser xmppuser) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (mXmppService != null) {
					mXmppService.grant2BlockByJID(uid, xmppuser);
				}
			}
		}).start();
	}

	@Override
	public void toRestpose(final String uid, final XmppUser xmppuser) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (mXmppService != null) {
					mXmppService.grant2RestposeByJID(uid, xmppuser);
				}
			}
		}).start();
	}

	@Override
	public void toHomePage(final String uid, final XmppUser xmppuser) {
		// Opens the tapped user's page and closes the audience dialog; this callback comes from
		// that dialog, so it already exists.
		AnotherUserCenterActivity.actives(mContext, uid);
		if (mLiveAudienceDialog.isShowing()) {
			mLiveAudienceDialog.dismiss();
		}
	}

	@Override
	public void showChatData(XmppChatData chatdata) {
		mChatAdapter.addData(chatdata);
	}

	@Override
	public void showChatGiftData(XmppChatData chatdata) {
		mChatAdapter.addData(chatdata);
		mGiftAnimAdpater.doubleHit(chatdata);
	}

	@Override
	public void showUserComesData(XmppChatData chatdata, boolean isMySelf) {
		// Only this user's own join triggers the occupant fetch and records the broadcaster's
		// affiliation; joins by others are just listed.
		if (isMySelf) {
			mUIHandler.sendEmptyMessage(GET_XMPP_OCCUPANTS);
			mChatAdapter.addData(chatdata);
			mUserAffiliation = chatdata.getNowAffiliation();
		} else {
			mChatAdapter.addData(chatdata);
		}
	}

	@Override
	public void showUserLeavesData(String jid) {
	}

	@Override
	public void showOccupantsData(List<XmppChatData> chatdatas) {
	}

	@Override
	public void showPresenceChangeData(XmppChatData chatdata) {
		mChatAdapter.addData(chatdata);
	}

	@Override
	public void showReconnectingData(XmppChatData chatdata) {
		// Marks the reconnect notice with chat type 1 before it is listed.
		chatdata.setChatType(1);
		mChatAdapter.addData(chatdata);
	}

	@Override
	public void showPersonalChatData(XmppPersonalChatData chatdata) {
	}

	/**
	 * Called from the manager dialog to restore a listed user; entries built without extension
	 * data have no user and are ignored.
	 */
	@Override
	public void onItemRestpose(XmppLiveIdentity xmppLiveIdentity) {
		Extend extend = xmppLiveIdentity.getExtend();
		if (extend == null) {
			return;
		}
		XmppUser user = extend.getUser();
		String uid = user.getUid();
		toRestpose(uid, user);
	}

	
	/**
	 * Handles the two buttons of the stop-error dialog. Confirm re-requests the live with the
	 * cached CDN, restarts the preview and hides the dialog; cancel finishes the screen.
	 */
	private class DialogClickListener implements View.OnClickListener {
		private boolean isConfirm;
		public DialogClickListener(boolean isConfirm) {
			this.isConfirm = isConfirm;
		}
		@Override
		public void onClick(View v) {
			if (isConfirm) {
				startLive(mCDN);
				BusinessMobileLiveActivity2.this.onStartPreview();
				BusinessMobileLiveActivity2.this.hideStopErrorDialog();
			} else {
				finish();
			}
		}
	}

	/**
	 * Starts streaming only when the flag says the stream was interrupted or not yet started, then
	 * clears it so repeated previews do not start it twice.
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
	protected void onPause() {
		// Stops an active stream when leaving the foreground and marks it for restart on the next
		// preview.
		if (mKuPlayCamera.isStarted()) {
			mIsLiveWhenEnterBackground = true;
			mKuPlayCamera.stop();
		}
		super.onPause();
	}

	@Override
	public void onStartFailed() {
		super.onStartFailed();
		mIsLiveWhenEnterBackground = true;
		if (!AndroidUtils.isConnect(mContext)) {
			ToastUtil.showToast(mContext, "网络中断", 1);
		} else {
			ToastUtil.showToast(mContext, "播放错误", 1);
		}
	}

	@Override
	public void onStreamming() {
		super.onStreamming();
	}

	@Override
	public void onStopped(int reason) {
		super.onStopped(reason);
		mIsLiveWhenEnterBackground = true;
		if (AndroidUtils.isConnect(mContext)) {
			LogUtils.e(TAG, "live stop with error = "+reason);
		} else {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					BusinessMobileLiveActivity2.this.stopRecordOrLiveTime();
					BusinessMobileLiveActivity2.this.showStopErrorDialog(getString(R.string.live_network_error),
							mConfirmListener, mConcelListener);
				}
			});
		}
	}

	@Override
	public void onBackPressed() {
		showConfirmEndDialog();
	}

	/**
	 * Set in onDestroy so late polling replies stop rescheduling.
	 */
	private boolean isDestroy = false;

	@Override
	protected void onDestroy() {
		isDestroy = true;
		if (this.mXmppService != null && this.mXmppInfo != null) {
			LogUtils.d(XMPP_TAG, "leave Chat Room");
			mXmppService.leaveRoom(mXmppInfo.getXmpp_live_chat_id());
		}
		unbindService(this);
		if (mXmppController != null) {
			mXmppController.release();
			mXmppController = null;
		}
		super.onDestroy();
	}
}
