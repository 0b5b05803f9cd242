// Stand-in for the JaXMPP (telnolor.jaxmpp) client library: someone in a room, with the <extend> of their presence.
package telnolor.jaxmpp.core.client.xmpp.modules.muc;

import telnolor.jaxmpp.core.client.JID;
import telnolor.jaxmpp.core.client.xml.Element;

public class Occupant {
    final JID jid;
    final String nick;
    final Affiliation affiliation;
    final Element extend;

    public Occupant(JID jid, String nick, Affiliation affiliation, Element extend) {
        this.jid = jid;
        this.nick = nick;
        this.affiliation = affiliation;
        this.extend = extend;
    }

    public Affiliation getAffiliation() {
        return affiliation;
    }

    public Element getExtend() {
        return extend;
    }
}
