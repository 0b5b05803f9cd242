package com.ds.xmpp.lib;

import telnolor.jaxmpp.core.client.xml.Element;
import telnolor.jaxmpp.core.client.xml.XMLException;

/**
 * An element of the app's extend payload: a name and either a text value or children.
 */
public class ExtendElement extends Element {

    public ExtendElement(String name) {
        super(name);
    }

    public ExtendElement(String name, String value) {
        super(name, value);
    }

    /**
     * Copies the element with its attributes and value, and its descendants down to depth levels below it.
     */
    public static ExtendElement copy(Element source, int depth) throws XMLException {
        ExtendElement copy = new ExtendElement(source.getName(), source.getValue());
        copy.getAttributes().putAll(source.getAttributes());
        if (depth > 0) {
            for (Element child : source.getChildren()) {
                copy.addChild(copy(child, depth - 1));
            }
        }
        return copy;
    }
}
