package com.ds.xmpp.extend.bbtv;

import com.ds.xmpp.extend.node.Extend;
import com.ds.xmpp.extend.node.XmppUser;

import telnolor.jaxmpp.core.client.xml.Element;
import telnolor.jaxmpp.core.client.xml.XMLException;

/**
 * An extend that also reads the receiver (toUser) and the live invite in its msg.
 */
public class BBtvExtend extends Extend {

    @Override
    public Extend parser(Element extend) throws XMLException {
        super.parser(extend);
        if (extend != null) {
            for (Element e : extend.getChildren()) {
                if ("msg".equals(e.getName())) {
                    setMsg(new BBtvMsg(0).parser(e));
                } else if ("toUser".equals(e.getName())) {
                    setToUser(new XmppUser().parser(e));
                }
            }
        }
        return this;
    }
}
