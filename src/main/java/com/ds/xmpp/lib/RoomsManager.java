package com.ds.xmpp.lib;

import telnolor.jaxmpp.core.client.BareJID;
import telnolor.jaxmpp.core.client.exceptions.JaxmppException;
import telnolor.jaxmpp.core.client.xml.Element;
import telnolor.jaxmpp.core.client.xmpp.modules.muc.AbstractRoomsManager;
import telnolor.jaxmpp.core.client.xmpp.modules.muc.Room;
import telnolor.jaxmpp.core.client.xmpp.stanzas.Message;

/**
 * The rooms the XMPP service is in; each is an XRoom that counts the screens using it.
 */
public class RoomsManager extends AbstractRoomsManager {

    @Override
    protected Room createRoomInstance(BareJID roomJid, String nickname, Element extend) {
        return new XRoom(roomJid, nickname, extend);
    }

    public static class XRoom extends Room {
        private int users;

        public XRoom(BareJID roomJid, String nickname, Element extend) {
            super(roomJid, nickname, extend);
        }

        public synchronized void increase() {
            users++;
        }

        public synchronized void decrease() {
            if (users > 0) {
                users--;
            }
        }

        public void sendExtendMessage(XMessage message) throws JaxmppException {
            sendMessage(message);
        }
    }

    /**
     * A groupchat message built from a message element (body and extend).
     */
    public static class XMessage extends Message {
        public XMessage(Element element) {
            super(element);
        }
    }
}
