/*
 * A mutable holder for one item in the live room chat list; BBtvXmppController fills it, and the
 * display reads it through the getters. Each place shown sets chatType and detailChatType to the
 * same code: 0 chat, 1 own arrival, 2 another user's arrival, 4 affiliation change, 5 gift, 6
 * reconnecting.
 */
package com.lorratec.xmpp;

import com.ds.xmpp.extend.dm.XmppGift;
import com.ds.xmpp.extend.node.XmppUser;

import telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation;

public class XmppChatData {
    
    /**
     * No constants exist for 3 or 4; 4 is used as a literal for affiliation changes.
     */
    public static final int TYPE_CHAT_DATA = 0;
    public static final int TYPE_COMES_MYSELF = 1;
    public static final int TYPE_COMES_OTHER = 2;
    public static final int TYPE_CHAT_GIFT_DATA = 5;
    public static final int TYPE_RECONNECTING_DATA = 6;
    
    private int chatType;
    private XmppUser user;
    private String chatContent;
    private Affiliation oldAffiliation;
    private Affiliation nowAffiliation;
    private String noticeName;
    private XmppGift gift;
    /**
     * Stays 0 unless set; only gift items get it, taken from the message time.
     */
    private long timestamp;
    /**
     * The combo count taken from XmppGift.getHitCombo for gift items.
     */
    private int giftHit;
    private int detailChatType;
    
    public int getChatType() {
        return chatType;
    }
    
    public void setChatType(int chatType) {
        this.chatType = chatType;
    }
    
    public XmppUser getUser() {
        return user;
    }
    
    public void setUser(XmppUser user) {
        this.user = user;
    }
    
    public String getChatContent() {
        return chatContent;
    }
    
    public void setChatContent(String chatContent) {
        this.chatContent = chatContent;
    }
    
    public Affiliation getOldAffiliation() {
        return oldAffiliation;
    }
    
    public void setOldAffiliation(Affiliation oldAffiliation) {
        this.oldAffiliation = oldAffiliation;
    }
    
    public Affiliation getNowAffiliation() {
        return nowAffiliation;
    }
    
    public void setNowAffiliation(Affiliation nowAffiliation) {
        this.nowAffiliation = nowAffiliation;
    }


	public String getNoticeName() {
		return noticeName;
	}

	public void setNoticeName(String noticeName) {
		this.noticeName = noticeName;
	}

	public XmppGift getGift() {
        return gift;
    }
    
    public void setGift(XmppGift xmppGift) {
        this.gift = xmppGift;
    }
    
    public long getTimestamp() {
        return timestamp;
    }
    
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
    
    public int getGiftHit() {
        return giftHit;
    }
    
    public void setGiftHit(int giftHit) {
        this.giftHit = giftHit;
    }

	public int getDetailChatType() {
		return detailChatType;
	}

	public void setDetailChatType(int comesChatContent) {
		this.detailChatType = comesChatContent;
	}
    
	/**
	 * Copies from this object into item, not the other way round. References such as user and gift
	 * are assigned rather than cloned, so both objects then point at the same XmppUser and
	 * XmppGift.
	 */
	public void copy(XmppChatData item){
		item.setChatType(getChatType());
		item.setUser(getUser());
		item.setChatContent(getChatContent());
		item.setOldAffiliation(getOldAffiliation());
		item.setNowAffiliation(getNowAffiliation());
		item.setNoticeName(getNoticeName());
		item.setGift(getGift());
		item.setTimestamp(getTimestamp());
		item.setGiftHit(getGiftHit());
		item.setDetailChatType(getDetailChatType());
	}
}
