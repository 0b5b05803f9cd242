// Stand-in for the JaXMPP (telnolor.jaxmpp) client library: makes empty elements.
package telnolor.jaxmpp.core.client.xml;

public class ElementFactory {
    public static Element create(String name) throws XMLException {
        return new Element(name);
    }
}
