/*
 * Runs the viewer's overlay for a live room: it binds to the XMPP chat service, builds the room
 * login from the live-house info, and joins the chat room once both the binding and that info are
 * present. Room events come back through the XmppCallBack methods, which fill the chat list, the
 * online-audience strip and the gift animations, and which track the current user's affiliation;
 * that affiliation controls chatting and the manager button. Dialogs call back into the fragment
 * to follow the anchor, send gifts and private messages, share, and grant or revoke admin and
 * block rights, and the XMPP grants run on background threads. mToChatUser is the shared target of
 * the audience, private-chat and rights dialogs, so every path that opens one of them sets it
 * first.
 */
package com.lorratec.ui.Live.UserLive;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.lorratec.fragment.BaseFragment;
import com.lorratec.gif.GiftUtils;
import com.lorratec.gift.BBtvGiftAnimAdapter;
import com.lorratec.gift.GiftDialog;
import com.lorratec.greendao.GreenDaoManager;
import com.lorratec.holder.MyOnItemClickListener;
import com.lorratec.http.ResultCallback;
import com.lorratec.http.rs.FocusStateResultList;
import com.lorratec.http.rs.GiftResultList;
import com.lorratec.http.rs.GiveGiftResult;
import com.lorratec.http.rs.UserResult;
import com.lorratec.model.FocusState;
import com.lorratec.model.Gift;
import com.lorratec.model.GiveGift;
import com.lorratec.model.LiveHouseInfo;
import com.lorratec.model.LiveList;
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
import com.lorratec.ui.AnotherUserCenterActivity;
import com.lorratec.ui.BaseActivity;
import com.lorratec.ui.ContributeAnchorActivity;
import com.lorratec.ui.ReportActivity;
import com.lorratec.ui.WatchLive.LiveEditDialog;
import com.lorratec.view.BBtvBottomListDialog;
import com.lorratec.view.BBtvCommonDialog;
import com.lorratec.view.BBtvGoodsDialog;
import com.lorratec.view.BBtvLiveAudienceDialog;
import com.lorratec.view.BBtvManagerPowerDialog;
import com.lorratec.view.BbtvLiveShareDailog;
import com.lorratec.view.CircleImageView;
import com.lorratec.view.LiveAudienceDialog;
import com.lorratec.view.PersonalLetterDialog;
import com.lorratec.xmpp.BBtvXmppController;
import com.lorratec.xmpp.XmppChatData;
import com.lorratec.xmpp.XmppLiveIdentity;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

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
 * One object receives the service connection, its own Handler messages, adapter clicks and the
 * callbacks of every dialog. onClick tells the bottom buttons apart by comparing view identity.
 */
public class UserLiveControllerFragment extends BaseFragment implements ServiceConnection, MyOnItemClickListener, BBtvXmppController.XmppCallBack, BBtvLiveAudienceDialog.LiveAudienceCallBack, Handler.Callback, UserLiveChatAdapter.ChatDataClickListener, BBtvManagerPowerDialog.ManagerPowerCallBack, PersonalLetterDialog.PersonalChatCallBack, LiveAudienceDialog.LiveAudienceCallBack, BBtvBottomListDialog.BottomListDialogCallBack, LiveEditDialog.LiveEditCallBack, BbtvLiveShareDailog.GridItemOnClickListener
{

    private final static String TAG = UserLiveControllerFragment.class.getSimpleName();
    private final static String XMPP_TAG = "XMPP";
    /**
     * Handler message codes handled in handleMessage: GET_XMPP_OCCUPANTS fetches the room
     * occupants off the UI thread, and HIDE_GIFT_VIEW hides the gift effect image.
     */
    private final static int GET_XMPP_OCCUPANTS = 100;
    private final static int HIDE_GIFT_VIEW = 101;

    /**
     * Kept across onCreateView calls so the view tree and its adapters survive when the fragment's
     * view is recreated.
     */
    private View mRootView;

    private User mCurrentUser;
    //链接至 Xmpp 聊天服务器
    private BBtvXmppService mXmppService;
    /**
     * Room login data built by readyToJoinRoom. It stays null until setLiveHouseInfo receives
     * non-null info, and joinChatRoom, sendChatData, onPause and onDestroy all check it before
     * use.
     */
    private XMPPConfigureInfo mXmppInfo;
    /**
     * Created in joinChatRoom, then released and set to null in onPause. onResume uses that null
     * state to decide whether to rejoin the room.
     */
    private BBtvXmppController mXmppController;
    //直播对象
    private LiveList mLive;
    /**
     * Set only by the first setLiveData overload and passed to GiftDialog. onDestroy clears it.
     */
    private BaseActivity mBaseContext;
    /**
     * Host callback, used only by the close button.
     */
    private LiveControllerCallBack mCallBack;

    /**
     * Lets the hosting screen decide what closing the room means. The fragment only calls
     * leaveLive and does nothing else on close.
     */
    public interface LiveControllerCallBack
    {
        void leaveLive();
    }

    /**
     * Created in initView with this fragment as its Handler.Callback, so its messages run on the
     * thread that built the view.
     */
    private Handler mUIHandler;
    private GreenDaoManager mDaoManager;

    //当前用登 ID
    private String mCurrentUserId;
    //切换主播使用
    private String mAnchorId;
    //当前直播间的信息
    private LiveHouseInfo mLiveInfo;
    //用戸進入直播間時，得到用戸在當前房間里的身份
    private Affiliation mUserAffiliation;
    //xmpp 登入的房間 ID
    private String mXmppChatId;
    /**
     * Kept next to mXmppChatId so the grant threads can address the room without reading
     * mXmppInfo.
     */
    private String mXmppDomain;

    private RelativeLayout mRlKeyLayout;
    private RelativeLayout mRlAnchorInfo;
    private CircleImageView mCivAnchorIcon;
    private TextView mTvAnchorNick;
    private TextView mTvRoomNum;

    /**
     * Shows the anchor's coupon total, and tapping it opens the contributor screen for mAnchorId.
     */
    private TextView mTvAnchorBBB;

    //在线观众列表
    private RecyclerView mRvAudienceOnline;
    /**
     * Audience entries are added and removed by uid (addAudience(user, uid) and
     * removeAudience(uid)).
     */
    private AudienceOnlineAdapter mAudienceAdapter;
    private TextView mTvUserJoin;
    private ListView mLvChat;
    private UserLiveChatAdapter mChatAdapter;

    private RelativeLayout.LayoutParams mRlp;
    /**
     * Gift catalogue read from the cached JSON, with a network load as fallback. showChatGiftData
     * uses it to find the gif of an incoming gift and returns early while it is still null.
     */
    protected List<Gift> mGifts;

    //左上角关注状态，与服务器进行交互，和本界面关注图标显示相关
    private int mFollowAnchorStatus = 1;

    private LinearLayout mLvGiftAnim;
    /**
     * Draws the combo animations into mLvGiftAnim, and is fed through doubleHit for each gift
     * message.
     */
    private BBtvGiftAnimAdapter mGiftAnimAdpater;
    private ImageView mIvGiftSpecialEffects;

    /**
     * One callback shared by addFollow and cancelFollow. It picks the icon and the toast from the
     * state the server returns, not from which request was made.
     */
    private ResultCallback<FocusStateResultList> mFocusState;

    private BBtvGoodsDialog mGoodsDialog;

    //关注的主播，使用的店铺 ID
    private String mShopId;
    //部分对话框需要用店铺名
    private String mShopName;

    private ImageView mIvLiveFollow;
    private ImageView mIvLiveChat;
    private ImageView mIvLiveManager;
    private ImageView mIvLiveGift;
    private ImageView mIvLiveGoods;
    private ImageView mIvLiveShare;
    private ImageView mIvLiveClose;

    /**
     * Built once. Its confirm listener is replaced on every show so it acts on the latest user id.
     */
    private BBtvCommonDialog mCancelFollowDialog;

    private ImageView mIvLiveAnim;

    /**
     * Set first in onDestroy so that handleMessage ignores any message still queued after that.
     */
    private boolean isDestroy = false;

