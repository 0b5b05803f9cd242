/*
 * Runs the anchor side of a live broadcast for one shop, whose id and name come from the launching
 * Intent, with the logged-in user as the anchor. onCreate builds a UserLivePresenter and starts
 * it. The presenter then drives the screen through the view contract: startTimer sets up the
 * camera and binds every view, showWaitDialog starts the preview, and the chat, gift, audience and
 * member callbacks update the lists and dialogs. Camera callbacks toggle needStartPreview so the
 * next onStartPreview restarts the push. Once streaming begins, a self-rescheduling
 * MSG_CHECK_NETWORK loop on liveHandler rates the frame drop rate every 5 seconds. selectedUser is
 * shared by the audience, manager and private-chat actions.
 */
package com.lorratec.LiveAndWatch.UserLive;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.ds.xmpp.extend.dm.GiftMessage;
import com.ds.xmpp.extend.model.ChatUser;
import com.kuplay.kuplaycamera.KuPlayCamera;
import com.lorratec.Base.BaseCommonSingleBtnDialog;
import com.lorratec.DamiTVAPP;
import com.lorratec.LiveAndWatch.Base.AudienceAdapter;
import com.lorratec.LiveAndWatch.Base.KuPlayCameraBaseActivity;
import com.lorratec.LiveAndWatch.Base.LivePersonalChatDialog;
import com.lorratec.LiveAndWatch.Base.PersonalChat;
import com.lorratec.LiveAndWatch.View.LiveManagerPowerDialog;
import com.lorratec.R;
import com.lorratec.Rank.ContributionRanking.ContributionRankingActivity;
import com.lorratec.adapter.UserLiveChatAdapter;
import com.lorratec.chat.ChatMessage;
import com.lorratec.chat.ChatMessageEvent;
import com.lorratec.gift.GiftAnimLayer;
import com.lorratec.model.EndLiveAfterInfo;
import com.lorratec.model.Gift;
import com.lorratec.model.HouseInfo;
import com.lorratec.model.User;
import com.lorratec.recycleradapter.MyLinearLayoutManager;
import com.lorratec.ui.LiveOverActivity;
import com.lorratec.tools.StringUtils;
import com.lorratec.tools.AndroidUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorratec.tools.SpUtils;
import com.lorratec.tools.LogUtils;
import com.lorratec.tools.ShareUtils;
import com.lorratec.tools.ToastUtil;
import com.lorratec.view.BBtvBottomListDialog;
import com.lorratec.view.BBtvCommonDialog;
import com.lorratec.view.BBtvGoodsDialog;
import com.lorratec.view.CircleImageView;
import com.lorratec.view.LiveAudienceDialog;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.List;

/**
 * One activity object serves as the listener for the Handler, the menu checkbox, the chat adapter
 * and every dialog. This lets those callbacks read and write the same fields, such as
 * selectedUser, currentRole and the lazily built dialogs.
 */
