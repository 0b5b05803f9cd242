/*
 * Runs the broadcaster's side of a shop live stream. After a three-second countdown it asks the
 * server to start the live, then joins the XMPP chat room returned by that request through a bound
 * BBtvXmppService, while the inherited KuPlayCamera is set to live mode. One UI Handler drives all
 * timed work by message code: the countdown, house-info polling about once a minute that closes
 * the screen when the server reports the live as over, a five-second network-quality check while
 * streaming, and hiding gift effects. XMPP events come back through BBtvXmppController callbacks
 * that feed the chat list, the audience bar, gift animations and the private-message dialog, and
 * moderation actions run on new threads against the service. Ending goes through a confirmation
 * dialog, a server call and finish, and onDestroy leaves the room and releases the controller.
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
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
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
import com.ds.xmpp.extend.bbtv.BBtvExtend;
import com.ds.xmpp.extend.bbtv.BBtvXmppService;
import com.ds.xmpp.extend.dm.XmppGift;
import com.ds.xmpp.extend.node.Device;
import com.ds.xmpp.extend.node.Extend;
import com.ds.xmpp.extend.node.XmppUser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kuplay.kuplaycamera.KuPlayCamera;
import com.lorratec.DamiTVAPP;
import com.lorratec.R;
import com.lorratec.adapter.UserLiveChatAdapter;
import com.lorratec.gift.BBtvGiftAnimAdapter;
import com.lorratec.greendao.GreenDaoManager;
import com.lorratec.holder.MyOnItemClickListener;
import com.lorratec.http.HouseInfoResult;
import com.lorratec.http.ResultCallback;
import com.lorratec.http.rs.EndLiveAfterInfoResult;
import com.lorratec.http.rs.GiftResultList;
import com.lorratec.http.rs.LiveHouseInfoResult;
import com.lorratec.http.rs.XmppConfigResult;
import com.lorratec.model.EndLiveAfterInfo;
import com.lorratec.model.Gift;
import com.lorratec.model.HouseInfo;
import com.lorratec.model.LiveHouseInfo;
import com.lorratec.model.User;
import com.lorratec.recycleradapter.AudienceOnlineAdapter;
import com.lorratec.recycleradapter.MyLinearLayoutManager;
import com.lorratec.tools.AndroidUtils;
import com.lorratec.tools.ImageUtils;
import com.lorratec.tools.LogUtils;
import com.lorratec.tools.ShareUtils;
import com.lorratec.tools.SpUtils;
import com.lorratec.tools.StringUtils;
import com.lorratec.tools.ToastUtil;
import com.lorratec.view.BBtvBottomListDialog;
import com.lorratec.view.BBtvCommonDialog;
import com.lorratec.view.BBtvGoodsDialog;
import com.lorratec.view.BBtvLiveAudienceDialog;
import com.lorratec.view.BBtvManagerPowerDialog;
import com.lorratec.view.CircleImageView;
import com.lorratec.view.LiveAudienceDialog;
import com.lorratec.view.PersonalLetterDialog;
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
 * Registered as its own Handler callback, service connection and listener for several dialogs and
 * the XMPP controller, so most events from those objects arrive in the methods below.
 */
