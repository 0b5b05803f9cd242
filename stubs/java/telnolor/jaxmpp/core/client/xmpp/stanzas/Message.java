// Stand-in for the JaXMPP (telnolor.jaxmpp) client library: a message stanza with the app's <extend> payload.
package telnolor.jaxmpp.core.client.xmpp.stanzas;

import telnolor.jaxmpp.core.client.xml.Element;
import telnolor.jaxmpp.core.client.xml.XMLException;

public class Message extends Stanza {
    public Message(Element element) {
        super(element);
    }

    public static Message create() {
        return new Message(new Element("message"));
    }

    public String getBody() throws XMLException {
        Element body = getFirstChild("body");
        return body == null ? null : body.getValue();
    }

    public void setBody(String body) throws XMLException {
        Element old = getFirstChild("body");
        if (old != null) {
            removeChild(old);
        }
        if (body != null) {
            addChild(new Element("body", body));
        }
    }

    /** The <extend> child, or null. */
    public Element getExtend() {
        try {
            return getFirstChild("extend");
        } catch (XMLException e) {
            return null;
        }
    }

    public void setExtend(Element extend) throws XMLException {
        Element old = getExtend();
        if (old != null) {
            removeChild(old);
        }
        if (extend != null) {
            addChild(extend);
        }
    }
}
