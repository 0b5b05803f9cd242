package com.ds.xmpp.extend.node;

import java.io.Serializable;

import telnolor.jaxmpp.core.client.xml.Element;
import telnolor.jaxmpp.core.client.xml.XMLException;

/**
 * A part of the extend payload: written to an element and read back from one.
 */
public interface INode<T> extends Serializable {

    Element toElement() throws XMLException;

    T parser(Element e) throws XMLException;
}