public class UserLiveActivity extends KuPlayCameraBaseActivity implements Handler.Callback, CompoundButton.OnCheckedChangeListener,
        LivePersonalChatDialog.ChatListener, UserLiveContract.UserLiveContractView, LiveManagerPowerDialog.ManagerRemovedListener,
        UserLiveChatAdapter.ChatAdapterListener, BBtvBottomListDialog.BottomListListener, LiveAudienceDialog.AudienceDialogListener {
    private static final String TAG = UserLiveActivity.class.getSimpleName();
    private static final String XMPP_TAG = "XMPP";
    private UserLiveContract.UserLiveContractPresenter presenter;
    /**
     * Looked up in startTimer, as are the other views, so showCountDown only works after the
     * presenter has called startTimer.
     */
    private TextView countDownText; // 显示主播是否开始直播的倒计时

    private ImageView giftEffectView; // 显示礼物的动画效果
    private static final int ITEM_TYPE_AUDIENCE = 0; // 观众列表Item
    /**
     * RecyclerItemClickHandler acts only on ITEM_TYPE_AUDIENCE; any other type falls into its
     * default branch and does nothing.
     */
    private static final int ITEM_TYPE_OTHER = 1;
    /**
     * Message codes for liveHandler, dispatched in handleMessage.
     */
    private static final int MSG_HIDE_GIFT = 999;
    private static final int MSG_CHECK_NETWORK = 1000;

    private RelativeLayout liveControllerLayout;
    private RelativeLayout liveContainer;
    private CircleImageView anchorIcon; // 主播头像
    private TextView anchorNick; // 主播昵称
    private TextView roomNumText; // 房间人数
    private RecyclerView audienceRecycler; // 直播详情页的观众列表
    private AudienceAdapter audienceAdapter;
    private TextView anchorBbbText; // 主播bbb豆数量
    private ImageView networkSignalIcon; // 网络信号质量图标
    private TextView networkSignalText; // 网络信号质量文字描述

    private ListView chatListView; // 直播详情页的聊天布局
    private UserLiveChatAdapter chatAdapter;

    private GiftAnimLayer giftAnimLayer; // 礼物动画Layer
    private LinearLayout giftAnimContainer; // 礼物动画容器

    private CheckBox menuCheckBox; // 主播菜单是否展开
    private ImageView managerIcon; // 主播管理图标
    private ImageView goodsIcon; // 主播购物图标
    private ImageView personalChatIcon; // 主播私信图标
    private ImageView closeIcon; // 主播点击结束按钮

    private boolean fairEnabled; // 是否使用美颜滤镜
    private Animation loadingAnimation; // 等待直播动画

    /**
     * Set from the anchor's own presence in onSelfPresence. It is passed to the audience and
     * manager dialogs so they can decide which actions to offer.
     */
    private telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation currentRole; // 当前用户的角色
    /**
     * Written by a chat avatar click, an audience list click or a contact pick in private chat. It
     * is read by the role, ban, admin and private-message actions, which therefore act on whoever
     * was picked last.
     */
    private ChatUser selectedUser; // 用于记录被选择的用户

    private View menuView = null; // 侧面菜单
    private PopupWindow menuPopup; // 侧面菜单弹窗
    /**
     * Measured once when the popup is built; a value of 0 makes showMenuPopup rebuild the whole
     * popup.
     */
    private int menuHeight = 0; // 侧面菜单的高度
    private BBtvGoodsDialog goodsDialog; // 购买商品弹窗
    private BBtvCommonDialog endLiveDialog; // 结束直播提示弹窗
    private BaseCommonSingleBtnDialog singleBtnDialog; // 只有单个按钮的Dialog
    /**
     * Passed to showDialog when the stream stops with no connection: retry restarts the live push,
     * exit closes the activity.
     */
    private StartFinishClickListener retryListener;
    private StartFinishClickListener exitListener;
    private LiveAudienceDialog audienceDialog; // 观众信息弹窗
    private BBtvBottomListDialog bottomListDialog; // 底部列表弹窗
    private LiveManagerPowerDialog managerDialog; // 主播管理列表弹窗
    private LivePersonalChatDialog personalChatDialog; // 主播私信对话框
    /**
     * Cached on the first menu open, because the checkbox has a real height only after layout.
     */
    private int checkBoxHeight;

    // 主播点击主菜单时弹出的“菜单浮层”
    private TextView shareText;
    private TextView cameraSwitchText;
    private TextView fairText;
    private Handler liveHandler; // 直播Handler
    private User anchorUser;
    private String shopId;
    private String shopName;
    private String anchorCoupon;
    private TextView durationText; // 录制或直播的持续时间

    /**
     * Counts consecutive checks with a drop rate above 0.3. Any better reading resets it to 0.
     */
    private int poorNetworkCount; // 网络较差的次数

    /**
     * When true, the next onStartPreview calls camera.start and clears the flag. It is set
     * whenever the camera is stopped or fails, so returning to preview resumes the push.
     */
    public boolean needStartPreview = false;
    private String pushUrl; // 直播地址
    private String shareLink; // 分享的网页链接
    private String shareImageUrl; // 分享的网页图片
    protected List<Gift> giftList;

    /**
     * The "ShopId" and "ShopName" keys must match the ones readIntentExtras reads.
     */
    public static void start(Context context, String shopId, String shopName) {
        Intent intent = new Intent(context, UserLiveActivity.class);
        intent.putExtra("ShopId", shopId);
        intent.putExtra("ShopName", shopName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the presenter is built, because the presenter receives anchorUser.
        readIntentExtras();
        presenter = new UserLivePresenter(context, anchorUser, this, apiClient);
        presenter.start();
    }

    /**
     * 读取Intent传递的extra值
     */
    private void readIntentExtras() {
        anchorUser = ((DamiTVAPP) getApplication()).getUser_2();
        shopId = getIntent().getStringExtra("ShopId");
        shopName = getIntent().getStringExtra("ShopName");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_live;
    }

    /**
     * Writes to durationText, which only exists after startTimer has run.
     */
    @Override
    protected void updateTimeText(String time) {
        LogUtils.d("test", "onRecordTime time = " + time);
        durationText.setText(time);
    }

    /**
     * 直播、录制倒计时
     */
    @Override
    public void showCountDown(String text) {
        countDownText.setText(text);
        loadingAnimation = AnimationUtils.loadAnimation(this.context, R.anim.start_live_loading_anim);
        countDownText.startAnimation(loadingAnimation);
    }

    @Override
    public void showWaitDialog() {
        countDownText.setVisibility(View.GONE);
        liveControllerLayout.setVisibility(View.VISIBLE);
        // Setting the flag first makes onStartPreview actually start the camera.
        needStartPreview = true;
        onStartPreview();
    }

    @Override
    public void setPresenter(UserLiveContract.UserLiveContractPresenter presenter) {}

    @Override
    public void startTimer() {
        // Puts the camera in live mode rather than record mode, pushing to the saved live URL. The
        // beauty filter starts on, which is why the menu's fair item is later built as selected.
        camera.mIsLive = true;
        camera.mIsRecord = false;
        camera.mLiveUrl = SpUtils.getLiveUrl();
        camera.setFilterType(KuPlayCamera.FilterType.BEAUTIFY);

        // Built with this activity as its callback, so its messages reach handleMessage.
        liveHandler = new Handler(this);

        countDownText = (TextView) findViewById(R.id.tv_live_count_down);
        giftEffectView = (ImageView) findViewById(R.id.iv_gift_special_effects);
        liveControllerLayout = (RelativeLayout) findViewById(R.id.rl_live_controller);

        anchorIcon = (CircleImageView) findViewById(R.id.civ_anchor_icon);
        anchorNick = (TextView) findViewById(R.id.tv_anchor_nick);
        roomNumText = (TextView) findViewById(R.id.tv_room_num);

        audienceRecycler = (RecyclerView) findViewById(R.id.rv_audience_online);
        audienceRecycler.setLayoutManager(new MyLinearLayoutManager(this, LinearLayout.HORIZONTAL, false));

        anchorBbbText = (TextView) findViewById(R.id.tv_anchor_bbb);
        durationText = (TextView) findViewById(R.id.tv_live_duration);
        networkSignalIcon = (ImageView) findViewById(R.id.iv_network_signal);
        networkSignalText = (TextView) findViewById(R.id.tv_signal);
        audienceAdapter = new AudienceAdapter();
        audienceRecycler.setAdapter(audienceAdapter);

        chatListView = (ListView) findViewById(R.id.lv_chat);
        chatAdapter = new UserLiveChatAdapter(context);
        chatListView.setAdapter(chatAdapter);
        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        // The chat list takes four fifths of the screen width, 150dp high, 50dp above the bottom.
        // For example, a 1080 px wide screen gives 1080 * 4 / 5 = 864 px.
        int width = screenWidth * 4 / 5;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                AndroidUtils.dip2px(context, 150));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.setMargins(0, 0, 0, AndroidUtils.dip2px(context, 50));
        params.width = width;
        chatListView.setLayoutParams(params);

        menuCheckBox = (CheckBox) findViewById(R.id.cb_menu);
        managerIcon = (ImageView) findViewById(R.id.iv_live_manager);
        goodsIcon = (ImageView) findViewById(R.id.iv_live_goods);
        personalChatIcon = (ImageView) findViewById(R.id.iv_live_personal_chat);
        closeIcon = (ImageView) findViewById(R.id.iv_live_close);
        giftAnimContainer = (LinearLayout) findViewById(R.id.ll_gift_anim_layer);
        giftAnimLayer = new GiftAnimLayer(context, giftAnimContainer);

        // The flag picks the behavior: true retries the push, false finishes the activity.
        retryListener = new StartFinishClickListener(true);
        exitListener = new StartFinishClickListener(false);

        // Starts the live push through the presenter before the listeners are bound.
        initAnchorInfo(shopId);
        bindListeners();
    }

    /**
     * 初始化主播信息
     */
    private void initAnchorInfo(String shopId) {
        ImageLoader.getInstance().displayImage(anchorUser.getHead_image_url(), anchorIcon); // 头像
        anchorNick.setText(anchorUser.getNick()); // 昵称
        // Shows 0 viewers until updateHouseInfo brings the real count.
        roomNumText.setText(getString(R.string.live_audience_num, 0)); // 人数
        anchorCoupon = anchorUser.getH_coupon();
        updateCouponText();
        // Kept in a field so a retry can call startLive with the same URL.
        pushUrl = SpUtils.getCdn();
        presenter.startLive(pushUrl, shopId); // 开始直播
    }

    /**
     * Shows the anchor's coupon count with any decimal part cut at the last dot, so "123.50" shows
     * as "123". A dot at index 0, as in ".5", fails the > 0 test and the string is shown whole.
     * Null or empty shows "0".
     */
    private void updateCouponText() {
        if (!TextUtils.isEmpty(anchorCoupon)) {
            if (anchorCoupon.lastIndexOf(".") > 0) {
                anchorBbbText.setText(getString(R.string.bbb_of_anchor, anchorCoupon.substring(0, anchorCoupon.lastIndexOf("."))));
            } else {
                try {
                    anchorBbbText.setText(getString(R.string.bbb_of_anchor, anchorCoupon)); // 粉币
                } catch (Exception e) {
                    anchorBbbText.setText(getString(R.string.bbb_of_anchor, "0"));
                }
            }
        } else {
            anchorBbbText.setText(getString(R.string.bbb_of_anchor, "0"));
        }
    }

    /**
     * 绑定监听器
     */
    private void bindListeners() {
        anchorBbbText.setOnClickListener(this);
        chatAdapter.setListener(this);
        menuCheckBox.setOnCheckedChangeListener(this);
        managerIcon.setOnClickListener(this);
        goodsIcon.setOnClickListener(this);
        personalChatIcon.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
        audienceRecycler.addOnItemTouchListener(new RecyclerItemClickHandler(ITEM_TYPE_AUDIENCE));
    }

    @Override
    public void updateHouseInfo(HouseInfo houseInfo) {
        String count = houseInfo.getH_count();
        // The count arrives as a string; StringUtils.toInt turns it into the number the format
        // string needs.
        roomNumText.setText(getString(R.string.live_audience_num, StringUtils.toInt(count))); // 当前最新的观众数量
        anchorCoupon = houseInfo.getCoupon();
        updateCouponText();
    }

    /**
     * 保存分享链接和分享图片
     */
    @Override
    public void setShareInfo(String shareLink, String shareImageUrl) {
        this.shareLink = shareLink;
        this.shareImageUrl = shareImageUrl;
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity. The three menu items stay null until the popup is first
        // built, so before then they never match a clicked view.
        if (v == anchorBbbText) {
            ContributionRankingActivity.start(context, anchorUser.getUid());
        } else if (v == shareText) { // 分享
            shareLive();
            dismissMenuPopup();
        } else if (v == cameraSwitchText) { // 翻转
            rotateCamera();
            dismissMenuPopup();
        } else if (v == fairText) { // 美颜
            // Flips the selection first, because toggleFairFilter reads the new state from
            // fairText.
            fairText.setSelected(!fairText.isSelected());
            toggleFairFilter();
            dismissMenuPopup();
        } else if (v == managerIcon) {
        /*
        获取管理员和黑名单信息
         */
            showManagerDialog();
        } else if (v == goodsIcon) { // 主播购物
            showGoodsDialog();
        } else if (v == personalChatIcon) {
            personalChatIcon.setSelected(false);
            ensurePersonalChatDialog();
            loadChatHistory();
        } else if (v == closeIcon) {
            showEndLiveDialog();
        } else {
            // Clicks this activity does not handle go to the base class.
            super.onClick(v);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The checkbox state drives the popup. The popup's dismiss listener unchecks the box
        // again, so closing the popup by an outside touch keeps the two in step.
        if (!isChecked) {
            dismissMenuPopup();
        } else {
            showMenuPopup();
        }
    }

    /**
     * 显示侧拉菜单
     */
    private void showMenuPopup() {
        // Builds the popup once; it is built again only if a piece is missing or the measured
        // height came out as 0.
        if (menuPopup == null || menuView == null || menuHeight == 0) {
            menuPopup = new PopupWindow();
            menuView = LayoutInflater.from(context).inflate(R.layout.layout_live_menu_pop, null);
            menuPopup.setContentView(menuView);
            menuPopup.setWidth(AndroidUtils.dip2px(context, 90));
            menuPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            menuPopup.setOutsideTouchable(true);
            menuPopup.setFocusable(true);
            // A background drawable is set so that outside touches can dismiss the popup.
            menuPopup.setBackgroundDrawable(new BitmapDrawable());
            menuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    menuCheckBox.setChecked(false);
                }
            });
            // Measured before showing, because the upward offset below needs the menu's height in
            // advance.
            menuView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            menuHeight = menuView.getMeasuredHeight();
            shareText = (TextView) menuView.findViewById(R.id.tv_live_share);
            cameraSwitchText = (TextView) menuView.findViewById(R.id.tv_live_camera_switch);
            fairText = (TextView) menuView.findViewById(R.id.tv_live_fair);
            // Starts selected to match the beauty filter that startTimer switched on.
            fairText.setSelected(true);
            shareText.setOnClickListener(this);
            cameraSwitchText.setOnClickListener(this);
            fairText.setOnClickListener(this);
        }
        if (checkBoxHeight == 0) {
            checkBoxHeight = menuCheckBox.getHeight();
        }
        // A negative offset lifts the popup above the checkbox. For example, a 40 px box, a 200 px
        // menu and 6dp of 18 px give -258: the popup top sits 218 px above the box top, so its
        // bottom ends 18 px above it.
        menuPopup.showAsDropDown(menuCheckBox, 0, -checkBoxHeight - menuHeight - AndroidUtils.dip2px(context, 6));
    }

    /**
     * 取消菜单
     */
    private void dismissMenuPopup() {
        if (menuPopup != null && menuPopup.isShowing()) {
            menuPopup.dismiss();
        }
    }

    /**
     * 旋转镜头
     */
    private void rotateCamera() {
        camera.rotateCamera();
    }

    /**
     * 美颜
     */
    private void toggleFairFilter() {
        // The selection is the source of truth. When selected, the label switches to the close
        // text and the BEAUTIFY filter is applied; otherwise the filter is NONE.
        fairEnabled = fairText.isSelected();
        fairText.setText(fairEnabled ? R.string.live_common_fair_close : R.string.live_common_fair);
        camera.setFilterType(fairEnabled ? KuPlayCamera.FilterType.BEAUTIFY : KuPlayCamera.FilterType.NONE);
    }

    private void showGoodsDialog() {
        // Created once; the ids and the API client are set again on every show.
        if (goodsDialog == null) {
            goodsDialog = new BBtvGoodsDialog(context);
            goodsDialog.setShopName(shopName);
        }
        goodsDialog.setAllId(anchorUser.getUid(), shopId, anchorUser.getUid());
        goodsDialog.setRequest(apiClient);
        goodsDialog.show();
    }

    private void showEndLiveDialog() {
        if (endLiveDialog == null) {
            endLiveDialog = new BBtvCommonDialog(this);
            endLiveDialog.setTitle(getString(R.string.dialog_title));
            endLiveDialog.setContent(getString(R.string.str_live_end_dialog_tips));
            endLiveDialog.setContentGravity(1);
            endLiveDialog.setBtnConfirm(getString(R.string.common_confirm));
            endLiveDialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stops the network check loop before stopping the camera, so no quality check
                    // runs against a stopped stream. presenter.endLive then reports back through
                    // onLiveEnded.
                    liveHandler.removeMessages(MSG_CHECK_NETWORK);
                    camera.stop();
                    presenter.endLive();
                    endLiveDialog.dismiss();
                }
            });
            endLiveDialog.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    endLiveDialog.dismiss();
                }
            });
        }
        endLiveDialog.show();
    }

    /**
     * @param msg          要显示的提示内容
     * @param finishAfter  按钮点击以后是否结束主页面
     */
    private void showSingleBtnDialog(final String msg, final boolean finishAfter) {
        // The dialog is reused and is not cancelable, so the user has to press its button. The
        // click listener is replaced on each call, so the finishAfter of the latest call decides
        // whether the activity closes.
        if (singleBtnDialog == null) {
            singleBtnDialog = new BaseCommonSingleBtnDialog(context);
            singleBtnDialog.init();
            singleBtnDialog.setButtonText(getString(R.string.common_confirm));
            singleBtnDialog.setCancelable(false);
        }
        singleBtnDialog.setMessage(msg);
        singleBtnDialog.setButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                singleBtnDialog.dismiss();
                if (finishAfter) {
                    finish();
                }
            }
        });
        singleBtnDialog.show();
    }

    private void showAudienceDialog(ChatUser chatUser) {
        if (audienceDialog == null) {
            audienceDialog = new LiveAudienceDialog(context);
            audienceDialog.setRequest(apiClient);
            audienceDialog.setAudienceListener(this);
        }
        String userId = chatUser.getUid();
        audienceDialog.setUserId(userId, false, anchorUser.getUid());
        // The last argument tells the dialog whether the picked user is the anchor.
        audienceDialog.setUserAffiliation(currentRole, chatUser.getRole(), userId.equals(anchorUser.getUid()));
        audienceDialog.getData();
        audienceDialog.show();
    }

    /*
    管理员弹窗
     */
    private void showManagerDialog() {
        if (managerDialog == null) {
            managerDialog = new LiveManagerPowerDialog(context);
            managerDialog.setOnManagerRemovedListener(this);
        }
        // Requests both the admin list and the blocked list. Each reply arrives separately in
        // showManagerList, which fills its half of the dialog.
        presenter.loadMemberList(telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation.admin);
        presenter.loadMemberList(telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation.outcast);
    }

    /*
    主播私信“最近聊天“列表
     */
    private void ensurePersonalChatDialog() {
        if (personalChatDialog == null) {
            personalChatDialog = new LivePersonalChatDialog(context);
            personalChatDialog.setChatTitle(anchorUser.getUid());
            personalChatDialog.setListener(this);
        }
    }

    /*
    最近聊天信息
     */
    private void loadChatHistory() {
        // The result comes back through showRecentChats, which shows the dialog built by
        // ensurePersonalChatDialog.
        presenter.loadRecentChats();
    }

    /**
     * 分享
     */
    private void shareLive() {
        ShareUtils.shareLive(this, getString(R.string.share_user_living_title),
                getString(R.string.share_user_living_content, anchorUser.getNick(), shopName),
                shareImageUrl, shareLink, shareListener);
    }

    private SocializeListeners.SnsPostListener shareListener = new SocializeListeners.SnsPostListener() {
        @Override
        public void onStart() {

        }

        @Override
        public void onComplete(SHARE_MEDIA shareMedia, int i, SocializeEntity entity) {
            // Only a status of 200 is treated as a finished share and reported to the presenter.
            if (i == 200) {
                presenter.onShareSuccess(shareMedia);
            }
        }
    };

    // onStop方法中关闭推流
    @Override
    protected void onStop() {
        LogUtils.d("test", "onStop");
        // When the camera was running, marks needStartPreview so the preview on return restarts
        // the push. The network loop is stopped either way.
        if (camera.isStarted()) {
            needStartPreview = true;
            camera.stop();
        }
        liveHandler.removeMessages(MSG_CHECK_NETWORK);
        super.onStop();
    }

    @Override
    public void onStartPreview() {
        super.onStartPreview();
        if (needStartPreview) {
            camera.start();
            needStartPreview = false;
        }
    }

    @Override
    public void onStartFailed() {
        super.onStartFailed();
        needStartPreview = true;
        if (!AndroidUtils.isConnect(context)) {
            showToast(R.string.live_common_network_error);
        } else {
            showToast(R.string.live_common_play_error);
        }
    }

    @Override
    public void onStopped(final int errorCode) {
        super.onStopped(errorCode);
        needStartPreview = true;

        // The UI work is posted with runOnUiThread. While still connected the stop is only logged.
        // When offline, all pending handler work is cleared, which halts the network loop, and the
        // retry or exit dialog is shown.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resetTimer();
                if (AndroidUtils.isConnect(context)) {
                    LogUtils.i(TAG, "live stop with error = " + errorCode);
                } else {
                    liveHandler.removeCallbacksAndMessages(null);
                    showDialog(getString(R.string.live_network_error), retryListener, exitListener);
                }
            }
        });
    }

    /**
     * 检测流质量情况
     */
    public void checkNetworkQuality() {
        // Maps the video frame drop rate to a signal level and label: 0 gives level 0 (excellent),
        // (0, 0.1] gives level 1 (good), (0.1, 0.3] gives level 2 (poor), and above 0.3 gives
        // level 3.
        boolean netConnected = camera.isConnected();
        if (networkSignalIcon != null && camera.isStarted() && netConnected) {
            float lost = camera.getVideoFrameDropRate();
            LogUtils.i("test", "lost == " + lost);
            // 丢帧率较高时计数，连续多次后给予提示
            if (lost > 0.3f) {
                networkSignalIcon.getDrawable().setLevel(3);
                networkSignalText.setText(R.string.live_common_network_status_range);
                networkSignalText.setTextColor(getResources().getColor(R.color.color_ea1c1c));
                poorNetworkCount++;
                if (poorNetworkCount == 3) {
                    showSingleBtnDialog(getString(R.string.live_common_to_check_net_tips), false);
                } else if (poorNetworkCount == 5) {
                    showSingleBtnDialog(getString(R.string.live_common_end_with_poor_net), true);
                }
            } else {
                // Any reading of 0.3 or below resets the count. A negative rate matches none of
                // the branches below and only resets it.
                poorNetworkCount = 0;
                if (lost == 0) {
                    networkSignalIcon.getDrawable().setLevel(0);
                    networkSignalText.setText(R.string.live_common_network_status_excellent);
                    networkSignalText.setTextColor(getResources().getColor(R.color.color_8fc31f));
                } else if (lost <= 0.1f && lost > 0) {
                    networkSignalIcon.getDrawable().setLevel(1);
                    networkSignalText.setText(R.string.live_common_network_status_good);
                    networkSignalText.setTextColor(getResources().getColor(R.color.color_8fc31f));
                } else if (lost > 0.1f && lost <= 0.3f) {
                    networkSignalIcon.getDrawable().setLevel(2);
                    networkSignalText.setText(R.string.live_common_network_status_poor);
                    networkSignalText.setTextColor(getResources().getColor(R.color.color_ffad00));
                }
            }
        } else {
            // Reached when the stream has not started or the camera reports no connection: the
            // icon goes to level 8, a toast is shown and the activity finishes.
            networkSignalIcon.getDrawable().setLevel(8);
            networkSignalText.setText(R.string.live_common_network_status_range);
            networkSignalText.setTextColor(getResources().getColor(R.color.color_ea1c1c));
            showToast(R.string.live_common_end_with_poor_net);
            finish();
        }
        // Each check schedules the next one 5 seconds later; handleMessage removes queued
        // duplicates before running it.
        liveHandler.sendEmptyMessageDelayed(MSG_CHECK_NETWORK, 5 * 1000);
    }

    // 开始推流后，开启检测网络
    @Override
    public void onStreamming() {
        super.onStreamming();
        // Streaming has begun, so the first network check runs at once and then repeats itself.
        liveHandler.sendEmptyMessage(MSG_CHECK_NETWORK);
    }

    @Override
    public void setGiftList(List<Gift> list) {
        // Kept for onGiftMessage, which looks up a gift's animation by id.
        this.giftList = list;
    }

    /**
     * 记录当前角色并显示消息
     */
    @Override
    public void onSelfPresence(ChatMessage message) {
        currentRole = message.getRole();
        chatAdapter.addMessage(message);
    }

    /**
     * 观众进入直播间
     */
    @Override
    public void onAudienceJoined(ChatMessage data, boolean hasHistory) {
        audienceAdapter.addAudience(data.getUser());
        // With history present, the list scrolls back to the first position.
        if (hasHistory) {
            audienceRecycler.scrollToPosition(0);
        }
    }

    /**
     * 观众离开直播间
     */
    @Override
    public void onAudienceLeft(ChatMessage data) {
        audienceAdapter.removeAudience(data.getUser().getUid());
        chatAdapter.addMessage(data);
    }

    /**
     * 直播间收到聊天消息
     */
    @Override
    public void onChatMessage(ChatMessage data) {
        chatAdapter.addMessage(data);
    }

    /**
     * 礼物消息
     */
    @Override
    public void onGiftMessage(ChatMessage data) {
        chatAdapter.addMessage(data); // 聊天消息列表增加一条数据
        giftAnimLayer.addMessage(data);

        // 重新根据道具id的中的礼物id，在礼物列表中取出礼物信息
        GiftMessage giftMessage = data.getGiftMessage();
        // Every gift whose gid equals the message's gift id is handled. A non-empty gif URL shows
        // the effect view and queues MSG_HIDE_GIFT 5 seconds later; an empty URL hides the view.
        for (Gift gift : giftList) {
            if (gift.getGid().equals(giftMessage.getGiftId())) {
                String urlGift = gift.getGift_gif();
                if (!TextUtils.isEmpty(urlGift)) {
                    giftEffectView.setVisibility(View.VISIBLE);
                    Glide.with(this.context)
                            .load(urlGift)
                            .asGif()
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .into(giftEffectView);
                    liveHandler.sendEmptyMessageDelayed(MSG_HIDE_GIFT, 5 * 1000);
                } else {
                    giftEffectView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 更新被选择用户的角色
     */
    @Override
    public void onRoleChanged(telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation role) {
        // Applies to selectedUser and the existing audienceDialog, so it relies on a user having
        // been picked and that dialog built. The false argument marks the user as not the anchor.
        selectedUser.setRole(role);
        audienceAdapter.updateAffiliation(selectedUser.getUid(), role);
        audienceDialog.setUserAffiliation(currentRole, role, false);
    }

    @Override
    public void onAudienceRemoved(String userId) {
        audienceAdapter.removeAudience(userId);
    }

    @Override
    public void onNoticeMessage(ChatMessage data) {
        LogUtils.i("test", " chatData = " + data);
        giftAnimLayer.addMessage(data);
        chatAdapter.addMessage(data);
    }

    /**
     * 显示管理员或黑名单列表
     */
    @Override
    public void showManagerList(boolean showAdmin, List<ChatMessageEvent> list) {
        // Called once per list request, so the dialog is reset and given the anchor's role before
        // one half is filled.
        managerDialog.resetState();
        managerDialog.setRole(currentRole);
        if (showAdmin) {
            managerDialog.setAdminList(list);
        } else {
            managerDialog.setBlockList(list);
        }
        // The 200 ms delay is posted only when the dialog is not already visible.
        if (!managerDialog.isShowing()) {
            liveHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    managerDialog.show();
                }
            }, 200);
        }
    }

    /**
     * 查看所有最近聊天
     */
    @Override
    public void showRecentChats(List<PersonalChat.Message> list) {
        personalChatDialog.setChatList(list);
        personalChatDialog.show();
    }

    /**
     * 查看某一个联系人对话信息
     */
    @Override
    public void showChatHistory(List<PersonalChat.Message> list) {
        if (personalChatDialog != null) {
            personalChatDialog.setHistoryList(list);
        }
    }

    /*
    发送私信
     */
    @Override
    public void onPrivateMessageSent(PersonalChat.Message chatMessage) {
        // The sent message is echoed into the history only while the dialog is open, and the input
        // is cleared.
        if (personalChatDialog != null && personalChatDialog.isShowing()) {
            personalChatDialog.addHistoryItem(chatMessage);
            personalChatDialog.clearInput();
        }
    }

    /*
    主播收到私信
     */
    @Override
    public void onPrivateMessageReceived(PersonalChat.Message chatMessage) {
        // The icon is marked as unread only when the chat dialog is not open; it is cleared on the
        // next icon click. The message is forwarded together with the current selectedUser.
        if (personalChatDialog == null || !personalChatDialog.isShowing()) {
            personalChatIcon.setSelected(true); // 主播收到提示
        }
        presenter.receivePrivateMessage(chatMessage, selectedUser);
    }

    /**
     * 添加一条聊天消息
     */
    @Override
    public void appendPrivateMessage(PersonalChat.Message chatMessage) {
        personalChatDialog.addHistoryItem(chatMessage);
    }

    @Override
    public void dismissBottomList() {
        if (bottomListDialog != null && bottomListDialog.isShowing()) {
            bottomListDialog.dismiss();
        }
    }

    @Override
    public void showToast(int resId) {
        ToastUtil.showToast(context, resId, Toast.LENGTH_SHORT);
    }

    @Override
    public void showToast(String data) {
        ToastUtil.showToast(context, data, Toast.LENGTH_SHORT);
    }

    @Override
    public void onBackPressed() {
        // Back goes through the close button, so it shows the end-live confirmation rather than
        // leaving at once.
        closeIcon.performClick();
    }

    @Override
    public void onLiveEnded(EndLiveAfterInfo endLiveAfterInfo) {
        // Releases the presenter first. The summary screen opens only when end-of-live info came
        // back; the activity finishes either way.
        presenter.release();
        if (endLiveAfterInfo != null) {
            LiveOverActivity.actives(context, endLiveAfterInfo);
        }
        finish();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_HIDE_GIFT:
                // Clears any other queued hide message so the effect is hidden once.
                liveHandler.removeMessages(MSG_HIDE_GIFT);
                if (giftEffectView.getVisibility() != View.GONE) {
                    giftEffectView.setVisibility(View.GONE);
                }
                break;
            case MSG_CHECK_NETWORK:
                liveHandler.removeMessages(MSG_CHECK_NETWORK);
                checkNetworkQuality();
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void showBottomList() {
        if (bottomListDialog == null) {
            bottomListDialog = new BBtvBottomListDialog(context);
            bottomListDialog.setListener(this);
        }
        // The options depend on the picked user's role. An admin gets only "cancel admin" and a
        // blocked user only "cancel block", both with the top button hidden. Everyone else gets
        // "set admin" and "block". The first option goes to handleFirstOption and the second to
        // handleSecondOption.
        telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation role = selectedUser.getRole();
        if (role == telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation.admin) {
            bottomListDialog.setBtnText("", getString(R.string.live_cancel_admin));
            bottomListDialog.isShowTopBtn(false);
        } else if (role == telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation.outcast) {
            bottomListDialog.setBtnText("", getString(R.string.live_cancel_block));
            bottomListDialog.isShowTopBtn(false);
        } else {
            bottomListDialog.setBtnText(getString(R.string.business_set_admin), getString(R.string.live_set_block));
            bottomListDialog.isShowTopBtn(true);
        }
        bottomListDialog.show();
    }

    @Override
    public void onSetManager() {
        presenter.handleFirstOption(selectedUser);
    }

    @Override
    public void showPersonalChat() {
        // Opens the conversation with selectedUser directly, without the back button to the recent
        // list.
        ensurePersonalChatDialog();
        personalChatDialog.hideBackButton();
        personalChatDialog.setContact(selectedUser);
        personalChatDialog.showHistory();
        personalChatDialog.show();
    }

    @Override
    public void onRemoveManager() {
        presenter.handleSecondOption(selectedUser);
    }

    @Override
    public void onFollowStateChanged(int state) {

    }

    @Override
    public void banUser(String nick) {
        // Like onRemoveManager, these go through handleSecondOption with selectedUser.
        presenter.handleSecondOption(selectedUser);
    }

    @Override
    public void unbanUser(String nick) {
        presenter.handleSecondOption(selectedUser);
    }

    @Override
    protected void onDestroy() {
        // Clears every pending message and runnable, including a delayed manager dialog show.
        liveHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 聊天框点击头像
     */
    @Override
    public void setSelectedUser(telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation role, ChatUser chatUser) {
        // The role passed with the click overrides the role stored on the chat user.
        selectedUser = chatUser;
        selectedUser.setRole(role);
        showAudienceDialog(selectedUser);
    }

    @Override
    public void onBack() {

    }

    @Override
    public void onContactSelected(ChatUser chatUser) {
        // Remembered so that later received private messages are passed with this contact.
        selectedUser = chatUser;
        presenter.loadConversation(chatUser);
    }

    @Override
    public void onSendMessage(ChatUser chatUser, String message) {
        presenter.sendPrivateMessage(chatUser, message);
    }

    @Override
    public void onItemRemoved(ChatMessageEvent chatMessage) {
        // A member removed in the manager dialog is handed to the presenter by the chat user
        // inside the event.
        ChatUser data = chatMessage.getMessage().getUser();
        presenter.removeMember(data);
    }

    /**
     * 观众点击事件
     */
    private class RecyclerItemClickHandler extends OnItemClickListener {
        private int type;

        public RecyclerItemClickHandler(int type) {
            this.type = type;
        }

        @Override
        public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int i) {
            switch (type) {
                case ITEM_TYPE_AUDIENCE:
                    if (i >= audienceAdapter.getItemCount()) {
                        audienceAdapter.notifyDataSetChanged(); // 刷新数据
                    } else {
                        selectedUser = audienceAdapter.getItem(i);
                        showAudienceDialog(selectedUser);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private class StartFinishClickListener implements View.OnClickListener {
        private boolean isRetry;

        public StartFinishClickListener(boolean isRetry) {
            this.isRetry = isRetry;
        }

        @Override
        public void onClick(View v) {
            if (isRetry) {
                // Restarts the push with the saved URL and shop id. onStartPreview then restarts
                // the camera, because onStopped had set needStartPreview.
                presenter.startLive(pushUrl, shopId); // 重新开始直播
                onStartPreview(); // 重新预览
                dismissDialog();
            } else {
                finish();
            }
        }
    }
}
