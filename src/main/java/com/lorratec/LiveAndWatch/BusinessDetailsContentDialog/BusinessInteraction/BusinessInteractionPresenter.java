/*
 * Runs the chat dialog on top of LiveRoomPresenter. setBusinessDetail must come before loadData,
 * which joins the room built from that detail. Incoming lines go straight to the view, and the
 * viewer's own role is applied on joining and again whenever it changes. Sending text, changing
 * roles through grant, listing admins or outcasts, and the form letter all go through the base
 * class.
 */
package com.lorratec.LiveAndWatch.BusinessDetailsContentDialog.BusinessInteraction;

import android.content.Context;
import android.text.TextUtils;

import com.ds.xmpp.extend.model.ChatUser;
import com.lorratec.LiveAndWatch.Base.LiveRoomPresenter;
import com.lorratec.R;
import com.lorratec.chat.ChatMessage;
import com.lorratec.chat.ChatMessageEvent;
import com.lorratec.model.User;
import com.lorratec.model.business.BusinessDetail;

import java.util.List;

import telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation;

/**
 * Joins the shop's chat room (the XMPP settings of its detail) for the chat dialog, passes its
 * lines and the viewer's role on, sends what the viewer writes and grants or takes back roles.
 */
public class BusinessInteractionPresenter extends LiveRoomPresenter {
    private final BusinessInteractionContract.View2 view;
    /**
     * Read by loadData and submitForm, so both need setBusinessDetail called first.
     */
    private BusinessDetail detail;

    public BusinessInteractionPresenter(Context context, BusinessInteractionContract.View2 view, User user) {
        super(context, user);
        this.view = view;
    }

    public void start() {
        view.initViews();
        view.initListeners();
    }

    public void setBusinessDetail(BusinessDetail detail) {
        this.detail = detail;
    }

    /** Joins the room of the shop set with setBusinessDetail. */
    public void loadData() {
        enterShopRoom(detail);
    }

    public void sendMessage(String text) {
        // Checks run in order: empty text first, then room membership. Only when both pass is the
        // text sent and the input cleared, so a refused message stays in the box.
        if (TextUtils.isEmpty(text)) {
            view.showToast(R.string.num_of_chat_words_is_zero);
        } else if (!inRoom()) {
            view.showToast(R.string.live_common_network_error);
        } else {
            sendText(text);
            view.clearInput();
        }
    }

    public void submitText(String text) {
        sendMessage(text);
    }

    public void grantAdmin(ChatUser user) {
        grant(user, Affiliation.admin);
    }

    public void muteUser(ChatUser user) {
        // Toggles: an outcast is set back to none, and anyone else becomes an outcast.
        grant(user, user.getAffiliation() == Affiliation.outcast ? Affiliation.none : Affiliation.outcast);
    }

    public void kickUser(ChatUser user) {
        // Sets the same outcast affiliation as muteUser, but never toggles back.
        grant(user, Affiliation.outcast);
    }

    public void revokeUser(ChatUser user) {
        grant(user, Affiliation.none);
    }

    public void queryAffiliation(Affiliation affiliation) {
        // Outside the room the query is dropped with no message; inside it, the answer comes later
        // through onAffiliationList.
        if (inRoom()) {
            loadAffiliationList(affiliation);
        }
    }

    /** Sends the filled-in form to the shop's owner as a private letter. */
    public void submitForm(String name, String mobile, String province, String city) {
        ChatUser shop = new ChatUser();
        shop.setUid(detail.getUid());
        // Example: name A, mobile 123, province P and city C give the letter text "A 123 P C";
        // empty fields still add their separating space.
        sendLetter(shop, name + " " + mobile + " " + province + " " + city);
    }

    @Override
    protected void onMessage(ChatMessage message) {
        // Every incoming line is flagged as new.
        view.addMessage(message, true);
    }

    @Override
    protected void onUserComes(ChatMessage message, boolean myself) {
        // Only the viewer's own arrival is used here; other users' arrivals are ignored.
        if (myself) {
            view.applyRole(message.getAffiliation());
        }
    }

    @Override
    protected void onAffiliationChanged(ChatMessage message) {
        // Compares uids, so a role change aimed at someone else leaves the viewer's controls
        // unchanged.
        if (message.getUser().getUid().equals(user.getUid())) {
            view.applyRole(message.getAffiliation());
        }
    }

    @Override
    protected void onAffiliationList(Affiliation affiliation, List<ChatMessageEvent> list) {
        // An admin list opens the manager dialog with adminMode true; any other affiliation list
        // opens it with adminMode false.
        view.showManagerDialog(affiliation == Affiliation.admin, list);
    }
}