    //设置权限对话框列表相关
    private BBtvManagerPowerDialog mManagerPowerDialog;
    //管理观众权限的对话框列表
    private BBtvBottomListDialog mBottomListDialog;
    //当前被操作权限的观众
    private XmppUser mToChatUser;
    //点击个人聊天对话框
    private PersonalLetterDialog mPersonalLetterDialog;
    //对话框最后一次聊天时间
    private long mLastChatTime;

    private PopupWindow mPopEdit;
    private View mPopupView;
    private LinearLayout mLlEditLayout;

    private BBtvLiveAudienceDialog mLiveAudienceDialog;
    /**
     * Audience detail dialog opened by both showLiveAudienceDialog overloads. It is created lazily
     * and then reused, and toChangeDialogAffiliation and toShowHomePageView act on it only while
     * it is showing.
     */
    private LiveAudienceDialog mLiveAudienceDialog2;
    private LiveEditDialog mLiveEditDialog;

    // 主播信息
    private XmppUser mAnchorUser;
    private String mAnchorNick;

    /**
     * Both URLs come from the live-house info and are empty until setLiveHouseInfo has run, so
     * shares made before that carry no link or image.
     */
    private String mLiveShareUrl;
    private String mLiveShareImgUrl;

    private AnimationDrawable mAnimLoading;
    private TextView mTvLiveErrorTips;
    private GiftDialog mGiftDialog;

    /**
     * Running count of consecutive combo sends. A combo send increments it, a plain send resets it
     * to 1, and it is sent with each gift message.
     */
    private int hitCombo;

    /**
     * Share grid dialog, created on the first tap of the share button. onItemClick receives its
     * selections.
     */
    private BbtvLiveShareDailog mShareDialog;

    /**
     * Binds through the application context, and onDestroy unbinds from that same context.
     * BIND_AUTO_CREATE starts the service if needed, and onServiceConnected arrives later,
     * asynchronously.
     */
    private void toBindService()
    {
        // 綁定 Xmpp 聊天服务
        Intent intent = new Intent(getActivity(), BBtvXmppService.class);
        getActivity().getApplicationContext().bindService(intent, this, Context.BIND_AUTO_CREATE);
    }
    
    /**
     * Builds the view only once. Later calls return the cached tree, so the binding and the user
     * lookup happen only on first creation.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // A view can have only one parent, so the cached tree is detached from its previous
        // container before it is returned to be attached again.
        if(mRootView != null)
        {
            if(mRootView.getParent() != null)
                ((ViewGroup) mRootView.getParent()).removeView(mRootView);
            return mRootView;
        }
        else
        {
            toBindService();
            mDaoManager = GreenDaoManager.getInstance();
            mCurrentUser = ((DamiTVAPP) getActivity().getApplication()).getUser_2();
            // Without a logged-in user the id becomes "0", so the many mCurrentUserId.equals(...)
            // checks never meet a null.
            mCurrentUserId = (mCurrentUser == null ? "0" : mCurrentUser.getUid());
        }

        // initView must run before initListener, because initListener registers on the views and
        // adapters that initView creates.
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.fragment_user_live_controller, null);
        initView(mRootView);
        initListener();
        startLiveAnim();
        return mRootView;
    }

    /**
     * Looks up the views, creates the chat, audience and gift-animation adapters, and sizes the
     * chat list.
     */
    private void initView(View view)
    {
        mUIHandler = new Handler(this);

        mRlKeyLayout = (RelativeLayout) view.findViewById(R.id.rl_key_layout);

        mIvLiveAnim = (ImageView) view.findViewById(R.id.iv_live_anim);

        mLvChat = (ListView) view.findViewById(R.id.lv_chat);
        mChatAdapter = new UserLiveChatAdapter(mContext);
        mLvChat.setAdapter(mChatAdapter);

        // The chat list is sized in code. Its width is four fifths of the screen, so a 1080 px
        // wide display gives 864 px. Its height is 150 dp, and it sits 50 dp above the parent's
        // bottom edge.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        int screenWidth = display.getWidth();
        int width = screenWidth * 4 / 5;
        mRlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, AndroidUtils.dip2px(mContext, 150));
        mRlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mRlp.setMargins(0, 0, 0, AndroidUtils.dip2px(mContext, 50));
        mRlp.width = width;
        mLvChat.setLayoutParams(mRlp);

        GiftUtils.getGiftList(false, mContext);

        mIvGiftSpecialEffects = (ImageView) view.findViewById(R.id.iv_gift_special_effects);

        mRlAnchorInfo = (RelativeLayout) view.findViewById(R.id.rl_anchor_info);
        mCivAnchorIcon = (CircleImageView) view.findViewById(R.id.civ_anchor_icon);
        mTvAnchorNick = (TextView) view.findViewById(R.id.tv_anchor_nick);
        mTvRoomNum = (TextView) view.findViewById(R.id.tv_room_num);
        mIvLiveFollow = (ImageView) view.findViewById(R.id.iv_live_follow);

        mTvAnchorBBB = (TextView) view.findViewById(R.id.tv_anchor_bbb);
        // Shows 0 until setLiveHouseInfo supplies the coupon value.
        mTvAnchorBBB.setText(getString(R.string.bbb_of_anchor, "0"));

        mRvAudienceOnline = (RecyclerView) view.findViewById(R.id.rv_audience_online);
        mRvAudienceOnline.setLayoutManager(new MyLinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        // The audience strip stays hidden until addLiveAudience adds the first viewer.
        mRvAudienceOnline.setVisibility(View.GONE);
        mAudienceAdapter = new AudienceOnlineAdapter(mContext);
        mRvAudienceOnline.setAdapter(mAudienceAdapter);
        mAudienceAdapter.setOnItemClickListener(this);

        view.findViewById(R.id.ll_network_status).setVisibility(View.GONE);

        // 屏蔽直播时间
        view.findViewById(R.id.tv_live_duration).setVisibility(View.GONE);

        mTvUserJoin = (TextView) view.findViewById(R.id.tv_user_join);
        mTvUserJoin.setVisibility(View.GONE);

        mIvLiveChat = (ImageView) view.findViewById(R.id.iv_live_chat);
        mIvLiveChat.setVisibility(View.VISIBLE);
        mIvLiveManager = (ImageView) view.findViewById(R.id.iv_live_manager);

        mIvLiveGift = (ImageView) view.findViewById(R.id.iv_live_gift);
        mIvLiveGift.setVisibility(View.VISIBLE);
        mIvLiveGoods = (ImageView) view.findViewById(R.id.iv_live_goods);
        mIvLiveShare = (ImageView) view.findViewById(R.id.iv_live_share);
        mIvLiveClose = (ImageView) view.findViewById(R.id.iv_live_close);

        mLvGiftAnim = (LinearLayout) view.findViewById(R.id.ll_gift_anim_layer);
        mGiftAnimAdpater = new BBtvGiftAnimAdapter(mContext, mLvGiftAnim);

    }

