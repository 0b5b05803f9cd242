/*
 * Models the extend element carried on room messages and presence: a sender user, an optional
 * recipient, a msg payload, a device, a timestamp and the sender's room affiliation. parser fills
 * these fields from an incoming element's children and returns the same instance. toElement builds
 * an outgoing extend element from device, user and msg only, so toUser, the timestamp and the
 * affiliation are never written by it.
 */
package com.ds.xmpp.extend.node;

import com.ds.xmpp.lib.ExtendElement;

import java.util.List;

import telnolor.jaxmpp.core.client.xml.Element;
import telnolor.jaxmpp.core.client.xml.XMLException;
import telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation;

/**
 * 用户扩展部分
 */
public class Extend implements INode<Extend> {

    private XmppUser user;

    //接收者
    private XmppUser toUser;
    //消息扩展
    private Msg msg;

    private Device device;

    private String mTimeStamp;

    /**
     * Room role; parser copies it onto the parsed user, so it only reaches that user if it is set
     * before parser runs.
     */
    private Affiliation affiliation;

    public Extend() {

    }

    public XmppUser getUser() {
        return user;
    }

    public void setUser(XmppUser userExtend) {
        this.user = userExtend;
    }

    public XmppUser getToUser() {
        return toUser;
    }

    public void setToUser(XmppUser toUser) {
        this.toUser = toUser;
    }

    public Msg getMsg() {
        return msg;
    }

    public void setMsg(Msg msgElement) {
        this.msg = msgElement;
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public String getTimeStamp() {
        return mTimeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.mTimeStamp = timeStamp;
    }

    public Affiliation getAffiliation() {
        return affiliation;
    }

    public void setAffiliation(Affiliation affiliation) {
        this.affiliation = affiliation;
    }

    @Override
    public ExtendElement toElement() throws XMLException {
        // Children are added in the order device, user, msg, and absent parts are skipped, so an
        // empty Extend yields a bare extend element.
        ExtendElement extend = new ExtendElement("extend");
        if (device != null) {
            extend.addChild(device.toElement());
        }
        if (user != null) {
            extend.addChild(user.toElement());
        }

        if (msg != null) {
            extend.addChild(msg.toElement());
        }
        return extend;
    }

    @Override
    public Extend parser(Element extend) throws XMLException {
        // A null element leaves every field untouched and still returns this.
        if (extend != null) {
            List<Element> children = extend.getChildren();
            // Unknown child names are ignored; if a name repeats, the last one wins because each
            // match overwrites the field.
            for (Element e : children) {
                if ("user".equals(e.getName())) {
                    XmppUser user = new XmppUser().parser(e);
                    user.setAffiliation(this.affiliation);
                    setUser(user);
                } else if ("msg".equals(e.getName())) {
                    /**
                     * 处理消息扩展部分
                     */
                    Msg msg = new Msg(0);
                    // The 0 given to the constructor is replaced by the type that msg.parser
                    // reads, or by 0 if it cannot read one.
                    msg.parser(e);
                    setMsg(msg);

                } else if ("device".equals(e.getName())) {
                    setDevice(new Device().parser(e));
                } else if ("timeStamp".equals(e.getName())) {
                    setTimeStamp(e.getValue());
                }
            }
        }
        return this;
    }
}
