/*
 * Runs the viewer's side of a user's live room on top of LiveRoomPresenter. start sets up the
 * view, registers the base's connection receiver and loads gifts. loadHouseInfo shows the house
 * and enters its room once, built from the house's XMPP fields for the current anchorUid, which
 * switchRoom can change. Chat, gifts, follows, roles and private letters go out through the base
 * and the request client, while room events come back through the on* hooks. A main-thread handler
 * times the end of gift effects. release clears that handler, unregisters the receiver and
 * releases the base.
 */
package com.lorratec.LiveAndWatch.UserLiveWatch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ds.xmpp.XMPPConfigureInfo;
import com.ds.xmpp.extend.dm.XmppGift;
import com.ds.xmpp.extend.model.ChatUser;
import com.lorratec.LiveAndWatch.Base.LiveRoomPresenter;
import com.lorratec.LiveAndWatch.Base.PersonalChat;
import com.lorratec.R;
import com.lorratec.chat.ChatMessage;
import com.lorratec.chat.ChatMessageEvent;
import com.lorratec.http.Request;
import com.lorratec.http.ResultCallback;
import com.lorratec.http.rs.FocusStateResultList;
import com.lorratec.http.rs.GiftResultList;
import com.lorratec.http.rs.GiveGiftResult;
import com.lorratec.http.rs.LiveHouseInfoResult;
import com.lorratec.http.rs.UserResult;
import com.lorratec.model.Gift;
import com.lorratec.model.LiveHouseInfo;
import com.lorratec.model.User;
import com.lorratec.tools.StringUtils;
import com.lorratec.ui.AnotherUserCenterActivity;

import java.util.List;

import telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation;

/**
 * Watching a user's live as the ui watch screen does it: enters the house (/anchor/entry_house_info),
 * joins its room, loads the anchor (/user/simple_info) and the gifts (/gift/glist), sends chat and
 * gifts (/gift/give, then the gift to the room), follows, grants roles and sends private letters.
 */
public class UserLiveWatchPresenterImpl extends LiveRoomPresenter implements UserLiveWatchContract.UserLiveWatchPresenter {
    /**
     * Delay before a gift effect is hidden.
     */
    private static final long GIFT_EFFECT_MS = 5000;
    private final Request apiClient;
    private final UserLiveWatchContract.UserLiveWatchView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The anchor whose house, room and profile are loaded. switchRoom changes it.
     */
    private String anchorUid;
    private List<Gift> gifts;
    /**
     * Run of consecutive accepted sends of the same gift, paired with lastGid.
     */
    private int hitCombo;
    private String lastGid;

    public UserLiveWatchPresenterImpl(Context context, User user, Request apiClient, UserLiveWatchContract.UserLiveWatchView view, String uid) {
        super(context, user);
        this.apiClient = apiClient;
        this.view = view;
        this.anchorUid = uid;
        view.setPresenter(this);
    }

    @Override
    public void start() {
        view.initViews();
        view.initListeners();
        // The null check keeps a second start from registering the receiver again.
        if (connectionReceiver == null) {
            register(context);
        }
        apiClient.getGiftList(20, 0, new ResultCallback<GiftResultList>() {
            @Override
            public void onCallback(GiftResultList result) {
                if (result.isSuccess()) {
                    gifts = result.getResult_data();
                    view.setGiftList(gifts);
                }
            }
        });
    }

    @Override
    public void switchRoom(String anchorId) {
        leave();
        anchorUid = anchorId;
    }

    @Override
    public void loadUserInfo() {
        apiClient.loadSimpleInfo(anchorUid, new ResultCallback<UserResult>() {
            @Override
            public void onCallback(UserResult result) {
                if (result.isSuccess()) {
                    view.setAnchorUser(result.getResult_data());
                }
            }
        });
    }

