// Stand-in for the JaXMPP (telnolor.jaxmpp) client library: a joined room, its occupants by nick and its join <extend>.
package telnolor.jaxmpp.core.client.xmpp.modules.muc;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import telnolor.jaxmpp.core.client.BareJID;
import telnolor.jaxmpp.core.client.exceptions.JaxmppException;
import telnolor.jaxmpp.core.client.xml.Element;
import telnolor.jaxmpp.core.client.xml.XMLException;
import telnolor.jaxmpp.core.client.xmpp.stanzas.Message;

public class Room {
    private final BareJID roomJid;
    final String nickname;
    private final Element extend;
    private final Map<String, Occupant> occupants = new ConcurrentHashMap<String, Occupant>();
    /** Nicks whose available presence was seen. */
    final Set<String> present = ConcurrentHashMap.newKeySet();
    MucModule module;

    protected Room(BareJID roomJid, String nickname, Element extend) {
        this.roomJid = roomJid;
        this.nickname = nickname;
        this.extend = extend;
    }

    public BareJID getRoomJid() {
        return roomJid;
    }

    public Map<String, Occupant> getOccupants() {
        return occupants;
    }

    public void add(Occupant occupant) throws XMLException {
        if (occupant.nick == null) {
            throw new XMLException("occupant has no nick");
        }
        occupants.put(occupant.nick, occupant);
    }

    public Element getExtend() {
        return extend;
    }

    /** Sends a groupchat message to the room. */
    protected void sendMessage(Message message) throws JaxmppException {
        if (module == null) {
            throw new JaxmppException("room " + roomJid + " is not joined");
        }
        module.send(this, message);
    }
}
