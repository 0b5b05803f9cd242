/*
 * Android service that links the jaxmpp XMPP client to the rest of the app. It turns chat-room and
 * one-to-one events into Intent broadcasts for the action "com.dm.xmpplib.BBtvMessageReceiver",
 * each limited to this app's package. onStartCommand reads the "config" extra and logs in, and
 * each successful authentication rejoins every room kept in the inherited mInfoMap. Incoming
 * stanzas become Extend or ExtendMsg objects through the parser created in onCreate, so onCreate
 * must run before any callback. Outgoing invites and chats are written on background threads. A
 * disconnect drops the live rooms and posts a relogin request, which handleMessage turns into a
 * fresh login or a room rejoin.
 */
package com.ds.xmpp.extend.bbtv;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.ds.xmpp.XMPPConfigureInfo;
import com.ds.xmpp.extend.node.Device;
import com.ds.xmpp.extend.node.Extend;
import com.ds.xmpp.extend.node.ExtendMsg;
import com.ds.xmpp.extend.node.Msg;
import com.ds.xmpp.extend.node.XmppUser;
import com.ds.xmpp.extend.node.parser.AbstractParser;
import com.ds.xmpp.lib.ExtendElement;
import com.ds.xmpp.lib.RoomsManager;
import com.ds.xmpp.lib.XmppService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import telnolor.jaxmpp.core.client.BareJID;
import telnolor.jaxmpp.core.client.JID;
import telnolor.jaxmpp.core.client.SessionObject;
import telnolor.jaxmpp.core.client.UIDGenerator;
import telnolor.jaxmpp.core.client.XMPPException;
import telnolor.jaxmpp.core.client.exceptions.JaxmppException;
import telnolor.jaxmpp.core.client.xml.Element;
import telnolor.jaxmpp.core.client.xml.XMLException;
import telnolor.jaxmpp.core.client.xmpp.modules.auth.SaslModule;
import telnolor.jaxmpp.core.client.xmpp.modules.chat.Chat;
import telnolor.jaxmpp.core.client.xmpp.modules.disco.DiscoveryModule;
import telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation;
import telnolor.jaxmpp.core.client.xmpp.modules.muc.MucModule;
import telnolor.jaxmpp.core.client.xmpp.modules.muc.Occupant;
import telnolor.jaxmpp.core.client.xmpp.modules.muc.Room;
import telnolor.jaxmpp.core.client.xmpp.stanzas.Message;
import telnolor.jaxmpp.core.client.xmpp.stanzas.Presence;
import telnolor.jaxmpp.core.client.xmpp.stanzas.Stanza;
import telnolor.jaxmpp.core.client.xmpp.stanzas.StanzaType;

public class BBtvXmppService extends XmppService {

	/**
	 * Stored as the type of the BBtvExtendMsg broadcast by onExtendUserComes, so receivers can
	 * tell a join apart from a chat message.
	 */
	public static final String TYPE_COMES = "comes";
	public static final String TYPE_CHANGE = "change";
	public static final String TYPE_RECONNECTING = "reconnecting";

	private XMPPConfigureInfo mXmppInfo;
	private AbstractParser mParser;
	/**
	 * Set true in onAuthSuccess and false in onAuthFailed and onDisconnected. handleMessage logs
	 * in again only while this is false and the client is disconnected.
	 */
	private boolean isAuthed = false;

	/**
	 * Maps a room's chat id (the local part of the room JID) to every room message received for
	 * it. onExtendMsgReceived creates each list on first use, and the code here only ever appends.
	 */
	private HashMap<String, ArrayList<ExtendMsg>> mExtendMsgMap = new HashMap<String, ArrayList<ExtendMsg>>();
	private static final int CHECK_CONNECTING = 20;
	private static int CHECK_CONNECTING_TIME = 15 * 1000;

	/**
	 * Returned by onBind, so a bound client calls get() to reach this instance and its public
	 * grant and send methods.
	 */
	public class XmppBinder extends Binder {
		public BBtvXmppService get() {
			return BBtvXmppService.this;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Every stanza callback and every room or message factory below depends on this parser.
		mParser = new BBtvDefaultParser();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The "config" extra must hold an XMPPConfigureInfo. START_REDELIVER_INTENT makes Android
		// restart the service with the same intent, so a restarted service logs in again with the
		// same configuration.
		mXmppInfo = (XMPPConfigureInfo) intent.getSerializableExtra("config");
		login(mXmppInfo);
		return START_REDELIVER_INTENT;
	}