    /** Enters the house: its counts and follow state, and the room to join. */
    @Override
    public void loadHouseInfo() {
        apiClient.entryHouseInfo(anchorUid, new ResultCallback<LiveHouseInfoResult>() {
            @Override
            public void onCallback(LiveHouseInfoResult result) {
                if (!result.isSuccess()) {
                    view.showToastMessage(result.getMsg(context));
                    return;
                }
                LiveHouseInfo info = result.getResult_data();
                view.setHouseInfo(info);
                // The house count is shown as the room number.
                view.setRoomNum(info.getH_count());
                // Viewers of their own live get no follow button.
                if (user.getUid().equals(anchorUid)) {
                    view.hideFollowButton();
                }
                // onRunningChanged reloads the house on every network change, so the room is
                // entered only while not already in one. This avoids joining twice.
                if (!inRoom()) {
                    XMPPConfigureInfo room = new XMPPConfigureInfo();
                    room.setXmpp_domain(info.getXmpp_domain());
                    room.setXmpp_server(info.getXmpp_server());
                    // The port arrives as a string and is converted before it goes into the
                    // config.
                    room.setXmpp_port(StringUtils.toInt(info.getXmpp_port()));
                    room.setXmpp_room_domain(info.getXmpp_room_domain());
                    room.setXmpp_live_chat_id(info.getXmpp_live_chat_id());
                    room.setXmpp_nick(info.getXmpp_nick());
                    room.setXmpp_username(info.getXmpp_username());
                    room.setXmpp_password(info.getXmpp_password());
                    enterRoom(room, anchorUid);
                }
            }
        });
    }

    @Override
    public void onRunningChanged() {
        loadHouseInfo();
    }

    @Override
    public void loadList(Affiliation affiliation) {
        if (inRoom()) {
            loadAffiliationList(affiliation);
        }
    }

