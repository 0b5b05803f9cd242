/*
 * Implements the parser operations by reading the extend element of incoming messages and
 * presences, and by building outgoing message stanzas whose extend carries a msg child. Incoming
 * paths look up the sender's affiliation in the room's occupant map and fall back to none.
 * Outgoing paths start from the room's extend or a given Extend's element, swap its msg child for
 * the one supplied and attach the result to a fresh message. Joining a room sends the configured
 * user's element, and one-to-one messages are not parsed here and yield null.
 */
package com.ds.xmpp.extend.node.parser;

import android.text.TextUtils;
import android.util.Log;

import com.ds.xmpp.XMPPConfigureInfo;
import com.ds.xmpp.extend.bbtv.BBtvExtendMsg;
import com.ds.xmpp.extend.node.BroadcastMsg;
import com.ds.xmpp.extend.node.Extend;
import com.ds.xmpp.extend.node.ExtendMsg;
import com.ds.xmpp.extend.node.Msg;
import com.ds.xmpp.extend.node.XmppUser;
import com.ds.xmpp.lib.ExtendElement;
import com.ds.xmpp.lib.RoomsManager;

import telnolor.jaxmpp.core.client.xml.Element;
import telnolor.jaxmpp.core.client.xml.ElementFactory;
import telnolor.jaxmpp.core.client.xml.XMLException;
import telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation;
import telnolor.jaxmpp.core.client.xmpp.modules.muc.MucModule;
import telnolor.jaxmpp.core.client.xmpp.modules.muc.Occupant;
import telnolor.jaxmpp.core.client.xmpp.modules.muc.Room;
import telnolor.jaxmpp.core.client.xmpp.stanzas.Message;

/**
 * 默认解析器
 */
public class DefaultParser extends AbstractParser {
    private static final String TAG = DefaultParser.class.getSimpleName();

    @Override
    public ExtendMsg parserMessage(Room roomChannelInfo, Message messageChannelInfo, String member, long delayedTime) {

        // The ExtendMsg is created before the try, so an XMLException from either parser still
        // returns it, with only the fields set before the failure, after printing the trace.
        ExtendMsg msg = new ExtendMsg();
        try {
            msg.setUuid(member);
            msg.setBody(messageChannelInfo.getBody());
            msg.setTime(delayedTime);
            Extend extend = new Extend().parser(messageChannelInfo.getExtend());
            msg.setExtend(extend);
            // member is the occupant key; a sender not found among the room's occupants gets
            // Affiliation.none.
            if (roomChannelInfo.getOccupants().containsKey(member)) {
                msg.setAffiliation(roomChannelInfo.getOccupants().get(member).getAffiliation());
            } else {
                msg.setAffiliation(Affiliation.none);
            }
            BroadcastMsg broadcastMsg = new BroadcastMsg().parser(messageChannelInfo);
            msg.setBroadcastMsg(broadcastMsg);
        } catch (XMLException e) {
            e.printStackTrace();
        }
        return msg;
    }

    @Override
    public Extend parserUser(Room room, Occupant occupant, String member, Element extend) throws XMLException {
        Extend userExtend;
        // With neither an occupant nor an explicit element, the room's own extend is parsed and no
        // affiliation is set.
        if (occupant == null && extend == null) {
            userExtend = new Extend().parser(room.getExtend());
        } else {
            // An explicit element takes precedence over the occupant's; when extend is null,
            // occupant is non-null here because of the check above. userExtend cannot be null,
            // since parser returns its own instance, so only member gates the lookup.
            userExtend = new Extend().parser(extend == null ? occupant.getExtend() : extend);
            if (userExtend != null && member != null) {
                //获取用户分组信息
                if (room.getOccupants().containsKey(member)) {
                    // This is set after parsing, so it lands on the Extend but not on its parsed
                    // user, which took the Extend's affiliation while that was still unset.
                    userExtend.setAffiliation(room.getOccupants().get(member).getAffiliation());
                } else {
                    userExtend.setAffiliation(Affiliation.none);
                }
            }
        }
        return userExtend;
    }


    @Override
    public RoomsManager.XMessage createMessage(RoomsManager.XRoom mRoom, String text, Msg msgElement) throws XMLException {

        RoomsManager.XMessage msg = new RoomsManager.XMessage(ElementFactory.create("message"));

        if (!TextUtils.isEmpty(text)) {
            msg.setBody(text);
        }
        // Without a room extend the message carries only the body, and msgElement is not used.
        Element roomExtend = mRoom.getExtend();
        if (roomExtend != null) {
            ExtendElement extendElement = ExtendElement.copy(roomExtend, 2);
            // Only the first existing msg child is removed; then the given msgElement is added, or
            // a Msg(0) giving type 0 and no gift.
            if (extendElement.getFirstChild("msg") != null) {
                extendElement.removeChild(extendElement.getFirstChild("msg"));
            }
            if (msgElement != null) {
                extendElement.addChild(msgElement.toElement());
            } else {
                extendElement.addChild(new Msg(0).toElement());
            }
            msg.addChild(extendElement);
        }
        return msg;
    }

    @Override
    public RoomsManager.XMessage createSystemMessage(Extend mExtend, String text, Msg msgElement) throws XMLException {

        RoomsManager.XMessage msg = new RoomsManager.XMessage(ElementFactory.create("message"));

        if (!TextUtils.isEmpty(text)) {
            msg.setBody(text);
        }
        // toElement already includes mExtend's own msg if it has one. It is removed first, so the
        // result carries exactly one msg child.
        ExtendElement extendElement = mExtend.toElement();
        if (extendElement.getFirstChild("msg") != null) {
            extendElement.removeChild(extendElement.getFirstChild("msg"));
        }
        if (msgElement != null) {
            extendElement.addChild(msgElement.toElement());
        } else {
            extendElement.addChild(new Msg(0).toElement());
        }
        msg.addChild(extendElement);

        return msg;
    }

    @Override
    public RoomsManager.XRoom createChatRoom(MucModule mMucModule, XMPPConfigureInfo mXmppInfo) {
        // Returns null for a null module, or when joining or the cast to XRoom throws; the error
        // is logged, not rethrown.
        if (mMucModule != null) {
            try {
                String xmppRoomJid = mXmppInfo.getXmpp_room_domain();
                XmppUser user = mXmppInfo.getUser();
                // Passes the live chat id, the room domain, the user's uid and the element built
                // by XmppUser.toElement.
                RoomsManager.XRoom join = (RoomsManager.XRoom) mMucModule.join(mXmppInfo.getXmpp_live_chat_id(), xmppRoomJid, user.getUid(), user.toElement());
                return join;
            } catch (Exception e) {
                Log.e(TAG, "createChatRoom Exception : " + Log.getStackTraceString(e));
            }
        }
        return null;
    }

    @Override
    public BBtvExtendMsg parserP2PMessage(Message message) {
        // Callers receive null for every message passed here.
        return null;
    }
}
