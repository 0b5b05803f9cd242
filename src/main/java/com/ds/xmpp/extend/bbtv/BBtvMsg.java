/*
 * Adds the live invite to the base Msg's XML form. When writing, the invite element is appended
 * after the base children. When reading, it is taken from the first inviteLive child.
 */
package com.ds.xmpp.extend.bbtv;

import com.ds.xmpp.extend.node.Msg;
import com.ds.xmpp.lib.ExtendElement;

import telnolor.jaxmpp.core.client.xml.Element;
import telnolor.jaxmpp.core.client.xml.XMLException;

/**
 * A msg that also carries the live invite (type 400) to and from its element.
 */
public class BBtvMsg extends Msg {

    public BBtvMsg(int type) {
        super(type);
    }

    @Override
    public ExtendElement toElement() throws XMLException {
        ExtendElement msg = super.toElement();
        // With no invite nothing is appended, so parsing that element later leaves inviteLive
        // unset.
        if (getInviteLive() != null) {
            msg.addChild(getInviteLive().toElement());
        }
        return msg;
    }

    @Override
    public BBtvMsg parser(Element e) throws XMLException {
        super.parser(e);
        // Only the first inviteLive child counts; any further ones are ignored.
        Element invite = e.getFirstChild("inviteLive");
        if (invite != null) {
            setInviteLive(new InviteLive().parser(invite));
        }
        return this;
    }
}
