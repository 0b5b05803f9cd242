/*
 * A serializable holder for the XMPP connection settings and the joining user and device, with
 * plain getters and setters and no checks. Nothing here validates or defaults a value, so a
 * setting the source leaves out stays null, or 0 for the port. Whoever opens the connection must
 * check them. Because Gson matches keys to field names, the underscored names are the wire format.
 */
package com.ds.xmpp;

import com.ds.xmpp.extend.node.Device;
import com.ds.xmpp.extend.node.XmppUser;

import java.io.Serializable;

/**
 * Where and as whom to connect, and which room to join. Gson fills it from the server's JSON (keys are
 * the field names); user and device are set by the screens for the join.
 */
public class XMPPConfigureInfo implements Serializable {
    /**
     * Renaming any of these underscored fields changes the JSON key it is read from, so the value
     * would silently stay null.
     */
    private String xmpp_domain;
    private String xmpp_server;
    /**
     * This is a primitive, so a missing key leaves it at 0 rather than null; callers must treat 0
     * as "not given".
     */
    private int xmpp_port;
    private String xmpp_room_domain;
    private String xmpp_live_chat_id;
    private String xmpp_nick;
    private String xmpp_username;
    private String xmpp_password;
    private String xmpp_client_key;
    private String xmpp_server_key;
    /**
     * Java serialization of this object also writes user and device, so their types must be
     * Serializable too, or writing fails with NotSerializableException.
     */
    private XmppUser user;
    /**
     * Device meets the Serializable rule through INode.
     */
    private Device device;

    public String getXmpp_domain() {
        return xmpp_domain;
    }

    public void setXmpp_domain(String xmpp_domain) {
        this.xmpp_domain = xmpp_domain;
    }

    public String getXmpp_server() {
        return xmpp_server;
    }

    public void setXmpp_server(String xmpp_server) {
        this.xmpp_server = xmpp_server;
    }

    public int getXmpp_port() {
        return xmpp_port;
    }

    public void setXmpp_port(int xmpp_port) {
        this.xmpp_port = xmpp_port;
    }

    public String getXmpp_room_domain() {
        return xmpp_room_domain;
    }

    public void setXmpp_room_domain(String xmpp_room_domain) {
        this.xmpp_room_domain = xmpp_room_domain;
    }

    public String getXmpp_live_chat_id() {
        return xmpp_live_chat_id;
    }

    public void setXmpp_live_chat_id(String xmpp_live_chat_id) {
        this.xmpp_live_chat_id = xmpp_live_chat_id;
    }

    public String getXmpp_nick() {
        return xmpp_nick;
    }

    public void setXmpp_nick(String xmpp_nick) {
        this.xmpp_nick = xmpp_nick;
    }

    public String getXmpp_username() {
        return xmpp_username;
    }

    public void setXmpp_username(String xmpp_username) {
        this.xmpp_username = xmpp_username;
    }

    public String getXmpp_password() {
        return xmpp_password;
    }

    public void setXmpp_password(String xmpp_password) {
        this.xmpp_password = xmpp_password;
    }

    public String getXmpp_client_key() {
        return xmpp_client_key;
    }

    public void setXmpp_client_key(String xmpp_client_key) {
        this.xmpp_client_key = xmpp_client_key;
    }

    public String getXmpp_server_key() {
        return xmpp_server_key;
    }

    public void setXmpp_server_key(String xmpp_server_key) {
        this.xmpp_server_key = xmpp_server_key;
    }

    public XmppUser getUser() {
        return user;
    }

    public void setUser(XmppUser user) {
        this.user = user;
    }

    /**
     * Device can be set but not read back here.
     */
    public void setDevice(Device device) {
        this.device = device;
    }
}
