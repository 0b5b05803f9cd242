/*
 * Drives the overlay of a live-room viewer screen: anchor header, follow toggle, online-audience
 * strip, chat list, gift animations and effects, a pop-up menu and the dialogs opened from them.
 * The presenter pushes data in through the UserLiveWatchView callbacks, such as anchor and house
 * info, chat and gift messages and affiliation changes. User actions arrive in onClick,
 * onCheckedChanged and the dialog listener callbacks, and are turned into presenter calls. Fields
 * such as selectedUser, userAffiliation and followState carry state between these callbacks.
 * Playback lifecycle and close events are passed on to the optional LiveListener.
 */
package com.lorratec.LiveAndWatch.UserLiveWatch;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.ds.xmpp.extend.model.ChatUser;
import com.ds.xmpp.extend.dm.GiftMessage;
import com.lorratec.Base.BaseFragment;
import com.lorratec.DamiTVAPP;
import com.lorratec.R;
import com.lorratec.LiveAndWatch.Base.AudienceAdapter;
import com.lorratec.LiveAndWatch.Base.LivePersonalChatDialog;
import com.lorratec.LiveAndWatch.Base.PersonalChat;
import com.lorratec.LiveAndWatch.View.LiveManagerPowerDialog;
import com.lorratec.adapter.UserLiveChatAdapter;
import com.lorratec.gift.GiftAnimLayer;
import com.lorratec.gift.GiftSendDialog;
import com.lorratec.tools.StringUtils;
import com.lorratec.tools.AndroidUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorratec.tools.LogUtils;
import com.lorratec.tools.ShareUtils;
import com.lorratec.tools.ToastUtil;
import com.lorratec.chat.ChatMessage;
import com.lorratec.chat.ChatMessageEvent;
import com.lorratec.model.Gift;
import com.lorratec.model.LiveHouseInfo;
import com.lorratec.model.User;
import com.lorratec.ui.WatchLive.LiveEditDialog;
import com.lorratec.view.BBtvBottomListDialog;
import com.lorratec.view.BBtvCommonDialog;
import com.lorratec.view.BBtvGoodsDialog;
import com.lorratec.view.BbtvLiveShareDialog;
import com.lorratec.view.CircleImageView;
import com.lorratec.view.LiveAudienceDialog;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.List;

/**
 * Fragment that is both the view for the presenter and the listener for every dialog it opens, so
 * each dialog reports back through one of the interface methods implemented below.
 */
