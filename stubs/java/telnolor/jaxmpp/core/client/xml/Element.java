// Stand-in for the JaXMPP (telnolor.jaxmpp) client library: an XML element (name, attributes, text, children).
package telnolor.jaxmpp.core.client.xml;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Element {
    protected final String name;
    protected final Map<String, String> attributes = new LinkedHashMap<String, String>();
    protected final List<Element> children = new ArrayList<Element>();
    protected String value;

    public Element(String name) {
        this(name, null);
    }

    public Element(String name, String value) {
        if (name == null || name.isEmpty()) {
            throw new IllegalArgumentException("element name is empty");
        }
        this.name = name;
        this.value = value;
    }

    /** Takes over the name, attributes, text and children of another element. */
    protected Element(Element source) {
        this(source.name, source.value);
        attributes.putAll(source.attributes);
        children.addAll(source.children);
    }

    public String getName() throws XMLException {
        return name;
    }

    public String getValue() throws XMLException {
        return value;
    }

    public String getAttribute(String attName) throws XMLException {
        return attributes.get(attName);
    }

    public void setAttribute(String attName, String attValue) throws XMLException {
        if (attValue == null) {
            attributes.remove(attName);
        } else {
            attributes.put(attName, attValue);
        }
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }

    public List<Element> getChildren() throws XMLException {
        return new ArrayList<Element>(children);
    }

    public Element getFirstChild(String childName) throws XMLException {
        for (Element child : children) {
            if (child.name.equals(childName)) {
                return child;
            }
        }
        return null;
    }

    public Element addChild(Element child) throws XMLException {
        if (child == null) {
            throw new XMLException("child is null");
        }
        children.add(child);
        return child;
    }

    public void removeChild(Element child) throws XMLException {
        children.remove(child);
    }

    public String getAsString() throws XMLException {
        StringBuilder sb = new StringBuilder("<").append(name);
        for (Map.Entry<String, String> a : attributes.entrySet()) {
            sb.append(' ').append(a.getKey()).append("=\"").append(escape(a.getValue())).append('"');
        }
        if (value == null && children.isEmpty()) {
            return sb.append("/>").toString();
        }
        sb.append('>');
        if (value != null) {
            sb.append(escape(value));
        }
        for (Element child : children) {
            sb.append(child.getAsString());
        }
        return sb.append("</").append(name).append('>').toString();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
    }
}
