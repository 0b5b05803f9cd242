package com.ds.xmpp.extend.dm;

/**
 * The gift a room message carries, as the newer live screens read it.
 */
public class GiftMessage extends XmppGift {

    public String getGiftId() {
        return getId();
    }
}
