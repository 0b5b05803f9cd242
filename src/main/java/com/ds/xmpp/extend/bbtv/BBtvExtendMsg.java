package com.ds.xmpp.extend.bbtv;

import com.ds.xmpp.extend.node.ExtendMsg;

/**
 * A message as the BBtv receivers get it; for someone entering a room, type is "comes" and myself tells
 * whether it was this client.
 */
public class BBtvExtendMsg extends ExtendMsg {
    private String type;
    private boolean myself;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isMyself() {
        return myself;
    }

    public void setMyself(boolean myself) {
        this.myself = myself;
    }
}