public class UserMobileLiveActivity2 extends KuPlayCameraBaseActivity implements Handler.Callback,
        MyOnItemClickListener, ServiceConnection,
        UserLiveChatAdapter.ChatDataClickListener, CompoundButton.OnCheckedChangeListener, BBtvXmppController.XmppCallBack,
        BBtvLiveAudienceDialog.LiveAudienceCallBack, BBtvManagerPowerDialog.ManagerPowerCallBack, PersonalLetterDialog.PersonalChatCallBack, LiveAudienceDialog.LiveAudienceCallBack, BBtvBottomListDialog.BottomListDialogCallBack {
    private static final String TAG = UserMobileLiveActivity2.class.getSimpleName();

    /**
     * Message codes handled in handleMessage; each marks one kind of timed or cross-thread task
     * posted to mUIHandler.
     */
    private static final int GET_HOUSE_INFO = 1000;
    private static final int CHECK_LIVE_STATE = 1001;
    private static final int GET_XMPP_OCCUPANTS = 1002;
    private static final int GET_LIVE_NET_STATUS = 1003;
    private static final int START_LIVE_ANIM = 1004;
    private static final int HIDE_GIFT_VIEW = 1005;
    /**
     * Passed to endLive as the live type of this session.
     */
    private static final int LIVE_WITH_VIDEO = 1;
    /**
     * One minute in milliseconds; it sets the house-info polling period and, times three, the gap
     * that makes a private message show its timestamp.
     */
    private static final int MINUTE = 60000;
    private static final String XMPP_TAG = "XMPP";
    /**
     * Sent with the start-live request together with isInvite ("0").
     */
    private static final String NOTICE_AUDIENCE = "1";
    private Animation mAnimLive;
    /**
     * Seconds left in the start countdown; START_LIVE_ANIM decrements it once per second and the
     * live controls appear when it reaches 0.
     */
    private int mTimeCount = 3;

    private ImageView mIvLiveManager, mIvLiveGoods, mIvLiveShare, mIvLiveClose, mIvGiftSpecialEffects;
    private ImageView mIvNetworkSignal;
    private ImageView mIvCameraSwitch;
    private CheckBox mCbFair;
    /**
     * The broadcaster's own room affiliation, set when the XMPP join event for this user arrives;
     * it stays null until then and is passed to the manager and audience dialogs.
     */
    private Affiliation mUserAffiliation;
    private TextView mTvRoomNum;
    private CircleImageView mCivAnchorIcon;
    private RelativeLayout mRlLiveController;

    /*
    * 网络信号*/
    private TextView mTvSignal;
    private TextView mTvLiveCountDown;


    private User mCurrentUser;
    private LiveHouseInfo mLiveInfo;

    /*机构资料*/
    private String mShopId;
    private String mShopName;


    /* xmpp */
    private boolean isDestroy = false;
    private RecyclerView mRvAudienceOnline;
    private AudienceOnlineAdapter mAudienceAdapter;
    private Handler mUIHandler;
    private XMPPConfigureInfo mXmppInfo;
    private BBtvXmppService mXmppService;
    private TextView mTvUserJoin, mTvAnchorNick, mTvAnchorBBB, mTvLiveTime;
    private ListView mLvChat;
    private UserLiveChatAdapter mChatAdapter;
    private BBtvGoodsDialog mGoodsDialog;
    private PersonalLetterDialog mPersonalLetterDialog;
    /**
     * The audience member currently selected; it is set from the audience bar or a chat-line click
     * and is read by the moderation menu, the private chat and the affiliation toasts, so those
     * need a prior selection.
     */
    private XmppUser mToChatUser;
    private BBtvXmppController mXmppController;
    private String isInvite = "0";
    /**
     * Count of consecutive network checks with a frame drop rate above 0.3; any better check
     * resets it to 0.
     */
    private int mNetworkBad;
    private LinearLayout mLvGiftAnim;
    private BBtvGiftAnimAdapter mGiftAnimAdpater;
    private DialogClickListener mConfirmListener;
    private DialogClickListener mConcelListener;
    /**
     * CDN value read from SpUtils, kept so that a reconnect from the stop-error dialog can repeat
     * startLive with the same arguments.
     */
    private String mCDN;
    /**
     * 直播间信息
     */
    private String mLiveShareUrl;
    private String mLiveShareImageUrl;
    /**
     * When true, the next onStartPreview starts streaming. It begins true so the first preview
     * starts the live, and onPause, onStartFailed and onStopped set it again so streaming resumes
     * after the preview is rebuilt.
     */
    public boolean mIsLiveWhenEnterBackground = true;
    /**
     * Time at which the current house-info request was sent; getHouseInfo subtracts it from the
     * reply time so polls stay about one minute apart.
     */
    private long mCurrentTime;
    /**
     * h币数
     */
    private String mHCoupon;
    /**
     * 礼物
     */
    protected List<Gift> mGifts;


    private GreenDaoManager mDaoManager;
    /**
     * Timestamp of the last private message sent or received from mToChatUser; sendPersonalChat
     * uses it to decide whether a new message shows its time.
     */
    private long mLastChatTime;
    private BBtvManagerPowerDialog mManagerPowerDialog;
    private BBtvLiveAudienceDialog mLiveAudienceDialog;
    private LiveAudienceDialog mLiveAudienceDialog2;
    private BBtvBottomListDialog mBottomListDialog;
    private BBtvCommonDialog mConfirmEndDialog;

    /**
     * Starts this screen with the shop id and name as extras under the keys that parserIntent
     * reads back.
     */
    public static void active(Context context, String shopId, String shopName) {
        Intent intent = new Intent(context, UserMobileLiveActivity2.class);
        intent.putExtra("ShopId", shopId);
        intent.putExtra("ShopName", shopName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parserIntent();
        bindService();
        initView();
        initListener();
        startLiveAnim();
        initData(mShopId);
    }

    @Override
    protected int getMainLayout() {
        return R.layout.activity_user_mobile_live_2;
    }

    private void parserIntent() {
        // The logged-in user comes from the application object and is read without a null check,
        // so this screen expects a user to be present.
        mCurrentUser = ((DamiTVAPP) getApplication()).getUser_2();
        mShopId = getIntent().getStringExtra("ShopId");
        mShopName = getIntent().getStringExtra("ShopName");
    }

    private void bindService() {
        Intent intent = new Intent(this, BBtvXmppService.class);
        // BIND_AUTO_CREATE creates the service if needed; the binder arrives later in
        // onServiceConnected, and onDestroy unbinds.
        bindService(intent, this, BIND_AUTO_CREATE);
    }

    private void initView() {

        // Configures the inherited camera for live pushing instead of recording, to the URL stored
        // in SpUtils.
        mKuPlayCamera.mIsLive = true;
        mKuPlayCamera.mIsRecord = false;
        mKuPlayCamera.mLiveUrl = SpUtils.getLiveUrl();

        // The handler runs on the main thread and routes every message to handleMessage below.
        mUIHandler = new Handler(this);
        mTvLiveCountDown = (TextView) findViewById(R.id.tv_live_count_down);

        mTvLiveCountDown.setText(mTimeCount + "");
        //礼物动画
        mIvGiftSpecialEffects = (ImageView) findViewById(R.id.iv_gift_special_effects);
        mRlLiveController = ((RelativeLayout) findViewById(R.id.rl_live_controller));

        mCivAnchorIcon = (CircleImageView) findViewById(R.id.civ_anchor_icon);
        mTvAnchorNick = (TextView) findViewById(R.id.tv_anchor_nick);
        mTvRoomNum = (TextView) findViewById(R.id.tv_room_num);
        mTvAnchorBBB = (TextView) findViewById(R.id.tv_anchor_bbb);
        mTvLiveTime = (TextView) findViewById(R.id.tv_live_duration);
        mIvNetworkSignal = (ImageView) findViewById(R.id.iv_network_signal);
        mTvSignal = (TextView) findViewById(R.id.tv_signal);


        mRvAudienceOnline = (RecyclerView) findViewById(R.id.rv_audience_online);
        mRvAudienceOnline.setLayoutManager(new MyLinearLayoutManager(this, MyLinearLayoutManager.HORIZONTAL, false));
        mRvAudienceOnline.setVisibility(View.GONE);
        mAudienceAdapter = new AudienceOnlineAdapter(mContext);

        mRvAudienceOnline.setAdapter(mAudienceAdapter);

        mTvUserJoin = (TextView) findViewById(R.id.tv_user_join);
        mTvUserJoin.setVisibility(View.GONE);
        mLvChat = (ListView) findViewById(R.id.lv_chat);
        mChatAdapter = new UserLiveChatAdapter(mContext);
        mLvChat.setAdapter(mChatAdapter);

        // Sizes the chat list to four fifths of the screen width, 150dp high and 50dp above the
        // bottom; on a 1080 pixel wide screen the width is 1080 * 4 / 5 = 864 pixels.
        Display display = getWindowManager().getDefaultDisplay();
        int screenWidth = display.getWidth();
        int width = screenWidth * 4 / 5;
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, AndroidUtils.dip2px(mContext, 150));
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.setMargins(0, 0, 0, AndroidUtils.dip2px(mContext, 50));
        lp.width = width;
        mLvChat.setLayoutParams(lp);

        findViewById(R.id.ll_live_anchor_controller).setVisibility(View.VISIBLE);
        mCbFair = (CheckBox) findViewById(R.id.cb_fair);
        mIvCameraSwitch = (ImageView) findViewById(R.id.iv_camera_switch);
        mIvLiveManager = (ImageView) findViewById(R.id.iv_live_manager);
        mIvLiveManager.setVisibility(View.VISIBLE);
        mIvLiveGoods = (ImageView) findViewById(R.id.iv_live_goods);
        mIvLiveShare = (ImageView) findViewById(R.id.iv_live_share);
        mIvLiveShare.setVisibility(View.GONE);
        mIvLiveClose = (ImageView) findViewById(R.id.iv_live_close);

        mLvGiftAnim = (LinearLayout) findViewById(R.id.ll_gift_anim_layer);
        mGiftAnimAdpater = new BBtvGiftAnimAdapter(mContext, mLvGiftAnim);
        // Two instances of the same listener class: the confirm one reconnects the live and the
        // cancel one closes the screen when used by the stop-error dialog in onStopped.
        mConfirmListener = new DialogClickListener(true);
        mConcelListener = new DialogClickListener(false);
    }

    private void initListener() {
        // The activity itself handles clicks for all these views; onClick below tells them apart
        // by identity and passes any others to the base class.
        mAudienceAdapter.setOnItemClickListener(this);
        mTvAnchorBBB.setOnClickListener(this);
        mChatAdapter.setChatDataClickListener(this);
        mCbFair.setOnCheckedChangeListener(this);
        mIvCameraSwitch.setOnClickListener(this);
        mIvLiveManager.setOnClickListener(this);
        mIvLiveGoods.setOnClickListener(this);
        mIvLiveShare.setOnClickListener(this);
        mIvLiveClose.setOnClickListener(this);
    }

    /**
     * Plays one beat of the countdown animation and posts START_LIVE_ANIM a second later;
     * handleMessage calls this again until mTimeCount reaches 0, so the countdown takes about
     * three seconds.
     */
    private void startLiveAnim() {
        mAnimLive = AnimationUtils.loadAnimation(mContext, R.anim.start_live_loading_anim);
        mTvLiveCountDown.startAnimation(mAnimLive);
        mUIHandler.sendEmptyMessageDelayed(START_LIVE_ANIM, 1000);
    }

    private void initData(String shopId) {
        mDaoManager = GreenDaoManager.getInstance();
        initGiftData();
        // Shows the current user's avatar, nickname and a zero audience count at once, before the
        // first house-info reply fills in the real count.
        ImageUtils.getImageLoader().displayImage(mCurrentUser.getHead_image_url(), mCivAnchorIcon);
        mTvAnchorNick.setText(mCurrentUser.getNick());
        mTvRoomNum.setText(getString(R.string.live_audience_num, 0));
        mHCoupon = DamiTVAPP.getInstance().getUser_2().getH_coupon();
        showBBB();
        mCDN = SpUtils.getCdn();
        startLive(mCDN, shopId);
    }

    /**
     * Loads the gift catalogue from JSON cached in SpUtils; when that yields null or an empty list
     * it requests the list from the server instead, and gift effects stay off until mGifts is
     * filled.
     */
    private void initGiftData() {
        String giftList = SpUtils.getGiftList();
        Gson gson = new Gson();
        this.mGifts = gson.fromJson(giftList, new TypeToken<List<Gift>>() {
        }.getType());
        if (mGifts == null || mGifts.size() == 0) {
            loadGiftList();
        }
    }

    /**
     * Shows the coupon count without its decimal part: "12.50" has its last dot at index 2, so
     * "12" is shown. A value whose only dot is at index 0, such as ".5", is shown in full, and an
     * empty or null value shows "0".
     */
    private void showBBB() {
        if (!TextUtils.isEmpty(mHCoupon)) {
            if (mHCoupon.lastIndexOf(".") > 0) {
                mTvAnchorBBB.setText(getString(R.string.bbb_of_anchor, (mHCoupon.substring(0, mHCoupon.lastIndexOf(".")))));
            } else {
                try {
                    mTvAnchorBBB.setText(getString(R.string.bbb_of_anchor, mHCoupon));
                } catch (Exception e) {
                }
            }
        } else {
            mTvAnchorBBB.setText(getString(R.string.bbb_of_anchor, "0"));
        }
    }

    /**
     * On success the reply carries the XMPP room configuration, so the room login, the live-room
     * info request and the house-info polling start only once the server has accepted the live. On
     * failure only a toast is shown and nothing is retried here.
     */
    private void startLive(String cdn, String shopId) {
        mRequest.startLive(cdn, shopId, NOTICE_AUDIENCE, isInvite, new ResultCallback<XmppConfigResult>() {
            @Override
            public void onCallback(XmppConfigResult result) {
                if (result.isSuccess()) {
                    loginXmppRoom(result.getResult_data());
                    entryHouseInfo();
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
     * 进入直播间的时候的info
     */
    private void entryHouseInfo() {
        mRequest.entryHouseInfo(mCurrentUser.getUid(), new ResultCallback<LiveHouseInfoResult>() {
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
                    ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
                }
            }
        });
    }

    /**
     * Polls the house state. Each reply posts CHECK_LIVE_STATE 200ms later with the live flag,
     * updates the audience count and coupon text, and schedules the next poll so that polls start
     * about a minute apart: if the request went out at t and the reply comes at t + 20s, the next
     * poll is posted 40s later, and a reply slower than a minute triggers the next poll at once.
     */
    private void getHouseInfo() {
        mRequest.loadHouseInfo(mCurrentUser.getUid(), "", new ResultCallback<HouseInfoResult>() {
            @Override
            public void onCallback(HouseInfoResult result) {
                // A failed reply or one after onDestroy schedules no further poll, so polling then
                // resumes only from onResume or a new start-live success.
                if (!isDestroy && result.isSuccess()) {
                    HouseInfo houseInfo = result.getResult_data();
                    if (houseInfo != null) {
                        Message msg = new Message();
                        msg.what = CHECK_LIVE_STATE;
                        msg.arg1 = StringUtils.toInt(houseInfo.getIs_live());
                        mUIHandler.sendMessageDelayed(msg, 200);
                        String audienceCount = houseInfo.getH_count();
                        mTvRoomNum.setText(getString(R.string.live_audience_num, StringUtils.toInt(audienceCount)));
                        mHCoupon = houseInfo.getCoupon();
                        if (!TextUtils.isEmpty(mHCoupon)) {

                            // Same coupon formatting as showBBB, applied to the value returned by
                            // the house info.
                            if (mHCoupon.lastIndexOf(".") > 0) {
                                mTvAnchorBBB.setText(getString(R.string.bbb_of_anchor, (mHCoupon.substring(0, mHCoupon.lastIndexOf(".")))));

                            } else {
                                try {
                                    mTvAnchorBBB.setText(getString(R.string.bbb_of_anchor, mHCoupon));

                                } catch (Exception e) {
                                }
                            }

                        } else {
                            mTvAnchorBBB.setText(getString(R.string.bbb_of_anchor, "0"));

                        }
                    }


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
     * 结束直播
     */
    private void endLive() {
        mRequest.endLive(mCurrentUser.getUid(), LIVE_WITH_VIDEO, new ResultCallback<EndLiveAfterInfoResult>() {
            @Override
            public void onCallback(EndLiveAfterInfoResult result) {
                if (result.isSuccess()) {
                    EndLiveAfterInfo result_data = result.getResult_data();
                    LiveOverActivity.actives(mContext, result_data);
                } else

                {
                    ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
                }
                finish();
            }
        });
    }

    private void loadGiftList() {
        // Requests the gift list with the arguments 0 and 20 and replaces mGifts on success; until
        // then gift effects cannot be matched.
        mRequest.getGiftList(0, 20, new ResultCallback<GiftResultList>() {
            @Override
            public void onCallback(GiftResultList result) {
                if (result.isSuccess()) {
                    mGifts = result.getResult_data();
                } else {
                    ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
                }
            }
        });
    }



    @Override
    public void OnItemClick(View view, int position) {
        if (position >= mAudienceAdapter.getItemCount()) {
            mAudienceAdapter.notifyDataSetChanged();
        } else {
            mToChatUser = mAudienceAdapter.getAudience(position);
            String userId = mToChatUser.getUid();
            showLiveAudienceDialog(userId);
        }
    }

    @Override
    public void showAudienceDialog(Affiliation affiliation, XmppUser user) {
        this.mToChatUser = user;
        mToChatUser.setAffiliation(affiliation);
        showLiveAudienceDialog(affiliation, mToChatUser);

    }

    @Override
    public void onClick(View v) {
        if (v == mTvAnchorBBB) {
            ContributeAnchorActivity.actives(mContext, mCurrentUser.getUid());
        } else if (v == mIvCameraSwitch) {
            switchCamera();
        } else if (v == mIvLiveManager) {
            // Requests both the admin and the outcast lists; each reply on its own fills its part
            // of the same reused manager dialog, in whatever order the replies arrive.
            getObtainItems(Affiliation.admin);
            getObtainItems(Affiliation.outcast);
        } else if (v == mIvLiveGoods) {
            showGoodsDialog();
        } else if (v == mIvLiveShare) {
            shareLive();
        } else if (v == mIvLiveClose) {
            showConfirmEndDialog();
        } else {
            super.onClick(v);
        }
    }

    private void switchCamera() {

        mKuPlayCamera.rotateCamera();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Checking the box switches the camera to the beautify filter, unchecking it turns
        // filtering off.
        mKuPlayCamera.setFilterType(isChecked ? KuPlayCamera.FilterType.BEAUTIFY : KuPlayCamera.FilterType.NONE);

    }

    /**
     * The dialog is built once and reused; each call updates the title state from the
     * broadcaster's affiliation and either the admin list or the block list, and shows the dialog
     * only if it is not already showing.
     */
    private void showManagerPowerDialog(boolean isAdmin, List<XmppLiveIdentity> identities) {
        if (mManagerPowerDialog == null) {
            mManagerPowerDialog = new BBtvManagerPowerDialog(mContext);
            mManagerPowerDialog.setCallBack(this);
        }

        mManagerPowerDialog.setTitleState(mUserAffiliation);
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
     * Opens the reused profile dialog for an audience member picked from the audience bar, passing
     * Affiliation.sa for that user and telling the dialog whether the id is the broadcaster's own.
     */
    private void showLiveAudienceDialog(String userId) {
        if (mLiveAudienceDialog2 == null) {
            mLiveAudienceDialog2 = new LiveAudienceDialog(mContext);
            mLiveAudienceDialog2.setRequest(mRequest);
            mLiveAudienceDialog2.setCallBack(this);
        }
        mLiveAudienceDialog2.setUserId(userId, false, mCurrentUser.getUid());
        mLiveAudienceDialog2.setUserAffiliation(mUserAffiliation, Affiliation.sa, userId.equals(mCurrentUser.getUid()));
        mLiveAudienceDialog2.getData();
        mLiveAudienceDialog2.show();
    }

    /**
     * Same as the overload above but with the affiliation that came with a chat-line click instead
     * of Affiliation.sa.
     */
    private void showLiveAudienceDialog(Affiliation affiliation, XmppUser user) {
        if (mLiveAudienceDialog2 == null) {
            mLiveAudienceDialog2 = new LiveAudienceDialog(mContext);
            mLiveAudienceDialog2.setRequest(mRequest);
            mLiveAudienceDialog2.setCallBack(this);
        }
        String userId = user.getUid();
        mLiveAudienceDialog2.setUserId(userId, false, mCurrentUser.getUid());
        mLiveAudienceDialog2.setUserAffiliation(mUserAffiliation, affiliation, userId.equals(mCurrentUser.getUid()));
        mLiveAudienceDialog2.getData();
        mLiveAudienceDialog2.show();
    }

    /**
     * The current user's id is passed twice to setAllId together with the shop id; the request
     * object is set on every show.
     */
    private void showGoodsDialog() {
        if (mGoodsDialog == null) {
            mGoodsDialog = new BBtvGoodsDialog(mContext);
            mGoodsDialog.setShopName(mShopName);
        }
        mGoodsDialog.setAllId(mCurrentUser.getUid(), mShopId, mCurrentUser.getUid());
        mGoodsDialog.setRequest(mRequest);
        mGoodsDialog.show();
    }

    /**
     * Needs mToChatUser to be set, since the dialog is targeted at that user and initialised with
     * both ids.
     */
    private void showPersonalLetterDialog() {

        if (mPersonalLetterDialog == null) {
            mPersonalLetterDialog = new PersonalLetterDialog(mContext);
            mPersonalLetterDialog.setCallBack(this);
        }
        mPersonalLetterDialog.setTargetUser(mToChatUser);
        mPersonalLetterDialog.initData(mCurrentUser.getUid(), mToChatUser.getUid());
        mPersonalLetterDialog.show();
    }

    /* xmpp begin */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        LogUtils.i("test", "DsXmppService onServiceConnected.");
        mXmppService = ((BBtvXmppService.XmppBinder) service).get();
        joinChatRoom();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }

    /**
     * Attaches the current user's profile and this device's information to the room configuration
     * from the server, then tries to join. If the service is not bound yet, the join happens later
     * from onServiceConnected.
     */
    private void loginXmppRoom(XMPPConfigureInfo info) {
        this.mXmppInfo = info;

        XmppUser user = new XmppUser();
        user.setHeadimg(mCurrentUser.getHead_image_url());
        user.setUid(mCurrentUser.getUid());
        user.setNick(mCurrentUser.getNick());
        user.setUsername(mCurrentUser.getXmpp_username());
        user.setSex(mCurrentUser.getSex());


        mXmppInfo.setUser(user);
        Device device = AndroidUtils.getDeviceInfo(mContext);

        mXmppInfo.setDevice(device);


        joinChatRoom();
    }

    /**
     * Runs only when both the room configuration and the service are present, so whichever of the
     * two arrives second performs the join. The controller is created once and reused on later
     * joins, such as a reconnect from the stop-error dialog.
     */
    private void joinChatRoom() {
        LogUtils.e(XMPP_TAG, "joinChatRoom");
        if (mXmppInfo == null || mXmppService == null) {
            LogUtils.e(XMPP_TAG, "mXmppInfo or mXmppService is null, and xmpp login later");
            return;
        }

        if (mXmppController == null) {
            mXmppController = new BBtvXmppController(mContext, false, mCurrentUser.getUid(), this);
        }

        mXmppService.joinRoom(mXmppInfo);
    }

    /* util */
    private void getObtainItems(final Affiliation affiliation) {
        if (mXmppService == null || mXmppInfo == null) {

            LogUtils.e(XMPP_TAG, "mXmppService is null");
            return;
        }
        new Thread(new Runnable() {

            @Override
            public void run() {
                mXmppService.obtain(mXmppInfo.getXmpp_live_chat_id(), mXmppInfo.getXmpp_room_domain(), affiliation, new MucModule.MucAffiliationItemsAsyncCallback() {

                    @Override
                    public void onError(Stanza stanza, XMPPException.ErrorCondition errorCondition) throws JaxmppException {
                        LogUtils.e(XMPP_TAG, " onError");
                    }

                    @Override
                    public void onTimeout() throws JaxmppException {
                        LogUtils.e(XMPP_TAG, " onTimeout");
                    }

                    @Override
                    public void affiliationListReceived(BareJID bareJID,
                                                        final ArrayList<DiscoveryModule.Item> arrayList) {


                        LogUtils.e(XMPP_TAG, " affiliationListReceived");
                        Room room = mXmppService.getXRoom(bareJID);
                        if (room != null) {
                            // A failure to add one occupant is printed and the loop goes on with
                            // the next item.
                            for (DiscoveryModule.Item item : arrayList) {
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
                                List<XmppLiveIdentity> obtainList = new ArrayList<XmppLiveIdentity>();
                                if (arrayList != null) {
                                    for (DiscoveryModule.Item item : arrayList) {
                                        Element element = item.getExtend();
                                        try {
                                            XmppLiveIdentity authroity = new XmppLiveIdentity();
                                            authroity.setAffiliation(affiliation.toString());
                                            authroity.setJid(item.getJid());
                                            // Items without an extension element keep no extension
                                            // or nickname; such identities are skipped by
                                            // onItemRestpose.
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
                                // The affiliation captured when the request was made decides
                                // whether the list goes into the admin tab or the block tab.
                                showManagerPowerDialog(affiliation == Affiliation.admin, obtainList);
                            }
                        });
                    }
                });
            }
        }).

                start();
    }

    /**
     * 分享直播
     */
    private void shareLive() {
        // Uses the share link and image stored by entryHouseInfo; before that reply they are null.
        ShareUtils.shareLive(this, getString(R.string.share_user_living_title), getString(R.string.share_user_living_content, mCurrentUser.getNick(), mShopName), mLiveShareImageUrl, mLiveShareUrl);
    }

    /**
     * Built once and reused; confirming calls endLive, which finishes the screen after the server
     * replies, and cancelling only dismisses the dialog.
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
    protected void onResume() {
        super.onResume();
        // Starts the house-info polling whenever the screen comes to the front; onPause removes
        // the pending poll.
        mUIHandler.sendEmptyMessage(GET_HOUSE_INFO);

    }

    @Override
    protected void onPause() {
        // Stopping the stream while in the background and setting the flag lets onStartPreview
        // restart it once the preview comes back.
        if (mKuPlayCamera.isStarted()) {
            mIsLiveWhenEnterBackground = true;
            mKuPlayCamera.stop();
        }
        mUIHandler.removeMessages(GET_HOUSE_INFO);
        super.onPause();

    }

    /**
     * Starts streaming only when the flag asks for it and clears the flag, so a preview restart
     * does not start a second stream.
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
        // Sets the flag so the next preview tries again, and tells apart a lost connection from
        // other start errors in the toast.
        super.onStartFailed();

        mIsLiveWhenEnterBackground = true;
        if (!AndroidUtils.isConnect(mContext)) {
            ToastUtil.showToast(mContext, "网络中断", Toast.LENGTH_LONG);
        } else {
            ToastUtil.showToast(mContext, "播放错误", Toast.LENGTH_LONG);

        }
    }

    @Override
    public void onStreamming() {
        super.onStreamming();
        // Starts the network-quality loop; handleMessage removes any pending check before running
        // one, so repeated calls do not create parallel loops.
        mUIHandler.sendEmptyMessage(GET_LIVE_NET_STATUS);


    }

    /**
     * 显示直播时间
     */
    @Override
    public void onRecordTime(final String time) {
        mTvLiveTime.setText(time);
    }

    /* handler */
    @Override
    public boolean handleMessage(Message msg) {
        // After onDestroy every message is consumed without action.
        if (isDestroy)
            return true;

        switch (msg.what) {
            case GET_HOUSE_INFO:
                // Records the send time that getHouseInfo uses to space the next poll.
                mCurrentTime = System.currentTimeMillis();
                getHouseInfo();
                break;
            case CHECK_LIVE_STATE:
                int is_live = msg.arg1;
                // Removing pending checks keeps an older delayed reply from acting after this one;
                // a live flag of 0 from the server closes the screen.
                mUIHandler.removeMessages(CHECK_LIVE_STATE);
                if (is_live == 0) {
                    finish();
                }
                break;
            case GET_XMPP_OCCUPANTS:
                // Asks the service for the current occupants on a new thread; the list comes back
                // through showOccupantsData.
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
            case GET_LIVE_NET_STATUS:
                mUIHandler.removeMessages(GET_LIVE_NET_STATUS);
                checkNetworkState();

                break;
            case START_LIVE_ANIM:
                // Counts 3, 2, 1: at 0 the countdown text is hidden and the live controls are
                // shown, otherwise the next beat is scheduled.
                mTimeCount--;
                mTvLiveCountDown.setText(mTimeCount + "");
                if (mTimeCount == 0) {
                    mTvLiveCountDown.setVisibility(View.GONE);
                    mRlLiveController.setVisibility(View.VISIBLE);
                } else {
                    startLiveAnim();
                }

                break;
            case HIDE_GIFT_VIEW:
                mUIHandler.removeMessages(HIDE_GIFT_VIEW);
                if (mIvGiftSpecialEffects.getVisibility() != View.GONE) {
                    mIvGiftSpecialEffects.setVisibility(View.GONE);
                }
                break;

        }
        // Returning false lets the Handler's own handleMessage run as well after this callback.
        return false;
    }

    @Override
    public void showChatData(XmppChatData chatdata) {
        mChatAdapter.addData(chatdata);
    }

    @Override
    public void showChatGiftData(XmppChatData chatdata) {
        mChatAdapter.addData(chatdata);
        mGiftAnimAdpater.doubleHit(chatdata);
        XmppGift gift = chatdata.getGift();
        if (mGifts == null) {
            return;
        }
        for (Gift g : mGifts) {
            if (g.getGid().equals(gift.getId())) {
                String gifUrl = g.getGift_gif();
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
    public void showUserComesData(XmppChatData chatdata, boolean isMySelf) {
        if (isMySelf) {
            mUIHandler.sendEmptyMessage(GET_XMPP_OCCUPANTS);
            mUserAffiliation = chatdata.getNowAffiliation();
        } else {
            if (!mCurrentUser.getUid().equals(chatdata.getUser().getUid())) {
                addLiveAudience(chatdata);
            } else {
                return;
            }
        }
        mChatAdapter.addData(chatdata);
    }

    @Override
    public void showUserLeavesData(String uid) {
        mAudienceAdapter.removeAudience(uid);
    }

    @Override
    public void showOccupantsData(List<XmppChatData> chatdatas) {
        for (XmppChatData chatdata : chatdatas) {
            addLiveAudience(chatdata);
        }
    }

    @Override
    public void showPresenceChangeData(XmppChatData chatdata) {
        mChatAdapter.addData(chatdata);
    }

    @Override
    public void showReconnectingData(XmppChatData chatdata) {

        // Chat type 1 makes the adapter treat the reconnect notice as a line of type 1, the same
        // type sendPersonalChat sets on sent messages.
        chatdata.setChatType(1);
        mChatAdapter.addData(chatdata);
    }

    @Override
    public void showPersonalChatData(XmppPersonalChatData chatdata) {

        if (mPersonalLetterDialog == null || !mPersonalLetterDialog.isShowing()) {
            return;
        }
        if (chatdata == null) {
            return;
        }
        if (!mCurrentUser.getUid().equals(chatdata.getToUid())) {
            return;
        }

        if (mToChatUser.getUid().equals(chatdata.getFromUid())) {
            this.mLastChatTime = chatdata.getTimestamp();
            mPersonalLetterDialog.setChatData(chatdata);
        }
    }

    /**
     * Makes the audience bar visible on the first audience member and adds the user keyed by uid.
     */
    private void addLiveAudience(XmppChatData chatData) {
        if (mRvAudienceOnline.getVisibility() == View.GONE) {
            mRvAudienceOnline.setVisibility(View.VISIBLE);
        }
        XmppUser user = chatData.getUser();
        mAudienceAdapter.addAudience(user, user.getUid());
    }

    /**
     * 设置房管
     */
    @Override
    public void toBeRoomAdmin(final String uid, final XmppUser user) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (mXmppService != null) {
                    mXmppService.grant2AdminByJID(uid, user);
                }
            }
        }).start();
    }

    /**
     * 禁言
     */
    @Override
    public void toBeBlock(final String uid, final XmppUser user) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (mXmppService != null) {
                    mXmppService.grant2BlockByJID(uid, user);
                }
            }
        }).start();
    }

    /**
     * 恢复
     */
    @Override
    public void toRestpose(final String uid, final XmppUser user) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (mXmppService != null) {
                    mXmppService.grant2RestposeByJID(uid, user);
                }
            }
        }).start();
    }

    /**
     * 进入个人中心
     */
    @Override
    public void toHomePage(String uid, XmppUser user) {
        AnotherUserCenterActivity.actives(mContext, uid);
        if (mLiveAudienceDialog.isShowing()) {
            mLiveAudienceDialog.dismiss();
        }
    }

    /**
     * 恢复
     */
    @Override
    public void onItemRestpose(XmppLiveIdentity identity) {
        if (identity.getExtend() == null) {
            return;
        }
        XmppUser user = identity.getExtend().getUser();
        String uid = user.getUid();
        toRestpose(uid, user);
    }
    /**
     * 网络信号监控
     */
    public void checkNetworkState() {
        boolean isConnected = mKuPlayCamera.isConnected();

        if (mIvNetworkSignal != null && mKuPlayCamera.isStarted() && isConnected) {

            float lost = mKuPlayCamera.getVideoFrameDropRate();
            LogUtils.d("xx", "getVideoLostFrame = " + lost);
            if (lost > 0.3f) {
                mIvNetworkSignal.getDrawable().setLevel(3);
                mTvSignal.setText("极差");
                mTvSignal.setTextColor(Color.parseColor("#ea1c1c"));
                mNetworkBad++;
                if (mNetworkBad == 11) {
                    showNetErrorDialog("网络不太好哦，请检查一下网络", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                } else if (mNetworkBad == 23) {
                    showNetErrorDialog("您的网络状态欠佳，直播已断开！", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                }
            } else {
                // Any check at 0.3 or below restarts the bad count, so the warnings need
                // consecutive bad checks.
                mNetworkBad = 0;
                if (lost == 0.0f) {
                    mIvNetworkSignal.getDrawable().setLevel(0);
                    mTvSignal.setText("极好");
                    mTvSignal.setTextColor(Color.parseColor("#8fc31f"));
                } else if (lost <= 0.1f && lost > 0.0f) {
                    mIvNetworkSignal.getDrawable().setLevel(1);
                    mTvSignal.setText("良好");
                    mTvSignal.setTextColor(Color.parseColor("#8fc31f"));
                } else if (lost > 0.1f && lost <= 0.3f) {
                    mIvNetworkSignal.getDrawable().setLevel(2);
                    mTvSignal.setText("不佳");
                    mTvSignal.setTextColor(Color.parseColor("#ffad00"));
                }
            }
        } else {
            // When the stream is not started or not connected the indicator shows level 8 with the
            // worst label, and the bad count is left as it was.
            mIvNetworkSignal.getDrawable().setLevel(8);
            mTvSignal.setText("极差");
            mTvSignal.setTextColor(Color.parseColor("#ea1c1c"));
        }
        mUIHandler.sendEmptyMessageDelayed(GET_LIVE_NET_STATUS, 5000);
    }

    /**
     * Builds a confirm-only dialog from a layout. The key listener consumes the back key so the
     * dialog closes only through its confirm text, which dismisses the dialog and then calls the
     * listener with 0 as the button.
     */
    public void showNetErrorDialog(String title, final DialogInterface.OnClickListener conformListener) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_confirm, null, false);
        TextView contentTv = (TextView) view.findViewById(R.id.content);
        contentTv.setText(title);
        TextView confirmTv = (TextView) view.findViewById(R.id.confirm);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                .setView(view);
        final AlertDialog dialog = builder.create();
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                conformListener.onClick(dialog, 0);
            }
        });
        dialog.show();

    }

    /**
     * 直播结束回调
     */
    @Override
    public void onStopped(int error) {
        super.onStopped(error);
        mIsLiveWhenEnterBackground = true;
        if (AndroidUtils.isConnect(mContext)) {
            LogUtils.e(TAG, "live stop with error = " + error);
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    stopRecordOrLiveTime();
                    mUIHandler.removeCallbacksAndMessages(null);
                    showStopErrorDialog(getString(R.string.live_network_error), mConfirmListener, mConcelListener);
                }
            });
        }
    }

    /**
     * Shared click handler for the stop-error dialog. Confirm repeats startLive with the stored
     * CDN and shop id, restarts the preview (the flag set in onStopped makes it stream again) and
     * hides the dialog; cancel closes the screen.
     */
    private class DialogClickListener implements View.OnClickListener {
        private boolean isConfirm;

        public DialogClickListener(boolean isConfirm) {
            this.isConfirm = isConfirm;
        }

        @Override
        public void onClick(View v) {
            if (isConfirm) {//点击连接直播
                startLive(mCDN, mShopId);
                onStartPreview();
                hideStopErrorDialog();
            } else {//点击结束直播
                finish();
            }
        }
    }


    @Override
    public void onBackPressed() {
        showConfirmEndDialog();
    }

    @Override
    protected void onDestroy() {
        isDestroy = true;

        if (mXmppService != null && mXmppInfo != null) {
            LogUtils.d(XMPP_TAG, "leave Chat Room");
            mXmppService.leaveRoom(mXmppInfo.getXmpp_live_chat_id());
        }

        unbindService(this);
        if (mConfirmEndDialog != null && mConfirmEndDialog.isShowing()) {
            mConfirmEndDialog.dismiss();
        }
        if (mXmppController != null) {
            mXmppController.release();
            mXmppController = null;
        }
        mUIHandler.removeCallbacksAndMessages(null);
        super.onDestroy();

    }

    /**
     * 底部菜单上方按钮回调：设为房管
     */
    @Override
    public void topClick() {
        Affiliation affiliation = mToChatUser.getAffiliation();
        if (affiliation == Affiliation.none) {
            toBeRoomAdmin(mToChatUser);
            toChangeDialogAffiliation(affiliation, Affiliation.admin);
        }
        hideBottomListDialog();
    }

    @Override
    public void bottomClick() {
        Affiliation affiliation = mToChatUser.getAffiliation();
        if (affiliation == Affiliation.outcast || affiliation == Affiliation.admin) {
            toRestpose(mToChatUser);
            toChangeDialogAffiliation(affiliation, Affiliation.none);

        } else {
            toBeBlock(mToChatUser);
            toChangeDialogAffiliation(affiliation, Affiliation.outcast);
        }
        hideBottomListDialog();
    }

    /**
     * Updates the selected user's local affiliation and shows a toast only while the profile
     * dialog is open. The toast names the new role, or for a change back to none the role that was
     * removed: admin to none shows the admin-removed message, outcast to none the unblocked one.
     */
    private void toChangeDialogAffiliation(Affiliation oldAffiliation, Affiliation affiliation) {
        if (mLiveAudienceDialog2 != null && mLiveAudienceDialog2.isShowing()) {
            String nick = mToChatUser.getNick();
            if (affiliation == Affiliation.admin) {
                ToastUtil.showToast(mContext, getString(R.string.already_to_be_admin, nick), Toast.LENGTH_SHORT);
            } else if (affiliation == Affiliation.outcast) {
                ToastUtil.showToast(mContext, getString(R.string.already_to_be_block, nick), Toast.LENGTH_SHORT);
            } else {
                if (oldAffiliation == Affiliation.admin) {
                    ToastUtil.showToast(mContext, getString(R.string.already_to_be_not_admin, nick), Toast.LENGTH_SHORT);
                } else if (oldAffiliation == Affiliation.outcast) {
                    ToastUtil.showToast(mContext, getString(R.string.already_to_be_not_block, nick), Toast.LENGTH_SHORT);

                }
            }
            mToChatUser.setAffiliation(affiliation);
            mLiveAudienceDialog2.setUserAffiliation(mUserAffiliation, affiliation, false);
        }
    }

    private void hideBottomListDialog() {
        if (mBottomListDialog != null && mBottomListDialog.isShowing()) {
            mBottomListDialog.dismiss();
        }
    }

    /**
     * These overloads take the uid from the user object and, like the uid-based versions above,
     * run the service call on a new thread only while the service is bound.
     */
    public void toBeRoomAdmin(final XmppUser user) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (mXmppService != null) {
                    mXmppService.grant2AdminByJID(user.getUid(), user);
                }
            }
        }).start();
    }

    public void toBeBlock(final XmppUser user) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (mXmppService != null) {
                    mXmppService.grant2BlockByJID(user.getUid(), user);
                }
            }
        }).start();
    }

    public void toRestpose(final XmppUser user) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                if (mXmppService != null) {
                    mXmppService.grant2RestposeByJID(user.getUid(), user);
                }
            }
        }).start();
    }


    @Override
    public void toShowManagerView() {

        if (mBottomListDialog == null) {
            mBottomListDialog = new BBtvBottomListDialog(mContext);
            mBottomListDialog.setBottomListCallBack(this);
        }
        Affiliation affiliation = mToChatUser.getAffiliation();
        if (affiliation == Affiliation.admin) {
            mBottomListDialog.setBtnText("", getString(R.string.live_cancel_admin));
            mBottomListDialog.isShowTopBtn(false);
        } else if (affiliation == Affiliation.outcast) {
            mBottomListDialog.setBtnText("", getString(R.string.live_cancel_block));
            mBottomListDialog.isShowTopBtn(false);
        } else {
            mBottomListDialog.setBtnText(getString(R.string.business_set_admin), getString(R.string.live_set_block));
            mBottomListDialog.isShowTopBtn(true);
        }
        mBottomListDialog.show();
    }

    @Override
    public void toShowReport(String userId) {
        // Passes 1 as the report type along with the reported user id.
        ReportActivity.active(mContext, userId, 1);
    }

    @Override
    public void toShowPersonalChatView() {
        showPersonalLetterDialog();
    }

    @Override
    public void toShowHomePageView(String userId) {
        AnotherUserCenterActivity.actives(mContext, userId);
        if (mLiveAudienceDialog2.isShowing()) {
            mLiveAudienceDialog2.dismiss();
        }
    }

    @Override
    public void toChangeAnchorInfo(int state) {
    }

    @Override
    public void sendPersonalChat(String data) {
        Device device = AndroidUtils.getDeviceInfo(mContext);
        XmppUser user = new XmppUser();

        long time = System.currentTimeMillis();
        user.setHeadimg(mCurrentUser.getHead_image_url());
        user.setUid(mCurrentUser.getUid());
        user.setNick(mCurrentUser.getNick());
        user.setUsername(mCurrentUser.getXmpp_username());
        user.setSex(mCurrentUser.getSex());

        mXmppService.setP2PChatMessage(mToChatUser.getUid(), device, user, mToChatUser, data);
        XmppPersonalChatData chatData = new XmppPersonalChatData();
        chatData.setFromUser(user);
        chatData.setToUser(mToChatUser);
        chatData.setChatType(1);
        chatData.setChatContent(data);
        chatData.setTimestamp(time);
        chatData.setIsShowTime(time - mLastChatTime > 3 * MINUTE);
        chatData.setToUid(mToChatUser.getUid());
        chatData.setFromUid(mCurrentUser.getUid());


        if (mPersonalLetterDialog != null && mPersonalLetterDialog.isShowing()) {
            mPersonalLetterDialog.setChatData(chatData);
        }
        mDaoManager.insertChatData(chatData);
        mLastChatTime = time;
    }
}
