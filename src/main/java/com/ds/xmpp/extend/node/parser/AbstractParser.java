/*
 * Declares the operations a parser provides to turn room presence and messages into extend-based
 * entities, and to build outgoing message, system message and chat room objects. Subclasses supply
 * every operation; DefaultParser is one such implementation.
 */
package com.ds.xmpp.extend.node.parser;

import com.ds.xmpp.XMPPConfigureInfo;
import com.ds.xmpp.extend.bbtv.BBtvExtendMsg;
import com.ds.xmpp.extend.node.Extend;
import com.ds.xmpp.extend.node.ExtendMsg;
import com.ds.xmpp.extend.node.Msg;
import com.ds.xmpp.lib.RoomsManager;

import telnolor.jaxmpp.core.client.xml.Element;
import telnolor.jaxmpp.core.client.xml.XMLException;
import telnolor.jaxmpp.core.client.xmpp.modules.muc.MucModule;
import telnolor.jaxmpp.core.client.xmpp.modules.muc.Occupant;
import telnolor.jaxmpp.core.client.xmpp.modules.muc.Room;
import telnolor.jaxmpp.core.client.xmpp.stanzas.Message;

/**
 * Has no fields, so each operation depends only on its arguments and on what the subclass adds.
 */
public abstract class AbstractParser {


    /**
     * 解析用户扩展
     */
    public abstract Extend parserUser(Room room, Occupant occupant, String member, Element extend) throws XMLException;

    /**
     * 解析接收消息生成实体
     */
    public abstract ExtendMsg parserMessage(Room room, Message msg, String member, long time);

    /**
     * 创建消息实体
     */
    public abstract RoomsManager.XMessage createMessage(RoomsManager.XRoom room, String text, Msg msg) throws XMLException;

    /**
     * 创建系统消息实体
     */
    public abstract RoomsManager.XMessage createSystemMessage(Extend extend, String text, Msg msg) throws XMLException;

    /**
     * 创建房间对象
     */
    public abstract RoomsManager.XRoom createChatRoom(MucModule mucModule, XMPPConfigureInfo xmppConfigureInfo);

    /**
     * 一对一消息
     */
    public abstract BBtvExtendMsg parserP2PMessage(Message message);
}
