/*
 * Connects a live fragment to a bound chat service. When the fragment has an activity, the
 * constructor binds the service, registers a broadcast receiver and starts a background thread,
 * and the service logs in with the config as soon as its binder arrives. Receiver callbacks become
 * Messages on MsgHandler, whose case 1000 stores the shared static xRoom and queues the occupant
 * and affiliation fetches. Those fetches and grant requests move to the background thread through
 * mAsyncHandler and handleMessage, which reruns them with async false so the network calls run
 * there. Results reach the fragment through its setter callbacks, and leaveRoom tears the setup
 * down.
 */
package com.lorratec.xmpp;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.ds.xmpp.XMPPConfigureInfo;
import com.ds.xmpp.extend.dm.DmXmppService;
import com.ds.xmpp.extend.dm.MessgeReceiver;
import com.ds.xmpp.extend.node.Extend;
import com.ds.xmpp.extend.node.ExtendMsg;
import com.ds.xmpp.extend.node.Msg;
import com.ds.xmpp.extend.node.XmppUser;
import com.ds.xmpp.lib.RoomsManager;
import com.lorratec.fragment.LiveFragment;
import com.lorratec.tools.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import telnolor.jaxmpp.core.client.AsyncCallback;
import telnolor.jaxmpp.core.client.BareJID;
import telnolor.jaxmpp.core.client.JID;
import telnolor.jaxmpp.core.client.XMPPException;
import telnolor.jaxmpp.core.client.exceptions.JaxmppException;
import telnolor.jaxmpp.core.client.xml.XMLException;
import telnolor.jaxmpp.core.client.xmpp.modules.disco.DiscoveryModule;
import telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation;
import telnolor.jaxmpp.core.client.xmpp.modules.muc.MucModule;
import telnolor.jaxmpp.core.client.xmpp.modules.muc.Occupant;
import telnolor.jaxmpp.core.client.xmpp.modules.muc.Room;
import telnolor.jaxmpp.core.client.xmpp.stanzas.Stanza;

public class XmppHandler implements ServiceConnection, Handler.Callback {
    /**
     * What codes for mAsyncHandler only; MsgHandler uses its own separate codes (1000 to 6000) on
     * a different handler, so the two sets never meet in one switch.
     */
    private static final int GETOCCUPANTLIST = 0x2710;
    private static final int GETSPECIALAFFILIATIONS = 0x4e20;
    private static final int GRANT = 0x7530;

    /**
     * Static, so every XmppHandler instance shares it; it is assigned only in MsgHandler case
     * 1000, and getSpecialAffiliations() and grant see null until then.
     */
    private static RoomsManager.XRoom xRoom;
    private final FragmentActivity mActivity;
    private final LiveFragment mFragment;
    private HandlerThread mXmppHandlerThread;
    private Handler mAsyncHandler;
    /**
     * Holds the result of bindService, is cleared by onServiceDisconnected, and decides whether
     * leaveRoom calls unbindService.
     */
    private boolean isBind;
    private XMPPConfigureInfo mConfig;
    private DmXmppService mXmppService;
    /**
     * Cleared and rebuilt on each affiliation reply; the fragment is handed this same list object.
     */
    private List<XmppUser> mAfflications = new ArrayList();
    private MessgeReceiver receiver;
    /**
     * Cleared and refilled on each occupant reply and passed to the fragment as the same list
     * object.
     */
    private List<Extend> mUsers = new ArrayList();
    private MsgHandler msgHandler;
    private String TAG = "xmpp";
    private Affiliation grantAffiliation;
    private Extend grantExtend;
    private String grantReason;
    private JID grantJid;


