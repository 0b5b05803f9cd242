/*
 * Runs the broadcaster's screen for a shop live stream on top of a camera base activity: it binds
 * the overlay views, shows chat, gift, audience and private-message events that the presenter
 * reports, and passes the broadcaster's taps back to the presenter. onCreate builds and starts the
 * presenter. startTimer must run before bindListeners, because it binds the views that
 * bindListeners hooks up, and it enters the room. The previewPending flag decides whether
 * onStartPreview really starts the camera. currentOccupant holds the audience member that every
 * dialog action targets. handler2 drives the delayed hiding of gift effects and the periodic
 * network-quality poll.
 */
package com.lorratec.LiveAndWatch.BusinessLive;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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

import telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation;

public class BusinessLiveActivity extends KuPlayCameraBaseActivity
        implements Handler.Callback,
        CompoundButton.OnCheckedChangeListener,
        LivePersonalChatDialog.ChatListener,
        BusinessLiveView.BusinessLiveChatListener,
        LiveManagerPowerDialog.ManagerRemovedListener,
        UserLiveChatAdapter.ChatAdapterListener,
        BBtvBottomListDialog.BottomListListener,
        LiveAudienceDialog.AudienceDialogListener {

    private static final String LOG_TAG = BusinessLiveActivity.class.getSimpleName();

    /**
     * Handler what-code that hides the full-screen gift effect; onGiftReceived posts it 5 seconds
     * after showing a GIF.
     */
    private static final int MSG_HIDE_GIFT_ANIM = 999;
    /**
     * Handler what-code for the network-quality poll; updateNetworkStatus posts it again every 5
     * seconds, and onStop removes it.
     */
    private static final int MSG_CHECK_NETWORK = 1000;

    private static final String XMPP_PROTOCOL = "XMPP";


    /**
     * Shop id of the logged-in user, read in loadUserInfo and passed to the goods dialog each time
     * it opens.
     */
    private String shopId;
    /**
     * Filled by setShareInfo; until then it is null, and shareLive passes it on as it is.
     */
    private String shareImageUrl;
    private String shareLink;

    /**
     * Gift catalog that onGiftReceived searches by gift id to find a GIF effect; it must be set
     * before any gift arrives, because the loop dereferences it.
     */
    protected List<Gift> gifts;

    private GiftAnimLayer giftAnimator;

    // Activity animation
    private Animation loadingAnim;

    // Views
    private CircleImageView anchorIcon;
    private ImageView managerIcon;
    private ImageView goodsIcon;
    private ImageView personalChatIcon;
    private ImageView closeIcon;
    private ImageView giftEffectView;
    private ImageView networkSignalIcon;

    private LinearLayout giftAnimLayer;
    private RelativeLayout liveControllerLayout;
    private ListView chatListView;
    private RecyclerView audienceList;
    private TextView anchorNick;
    private TextView anchorBbbText;
    private TextView liveDurationText;
    private TextView roomNumText;
    private TextView signalText;
    /**
     * Shows each countdown step before the stream starts; onCountDownFinished hides it for good.
     */
    private TextView countDownText;

    private CheckBox menuCheckBox;
    /**
     * Popup content inflated on first showMenuPopup; the share, camera and fair items exist only
     * after that.
     */
    private View menuView = null;
    private TextView shareItem;
    private TextView cameraSwitchItem;
    private TextView fairItem;

    // pop-up window
    private PopupWindow menuPopup;

    // Dialogs
    private BaseCommonSingleBtnDialog errorDialog;

    // Adapters
    private UserLiveChatAdapter chatAdapter;
    private AudienceAdapter audienceAdapter;

    // Dialogs
    private BBtvBottomListDialog bottomListDialog;
    private LiveAudienceDialog audienceDialog;
    private BBtvGoodsDialog goodsDialog;
    private LivePersonalChatDialog personalChatDialog;
    private LiveManagerPowerDialog managerPowerDialog;
    private BBtvCommonDialog endLiveDialog;

    private StartOrExitListener startListener;
    private StartOrExitListener exitListener;

    private Handler handler2;

    private BusinessLiveView.BusinessLivePresenter presenter;

    private User user;
    private String roomId;
    /**
     * Balance text shown in anchorBbbText; it starts from the user's stored value and is replaced
     * by each room-info update.
     */
    private String coupon;
    /**
     * Measured height of the popup content; 0 means the popup hasn't been built yet, and that
     * forces showMenuPopup to build it.
     */
    private int menuHeight = 0;
    /**
     * Height of the menu checkbox, read lazily on first show because a view reports 0 before
     * layout.
     */
    private int menuButtonHeight;
    /**
     * True when the next onStartPreview should start the camera. The countdown end, a start
     * failure, a stop and onStop set it; a successful start clears it.
     */
    public boolean previewPending = false;

    /**
     * Mirrors fairItem's selected state; it is updated only inside toggleFair.
     */
    private boolean fairEnabled;

    /**
     * Number of consecutive polls with a frame-drop rate above 0.3; any better poll resets it to
     * 0.
     */
    private int poorNetCount;

    /**
     * Audience member targeted by the profile, role and private-chat actions. A list tap,
     * setSelectedUser or onContactSelected sets it, and it is null before the first selection.
     */
    private ChatUser currentOccupant;

    /**
     * The broadcaster's own room role, refreshed from every chat message and passed to the
     * audience and manager dialogs.
     */
    private Affiliation myAffiliation;

    /**
     * Starts the screen with no extras; everything it needs comes from the application's user and
     * stored preferences.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, BusinessLiveActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // Must run before the presenter is built, because the presenter receives the user loaded
        // here.
        loadUserInfo();
        presenter = new BusinessLivePresenterImpl(context, user, this, apiClient);
        presenter.start();
    }

    private void loadUserInfo() {
        // Expects a logged-in user on the application object; the shop id is taken from that same
        // user.
        user = ((DamiTVAPP) getApplication()).getUser_2();
        shopId = user.getShop_id();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_base_live;
    }

    @Override
    protected void updateTimeText(String timeText) {
        // liveDurationText exists only after startTimer has bound the views.
        liveDurationText.setText(timeText);
    }

    @Override
    public void showCountDown(String countText) {
        countDownText.setText(countText);
        // The animation is loaded again on every call, so each countdown step replays it from the
        // start.
        loadingAnim = AnimationUtils.loadAnimation(context, R.anim.start_live_loading_anim);
        countDownText.startAnimation(loadingAnim);
    }

    @Override
    public void onCountDownFinished() {
        countDownText.setVisibility(View.GONE);
        liveControllerLayout.setVisibility(View.VISIBLE);
        // Setting the flag first makes the following onStartPreview actually start the camera, not
        // just run the base behaviour.
        previewPending = true;
        onStartPreview();
    }

    @Override
    public void setGifts(List<Gift> gifts) {
        this.gifts = gifts;
    }

    @Override
    public void updateRoomInfo(HouseInfo houseInfo) {
        // The audience count arrives as a string and is converted with StringUtils.toInt before it
        // is formatted into the label.
        String count = houseInfo.getH_count();
        roomNumText.setText(getString(R.string.live_audience_num, StringUtils.toInt(count)));
        coupon = houseInfo.getCoupon();
        updateCouponText();
    }

    @Override
    public void setShareInfo(String shareImageUrl, String shareLink) {
        this.shareLink = shareLink;
        this.shareImageUrl = shareImageUrl;
    }

    @Override
    public void dismissBottomList() {
        // Dismisses only a dialog that exists and is showing, so it can be called at any time.
        if (bottomListDialog != null && bottomListDialog.isShowing()) {
            bottomListDialog.dismiss();
        }
    }

    @Override
    public void onPresenterAttached(BusinessLiveView.BusinessLivePresenter presenter) {
        // dummy
    }

    /**
     * Despite its name, this sets the camera to push live (not record) to the stored live URL,
     * binds every overlay view, creates the handler and the retry/exit listeners, and finally
     * enters the room through loadAnchorInfo.
     */
    @Override
    public void startTimer() {
        camera.mIsLive = true;
        camera.mIsRecord = false;
        camera.mLiveUrl = SpUtils.getLiveUrl();

        // The activity is the callback, so handleMessage processes every message sent to handler2.
        handler2 = new Handler(this);
        countDownText = (TextView) findViewById(R.id.tv_live_count_down);
        liveControllerLayout = (RelativeLayout) findViewById(R.id.rl_live_controller);
        anchorIcon = (CircleImageView) findViewById(R.id.civ_anchor_icon);
        anchorNick = (TextView) findViewById(R.id.tv_anchor_nick);
        roomNumText = (TextView) findViewById(R.id.tv_room_num);
        audienceList = (RecyclerView) findViewById(R.id.rv_audience_online);
        audienceList.setLayoutManager(new MyLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        audienceAdapter = new AudienceAdapter();
        audienceList.setAdapter(audienceAdapter);
        anchorBbbText = (TextView) findViewById(R.id.tv_anchor_bbb);

        liveDurationText = (TextView) findViewById(R.id.tv_live_duration);
        networkSignalIcon = (ImageView) findViewById(R.id.iv_network_signal);
        signalText = (TextView) findViewById(R.id.tv_signal);

        giftAnimLayer = (LinearLayout) findViewById(R.id.ll_gift_anim_layer);
        giftEffectView = (ImageView) findViewById(R.id.iv_gift_special_effects);
        giftAnimator = new GiftAnimLayer(context, giftAnimLayer);

        chatListView = (ListView) findViewById(R.id.lv_chat);
        chatAdapter = new UserLiveChatAdapter(context);
        chatListView.setAdapter(chatAdapter);
        chatListView = (ListView) findViewById(R.id.lv_chat);
        chatAdapter = new UserLiveChatAdapter(context);
        chatListView.setAdapter(chatAdapter);

        // The chat list is 150dp tall, sits 50dp above the bottom and is four fifths of the screen
        // width; for example a 1080px screen gives 864px.
        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, AndroidUtils.dip2px(context, 150.0F));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.setMargins(0, 0, 0, AndroidUtils.dip2px(context, 50.0F));
        int listWidth = screenWidth * 4 / 5;
        params.width = listWidth;
        chatListView.setLayoutParams(params);

        menuCheckBox = (CheckBox) findViewById(R.id.cb_menu);

        managerIcon = (ImageView) findViewById(R.id.iv_live_manager);
        goodsIcon = (ImageView) findViewById(R.id.iv_live_goods);
        personalChatIcon = (ImageView) findViewById(R.id.iv_live_personal_chat);
        closeIcon = (ImageView) findViewById(R.id.iv_live_close);

        // Retry and exit actions for the dialog that onStopped shows when the connection is lost.
        startListener = new StartOrExitListener(true);
        exitListener = new StartOrExitListener(false);

        // Runs last because it fills views bound above and calls the presenter to enter the room.
        loadAnchorInfo();
    }

    @Override
    public void bindListeners() {
        // Every view used here was bound in startTimer, which must have run first.
        anchorBbbText.setOnClickListener(this);
        audienceList.addOnItemTouchListener(new AudienceItemClickListener());
        chatAdapter.setListener(this);

        menuCheckBox.setOnCheckedChangeListener(this);
        managerIcon.setOnClickListener(this);
        goodsIcon.setOnClickListener(this);
        personalChatIcon.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
    }

    private void loadAnchorInfo() {
        // Shows the broadcaster's own avatar, nickname and balance, with an audience of 0 until
        // updateRoomInfo reports the real count.
        ImageLoader.getInstance().displayImage(user.getHead_image_url(), anchorIcon);

        anchorNick.setText(user.getNick());
        roomNumText.setText(getString(R.string.live_audience_num, 0));
        coupon = user.getH_coupon();
        updateCouponText();

        // The room id is the stored CDN value; StartOrExitListener reuses it to re-enter the room.
        roomId = SpUtils.getCdn();
        presenter.enterRoom(roomId);
    }


    /**
     * Update bbb text with coupon data
     */
    private void updateCouponText() {
        // Cuts the text at the last dot: "123.45" shows "123". A leading dot such as ".5" gives
        // index 0, fails the > 0 test and is shown whole. Null or empty text shows "0".
        if (!TextUtils.isEmpty(coupon)) {
            if (coupon.lastIndexOf(".") > 0) {
                anchorBbbText.setText(getString(R.string.bbb_of_anchor, coupon.substring(0, coupon.lastIndexOf("."))));
            } else {
                try {
                    // If formatting throws, the label falls back to "0".
                    anchorBbbText.setText(getString(R.string.bbb_of_anchor, coupon));
                } catch (Exception ex) {
                    anchorBbbText.setText(getString(R.string.bbb_of_anchor, "0"));
                }
            }
        } else {
            anchorBbbText.setText(getString(R.string.bbb_of_anchor, "0"));
        }
    }


    @Override
    public void onStartPreview() {
        super.onStartPreview();
        // Clearing the flag after camera.start stops later preview callbacks from starting the
        // camera a second time.
        if (previewPending) {
            LogUtils.d("KuPlayCamera", "start");
            camera.start();
            previewPending = false;
        }
    }

    @Override
    public void onStartFailed() {
        super.onStartFailed();
        // Marking the preview as pending lets the next onStartPreview try the start again.
        previewPending = true;

        //  请检测网络
        if (!AndroidUtils.isConnect(context)) {
            showToastRes(R.string.live_common_network_error);
        } else {
            // 开播失败
            showToastRes(R.string.live_common_play_error);
        }
    }

    @Override
    public void onStopped(final int errorCode) {
        super.onStopped(errorCode);
        previewPending = true;

        // The UI work is posted to the main thread because this callback may arrive on another
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resetTimer();
                if (AndroidUtils.isConnect(context)) {
                    LogUtils.e(LOG_TAG, "live stop with error = " + errorCode);
                } else {
                    // Offline, every pending handler message is dropped, both the gift hide and
                    // the network poll, before the retry/exit dialog appears.
                    handler2.removeCallbacksAndMessages(null);
                    showDialog(getString(R.string.live_network_error), startListener, exitListener);
                }
            }
        });
    }


    @Override
    public void onClick(View view) {
        // Taps are matched by view identity. The popup items are null until the menu is built, so
        // those branches can't match before then.
        if (view == anchorBbbText) {
            ContributionRankingActivity.start(context, user.getUid());
        } else if (view == shareItem) {
            shareLive();
            hideMenuPopup();
        } else if (view == cameraSwitchItem) {
            rotateCamera();
            hideMenuPopup();
        } else if (view == fairItem) {
            // The selection is flipped first because toggleFair reads the new state from the item.
            fairItem.setSelected(!fairItem.isSelected());
            toggleFair();
            hideMenuPopup();
        } else if (view == managerIcon) {
            showManagerDialog();
        } else if (view == goodsIcon) {
            showGoodsDialog();
        } else if (view == personalChatIcon) {
            // Clears the unread marker that onPersonalChatMessage sets, then opens the dialog and
            // asks the presenter for the chat list.
            personalChatIcon.setSelected(false);
            showPersonalChat();
            openChatSession();
        } else if (view == closeIcon) {
            showEndLiveDialog();
        } else {
            super.onClick(view);
        }
    }


    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // The checkbox drives the popup, and the popup's dismiss listener unchecks it, so the two
        // stay in step.
        if (!isChecked) {
            hideMenuPopup();
        } else {
            showMenuPopup();
        }
    }


    //---------- Start Menu pop-up ----------
    private void showMenuPopup() {
        // The popup is built once. It is built again only if it is missing or its height was never
        // measured.
        if (menuPopup == null || menuView == null || menuHeight == 0) {
            menuPopup = new PopupWindow();
            menuView = LayoutInflater.from(context).inflate(R.layout.layout_live_menu_pop, null);
            menuPopup.setContentView(menuView);
            menuPopup.setWidth(AndroidUtils.dip2px(context, 90.0F));
            menuPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            menuPopup.setOutsideTouchable(true);
            menuPopup.setFocusable(true);
            // A background drawable is set so that outside touches can dismiss the popup on older
            // platform versions.
            menuPopup.setBackgroundDrawable(new BitmapDrawable());
            menuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    menuCheckBox.setChecked(false);
                }
            });

            // Measuring with unspecified specs gives the content's natural height before it is
            // shown, which the offset below needs.
            menuView.measure(0, 0);
            menuHeight = menuView.getMeasuredHeight();
            shareItem = (TextView) menuView.findViewById(R.id.tv_live_share);
            cameraSwitchItem = (TextView) menuView.findViewById(R.id.tv_live_camera_switch);
            fairItem = (TextView) menuView.findViewById(R.id.tv_live_fair);
            // The item starts out selected, but fairEnabled and the camera filter change only when
            // toggleFair runs after a tap.
            fairItem.setSelected(true);

            shareItem.setOnClickListener(this);
            cameraSwitchItem.setOnClickListener(this);
            fairItem.setOnClickListener(this);
        }

        if (menuButtonHeight == 0) {
            menuButtonHeight = menuCheckBox.getHeight();
        }

        // A negative offset places the popup above the checkbox. For example, with a 120px button,
        // a 300px menu and 6dp = 18px, the offset is -438, so the popup's bottom edge sits 18px
        // above the button's top.
        menuPopup.showAsDropDown(menuCheckBox, 0, -menuButtonHeight - menuHeight - AndroidUtils.dip2px(context, 6.0F));
    }

    private void hideMenuPopup() {
        if (menuPopup != null && menuPopup.isShowing()) {
            menuPopup.dismiss();
        }
    }
    //---------- End Menu pop-up ----------

    private void shareLive() {
        // The image and link are whatever setShareInfo last supplied; snsPostListener reports
        // success back to the presenter.
        ShareUtils.shareLive(this, getString(R.string.share_business_living_title),
                getString(R.string.share_business_living_content, user.getNick()), shareImageUrl, shareLink, snsPostListener);
    }

    private void rotateCamera() {
        camera.rotateCamera();
    }

    private void toggleFair() {
        // Reads the item's new selection: selected turns on the beautify filter and shows the
        // close label, and unselected turns the filter off.
        fairEnabled = fairItem.isSelected();
        fairItem.setText(fairEnabled ? R.string.live_common_fair_close : R.string.live_common_fair);
        camera.setFilterType(fairEnabled ? KuPlayCamera.FilterType.BEAUTIFY : KuPlayCamera.FilterType.NONE);
    }


    @Override
    public void onChatMessage(ChatMessage msg) {
        // The broadcaster's role is refreshed from each incoming chat message before it is
        // displayed.
        myAffiliation = msg.getAffiliation();
        chatAdapter.addMessage(msg);
    }

    @Override
    public void onAudienceJoined(ChatMessage msg, boolean fromHistory) {
        // Every join adds the occupant to the avatar strip, but only joins replayed from history
        // also appear in the chat list.
        audienceAdapter.addAudience(msg.getOccupant());
        if (fromHistory) {
            chatAdapter.addMessage(msg);
        }
    }

    @Override
    public void onCommentReceived(ChatMessage msg) {
        chatAdapter.addMessage(msg);
    }

    @Override
    public void onGiftReceived(ChatMessage msg) {
        chatAdapter.addMessage(msg);
        // 礼物飘动画
        giftAnimator.addMessage(msg);

        // Each catalog entry whose id matches the gift shows its GIF and queues a hide 5 seconds
        // later. A hide already queued by an earlier gift still fires at its own time, and
        // handleMessage then removes any later ones.
        GiftMessage giftMsg = msg.getGift();
        for (Gift gift : gifts) {
            if (gift.getGid().equals(giftMsg.getGiftId())) {
                String gifUrl = gift.getGift_gif();
                // 礼物飘特效
                if (!TextUtils.isEmpty(gifUrl)) {
                    giftEffectView.setVisibility(View.VISIBLE);
                    Glide.with(context).load(gifUrl)
                            .asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(giftEffectView);
                    handler2.sendEmptyMessageDelayed(MSG_HIDE_GIFT_ANIM, 5000);
                } else {
                    giftEffectView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onAffiliationChanged(Affiliation affiliation) {
        // Expects a selected occupant and an audience dialog that showAudienceDetail has already
        // created.
        currentOccupant.setAffiliation(affiliation);
        audienceAdapter.updateAffiliation(currentOccupant.getUid(), affiliation);
        audienceDialog.setUserAffiliation(myAffiliation, affiliation, false);
    }

    @Override
    public void onManagerListLoaded(boolean admin, List<ChatMessageEvent> managers) {
        // Both loads started by showManagerDialog land here, one with the admin list and one with
        // the block list. The dialog is reset and refilled each time, and it is shown after 200 ms
        // if it is not visible yet.
        managerPowerDialog.resetState();
        managerPowerDialog.setRole(myAffiliation);

        if (admin) {
            managerPowerDialog.setAdminList(managers);
        } else {
            managerPowerDialog.setBlockList(managers);
        }
        if (!managerPowerDialog.isShowing()) {
            handler2.postDelayed(new Runnable() {
                @Override
                public void run() {
                    managerPowerDialog.show();
                }
            }, 200);
        }
    }

    @Override
    public void onAudienceRemoved(String jid) {
        audienceAdapter.removeAudience(jid);
    }

    @Override
    public void setSelectedUser(Affiliation me, ChatUser occupant) {
        // The selected occupant's affiliation is overwritten with the value passed as me before
        // the profile dialog opens.
        currentOccupant = occupant;
        currentOccupant.setAffiliation(me);
        showAudienceDetail(currentOccupant);
    }

    @Override
    public void onPersonalChatMessage(PersonalChat.Message personalChatMessage) {
        // The private-chat icon is marked as unread only when the chat dialog is not on screen.
        if (personalChatDialog == null || !personalChatDialog.isShowing()) {
            personalChatIcon.setSelected(true);
        }
        presenter.receivePersonalMessage(personalChatMessage, currentOccupant);
    }


    @Override
    public void onPersonalChatHistory(List<PersonalChat.Message> history) {
        // Replaces the dialog's list with the loaded history and then shows it.
        personalChatDialog.setChatList(history);
        personalChatDialog.show();
    }

    @Override
    public void onPersonalChatAppend(List<PersonalChat.Message> messages) {
        // Appended pages are dropped if the dialog was never created.
        if (personalChatDialog != null) {
            personalChatDialog.setHistoryList(messages);
        }
    }


    @Override
    public void onPersonalChatReceived(PersonalChat.Message message) {
        // Incoming messages are added only while the dialog is visible; otherwise only the unread
        // marker records them.
        if (personalChatDialog != null && personalChatDialog.isShowing()) {
            personalChatDialog.addHistoryItem(message);
        }
    }

    @Override
    public void onPersonalChatSent(PersonalChat.Message message) {
        // Sending happens from the chat dialog, so it already exists when this runs.
        personalChatDialog.addHistoryItem(message);
    }

    private void showAudienceDetail(ChatUser occupant) {
        // A single profile dialog is created lazily and reused; each show reloads its user and
        // roles.
        if (audienceDialog == null) {
            audienceDialog = new LiveAudienceDialog(context);
            audienceDialog.setRequest(apiClient);
            audienceDialog.setAudienceListener(this);
        }
        String occupantJid = occupant.getUid();
        audienceDialog.setUserId(occupantJid, false, user.getUid());
        // The last argument tells the dialog whether the selected occupant is the broadcaster.
        audienceDialog.setUserAffiliation(myAffiliation, occupant.getAffiliation(), occupantJid.equals(user.getUid()));
        audienceDialog.getData();
        audienceDialog.show();
    }

    private void ensurePersonalChat() {
        // Creates the private-chat dialog once, titled with the broadcaster's uid, with this
        // activity as its listener.
        if (personalChatDialog == null) {
            personalChatDialog = new LivePersonalChatDialog(context, false);
            personalChatDialog.setChatTitle(user.getUid());
            personalChatDialog.setListener(this);
        }
    }

    private void openChatSession() {
        presenter.loadPersonalChats();
    }

    @Override
    public void showBottomList() {
        if (bottomListDialog == null) {
            bottomListDialog = new BBtvBottomListDialog(context);
            bottomListDialog.setListener(this);
        }
        // The buttons depend on the target's role: an admin gets only a cancel-admin action, a
        // blocked user gets only cancel-block, and anyone else gets set-admin and block with the
        // top button shown.
        Affiliation affiliation = currentOccupant.getAffiliation();
        if (affiliation == Affiliation.admin) {
            bottomListDialog.setBtnText("", getString(R.string.live_cancel_admin));
            bottomListDialog.isShowTopBtn(false);
        } else if (affiliation == Affiliation.outcast) {
            bottomListDialog.setBtnText("", getString(R.string.live_cancel_block));
            bottomListDialog.isShowTopBtn(false);
        } else {
            bottomListDialog.setBtnText(getString(R.string.business_set_admin), getString(R.string.live_set_block));
            bottomListDialog.isShowTopBtn(true);
        }
        bottomListDialog.show();
    }


    @Override
    public void banUser(String bid) {
        // Acts on currentOccupant through presenter.changeAffiliation, the same call that
        // unbanUser and onRemoveManager make.
        presenter.changeAffiliation(currentOccupant);
    }

    @Override
    public void showPersonalChat() {
        // Builds the dialog if needed and opens it on the history view for the current occupant.
        ensurePersonalChat();
        personalChatDialog.hideBackButton();
        personalChatDialog.setContact(currentOccupant);
        personalChatDialog.showHistory();
        personalChatDialog.show();
    }

    @Override
    public void unbanUser(String bid) {
        presenter.changeAffiliation(currentOccupant);
    }

    @Override
    public void onFollowStateChanged(int status) {

    }

    private void showManagerDialog() {
        // The dialog is created once. Each tap reloads both role lists, and it is shown from
        // onManagerListLoaded, not from here.
        if (managerPowerDialog == null) {
            managerPowerDialog = new LiveManagerPowerDialog(context, false);
            managerPowerDialog.setOnManagerRemovedListener(this);
        }
        presenter.loadAffiliationList(Affiliation.admin);
        presenter.loadAffiliationList(Affiliation.outcast);
    }


    @Override
    public void onSetManager() {
        presenter.setAdmin(currentOccupant);
    }

    @Override
    public void onRemoveManager() {
        presenter.changeAffiliation(currentOccupant);
    }


    private void showGoodsDialog() {
        // The shop name is set once, but the ids and request client are set again before every
        // show.
        if (goodsDialog == null) {
            goodsDialog = new BBtvGoodsDialog(context, false);
            goodsDialog.setShopName(user.getNick());
        }
        goodsDialog.setAllId(user.getUid(), shopId, user.getUid());
        goodsDialog.setRequest(apiClient);
        goodsDialog.show();
    }

    private void showEndLiveDialog() {
        // Built once. Confirm shows a wait dialog and asks the presenter to end the stream, and
        // onLiveEnded then closes the screen.
        if (endLiveDialog == null) {
            endLiveDialog = new BBtvCommonDialog(this);
            endLiveDialog.setTitle(getString(R.string.dialog_title));
            endLiveDialog.setContent(getString(R.string.str_live_end_dialog_tips));
            endLiveDialog.setContentGravity(1);
            endLiveDialog.setBtnConfirm(getString(R.string.common_confirm));
            endLiveDialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showWaitDialog();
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


    private void showErrorDialog(String errorStr, final boolean finished) {
        // One non-cancelable dialog is reused. Its click listener is replaced on every call, so
        // the finished flag from the latest call decides whether the activity closes.
        if (errorDialog == null) {
            errorDialog = new BaseCommonSingleBtnDialog(context);
            errorDialog.init();
            errorDialog.setButtonText(getString(R.string.common_confirm));
            errorDialog.setCancelable(false);
        }
        errorDialog.setMessage(errorStr);
        errorDialog.setButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorDialog.dismiss();
                if (finished) {
                    finish();
                }
            }
        });
        errorDialog.show();
    }




    @Override
    public void onItemRemoved(ChatMessageEvent managerEvent) {
        // The removed manager entry is turned back into its occupant and handed to the presenter
        // to clear the role.
        ChatUser removed = managerEvent.getMessage().getOccupant();
        presenter.removeAffiliation(removed);
    }

    @Override
    public void onBack() {
        // nothing
    }

    @Override
    public void onContactSelected(ChatUser occupant) {
        // Choosing a contact in the chat dialog also makes that contact the current occupant for
        // later actions.
        currentOccupant = occupant;
        presenter.openPersonalChat(currentOccupant);
    }

    @Override
    public void onSendMessage(ChatUser receiver, String body) {
        presenter.sendPersonalMessage(receiver, body);
    }


    /**
     * Only status code 200 counts as a successful share and is reported to the presenter.
     */
    private SocializeListeners.SnsPostListener snsPostListener = new SocializeListeners.SnsPostListener() {
        @Override
        public void onStart() {

        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity socializeEntity) {
            if (stCode == 200) {
                presenter.onShareSuccess(platform);
            }
        }
    };

    /**
     * Click handler for the connection-lost dialog: the start variant re-enters the room, retries
     * the preview (onStopped left previewPending set) and closes the dialog, and the exit variant
     * finishes the activity.
     */
    private class StartOrExitListener implements View.OnClickListener {

        private boolean isStart;

        public StartOrExitListener(boolean isStart) {
            this.isStart = isStart;
        }

        @Override
        public void onClick(View v) {
            if (isStart) {
                presenter.enterRoom(roomId);
                onStartPreview();
                dismissDialog();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onStop() {
        // A running camera is stopped and marked pending so that the next preview callback
        // restarts it; only the network poll is cancelled here.
        if (camera.isStarted()) {
            previewPending = true;
            camera.stop();
        }
        handler2.removeMessages(MSG_CHECK_NETWORK);
        super.onStop();
    }

    @Override
    public void onLiveEnded(EndLiveAfterInfo stopInfo) {
        // The presenter is released first; without end-of-stream info the summary screen is
        // skipped, but the activity still finishes.
        hideWaitDialog();
        presenter.release();

        if(stopInfo != null) {
            LiveOverActivity.actives(context, stopInfo);
        }
        finish();
    }


    /**
     * audience list item click listener
     */
    private class AudienceItemClickListener extends OnItemClickListener {
        @Override
        public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
            // A tap beyond the adapter's current size refreshes the list instead of reading a
            // missing item.
            if (position >= audienceAdapter.getItemCount()) {
                audienceAdapter.notifyDataSetChanged();
            } else {
                currentOccupant = audienceAdapter.getItem(position);
                showAudienceDetail(currentOccupant);

            }
        }
    }


    @Override
    public boolean handleMessage(Message msg) {
        // Returning false lets the handler's own handleMessage run too, which for a plain Handler
        // does nothing.
        switch (msg.what) {
            case MSG_HIDE_GIFT_ANIM:
                // Removing the other queued hide messages means one hide covers all gifts received
                // so far.
                handler2.removeMessages(MSG_HIDE_GIFT_ANIM);
                if (giftEffectView.getVisibility() != View.GONE) {
                    giftEffectView.setVisibility(View.GONE);
                }
                break;
            case MSG_CHECK_NETWORK:
                handler2.removeMessages(MSG_CHECK_NETWORK);
                updateNetworkStatus();
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * 更新网络状态
     */
    public void updateNetworkStatus() {
        // Polls the camera's frame-drop rate. Above 0.3 is red (level 3) and is counted: the third
        // poll in a row shows a warning, and the fifth shows a dialog that ends the screen on
        // confirm. For example, 0.4, 0.5, 0.35 brings the count to 3. At 0.3 or below the count
        // resets and the level is 0, 1 or 2.
        boolean isConnect = camera.isConnected();

        if (networkSignalIcon != null && camera.isStarted() && isConnect) {
            float rate = camera.getVideoFrameDropRate();

            if (rate > 0.3f) {
                networkSignalIcon.getDrawable().setLevel(3);
                signalText.setText(R.string.live_common_network_status_range);
                signalText.setTextColor(getResources().getColor(R.color.color_ea1c1c));
                poorNetCount++;
                if (poorNetCount == 3) {
                    showErrorDialog(getString(R.string.live_common_to_check_net_tips), false);
                } else if (poorNetCount == 5) {
                    showErrorDialog(getString(R.string.live_common_end_with_poor_net), true);
                }
            } else {
                poorNetCount = 0;
                if (rate == 0) {
                    networkSignalIcon.getDrawable().setLevel(0);
                    signalText.setText(R.string.live_common_network_status_excellent);
                    signalText.setTextColor(getResources().getColor(R.color.color_8fc31f));
                } else if (rate <= 0.1f && rate > 0) {
                    networkSignalIcon.getDrawable().setLevel(1);
                    signalText.setText(R.string.live_common_network_status_good);
                    signalText.setTextColor(getResources().getColor(R.color.color_8fc31f));
                } else if (rate > 0.1f && rate <= 0.3f) {
                    networkSignalIcon.getDrawable().setLevel(2);
                    signalText.setText(R.string.live_common_network_status_poor);
                    signalText.setTextColor(getResources().getColor(R.color.color_ffad00));
                }
            }
        } else {
            // When the camera has not started or is disconnected, the signal shows level 8 with
            // the red label, a toast is shown and the activity finishes.
            networkSignalIcon.getDrawable().setLevel(8);
            signalText.setText(R.string.live_common_network_status_range);
            signalText.setTextColor(getResources().getColor(R.color.color_ea1c1c));
            showToastRes(R.string.live_common_end_with_poor_net);
            finish();
        }

        // The next poll is queued in every case; onStop removes it.
        handler2.sendEmptyMessageDelayed(MSG_CHECK_NETWORK, 5000);
    }

    /**
     * 显示Toast
     */
    @Override
    public void showToastRes(int resId) {
        // Short toasts from a string resource, through the shared toast helper.
        ToastUtil.showToast(context, resId, Toast.LENGTH_SHORT);
    }


    @Override
    public void showToast(String msg) {
        ToastUtil.showToast(context, msg, Toast.LENGTH_SHORT);
    }


    @Override
    public void onBackPressed() {
        // Back goes through the close icon, so leaving always passes through the end-live
        // confirmation.
        closeIcon.performClick();
    }

    @Override
    protected void onDestroy() {
        // All pending gift and network messages are dropped so no callback touches views after
        // destruction.
        handler2.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


}
