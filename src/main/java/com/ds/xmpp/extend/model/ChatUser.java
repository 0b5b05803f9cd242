/*
 * A serializable view of a room occupant. Several accessors are aliases over the same fields:
 * getName returns nick, getJid returns uid, and getRole/setRole read and write the one affiliation
 * field.
 */
package com.ds.xmpp.extend.model;

import java.io.Serializable;

import telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation;

/**
 * Someone in a live room as the newer live screens show them: the room's XmppUser with the
 * affiliation the room gives them. The nick in the room is the uid.
 */
public class ChatUser implements Serializable {
    private String uid;
    private String nick;
    private String headImageUrl;
    private String sex;
    private String level;
    private String xmppUsername;
    /**
     * Starts as none, so getAffiliation and getRole are non-null unless a caller sets null
     * explicitly.
     */
    private Affiliation affiliation = Affiliation.none;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    /**
     * This is an alias of getNick and has no field of its own.
     */
    public String getName() {
        return nick;
    }

    public String getHeadImageUrl() {
        return headImageUrl;
    }

    public void setHeadImageUrl(String headImageUrl) {
        this.headImageUrl = headImageUrl;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getXmppUsername() {
        return xmppUsername;
    }

    public void setXmppUsername(String xmppUsername) {
        this.xmppUsername = xmppUsername;
    }

    public Affiliation getAffiliation() {
        return affiliation;
    }

    public void setAffiliation(Affiliation affiliation) {
        this.affiliation = affiliation;
    }

    /**
     * This shares the affiliation field, so setting a role overwrites the affiliation and the
     * reverse also holds.
     */
    public Affiliation getRole() {
        return affiliation;
    }

    public void setRole(Affiliation role) {
        this.affiliation = role;
    }

    /**
     * Returns uid unchanged; it does not build a full address from a domain.
     */
    public String getJid() {
        return uid;
    }
}