    /**
     * Without an activity, only the config and the fragment are stored; the service, receiver,
     * handlers and thread all stay unset.
     */
    public XmppHandler(LiveFragment fragment, XMPPConfigureInfo config) {
        this.mConfig = config;
        mActivity = fragment.getActivity();
        mFragment = fragment;

        if (mActivity != null) {
            Intent mIntent = new Intent(fragment.getActivity(),
                    DmXmppService.class);
            isBind = mActivity.bindService(mIntent, this, Context.BIND_AUTO_CREATE);
            // MsgHandler holds this object only weakly, so queued messages do not keep it
            // reachable; MsgHandler drops messages that arrive after it is collected.
            WeakReference<XmppHandler> weakReference = new WeakReference<>(this);
            msgHandler = new MsgHandler(weakReference);
            // Three of the callbacks forward the broadcast's type code as Message.what, with the
            // payload as obj, to MsgHandler.
            receiver = new MessgeReceiver() {

                @Override
                protected void onUserReceived(int type, Extend extend) {
                    Message message = Message.obtain();
                    message.what = type;
                    message.obj = extend;
                    msgHandler.sendMessage(message);
                }

                @Override
                protected void onExtendMsgReceived(int type,
                                                   ExtendMsg extendMsg) {
                    Message message = Message.obtain();
                    message.what = type;
                    message.obj = extendMsg;
                    msgHandler.sendMessage(message);
                }

                @Override
                protected void onOccupantLeave(int type, String uid) {
                    Message message = Message.obtain();
                    message.what = type;
                    message.obj = uid;
                    msgHandler.sendMessage(message);
                }

                @Override
                protected void onAffiliationChanged(Extend extend,
                                                    Affiliation oldAffiliation, Affiliation newAffiliation) {
                    // Affiliation changes skip MsgHandler and go straight to the fragment on the
                    // receiver's thread, which is the main thread because no Handler is passed to
                    // registerReceiver.
                    mFragment.setOnAffiliationChanged(extend, oldAffiliation, newAffiliation);
                }

            };
            IntentFilter filter = new IntentFilter(
                    "com.dm.xmpplib.MessgeReceiver");
            mActivity.registerReceiver(receiver, filter);

            mXmppHandlerThread = new HandlerThread("XMPP_HANDLER_THREAD");
            mXmppHandlerThread.start();
            // The Callback is this object, so messages sent to mAsyncHandler run in handleMessage
            // on XMPP_HANDLER_THREAD, not on the main thread.
            mAsyncHandler = new Handler(mXmppHandlerThread.getLooper(), this);
        }

    }

    private void initReceiver() {

    }

    /**
     * Quietly does nothing until onServiceConnected has set mXmppService; the target is always the
     * live chat id from the config.
     */
    public void sendMessage(final String content, Msg msg) {
        if (mXmppService != null)
            mXmppService.sendText(mConfig.getXmpp_live_chat_id(), content, msg);
    }

    public void sendSystemMsg(final String content, Msg msg, Extend extend) {
        if (mXmppService != null)
            mXmppService.sendSystemMsg(mConfig.getXmpp_live_chat_id(),
                    content, msg, extend);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        LogUtils.e(TAG, "onServiceConnected");
        // The cast assumes the binder is the service's local XmppBinder, which holds when the
        // service runs in the same process.
        mXmppService = ((DmXmppService.XmppBinder) service).get();
        // Login starts immediately on connection, so room events can only arrive after this point.
        mXmppService.login(mConfig);

    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        isBind = false;
    }

    /**
     * Defaults to async, so the discovery request runs on the background thread.
     */
    public void getOccupantList(Room room) {
        getOccupantList(room, true);
    }

