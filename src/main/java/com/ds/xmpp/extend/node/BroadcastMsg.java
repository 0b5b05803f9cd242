package com.ds.xmpp.extend.node;

import java.io.Serializable;

import telnolor.jaxmpp.core.client.xml.Element;
import telnolor.jaxmpp.core.client.xml.XMLException;

/**
 * How a message was delivered: its sender address and stanza type (groupchat for a room, chat for one person).
 */
public class BroadcastMsg implements Serializable {
    private String from;
    private String type;

    public BroadcastMsg parser(Element message) throws XMLException {
        from = message.getAttribute("from");
        type = message.getAttribute("type");
        return this;
    }
}
