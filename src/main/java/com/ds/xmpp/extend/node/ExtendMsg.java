/*
 * A received message passed to the screens. It is Serializable because subclasses travel as
 * broadcast intent extras, and every field type must also serialize for that to work.
 */
package com.ds.xmpp.extend.node;

import java.io.Serializable;

import telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation;

/**
 * A received room message: sender nick, text, time, extend payload and the sender's affiliation.
 */
public class ExtendMsg implements Serializable {
    private String uuid;
    private String body;
    /**
     * In milliseconds; for one-to-one messages BBtvDefaultParser fills it with the local clock at
     * receipt.
     */
    private long time;
    private Extend extend;
    /**
     * The one-to-one path of BBtvDefaultParser never sets this, so it is null there; only room
     * messages carry it.
     */
    private Affiliation affiliation;
    /**
     * Like affiliation, this stays null on messages built by parserP2PMessage.
     */
    private BroadcastMsg broadcastMsg;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public Extend getExtend() {
        return extend;
    }

    public void setExtend(Extend extend) {
        this.extend = extend;
    }

    public Affiliation getAffiliation() {
        return affiliation;
    }

    public void setAffiliation(Affiliation affiliation) {
        this.affiliation = affiliation;
    }

    public BroadcastMsg getBroadcastMsg() {
        return broadcastMsg;
    }

    public void setBroadcastMsg(BroadcastMsg broadcastMsg) {
        this.broadcastMsg = broadcastMsg;
    }
}
