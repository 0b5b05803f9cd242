/*
 * An abstract Android Service that owns one Jaxmpp client and a private handler thread, and uses
 * them to log in to an XMPP server, join multi-user chat rooms and send messages into them. Most
 * public calls (login, joinRoom, sendText, sendSystemMsg, leaveRoom, disconnect) only queue a
 * Message on mXmppHandler, and handleMessage then runs the matching private variant with post
 * false, so network work runs in order on that thread. The first successful authentication creates
 * the RoomsManager, registers the MUC module and subscribes this service to its events. Each
 * joined room's configuration is kept in mInfoMap by chat id, and rooms carry a count that rises
 * on join and falls on leave. Subclasses build the room and message objects through the abstract
 * factory methods.
 */
package com.ds.xmpp.lib;

import android.app.Service;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.ds.xmpp.XMPPConfigureInfo;
import com.ds.xmpp.extend.node.Extend;
import com.ds.xmpp.extend.node.Msg;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import telnolor.jaxmpp.core.client.AsyncCallback;
import telnolor.jaxmpp.core.client.BareJID;
import telnolor.jaxmpp.core.client.JID;
import telnolor.jaxmpp.core.client.JaxmppCore;
import telnolor.jaxmpp.core.client.SessionObject;
import telnolor.jaxmpp.core.client.XMPPException;
import telnolor.jaxmpp.core.client.eventbus.EventBus;
import telnolor.jaxmpp.core.client.exceptions.JaxmppException;
import telnolor.jaxmpp.core.client.xml.Element;
import telnolor.jaxmpp.core.client.xml.XMLException;
import telnolor.jaxmpp.core.client.xmpp.modules.ResourceBinderModule;
import telnolor.jaxmpp.core.client.xmpp.modules.auth.AuthModule;
import telnolor.jaxmpp.core.client.xmpp.modules.auth.SaslModule;
import telnolor.jaxmpp.core.client.xmpp.modules.chat.Chat;
import telnolor.jaxmpp.core.client.xmpp.modules.chat.MessageModule;
import telnolor.jaxmpp.core.client.xmpp.modules.disco.DiscoveryModule;
import telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation;
import telnolor.jaxmpp.core.client.xmpp.modules.muc.MucModule;
import telnolor.jaxmpp.core.client.xmpp.modules.muc.Occupant;
import telnolor.jaxmpp.core.client.xmpp.modules.muc.Room;
import telnolor.jaxmpp.core.client.xmpp.modules.presence.PresenceModule;
import telnolor.jaxmpp.core.client.xmpp.stanzas.Presence;
import telnolor.jaxmpp.core.client.xmpp.stanzas.Stanza;
import telnolor.jaxmpp.j2se.ConnectionConfiguration;
import telnolor.jaxmpp.j2se.J2SEPresenceStore;
import telnolor.jaxmpp.j2se.Jaxmpp;

/**
 * xmpp Service
 */
