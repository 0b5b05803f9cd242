// Stand-in for the JaXMPP (telnolor.jaxmpp) client library: a presence stanza.
package telnolor.jaxmpp.core.client.xmpp.stanzas;

import telnolor.jaxmpp.core.client.xml.Element;

public class Presence extends Stanza {
    public Presence(Element element) {
        super(element);
    }
}
