/*
 * Holds the business type number of a message extension plus an optional gift, and converts it to
 * and from a msg element whose type attribute carries the number. toElement writes only the type
 * and the gift, and parser reads only those, so the invite-live field is lost across a round trip.
 */
package com.ds.xmpp.extend.node;

import com.ds.xmpp.extend.bbtv.InviteLive;
import com.ds.xmpp.extend.dm.XmppGift;
import com.ds.xmpp.lib.ExtendElement;

import java.util.List;

import telnolor.jaxmpp.core.client.xml.Element;
import telnolor.jaxmpp.core.client.xml.XMLException;

/**
 * Msg 消息扩展部分业务类型
 */
public class Msg implements INode<Msg> {
    //业务类型
    private int type;
    //礼物
    private XmppGift gift;
    //邀请直播
    private InviteLive mIniteLive;

    public Msg(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public XmppGift getGift() {
        return gift;
    }

    public void setGift(XmppGift gift) {
        this.gift = gift;
    }

    public InviteLive getInviteLive() {
        return mIniteLive;
    }

    public void setInviteLive(InviteLive ilt) {
        this.mIniteLive = ilt;
    }

    @Override
    public ExtendElement toElement() throws XMLException {
        ExtendElement msg = new ExtendElement("msg");
        msg.setAttribute("type", String.valueOf(type));
        if (gift != null) {
            msg.addChild(gift.toElement());
        }
        return msg;
    }

    @Override
    public Msg parser(Element e) throws XMLException {
        // A missing or non-numeric type falls back to 0: a null attribute or "abc" makes
        // Integer.valueOf throw and the catch sets 0, while "7" gives 7; e itself must not be
        // null, since this call is outside the try.
        String type = e.getAttribute("type");
        try {
            setType(Integer.valueOf(type));
        } catch (Exception pE) {
            setType(0);
        }
        List<Element> children = e.getChildren();
        // Only gift children are read; with several gifts, the last one parsed is kept.
        for (Element element : children) {
            if ("gift".equals(element.getName())) {
                XmppGift xmppGift = new XmppGift();
                xmppGift.parser(element);
                setGift(xmppGift);
            }
        }
        return this;
    }
}
