// Stand-in for the JaXMPP (telnolor.jaxmpp) client library: one-to-one messages, sent and received through Smack.
package telnolor.jaxmpp.core.client.xmpp.modules.chat;

import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;

import java.util.logging.Level;
import java.util.logging.Logger;

import telnolor.jaxmpp.core.client.SessionObject;
import telnolor.jaxmpp.core.client.eventbus.Event;
import telnolor.jaxmpp.core.client.eventbus.EventHandler;
import telnolor.jaxmpp.core.client.exceptions.JaxmppException;
import telnolor.jaxmpp.core.client.xml.XMLException;
import telnolor.jaxmpp.core.client.xmpp.modules.XmppModule;
import telnolor.jaxmpp.core.client.xmpp.stanzas.Message;
import telnolor.jaxmpp.j2se.SmackBridge;

public class MessageModule extends XmppModule {
    public interface MessageReceivedHandler extends EventHandler {
        void onMessageReceived(SessionObject sessionObject, Chat chat, Message stanza);

        final class MessageReceivedEvent extends Event {
        }
    }

    @Override
    public void onLogin(XMPPTCPConnection connection) {
        connection.addAsyncStanzaListener(stanza -> {
            try {
                final Message msg = SmackBridge.toMessage((org.jivesoftware.smack.packet.Message) stanza);
                if (msg.getAttribute("to") == null) {
                    msg.setAttribute("to", connection.getUser().asBareJid().toString());
                }
                jaxmpp.getEventBus().<MessageReceivedHandler>fire(MessageReceivedHandler.MessageReceivedEvent.class, this,
                        h -> h.onMessageReceived(jaxmpp.getProperties(), null, msg));
            } catch (XMLException e) {
                Logger.getLogger("telnolor.jaxmpp").log(Level.WARNING, "bad message", e);
            }
        }, MessageTypeFilter.CHAT);
    }

    public void writeMessage(Message message) throws JaxmppException {
        try {
            jaxmpp.getConnection().sendStanza(SmackBridge.fromMessage(message));
        } catch (JaxmppException e) {
            throw e;
        } catch (Exception e) {
            throw new JaxmppException(e);
        }
    }
}
