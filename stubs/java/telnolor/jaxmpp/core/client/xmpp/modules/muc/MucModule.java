// Stand-in for the JaXMPP (telnolor.jaxmpp) client library: multi-user chat through Smack's MultiUserChat, with the app's
// <extend> payload on join presences, messages and affiliation items (items get it from presences or from grants).
package telnolor.jaxmpp.core.client.xmpp.modules.muc;

import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.PresenceListener;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPException.XMPPErrorException;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.FromMatchesFilter;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.delay.packet.DelayInformation;
import org.jivesoftware.smackx.muc.MUCAffiliation;
import org.jivesoftware.smackx.muc.MucEnterConfiguration;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jivesoftware.smackx.muc.packet.MUCAdmin;
import org.jivesoftware.smackx.muc.packet.MUCItem;
import org.jivesoftware.smackx.muc.packet.MUCUser;
import org.jxmpp.jid.EntityBareJid;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Resourcepart;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import telnolor.jaxmpp.core.client.AsyncCallback;
import telnolor.jaxmpp.core.client.BareJID;
import telnolor.jaxmpp.core.client.JID;
import telnolor.jaxmpp.core.client.SessionObject;
import telnolor.jaxmpp.core.client.eventbus.Event;
import telnolor.jaxmpp.core.client.eventbus.EventBus;
import telnolor.jaxmpp.core.client.eventbus.EventHandler;
import telnolor.jaxmpp.core.client.exceptions.JaxmppException;
import telnolor.jaxmpp.core.client.xml.Element;
import telnolor.jaxmpp.core.client.xml.XMLException;
import telnolor.jaxmpp.core.client.xmpp.modules.XmppModule;
import telnolor.jaxmpp.core.client.xmpp.modules.disco.DiscoveryModule;
import telnolor.jaxmpp.core.client.xmpp.stanzas.Message;
import telnolor.jaxmpp.core.client.xmpp.stanzas.Presence;
import telnolor.jaxmpp.core.client.xmpp.stanzas.Stanza;
import telnolor.jaxmpp.core.client.xmpp.stanzas.StanzaType;
import telnolor.jaxmpp.j2se.SmackBridge;

public class MucModule extends XmppModule {
    private static final Logger LOG = Logger.getLogger("telnolor.jaxmpp");
    private final AbstractRoomsManager roomsManager;
    /** The <extend> given with the last grant to each user (bare JID). */
    private final Map<BareJID, Element> grantedExtends = new ConcurrentHashMap<BareJID, Element>();
    private final Map<Room, MultiUserChat> chats = new ConcurrentHashMap<Room, MultiUserChat>();
    /** Per room: removes the listeners its join added (Smack keeps one MultiUserChat per room for the connection). */
    private final Map<Room, Runnable> listenerRemovals = new ConcurrentHashMap<Room, Runnable>();

    public MucModule(AbstractRoomsManager roomsManager) {
        this.roomsManager = roomsManager;
    }

    public interface PresenceErrorHandler extends EventHandler {
        void onPresenceError(SessionObject sessionObject, Room room, Presence presence, String nickname);

        final class PresenceErrorEvent extends Event {
        }
    }

    public interface OccupantComesHandler extends EventHandler {
        void onOccupantComes(SessionObject sessionObject, Room room, Occupant occupant, String nickname, Element extend);

        final class OccupantComesEvent extends Event {
        }
    }

    public interface OccupantLeavedHandler extends EventHandler {
        void onOccupantLeaved(SessionObject sessionObject, Room room, Occupant occupant, String nickname);

        final class OccupantLeavedEvent extends Event {
        }
    }

    public interface OccupantChangedPresenceHandler extends EventHandler {
        void onOccupantChangedPresence(SessionObject sessionObject, Room room, Occupant occupant, Presence presence,
                                       Affiliation oldAffiliation);

        final class OccupantChangedPresenceEvent extends Event {
        }
    }

    public interface YouJoinedHandler extends EventHandler {
        void onYouJoined(SessionObject sessionObject, Room room, String nickname, Affiliation affiliation);

        final class YouJoinedEvent extends Event {
        }
    }

    public interface MucMessageReceivedHandler extends EventHandler {
        void onMucMessageReceived(SessionObject sessionObject, Message message, Room room, String nickname, Date timestamp);

        final class MucMessageReceivedEvent extends Event {
        }
    }

    public interface MessageErrorHandler extends EventHandler {
        void onMessageError(SessionObject sessionObject, Message message, Room room, String nickname, Date timestamp);