    /**
     * With async true, the room is posted to the background thread, and handleMessage calls back
     * here with false; with false, the request is sent from the current thread and needs
     * mXmppService to be set.
     */
    public void getOccupantList(Room room, boolean async) {
        if (async) {
            Message message = Message.obtain();
            message.obj = room;
            message.what = GETOCCUPANTLIST;
            mAsyncHandler.sendMessage(message);
        } else {
            DiscoveryModule discoveryModule = (DiscoveryModule) mXmppService.getDiscoveryModule();

            try {
                discoveryModule.getItems(
                        JID.jidInstance(room.getRoomJid()),
                        new MucModule.MucOccupantsItemsAsyncCallback() {
                            @Override
                            public void occupantsListReceived(BareJID arg0, ArrayList<DiscoveryModule.Item> items) {

                                // Each reply replaces the previous occupant list instead of adding
                                // to it.
                                mUsers.clear();
                                for (DiscoveryModule.Item item : items) {


                                    // An item whose extend fails to parse is logged and skipped,
                                    // but the loop continues.
                                    try {
                                        Extend extend = new Extend().parser(item.getExtend());
                                        XmppHandler.this.mUsers.add(extend);
                                    } catch (XMLException e) {
                                        e.printStackTrace();
                                    }
                                    // Called once per item with the list as it grows: three items
                                    // that all parse give three calls, with sizes 1, 2 and 3. An
                                    // empty reply clears mUsers and calls nothing.
                                    mFragment.setOnoccupantListComes(mUsers);
                                }
                            }

                            @Override
                            public void onError(Stanza responseStanza,
                                                telnolor.jaxmpp.core.client.XMPPException.ErrorCondition error)
                                    throws JaxmppException {

                            }

                            @Override
                            public void onTimeout() throws JaxmppException {

                            }
                        });
            } catch (XMLException e) {
                e.printStackTrace();
            } catch (JaxmppException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Reads the occupants held by the shared xRoom; returns null before MsgHandler case 1000 has
     * set it.
     */
    public Map<String, Occupant> getSpecialAffiliations() {
        if (xRoom != null) {
            return xRoom.getOccupants();
        }
        return null;
    }

    /**
     * Same async hop as getOccupantList; the synchronous path sends an affiliation query only when
     * both the MUC module and the room exist.
     */
    public void getSpecialAffiliations(Room room, boolean async) {
        if (async) {
            Message message = Message.obtain();
            message.obj = room;
            message.what = GETSPECIALAFFILIATIONS;
            mAsyncHandler.sendMessage(message);
        } else {
            MucModule mMucModule = mXmppService.getMucModule();
            if (mMucModule != null && room != null) {
                try {
                    mMucModule.getAffiliation(JID.jidInstance(room.getRoomJid()), null,
                            new MucModule.MucAffiliationItemsAsyncCallback() {

                                @Override
                                public void onError(Stanza responseStanza,
                                                    XMPPException.ErrorCondition error) throws JaxmppException {

                                }

                                @Override
                                public void onTimeout() throws JaxmppException {

                                }

                                @Override
                                public void affiliationListReceived(BareJID ccontextJID,
                                                                    ArrayList<DiscoveryModule.Item> items) {

                                    mAfflications.clear();
                                    for (DiscoveryModule.Item item : items) {
                                        // The Occupant is built before parsing but is added to the
                                        // room only when the extend parses, so a failed item
                                        // leaves both the room and mAfflications unchanged.
                                        Occupant oc = new Occupant(item.getJid(), item.getName(), item.getAffiliation(), item.getExtend());
                                        try {
                                            Extend extend = new Extend().parser(item.getExtend());
                                            XmppUser user = extend.getUser();
                                            // The parsed user takes the affiliation from the item
                                            // itself, not from its extend.
                                            user.setAffiliation(item.getAffiliation());
                                            mAfflications.add(user);
                                            room.add(oc);
                                        } catch (XMLException e) {
                                            e.printStackTrace();
                                        }
                                        // As with occupants, the fragment is notified once per
                                        // item with the growing list, and not at all for an empty
                                        // reply.
                                        mFragment.setAffiliationList(mAfflications);
                                    }

                                }
                            });
                } catch (JaxmppException e) {
                    e.printStackTrace();
                }
            } else {
                Log.e("xmpp", "grant: mMucModule or mChatRoom is null.");
            }
        }

    }

    /**
     * Runs on XMPP_HANDLER_THREAD; returning true stops Handler from calling its own handleMessage
     * as well.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case GETOCCUPANTLIST:
                Room room1 = (Room) msg.obj;
                getOccupantList(room1, false);
                break;
            case GRANT:
                // The array order is jid, affiliation, extend, reason, exactly as packed by the
                // public grant.
                Object[] grantArgs = (Object[]) msg.obj;
                grant((JID) grantArgs[0], (Affiliation) grantArgs[1], (Extend) grantArgs[2], (String) grantArgs[3]);
                break;
            case GETSPECIALAFFILIATIONS:
                Room room = (Room) msg.obj;
                getSpecialAffiliations(room, false);
                break;

            default:
                break;
        }

        return true;
    }

    public void release() {

    }


    /**
     * Stops the background thread first, then leaves the room on the service, then unbinds and
     * unregisters; each step is skipped if its object was never set.
     */
    public void leaveRoom() {
        if (mAsyncHandler != null) {
            mXmppHandlerThread.quit();
        }

        if (mXmppService != null)
            mXmppService.leaveRoom(mConfig.getXmpp_live_chat_id());
        if (isBind) {
            mActivity.unbindService(XmppHandler.this);
        }
        if (receiver != null)
            mActivity.unregisterReceiver(receiver);
    }

    /**
     * False until the service is bound, then it defers to the service's own connection state.
     */
    public boolean isConnected() {
        return mXmppService != null && mXmppService.isConnected();

    }

    /**
     * Builds the JID from jidstr and the configured domain on the calling thread, then hands the
     * real request to the background thread through GRANT.
     */
    public void grant(String jidstr, Affiliation affiliation, Extend extend, String reason) {
        grantAffiliation = affiliation;
        grantExtend = extend;
        grantReason = reason;
        final JID jid = JID.jidInstance(jidstr, mConfig.getXmpp_domain());
        this.grantJid = jid;
        Message message = Message.obtain();
        message.what = GRANT;
        message.obj = new Object[]{jid, affiliation, extend, reason};
        mAsyncHandler.sendMessage(message);
    }

    /**
     * Needs the shared xRoom; before MsgHandler case 1000 runs, it only logs an error and the
     * fragment is not told.
     */
    private void grant(final JID jid, Affiliation affiliation, Extend extend, String reason) {
        final JID grantJID = jid;
        final AsyncCallback kickAsyncCallback = new AsyncCallback() {

            @Override
            public void onError(Stanza responseStanza,
                                XMPPException.ErrorCondition error) throws JaxmppException {
                // Errors and timeouts both call setOnGrantFail; a success is only logged, and the
                // fragment gets no callback.
                Log.i(TAG, "grant " + grantJID.toString() + " onError:"
                        + error.toString());
                mFragment.setOnGrantFail();
            }

            @Override
            public void onSuccess(Stanza responseStanza) throws JaxmppException {
                Log.i(TAG, "grant " + grantJID.toString() + " successed.");
            }

            @Override
            public void onTimeout() throws JaxmppException {
                Log.i(TAG, "grant " + grantJID.toString() + " onTimeout.");
                mFragment.setOnGrantFail();
            }
        };

        MucModule mMucModule = mXmppService.getMucModule();
        if (mMucModule != null && this.xRoom != null) {
            try {
                mMucModule
                        .grant(xRoom, grantJID, affiliation, reason, extend.toElement(), kickAsyncCallback);
            } catch (XMLException e) {
                e.printStackTrace();
            }

        } else {
            Log.e(TAG, "grant: mMucModule or mChatRoom is null.");
        }
    }

    /**
     * The no-argument Handler constructor binds it to the looper of the thread that builds
     * XmppHandler, so the fragment callbacks below run on that thread.
     */
    private static class MsgHandler extends
            Handler {

        WeakReference<XmppHandler> wk;

        public MsgHandler(WeakReference<XmppHandler> weakReference) {
            super();
            wk = weakReference;
        }

        public void handleMessage(Message msg) {
            XmppHandler context = wk.get();
            // Once the XmppHandler has been collected, messages are dropped without any work.
            if (context != null) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1000:
                        // Looks up the room by live chat id and room domain, stores it in the
                        // shared static, and then queues both fetches. setOnYouJoined therefore
                        // runs before either fetch result arrives.
                        xRoom = context.mXmppService.getXRoom(context.mConfig.getXmpp_live_chat_id(), context.mConfig
                                .getXmpp_room_domain());
                        context.getOccupantList(xRoom);
                        context.getSpecialAffiliations(xRoom, true);
                        context.mFragment.setOnYouJoined();
                        break;

                    case 2000:
                        Extend extend = (Extend) msg.obj;
                        context.mFragment.setOnoccupantcomes(extend);
                        break;
                    case 3000:
                        String uid = (String) msg.obj;
                        context.mFragment.setOnoccupantleaved(uid);
                        break;
                    case 6000:
                        ExtendMsg extendMsg = (ExtendMsg) msg.obj;
                        context.mFragment.setOnMessageReceived(extendMsg);

                        break;

                    default:
                        break;
                }
            }
        }

    }

}
