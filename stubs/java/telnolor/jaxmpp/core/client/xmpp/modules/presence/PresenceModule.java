// Stand-in for the JaXMPP (telnolor.jaxmpp) client library: when registered, the client sends its initial presence at login.
package telnolor.jaxmpp.core.client.xmpp.modules.presence;

import telnolor.jaxmpp.core.client.xmpp.modules.XmppModule;

public class PresenceModule extends XmppModule {
}