        final class MessageErrorEvent extends Event {
        }
    }

    /** Answer to getAffiliation: the items of the affiliation lists. */
    public abstract static class MucAffiliationItemsAsyncCallback implements AsyncCallback {
        public abstract void affiliationListReceived(BareJID roomJid, ArrayList<DiscoveryModule.Item> items);

        @Override
        public void onSuccess(Stanza responseStanza) throws JaxmppException {
            affiliationListReceived(responseStanza.getFrom().getBareJid(), DiscoveryModule.Item.itemsOf(responseStanza));
        }
    }

    /** Answer to DiscoveryModule.getItems on a room: its occupants. */
    public abstract static class MucOccupantsItemsAsyncCallback implements AsyncCallback {
        public abstract void occupantsListReceived(BareJID roomJid, ArrayList<DiscoveryModule.Item> items);

        public void onInfoReceived(String node, ArrayList<DiscoveryModule.Item> items) throws XMLException {
        }

        @Override
        public void onSuccess(Stanza responseStanza) throws JaxmppException {
            ArrayList<DiscoveryModule.Item> items = DiscoveryModule.Item.itemsOf(responseStanza);
            Element query = responseStanza.getFirstChild("query");
            onInfoReceived(query == null ? null : query.getAttribute("node"), items);
            occupantsListReceived(responseStanza.getFrom().getBareJid(), items);
        }
    }

    private <H> void fire(Class<? extends Event> type, EventBus.Dispatcher<H> dispatcher) {
        jaxmpp.getEventBus().fire(type, this, dispatcher);
    }

    /**
     * Joins (creating it as an instant room if needed) roomName@mucServer with the extend on the join presence.
     * A refused join is reported as a presence error; the room returned is then not kept.
     */
    public Room join(String roomName, String mucServer, String nickname, Element extend) throws JaxmppException {
        Element ext = extend;
        if (ext != null && !"extend".equals(ext.getName())) {
            ext = new Element("extend");
            ext.addChild(extend);
        }
        final Room room = roomsManager.createRoomInstance(BareJID.bareJIDInstance(roomName, mucServer), nickname, ext);
        room.module = this;
        roomsManager.register(room);
        try {
            XMPPTCPConnection c = jaxmpp.getConnection();
            EntityBareJid roomJid = JidCreate.entityBareFrom(room.getRoomJid().toString());
            MultiUserChat muc = MultiUserChatManager.getInstanceFor(c).getMultiUserChat(roomJid);
            chats.put(room, muc);
            PresenceListener participants = p -> onPresence(room, p);
            MessageListener messages = m -> onMessage(room, m);
            StanzaListener errors = s -> onMessage(room, (org.jivesoftware.smack.packet.Message) s);
            listenerRemovals.put(room, () -> {
                muc.removeParticipantListener(participants);
                muc.removeMessageListener(messages);
                c.removeAsyncStanzaListener(errors);
            });
            muc.addParticipantListener(participants);
            muc.addMessageListener(messages);
            c.addAsyncStanzaListener(errors, new AndFilter(MessageTypeFilter.ERROR, FromMatchesFilter.createBare(roomJid)));
            MucEnterConfiguration.Builder b = muc.getEnterConfigurationBuilder(Resourcepart.from(nickname));
            if (ext != null) {
                final org.jivesoftware.smack.packet.ExtensionElement pe = SmackBridge.toExtension(ext);
                b.withPresence(pb -> pb.addExtension(pe));
            }
            // Smack's createOrJoin blocks until the room answers, so YouJoined is fired from
            // within this call, with the affiliation taken from the self presence already stored
            // by onPresence (none if no such occupant is stored). In JaXMPP, join only sends the
            // join presence and returns, and YouJoined comes later when the room's own presence
            // for this nickname arrives.
            MultiUserChat.MucCreateConfigFormHandle created = muc.createOrJoin(b.build());
            if (created != null) {
                created.makeInstant();
            }
        } catch (Exception e) {
            LOG.log(Level.WARNING, "join " + room.getRoomJid() + " failed", e);
            detach(room);
            Stanza error = e instanceof XMPPErrorException ? SmackBridge.toStanza(((XMPPErrorException) e).getStanza(), "error") : null;
            final Presence presence = new Presence(error != null ? error : new Element("presence"));
            fire(PresenceErrorHandler.PresenceErrorEvent.class,
                    (PresenceErrorHandler h) -> h.onPresenceError(jaxmpp.getProperties(), room, presence, nickname));
            return room;
        }
        Occupant me = room.getOccupants().get(nickname);
        final Affiliation affiliation = me == null ? Affiliation.none : me.affiliation;
        fire(YouJoinedHandler.YouJoinedEvent.class,
                (YouJoinedHandler h) -> h.onYouJoined(jaxmpp.getProperties(), room, nickname, affiliation));
        return room;
    }

