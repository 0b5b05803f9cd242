/*
 * Runs the anchor's side of a live room on top of LiveRoomPresenter. start shows a count-down on a
 * main-thread handler while it loads the gift list. startLive asks the server to start the live,
 * and on success joins the room the server returns and loads the house's share links and counts.
 * Room events come in through the overridden on* hooks and are routed to the view. Roles, member
 * lists and private letters go through the base's grant, loadAffiliationList, recentLetters,
 * lettersWith and sendLetter. release must run so that a pending count-down tick does not reach
 * the view afterwards.
 */
package com.lorratec.LiveAndWatch.UserLive;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ds.xmpp.extend.model.ChatUser;
import com.lorratec.LiveAndWatch.Base.LiveRoomPresenter;
import com.lorratec.LiveAndWatch.Base.PersonalChat;
import com.lorratec.R;
import com.lorratec.chat.ChatMessage;
import com.lorratec.chat.ChatMessageEvent;
import com.lorratec.http.Request;
import com.lorratec.http.ResultCallback;
import com.lorratec.http.rs.EndLiveAfterInfoResult;
import com.lorratec.http.rs.GiftResultList;
import com.lorratec.http.HouseInfoResult;
import com.lorratec.http.rs.LiveHouseInfoResult;
import com.lorratec.http.rs.XmppConfigResult;
import com.lorratec.model.User;

import java.util.List;

import telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation;

/**
 * The anchor's live as the ui anchor screen does it: a 3 s count-down, /anchor/start_live, whose
 * room it joins, the house's share links (/anchor/entry_house_info) and counts
 * (/anchor/get_house_info), the gifts (/gift/glist), roles, member lists, private letters and
 * /anchor/end_live.
 */
public class UserLivePresenter extends LiveRoomPresenter implements UserLiveContract.UserLiveContractPresenter {
    /**
     * Sent as the notice flag of startLive.
     */
    private static final String NOTICE_AUDIENCE = "1";
    private static final String NOT_INVITED = "0";
    /**
     * Sent as the live type of endLive.
     */
    private static final int LIVE_WITH_VIDEO = 1;
    private static final int COUNT_DOWN = 3;
    protected final Request apiClient;
    private final UserLiveContract.UserLiveContractView view;
    /**
     * Bound to the main looper, so count-down ticks run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Seconds left in the count-down. start resets it, and countDown decrements it after showing
     * it.
     */
    private int count;

    public UserLivePresenter(Context context, User user, UserLiveContract.UserLiveContractView view, Request apiClient) {
        super(context, user);
        this.view = view;
        this.apiClient = apiClient;
        view.setPresenter(this);
    }

    @Override
    public void start() {
        // The count is reset before the first tick, so calling start again restarts the count-down
        // from 3. Any tick still pending from the earlier run is not removed here.
        view.startTimer();
        count = COUNT_DOWN;
        countDown();
        // The first 20 gifts from offset 0. A failed load leaves the view's gift list untouched.
        apiClient.getGiftList(20, 0, new ResultCallback<GiftResultList>() {
            @Override
            public void onCallback(GiftResultList result) {
                if (result.isSuccess()) {
                    view.setGiftList(result.getResult_data());
                }
            }
        });
    }

