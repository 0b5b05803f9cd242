/*
 * Serializable value object for one personal chat entry: its text, timestamp, a show-time flag, a
 * chat type, and the sender and receiver uids with their XmppUser objects, all accessed through
 * plain getters and setters.
 */
package com.lorratec.xmpp;

import com.ds.xmpp.extend.node.XmppUser;

import java.io.Serializable;

public class XmppPersonalChatData implements Serializable {
    /**
     * 1000 * 60 * 3 = 180000, that is three minutes in milliseconds; it is on the same scale as
     * timestamp only if timestamps are stored in milliseconds.
     */
    public static final int SHOW_TIME_INTERVAL = 1000 * 60 * 3;

    /**
     * A fixed id keeps serialized instances readable as long as the class stays compatible.
     */
    private static final long serialVersionUID = -1849217510679515918L;
    private String chatContent;

    private long timestamp;
    /**
     * A stored flag set by callers; nothing here derives it from timestamp.
     */
    private boolean isShowTime;

    private int chatType;
    private String fromUid;
    private String toUid;
    /**
     * Java serialization of this object writes user and toUser as well, so their class must also
     * be serializable or writing fails with NotSerializableException.
     */
    private XmppUser user;
    private XmppUser toUser;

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

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isShowTime() {
        return isShowTime;
    }

    public void setShowTime(boolean isShowTime) {
        this.isShowTime = isShowTime;
    }

    public String getFromUid() {
        return fromUid;
    }

    public void setFromUid(String fromUid) {
        this.fromUid = fromUid;
    }

    public String getToUid() {
        return toUid;
    }

    public void setToUid(String toUid) {
        this.toUid = toUid;
    }

    public XmppUser getToUser() {
        return toUser;
    }

    public void setToUser(XmppUser toUser) {
        this.toUser = toUser;
    }


}