    public void leave(Room room) throws JaxmppException {
        MultiUserChat muc = chats.get(room);
        detach(room);
        if (muc != null && muc.isJoined()) {
            try {
                muc.leave();
            } catch (Exception e) {
                throw new JaxmppException(e);
            }
        }
    }

    private void detach(Room room) {
        roomsManager.remove(room);
        room.present.clear();
        chats.remove(room);
        Runnable removal = listenerRemovals.remove(room);
        if (removal != null) {
            removal.run();
        }
    }

    void send(Room room, Message message) throws JaxmppException {
        message.setTo(JID.jidInstance(room.getRoomJid()));
        message.setType(StanzaType.groupchat);
        try {
            jaxmpp.getConnection().sendStanza(SmackBridge.fromMessage(message));
        } catch (JaxmppException e) {
            throw e;
        } catch (Exception e) {
            throw new JaxmppException(e);
        }
    }

    private void onPresence(Room room, org.jivesoftware.smack.packet.Presence p) {
        // Error presences from the room are dropped here, so PresenceError is raised only by a
        // failed join. JaXMPP raises PresenceError when the room sends an error presence.
        if (p.getFrom().getResourceOrNull() == null || p.getType() == org.jivesoftware.smack.packet.Presence.Type.error) {
            return;
        }
        final String nick = p.getFrom().getResourceOrNull().toString();
        MUCUser mu = MUCUser.from(p);
        MUCItem item = mu == null ? null : mu.getItem();
        Affiliation affiliation = item == null || item.getAffiliation() == null ? Affiliation.none
                : Affiliation.valueOf(item.getAffiliation().name());
        JID jid = JID.jidInstance(item != null && item.getJid() != null ? item.getJid().toString() : p.getFrom().toString());
        final Element ext = SmackBridge.extendOf(p);
        final Occupant old = room.getOccupants().get(nick);
        final Occupant oc = new Occupant(jid, nick, affiliation, ext != null ? ext : old == null ? null : old.extend);
        final Affiliation oldAffiliation = old == null ? Affiliation.none : old.affiliation;
        boolean self = nick.equals(room.nickname);
        try {
            final Presence presence = new Presence(SmackBridge.toStanza(p, p.getType().name()));
            if (ext != null) {
                presence.addChild(ext);
            }
            if (p.getType() == org.jivesoftware.smack.packet.Presence.Type.unavailable) {
                room.getOccupants().remove(nick);
                if (!room.present.remove(nick)) {
                    return;
                }
                if (oldAffiliation != affiliation) {
                    fire(OccupantChangedPresenceHandler.OccupantChangedPresenceEvent.class, (OccupantChangedPresenceHandler h) ->
                            h.onOccupantChangedPresence(jaxmpp.getProperties(), room, oc, presence, oldAffiliation));
                }
                if (self) {
                    detach(room);
                }
                fire(OccupantLeavedHandler.OccupantLeavedEvent.class,
                        (OccupantLeavedHandler h) -> h.onOccupantLeaved(jaxmpp.getProperties(), room, oc, nick));
                return;
            }
            room.add(oc);
            if (room.present.add(nick)) {
                if (!self) {
                    fire(OccupantComesHandler.OccupantComesEvent.class,
                            (OccupantComesHandler h) -> h.onOccupantComes(jaxmpp.getProperties(), room, oc, nick, ext));
                }
            } else {
                fire(OccupantChangedPresenceHandler.OccupantChangedPresenceEvent.class, (OccupantChangedPresenceHandler h) ->
                        h.onOccupantChangedPresence(jaxmpp.getProperties(), room, oc, presence, oldAffiliation));
            }
        } catch (XMLException e) {
            LOG.log(Level.WARNING, "bad presence", e);
        }
    }