    @Override
    public void onGiftEffectEnd() {
        // Clearing first restarts the timer on each call. Calls at 0 s and 3 s hide the effect
        // once, at 8 s.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.hideGiftEffect();
            }
        }, GIFT_EFFECT_MS);
    }

    @Override
    public void openPersonalChat(PersonalChat.Message personChat, ChatUser selectedUser) {
        // Mode 0 takes the sender as the contact; any other mode takes the receiver.
        selectContact(personChat.getMode() == 0 ? personChat.getSender() : personChat.getReceiver());
    }

    @Override
    public void followUser(String uid) {
        apiClient.addFollow(uid, followResult(true));
    }

    @Override
    public void unfollowUser(String uid) {
        apiClient.cancleFollow(uid, followResult(false));
    }

    /**
     * One callback serves both follow and unfollow. Only a follow shows a toast, and a failure
     * shows the server's message without changing the state.
     */
    private ResultCallback<FocusStateResultList> followResult(final boolean follow) {
        return new ResultCallback<FocusStateResultList>() {
            @Override
            public void onCallback(FocusStateResultList result) {
                if (result.isSuccess()) {
                    view.setFollowState(follow ? 1 : 0, follow);
                } else {
                    view.showToastMessage(result.getMsg(context));
                }
            }
        };
    }

    @Override
    public void openAnchorPage() {
        AnotherUserCenterActivity.actives(context, anchorUid);
    }

    /** Shows the latest letter of each conversation. */
    @Override
    public void clearChatUnread() {
        view.showPersonalChatList(recentLetters());
    }

    @Override
    public void sendMessage(String text) {
        // TextUtils.isEmpty also treats null as empty, so null text gets the zero-words toast.
        if (TextUtils.isEmpty(text)) {
            view.showToast(R.string.num_of_chat_words_is_zero);
        } else if (!inRoom()) {
            view.showToast(R.string.live_common_network_error);
        } else {
            sendText(text);
        }
    }

    /** The gift is paid for first; only a gift the server accepted goes to the room. */
    @Override
    public void sendGift(final String gid, final Gift gift, boolean isFree) {
        // One gift per send. A rejected send returns before the combo changes, so only accepted
        // gifts count.
        apiClient.giveGift(anchorUid, gid, "1", new ResultCallback<GiveGiftResult>() {
            @Override
            public void onCallback(GiveGiftResult result) {
                if (!result.isSuccess()) {
                    view.showToastMessage(result.getMsg(context));
                    return;
                }
                // lastGid starts null, so the first gift counts as 1. Sending A, A, B, A gives
                // combos 1, 2, 1, 1. gid must not be null.
                hitCombo = gid.equals(lastGid) ? hitCombo + 1 : 1;
                lastGid = gid;
                XmppGift xmppGift = new XmppGift();
                xmppGift.setId(gid);
                xmppGift.setName(gift.getName());
                xmppGift.setImage(gift.getImage());
                xmppGift.setShowType(gift.getShow_type());
                xmppGift.setHitCombo(hitCombo);
                xmppGift.setPlayGiftNum(1);
                // Outside a room the paid gift does not reach the room, but the dialog is still
                // updated.
                if (inRoom()) {
                    sendGift(xmppGift, "送礼物");
                }
                view.updateGiftDialog(gid, gid);
            }
        });
    }

    @Override
    public void shareSuccess(Object media) {
        view.showToast(R.string.share_success);
    }

    @Override
    public void banUser(String nick) {
        grant(member(nick), Affiliation.outcast);
        view.dismissBottomList();
    }

    @Override
    public void unbanUser(String nick) {
        grant(member(nick), Affiliation.none);
        view.dismissBottomList();
    }

    /**
     * Builds a member from a single string used as both uid and nick, which is how banUser and
     * unbanUser address a member by nick.
     */
    private static ChatUser member(String uid) {
        ChatUser u = new ChatUser();
        u.setUid(uid);
        u.setNick(uid);
        return u;
    }

    @Override
    public void setManager(ChatUser user) {
        grant(user, Affiliation.admin);
        view.onAffiliationChanged(Affiliation.admin);
    }

    @Override
    public void removeManager(ChatUser user) {
        grant(user, Affiliation.none);
        view.onAffiliationChanged(Affiliation.none);
    }

    @Override
    public void kickUser(ChatUser user) {
        // Same grant as removeManager, but the view is not told of any role change.
        grant(user, Affiliation.none);
    }

    @Override
    public void selectContact(ChatUser contact) {
        view.updatePersonalChatList(lettersWith(contact));
    }

    @Override
    public void sendPersonalMessage(ChatUser to, String text) {
        view.addPersonalChatItem(sendLetter(to, text));
    }

    @Override
    protected void onUserComes(ChatMessage message, boolean myself) {
        if (myself) {
            view.onUserEnter(message);
        } else {
            view.onAudienceChanged(message, false);
        }
    }

    @Override
    protected void onMessage(ChatMessage message) {
        if (message.getGift() != null) {
            view.onGiftReceived(message);
        } else {
            view.onChatReceived(message);
        }
    }

    @Override
    protected void onUserLeaves(String uid) {
        view.onUserOffline(uid);
    }

    @Override
    protected void onAffiliationChanged(ChatMessage message) {
        // Only changes to the viewer's own role update the viewer's controls. Every change is
        // still shown as a message.
        if (message.getUser().getUid().equals(user.getUid())) {
            view.onUserAffiliationChanged(message.getAffiliation());
        }
        view.onMessageReceived(message);
    }

    @Override
    protected void onOccupants(List<ChatUser> occupants) {
        // Unlike the anchor's side, every occupant is listed, the viewer included. Only the first
        // gets true.
        boolean first = true;
        for (ChatUser u : occupants) {
            view.onAudienceChanged(new ChatMessage(u, null, ChatMessage.TYPE_COMES), first);
            first = false;
        }
    }

    @Override
    protected void onAffiliationList(Affiliation affiliation, List<ChatMessageEvent> list) {
        view.showManagerList(affiliation == Affiliation.admin, list);
    }

    @Override
    protected void onLetter(PersonalChat.Message letter) {
        view.addPersonalChatItem(letter);
    }

    /** The network the stream comes over: on mobile the screen asks first, on Wi-Fi it plays. */
    @Override
    protected void onNetworkChanged(boolean notWifi) {
        view.onRunningChanged(notWifi);
    }

    @Override
    protected void onNetworkUnavailable() {
        view.onLiveStop();
    }

    @Override
    public void release() {
        handler.removeCallbacksAndMessages(null);
        // The receiver is unregistered before the base releases the room.
        unregister(context);
        super.release();
    }
}
