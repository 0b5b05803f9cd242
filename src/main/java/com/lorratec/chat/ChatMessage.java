package com.lorratec.chat;

import com.ds.xmpp.extend.dm.GiftMessage;
import com.ds.xmpp.extend.model.ChatUser;

import telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation;

/**
 * One line of a live room's chat for the newer live screens (the ui screens use XmppChatData):
 * who sent it, what, and the gift it carries.
 */
public class ChatMessage {
    public static final int TYPE_TEXT = 0;
    public static final int TYPE_GIFT = 1;
    public static final int TYPE_COMES = 2;
    public static final int TYPE_NOTICE = 3;

    private ChatUser user;
    private String content;
    private GiftMessage gift;
    private int itemType;
    private int state;
    private long time;
    private Affiliation oldAffiliation;

    public ChatMessage() {
    }

    public ChatMessage(ChatUser user, String content, int itemType) {
        this.user = user;
        this.content = content;
        this.itemType = itemType;
        this.time = System.currentTimeMillis();
    }

    public ChatUser getUser() {
        return user;
    }

    public void setUser(ChatUser user) {
        this.user = user;
    }

    public ChatUser getOccupant() {
        return user;
    }

    public Affiliation getAffiliation() {
        return user == null ? Affiliation.none : user.getAffiliation();
    }

    /** The role a notice's member had before the change. */
    public Affiliation getOldAffiliation() {
        return oldAffiliation;
    }

    public void setOldAffiliation(Affiliation oldAffiliation) {
        this.oldAffiliation = oldAffiliation;
    }

    public Affiliation getRole() {
        return getAffiliation();
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public GiftMessage getGift() {
        return gift;
    }

    public GiftMessage getGiftMessage() {
        return gift;
    }

    public void setGift(GiftMessage gift) {
        this.gift = gift;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    /** 1 while a sent line waits for the room, 0 once it is there. */
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
