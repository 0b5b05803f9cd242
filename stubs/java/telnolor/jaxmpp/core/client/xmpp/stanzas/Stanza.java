// Stand-in for the JaXMPP (telnolor.jaxmpp) client library: a stanza (message, presence or iq) as an element.
package telnolor.jaxmpp.core.client.xmpp.stanzas;

import telnolor.jaxmpp.core.client.JID;
import telnolor.jaxmpp.core.client.xml.Element;
import telnolor.jaxmpp.core.client.xml.XMLException;

public class Stanza extends Element {
    public Stanza(Element element) {
        super(element);
    }

    public void setId(String id) throws XMLException {
        setAttribute("id", id);
    }

    public void setType(StanzaType type) throws XMLException {
        setAttribute("type", type == null ? null : type.name());
    }

    public void setTo(JID to) throws XMLException {
        setAttribute("to", to == null ? null : to.toString());
    }

    public JID getFrom() throws XMLException {
        String from = getAttribute("from");
        return from == null ? null : JID.jidInstance(from);
    }

    public JID getTo() throws XMLException {
        String to = getAttribute("to");
        return to == null ? null : JID.jidInstance(to);
    }
}
