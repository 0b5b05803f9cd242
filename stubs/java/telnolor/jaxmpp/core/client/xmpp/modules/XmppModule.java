// Stand-in for the JaXMPP (telnolor.jaxmpp) client library: base of the client's modules.
package telnolor.jaxmpp.core.client.xmpp.modules;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;

import telnolor.jaxmpp.j2se.Jaxmpp;

public abstract class XmppModule {
    protected Jaxmpp jaxmpp;

    public void setContext(Jaxmpp jaxmpp) {
        this.jaxmpp = jaxmpp;
    }

    /** Called for each connection once it is logged in. */
    public void onLogin(XMPPTCPConnection connection) {
    }
}
