/*
 * Runs the chat tab on top of LiveRoomPresenter. start wires the view, and setBusinessDetail must
 * come before joinRoom, which enters the room built from that detail. Room events are then split:
 * the viewer's own arrival or affiliation change sets the role, while other users' arrivals,
 * departures and changes go to the member callbacks. Sending text, role changes, affiliation
 * queries and letters go through the base class, and destroy calls its release.
 */
package com.lorratec.LiveAndWatch.BusinessInteraction;

import android.content.Context;
import android.text.TextUtils;

import com.ds.xmpp.extend.model.ChatUser;
import com.lorratec.LiveAndWatch.Base.LiveRoomPresenter;
import com.lorratec.R;
import com.lorratec.chat.ChatMessage;
import com.lorratec.chat.ChatMessageEvent;
import com.lorratec.model.User;
import com.lorratec.model.business.BusinessDetail;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation;

/**
 * Joins the shop's chat room (the XMPP settings of its detail), passes its lines and the viewer's
 * role to the tab, and sends what the viewer writes.
 */
public class BusinessInteractionPresenterImpl extends LiveRoomPresenter implements BusinessInteractionContract.BusinessInteractionPresenter {
    private final BusinessInteractionContract.BusinessInteractionView view;
    private BusinessDetail detail;
    /**
     * Keyed by uid in insertion order. The room callbacks here never touch it; only addUser,
     * removeUser and updateUser change it.
     */
    private final Map<String, ChatUser> users = new LinkedHashMap<String, ChatUser>();

    public BusinessInteractionPresenterImpl(Context context, BusinessInteractionContract.BusinessInteractionView view, User user) {
        super(context, user);
        this.view = view;
    }

    @Override
    public void start() {
        view.onPresenterSet(this);
        view.initViews();
        view.setListeners();
    }

    public void setBusinessDetail(BusinessDetail detail) {
        this.detail = detail;
    }

    public void joinRoom() {
        enterShopRoom(detail);
    }

    public void sendMessage(String message) {
        // Empty text is refused before the room is checked, and a refused message is not cleared
        // from the input.
        if (TextUtils.isEmpty(message)) {
            view.showToast(R.string.num_of_chat_words_is_zero);
        } else if (!inRoom()) {
            view.showToast(R.string.live_common_network_error);
        } else {
            sendText(message);
            view.clearInput();
        }
    }

    public void requestMemberList(Affiliation affiliation) {
        // Outside the room nothing is sent and no message is shown; results come back through
        // onAffiliationList.
        if (inRoom()) {
            loadAffiliationList(affiliation);
        }
    }

    public void sendRequest(String uid, String roomJid, String jid, String message) {
        // The letter is addressed by building a ChatUser that carries only the given uid.
        ChatUser to = new ChatUser();
        to.setUid(uid);
        sendLetter(to, message);
    }

    public void addUser(ChatUser user) {
        // A repeated uid replaces the stored user but keeps its original place in the order.
        users.put(user.getUid(), user);
    }

    public void removeUser(String uid) {
        users.remove(uid);
    }

    public void updateUser(ChatUser user) {
        // Works the same as addUser, so an unknown uid is added at the end.
        users.put(user.getUid(), user);
    }

    public void kickUser(ChatUser user) {
        // Sets the outcast affiliation; removeMember sets none, which takes back any role.
        grant(user, Affiliation.outcast);
    }

    public void removeMember(ChatUser user) {
        grant(user, Affiliation.none);
    }

    public void destroy() {
        release();
    }

    @Override
    protected void onMessage(ChatMessage message) {
        view.addMessage(message);
    }

    @Override
    protected void onUserComes(ChatMessage message, boolean myself) {
        ChatUser who = message.getUser();
        // The viewer's own arrival carries their role; anyone else is reported as an entering
        // member, keyed by uid.
        if (myself) {
            view.setRole(who.getAffiliation());
        } else {
            view.onUserEntered(who.getUid(), who);
        }
    }

    @Override
    protected void onUserLeaves(String uid) {
        view.onUserLeft(uid);
    }

    @Override
    protected void onAffiliationChanged(ChatMessage message) {
        ChatUser who = message.getUser();
        // Compared by uid against the logged-in user held by the base class.
        if (who.getUid().equals(user.getUid())) {
            view.setRole(who.getAffiliation());
        } else {
            view.onUserUpdated(who.getUid(), who);
        }
    }

    @Override
    protected void onAffiliationList(Affiliation affiliation, List<ChatMessageEvent> list) {
        // An admin list opens the manager dialog with isAdmin true; any other affiliation list
        // opens it with isAdmin false.
        view.showManagerDialog(affiliation == Affiliation.admin, list);
    }
}
