/*
 * Binds the chat service when built and joins a live room once a room has been entered and the
 * service is bound, whichever of the two comes second. Room events arrive through the XmppCallBack
 * methods, which are given to the controller. They are turned into ChatMessage objects and handed
 * to empty hooks that subclasses override. Text, gifts, role grants and private letters go
 * straight to the bound service. Letters in both directions are kept in one list, from which
 * recent conversations and per-contact histories are derived. release ends all use, leaving the
 * room before unbinding.
 */
package com.lorratec.LiveAndWatch.Base;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.ds.xmpp.XMPPConfigureInfo;
import com.ds.xmpp.extend.bbtv.BBtvExtend;
import com.ds.xmpp.extend.bbtv.BBtvXmppService;
import com.ds.xmpp.extend.dm.GiftMessage;
import com.ds.xmpp.extend.dm.XmppGift;
import com.ds.xmpp.extend.model.ChatUser;
import com.ds.xmpp.extend.node.Extend;
import com.ds.xmpp.extend.node.Msg;
import com.ds.xmpp.extend.node.XmppUser;
import com.lorratec.chat.ChatMessage;
import com.lorratec.chat.ChatMessageEvent;
import com.lorratec.model.User;
import com.lorratec.model.business.BusinessDetail;
import com.lorratec.tools.AndroidUtils;
import com.lorratec.tools.LogUtils;
import com.lorratec.tools.StringUtils;
import com.lorratec.xmpp.BBtvXmppController;
import com.lorratec.xmpp.XmppChatData;
import greendao.XmppPersonalChatData;

import java.util.ArrayList;
import java.util.List;

import telnolor.jaxmpp.core.client.BareJID;
import telnolor.jaxmpp.core.client.XMPPException;
import telnolor.jaxmpp.core.client.xmpp.modules.disco.DiscoveryModule;
import telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation;
import telnolor.jaxmpp.core.client.xmpp.modules.muc.MucModule;
import telnolor.jaxmpp.core.client.xmpp.stanzas.Stanza;

/**
 * What the newer live screens' presenters share: the bound chat service, the live room they join
 * and its events as ChatMessages, done as the ui screens do it with BBtvXmppService and
 * BBtvXmppController.
 */
public abstract class LiveRoomPresenter extends PlayerBasePresenter implements ServiceConnection, BBtvXmppController.XmppCallBack {
    private static final String TAG = "LiveRoom";
    protected final Context context;
    protected final User user;
    /**
     * Null until onServiceConnected, and null again after onServiceDisconnected.
     */
    protected BBtvXmppService service;
    /**
     * Settings of the room last passed to enterRoom, filled with this user and device.
     */
    protected XMPPConfigureInfo room;
    /**
     * Made by the first enterRoom only, so its anchor uid stays that of the first room; release
     * drops it.
     */
    private BBtvXmppController controller;
    /**
     * Set when a join is sent and cleared only by leave, so each entered room is joined at most
     * once.
     */
    private boolean joined;
    /** The private letters of this live, sent and received, oldest first. */
    private final List<PersonalChat.Message> letters = new ArrayList<PersonalChat.Message>();
    /**
     * Runs affiliation list results on the main looper's thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    protected LiveRoomPresenter(Context context, User user) {
        this.context = context;
        this.user = user;
        // Binding is asynchronous: service stays null until onServiceConnected, so nothing here
        // may use it yet.
        context.bindService(new Intent(context, BBtvXmppService.class), this, Context.BIND_AUTO_CREATE);
    }

    /** Joins the room the settings name, as this user, as soon as the chat service is bound. */
    protected void enterRoom(XMPPConfigureInfo room, String anchorUid) {
        this.room = room;
        // Fills the passed settings in place with this user and the device, so that same object is
        // what join sends.
        room.setUser(xmppUser(user));
        room.setDevice(AndroidUtils.getDeviceInfo(context));
        // A null anchor uid is passed on as an empty string.
        if (controller == null) {
            controller = new BBtvXmppController(context, false, anchorUid == null ? "" : anchorUid, this);
        }
        // If the service is not bound yet, join does nothing here and onServiceConnected joins
        // later.
        join();
    }

