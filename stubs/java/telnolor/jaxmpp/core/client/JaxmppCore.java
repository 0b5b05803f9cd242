// Stand-in for the JaXMPP (telnolor.jaxmpp) client library: client base, session and event bus.
package telnolor.jaxmpp.core.client;

import telnolor.jaxmpp.core.client.eventbus.Event;
import telnolor.jaxmpp.core.client.eventbus.EventBus;
import telnolor.jaxmpp.core.client.eventbus.EventHandler;

public abstract class JaxmppCore {
    protected final SessionObject sessionObject = new SessionObject();
    protected final EventBus eventBus = new EventBus();

    public SessionObject getProperties() {
        return sessionObject;
    }

    public EventBus getEventBus() {
        return eventBus;
    }

    public interface DisconnectedHandler extends EventHandler {
        void onDisconnected(SessionObject sessionObject);

        final class DisconnectedEvent extends Event {
        }
    }
}
