// Stand-in for the JaXMPP (telnolor.jaxmpp) client library: authentication outcome events (SASL is done by Smack).
package telnolor.jaxmpp.core.client.xmpp.modules.auth;

import telnolor.jaxmpp.core.client.SessionObject;
import telnolor.jaxmpp.core.client.eventbus.Event;
import telnolor.jaxmpp.core.client.eventbus.EventHandler;
import telnolor.jaxmpp.core.client.exceptions.JaxmppException;
import telnolor.jaxmpp.core.client.xmpp.modules.XmppModule;

public class AuthModule extends XmppModule {
    public interface AuthSuccessHandler extends EventHandler {
        void onAuthSuccess(SessionObject sessionObject) throws JaxmppException;

        final class AuthSuccessEvent extends Event {
        }
    }

    public interface AuthFailedHandler extends EventHandler {
        void onAuthFailed(SessionObject sessionObject, SaslModule.SaslError error) throws JaxmppException;

        final class AuthFailedEvent extends Event {
        }
    }

    public void addAuthSuccessHandler(AuthSuccessHandler handler) {
        jaxmpp.getEventBus().addHandler(AuthSuccessHandler.AuthSuccessEvent.class, handler);
    }

    public void addAuthFailedHandler(AuthFailedHandler handler) {
        jaxmpp.getEventBus().addHandler(AuthFailedHandler.AuthFailedEvent.class, handler);
    }

    public void fireAuthSuccess() {
        jaxmpp.getEventBus().<AuthSuccessHandler>fire(AuthSuccessHandler.AuthSuccessEvent.class, this,
                h -> h.onAuthSuccess(jaxmpp.getProperties()));
    }

    public void fireAuthFailed(SaslModule.SaslError error) {
        jaxmpp.getEventBus().<AuthFailedHandler>fire(AuthFailedHandler.AuthFailedEvent.class, this,
                h -> h.onAuthFailed(jaxmpp.getProperties(), error));
    }
}