	@Override
	protected RoomsManager.XRoom createChatRoom(MucModule mMucModule, XMPPConfigureInfo mXmppInfo) {
		return mParser.createChatRoom(mMucModule, mXmppInfo);
	}

	@Override
	protected RoomsManager.XMessage createMessage(RoomsManager.XRoom room, String body, Msg extend) throws XMLException {
		return mParser.createMessage(room, body, extend);
	}

	@Override
	public void onMucMessageReceived(SessionObject sessionObject, Message message, Room room,
			String nickname, Date timestamp) {
		// getTime turns the timestamp into epoch milliseconds. The room's local part is the key,
		// so a room JID whose local part is "1234" files the message under "1234".
		ExtendMsg eMsg = mParser.parserMessage(room, message, nickname,
				timestamp.getTime());
		onExtendMsgReceived(room.getRoomJid().getLocalpart(), eMsg);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new XmppBinder();
	}

	@Override
	public void onAuthFailed(SessionObject sessionObject, SaslModule.SaslError error) throws JaxmppException {
		// The flag is cleared only after the base class has handled the failure.
		super.onAuthFailed(sessionObject, error);
		Log.d("XMPP", "onAuthFailed  son");
		isAuthed = false;
	}

	@Override
	public void onAuthSuccess(SessionObject sessionObject) throws JaxmppException {
		Log.d("XMPP", "onAuthSuccess  son");
		// The base class runs first. Only then is the flag set and each configured room in
		// mInfoMap joined, because joining needs an authenticated session.
		super.onAuthSuccess(sessionObject);
		isAuthed = true;

		for(Map.Entry<String, XMPPConfigureInfo> entry : mInfoMap.entrySet()){
			joinRoom(entry.getValue());
		}
	}

	@Override
	public void onReconnecting(){
		Log.d("XMPP", "onReconnecting");
		// MSG_TYPE codes used by this class: 0 room message, 1 occupant list, 2 system P2P
		// message, 3 leave, 4 affiliation change, 5 reconnecting, 6 P2P chat. The join broadcast
		// in onExtendUserComes carries no MSG_TYPE.
		Intent intent = new Intent("com.dm.xmpplib.BBtvMessageReceiver");
		intent.setPackage(getPackageName());
		intent.putExtra("MSG_TYPE", 5);
		sendBroadcast(intent);
	}

