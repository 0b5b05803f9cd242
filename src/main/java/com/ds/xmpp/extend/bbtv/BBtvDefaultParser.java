/*
 * Turns incoming XMPP stanzas into BBtvExtendMsg objects for the BBtv receivers. A room message
 * goes through the base DefaultParser first and is then copied field by field. A one-to-one
 * message is built directly, and its extend is read with BBtvExtend so that the receiver and the
 * invite are kept.
 */
package com.ds.xmpp.extend.bbtv;

import android.util.Log;

import com.ds.xmpp.extend.node.ExtendMsg;
import com.ds.xmpp.extend.node.Msg;
import com.ds.xmpp.extend.node.parser.DefaultParser;

import telnolor.jaxmpp.core.client.JID;
import telnolor.jaxmpp.core.client.xml.XMLException;
import telnolor.jaxmpp.core.client.xmpp.modules.muc.Room;
import telnolor.jaxmpp.core.client.xmpp.stanzas.Message;

/**
 * The parser of BBtvXmppService: room messages become BBtvExtendMsg, and one-to-one messages (chat letters and
 * live invites) are read with their receiver and invite. A one-to-one message without a msg counts as chat (type 0).
 */
public class BBtvDefaultParser extends DefaultParser {

    @Override
    public ExtendMsg parserMessage(Room room, Message message, String member, long time) {
        // The base parser does the real work; this override only rewraps its result so receivers
        // can cast every room message to BBtvExtendMsg.
        ExtendMsg parsed = super.parserMessage(room, message, member, time);
        // type and myself are not set here, so they keep their defaults (null and false).
        BBtvExtendMsg msg = new BBtvExtendMsg();
        msg.setUuid(parsed.getUuid());
        msg.setBody(parsed.getBody());
        msg.setTime(parsed.getTime());
        msg.setExtend(parsed.getExtend());
        msg.setAffiliation(parsed.getAffiliation());
        msg.setBroadcastMsg(parsed.getBroadcastMsg());
        return msg;
    }

    @Override
    public BBtvExtendMsg parserP2PMessage(Message message) {
        BBtvExtendMsg msg = new BBtvExtendMsg();
        // The time is the local receive time, taken before parsing, so it is set even if parsing
        // fails below.
        msg.setTime(System.currentTimeMillis());
        try {
            JID from = message.getFrom();
            // The uuid is the sender's local part, for example the part before '@' in
            // user@domain/res; it is null when the stanza has no from.
            msg.setUuid(from == null ? null : from.getLocalpart());
            msg.setBody(message.getBody());
            BBtvExtend extend = new BBtvExtend();
            extend.parser(message.getExtend());
            if (extend.getMsg() == null) {
                extend.setMsg(new Msg(0));
            }
            msg.setExtend(extend);
        } catch (XMLException e) {
            Log.e("XMPP", "parserP2PMessage: " + Log.getStackTraceString(e));
        }
        return msg;
    }
}
