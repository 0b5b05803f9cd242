// Stand-in for the JaXMPP (telnolor.jaxmpp) client library: resource-bound event (binding is done by Smack).
package telnolor.jaxmpp.core.client.xmpp.modules;

import telnolor.jaxmpp.core.client.JID;
import telnolor.jaxmpp.core.client.SessionObject;
import telnolor.jaxmpp.core.client.eventbus.Event;
import telnolor.jaxmpp.core.client.eventbus.EventHandler;
import telnolor.jaxmpp.core.client.exceptions.JaxmppException;

public class ResourceBinderModule extends XmppModule {
    public interface ResourceBindSuccessHandler extends EventHandler {
        void onResourceBindSuccess(SessionObject sessionObject, JID bindedJid) throws JaxmppException;

        final class ResourceBindSuccessEvent extends Event {
        }
    }

    public void addResourceBindSuccessHandler(ResourceBindSuccessHandler handler) {
        jaxmpp.getEventBus().addHandler(ResourceBindSuccessHandler.ResourceBindSuccessEvent.class, handler);
    }

    public void fireResourceBound(JID jid) {
        jaxmpp.getEventBus().<ResourceBindSuccessHandler>fire(ResourceBindSuccessHandler.ResourceBindSuccessEvent.class, this,
                h -> h.onResourceBindSuccess(jaxmpp.getProperties(), jid));
    }
}