    /** Shows 3, 2, 1 a second apart, then starts the camera. */
    private void countDown() {
        // Traced from count 3: shows "3" (count becomes 2), then "2" and "1" one second apart, and
        // one second after "1" it reaches 0 and shows the wait dialog instead of posting another
        // tick.
        if (count == 0) {
            view.showWaitDialog();
            return;
        }
        // The post-decrement shows the current value before lowering it.
        view.showCountDown(String.valueOf(count--));
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                countDown();
            }
        }, 1000);
    }

    /** Starts the live on the server and joins the room it names. */
    @Override
    public void startLive(String pushUrl, String shopId) {
        apiClient.startLive(pushUrl, shopId, NOTICE_AUDIENCE, isInvite(), new ResultCallback<XmppConfigResult>() {
            @Override
            public void onCallback(XmppConfigResult result) {
                // Network failures are checked before isSuccess, so they get the fixed string
                // rather than the server's message.
                if (result.isNetworkErr()) {
                    view.showToast(R.string.not_active_network);
                } else if (!result.isSuccess()) {
                    view.showToast(result.getMsg(context));
                } else {
                    // leave runs before enterRoom, and the house is loaded only after the room has
                    // been entered with the server's config. The anchor's own uid names the room.
                    leave();
                    enterRoom(result.getResult_data(), user.getUid());
                    loadHouse();
                }
            }
        });
    }

    /**
     * Protected so a subclass can send another invite value to startLive.
     */
    protected String isInvite() {
        return NOT_INVITED;
    }

    private void loadHouse() {
        // The two house requests are independent, and their callbacks may arrive in either order.
        // Each callback acts only on success with non-null data.
        apiClient.entryHouseInfo(user.getUid(), new ResultCallback<LiveHouseInfoResult>() {
            @Override
            public void onCallback(LiveHouseInfoResult result) {
                if (result.isSuccess() && result.getResult_data() != null) {
                    view.setShareInfo(result.getResult_data().getShare_url(), result.getResult_data().getImage_url());
                }
            }
        });
        apiClient.loadHouseInfo(user.getUid(), "", new ResultCallback<HouseInfoResult>() {
            @Override
            public void onCallback(HouseInfoResult result) {
                if (result.isSuccess() && result.getResult_data() != null) {
                    view.updateHouseInfo(result.getResult_data());
                }
            }
        });
    }

    /** The summary screen follows only when the server ended the live. */
    @Override
    public void endLive() {
        apiClient.endLive(user.getUid(), LIVE_WITH_VIDEO, new ResultCallback<EndLiveAfterInfoResult>() {
            @Override
            public void onCallback(EndLiveAfterInfoResult result) {
                // On failure the server's message is shown and the view still gets onLiveEnded,
                // but with null in place of the summary data.
                if (!result.isSuccess()) {
                    view.showToast(result.getMsg(context));
                }
                view.onLiveEnded(result.isSuccess() ? result.getResult_data() : null);
            }
        });
    }

    @Override
    public void loadMemberList(Affiliation affiliation) {
        // Outside a room the call does nothing, so the view gets no list.
        if (inRoom()) {
            loadAffiliationList(affiliation);
        }
    }

    /** The latest letter of each conversation. */
    @Override
    public void loadRecentChats() {
        view.showRecentChats(recentLetters());
    }

    @Override
    public void onShareSuccess(Object media) {
        view.showToast(R.string.share_success);
    }

    /** A letter from the contact open in the dialog joins its conversation. */
    @Override
    public void receivePrivateMessage(PersonalChat.Message message, ChatUser selectedUser) {
        // Letters from any other contact, or arriving with no contact open, are not appended here.
        if (selectedUser != null && selectedUser.getUid().equals(other(message).getUid())) {
            view.appendPrivateMessage(message);
        }
    }

    @Override
    public void loadConversation(ChatUser contact) {
        view.showChatHistory(lettersWith(contact));
    }

    @Override
    public void sendPrivateMessage(ChatUser contact, String text) {
        view.onPrivateMessageSent(sendLetter(contact, text));
    }

    /** Makes the member an admin. */
    @Override
    public void handleFirstOption(ChatUser member) {
        setRole(member, Affiliation.admin);
    }

    /** Takes back an admin's or a muted member's role, else mutes the member. */
    @Override
    public void handleSecondOption(ChatUser member) {
        Affiliation role = member.getRole();
        setRole(member, role == Affiliation.admin || role == Affiliation.outcast ? Affiliation.none : Affiliation.outcast);
    }

    /**
     * The view is told the requested role right after grant is called. Nothing here waits for the
     * room to confirm the change.
     */
    private void setRole(ChatUser member, Affiliation role) {
        grant(member, role);
        view.onRoleChanged(role);
        view.dismissBottomList();
    }

    @Override
    public void removeMember(ChatUser member) {
        // Unlike setRole, the view is neither told of the change nor has its list dismissed.
        grant(member, Affiliation.none);
    }

    @Override
    protected void onUserComes(ChatMessage message, boolean myself) {
        if (myself) {
            view.onSelfPresence(message);
        } else {
            // Another member's arrival is added to the audience and also shown as a chat line.
            view.onAudienceJoined(message, false);
            view.onChatMessage(message);
        }
    }

    @Override
    protected void onMessage(ChatMessage message) {
        if (message.getGift() != null) {
            view.onGiftMessage(message);
        } else {
            view.onChatMessage(message);
        }
    }

    @Override
    protected void onUserLeaves(String uid) {
        view.onAudienceRemoved(uid);
    }

    @Override
    protected void onAffiliationChanged(ChatMessage message) {
        view.onNoticeMessage(message);
    }

    @Override
    protected void onOccupants(List<ChatUser> occupants) {
        // Only the first occupant other than the anchor gets true. For occupants [anchor, A, B], A
        // gets true and B gets false.
        boolean first = true;
        for (ChatUser u : occupants) {
            if (!u.getUid().equals(user.getUid())) {
                view.onAudienceJoined(new ChatMessage(u, null, ChatMessage.TYPE_COMES), first);
                first = false;
            }
        }
    }

    @Override
    protected void onAffiliationList(Affiliation affiliation, List<ChatMessageEvent> list) {
        // True only when the admin list was asked for. Any other affiliation, such as outcast,
        // gets false.
        view.showManagerList(affiliation == Affiliation.admin, list);
    }

    @Override
    protected void onLetter(PersonalChat.Message letter) {
        view.onPrivateMessageReceived(letter);
    }

    @Override
    public void release() {
        // Drops any pending count-down tick before the base releases the room.
        handler.removeCallbacksAndMessages(null);
        super.release();
    }
}
