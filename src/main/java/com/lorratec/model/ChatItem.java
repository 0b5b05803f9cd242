package com.lorratec.model;

import telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation;

/**
 * One line of a live room's chat list: a message, a gift (type 2, counted up by hits), or a notice.
 */
public class ChatItem {
    public int type;
    public String userNick;
    public String userHeadImageUrl;
    public Affiliation affiliation;
    /** 1 when the current user sent it. */
    public int mine;
    public String content;
    public String imgUrl;
    public int giftID;
    public String giftName;
    public String giftImageUrl;
    public int quantity;
    public int giftHitCombo = 1;
    public long timestamp;
}
