/*
 * Holds the six string fields of a live-stream invitation and converts them to and from an
 * "inviteLive" XML element. setP2PMessage fills one and attaches it to a type 400 message.
 * toElement writes one child element per field, and parser reads the children back by name.
 */
package com.ds.xmpp.extend.bbtv;

import com.ds.xmpp.extend.node.INode;
import com.ds.xmpp.lib.ExtendElement;

import java.util.List;

import telnolor.jaxmpp.core.client.xml.Element;
import telnolor.jaxmpp.core.client.xml.XMLException;

public class InviteLive implements INode<InviteLive> {

	private String shopId;
	private String shopUid;
	private String shopName;
	private String inviteUid;
	private String inviteTime;
	private String expiresTime;

	public InviteLive() {
	}

	public String getExpiresTime() {
		return expiresTime;
	}

	public void setExpiresTime(String expiresTime) {
		this.expiresTime = expiresTime;
	}

	public String getInviteTime() {
		return inviteTime;
	}

	public void setInviteTime(String inviteTime) {
		this.inviteTime = inviteTime;
	}

	public String getInviteUid() {
		return inviteUid;
	}

	public void setInviteUid(String inviteUid) {
		this.inviteUid = inviteUid;
	}

	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getShopUid() {
		return shopUid;
	}

	public void setShopUid(String shopUid) {
		this.shopUid = shopUid;
	}

	@Override
	public ExtendElement toElement() throws XMLException {
		// Children are written in field order. parser matches by name, so the order does not
		// matter when reading back.
		ExtendElement elem = new ExtendElement("inviteLive");
		ExtendElement e1 = new ExtendElement("shopId" , shopId);
		ExtendElement e2 = new ExtendElement("shopUid", shopUid);
		ExtendElement e3 = new ExtendElement("shopName", shopName);
		ExtendElement e4 = new ExtendElement("inviteUid", inviteUid);
		ExtendElement e5 = new ExtendElement("inviteTime", inviteTime);
		ExtendElement e6 = new ExtendElement("expiresTime", expiresTime);
		elem.addChild(e1);
		elem.addChild(e2);
		elem.addChild(e3);
		elem.addChild(e4);
		elem.addChild(e5);
		elem.addChild(e6);
		return elem;
	}

	@Override
	public InviteLive parser(Element e) throws XMLException {
		// Child names it does not recognise are skipped, and a missing child leaves its field
		// unchanged. If a name repeats, the last value wins. The same instance is filled and
		// returned.
		List<Element> elements = e.getChildren();
		for(Element element : elements){
			if("shopId".equals(element.getName())){
				setShopId(element.getValue());
			}else if("shopUid".equals(element.getName())){
				setShopUid(element.getValue());
			}else if("shopName".equals(element.getName())){
				setShopName(element.getValue());
			}else if("inviteUid".equals(element.getName())){
				setInviteUid(element.getValue());
			}else if("inviteTime".equals(element.getName())){
				setInviteTime(element.getValue());
			}else if("expiresTime".equals(element.getName())){
				setExpiresTime(element.getValue());
			}
		}
		return this;
	}

}
