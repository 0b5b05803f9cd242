package com.lorratec.model;

import telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation;

/**
 * One line of a live room's chat list: a message, a gift (type 2, counted up by hits), or a notice,
 * as the chat list, the gift banners and the anchor's info dialog read it.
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

    /** Copies this item's fields into the given one. */
    public void copy(ChatItem to) {
        to.type = type;
        to.userNick = userNick;
        to.userHeadImageUrl = userHeadImageUrl;
        to.affiliation = affiliation;
        to.mine = mine;
        to.content = content;
        to.imgUrl = imgUrl;
        to.giftID = giftID;
        to.giftName = giftName;
        to.giftImageUrl = giftImageUrl;
        to.quantity = quantity;
        to.giftHitCombo = giftHitCombo;
        to.timestamp = timestamp;
    }
}
