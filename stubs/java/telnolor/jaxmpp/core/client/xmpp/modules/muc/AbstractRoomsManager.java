// Stand-in for the JaXMPP (telnolor.jaxmpp) client library: the rooms a client is in, by room JID.
package telnolor.jaxmpp.core.client.xmpp.modules.muc;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import telnolor.jaxmpp.core.client.BareJID;
import telnolor.jaxmpp.core.client.xml.Element;

public abstract class AbstractRoomsManager {
    private final Map<BareJID, Room> rooms = new ConcurrentHashMap<BareJID, Room>();

    protected abstract Room createRoomInstance(BareJID roomJid, String nickname, Element extend);

    public boolean contains(BareJID roomJid) {
        return rooms.containsKey(roomJid);
    }

    public Room get(BareJID roomJid) {
        return rooms.get(roomJid);
    }

    public void remove(Room room) {
        if (room != null) {
            rooms.remove(room.getRoomJid(), room);
        }
    }

    void register(Room room) {
        rooms.put(room.getRoomJid(), room);
    }
}