public class UserLiveControllerFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener,
        LivePersonalChatDialog.ChatListener,
        UserLiveWatchContract.UserLiveWatchView,
        LiveManagerPowerDialog.ManagerRemovedListener,
        UserLiveChatAdapter.ChatAdapterListener,
        LiveEditDialog.LiveEditListener,
        BBtvBottomListDialog.BottomListListener,
        BbtvLiveShareDialog.OnShareItemListener, LiveAudienceDialog.AudienceDialogListener {
    private static final String LOG_TAG = UserLiveControllerFragment.class.getSimpleName();
    private View rootView;
    /**
     * Must be set through setPresenter before onCreateView runs, since onCreateView,
     * refreshUserInfo and almost every handler call it without a null check.
     */
    private UserLiveWatchContract.UserLiveWatchPresenter presenter;

    private RelativeLayout anchorInfoLayout;     //主播详情
    private CircleImageView anchorIcon;          //主播头像
    private TextView anchorNickView;             //主播昵称
    private TextView roomNumView;                //房间号
    private ImageView followButton;              //关注按钮
    private TextView anchorBbbView;
    private TextView imManagerView;              //管理员角色

    private RecyclerView audienceRecycler;      //观众列表
    private LinearLayoutManager audienceLayoutManager;
    private AudienceAdapter audienceAdapter;

    private GiftAnimLayer giftAnimView;           //礼物动画
    private LinearLayout giftAnimLayer;
    private ImageView giftEffectView;    //礼物特效
    private ListView chatListView;                //聊天列表
    private UserLiveChatAdapter chatAdapter;

    private ImageView chatButton;                 //聊天按钮
    private ImageView sendGoodsButton;            //发商品
    private ImageView liveGoodsButton;            //购物车按钮
    private ImageView giftButton;                 //礼物按钮
    private CheckBox menuCheckBox;                //菜单按钮
    private ImageView closeButton;                //关闭按钮

    // Dialog
    private LiveAudienceDialog audienceDialog;    // 观众资料
    private LiveManagerPowerDialog managerPowerDialog;        //管理员列表
    private BBtvBottomListDialog bottomListDialog;    //底部操作列表
    private LiveEditDialog liveEditDialog;
    private GiftSendDialog giftDialog;
    private BBtvGoodsDialog goodsDialog;
    private LivePersonalChatDialog personalChatDialog; // 个人私聊
    private BBtvCommonDialog followDialog; // 取消关注对话框

    private BbtvLiveShareDialog shareDialog; //分享
    private LiveListener liveListener;

    /**
     * Menu popup state: menuView and menuViewHeight are filled when the popup is first built, and
     * menuAnchorHeight caches the checkbox height used to place the popup above it.
     */
    private View menuView = null;
    private int menuViewHeight = 0;
    private PopupWindow menuPopup;
    private TextView shareView;
    private TextView personalChatView;
    private int menuAnchorHeight;

    private User currentUser;
    private LiveHouseInfo houseInfo;

    private String anchorUid;
    private String anchorNick;
    private String shopId;
    private String anchorName;
    private String shareUrl;

    private String imageUrl;
    /**
     * Starts at 1, which the icon checks in this class treat as followed, the same as 4; every
     * other value shows the not-followed icon.
     */
    private int followState = 1;

    // 当前用户在当前房间的权限
    private telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation userAffiliation;
    /**
     * Built in setAnchorUser with the owner affiliation, so tapping the anchor icon opens the
     * audience dialog for the anchor.
     */
    private ChatUser anchorChatUser; //主播用户

    /**
     * Target of most per-user actions (ban, manager changes, private chat); set by icon or
     * audience taps, contact selection or setSelectedUser.
     */
    private ChatUser selectedUser; //用户选中的用户
    /**
     * URL of the effect GIF now loaded in giftEffectView, so a repeat of the same gift does not
     * reload it; reset to null when the effect is hidden.
     */
    private String currentGiftGif; //当前特效效果
    protected List<Gift> giftList;
    private int liveStatus = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The root view is kept across view recreation: if it still has a parent it is detached so
        // it can be returned again, and it is inflated only when it is new.
        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        } else {
            rootView = LayoutInflater.from(context).inflate(
                    R.layout.fragment_user_live_controller, null);
        }
        // presenter.start runs each time the view is created, so the presenter has to be set
        // before this point.
        presenter.start();
        return rootView;
    }

    @Override
    public void setPresenter(UserLiveWatchContract.UserLiveWatchPresenter presenter) {
        if (presenter != null) {
            this.presenter = presenter;
        }
    }

    /**
     * Room switch: clears the audience strip and chat first so entries from the old room are not
     * mixed with the new one, then asks the presenter to switch, notifies the listener that
     * playback starts and reloads user and house info.
     */
    public void switchRoom(String anchorId) {
        audienceAdapter.setNewData(null);
        chatAdapter.clear();
        presenter.switchRoom(anchorId);
        onLiveStart();
        refreshUserInfo();
    }

    @Override
    public void initViews() {
        anchorInfoLayout = (RelativeLayout) rootView.findViewById(R.id.rl_anchor_info);
        anchorInfoLayout.setVisibility(View.GONE);
        anchorIcon = (CircleImageView) rootView.findViewById(R.id.civ_anchor_icon);
        anchorNickView = (TextView) rootView.findViewById(R.id.tv_anchor_nick);
        roomNumView = (TextView) rootView.findViewById(R.id.tv_room_num);
        followButton = (ImageView) rootView.findViewById(R.id.iv_live_follow);
        anchorBbbView = (TextView) rootView.findViewById(R.id.tv_anchor_bbb);
        // Shows a default of 0 until setCoupon receives a value.
        anchorBbbView.setText(getString(R.string.bbb_of_anchor, "0"));

        // 在线观众列表
        audienceRecycler = (RecyclerView) rootView.findViewById(R.id.rv_audience_online);
        // Horizontal list, so the audience avatars scroll sideways.
        audienceLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        audienceRecycler.setLayoutManager(audienceLayoutManager);
        audienceAdapter = new AudienceAdapter();
        audienceRecycler.setAdapter(audienceAdapter);

        // 礼物动画
        giftAnimLayer = (LinearLayout) rootView.findViewById(R.id.ll_gift_anim_layer);
        giftAnimView = new GiftAnimLayer(context, giftAnimLayer);
        // 礼物特效
        giftEffectView = (ImageView) rootView.findViewById(R.id.iv_gift_special_effects);
        // 聊天列表
        chatListView = (ListView) rootView.findViewById(R.id.lv_chat);
        chatAdapter = new UserLiveChatAdapter(context);
        chatListView.setAdapter(chatAdapter);
        //动态设置聊天列表宽度为屏幕的4/5
        int itemWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth() * 4 / 5;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                AndroidUtils.dip2px(context, 150));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.setMargins(0, 0, 0, AndroidUtils.dip2px(context, 50));
        layoutParams.width = itemWidth;
        chatListView.setLayoutParams(layoutParams);

        chatButton = (ImageView) rootView.findViewById(R.id.iv_live_chat);
        chatButton.setVisibility(View.VISIBLE);
        imManagerView = (TextView) rootView.findViewById(R.id.tv_im_manager);
        sendGoodsButton = (ImageView) rootView.findViewById(R.id.iv_send_anchor_goods);
        liveGoodsButton = (ImageView) rootView.findViewById(R.id.iv_live_goods);
        giftButton = (ImageView) rootView.findViewById(R.id.iv_live_gift);
        giftButton.setVisibility(View.VISIBLE);
        menuCheckBox = (CheckBox) rootView.findViewById(R.id.cb_menu);
        closeButton = (ImageView) rootView.findViewById(R.id.iv_live_close);
        refreshUserInfo();
    }

    @Override
    public void initListeners() {
        // All click sources share this fragment's onClick, which tells them apart by comparing
        // view references.
        anchorIcon.setOnClickListener(this);
        audienceRecycler.addOnItemTouchListener(new AudienceClickListener());
        followButton.setOnClickListener(this);
        anchorBbbView.setOnClickListener(this);
        imManagerView.setOnClickListener(this);

        chatAdapter.setListener(this);
        chatButton.setOnClickListener(this);

        sendGoodsButton.setOnClickListener(this);
        liveGoodsButton.setOnClickListener(this);

        giftButton.setOnClickListener(this);
        menuCheckBox.setOnCheckedChangeListener(this);
        closeButton.setOnClickListener(this);

        // Both overrides only call super, so this scroll listener adds no behaviour.
        audienceRecycler.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * Takes the current user from the application object before the loads, because later handlers
     * read currentUser.getUid().
     */
    private void refreshUserInfo() {
        this.currentUser = DamiTVAPP.getInstance().getUser_2();
        presenter.loadUserInfo();
        presenter.loadHouseInfo();
    }

    @Override
    public void onLiveStart() {
        if (liveListener != null) {
            liveListener.onStart2();
        }
    }

    @Override
    public void onRunningChanged(boolean isRunning) {
        // The presenter is told first, then the listener receives the new running flag.
        presenter.onRunningChanged();
        if (liveListener != null) {
            liveListener.onRunningChanged(isRunning);
        }
    }

    @Override
    public void onLiveStop() {
        if (liveListener != null) {
            liveListener.onStop2();
        }
    }

    @Override
    public void setHouseInfo(LiveHouseInfo info) {
        // A null house info hides the follow button and keeps the earlier share and image URLs.
        if (info == null) {
            followButton.setVisibility(View.GONE);
        } else {
            houseInfo = info;
            // Kept for onShareItemSelected, which sends these URLs to the share call.
            shareUrl = houseInfo.getShare_url();
            imageUrl = houseInfo.getImage_url();
            setCoupon(houseInfo.getCoupon());
            // Same rule as onClick: states 1 and 4 show the followed icon, so tapping then asks to
            // confirm unfollowing.
            followState = StringUtils.toInt(houseInfo.getFocus_state());
            if (followState == 1 || followState == 4) {
                followButton.setImageResource(R.drawable.live_followed);
            } else {
                followButton.setImageResource(R.drawable.live_disfollow);
            }
        }
    }

    @Override
    public void setCoupon(String couponStr) {
        // Empty or null input leaves the current text, such as the initial 0, unchanged.
        if (!TextUtils.isEmpty(couponStr)) {
            // Drops everything from the last dot, e.g. "128.50" shows as "128"; a dot at index 0,
            // as in ".5", is not stripped and the whole string is shown.
            if (couponStr.lastIndexOf(".") > 0) {
                anchorBbbView.setText(getString(R.string.bbb_of_anchor, couponStr.substring(0, couponStr.lastIndexOf("."))));
            } else {
                try {
                    anchorBbbView.setText(getString(R.string.bbb_of_anchor, couponStr));
                } catch (Exception ex) {
                }
            }
        }
    }

    @Override
    public void setAnchorUser(User user) {
        // Stores the anchor's uid, nick, shop id and name, which the follow, goods and share
        // actions use later.
        if (user != null) {
            String anchorIconUrl = user.getHead_image_url();
            anchorUid = user.getUid();
            anchorNick = user.getNick();
            shopId = user.getShop_id();
            anchorName = user.getName();
            ImageLoader.getInstance().displayImage(anchorIconUrl, anchorIcon);
            anchorInfoLayout.setVisibility(View.VISIBLE);
            anchorNickView.setText(anchorNick);
            // Shows the user's h_count in the room-number view; setRoomNum can overwrite it later.
            roomNumView.setText(user.getH_count());

            anchorChatUser = new ChatUser();
            anchorChatUser.setUid(anchorUid);
            anchorChatUser.setHeadImageUrl(anchorIconUrl);
            anchorChatUser.setNick(anchorNick);
            anchorChatUser.setSex(user.getSex());
            // The anchor is always given the owner affiliation here, independent of what the
            // server reports.
            anchorChatUser.setAffiliation(telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation.owner);
        } else {
            LogUtils.e(LOG_TAG, "anchor info is null!");
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        if (liveListener != null) {
            liveListener.onVideoSizeChanged(width, height);
        }
    }

    protected void onRoomEnter() {

    }

    @Override
    public void setRoomNum(String roomNum) {
        this.roomNumView.setText(roomNum);
    }

    @Override
    public void hideFollowButton() {
        this.followButton.setVisibility(View.GONE);
    }

    @Override
    public void setFollowState(int state, boolean showToast) {
        this.followState = state;
        // Unlike setHouseInfo and onFollowStateChanged, the icon here follows the showToast flag,
        // not the stored state.
        if (showToast) {
            this.followButton.setImageResource(R.drawable.live_followed);
        } else {
            this.followButton.setImageResource(R.drawable.live_disfollow);
        }
    }

    @Override
    public void showManagerList(boolean isAdmin, List<ChatMessageEvent> users) {
        managerPowerDialog.resetState();
        managerPowerDialog.setRole(userAffiliation);
        if (isAdmin) {
            managerPowerDialog.setAdminList(users);
        } else {
            managerPowerDialog.setBlockList(users);
        }

        // The show is delayed 200 ms on the nick view's message queue; isShowing is checked only
        // when the result arrives.
        if (!managerPowerDialog.isShowing()) {
            anchorNickView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    managerPowerDialog.show();
                }
            }, 200);
        }
    }

    private void showManagerPowerDialog() {
        // The dialog is created once and reused, so the owner list and block list are reset in
        // showManagerList before new data is set.
        if (managerPowerDialog == null) {
            managerPowerDialog = new LiveManagerPowerDialog(context);
            managerPowerDialog.setOnManagerRemovedListener(this);
        }

        // Only the owner asks for the admin list; every caller asks for the outcast (blocked)
        // list, so the owner gets two showManagerList calls.
        if (userAffiliation == telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation.owner) {
            presenter.loadList(telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation.admin);
        }
        presenter.loadList(telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation.outcast);
    }

    private void initPersonalChatDialog() {
        // Created once, with the current user's uid as its title; later calls reuse it, so
        // currentUser must be loaded by the first call.
        if (personalChatDialog == null) {
            personalChatDialog = new LivePersonalChatDialog(context);
            personalChatDialog.setChatTitle(currentUser.getUid());
            personalChatDialog.setListener(this);
        }
    }

    @Override
    public void setGiftList(List<Gift> gifts) {
        this.giftList = gifts;
    }

    @Override
    public void onUserEnter(ChatMessage chatMessage) {
        // The entering message's affiliation becomes userAffiliation, so the manager badge and
        // chat permissions follow it.
        userAffiliation = chatMessage.getAffiliation();
        //不把自己显示出来
        if (userAffiliation != telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation.owner) {
            audienceAdapter.addAudience(chatMessage.getUser());
        }
        updateManagerBadge();
        chatAdapter.addMessage(chatMessage);
    }

    @Override
    public void onAudienceChanged(ChatMessage chatMessage, boolean isFirstEnter) {
        ChatUser user = chatMessage.getUser();
        // The anchor is left out of the strip by uid; entries without a user or uid are ignored
        // too.
        if (user != null && user.getUid() != null && !user.getUid().equals(anchorUid)) {
            audienceAdapter.addAudience(user);
        }
        if (isFirstEnter) {
            // On the first entry the strip scrolls back to its start so the newest avatars are
            // visible.
            audienceRecycler.scrollToPosition(0);
        }
    }

    /**
     * 更新管理员标示
     */
    private void updateManagerBadge() {
        // sa and owner both get the super-admin badge, admin gets the admin badge, any other role
        // hides the badge.
        if ((userAffiliation == telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation.sa) || (userAffiliation == telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation.owner)) {
            imManagerView.setVisibility(View.VISIBLE);
            imManagerView.setText(R.string.live_base_super_admin);
            imManagerView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_super_admin, 0, 0, 0);
        } else if (userAffiliation == telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation.admin) {
            imManagerView.setVisibility(View.VISIBLE);
            imManagerView.setText(R.string.live_base_admin);
            imManagerView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_live_admin, 0, 0, 0);
        } else {
            imManagerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onUserExit(ChatMessage chatMessage) {
        ChatUser user = chatMessage.getUser();
        // Exit of the anchor or of a user without a uid neither changes the strip nor adds a chat
        // line.
        if (user != null && user.getUid() != null && !user.getUid().equals(anchorUid)) {
            audienceAdapter.removeAudience(user.getUid());
            chatAdapter.addMessage(chatMessage);
            // After removal the list is scrolled to its first fully visible position so it settles
            // where the user was looking.
            int firstCompletelyVisibleItemPosition = audienceLayoutManager.findFirstCompletelyVisibleItemPosition();
            audienceRecycler.smoothScrollToPosition(firstCompletelyVisibleItemPosition);
        }
    }

    @Override
    public void onMessageReceived(ChatMessage chatMessage) {
        chatAdapter.addMessage(chatMessage);
    }

    @Override
    public void onGiftReceived(ChatMessage giftMessage) {
        // Each gift appears both in chat and in the gift animation layer.
        chatAdapter.addMessage(giftMessage);
        giftAnimView.addMessage(giftMessage);

        GiftMessage chatMessage = giftMessage.getGiftMessage();
        // Every entry whose id matches the message's gift id is handled, by comparing against the
        // last list from setGiftList.
        for (Gift gift : giftList) {
            if (gift.getGid().equals(chatMessage.getGiftId())) {
                String gifUrl = gift.getGift_gif();
                if (!TextUtils.isEmpty(gifUrl)) {
                    giftEffectView.setVisibility(View.VISIBLE);
                    // Glide loads the GIF only when the URL differs from the one already shown;
                    // the same gift again keeps the running animation.
                    if (!gifUrl.equals(currentGiftGif)) {
                        Glide.with(context).load(gifUrl).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(giftEffectView);
                        currentGiftGif = gifUrl;
                    }
                    // The presenter is told the effect was started, also when the GIF was already
                    // loaded.
                    presenter.onGiftEffectEnd();
                } else {
                    giftEffectView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onChatReceived(ChatMessage chatMessage) {
        LogUtils.d("test", " chatData = " + chatMessage);
        giftAnimView.addMessage(chatMessage);
        chatAdapter.addMessage(chatMessage);
    }

    @Override
    public void hideGiftEffect() {
        // Resetting currentGiftGif means the next gift with the same GIF loads it again instead of
        // keeping a hidden view.
        if (giftEffectView.getVisibility() != View.GONE) {
            giftEffectView.setVisibility(View.GONE);
            currentGiftGif = null;
        }
    }

    @Override
    public void onAffiliationChanged(telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation affiliation) {
        // Applies the change to the user the audience dialog was opened for, so selectedUser and
        // audienceDialog must both exist when this is called.
        selectedUser.setAffiliation(affiliation);
        audienceAdapter.updateAffiliation(selectedUser.getUid(), affiliation);
        // The last argument is false because this path updates another user, not the viewer's own
        // profile.
        audienceDialog.setUserAffiliation(userAffiliation, affiliation, false);
    }

    @Override
    public void onUserAffiliationChanged(telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation affiliation) {
        // The viewer's own role changed; the badge is refreshed immediately.
        this.userAffiliation = affiliation;
        updateManagerBadge();
    }

    @Override
    public void onUserOffline(String uid) {
        audienceAdapter.removeAudience(uid);
    }

    @Override
    public void updateGiftDialog(String giftId, String gid) {
        // Only a visible gift dialog is updated; a hidden one gets the data when it is opened
        // again.
        if (giftDialog != null && giftDialog.isShowing()) {
            giftDialog.update(giftId, gid);
        }
    }

    @Override
    public void showPersonalChatList(List<PersonalChat.Message> historyList) {
        // Needs personalChatDialog to exist; the 200 ms delay posts the show on the coupon view's
        // message queue.
        personalChatDialog.setChatList(historyList);
        anchorBbbView.postDelayed(new Runnable() {
            @Override
            public void run() {
                personalChatDialog.show();
            }
        }, 200);
    }

    @Override
    public void updatePersonalChatList(List<PersonalChat.Message> chatHistoryItems) {
        if (personalChatDialog != null) {
            personalChatDialog.setHistoryList(chatHistoryItems);
        }
    }

    @Override
    public void addPersonalChatItem(PersonalChat.Message newHistoryItem) {
        // New items go in only while the dialog is visible, and the input is cleared so the sent
        // text is not left in the box.
        if (personalChatDialog != null && personalChatDialog.isShowing()) {
            personalChatDialog.addHistoryItem(newHistoryItem);
            personalChatDialog.clearInput();
        }
    }

    @Override
    public void onPersonalChatSelected(PersonalChat.Message personChat) {
        // When the private chat dialog is not on screen, the menu entry is marked selected to
        // point at the new chat; tapping that entry clears it again.
        if (personalChatDialog == null || !personalChatDialog.isShowing()) {
            if (personalChatView != null) {
                personalChatView.setSelected(true);
            }
        }
        presenter.openPersonalChat(personChat, selectedUser);
    }

    @Override
    public void onPersonalChatUpdate(PersonalChat.Message chatHistoryItem) {
        personalChatDialog.addHistoryItem(chatHistoryItem);
    }

    @Override
    public void dismissBottomList() {
        // Safe to call when the list was never built or is already closed.
        if (bottomListDialog != null && bottomListDialog.isShowing()) {
            bottomListDialog.dismiss();
        }
    }

    public void setLiveListener(LiveListener liveListener) {
        this.liveListener = liveListener;
    }

    @Override
    public void onClick(View v) {
        if (v == anchorIcon) {
            selectedUser = anchorChatUser;
            showAudienceDialog(selectedUser, true);
        } else if (v == followButton) {
            // Followed states ask for confirmation before unfollowing; any other state follows
            // directly.
            if (followState == 1 || followState == 4) {
                showFollowDialog(anchorUid);
            } else {
                presenter.followUser(anchorUid);
            }
        } else if (v == anchorBbbView) {
            presenter.openAnchorPage();
        } else if (v == chatButton) {
            com.umeng.analytics.MobclickAgent.onEvent(context, "click_livingroom_chat");
            // Blocked (outcast) users get a toast instead of the chat input.
            if (userAffiliation != telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation.outcast) {
                showLiveEditDialog();
            } else {
                showToast(R.string.live_block_tips);
            }
        } else if (v == imManagerView) {
            showManagerPowerDialog();
        } else if (v == sendGoodsButton) {
            showGoodsDialog(true);
        } else if (v == liveGoodsButton) {
            com.umeng.analytics.MobclickAgent.onEvent(context, "click_livingroom_buy");
            showGoodsDialog(false);
        } else if (v == giftButton) {
            com.umeng.analytics.MobclickAgent.onEvent(context, "click_livingroom_gift");
            showGiftDialog();
        } else if (v == shareView) {
            com.umeng.analytics.MobclickAgent.onEvent(context, "click_livingroom_share");
            // The menu popup is closed before the share dialog opens; its dismiss listener then
            // unchecks the menu box.
            if (menuPopup != null && menuPopup.isShowing()) {
                menuPopup.dismiss();
            }
            if (shareDialog == null) {
                shareDialog = new BbtvLiveShareDialog(context);
                shareDialog.setOnShareItemListener(this);
            }
            shareDialog.show();
        } else if (v == personalChatView) {
            if (menuPopup != null && menuPopup.isShowing()) {
                menuPopup.dismiss();
            }
            personalChatView.setSelected(false);
            // Creates the private chat dialog if needed; the presenter clears the unread count,
            // and the dialog itself is shown later through showPersonalChatList.
            initPersonalChatDialog();
            presenter.clearChatUnread();
        } else if (v == closeButton) {
            if (liveListener != null) {
                liveListener.onClose();
            }
        }
        // The base class onClick runs for every click, after the handling above.
        super.onClick(v);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking closes the popup and checking opens it; a dismissal made elsewhere also
        // unchecks the box through the popup's dismiss listener.
        if (!isChecked) {
            dismissMenuPopup();
        } else {
            showMenuPopup();
        }
    }

    private void showMenuPopup() {
        // The popup is rebuilt if any part is missing or the earlier measurement gave height 0.
        if (menuPopup == null || menuView == null || menuViewHeight == 0) {
            menuPopup = new PopupWindow();
            menuView = LayoutInflater.from(context).inflate(R.layout.layout_watch_live_menu_pop, null);
            menuPopup.setContentView(menuView);
            menuPopup.setWidth(AndroidUtils.dip2px(context, 90));
            menuPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            menuPopup.setOutsideTouchable(true);
            menuPopup.setFocusable(true);
            // A background drawable is set together with outside-touchable, so touches outside
            // close the popup.
            menuPopup.setBackgroundDrawable(new BitmapDrawable());
            menuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Keeps the checkbox in step with the popup so the next tap checks it and
                    // opens the popup again.
                    menuCheckBox.setChecked(false);
                }
            });

            // Measuring with 0, 0 (unspecified specs) gives the menu's natural height before it is
            // shown, needed for the offset below.
            menuView.measure(0, 0);
            menuViewHeight = menuView.getMeasuredHeight();

            shareView = (TextView) menuView.findViewById(R.id.tv_live_share);
            personalChatView = (TextView) menuView.findViewById(R.id.tv_live_personal_chat);
            shareView.setOnClickListener(this);
            personalChatView.setOnClickListener(this);
        }

        // Read on first show after layout; a 0 result is read again next time.
        if (menuAnchorHeight == 0) {
            menuAnchorHeight = menuCheckBox.getHeight();
        }

        // showAsDropDown places the popup under the checkbox, so the negative offset moves it
        // above: e.g. a 120 px box, a 200 px menu and 6 dp at 18 px give -338 px.
        menuPopup.showAsDropDown(menuCheckBox, 0,
                -menuAnchorHeight - menuViewHeight - AndroidUtils.dip2px(context, 6));
    }

    private void dismissMenuPopup() {
        if (menuPopup != null && menuPopup.isShowing()) {
            menuPopup.dismiss();
        }
    }

    private void showFollowDialog(final String uid) {
        // The dialog's text and cancel action are set once; the confirm listener is replaced on
        // every show so it carries the uid passed this time.
        if (followDialog == null) {
            followDialog = new BBtvCommonDialog(context);
            followDialog.setTitle(getString(R.string.dialog_title));
            followDialog.setContent(getString(R.string.common_cancel_follow_tips));
            followDialog.setBtnConfirm(getString(R.string.common_confirm));
            followDialog.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    followDialog.dismiss();
                }
            });
        }
        followDialog.setConfirmListener(new FollowConfirmListener(uid));
        followDialog.show();
    }

    /**
     * Holds the uid given to showFollowDialog; on confirm it asks the presenter to unfollow and
     * closes the dialog.
     */
    private class FollowConfirmListener implements View.OnClickListener {
        private String uid;

        public FollowConfirmListener(String uid) {
            this.uid = uid;
        }

        @Override
        public void onClick(View v) {
            presenter.unfollowUser(uid);
            if (followDialog != null && followDialog.isShowing()) {
                followDialog.dismiss();
            }
        }
    }

    private class AudienceClickListener extends OnItemClickListener {
        @Override
        public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
            // A tap beyond the adapter's item count only refreshes the adapter instead of reading
            // a missing item.
            if (position >= audienceAdapter.getItemCount()) {
                audienceAdapter.notifyDataSetChanged();
            } else {
                selectedUser = audienceAdapter.getItem(position);

                showAudienceDialog(selectedUser, false);
            }
        }
    }

    private void showAudienceDialog(ChatUser user, boolean owner) {
        // Created once and reused; the user, the roles and the data are set again on every show.
        if (audienceDialog == null) {
            audienceDialog = new LiveAudienceDialog(context);
            audienceDialog.setRequest(apiClient);
            audienceDialog.setAudienceListener(this);
        }
        String uid = user.getUid();
        audienceDialog.setUserId(uid, owner, currentUser.getUid());
        // The last argument is true when the profile shown is the current user's own.
        audienceDialog.setUserAffiliation(userAffiliation, user.getAffiliation(), uid.equals(currentUser.getUid()));
        audienceDialog.getData();
        audienceDialog.show();
    }

    public void showLiveEditDialog() {
        // Reused between openings so the listener is attached only once.
        if (liveEditDialog == null) {
            liveEditDialog = new LiveEditDialog(context);
            liveEditDialog.setListener(this);
        }
        liveEditDialog.show();
    }

    @Override
    public void sendChatMessage(String chatMessage) {
        // Repeats the block check from onClick because the edit dialog can still send after the
        // role changed.
        if (userAffiliation == telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation.outcast) {
            showToast(R.string.live_block_tips);
        } else {
            presenter.sendMessage(chatMessage);
            if (liveEditDialog != null && liveEditDialog.isShowing()) {
                // Send is disabled after the text is passed to the presenter, which keeps a second
                // tap from sending the same message again.
                liveEditDialog.setSendEnabled(false);
            }
        }
    }

    private void showGiftDialog() {
        if (giftDialog == null) {
            // The anonymous subclass keeps the dialog's own send handling and then forwards the
            // gift to the presenter.
            giftDialog = new GiftSendDialog(getActivity(), apiClient) {
                @Override
                protected void onGiftSend(String gid, Gift gift, boolean isFree) {
                    super.onGiftSend(gid, gift, isFree);
                    presenter.sendGift(gid, gift, isFree);
                }
            };
        }
        // The current gift list is applied on every opening, so a list loaded later is used.
        giftDialog.setGiftList(giftList);
        giftDialog.show();
    }

    private void showGoodsDialog(boolean isAnchor) {
        // The shop name is set only when the dialog is first created; ids and request client are
        // refreshed on every show.
        if (goodsDialog == null) {
            goodsDialog = new BBtvGoodsDialog(context);
            goodsDialog.setShopName(anchorName);
        }
        goodsDialog.setAllId(currentUser.getUid(), shopId, anchorUid);

        goodsDialog.setRequest(apiClient);
        goodsDialog.show();
    }

    @Override
    public void showToast(int msg) {
        // The application context is used so the toast does not hold the fragment's context.
        ToastUtil.showToast(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
    }

    @Override
    public void showToastMessage(String msg) {
        LogUtils.d("test", "mContext = " + context);
        LogUtils.d("test", "mActivity = " + activity);
        LogUtils.d("test", "mAContext = " + context.getApplicationContext());
        ToastUtil.showToast(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
    }

    @Override
    public void onShareItemSelected(int position) {
        if (shareDialog != null && shareDialog.isShowing()){
            shareDialog.dismiss();
        }
        // Maps the share dialog position to the platform code for ShareUtils, e.g. position 0
        // becomes 3 and 2 becomes 1; a position outside 0 to 4 keeps 0, same as position 4.
        int platform = 0;
        switch (position) {
            case 0:
                platform = 3;
                break;
            case 1:
                platform = 2;
                break;
            case 2:
                platform = 1;
                break;
            case 3:
                platform = 4;
                break;
            case 4:
                platform = 0;
                break;
        }
        // The audience count is the adapter's current item count, placed into the share text with
        // the anchor's nick and name.
        int audienceCount = audienceAdapter.getItemCount();
        ShareUtils.shareWithMedia(activity, getString(R.string.share_user_living_title), getString(R.string.share_user_living_content, anchorNick, anchorName, audienceCount), imageUrl, shareUrl, platform, new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int eCode, SocializeEntity entity) {
                // Only a completed share is reported to the presenter, with the chosen platform.
                presenter.shareSuccess(share_media);
            }
        });
    }

    @Override
    public void showBottomList() {
        if (bottomListDialog == null) {
            bottomListDialog = new BBtvBottomListDialog(context);
            bottomListDialog.setListener(this);
        }
        // The action offered depends on the selected user's role: blocked users can be unblocked,
        // users with role none can be blocked, other roles are only logged.
        telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation toChatUserAffiliation = selectedUser.getAffiliation();
        if (toChatUserAffiliation == telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation.outcast) {
            bottomListDialog.addItem(selectedUser.getUid(), getString(R.string.live_cancel_block));
            bottomListDialog.setShowCancel(false);
        } else if (toChatUserAffiliation == telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation.none) {
            bottomListDialog.addItem(selectedUser.getUid(), getString(R.string.live_set_block));
            bottomListDialog.setShowCancel(false);
        } else if (toChatUserAffiliation == null) {
            LogUtils.e(LOG_TAG, "to chat User affiliation is null");
        } else {
            LogUtils.e(LOG_TAG, "to chat User is " + toChatUserAffiliation.toString());
        }
        // The dialog is shown in every case, also when no item was added for this user.
        bottomListDialog.show();
    }

    @Override
    public void banUser(String nick) {
        presenter.banUser(nick);
    }

    @Override
    public void showPersonalChat() {
        // Opens the private chat straight on the selected user, with the back button hidden.
        initPersonalChatDialog();
        personalChatDialog.hideBackButton();
        personalChatDialog.setContact(selectedUser);
        personalChatDialog.showHistory();
        personalChatDialog.show();
    }

    @Override
    public void unbanUser(String nick) {
        presenter.unbanUser(nick);
    }

    @Override
    public void onFollowStateChanged(int state) {
        // Stores the state and uses the same rule as setHouseInfo: 1 or 4 show the followed icon.
        this.followState = state;

        if (this.followState == 1 || this.followState == 4) {
            followButton.setImageResource(R.drawable.live_followed);
        } else {
            followButton.setImageResource(R.drawable.live_disfollow);
        }
    }

    @Override
    public void setSelectedUser(telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation affiliation, ChatUser chatUser) {
        // The given affiliation is written onto the user before the dialog is opened, so the
        // dialog sees the new role; owner opens it in owner mode.
        this.selectedUser = chatUser;
        selectedUser.setAffiliation(affiliation);

        if (affiliation == telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation.owner) {
            showAudienceDialog(chatUser, true);
        } else {
            showAudienceDialog(chatUser, false);
        }
    }

    @Override
    public void onSetManager() {
        // The manager actions act on selectedUser, the user whose profile dialog is open.
        presenter.setManager(selectedUser);
    }

    @Override
    public void onRemoveManager() {
        presenter.removeManager(selectedUser);
    }

    @Override
    public void onItemRemoved(ChatMessageEvent event) {
        // A removal in the manager dialog asks the presenter to kick the user inside that entry's
        // message.
        ChatUser chatUser = event.getChatMessage().getUser();
        presenter.kickUser(chatUser);
    }

    @Override
    public void onContactSelected(ChatUser chatUser) {
        // Stored before the presenter call so later private messages go to this contact.
        this.selectedUser = chatUser;
        presenter.selectContact(chatUser);
    }

    @Override
    public void onBack() {

    }

    @Override
    public void onSendMessage(ChatUser from, String msg) {
        presenter.sendPersonalMessage(from, msg);
    }

    @Override
    public void onDestroy() {
        // The presenter is released before the base class finishes destroying the fragment.
        presenter.release();
        super.onDestroy();
    }

    /**
     * Callbacks from the overlay to the screen that hosts playback: start, stop, running state,
     * video size and close.
     */
    public interface LiveListener {
        void onStop2();

        void onVideoSizeChanged(int width, int height);

        void onRunningChanged(boolean isRunning);

        void onStart2();

        void onClose();
    }
}