    private void join() {
        // Needs a bound service, an entered room and no join already sent. joined is set before
        // joinRoom, so a second call cannot send the join twice.
        if (service != null && room != null && !joined) {
            joined = true;
            service.joinRoom(room);
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        service = ((BBtvXmppService.XmppBinder) binder).get();
        // Joins the room entered before the binding finished, if there is one.
        join();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        service = null;
    }

    /**
     * True only after a join was sent and while the service is bound.
     */
    protected boolean inRoom() {
        return joined && service != null;
    }

    protected void sendText(String text) {
        // Call only when inRoom() is true, as service and room are used directly.
        service.sendText(room.getXmpp_live_chat_id(), text, null);
    }

    protected void sendGift(XmppGift gift, String text) {
        // The gift travels in a Msg next to the text, while sendText passes none.
        Msg msg = new Msg(1);
        msg.setGift(gift);
        service.sendText(room.getXmpp_live_chat_id(), text, msg);
    }

    /** admin makes an admin, outcast mutes, none takes either back. */
    protected void grant(ChatUser target, Affiliation affiliation) {
        String chatId = room.getXmpp_live_chat_id();
        String domain = room.getXmpp_domain();
        // Any affiliation other than admin or outcast, such as none, takes the third call.
        if (affiliation == Affiliation.admin) {
            service.grant2AdminByJID(chatId, domain, target.getUid(), xmppUser(target));
        } else if (affiliation == Affiliation.outcast) {
            service.grant2BlockByJID(chatId, domain, target.getUid(), xmppUser(target));
        } else {
            service.grant2RestposeByJID(chatId, domain, target.getUid(), xmppUser(target));
        }
    }

    /** Asks the room for its admins or muted users; the list comes to onAffiliationList. */
    protected void loadAffiliationList(final Affiliation affiliation) {
        // Errors and timeouts are only logged, so onAffiliationList is not called for them.
        service.obtain(room.getXmpp_live_chat_id(), room.getXmpp_room_domain(), affiliation,
                new MucModule.MucAffiliationItemsAsyncCallback() {
                    @Override
                    public void onError(Stanza stanza, XMPPException.ErrorCondition error) {
                        LogUtils.e(TAG, "affiliation list " + error);
                    }

                    @Override
                    public void onTimeout() {
                        LogUtils.e(TAG, "affiliation list timeout");
                    }

                    @Override
                    public void affiliationListReceived(BareJID roomJid, ArrayList<DiscoveryModule.Item> items) {
                        final List<ChatMessageEvent> list = new ArrayList<ChatMessageEvent>();
                        for (DiscoveryModule.Item item : items) {
                            try {
                                // Users without extended data are rebuilt with the jid's local
                                // part as uid and the item's name as nick.
                                XmppUser u = item.getExtend() == null ? null : new BBtvExtend().parser(item.getExtend()).getUser();
                                if (u == null) {
                                    u = new XmppUser();
                                    u.setUid(item.getJid().getLocalpart());
                                    u.setNick(item.getName());
                                }
                                // Each entry is a notice with no content whose user carries the
                                // requested affiliation.
                                list.add(new ChatMessageEvent(new ChatMessage(chatUser(u, affiliation), null, ChatMessage.TYPE_NOTICE)));
                            } catch (Exception e) {
                                // A bad item is logged and skipped, so the list may be shorter
                                // than items.
                                LogUtils.e(TAG, e.getMessage());
                            }
                        }
                        // The hook runs on the main thread through the handler, so subclasses may
                        // touch views there.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                onAffiliationList(affiliation, list);
                            }
                        });
                    }
                });
    }

    /** Joins the chat room of a shop, as its details name it. */
    protected void enterShopRoom(BusinessDetail detail) {
        XMPPConfigureInfo info = new XMPPConfigureInfo();
        info.setXmpp_domain(detail.getXmpp_domain());
        info.setXmpp_server(detail.getXmpp_server());
        // The port comes as text and is converted with StringUtils.toInt.
        info.setXmpp_port(StringUtils.toInt(detail.getXmpp_port()));
        info.setXmpp_room_domain(detail.getXmpp_room_domain());
        info.setXmpp_live_chat_id(detail.getXmpp_live_chat_id());
        info.setXmpp_nick(detail.getXmpp_nick());
        info.setXmpp_username(detail.getXmpp_username());
        info.setXmpp_password(detail.getXmpp_password());
        // The shop's uid is used as the anchor uid.
        enterRoom(info, detail.getUid());
    }

    /** Sends a private letter and keeps it with the live's letters. */
    protected PersonalChat.Message sendLetter(ChatUser to, String text) {
        service.setP2PChatMessage(to.getUid(), AndroidUtils.getDeviceInfo(context), xmppUser(user), xmppUser(to), text);
        // The letter is kept locally as sent, mode 1 with this user as sender, without waiting for
        // any answer from the service.
        PersonalChat.Message letter = new PersonalChat.Message(1, chatUser(user), to, text, System.currentTimeMillis());
        letters.add(letter);
        return letter;
    }

    /** The latest letter of each conversation, newest first. */
    protected List<PersonalChat.Message> recentLetters() {
        List<PersonalChat.Message> recent = new ArrayList<PersonalChat.Message>();
        List<String> seen = new ArrayList<String>();
        // Walks from newest to oldest and keeps the first letter seen for each other uid. For
        // example, letters [to x, from y, to x again] give [to x again, from y].
        for (int i = letters.size() - 1; i >= 0; i--) {
            PersonalChat.Message m = letters.get(i);
            String other = other(m).getUid();
            if (!seen.contains(other)) {
                seen.add(other);
                recent.add(m);
            }
        }
        return recent;
    }

    /** The letters exchanged with this contact, oldest first. */
    protected List<PersonalChat.Message> lettersWith(ChatUser contact) {
        List<PersonalChat.Message> history = new ArrayList<PersonalChat.Message>();
        for (PersonalChat.Message m : letters) {
            // Matches on uid only, so the letters keep their stored order.
            if (other(m).getUid().equals(contact.getUid())) {
                history.add(m);
            }
        }
        return history;
    }

    /** The other party of a letter. */
    protected static ChatUser other(PersonalChat.Message m) {
        // Any mode other than 0 counts as sent, so the receiver is returned.
        return m.getMode() == 0 ? m.getSender() : m.getReceiver();
    }

    /** Leaves the room, to join another with enterRoom. */
    protected void leave() {
        if (joined && service != null) {
            service.leaveRoom(room.getXmpp_live_chat_id());
        }
        // joined is cleared even when the service is gone, so a later enterRoom can join again.
        joined = false;
    }

    /**
     * Leaves before unbinding so that leaveRoom still reaches the service. Android throws when a
     * connection that is not bound is unbound, so call this once.
     */
    public void release() {
        leave();
        if (controller != null) {
            controller.release();
            controller = null;
        }
        context.unbindService(this);
    }

    /**
     * Hooks for subclasses; each does nothing by default.
     */
    protected void onMessage(ChatMessage message) {
    }

    protected void onUserComes(ChatMessage message, boolean myself) {
    }

    protected void onUserLeaves(String uid) {
    }

    protected void onAffiliationChanged(ChatMessage message) {
    }

    protected void onOccupants(List<ChatUser> occupants) {
    }

    protected void onAffiliationList(Affiliation affiliation, List<ChatMessageEvent> list) {
    }

    protected void onLetter(PersonalChat.Message letter) {
    }

    @Override
    public void showOccupantsData(List<XmppChatData> occupants) {
        List<ChatUser> users = new ArrayList<ChatUser>();
        for (XmppChatData d : occupants) {
            // Each occupant keeps its current affiliation.
            users.add(chatUser(d.getUser(), d.getNowAffiliation()));
        }
        onOccupants(users);
    }

    @Override
    public void showChatData(XmppChatData data) {
        onMessage(message(data, ChatMessage.TYPE_TEXT));
    }

    @Override
    public void showChatGiftData(XmppChatData data) {
        // Without a gift object, the message still has the gift type but carries no gift.
        ChatMessage message = message(data, ChatMessage.TYPE_GIFT);
        XmppGift x = data.getGift();
        if (x != null) {
            // Only these five gift fields are carried over into the GiftMessage.
            GiftMessage gift = new GiftMessage();
            gift.setId(x.getId());
            gift.setName(x.getName());
            gift.setImage(x.getImage());
            gift.setShowType(x.getShowType());
            gift.setHitCombo(x.getHitCombo());
            message.setGift(gift);
        }
        onMessage(message);
    }

    @Override
    public void showUserComesData(XmppChatData data, boolean isMyComes) {
        onUserComes(message(data, ChatMessage.TYPE_COMES), isMyComes);
    }

    @Override
    public void showUserLeavesData(String uid) {
        onUserLeaves(uid);
    }

    @Override
    public void showPresenceChangeData(XmppChatData data) {
        onAffiliationChanged(message(data, ChatMessage.TYPE_NOTICE));
    }

    @Override
    public void showReconnectingData(XmppChatData data) {
    }

    @Override
    public void showPersonalChatData(XmppPersonalChatData data) {
        // A received letter: the sender gets affiliation none and the receiver only a uid. It
        // joins the kept letters before onLetter sees it.
        ChatUser from = chatUser(data.getFromUser(), Affiliation.none);
        ChatUser to = new ChatUser();
        to.setUid(data.getToUid());
        PersonalChat.Message letter = new PersonalChat.Message(0, from, to, data.getChatContent(), data.getTimestamp());
        letters.add(letter);
        onLetter(letter);
    }

    private static ChatMessage message(XmppChatData data, int type) {
        // The current affiliation goes into the user and the previous one onto the message.
        ChatMessage message = new ChatMessage(chatUser(data.getUser(), data.getNowAffiliation()), data.getChatContent(), type);
        message.setOldAffiliation(data.getOldAffiliation());
        return message;
    }

    /** A room line as the ui screens' chat and gift views take it. */
    public static XmppChatData chatData(ChatMessage message) {
        XmppChatData data = new XmppChatData();
        // The gift test comes first, so a message with a gift is typed as a gift whatever its item
        // type. For example, a text message with a gift gives TYPE_CHAT_GIFT_DATA, while a comes
        // message gives TYPE_COMES_OTHER.
        int type = message.getGift() != null ? XmppChatData.TYPE_CHAT_GIFT_DATA
                : message.getItemType() == ChatMessage.TYPE_COMES ? XmppChatData.TYPE_COMES_OTHER
                // A notice is a role change, which BBtvXmppController types 4.
                : message.getItemType() == ChatMessage.TYPE_NOTICE ? 4 : XmppChatData.TYPE_CHAT_DATA;
        // The same type goes to both chat type and detail chat type.
        data.setChatType(type);
        data.setDetailChatType(type);
        data.setUser(xmppUser(message.getUser()));
        data.setChatContent(message.getContent());
        data.setNowAffiliation(message.getAffiliation());
        data.setOldAffiliation(message.getOldAffiliation());
        data.setTimestamp(message.getTime());
        if (message.getGift() != null) {
            data.setGift(message.getGift());
            // The combo count is also copied to the gift hit field.
            data.setGiftHit(message.getGift().getHitCombo());
        }
        return data;
    }

    public static ChatUser chatUser(XmppUser u, Affiliation affiliation) {
        ChatUser c = new ChatUser();
        c.setUid(u.getUid());
        c.setNick(u.getNick());
        c.setHeadImageUrl(u.getHeadimg());
        c.setSex(u.getSex());
        c.setLevel(u.getLevel());
        c.setXmppUsername(u.getXmpp_username());
        // A null affiliation becomes none.
        c.setAffiliation(affiliation == null ? Affiliation.none : affiliation);
        return c;
    }

    public static ChatUser chatUser(User u) {
        // The result has affiliation none, and its level is whatever a fresh XmppUser holds, since
        // xmppUser(User) sets none.
        return chatUser(xmppUser(u), Affiliation.none);
    }

    public static XmppUser xmppUser(User u) {
        XmppUser x = new XmppUser();
        x.setUid(u.getUid());
        x.setNick(u.getNick());
        x.setHeadimg(u.getHead_image_url());
        x.setUsername(u.getXmpp_username());
        x.setSex(u.getSex());
        return x;
    }

    public static XmppUser xmppUser(ChatUser u) {
        XmppUser x = new XmppUser();
        x.setUid(u.getUid());
        x.setNick(u.getNick());
        x.setHeadimg(u.getHeadImageUrl());
        x.setUsername(u.getXmppUsername());
        x.setSex(u.getSex());
        // Unlike the User version, this one copies the level too.
        x.setLevel(u.getLevel());
        return x;
    }
}
