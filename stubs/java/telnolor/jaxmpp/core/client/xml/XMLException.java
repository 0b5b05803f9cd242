// Stand-in for the JaXMPP (telnolor.jaxmpp) client library: error in building or reading an XML element.
package telnolor.jaxmpp.core.client.xml;

import telnolor.jaxmpp.core.client.exceptions.JaxmppException;

public class XMLException extends JaxmppException {
    public XMLException(String message) {
        super(message);
    }
}
