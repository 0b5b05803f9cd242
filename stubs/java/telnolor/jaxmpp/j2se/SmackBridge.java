// Stand-in for the JaXMPP (telnolor.jaxmpp) client library: conversions between its elements and Smack's stanzas.
package telnolor.jaxmpp.j2se;

import org.jivesoftware.smack.SmackException.NoResponseException;
import org.jivesoftware.smack.XMPPException.XMPPErrorException;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.MessageBuilder;
import org.jivesoftware.smack.packet.StandardExtensionElement;
import org.jivesoftware.smack.packet.StanzaBuilder;

import java.util.Map;
import java.util.concurrent.Callable;

import javax.xml.namespace.QName;

import telnolor.jaxmpp.core.client.AsyncCallback;
import telnolor.jaxmpp.core.client.XMPPException.ErrorCondition;
import telnolor.jaxmpp.core.client.exceptions.JaxmppException;
import telnolor.jaxmpp.core.client.xml.Element;
import telnolor.jaxmpp.core.client.xml.XMLException;
import telnolor.jaxmpp.core.client.xmpp.stanzas.Message;
import telnolor.jaxmpp.core.client.xmpp.stanzas.Stanza;

public final class SmackBridge {
    /** Namespace the app's <extend> payload travels in, so that Smack keeps it as a StandardExtensionElement. */
    public static final String EXTEND_NS = "urn:x-app:extend";

    private SmackBridge() {
    }

    public static Element toElement(StandardExtensionElement e) {
        Element el = new Element(e.getElementName(), e.getText());
        for (Map.Entry<String, String> a : e.getAttributes().entrySet()) {
            el.getAttributes().put(a.getKey(), a.getValue());
        }
        for (StandardExtensionElement child : e.getElements()) {
            try {
                el.addChild(toElement(child));
            } catch (XMLException ignored) {
            }
        }
        return el;
    }

    public static StandardExtensionElement toExtension(Element e) throws XMLException {
        StandardExtensionElement.Builder b = StandardExtensionElement.builder(e.getName(), EXTEND_NS);
        b.addAttributes(e.getAttributes());
        if (e.getValue() != null) {
            b.setText(e.getValue());
        }
        for (Element child : e.getChildren()) {
            b.addElement(toExtension(child));
        }
        return b.build();
    }

    /** The <extend> payload of a Smack stanza, or null. */
    public static Element extendOf(org.jivesoftware.smack.packet.Stanza s) {
        ExtensionElement ext = s.getExtension(new QName(EXTEND_NS, "extend"));
        return ext instanceof StandardExtensionElement ? toElement((StandardExtensionElement) ext) : null;
    }

    public static Message toMessage(org.jivesoftware.smack.packet.Message m) throws XMLException {
        Message msg = Message.create();
        head(msg, m, m.getType().name());
        msg.setBody(m.getBody());
        msg.setExtend(extendOf(m));
        return msg;
    }

    public static org.jivesoftware.smack.packet.Message fromMessage(Message msg) throws JaxmppException {
        try {
            MessageBuilder b = msg.getAttribute("id") == null ? StanzaBuilder.buildMessage() : StanzaBuilder.buildMessage(msg.getAttribute("id"));
            b.to(msg.getAttribute("to"));
            if (msg.getAttribute("type") != null) {
                b.ofType(org.jivesoftware.smack.packet.Message.Type.fromString(msg.getAttribute("type")));
            }
            for (Element child : msg.getChildren()) {
                if ("body".equals(child.getName())) {
                    b.setBody(child.getValue());
                } else {
                    b.addExtension(toExtension(child));
                }
            }
            return b.build();
        } catch (JaxmppException e) {
            throw e;
        } catch (Exception e) {
            throw new JaxmppException(e);
        }
    }

    /** A stanza holding the addressing and type of a Smack stanza (its payload is not copied). */
    public static Stanza toStanza(org.jivesoftware.smack.packet.Stanza s, String type) throws XMLException {
        if (s == null) {
            Stanza st = new Stanza(new Element("iq"));
            st.setAttribute("type", type);
            return st;
        }
        Stanza st = new Stanza(new Element(s instanceof org.jivesoftware.smack.packet.IQ ? "iq"
                : s instanceof org.jivesoftware.smack.packet.Presence ? "presence" : "message"));
        head(st, s, type);
        return st;
    }

    private static void head(Stanza st, org.jivesoftware.smack.packet.Stanza s, String type) throws XMLException {
        st.setAttribute("id", s.getStanzaId());
        st.setAttribute("from", s.getFrom() == null ? null : s.getFrom().toString());
        st.setAttribute("to", s.getTo() == null ? null : s.getTo().toString());
        st.setAttribute("type", type);
    }

    /** Runs a request and reports its result, its error or its timeout to the callback. */
    public static void call(AsyncCallback callback, Callable<Stanza> request) throws JaxmppException {
        Stanza result;
        try {
            result = request.call();
        } catch (NoResponseException e) {
            callback.onTimeout();
            return;
        } catch (XMPPErrorException e) {
            Stanza error = toStanza(e.getStanza(), "error");
            Element err = error.addChild(new Element("error"));
            err.addChild(new Element(e.getStanzaError().getCondition().toString()));
            callback.onError(error, ErrorCondition.of(e.getStanzaError().getCondition().name()));
            return;
        } catch (JaxmppException e) {
            throw e;
        } catch (Exception e) {
            throw new JaxmppException(e);
        }
        callback.onSuccess(result);
    }
}