    /**
     * Sends every clickable view to onClick and wires the chat adapter and the follow callback.
     */
    private void initListener()
    {
        mRlKeyLayout.setOnClickListener(this);
        mChatAdapter.setChatDataClickListener(this);

        mTvAnchorBBB.setOnClickListener(this);
        mRlAnchorInfo.setOnClickListener(this);
        mIvLiveFollow.setOnClickListener(this);
        mIvLiveChat.setOnClickListener(this);
        mIvLiveManager.setOnClickListener(this);
        mIvLiveGift.setOnClickListener(this);
        mIvLiveGoods.setOnClickListener(this);
        mIvLiveShare.setOnClickListener(this);
        mIvLiveClose.setOnClickListener(this);

        // Touching the chat list closes an open comment editor.
        mLvChat.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if(mLiveEditDialog != null && mLiveEditDialog.isShowing())
                {
                    mLiveEditDialog.dismissDialog(false);
                }
                // Returning false leaves the touch to the list, so it still scrolls.
                return false;
            }
        });

        mFocusState = new ResultCallback<FocusStateResultList>()
        {
            @Override
            public void onCallback(FocusStateResultList result)
            {
                if (result.isSuccess())
                {
                    FocusState focusState = result.getResult_data();
                    // Success with no data hides the follow button, because the state is unknown.
                    if (focusState == null)
                    {
                        // 数据错误，隐藏关注按钮
                        mIvLiveFollow.setVisibility(View.GONE);
                    }else
                    {
                        String focus_state = focusState.getFocus_state();
                        mFollowAnchorStatus = StringUtils.toInt(focus_state);
                        // States 1 and 4 are shown as followed and every other value as not
                        // followed. The same test is repeated in setLiveHouseInfo, onClick and
                        // toChangeAnchorInfo, so all four must change together.
                        if (mFollowAnchorStatus == 1 || mFollowAnchorStatus == 4)
                        {
                            // 已关注
                            mIvLiveFollow.setImageResource(R.drawable.live_followed);
                            ToastUtil.showToast(mContext, R.string.common_follow_successful, 1);
                        }else
                        {
                            // 未关注
                            mIvLiveFollow.setImageResource(R.drawable.live_disfollow);
                            ToastUtil.showToast(mContext, R.string.common_cancel_follow_successful, 1);
                        }
                    }
                }else
                {
                    ToastUtil.showToast(mContext, result.getMsg(mContext), 1);
                }
            }
        };
    }

    private void startLiveAnim()
    {
    }

    /**
     * Reloads the gift and anchor data on every resume once setLiveData has supplied a live. It
     * rejoins the room when the controller is null, which is the case on the first resume and
     * after each onPause.
     */
    @Override
    public void onResume()
    {
        super.onResume();

        if(mLive != null)
        {
            initData();
        }

        if(mXmppController == null)
        {
            joinChatRoom();
        }
    }

    /**
     * Leaves the room before super.onPause. The controller is set to null so that the next
     * onResume rejoins through joinChatRoom.
     */
    @Override
    public void onPause()
    {
        if(mXmppService != null && mXmppInfo != null)
        {
            LogUtils.d(XMPP_TAG, "leave Chat Room");
            mXmppService.leaveRoom(mXmppInfo.getXmpp_live_chat_id());
        }

        if(mXmppController != null)
        {
            mXmppController.release();
            mXmppController = null;
        }

        super.onPause();
    }

    /**
     * Initial binding from the host. It must come before onResume for initData to run, and live
     * must be non-null because its uid, shop id and shop name are read at once.
     */
    public void setLiveData(BaseActivity context, LiveList live, LiveControllerCallBack callback)
    {
        mBaseContext = context;
        mLive = live;
        mCallBack = callback;
        mAnchorId = mLive.getUid();
        mShopId = mLive.getShop_id();
        mShopName = mLive.getShop_name();
    }

    /**
     * Anchor switch. It needs the view already created, since it clears the audience and chat
     * adapters. The XMPP room stays as it was until setLiveHouseInfo is called with the new room's
     * info.
     */
    public void setLiveData(LiveList live)
    {
        mLive = live;
        mAnchorId = mLive.getUid();
        mShopId = mLive.getShop_id();
        mShopName = mLive.getShop_name();
        // 切换主播，清理聊天记录和人数信息
        mAudienceAdapter.removeAllAudience();
        mChatAdapter.removeAllData();
    }

    /**
     * Null info only hides the follow button and leaves any earlier room data in place. Non-null
     * info rebuilds the login and joins the room, then updates the coupon text and the follow
     * icon.
     */
    public void setLiveHouseInfo(LiveHouseInfo info)
    {
        if(info == null)
        {
            mIvLiveFollow.setVisibility(View.GONE);
        }else
        {
            mLiveInfo = info;

            mLiveShareUrl = mLiveInfo.getShare_url();
            mLiveShareImgUrl = mLiveInfo.getImage_url();

            // Each call rebuilds mXmppInfo from scratch and attempts a join at once.
            readyToJoinRoom();

            String coupon = mLiveInfo.getCoupon();
            if(!TextUtils.isEmpty(coupon))
            {
                // Text after the last dot is dropped only when that dot is past position 0.
                // "12.50" gives lastIndexOf 2, so "12" is shown, while ".5" (dot at 0) and "300"
                // (no dot) are shown whole.
                if(coupon.lastIndexOf(".") > 0)
                {
                    mTvAnchorBBB.setText(getString(R.string.bbb_of_anchor, coupon.substring(0, coupon.lastIndexOf("."))));
                }else
                {
                    try
                    {
                        mTvAnchorBBB.setText(getString(R.string.bbb_of_anchor, coupon));
                    }catch (Exception e)
                    {

                    }
                }
            }

            mFollowAnchorStatus = StringUtils.toInt(mLiveInfo.getFocus_state());
            if(mFollowAnchorStatus == 1 || mFollowAnchorStatus == 4)
            {
                // 已关注
                mIvLiveFollow.setImageResource(R.drawable.live_followed);
            }else
            {
                // 未关注
                mIvLiveFollow.setImageResource(R.drawable.live_disfollow);
            }
        }
    }

    /**
     * Copies the live-house XMPP fields into a new XMPPConfigureInfo, with the port converted to
     * an int, and attaches the current user's chat identity and the device info. It then calls
     * joinChatRoom, which joins only if the service is already bound; otherwise onServiceConnected
     * makes the join later.
     */
    private void readyToJoinRoom()
    {
        // 初始化聊天服务器连接信息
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

        XmppUser user = new XmppUser();
        // mCurrentUser must be non-null here, because its fields are read without a check.
        user.setHeadimg(mCurrentUser.getHead_image_url());
        user.setUid(mCurrentUser.getUid());
        user.setNick(mCurrentUser.getNick());
        // 当前用户聊天用户名
        user.setUsername(mCurrentUser.getXmpp_username());

        mXmppInfo.setUser(user);
        Device device = AndroidUtils.getDeviceInfo(mContext);
        mXmppInfo.setDevice(device);

        joinChatRoom();
    }

    /**
     * Both loads are asynchronous, and each updates its own fields when it returns.
     */
    private void initData()
    {
        initGiftData();
        loadAnchorInfo();
    }

    /**
     * Parses the gift list cached as JSON in SpUtils. Gson returns null for a null string, and
     * that case falls through to the network load.
     */
    private void initGiftData()
    {
        String giftList = SpUtils.getGiftList();
        Gson gson = new Gson();
        mGifts = gson.fromJson(giftList, new TypeToken<List<Gift>>()
        {
        }.getType());
        // The network load is used only when the cache is missing or empty.
        if (mGifts == null || mGifts.size() == 0)
            loadGiftList();
    }

    private void loadGiftList()
    {
        // Requests the gift list with arguments 0 and 20. On failure mGifts keeps its earlier
        // value and a toast shows the server message.
        mRequest.getGiftList(0, 20, new ResultCallback<GiftResultList>()
        {
            @Override
            public void onCallback(GiftResultList result)
            {
                if (result.isSuccess())
                {
                    mGifts = result.getResult_data();
                } else
                {
                    ToastUtil.showToast(mContext, result.getMsg(mContext), 1);
                }
            }
        });
    }

    /**
     * Loads the anchor's profile for the header and builds mAnchorUser from it.
     */
    private void loadAnchorInfo()
    {
        mRequest.loadDetailInfo(mAnchorId, new ResultCallback<UserResult>()
        {
            @Override
            public void onCallback(UserResult result)
            {
                if (result.isSuccess())
                {
                    User anchorInfo = result.getResult_data();
                    String anchorIcon = anchorInfo.getHead_image_url();

                    mAnchorNick = anchorInfo.getNick();
                    ImageUtils.getImageLoader().displayImage(anchorIcon, mCivAnchorIcon);
                    mTvAnchorNick.setText(mAnchorNick);
                    // Resets the audience count label whenever the anchor is loaded.
                    mTvRoomNum.setText("0人");

                    // 得到主播基本信息
                    mAnchorUser = new XmppUser();
                    mAnchorUser.setUid(mAnchorId);
                    mAnchorUser.setHeadimg(anchorIcon);
                    mAnchorUser.setNick(mAnchorNick);
                    mAnchorUser.setSex(anchorInfo.getSex());

                } else if (result.isNetworkErr())
                {
                    ToastUtil.showToast(mContext, R.string.not_active_network, 1);
                } else
                {
                    ToastUtil.showToast(mContext, result.getMsg(mContext), 1);
                }
            }
        });
    }

    /**
     * Both follow requests report to mFocusState, which updates mFollowAnchorStatus from the
     * reply.
     */
    private void addFollow(String userId)
    {
        mRequest.addFollow(userId, mFocusState);
    }

    private void cancelFollow(String userId)
    {
        mRequest.cancleFollow(userId, mFocusState);
    }

    /**
     * The first viewer added makes the hidden strip visible.
     */
    private void addLiveAudience(XmppChatData data)
    {
        if(mRvAudienceOnline.getVisibility() == View.GONE)
        {
            mRvAudienceOnline.setVisibility(View.VISIBLE);
        }
        XmppUser user = data.getUser();
        mAudienceAdapter.addAudience(user, user.getUid());
    }

    /**
     * The manager button is shown for the admin, sa and owner affiliations. It is hidden for any
     * other value, including null before the room has reported one.
     */
    private void refreshUI()
    {
        if(mUserAffiliation == Affiliation.admin || mUserAffiliation == Affiliation.sa || mUserAffiliation == Affiliation.owner)
        {
            mIvLiveManager.setVisibility(View.VISIBLE);
        }else
        {
            mIvLiveManager.setVisibility(View.GONE);
        }
    }

    /**
     * Returns null before the view exists. Otherwise it returns the label text, which
     * loadAnchorInfo sets to "0人".
     */
    public String getRoomAudienceNum()
    {
        if(mTvRoomNum == null)
        {
            return null;
        }
        return mTvRoomNum.getText().toString();
    }

    @Override
    protected void lazyload()
    {

    }

    /**
     * Handles the bottom buttons, the anchor header and the coupon label. Any view not listed here
     * goes to BaseFragment.
     */
    @Override
    public void onClick(View v)
    {
        if(v == mRlKeyLayout)
        {

        }
        else if(v == mTvAnchorBBB)
        {
            // 获取主播 ID
            ContributeAnchorActivity.actives(mContext, mAnchorId);
        }else if(v == mRlAnchorInfo)
        {
            // mToChatUser is set first, so the audience dialog's later callbacks act on the
            // anchor. The anchor is always shown with the owner affiliation.
            mToChatUser = mAnchorUser;
            showLiveAudienceDialog(Affiliation.owner, mAnchorUser);
        }
        else if(v == mIvLiveFollow)
        {
            // 关注或取消关注主播操作
            if(mFollowAnchorStatus == 1 || mFollowAnchorStatus == 4)
            {
                // 已关注
                showCancelDialog(mAnchorId);
            }else
            {
                // 未关注
                addFollow(mAnchorId);
            }
        }
        else if(v == mIvLiveChat)
        {
            // 聊天
            if(mUserAffiliation != Affiliation.outcast)
            {
                showEidtPopup();
            }else
            {
                ToastUtil.showToast(mContext, R.string.live_block_tips, 0);
            }
        }
        else if(v == mIvLiveManager)
        {
            // 权限管理，获取管理员权限
            if(mUserAffiliation == Affiliation.owner)
            {
                getObtainItems(Affiliation.admin);
            }
            // 获取被封禁成员
            getObtainItems(Affiliation.outcast);
        }
        else if(v == mIvLiveGift)
        {
            // 礼物
            showGiftDialog();
        }
        else if(v == mIvLiveGoods)
        {
            // 商品
            showGoodsDialog();
        }
        else if(v == mIvLiveShare)
        {
            // 分享
            if(mShareDialog == null)
            {
                mShareDialog = new BbtvLiveShareDailog(mContext);
                mShareDialog.setListener(this);
            }
            // The share dialog is created once and shown again on every tap.
            mShareDialog.show();
        }
        else if(v == mIvLiveClose)
        {
            // 关闭
            if(mCallBack != null)
            {
                mCallBack.leaveLive();
            }
        }
        else if(v == mLlEditLayout)
        {

        }
        else
        {
            super.onClick(v);
        }
    }

    /**
     * Carries the user id chosen when the dialog was last shown, because the dialog itself is
     * built only once.
     */
    private class ConfirmClickListener implements View.OnClickListener
    {
        private String mSelectedUserId;

        public ConfirmClickListener(String userId)
        {
            this.mSelectedUserId = userId;
        }

        @Override
        public void onClick(View v)
        {
            // The request is sent before the dialog closes, and mFocusState updates the icon when
            // the reply arrives.
            cancelFollow(mSelectedUserId);
            if (mCancelFollowDialog != null && mCancelFollowDialog.isShowing())
            {
                mCancelFollowDialog.dismiss();
            }
        }
    }

    /**
     * Builds the confirmation dialog on first use. Its cancel button only dismisses it.
     */
    private void showCancelDialog(String userId)
    {
        if(mCancelFollowDialog == null)
        {
            mCancelFollowDialog = new BBtvCommonDialog(mContext);
            mCancelFollowDialog.setTitle(getString(R.string.dialog_title));
            mCancelFollowDialog.setContent(getString(R.string.common_cancel_follow_tips));
            mCancelFollowDialog.setBtnConfirm(getString(R.string.common_confirm));
            mCancelFollowDialog.setCancelListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    mCancelFollowDialog.dismiss();
                }
            });
        }
        mCancelFollowDialog.setConfirmListener(new ConfirmClickListener(userId));
        mCancelFollowDialog.show();
    }

    /**
     * The shop name is set only when the dialog is created, while the ids and the request object
     * are refreshed on every show.
     */
    private void showGoodsDialog()
    {
        if (mGoodsDialog == null)
        {
            mGoodsDialog = new BBtvGoodsDialog(mContext);
            mGoodsDialog.setShopName(mShopName);
        }
        mGoodsDialog.setAllId(mCurrentUserId, mShopId, mAnchorId);//不要用第一次的值，直接改为最新的。
        mGoodsDialog.setRequest(mRequest);
        mGoodsDialog.show();
    }

    /**
     * mToChatUser must already be set, which happens when a user is chosen through the audience
     * strip, the anchor header or showAudienceDialog. Target and history are re-set on each show.
     */
    private void showPersonalLetterDialog()
    {
        if (mPersonalLetterDialog == null)
        {
            mPersonalLetterDialog = new PersonalLetterDialog(mContext);
            mPersonalLetterDialog.setCallBack(this);
        }
        mPersonalLetterDialog.setTargetUser(mToChatUser);
        // 请求数据并显示
        mPersonalLetterDialog.initData(mCurrentUserId, mToChatUser.getUid());
        mPersonalLetterDialog.show();
    }

    /**
     * Used for taps on the audience strip, where the target's affiliation is not known, so sa is
     * passed in its place. An empty id is logged and ignored.
     */
    private void showLiveAudienceDialog(String userId)
    {
        if(TextUtils.isEmpty(userId))
        {
            LogUtils.e(TAG, "show live audience dialog : user id is null");
            return;
        }

        if(mLiveAudienceDialog2 == null)
        {
            mLiveAudienceDialog2 = new LiveAudienceDialog(mContext);
            mLiveAudienceDialog2.setRequest(mRequest);
            mLiveAudienceDialog2.setCallBack(this);
        }
        // 设置相关权限列表
        mLiveAudienceDialog2.setUserId(userId, mAnchorId.equals(userId), mCurrentUserId);
        mLiveAudienceDialog2.setUserAffiliation(mUserAffiliation, Affiliation.sa, userId.equals(mCurrentUserId));

        mLiveAudienceDialog2.getData();
        mLiveAudienceDialog2.show();
    }

    /**
     * Same as the id-based overload, but with the target's affiliation given. A null user, such as
     * the anchor before loadAnchorInfo returns, is logged and ignored.
     */
    private void showLiveAudienceDialog(Affiliation affiliation, XmppUser user)
    {
        if(user == null)
        {
            LogUtils.e(TAG, "show live audience dialog : user is null");
            return;
        }

        if(mLiveAudienceDialog2 == null)
        {
            mLiveAudienceDialog2 = new LiveAudienceDialog(mContext);
            mLiveAudienceDialog2.setRequest(mRequest);
            mLiveAudienceDialog2.setCallBack(this);
        }
        // 设置相关权限列表
        String userId = user.getUid();
        mLiveAudienceDialog2.setUserId(userId, mAnchorId.equals(userId), mCurrentUserId);
        mLiveAudienceDialog2.setUserAffiliation(mUserAffiliation, affiliation, userId.equals(mCurrentUserId));

        mLiveAudienceDialog2.getData();
        mLiveAudienceDialog2.show();
    }

    /**
     * Sets the title from the current user's own affiliation, then fills the admin section or the
     * block section.
     */
    private void showManagerPowerDialog(boolean isAdmin, List<XmppLiveIdentity> identities)
    {
        if(mManagerPowerDialog == null)
        {
            mManagerPowerDialog = new BBtvManagerPowerDialog(mContext);
            mManagerPowerDialog.setCallBack(this);
        }

        mManagerPowerDialog.setTitleState(mUserAffiliation);

        if(isAdmin)
        {
            mManagerPowerDialog.setAdminData(identities);
        }else
        {
            mManagerPowerDialog.setBlockData(identities);
        }

        // When an owner's admin and outcast fetches both come back, the second only updates the
        // already open dialog instead of showing it again.
        if(!mManagerPowerDialog.isShowing())
            mManagerPowerDialog.show();
    }

    /**
     * Created once as a GiftDialog subclass that sends the gift to the server and broadcasts it to
     * the room on success. The gift list is passed in again on every show.
     */
    private void showGiftDialog()
    {
        if (mGiftDialog == null)
        {
            mGiftDialog = new GiftDialog(mBaseContext, mRequest)
            {
                @Override
                protected void onSendGift(final String gid, final Gift gift, boolean isHitCombo)
                {
                    // The room broadcast happens only inside the success callback, so a gift the
                    // server rejects never reaches the chat.
                    super.onSendGift(gid, gift, isHitCombo);
                    final ResultCallback<GiveGiftResult> callback = new ResultCallback<GiveGiftResult>()
                    {
                        @Override
                        public void onCallback(GiveGiftResult result)
                        {
                            if (result.isSuccess())
                            {
                                ToastUtil.showToast(mContext, "礼物赠送成功", 1);
                                GiveGift giveGift = result.getResult_data();
                                String user_coin = giveGift.getUser_coin();
                                String user_coupon = giveGift.getUser_coupon();
                                // Updates the balances shown in the dialog from the amounts the
                                // server returns.
                                mGiftDialog.refreshData(user_coin, user_coupon);
                                Msg msg = new Msg(1);
                                XmppGift xmppGift = new XmppGift();
                                xmppGift.setId(gid);
                                xmppGift.setName(gift.getName());
                                xmppGift.setImage(gift.getImage());
                                xmppGift.setShowType(gift.getShow_type());
                                // Combo sends increment hitCombo and use the gift's start play
                                // count. Plain sends reset hitCombo to 1 and use the start count
                                // only when continuity is "1", otherwise 1. For example, a plain
                                // send followed by two combo sends carries hitCombo values 1, 2
                                // and 3.
                                if(isHitCombo)
                                {
                                    hitCombo = hitCombo + 1;
                                    xmppGift.setPlayGiftNum(Integer.valueOf(gift.getStart_play_gift_num()));
                                }else
                                {
                                    hitCombo = 1;
                                    if(gift.getContinuity().equals("1"))
                                    {
                                        xmppGift.setPlayGiftNum(Integer.valueOf(gift.getStart_play_gift_num()));
                                    }else
                                    {
                                        xmppGift.setPlayGiftNum(1);
                                    }
                                }
                                xmppGift.setHitCombo(hitCombo);
                                msg.setGift(xmppGift);
                                // The gift travels as a Msg attached to a fixed text. mXmppService
                                // and mXmppInfo must both be non-null when the reply arrives.
                                mXmppService.sendText(mXmppInfo.getXmpp_live_chat_id(), "送礼物", msg);
                                if (gift.getContinuity().equals("1"))
                                {
                                }
                            } else
                            {
                                // Result code 11 gets its own fixed toast, and any other failure
                                // shows the server's message.
                                if (result.getResult_code() == 11)
                                {
                                    ToastUtil.showToast(mContext, "不能给自己送礼物哦", 1);
                                } else
                                {
                                    ToastUtil.showToast(mContext, result.getMsg(mContext), 1);
                                }
                            }
                        }
                    };
                    // Without live-house info no request is made. The recipient is the live-house
                    // uid and the count is always "1".
                    if (mLiveInfo != null)
                    {
                        mRequest.giveGift(mLiveInfo.getUid(), gid, "1", callback);
                    }
                }
            };
        }
        mGiftDialog.setData(mGifts);
        mGiftDialog.show();
    }

    /**
     * Does nothing but log while the service is unbound. The XMPP affiliation query runs on a new
     * thread, and the dialog is built back on the UI thread.
     */
    private void getObtainItems(final Affiliation affiliation)
    {
        if(mXmppService == null)
        {
            LogUtils.e(XMPP_TAG, "mXmppService is null");
        }else
        {
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    //获取指定身份的成员列表
                    mXmppService.obtain(mXmppInfo.getXmpp_live_chat_id(), mXmppInfo.getXmpp_room_domain(), affiliation, new MucModule.MucAffiliationItemsAsyncCallback()
                    {
                        @Override
                        public void onError(Stanza stanza, XMPPException.ErrorCondition errorCondition) throws JaxmppException
                        {
                            LogUtils.e(XMPP_TAG, " onError");
                        }

                        @Override
                        public void onTimeout() throws JaxmppException
                        {
                            LogUtils.e(XMPP_TAG, " onTimeout");
                        }

                        @Override
                        public void affiliationListReceived(BareJID bareJID, ArrayList<DiscoveryModule.Item> arrayList)
                        {
                            LogUtils.e(XMPP_TAG, " affiliationListReceived");

                            // Each received item is also added to the service's local Room as an
                            // occupant, and only when that room is known.
                            Room room = mXmppService.getXRoom(bareJID);
                            if (room != null)
                            {
                                for (DiscoveryModule.Item item : arrayList)
                                {
                                    Occupant oc = new Occupant(item.getJid(), item.getName(), item.getAffiliation(), item.getExtend());
                                    try
                                    {
                                        room.add(oc);
                                    } catch (XMLException e)
                                    {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            // Requires the fragment to still be attached, because getActivity is
                            // dereferenced directly.
                            getActivity().runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    List<XmppLiveIdentity> obtainList = new ArrayList<XmppLiveIdentity>();
                                    if (arrayList != null)
                                    {
                                        for (DiscoveryModule.Item item : arrayList)
                                        {
                                            Element element = item.getExtend();
                                            try
                                            {
                                                XmppLiveIdentity authroity = new XmppLiveIdentity();
                                                authroity.setAffiliation(affiliation.toString());
                                                authroity.setJid(item.getJid());
                                                // Items without an extension element keep only the
                                                // affiliation and the jid, with no nick and no
                                                // extend.
                                                if (element != null)
                                                {
                                                    Extend extend = new BBtvExtend().parser(item.getExtend());
                                                    authroity.setExtend(extend);
                                                    authroity.setUserNick(extend.getUser().getNick());
                                                }
                                                obtainList.add(authroity);
                                                LogUtils.i(XMPP_TAG, " " + authroity.toString());
                                            } catch (XMLException e)
                                            {
                                                LogUtils.e(LogUtils.getStackTraceString(e));
                                            }
                                        }
                                    }
                                    // 显示列表，可以设置管理或取消管理，或者禁言或者取消禁言的对话框列表
                                    showManagerPowerDialog(affiliation == Affiliation.admin, obtainList);
                                }
                            });

                        }
                    });
                }
            }).start();
        }
    }

    /**
     * Public entry for sending room chat. Empty text and text whose StringUtils.calcTextSize is
     * above 160 are rejected with a toast: a size of 160 is sent, 161 is not. The text is sent as
     * plain chat with no Msg attached.
     */
    public void sendChatData(String content)
    {
        if(!TextUtils.isEmpty(content))
        {
            if(StringUtils.calcTextSize(content) > 160)
            {
                ToastUtil.showToast(mContext, R.string.num_of_chat_words_too_much, 0);
            }else
            {
                //调用 xmpp 聊天服务
                if(mXmppService == null || mXmppInfo == null)
                {
                    // Covers both a service that is not yet bound and live-house info that has not
                    // yet arrived.
                    ToastUtil.showToast(mContext, "正在进入直播间，请稍后...", 0);
                }else
                {
                    mXmppService.sendText(mXmppInfo.getXmpp_live_chat_id(), content, null);
                }
            }
        }else
        {
            ToastUtil.showToast(mContext, R.string.num_of_chat_words_is_zero, 0);
        }
    }

    /**
     * Uses the same title, content, image and link as the share-grid path in onItemClick, but
     * without choosing a platform.
     */
    private void shareLive()
    {
        ShareUtils.shareLive(getActivity(), getString(R.string.share_user_watch_living_title), getString(R.string.share_user_living_content, mAnchorNick, mShopName), mLiveShareImgUrl, mLiveShareUrl);
    }

    /**
     * A position at or past the item count means the list changed after the click, so the strip is
     * only refreshed.
     */
    @Override
    public void OnItemClick(View view, int position)
    {
        if(position >= mAudienceAdapter.getItemCount())
        {
            mAudienceAdapter.notifyDataSetChanged();
        }else
        {
            // Sets the shared target before opening the dialog, so that the dialog's manager,
            // private-chat and report callbacks act on this viewer.
            mToChatUser = mAudienceAdapter.getAudience(position);
            String userId = mToChatUser.getUid();
            // 显示所点击观众的信息对话框
            showLiveAudienceDialog(userId);
        }
    }

    /**
     * Room chat lines go straight to the list adapter.
     */
    @Override
    public void showChatData(XmppChatData chatdata)
    {
        mChatAdapter.addData(chatdata);
    }

    /**
     * Every gift message adds a chat line and a combo animation, and the full-screen gif is looked
     * up afterwards.
     */
    @Override
    public void showChatGiftData(XmppChatData chatdata)
    {
        mChatAdapter.addData(chatdata);
        mGiftAnimAdpater.doubleHit(chatdata);

        // 赠送礼物后是否有动画，需要根据礼物列表查询
        XmppGift gift = chatdata.getGift();
        // Before the gift list loads, only the chat line and the combo animation appear.
        if (mGifts == null)
            return;
        // Matches on gid. A matching gift with a gif shows it and schedules a hide after 5000 ms,
        // and one without a gif hides the effect view.
        for (Gift g : mGifts)
        {
            if (g.getGid().equals(gift.getId()))
            {
                String gifUrl = g.getGift_gif();
                if (!TextUtils.isEmpty(gifUrl))
                {
                    mIvGiftSpecialEffects.setVisibility(View.VISIBLE);
                    Glide.with(mContext).load(gifUrl).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(mIvGiftSpecialEffects);
                    // Each gif gift queues another hide. The first one to run removes all the
                    // others, so the effect disappears 5 s after the earliest gif still pending.
                    mUIHandler.sendEmptyMessageDelayed(HIDE_GIFT_VIEW, 5000);
                } else
                {
                    mIvGiftSpecialEffects.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Every join is shown in chat. When the current user has joined, the occupant fetch starts and
     * the own affiliation is recorded, which can reveal the manager button. Another user is added
     * to the audience strip unless that user is the anchor.
     */
    @Override
    public void showUserComesData(XmppChatData chatdata, boolean isMySelf)
    {
        if(isMySelf)
        {
            // Goes through the handler, which then starts a worker thread, because the occupant
            // query must not run on the UI thread.
            mUIHandler.sendEmptyMessage(GET_XMPP_OCCUPANTS);
            mUserAffiliation = chatdata.getNowAffiliation();
            refreshUI();
        }else
        {
            // 主播进入直播间时不加入观众列表
            if(!mAnchorId.equals(chatdata.getUser().getUid()))
            {
                addLiveAudience(chatdata);
            }
        }
        mChatAdapter.addData(chatdata);
    }

    /**
     * Removes by uid only, and nothing is added to the chat list.
     */
    @Override
    public void showUserLeavesData(String uid)
    {
        mAudienceAdapter.removeAudience(uid);
    }

    /**
     * Adds each reported occupant in turn, so the strip becomes visible on the first one.
     */
    @Override
    public void showOccupantsData(List<XmppChatData> chatdatas)
    {
        for(XmppChatData chatdata : chatdatas)
        {
            addLiveAudience(chatdata);
        }
    }

    /**
     * Every presence change is shown in chat. A change for the current user updates its own
     * affiliation and the manager button. A change for the user currently targeted by the dialogs
     * updates mToChatUser.
     */
    @Override
    public void showPresenceChangeData(XmppChatData chatdata)
    {
        mChatAdapter.addData(chatdata);
        XmppUser user = chatdata.getUser();
        if(user != null && mCurrentUserId.equals(user.getUid()))
        {
            mUserAffiliation = chatdata.getNowAffiliation();
            refreshUI();
        }else if(user != null && mToChatUser != null && TextUtils.equals(user.getUid(), mToChatUser.getUid()))
        {
            // 更新其他用于权限变化通知
            mToChatUser = user;
            // 更新对话框信息
            Affiliation affiliation = chatdata.getNowAffiliation();
            // While the rights sheet is open, its buttons are relabelled by the same rules as in
            // toShowManagerView, so a change made elsewhere shows up at once.
            mToChatUser.setAffiliation(affiliation);
            if(mBottomListDialog != null && mBottomListDialog.isShowing())
            {
                // 如果当前登录用户是房主
                if(mUserAffiliation == Affiliation.owner)
                {
                    if(affiliation == Affiliation.admin)
                    {
                        // 原先是管理员
                        mBottomListDialog.setBtnText("", getString(R.string.live_cancel_admin));
                        mBottomListDialog.isShowTopBtn(false);
                    }else if(affiliation == Affiliation.outcast)
                    {
                        // 原先是封禁者
                        mBottomListDialog.setBtnText("", getString(R.string.live_cancel_block));
                        mBottomListDialog.isShowTopBtn(false);
                    }else
                    {
                        // 普通用户
                        mBottomListDialog.setBtnText(getString(R.string.business_set_admin), getString(R.string.live_set_block));
                        mBottomListDialog.isShowTopBtn(true);
                    }
                }else
                {
                    if(affiliation == Affiliation.outcast)
                    {
                        mBottomListDialog.setBtnText("", getString(R.string.live_cancel_block));
                        mBottomListDialog.isShowTopBtn(false);
                    }else
                    {
                        mBottomListDialog.setBtnText("", getString(R.string.live_set_block));
                        mBottomListDialog.isShowTopBtn(false);
                    }
                }
            }
        }
    }

    /**
     * Marks the entry with chat type 1 before it is added to the chat list.
     */
    @Override
    public void showReconnectingData(XmppChatData chatdata)
    {
        chatdata.setChatType(1);
        mChatAdapter.addData(chatdata);
    }

    /**
     * Accepted only while the private chat dialog is open, when the message is addressed to the
     * current user and comes from the current target. Anything else is ignored here.
     */
    @Override
    public void showPersonalChatData(XmppPersonalChatData chatdata)
    {
        // 如果当前 chatdata 是私人对话框，添加数据
        if(mPersonalLetterDialog != null && mPersonalLetterDialog.isShowing() && chatdata != null && mCurrentUser.getUid().equals(chatdata.getToUid()) && mToChatUser.getUid().equals(chatdata.getFromUid()))
        {
            mLastChatTime = chatdata.getTimestamp();
            // Type 0 marks a message from the other party and type 1 marks the user's own, which
            // matches what sendPersonalChat stores for sent messages.
            if(!mCurrentUser.getUid().equals(chatdata.getFromUid()))
            {
                chatdata.setChatType(0);
            }else
            {
                chatdata.setChatType(1);
            }
            mPersonalLetterDialog.setChatData(chatdata);
        }
    }

    /**
     * Callback from a dialog. The XMPP grant runs on its own thread and is skipped silently when
     * the service is not bound.
     */
    @Override
    public void toBeRoomAdmin(final String uid, final XmppUser user)
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                if(mXmppService != null)
                    mXmppService.grant2AdminByJID(mXmppChatId, mXmppDomain, uid, user);
            }
        }).start();
    }

    /**
     * Same pattern as toBeRoomAdmin, for blocking.
     */
    @Override
    public void toBeBlock(final String uid, final XmppUser user)
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                if(mXmppService != null)
                    mXmppService.grant2BlockByJID(mXmppChatId, mXmppDomain, uid, user);
            }
        }).start();
    }

    /**
     * Same pattern, returning the user to the plain affiliation.
     */
    @Override
    public void toRestpose(final String uid, final XmppUser user)
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                if(mXmppService != null)
                    mXmppService.grant2RestposeByJID(mXmppChatId, mXmppDomain, uid, user);
            }
        }).start();
    }

    @Override
    public void toHomePage(String uid, XmppUser user)
    {
        // 跳转至 主页
        AnotherUserCenterActivity.actives(mContext, uid);
        // 如果对话框是显示状态，则关闭对话框
        if(mLiveAudienceDialog.isShowing())
            mLiveAudienceDialog.dismiss();
    }

    /**
     * Records the target and its affiliation before opening the dialog, so toShowManagerView sees
     * the current value.
     */
    @Override
    public void showAudienceDialog(Affiliation affiliation, XmppUser user)
    {
        mToChatUser = user;
        // 更新对话框中的信息
        mToChatUser.setAffiliation(affiliation);
        // 显示对话框
        showLiveAudienceDialog(affiliation, user);
    }

    /**
     * Identities without an extension, as built in getObtainItems, carry no user, so they are
     * ignored.
     */
    @Override
    public void onItemRestpose(final XmppLiveIdentity identity)
    {
        if(identity.getExtend() == null)
        {
            return;
        }
        XmppUser user = identity.getExtend().getUser();
        String uid = user.getUid();
        toRestpose(uid, user);
    }

    /**
     * Casts to the service's binder to get the service, then tries to join. If the live-house info
     * is not in yet, setLiveHouseInfo joins later.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service)
    {
        LogUtils.i("test", "DsXmppService onServiceConnected.");
        mXmppService = ((BBtvXmppService.XmppBinder) service).get();
        joinChatRoom();
    }

    @Override
    public void onServiceDisconnected(ComponentName name)
    {

    }

    /**
     * Joins only when both the login info and the bound service exist. It is called from onResume,
     * readyToJoinRoom and onServiceConnected, so whichever of these comes last makes the join.
     */
    private void joinChatRoom()
    {
        LogUtils.e("XMPP", "joinChatRoom");
        if(mXmppInfo != null && mXmppService != null)
        {
            if(mXmppController == null)
            {
                // The controller is built before joinRoom, with the anchor id and this fragment as
                // its callback, and is kept until onPause releases it.
                mXmppController = new BBtvXmppController(mContext, false, mAnchorId, this);
            }
            mXmppService.joinRoom(mXmppInfo);
        }else
        {
            LogUtils.e("XMPP", "mXmppInfo or mXmppService is null, and xmpp login later");
        }
    }

    /**
     * isDestroy is set before anything else. The room is left, and the service is unbound from the
     * application context used in toBindService.
     */
    @Override
    public void onDestroy()
    {
        isDestroy = true;
        mBaseContext = null;
        if(mXmppService != null && mXmppInfo != null)
        {
            LogUtils.d(XMPP_TAG, "leave Chat Room");
            mXmppService.leaveRoom(mXmppInfo.getXmpp_live_chat_id());
        }

        // 解除 Xmpp 聊天服务绑定
        getActivity().getApplicationContext().unbindService(this);
        super.onDestroy();
    }

    /**
     * Handles the two message codes. Returning false for them leaves the message unconsumed, so
     * the Handler's own handleMessage still runs.
     */
    @Override
    public boolean handleMessage(Message msg)
    {
        // After onDestroy every message is consumed without action.
        if(isDestroy)
            return true;
        switch (msg.what)
        {
            case GET_XMPP_OCCUPANTS:
                new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            // mXmppInfo is non-null here, because the message is only posted after
                            // the current user has joined the room.
                            mXmppService.getOccupantsListItem(mXmppInfo);
                        } catch (JaxmppException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }).start();
                break;
            case HIDE_GIFT_VIEW:
                // Clears the other pending hide messages so the effect view is not hidden again
                // later.
                mUIHandler.removeMessages(HIDE_GIFT_VIEW);
                if(mIvGiftSpecialEffects.getVisibility() != View.GONE)
                    mIvGiftSpecialEffects.setVisibility(View.GONE);
                break;
        }
        return false;
    }

    /**
     * Sends a private message to mToChatUser as the current user, stores it, and shows it if the
     * dialog is open. mCurrentUser, mToChatUser and mXmppService must all be non-null.
     */
    @Override
    public void sendPersonalChat(String data)
    {
        Device device = AndroidUtils.getDeviceInfo(mContext);
        XmppUser user = new XmppUser();
        final long time = System.currentTimeMillis();
        user.setHeadimg(mCurrentUser.getHead_image_url());
        user.setUid(mCurrentUser.getUid());
        user.setNick(mCurrentUser.getNick());
        // 当前用户聊天用户名
        user.setUsername(mCurrentUser.getXmpp_username());
        user.setSex(mCurrentUser.getSex());
        // Sent over XMPP first, then stored locally.
        mXmppService.setP2PChatMessage(mToChatUser.getUid(), device, user, mToChatUser, data);
        // 将当前数据存入数据库，再显示
        XmppPersonalChatData chatData = new XmppPersonalChatData();
        chatData.setFromUser(user);
        chatData.setToUser(mToChatUser);
        chatData.setChatType(1);
        chatData.setChatContent(data);
        chatData.setTimestamp(time);
        // A timestamp is shown when more than 180000 ms (three minutes) have passed since the last
        // message. With a last time of 1000000 and now 1200001 the gap is 200001, so the time is
        // shown. The first message, with a last time of 0, always shows it.
        chatData.setIsShowTime((time - mLastChatTime) > 3 * 60 * 1000);
        chatData.setToUid(mToChatUser.getUid());
        chatData.setFromUid(mCurrentUserId);
        if(mPersonalLetterDialog != null && mPersonalLetterDialog.isShowing())
            mPersonalLetterDialog.setChatData(chatData);

        // Saved to the database whether or not the dialog is open, and mLastChatTime moves forward
        // only after the gap has been measured.
        mDaoManager.insertChatData(chatData);
        mLastChatTime = time;
    }

    /**
     * Owners see a "set admin" plus "block" pair for a plain user, or a single revoke button for
     * an admin or outcast. Everyone else gets one button, to block or to unblock.
     */
    @Override
    public void toShowManagerView()
    {
        if(mBottomListDialog == null)
        {
            mBottomListDialog = new BBtvBottomListDialog(mContext);
            mBottomListDialog.setBottomListCallBack(this);
        }

        // mToChatUser must be set, and its affiliation is kept current by showAudienceDialog,
        // showPresenceChangeData and toChangeDialogAffiliation.
        Affiliation affiliation = mToChatUser.getAffiliation();

        // 如果当前登陆用户是房主，则可能出现两个按钮
        if(mUserAffiliation == Affiliation.owner)
        {
            if(affiliation == Affiliation.admin)
            {
                // 原先是管理员
                mBottomListDialog.setBtnText("", getString(R.string.live_cancel_admin));
                mBottomListDialog.isShowTopBtn(false);
            }else if(affiliation == Affiliation.outcast)
            {
                // 原先是封禁者
                mBottomListDialog.setBtnText("", getString(R.string.live_cancel_block));
                mBottomListDialog.isShowTopBtn(false);
            }else
            {
                // 普通用户
                mBottomListDialog.setBtnText(getString(R.string.business_set_admin), getString(R.string.live_set_block));
                mBottomListDialog.isShowTopBtn(true);
            }
        }else
        {
            if(affiliation == Affiliation.outcast)
            {
                mBottomListDialog.setBtnText("", getString(R.string.live_cancel_block));
                mBottomListDialog.isShowTopBtn(false);
            }else
            {
                mBottomListDialog.setBtnText("", getString(R.string.live_set_block));
                mBottomListDialog.isShowTopBtn(false);
            }
        }
        mBottomListDialog.show();
    }

    /**
     * Opens the report screen for this user, passing the fixed argument 1.
     */
    @Override
    public void toShowReport(String userId)
    {
        // 跳转到聊天举报
        ReportActivity.active(mContext, userId, 1);
    }

    @Override
    public void toShowPersonalChatView()
    {
        showPersonalLetterDialog();
    }

    /**
     * Closes the audience dialog after opening the profile, so returning to the room does not show
     * it again.
     */
    @Override
    public void toShowHomePageView(String userId)
    {
        AnotherUserCenterActivity.actives(mContext, userId);
        // 如果对话框是显示状态，则关闭对话框
        if(mLiveAudienceDialog2.isShowing())
            mLiveAudienceDialog2.dismiss();
    }

    /**
     * Takes the follow state reported by a dialog and applies the same rule for states 1 and 4 as
     * everywhere else.
     */
    @Override
    public void toChangeAnchorInfo(int state)
    {
        mFollowAnchorStatus = state;
        if (mFollowAnchorStatus == 1 || mFollowAnchorStatus == 4)
        {
            // 已关注
            mIvLiveFollow.setImageResource(R.drawable.live_followed);
        }else
        {
            // 未关注
            mIvLiveFollow.setImageResource(R.drawable.live_disfollow);
        }
    }

    /**
     * The top button only acts for a plain user, making them an admin. For any other affiliation
     * it just closes the sheet.
     */
    @Override
    public void topClick()
    {
        Affiliation affiliation = mToChatUser.getAffiliation();
        if(affiliation == Affiliation.none)
        {
            toBeRoomAdmin(mToChatUser);
            toChangeDialogAffiliation(affiliation, Affiliation.admin);
        }
        hideBottomListDialog();
    }

    /**
     * The bottom button restores an admin or outcast to the plain affiliation and blocks anyone
     * else.
     */
    @Override
    public void bottomClick()
    {
        Affiliation affiliation = mToChatUser.getAffiliation();
        if(affiliation == Affiliation.outcast || affiliation == Affiliation.admin)
        {
            toRestpose(mToChatUser);
            toChangeDialogAffiliation(affiliation, Affiliation.none);
        }else
        {
            toBeBlock(mToChatUser);
            toChangeDialogAffiliation(affiliation, Affiliation.outcast);
        }
        hideBottomListDialog();
    }

    private void hideBottomListDialog()
    {
        if(mBottomListDialog != null && mBottomListDialog.isShowing())
        {
            mBottomListDialog.dismiss();
        }
    }

    /**
     * Runs only while the audience dialog is open, and does nothing otherwise. The toast is chosen
     * by the new affiliation first (admin, outcast), then by the old one for a revoke. The
     * affiliation is stored at once, without waiting for the background grant to finish.
     */
    private void toChangeDialogAffiliation(Affiliation oldAffiliation, Affiliation affiliation)
    {
        // 仅在 LiveAudienceDialog 显示时更新权限列表
        if(mLiveAudienceDialog2 != null && mLiveAudienceDialog2.isShowing())
        {
            String nick = mToChatUser.getNick();
            if(affiliation == Affiliation.admin)
            {
                // 设置为管理员
                ToastUtil.showToast(mContext, getString(R.string.already_to_be_admin, nick), 0);
            }else if(affiliation == Affiliation.outcast)
            {
                // 设置为封禁者
                ToastUtil.showToast(mContext, getString(R.string.already_to_be_block, nick), 0);
            }else if(oldAffiliation == Affiliation.admin)
            {
                // 原先是管理员
                ToastUtil.showToast(mContext, getString(R.string.already_to_be_not_admin, nick), 0);
            }else if(oldAffiliation == Affiliation.outcast)
            {
                // 原先是封禁者
                ToastUtil.showToast(mContext, getString(R.string.already_to_be_not_block, nick), 0);
            }

            mToChatUser.setAffiliation(affiliation);
            // The target is never the current user here, so the self flag is false.
            mLiveAudienceDialog2.setUserAffiliation(mUserAffiliation, affiliation, false);
        }
    }
    
    // 显示评论信息编辑框
    public void showEidtPopup()
    {
        // The editor dialog is created once and reused.
        if(mLiveEditDialog == null)
        {
            mLiveEditDialog = new LiveEditDialog(mContext);
            mLiveEditDialog.setCallBack(this);
        }
        mLiveEditDialog.show();
    }

    /**
     * Same grant as the uid-based callback, with the uid taken from the user. It is used by
     * topClick.
     */
    public void toBeRoomAdmin(final XmppUser user)
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                if (mXmppService != null)
                    mXmppService.grant2AdminByJID(mXmppChatId, mXmppDomain, user.getUid(), user);
            }
        }).start();
    }

    public void toBeBlock(final XmppUser user)
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                if(mXmppService != null)
                    mXmppService.grant2BlockByJID(mXmppChatId, mXmppDomain, user.getUid(), user);
            }
        }).start();
    }

    public void toRestpose(final XmppUser user)
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                if(mXmppService != null)
                    mXmppService.grant2RestposeByJID(mXmppChatId, mXmppDomain, user.getUid(), user);
            }
        }).start();
    }

    /**
     * The outcast check is repeated here because the affiliation can change while the editor is
     * open. On success the editor closes.
     */
    @Override
    public void toSendChat(String data)
    {
        if(mUserAffiliation == Affiliation.outcast)
        {
            // 当前用户已禁言，无法发送聊天
            ToastUtil.showToast(mContext, R.string.live_block_tips, 0);
        }else
        {
            sendChatData(data);
            if(mLiveEditDialog != null && mLiveEditDialog.isShowing())
            {
                // 隐藏编辑框
                mLiveEditDialog.dismissDialog(false);
            }
        }
    }

    /**
     * Converts the grid position into the platform index that ShareUtils expects: 0 to 3, 1 to 2,
     * 2 to 1, 3 to 4 and 4 to 0. Any other position stays at 0. For example, tapping the first
     * cell shares with index 3.
     */
    @Override
    public void onItemClick(int position)
    {
        if(mShareDialog != null && mShareDialog.isShowing())
        {
            mShareDialog.dismiss();
        }
        // 将分享对话框中的位置转换为分享平台的位置
        int toPosition = 0;
        switch (position)
        {
            case 0:
                toPosition = 3;
                break;
            case 1:
                toPosition = 2;
                break;
            case 2:
                toPosition = 1;
                break;
            case 3:
                toPosition = 4;
                break;
            case 4:
                toPosition = 0;
                break;
            default:
                break;
        }
        // Uses the same title and content as shareLive, and its post listener ignores both the
        // start and the result.
        ShareUtils.shareWithMedia(mActivity, getString(R.string.share_user_watch_living_title), getString(R.string.share_user_living_content, mAnchorNick, mShopName), mLiveShareImgUrl, mLiveShareUrl, toPosition, new SocializeListeners.SnsPostListener()
        {
            @Override
            public void onStart()
            {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, SocializeEntity socializeEntity)
            {

            }
        });
    }
}