    private void onMessage(Room room, org.jivesoftware.smack.packet.Message m) {
        if (m.getSubject() != null && m.getBody() == null) {
            return;
        }
        final String nick = m.getFrom().getResourceOrNull() == null ? null : m.getFrom().getResourceOrNull().toString();
        DelayInformation delay = DelayInformation.from(m);
        final Date timestamp = delay == null ? new Date() : delay.getStamp();
        try {
            final Message msg = SmackBridge.toMessage(m);
            if (m.getType() == org.jivesoftware.smack.packet.Message.Type.error) {
                fire(MessageErrorHandler.MessageErrorEvent.class,
                        (MessageErrorHandler h) -> h.onMessageError(jaxmpp.getProperties(), msg, room, nick, timestamp));
            } else {
                fire(MucMessageReceivedHandler.MucMessageReceivedEvent.class,
                        (MucMessageReceivedHandler h) -> h.onMucMessageReceived(jaxmpp.getProperties(), msg, room, nick, timestamp));
            }
        } catch (XMLException e) {
            LOG.log(Level.WARNING, "bad message", e);
        }
    }

    /** Sets the affiliation of a user in a room; the extend (the user's details) is kept for affiliation lists. */
    public void grant(Room room, JID jid, Affiliation affiliation, String reason, Element extend, AsyncCallback callback)
            throws XMLException {
        if (extend != null) {
            grantedExtends.put(jid.getBareJid(), extend);
        }
        try {
            SmackBridge.call(callback, () -> {
                MUCAdmin iq = new MUCAdmin();
                iq.setTo(JidCreate.entityBareFrom(room.getRoomJid().toString()));
                iq.setType(IQ.Type.set);
                iq.addItem(new MUCItem(MUCAffiliation.valueOf(affiliation.name()), JidCreate.from(jid.toString()), reason));
                return SmackBridge.toStanza(jaxmpp.getConnection().createStanzaCollectorAndSend(iq).nextResultOrThrow(), "result");
            });
        } catch (JaxmppException e) {
            LOG.log(Level.WARNING, "grant " + jid + " failed", e);
        }
    }

    /** Asks for the room's list of one affiliation, or (filter null) of owners, admins, members and outcasts. */
    public void getAffiliation(JID roomJid, Affiliation filter, AsyncCallback callback) throws JaxmppException {
        final XMPPTCPConnection c = jaxmpp.getConnection();
        final List<Affiliation> wanted = filter == null
                ? Arrays.asList(Affiliation.owner, Affiliation.admin, Affiliation.member, Affiliation.outcast)
                : Arrays.asList(filter);
        final Room room = roomsManager.get(roomJid.getBareJid());
        SmackBridge.call(callback, () -> {
            Stanza result = new Stanza(new Element("iq"));
            result.setAttribute("from", roomJid.getBareJid().toString());
            result.setAttribute("type", "result");
            Element query = result.addChild(new Element("query"));
            XMPPErrorException refused = null;
            boolean answered = false;
            for (Affiliation a : wanted) {
                MUCAdmin iq = new MUCAdmin();
                iq.setTo(JidCreate.entityBareFrom(roomJid.getBareJid().toString()));
                iq.setType(IQ.Type.get);
                iq.addItem(new MUCItem(MUCAffiliation.valueOf(a.name())));
                try {
                    MUCAdmin answer = c.createStanzaCollectorAndSend(iq).nextResultOrThrow();
                    answered = true;
                    for (MUCItem it : answer.getItems()) {
                        JID jid = JID.jidInstance(it.getJid().toString());
                        Occupant in = room == null ? null : findByJid(room, jid.getBareJid());
                        String nick = it.getNick() != null ? it.getNick().toString() : in != null ? in.nick : jid.getLocalpart();
                        Element ext = in != null && in.extend != null ? in.extend : grantedExtends.get(jid.getBareJid());
                        query.addChild(DiscoveryModule.Item.element(jid, nick, Affiliation.valueOf(it.getAffiliation().name()), ext));
                    }
                } catch (XMPPErrorException e) {
                    refused = refused == null ? e : refused;
                }
            }
            if (!answered && refused != null) {
                throw refused;
            }
            return result;
        });
    }

    private static Occupant findByJid(Room room, BareJID jid) {
        for (Occupant o : room.getOccupants().values()) {
            if (o.jid != null && jid.equals(o.jid.getBareJid())) {
                return o;
            }
        }
        return null;
    }

    /** Disco items of a joined room built from its occupants' presences (with their extend), or null if not joined. */
    public List<Element> occupantItems(BareJID roomJid) throws XMLException {
        Room room = roomsManager.get(roomJid);
        if (room == null || room.module != this) {
            return null;
        }
        List<Element> items = new ArrayList<Element>();
        for (String nick : room.present) {
            Occupant o = room.getOccupants().get(nick);
            if (o != null) {
                items.add(DiscoveryModule.Item.element(o.jid, nick, o.affiliation, o.extend));
            }
        }
        return items;
    }
}
