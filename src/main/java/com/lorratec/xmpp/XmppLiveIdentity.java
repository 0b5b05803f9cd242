/*
 * Holds one room list entry's affiliation, JID, extend and nick, all set through setters. toString
 * renders the affiliation, JID and nick. The extend is left out of toString.
 */
package com.lorratec.xmpp;

import com.ds.xmpp.extend.node.Extend;

import telnolor.jaxmpp.core.client.JID;

/**
 * One entry of a room's admin or block list, as the manager dialogs show it.
 */
public class XmppLiveIdentity {
    private String affiliation;
    private JID jid;
    private Extend extend;
    private String userNick;

    public void setAffiliation(String affiliation) {
        this.affiliation = affiliation;
    }

    public void setJid(JID jid) {
        this.jid = jid;
    }

    public Extend getExtend() {
        return extend;
    }

    public void setExtend(Extend extend) {
        this.extend = extend;
    }

    public String getUserNick() {
        return userNick;
    }

    public void setUserNick(String userNick) {
        this.userNick = userNick;
    }

    @Override
    public String toString() {
        // Fields that were never set print as the word null, and the JID prints through its own
        // toString.
        return "XmppLiveIdentity{affiliation='" + affiliation + "', jid=" + jid + ", userNick='" + userNick + "'}";
    }
}