public abstract class XmppService extends Service
        implements Handler.Callback,
        JaxmppCore.DisconnectedHandler,
        AuthModule.AuthSuccessHandler,
        AuthModule.AuthFailedHandler,
        MucModule.PresenceErrorHandler,
        MucModule.OccupantComesHandler,
        MucModule.OccupantLeavedHandler,
        MucModule.YouJoinedHandler,
        MucModule.MucMessageReceivedHandler,
        MucModule.MessageErrorHandler,
        MucModule.OccupantChangedPresenceHandler,
        ResourceBinderModule.ResourceBindSuccessHandler,
        MessageModule.MessageReceivedHandler {
    /**
     * Read once in onCreate and passed inverted as the connector's disable-debug-log property, so
     * changing it later does not affect a client that already exists.
     */
    public static boolean DEBUG_XMPP_LOG = true;
    protected static final String TAG = "XMPP";

    /**
     * These are the message codes for mXmppHandler. Each public entry point posts one of them, and
     * handleMessage maps it back to the private method that matches.
     */
    private static final int XMPP_JOIN_ROOM = 11;
    private static final int XMPP_LOGIN = 1;
    private static final int XMPP_LEAVE_ROOM = -2;
    private static final int XMPP_GRAND = -1;
    private static final int XMPP_CLOSE = -3;
    private static final int XMPP_SEND_TEXT = 21;
    private static final int XMPP_SEND_SYSTEM_MSG = 31;
    /**
     * 10 * 60 * 1000 = 600000 ms, or ten minutes. disconnect(true) waits this long before
     * XMPP_CLOSE runs, and joinRoom removes a pending close that is still waiting.
     */
    private static final long TIME_WAIT_CLOSE = 10 * 60 * 1000;
    /**
     * Static, and each onCreate overwrites it. initXmppChatEvent uses it as the source filter for
     * MessageReceivedEvent, so only that module's message events reach this service.
     */
    protected static MessageModule messageModule;
    private boolean isFirst = true;//是否是首次连接
    /**
     * Stops reconncet from starting a second login while one is queued or running. login sets it;
     * onAuthSuccess, onAuthFailed and a thrown login clear it.
     */
    private boolean isLogining = false;
    private static final int XMPP_RECONNECT = 10;
    public static final int XMPP_RELOGIN = 25;
    /**
     * 60000 ms is one minute, the delay before XMPP_RELOGIN is posted after a login throws.
     */
    public static final int XMPP_RELOGIN_TIME = 60000;
    /**
     * The configuration from the latest public login call. The XMPP_LOGIN handler and the
     * reconnect watchdog both read it.
     */
    private XMPPConfigureInfo mXmppInfo;
    public XMPPConfigureInfo mLoginXmppInfo;
    /**
     * Maps each chat id to the configuration it was joined with. joinRoom fills it and leaveRoom
     * empties it. Writes and the onDisconnected loop lock on the map itself, because joinRoom
     * writes from the caller's thread.
     */
    public HashMap<String, XMPPConfigureInfo> mInfoMap = new HashMap<String, XMPPConfigureInfo>();

    /**
     * Stays null until the first onAuthSuccess. Until then getXRoom returns null and joinRoom
     * stops after saving the configuration.
     */
    public RoomsManager mRoomsManager;
    /**
     * Created in onCreate. disconnect(false) disconnects it and sets it to null.
     */
    protected Jaxmpp mXmppClient;
    public Handler mXmppHandler;
    /**
     * Its looper runs login, join, send, leave, close and the reconnect ticks one after another.
     */
    private HandlerThread mXmppHandlerThread;

    /**
     * 直接获取XMPP连接实例
     *
     * @return 连接实例对象
     */
    public Jaxmpp getXmppClient() {
        // Returns the field as it is, which is null after disconnect(false) has run.
        return mXmppClient;
    }

    /**
     * Sets up the client before any other call. It registers the message and presence modules,
     * connects the auth and resource-bind callbacks to this service, and then starts the handler
     * thread. mXmppHandler can only be used once this has finished.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        mXmppClient = new Jaxmpp();
        mXmppClient.getProperties().setUserProperty("CONNECTOR#DISABLEDEBUGLOG", !DEBUG_XMPP_LOG);
        messageModule = mXmppClient.getModulesManager().register(new MessageModule());
        mXmppClient.getProperties().setUserProperty("PresenceModule#PRESENCE_STORE", new J2SEPresenceStore());
        mXmppClient.getModulesManager().register(new PresenceModule());
        AuthModule authModule = mXmppClient.getModule(AuthModule.class);
        authModule.addAuthFailedHandler(this);
        authModule.addAuthSuccessHandler(this);
        ResourceBinderModule resourceBinder = mXmppClient.getModule(ResourceBinderModule.class);
        resourceBinder.addResourceBindSuccessHandler(this);
        mXmppClient.getModulesManager().register(resourceBinder);
        mXmppHandlerThread = new HandlerThread("XMPP_HANDLER_THREAD");
        mXmppHandlerThread.start();
        // The service is passed as the Callback, so handleMessage runs on the handler thread and
        // not on the main thread.
        mXmppHandler = new Handler(mXmppHandlerThread.getLooper(), this);
    }

    /**
     * Stores the configuration first, because the queued XMPP_LOGIN reads mXmppInfo and not the
     * argument.
     */
    public void login(XMPPConfigureInfo xmppInfo) {
        mXmppInfo = xmppInfo;
        login(xmppInfo, true);
    }

    /**
     * A watchdog tick. It first replaces any pending tick with a new one 5000 ms ahead, so the
     * chain goes on every 5 s whatever happens next; only disconnect removes it. The method then
     * returns while a login is in flight or the client is connected. Otherwise it logs in again
     * with the last configuration, and does nothing more when there is none.
     */
    public void reconncet() {
        isFirst = false;
        mXmppHandler.removeMessages(XMPP_RECONNECT);
        mXmppHandler.sendEmptyMessageDelayed(XMPP_RECONNECT, 5000);
        if (isLogining) {
            return;
        }
        if (mXmppClient != null && mXmppClient.isConnected()) {
            Log.e(TAG, "connect");
            return;
        }
        if (mXmppInfo != null) {
            Log.e(TAG, "disconnect");
            login(mXmppInfo);
        }

    }

    /**
     * 连接XMPP服务
     *
     * @param xmppInfo
     *            XMPP配置参数
     * @param post
     *            是否通过Handler线程异步执行
     */
    private void login(XMPPConfigureInfo xmppInfo, boolean post) {
        // When the client is already connected this returns without touching isLogining.
        if (mXmppClient.isConnected()) {
            Log.i(TAG, "mXmppClient already connected.");
            return;
        }
        // Set before posting so watchdog ticks that arrive while the login message is queued do
        // not start a second login. onAuthSuccess, onAuthFailed and a failed login call clear it.
        isLogining = true;
        // With post true the method only queues XMPP_LOGIN. handleMessage then calls back here
        // with mXmppInfo and post false.
        if (post) {
            mXmppHandler.sendEmptyMessage(XMPP_LOGIN);
        } else {
            Log.i(TAG, "login xmpp + time :" + System.currentTimeMillis() + " isconnected = " + mXmppClient.isConnected());
            ConnectionConfiguration conConfig = mXmppClient.getConnectionConfiguration();
            conConfig.setConnectionType(ConnectionConfiguration.ConnectionType.socket);
            conConfig.setUseSASL(true);
            conConfig.setServer(xmppInfo.getXmpp_server());
            conConfig.setPort(xmppInfo.getXmpp_port());
            final String xmpp_username = xmppInfo.getXmpp_username();
            // With a username set, the JID is username@domain and a password is set. With an empty
            // or null username, the JID holds only the room domain and no password is set.
            if (!TextUtils.isEmpty(xmpp_username)) {
                conConfig.setUserJID(BareJID.bareJIDInstance(xmpp_username, xmppInfo.getXmpp_domain()));
                conConfig.setUserPassword(xmppInfo.getXmpp_password());
            } else {
                conConfig.setUserJID(BareJID.bareJIDInstance(xmppInfo.getXmpp_room_domain()));
            }

            try {
                Log.i(TAG, "mXmppClient logining...");
                mXmppClient.login(true);
            } catch (Exception e) {
                Log.e(TAG, "mXmppClient login failed: " + e.getMessage());
                // Clearing the flag lets later watchdog ticks try to log in again. XMPP_RELOGIN is
                // also queued to arrive one minute later.
                isLogining = false;
                mXmppHandler.sendEmptyMessageDelayed(XMPP_RELOGIN, XMPP_RELOGIN_TIME);
            }

        }
    }

    /**
     * Runs once in the life of this service instance, because mRoomsManager is never reset. Later
     * authentications after a reconnect return at once, so the module and the event handlers are
     * not registered twice.
     */
    private void initXmppChatEvent() {
        if (mRoomsManager != null) {
            Log.i(TAG, "mRoomsManager already inited.");
            return;
        }
        Log.i(TAG, "initXmppChatEvent...");
        // mRoomsManager equals null here
        mRoomsManager = new RoomsManager();
        // The MUC module is backed by mRoomsManager, so the rooms it creates can be found there
        // through getXRoom.
        mXmppClient.getModulesManager().register(new MucModule(mRoomsManager));
        EventBus eventbus = mXmppClient.getEventBus();
        eventbus.addHandler(JaxmppCore.DisconnectedHandler.DisconnectedEvent.class, this);
        eventbus.addHandler(MucModule.PresenceErrorHandler.PresenceErrorEvent.class, this);
        eventbus.addHandler(MucModule.OccupantComesHandler.OccupantComesEvent.class, this);
        eventbus.addHandler(MucModule.OccupantLeavedHandler.OccupantLeavedEvent.class, this);
        eventbus.addHandler(MucModule.OccupantChangedPresenceHandler.OccupantChangedPresenceEvent.class, this);
        eventbus.addHandler(MucModule.YouJoinedHandler.YouJoinedEvent.class, this);
        eventbus.addHandler(MucModule.MucMessageReceivedHandler.MucMessageReceivedEvent.class, this);
        eventbus.addHandler(MucModule.MessageErrorHandler.MessageErrorEvent.class, this);
        eventbus.addHandler(MessageModule.MessageReceivedHandler.MessageReceivedEvent.class, messageModule, this);
    }

    /**
     * 获取多人聊天模块
     *
     * @return 多人聊天模块实例对象
     */
    public MucModule getMucModule() {
        // Returns null until initXmppChatEvent has registered the MUC module.
        return mXmppClient.getModule(MucModule.class);
    }

    /**
     * 获取发现服务
     *
     * @return 发现服务模块实例对象
     */
    public DiscoveryModule getDiscoveryModule() {
        return mXmppClient.getModule(DiscoveryModule.class);
    }

    /**
     * Returns null for a chat id that was never joined or has since been left.
     */
    protected XMPPConfigureInfo getConfig(String chatId) {
        return mInfoMap.get(chatId);
    }

    /**
     * The room's bare JID is chatId@roomDomain; for example, chat id r1 with room domain muc looks
     * up r1@muc. Before the first authentication this returns null.
     */
    public RoomsManager.XRoom getXRoom(String chatId, String roomDomain) {
        if (mRoomsManager == null) {
            return null;
        }
        BareJID roomJid = BareJID.bareJIDInstance(chatId, roomDomain);
        return (RoomsManager.XRoom) mRoomsManager.get(roomJid);
    }

    public RoomsManager.XRoom getXRoom(BareJID jid) {
        // Checks contains before get, so it returns null both for an unknown JID and before the
        // manager exists.
        if (mRoomsManager == null || !mRoomsManager.contains(jid)) {
            return null;
        }
        return (RoomsManager.XRoom) mRoomsManager.get(jid);
    }

    /**
     * Every branch runs the private variant with post false, so nothing is queued again. It
     * returns false only when XMPP_LOGIN arrives with no stored configuration, and true for all
     * other codes, including codes it has no branch for.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == XMPP_LOGIN) {
            if (mXmppInfo == null) {
                return false;
            }
            login(mXmppInfo, false);
        } else if (msg.what == XMPP_JOIN_ROOM) {
            joinRoom((XMPPConfigureInfo) msg.obj, false);
        } else if (msg.what == XMPP_SEND_TEXT) {
            Bundle data = msg.getData();
            // The Bundle keys here must match the ones sendText and sendSystemMsg write.
            sendText(data.getString("CHAT_ID"), data.getString("CHAT_MSG"), (Msg) data.getSerializable("CHAT_EXTEND_MSG"), false);
        } else if (msg.what == XMPP_SEND_SYSTEM_MSG) {
            Bundle data = msg.getData();
            sendSystemMsg(data.getString("CHAT_ID"), data.getString("CHAT_MSG"), (Msg) data.getSerializable("CHAT_EXTEND_MSG"), (Extend) data.getSerializable("EXTEND"), false);
        } else if (msg.what == XMPP_LEAVE_ROOM) {
            leaveRoom((String) msg.obj, false);
        } else if (msg.what == XMPP_CLOSE) {
            disconnect(false);
        } else if (msg.what == XMPP_RECONNECT) {
            // This re-enters reconncet, which queues the next tick 5 s ahead.
            reconncet();
        }
        return true;
    }

    // ------------------------- XMPP连接事件
    @Override
    public void onDisconnected(SessionObject sessionObject) {
        // Removes each room it knows of from the manager, so a later joinRoom finds no room and
        // builds a new one. The configurations in mInfoMap are kept, so sends and joins can still
        // find them after a reconnect.
        synchronized (mInfoMap) {
            for (String chatId : mInfoMap.keySet()) {
                Log.i(TAG, "onDisconnected");
                final RoomsManager.XRoom room = getXRoom(chatId, mInfoMap.get(chatId).getXmpp_room_domain());
                mRoomsManager.remove(room);
            }
        }

    }

    // ------------------------- XMPP认证事件
    @Override
    public void onAuthSuccess(SessionObject sessionObject) throws JaxmppException {
        Log.i(TAG, "onAuthSuccess");
        // The event-bus handlers are added here, so disconnect and MUC events that come before the
        // first successful authentication are not delivered to this service.
        initXmppChatEvent();
        isLogining = false;
    }

    /**
     * This is the public entry point, and it asks for the room to be created on the handler
     * thread.
     */
    public void joinRoom(XMPPConfigureInfo mXmppInfo) {
        joinRoom(mXmppInfo, true);
    }

    /**
     * 加入一个房间<br>
     *
     * @param mXmppInfo
     */
    private void joinRoom(XMPPConfigureInfo mXmppInfo, boolean post) {
        // Saves the configuration before any check, so getConfig knows the chat id even when the
        // join stops early. When the client is not connected it starts a login and returns, and
        // this method does not try the join again. A room that already exists only has its count
        // raised. A new room is made on the handler thread, where all the checks run again, so a
        // second queued join of the same chat id finds the first room and only raises its count.
        if (mXmppInfo == null) {
            Log.e(TAG, "mXmppInfo is null and can't join chat room");
            return;
        }
        final String chatId = mXmppInfo.getXmpp_live_chat_id();
        synchronized (mInfoMap) {
            mInfoMap.put(chatId, mXmppInfo);
        }
        if (!mXmppClient.isConnected()) {
            login(mXmppInfo);
            return;
        }
        if (mRoomsManager == null) {
            Log.e(TAG, "RoomsManager not init!");
            return;
        }
        // Cancels a close queued by disconnect(true), so a join made within ten minutes keeps the
        // connection open.
        mXmppHandler.removeMessages(XMPP_CLOSE);
        Log.d(TAG, "join ChatRoom [" + chatId + "]");
        RoomsManager.XRoom mRoom = getXRoom(chatId, mXmppInfo.getXmpp_room_domain());
        if (mRoom == null) {
            if (post) {
                Message msg = Message.obtain(mXmppHandler, XMPP_JOIN_ROOM);
                msg.obj = mXmppInfo;
                mXmppHandler.sendMessage(msg);
            } else {
                MucModule mMucModule = mXmppClient.getModule(MucModule.class);
                // The subclass result is used at once by increase(), so createChatRoom must not
                // return null.
                mRoom = createChatRoom(mMucModule, mXmppInfo);
                mRoom.increase();
            }
        } else {
            mRoom.increase();
        }
    }

    /**
     * No relogin is queued here. If the watchdog is running, its next tick sees that nothing is in
     * flight and the client is not connected, and it tries again with mXmppInfo.
     */
    @Override
    public void onAuthFailed(SessionObject sessionObject, SaslModule.SaslError error) throws JaxmppException {
        Log.e(TAG, "onAuthFailed");
        isLogining = false;
    }

    /**
     * This and the other MUC and message callbacks below do nothing here; subclasses override the
     * ones they need.
     */
    @Override
    public void onMessageError(SessionObject sessionObject, telnolor.jaxmpp.core.client.xmpp.stanzas.Message stanza,
                               Room room, String nickname, Date timestampDate) {
    }

    @Override
    public void onMucMessageReceived(SessionObject sessionObject, telnolor.jaxmpp.core.client.xmpp.stanzas.Message stanza,
                                     Room room, String nickname, Date timestampDate) {
    }

    @Override
    public void onPresenceError(SessionObject sessionObject, Room room, Presence presence, String nickname) {
    }

    @Override
    public void onYouJoined(SessionObject sessionObject, Room room, String nickName, Affiliation affiliation) {
    }

    @Override
    public void onOccupantComes(SessionObject sessionObject, Room room, Occupant occupant, String nickname, Element presenceElement) {
    }

    @Override
    public void onOccupantChangedPresence(SessionObject sessionObject, Room room, Occupant occupant,
                                          Presence presence, Affiliation affiliation) {
        occupant.getAffiliation();
    }

    /**
     * 聊天功能
     *
     * @param chatId
     * @param text:消息
     * @param extend:消息拓展内容
     */
    public final void sendText(String chatId, String text, Msg extend) {
        // Queues the send, so it can be called from any thread.
        sendText(chatId, text, extend, true);
    }

    /**
     * @param chatId
     * @param text
     * @param extendMsg
     * @param extend:房间信息
     */
    public final void sendSystemMsg(String chatId, String text, Msg extendMsg, Extend extend) {
        // Queues the send just as sendText does, and also carries the room Extend.
        sendSystemMsg(chatId, text, extendMsg, extend, true);
    }

    /**
     * Handler-side path. When no configuration exists for the chat id, onReconnecting is called
     * and nothing is sent. When the room is missing, only an error is logged. The XMLException
     * that createMessage declares is a JaxmppException, so it is caught here and printed, and the
     * message is dropped.
     */
    private final void sendText(final String chatId, final String text, final Msg extend, boolean post) {
        if (post) {
            Message msg = Message.obtain(mXmppHandler, XMPP_SEND_TEXT);
            Bundle data = msg.getData();
            data.putString("CHAT_ID", chatId);
            data.putString("CHAT_MSG", text);
            data.putSerializable("CHAT_EXTEND_MSG", extend);
            mXmppHandler.sendMessage(msg);
        } else {
            XMPPConfigureInfo mXmppInfo = getConfig(chatId);
            if (mXmppInfo == null) {
                onReconnecting();
                return;
            }
            final RoomsManager.XRoom room = getXRoom(chatId, mXmppInfo.getXmpp_room_domain());
            if (room != null) {
                try {
                    RoomsManager.XMessage xMessage = createMessage(room, text, extend);
                    room.sendExtendMessage(xMessage);
                } catch (JaxmppException e) {
                    e.printStackTrace();
                }
            } else {
                Log.e(TAG, "Room " + chatId + " not exist.");
            }
        }
    }

    /**
     * 聊天功能
     *
     * @param chatId    ：聊天室ID
     * @param text      : 消息文字 :
     * @param extendMsg ： 消息主要内容
     * @param extend    ：房间的拓展内容 : extend;
     *
     */
    private final void sendSystemMsg(String chatId, String text, Msg extendMsg, Extend extend, boolean post) {
        // Works like sendText, but builds the message with createSystemMessage from the Extend,
        // the text and the Msg instead of from the room.
        if (post) {
            Message msg = Message.obtain(mXmppHandler, XMPP_SEND_SYSTEM_MSG);
            Bundle data = msg.getData();
            data.putString("CHAT_ID", chatId);
            data.putString("CHAT_MSG", text);
            data.putSerializable("CHAT_EXTEND_MSG", extendMsg);
            data.putSerializable("EXTEND", extend);
            mXmppHandler.sendMessage(msg);
        } else {
            XMPPConfigureInfo mXmppInfo = getConfig(chatId);
            if (mXmppInfo == null) {
                onReconnecting();
                return;
            }
            final RoomsManager.XRoom room = getXRoom(chatId, mXmppInfo.getXmpp_room_domain());
            if (room != null) {
                try {
                    RoomsManager.XMessage xMessage = createSystemMessage(extend, text, extendMsg);
                    room.sendExtendMessage(xMessage);
                } catch (JaxmppException e) {
                    e.printStackTrace();
                }
            } else {
                Log.e(TAG, "Room " + chatId + " not exist.");
            }
        }
    }

    /**
     * This version returns null; a subclass that sends system messages supplies the message by
     * overriding it.
     */
    protected RoomsManager.XMessage createSystemMessage(Extend extend, String text, Msg extendMsg) throws XMLException {
        return null;
    }

    /**
     * 授权,设置用户角色
     *
     * @param chatId
     * @param grantJID
     * @param affiliation 角色参数对象
     * @param extend
     * @param tips        提示语
     */
    public void grant(String chatId, final JID grantJID, Affiliation affiliation, Extend extend, String tips) {
        // Runs on the caller's thread and is not queued. A chat id with no configuration calls
        // onReconnecting. The callback only logs the outcome. extend.toElement() is called on the
        // argument, so extend must not be null.
        XMPPConfigureInfo mXmppInfo = mInfoMap.get(chatId);
        if (mXmppInfo == null) {
            onReconnecting();
            return;
        }
        RoomsManager.XRoom mChatRoom = getXRoom(chatId, mXmppInfo.getXmpp_room_domain());
        final AsyncCallback roomGrantAsyncCallback = new AsyncCallback() {
            @Override
            public void onTimeout() throws JaxmppException {
                Log.i(TAG, "grant " + grantJID.toString() + " onTimeout.");
            }

            @Override
            public void onError(Stanza responseStanza, XMPPException.ErrorCondition error) throws JaxmppException {
                Log.i(TAG, "grant " + grantJID.toString() + " onError:" + error.toString());
            }

            @Override
            public void onSuccess(Stanza responseStanza) throws JaxmppException {
                Log.i(TAG, "grant " + grantJID.toString() + " successed.");
            }
        };
        MucModule mMucModule = getMucModule();
        // Both are null before the first authentication, and the room is also null after
        // onDisconnected has removed it.
        if (mMucModule == null || mChatRoom == null) {
            Log.e(TAG, "grant: mMucModule or mChatRoom is null.");
            return;
        }
        try {
            mMucModule.grant(mChatRoom, grantJID, affiliation, tips, extend.toElement(), roomGrantAsyncCallback);
        } catch (XMLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取用户角色<br>
     *
     * @param chatId      --房间ID
     * @param roomDomain  --房间域名
     * @param affiliation --用户权限
     * @param roomObtainAsyncCallback --回调函数
     */
    public void obtain(String chatId, String roomDomain, Affiliation affiliation, AsyncCallback roomObtainAsyncCallback) {
        // The same chatId@roomDomain is used both to find the room and as the JID whose
        // affiliation is asked for. The answer arrives only through the callback.
        RoomsManager.XRoom mChatRoom = getXRoom(chatId, roomDomain);
        JID grantJID = JID.jidInstance(chatId, roomDomain);
        obtain(mChatRoom, grantJID, affiliation, roomObtainAsyncCallback);
    }

    /**
     * The room is only checked for being non-null. The query itself uses grantJID and the
     * affiliation filter, and it runs on the caller's thread.
     */
    public void obtain(Room room, JID grantJID, Affiliation affiliation, AsyncCallback roomObtainAsyncCallback) {
        try {
            MucModule mMucModule = mXmppClient.getModule(MucModule.class);
            Log.i(TAG, "mMucModule != null ? " + (mMucModule != null) + ",  mChatRoom != null ? " + (room != null));
            if (mMucModule == null || room == null) {
                Log.e(TAG, "obtain: mMucModule or mChatRoom is null.");
                return;
            }
            Affiliation fiter = affiliation;
            mMucModule.getAffiliation(grantJID, fiter, roomObtainAsyncCallback);
        } catch (JaxmppException e) {
            Log.e(TAG, "obtain failed:" + e.getMessage());
        }
    }

    /**
     * 离开房间<br>
     *
     * @param chatId
     */
    public void leaveRoom(String chatId) {
        // Queues the leave, so the MUC stanza goes out on the handler thread after any queued join
        // or send.
        leaveRoom(chatId, true);
    }

    private void leaveRoom(String chatId, boolean post) {
        try {
            if (post) {
                Message msg = new Message();
                msg.what = XMPP_LEAVE_ROOM;
                msg.obj = chatId;
                mXmppHandler.sendMessage(msg);
            } else {
                // Lowers the room's count, leaves the room through the MUC module and drops its
                // configuration. When the room is not found, the configuration stays in mInfoMap.
                // Any exception is only logged.
                XMPPConfigureInfo mXmppInfo = mInfoMap.get(chatId);
                if (mXmppInfo == null) {
                    Log.w(TAG, "TYPE_LEAVE_ROOM: mXmppInfo = null");
                    return;
                } else {
                    RoomsManager.XRoom room = getXRoom(chatId, mXmppInfo.getXmpp_room_domain());
                    if (room == null) {
                        Log.i(TAG, "Not found room[" + chatId + "]");
                    } else {
                        room.decrease();
                        MucModule mMucModule = mXmppClient.getModule(MucModule.class);
                        if (mMucModule != null) {
                            mMucModule.leave(room);
                            Log.i(TAG, "mMucModule.leave");
                        }
                        synchronized (mInfoMap) {
                            mInfoMap.remove(chatId);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "TYPE_LEAVE_ROOM:" + Log.getStackTraceString(e));
        }
    }

    /**
     * 注销<br>
     *
     * @param post 为true时延迟关闭连接
     */
    public void disconnect(boolean post) {
        // Removes the pending watchdog tick first, so the 5 s reconnect chain stops in both modes.
        // With post true the close runs after ten minutes unless joinRoom cancels it. With post
        // false the client is disconnected, set to null and the service stops itself.
        mXmppHandler.removeMessages(XMPP_RECONNECT);
        if (post) {
            mXmppHandler.sendEmptyMessageDelayed(XMPP_CLOSE, TIME_WAIT_CLOSE);
        } else {
            try {
                if (mXmppClient == null) {
                    Log.e(TAG, "mXmppClient is null.");
                } else {
                    mXmppClient.disconnect();
                    mXmppClient = null;
                    Log.i(TAG, "mXmppClient disconnected");
                    XmppService.this.stopSelf();
                }

            } catch (Exception e) {
                Log.w(TAG, "disconnect:" + Log.getStackTraceString(e));
            }
        }
    }

    /**
     * 获得房间的用户列表
     *
     * @param xmppInfo :--房间配置
     */
    public void getOccupantsListItem(XMPPConfigureInfo xmppInfo) throws XMLException, JaxmppException {
        // Asks the discovery module for the room's items at chatId@roomDomain. The results come
        // back asynchronously, and the callback only logs each item's name.
        final JID roomJID = JID.jidInstance(xmppInfo.getXmpp_live_chat_id(),
                xmppInfo.getXmpp_room_domain());
        try {
            DiscoveryModule mDiscoItemsModule = mXmppClient.getModule(DiscoveryModule.class);
            mDiscoItemsModule.getItems(roomJID, new MucModule.MucOccupantsItemsAsyncCallback() {

                @Override
                public void onError(Stanza responseStanza, XMPPException.ErrorCondition error) throws JaxmppException {
                    Log.i(TAG, "occupantsListReceived onError():" + responseStanza.getAsString());
                }

                @Override
                public void onTimeout() throws JaxmppException {
                    Log.i(TAG, "occupantsListReceived onTimeout.");
                }

                @Override
                public void onInfoReceived(String nickname, ArrayList<DiscoveryModule.Item> items) throws XMLException {
                    Log.i(TAG, "occupantsListReceived onTimeout():");
                }

                @Override
                public void occupantsListReceived(BareJID roomJid, ArrayList<DiscoveryModule.Item> items) {
                    for (DiscoveryModule.Item item : items) {
                        Log.i(TAG, "item nick = " +item.getName());
                    }
                }
            });
        } catch (XMLException e) {
            e.printStackTrace();
        } catch (JaxmppException e) {
            e.printStackTrace();
        }
    }

    /**==================================== abstract method ===========================================*/
    /**
     * 创建聊天室
     *
     * @return
     */
    protected abstract RoomsManager.XRoom createChatRoom(MucModule mMucModule, XMPPConfigureInfo mXmppInfo);


    /**
     * 创建xmppMsg*/
    protected abstract RoomsManager.XMessage createMessage(RoomsManager.XRoom room, String text, Msg extend) throws XMLException;

    /**
     * Only messages from messageModule arrive here, because of the source filter set in
     * initXmppChatEvent.
     */
    @Override
    public void onMessageReceived(SessionObject sessionObject, Chat chat, telnolor.jaxmpp.core.client.xmpp.stanzas.Message stanza) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "XMPP-onDestroyed.");
        // The close is posted, then the thread sleeps 200 ms so the handler thread can run
        // disconnect(false) before quit. From API 18, quitSafely still runs messages already due,
        // so the close is handled; later delayed messages are discarded. Below that, quit discards
        // every pending message. The sleep gives that thread time but does not wait for the
        // disconnect to finish.
        mXmppHandler.sendEmptyMessage(XMPP_CLOSE);
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            mXmppHandlerThread.quitSafely();
        } else {
            mXmppHandlerThread.quit();
        }
    }

    /**
     * Only logs the bind; nothing else depends on it.
     */
    @Override
    public void onResourceBindSuccess(SessionObject sessionObject, JID jid) throws JaxmppException {
        Log.i(TAG, "onResourceBindSuccess.");
    }

    /**
     * A hook for subclasses, called when a send or a grant finds no saved configuration for its
     * chat id. It is empty here.
     */
    public void onReconnecting() {
    }

}