	@Override
	public void onYouJoined(SessionObject sessionObject, Room room, String nickname,
			Affiliation affiliation) {

		try {
			// Our own join has no Occupant or presence element, so both are passed as null. If the
			// parser finds no user, a bare XmppUser carrying just the nickname is put in its place
			// before the broadcast.
			Extend extend = mParser.parserUser(room, null, nickname, null);
			extend.setAffiliation(affiliation);
			XmppUser user = extend.getUser();
			if(user == null){
				user = new XmppUser();
				user.setNick(nickname);
				extend.setUser(user);
			}
			onExtendUserComes(extend, true);
			// Runs after the self-join broadcast and asks the server for the room's affiliation
			// list.
			getSpecialAffiliations(room);
		} catch (XMLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends an asynchronous affiliation query for the room, with a null second argument. Each
	 * returned item is added to the local Room as an Occupant. The error and timeout callbacks do
	 * nothing, so on failure the room keeps its current occupants.
	 */
	private void getSpecialAffiliations(final Room room){
		MucModule mMucModule = getMucModule();
		if(mMucModule != null){
			if(room != null){
				try {
					mMucModule.getAffiliation(JID.jidInstance(room.getRoomJid()), null, new MucModule.MucAffiliationItemsAsyncCallback() {

						@Override
						public void onError(Stanza responseStanza, XMPPException.ErrorCondition error) throws JaxmppException {

						}

						@Override
						public void onTimeout() throws JaxmppException {

						}

						@Override
						public void affiliationListReceived(BareJID roomJID,
								ArrayList<DiscoveryModule.Item> item) {
							for(DiscoveryModule.Item i:item){
								addOccupantToRoom(room, i);
							}
						}
					});
				} catch (JaxmppException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void addOccupantToRoom(Room room, DiscoveryModule.Item item){
		// Builds the occupant from the item's JID, name, affiliation and extension element, then
		// adds it to the room.
		Occupant oc=new Occupant(item.getJid(), item.getName(), item.getAffiliation(), item.getExtend());
		try {
			room.add(oc);
		} catch (XMLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onMessageReceived(SessionObject sessionObject, Chat chat, Message message) {
		BBtvExtendMsg eMsg = mParser.parserP2PMessage(message);
		// Type 400 is what setP2PMessage uses for invites, so invites go out as system messages
		// (MSG_TYPE 2). Anything else, such as the type 0 that setP2PChatMessage sends, goes out
		// as a chat with the local parts of the sender and receiver JIDs.
		if(eMsg.getExtend().getMsg().getType() == 400){
			onP2PMsgReceived(eMsg);
		}else{
			try {
				JID fromJid = message.getFrom();
				JID toJid = message.getTo();
				String from = fromJid.getLocalpart();
				String to = toJid.getLocalpart();
				onP2PChatMsgReceived(eMsg, from, to);
			} catch (XMLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Uses the default domain from mXmppInfo. That field is set only in onStartCommand, so these
	 * helpers need the service to have been started.
	 */
	private JID getUserJID(String userId){
		return JID.jidInstance(userId, mXmppInfo.getXmpp_domain());
	}

	private JID getUserJID(String userId, String domain){
		return JID.jidInstance(userId, domain);
	}

	/**
	 * The three single-id grant variants target the configured live chat id and domain. Their
	 * chatId/domain overloads address any room. Each wraps the user in an Extend and passes a
	 * reason text to grant.
	 */
	public void grant2AdminByJID(String userId, XmppUser user){
		JID userJid = getUserJID(userId);
		Extend extend = new Extend();
		extend.setUser(user);
		grant(mXmppInfo.getXmpp_live_chat_id(), userJid, Affiliation.admin, extend, "to be admin");
	}

	public void grant2AdminByJID(String chatId, String domain, String userId, XmppUser user){
		JID userJid = getUserJID(userId, domain);
		Extend extend = new Extend();
		extend.setUser(user);
		grant(chatId, userJid, Affiliation.admin, extend, "to be admin");
	}

	public void grant2BlockByJID(String userId, XmppUser user){
		JID userJid = getUserJID(userId);
		Extend extend = new Extend();
		extend.setUser(user);
		grant(mXmppInfo.getXmpp_live_chat_id(), userJid, Affiliation.outcast, extend, "to block");
	}

	public void grant2BlockByJID(String chatId, String domain, String userId, XmppUser user){
		JID userJid = getUserJID(userId, domain);
		Extend extend = new Extend();
		extend.setUser(user);
		grant(chatId, userJid, Affiliation.outcast, extend, "to block");
	}

	/**
	 * Affiliation.none clears an earlier admin or outcast grant for the user.
	 */
	public void grant2RestposeByJID(String userId, XmppUser user){
		JID userJid = getUserJID(userId);
		Extend extend = new Extend();
		extend.setUser(user);
		grant(mXmppInfo.getXmpp_live_chat_id(), userJid, Affiliation.none, extend, "to restpose");
	}

	public void grant2RestposeByJID(String chatId, String domain, String userId, XmppUser user){
		JID userJid = getUserJID(userId, domain);
		Extend extend = new Extend();
		extend.setUser(user);
		grant(chatId, userJid, Affiliation.none, extend, "to restpose");
	}

	@Override
	public void onOccupantComes(SessionObject sessionObject, Room room, Occupant occupant,
			String nickname, Element elem) {
		try {
			Extend extend = mParser.parserUser(room, occupant, nickname, elem);
			// If the presence extension gave no affiliation, the occupant's own affiliation is
			// used instead.
			if(extend.getAffiliation() == null){
				extend.setAffiliation(occupant.getAffiliation());
			}
			onExtendUserComes(extend, false);
		} catch (XMLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onOccupantLeaved(SessionObject sessionObject, Room room, Occupant occupant,
			String nickname) {
		// Only the nickname is broadcast. The Occupant and Room are not used.
		onExtendUserLeaves(nickname);
	}

	@Override
	public void onOccupantChangedPresence(SessionObject sessionObject, Room room,
			Occupant occupant, Presence presence, Affiliation oldAffiliation) {
		super.onOccupantChangedPresence(sessionObject, room, occupant, presence, oldAffiliation);
		// For example, member to admin is broadcast, while admin to admin is dropped as no change.
		Affiliation newAffiliation = occupant.getAffiliation();
		// change root won't give change message
		if (newAffiliation != Affiliation.sa && oldAffiliation != newAffiliation) {
			try {
				// There is no nickname here, so the user data comes from the occupant's stored
				// extension element.
				Extend extend = mParser.parserUser(room, occupant, null, occupant.getExtend());
				onAffiliationChange(extend, oldAffiliation, newAffiliation);
			} catch (XMLException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void getOccupantsListItem(XMPPConfigureInfo mXmppInfo2) throws JaxmppException {

		// The room JID is built from the configured live chat id and the room domain, not from the
		// user domain.
		JID roomJID = JID.jidInstance(mXmppInfo2.getXmpp_live_chat_id()
				,mXmppInfo2.getXmpp_room_domain());
		try {
			DiscoveryModule mDiscoItemsModule;
			mDiscoItemsModule = mXmppClient.getModule(DiscoveryModule.class);
			mDiscoItemsModule.getItems(roomJID, new MucModule.MucOccupantsItemsAsyncCallback() {

				@Override
				public void onError(Stanza responseStanza, XMPPException.ErrorCondition error)
						throws JaxmppException {
					Log.i("XMPP", "occupantsListReceived onError():"+responseStanza.getAsString());
				}

				@Override
				public void onTimeout() throws JaxmppException {
					Log.i("XMPP", "occupantsListReceived onTimeout.");
				}

				@Override
				public void onInfoReceived(String attribute,
						ArrayList<DiscoveryModule.Item> item)
								throws XMLException {
					Log.i("XMPP", "occupantsListReceived onTimeout():");
				}

				@Override
				public void occupantsListReceived(BareJID roomJID,
						ArrayList<DiscoveryModule.Item> item) {
					// Each item's extension element is parsed into an Extend. A parse failure ends
					// the loop, but the entries collected so far are still broadcast.
					List<Extend> occupants = new ArrayList<Extend>();
					try {
						for(DiscoveryModule.Item i:item){
							Log.i("XMPP", "item nick = " + i.getName());
							Element element = i.getExtend();
							Extend e = new Extend();
							e = e.parser(element);
							occupants.add(e);
						}						
					} catch (XMLException e) {
						e.printStackTrace();
					}
					sendChatOccupantsListBroadCast(occupants);
				}

			});
		} catch (XMLException e) {
			e.printStackTrace();
		} catch (JaxmppException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置某一个人的通知，比如邀请直播
	 */
	public void setP2PMessage(String shopId, String shopUid, String shopName,
			String inviteUid, String inviteTime, String expiresTime,
			Device device, XmppUser user) {
		// The invite is addressed to inviteUid itself, on the configured user domain.
		InviteLive inviteLive = new InviteLive();
		inviteLive.setShopId(shopId);
		inviteLive.setShopUid(shopUid);
		inviteLive.setShopName(shopName);
		inviteLive.setInviteUid(inviteUid);
		inviteLive.setInviteTime(inviteTime);
		inviteLive.setExpiresTime(expiresTime);
		setP2PMessage(inviteUid, inviteLive, device, user);
	}

	/**
	 * Runs on a new thread so the network write stays off the caller's thread. If messageModule is
	 * null, nothing is sent. The extension holds the user, the device and a type 400 message with
	 * the inviteLive children. The body is the shop name followed by fixed invitation text.
	 */
	private void setP2PMessage(final String uid, final InviteLive inviteLive, final Device device, final XmppUser user) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (messageModule != null) {
					try {
						Extend extend = new Extend();
						Element elem = extend.toElement();
						elem.addChild(user.toElement());
						elem.addChild(device.toElement());
						BBtvMsg msg = new BBtvMsg(400);
						msg.setInviteLive(inviteLive);
						Element msgElem = msg.toElement();
						elem.addChild(msgElem);
						Message message = Message.create();
						message.setId(UIDGenerator.next());
						message.setType(StanzaType.chat);
						message.setTo(JID.jidInstance(uid, mXmppInfo.getXmpp_domain()));
						message.setExtend(elem);
						String contain = inviteLive.getShopName() + "邀请您参与直播";
						message.setBody(contain);
						messageModule.writeMessage(message);
					} catch (JaxmppException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}


	/**
	 * Uses the same background send as the invite, but with message type 0. It adds the receiver's
	 * user element and a timeStamp child, and sends chatData as the body. Nothing is sent while
	 * messageModule is null.
	 */
	public void setP2PChatMessage(final String uid,final Device device,final XmppUser user,final XmppUser toUser, final String chatData) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (messageModule != null) {
					try {
						Extend extend = new Extend();
						Element elem = extend.toElement();
						elem.addChild(user.toElement());
						elem.addChild(toUser.toUserElement());
						elem.addChild(device.toElement());
						BBtvMsg msg = new BBtvMsg(0);
						elem.addChild(msg.toElement());
						// The send time in epoch milliseconds, written as a decimal string.
						elem.addChild(new ExtendElement("timeStamp",String.valueOf((System.currentTimeMillis()))));
						Message message = Message.create();
						message.setId(UIDGenerator.next());
						message.setType(StanzaType.chat);
						message.setTo(JID.jidInstance(uid, mXmppInfo.getXmpp_domain()));
						message.setExtend(elem);
						message.setBody(chatData);
						messageModule.writeMessage(message);
					} catch (JaxmppException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	protected void onExtendUserComes(Extend extend, boolean isMySelf) throws XMLException {
		// affiliation is copied onto the message as well, so receivers can read it without looking
		// into the Extend.
		BBtvExtendMsg eMsg = new BBtvExtendMsg();
		eMsg.setExtend(extend);
		eMsg.setAffiliation(extend.getAffiliation());
		eMsg.setType(TYPE_COMES);
		eMsg.setMyself(isMySelf);

		Intent intent = new Intent("com.dm.xmpplib.BBtvMessageReceiver");
		intent.setPackage(getPackageName());
		intent.putExtra("CHAT_DATA", eMsg);
		sendBroadcast(intent);
	}

	protected void onExtendUserLeaves(String nickname) {
		Intent intent = new Intent("com.dm.xmpplib.BBtvMessageReceiver");
		intent.setPackage(getPackageName());
		intent.putExtra("MSG_TYPE", 3);
		intent.putExtra("CHAT_LEAVE", nickname);
		sendBroadcast(intent);
	}

	/**
	 * 接收到单独的一个系统信息时调用
	 * 
	 * @param emsg
	 *            拓展信息
	 */
	protected void onP2PMsgReceived(ExtendMsg emsg) {
		Intent intent = new Intent("com.dm.xmpplib.BBtvMessageReceiver");
		intent.setPackage(getPackageName());
		intent.putExtra("MSG_TYPE", 2);
		intent.putExtra("P2P_DATA", emsg);
		sendBroadcast(intent);
	}


	/**
	 * 接收到单独的一个P2P信息时调用
	 * 
	 * @param emsg
	 *            拓展信息
	 */
	protected void onP2PChatMsgReceived(ExtendMsg emsg, String senderNickName, String receiveNickName) {
		Intent intent = new Intent("com.dm.xmpplib.BBtvMessageReceiver");
		intent.setPackage(getPackageName());
		intent.putExtra("MSG_TYPE", 6);
		intent.putExtra("P2P_DATA", emsg);
		intent.putExtra("P2P_FROM", senderNickName);
		intent.putExtra("P2P_TO", receiveNickName);
		sendBroadcast(intent);
	}

	protected void onExtendMsgReceived(String chatId, ExtendMsg emsg) {
		// The first message for a chat id creates its list. Later ones append, and each is then
		// broadcast as MSG_TYPE 0.
		if (!mExtendMsgMap.containsKey(chatId)) {
			mExtendMsgMap.put(chatId, new ArrayList<ExtendMsg>());
		}
		mExtendMsgMap.get(chatId).add(emsg);
		sendChatDataBroadCast(emsg);
	}

	protected void onAffiliationChange(Extend extend, Affiliation oldAffiliation,
			Affiliation newAffiliation) {
		Intent intent = new Intent("com.dm.xmpplib.BBtvMessageReceiver");
		intent.setPackage(getPackageName());
		intent.putExtra("MSG_TYPE", 4);
		intent.putExtra("PRESENCE_CHANGE", extend);
		// Affiliations are sent as their names, so receivers compare strings rather than enum
		// values.
		intent.putExtra("OLD_AFFILIATION", oldAffiliation.toString());
		intent.putExtra("NEW_AFFILIATION", newAffiliation.toString());
		sendBroadcast(intent);
	}

	protected void sendChatDataBroadCast(ExtendMsg chatData) {
		Intent intent = new Intent("com.dm.xmpplib.BBtvMessageReceiver");
		intent.setPackage(getPackageName());
		intent.putExtra("MSG_TYPE", 0);
		intent.putExtra("CHAT_DATA", chatData);
		sendBroadcast(intent);
	}

	protected void sendChatOccupantsListBroadCast(List<Extend> occupants) {
		Intent intent = new Intent("com.dm.xmpplib.BBtvMessageReceiver");
		intent.setPackage(getPackageName());
		intent.putExtra("MSG_TYPE", 1);
		// The cast holds for the caller here, because occupantsListReceived passes an ArrayList.
		intent.putExtra("OCCUPANTS_LIST", (Serializable) occupants);
		sendBroadcast(intent);
	}

	@Override
	public boolean handleMessage(android.os.Message msg) {
		// XMPP_RELOGIN is the relogin request posted by reLogin. Pending copies are removed first,
		// so a burst of disconnects leads to one relogin pass.
		if(msg.what == XMPP_RELOGIN){
			mXmppHandler.removeMessages(XMPP_RELOGIN);
			if(mXmppClient != null){
				boolean isXmppConnected = mXmppClient.isConnected();
				// A fresh login happens only when the client is both disconnected and
				// unauthenticated. Any other state rejoins the rooms in mInfoMap, and a null
				// client only logs.
				if(!isXmppConnected && !isAuthed){
					login(mXmppInfo);
				}else{
					Log.e("XMPP", "do not need relogin and xmpp is connected!");
					Iterator<Map.Entry<String, XMPPConfigureInfo>> iterator = mInfoMap.entrySet().iterator();
					Log.e("XMPP", "iterator.hasNext() "+iterator.hasNext());
					while (iterator.hasNext()) {
						Map.Entry<String, XMPPConfigureInfo> entry = iterator.next();
						joinRoom(entry.getValue());
					}
				}
			}else{
				Log.e("XMPP", "xmpp is not connected!");
			}
		}
		// Every message, including XMPP_RELOGIN, is still passed to the base handler.
		return super.handleMessage(msg);
	}
	
	@Override
	public void onDisconnected(SessionObject sessionObject){
		Log.i("XMPP", "onDisconnected , mInfoMap.size = "+mInfoMap.size());
		isAuthed = false;

		// Locks mInfoMap while iterating it. The entries stay in place, so the relogin can rejoin
		// the same rooms.
		synchronized (mInfoMap) {
			Iterator<String> iterator = mInfoMap.keySet().iterator();
			while(iterator.hasNext()){
				String chatId = iterator.next();
				// Runs once per configured room. With three rooms the receiver gets three MSG_TYPE
				// 5 broadcasts, and with an empty mInfoMap it gets none.
				onReconnecting();
				RoomsManager.XRoom room = getXRoom(chatId, mInfoMap.get(chatId).getXmpp_room_domain());
				mRoomsManager.remove(room);
			}
		}
		// This must come after the rooms are removed, because handling XMPP_RELOGIN rejoins them
		// from mInfoMap.
		reLogin();
	}
	
	/**
	 * Sends no message if the handler does not exist, so in that case no relogin follows.
	 */
	private void reLogin(){
		if(mXmppHandler != null){
			mXmppHandler.sendEmptyMessage(XMPP_RELOGIN);
		}
	}


}
