// Stand-in for the JaXMPP (telnolor.jaxmpp) client library: the type attribute of stanzas.
package telnolor.jaxmpp.core.client.xmpp.stanzas;

public enum StanzaType {
    chat, error, groupchat, headline, normal, available, unavailable, get, set, result
}
