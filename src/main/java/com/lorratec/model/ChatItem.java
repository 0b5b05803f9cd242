package com.lorratec.model;

import telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation;

/**
 * One line of a live room's chat (type 2 is a gift), as the gift banners and the anchor's info dialog read it.
 */
public class ChatItem {
    public int type;
    public String userNick;
    public String userHeadImageUrl;
    public Affiliation affiliation;
    public int giftID;
    public String giftName;
    public String giftImageUrl;
    public int giftHitCombo;
    public long timestamp;

    /** Copies this item's fields into the given one. */
    public void copy(ChatItem to) {
        to.type = type;
        to.userNick = userNick;
        to.userHeadImageUrl = userHeadImageUrl;
        to.affiliation = affiliation;
        to.giftID = giftID;
        to.giftName = giftName;
        to.giftImageUrl = giftImageUrl;
        to.giftHitCombo = giftHitCombo;
        to.timestamp = timestamp;
    }
}
