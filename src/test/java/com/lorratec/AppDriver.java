package com.lorratec;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.lorratec.config.Constants;
import com.lorratec.http.Request;
import com.lorratec.ui.MainActivity;

import com.ds.xmpp.extend.node.Extend;
import com.ds.xmpp.lib.XmppService;
import com.ds.xmpp.extend.node.Msg;
import com.ds.xmpp.extend.node.XmppUser;

import org.jivesoftware.smack.ConnectionConfiguration.SecurityMode;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.muc.Affiliate;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Resourcepart;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubserver.BackendStandIn;
import telnolor.jaxmpp.j2se.SmackBridge;

import static org.robolectric.Shadows.shadowOf;

/** Drives the app as a user would: the backend stand-in, the launcher, the activities it starts, the looper. */
public class AppDriver {
    public final BackendStandIn server;
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
    /** The services the app started, by class, as the system keeps one instance of each. */
    public final Map<Class<?>, ServiceController<? extends Service>> services = new LinkedHashMap<Class<?>, ServiceController<? extends Service>>();
    private int startId;
    /** The intents of the binds: Robolectric lists them among the started services, which the system doesn't. */
    private final Set<Intent> binds = Collections.newSetFromMap(new IdentityHashMap<Intent, Boolean>());
    private static AppDriver current;
    private final List<XMPPTCPConnection> connections = new ArrayList<XMPPTCPConnection>();

    /** Starts the backend stand-in on the given loopback port (0: a free one) and points the app's hosts at it. */
    public AppDriver(int port) throws Exception {
        server = new BackendStandIn(port, new File("stubs/server/data.json"), Constants.ENCRYPT_KEY);
        Constants.API_HOST = server.base() + "/api";
        Constants.MALL_API_HOST = server.base() + "/mall";
        Constants.WAP_HOST = server.base() + "/wap";
        Constants.UPLOAD_HOST = server.base() + "/upload";
        current = this;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Opens the manifest's launcher activity. */
    public Activity launch() {
        return start(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
    }

    /** Opens the intent's activity; an intent for no class of the app (a dial, say) is left to the system. */
    public Activity start(Intent intent) {
        if (intent.getComponent() == null) return null;
        Class<? extends Activity> type;
        try {
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        ActivityController<? extends Activity> c = Robolectric.buildActivity(type, intent).setup();
        stack.add(c);
        return c.get();
    }

    /** The running service of the intent's class, created if there is none. */
    private ServiceController<? extends Service> running(Intent intent) {
        try {
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            ServiceController<? extends Service> c = services.get(type);
            if (c == null) services.put(type, c = Robolectric.buildService(type, intent).create());
            return c;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void startService(Intent intent) {
        running(intent).withIntent(intent).startCommand(0, ++startId);
    }

    /** The system's part of a bindService (ServiceBindingShadow): the service, created if it isn't running, hands its binder to the connection. */
    static void bind(Intent intent) {
        if (current == null || intent.getComponent() == null) return;
        current.binds.add(intent);
        IBinder binder = current.running(intent).get().onBind(intent);
        shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), binder);
    }

    @SuppressWarnings("unchecked")
    public <T extends Service> T service(Class<T> type) {
        ServiceController<? extends Service> c = services.get(type);
        return c == null ? null : (T) c.get();
    }

    /**
     * Runs the main looper for about ms milliseconds of real time, opening each activity and starting each service that
     * the app starts, and closing (pause, stop, destroy) each activity that finishes.
     */
    public Activity run(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next;
            while ((next = shadowOf(app()).getNextStartedActivity()) != null) start(next);
            while ((next = shadowOf(app()).getNextStartedService()) != null) if (!binds.remove(next)) startService(next);
            for (Iterator<ActivityController<? extends Activity>> i = stack.iterator(); i.hasNext(); ) {
                ActivityController<? extends Activity> c = i.next();
                if (c.get().isFinishing()) {
                    i.remove();
                    c.pause().stop().destroy();
                }
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        return foreground();
    }

    /** Launches the app and logs in with the welcome form; gives what is in front once the main screen is, or 8 s pass. */
    public Activity login(String phone, String password) throws InterruptedException {
        launch();
        Activity a = run(1000);
        ((EditText) a.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) a.findViewById(R.id.et_password)).setText(password);
        a.findViewById(R.id.btn_login).performClick();
        return runUntil(MainActivity.class, 8000);
    }

    /** Runs until an activity of the given type is in front, or ms pass. */
    public Activity runUntil(Class<? extends Activity> type, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end && !type.isInstance(foreground())) run(100);
        return foreground();
    }

    public Activity foreground() {
        for (int i = stack.size() - 1; i >= 0; i--) if (!stack.get(i).get().isFinishing()) return stack.get(i).get();
        return null;
    }

    /** The first fragment of the type among the manager's fragments and, depth first, their children. */
    public static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
            T child = find(f.getChildFragmentManager(), type);
            if (child != null) return child;
        }
        return null;
    }

    /** Lets fragments that the app hands out as one instance go from their host, so that the next host can take them. */
    public static void release(Fragment... fragments) {
        for (Fragment f : fragments) if (f.getFragmentManager() != null) f.getFragmentManager().beginTransaction().remove(f).commitNow();
    }

    /** The texts a user sees on the activity: every shown TextView (buttons and edit boxes included). */
    public static List<String> texts(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    public static List<String> texts(View root) {
        List<String> out = new ArrayList<String>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    /**
     * The chat service has logged in and its login handlers have run. Its client reports connected just before
     * them, and a second service created in that gap takes the static message module their chat handler binds to.
     */
    public static boolean loggedIn(XmppService s) {
        if (s == null || s.getXmppClient() == null || !s.getXmppClient().isConnected()) return false;
        try {
            Field logining = XmppService.class.getDeclaredField("isLogining");
            logining.setAccessible(true);
            return !logining.getBoolean(s);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Waits until a destroyed chat service's thread has run its last messages, its client's disconnect among them,
     * so that the reconnecting notice its disconnect sends out lands in this test and not in the next one's screens.
     */
    private static void closed(XmppService s) {
        try {
            Field thread = XmppService.class.getDeclaredField("mXmppHandlerThread");
            thread.setAccessible(true);
            ((Thread) thread.get(s)).join(10000);
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Taps the view as a user does: only a view that shows can be tapped. */
    public static void tap(View v) {
        if (!v.isShown()) throw new AssertionError("not shown: " + v);
        v.performClick();
    }

    /** Taps the list's first row. */
    public static void tapFirstRow(RecyclerView list) {
        View row = list.getChildAt(0);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A connection of the user's own to prosody, as on another phone; closed when the driver stops. */
    private XMPPTCPConnection connect(String uid, String resource) throws Exception {
        XMPPTCPConnection c = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder().setXmppDomain("localhost")
                .setHost("127.0.0.1").setPort(5222).setSecurityMode(SecurityMode.disabled).setResource(resource)
                .setUsernameAndPassword(uid, String.valueOf(server.find("users", "uid", uid).get("xmpp_password"))).build());
        connections.add(c);
        c.connect().login();
        return c;
    }

    /** Who the person is, as the app's screens say it in a room: an extend with the user and the msg (none, a chat line, a gift). */
    public static ExtensionElement extend(String uid, String nick, Msg msg) throws Exception {
        XmppUser u = new XmppUser();
        u.setUid(uid);
        u.setNick(nick);
        u.setUsername(uid);
        Extend e = new Extend();
        e.setUser(u);
        e.setMsg(msg);
        return SmackBridge.toExtension(e.toElement());
    }

    /** A person on another phone, a plain XMPP client, joins the room (creating it if there is none) as the app's screens join. */
    public MultiUserChat joinRoom(String uid, String nick, String room, Msg msg) throws Exception {
        MultiUserChat muc = MultiUserChatManager.getInstanceFor(connect(uid, "phone")).getMultiUserChat(JidCreate.entityBareFrom(room + "@conference.localhost"));
        final ExtensionElement ext = extend(uid, nick, msg);
        MultiUserChat.MucCreateConfigFormHandle created = muc.createOrJoin(muc.getEnterConfigurationBuilder(Resourcepart.from(uid))
                .withPresence(p -> p.addExtension(ext)).build());
        if (created != null) created.makeInstant();
        return muc;
    }

    /** The person says the body in the room as the app's screens do, with who they are and the msg. */
    public static void say(MultiUserChat room, String uid, String nick, String body, Msg msg) throws Exception {
        Message m = room.createMessage();
        m.setBody(body);
        m.addExtension(extend(uid, nick, msg));
        room.sendMessage(m);
    }

    /**
     * Whether prosody comes to hold the user with the affiliation (admin, outcast) in the owner's room within 5 s. The
     * owner asks over a connection of their own, as only an owner or admin may read the lists.
     */
    public boolean holds(String owner, String room, String affiliation, String uid) throws Exception {
        XMPPTCPConnection c = connect(owner, "check");
        try {
            MultiUserChat muc = MultiUserChatManager.getInstanceFor(c).getMultiUserChat(JidCreate.entityBareFrom(room + "@conference.localhost"));
            for (int i = 0; i < 50; i++) {
                for (Affiliate a : "admin".equals(affiliation) ? muc.getAdmins() : muc.getOutcasts()) {
                    if (uid.equals(a.getJid().getLocalpartOrNull().toString())) return true;
                }
                run(100);
            }
            return false;
        } finally {
            c.disconnect();
        }
    }

    public static void screenshot(Activity a, File file) throws Exception {
        View root = a.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    public void stop() {
        // A response still in flight would be delivered in the next test's main looper, to this test's app. The
        // app's Request is one instance for the whole run: it keeps the queues it took from the first app.
        RequestQueue.RequestFilter all = r -> true;
        DamiTVAPP.getInstance().mRequestQueue.cancelAll(all);
        try {
            for (String queue : new String[]{"mRequestQueue", "mFileRequestQueue"}) {
                Field field = Request.class.getDeclaredField(queue);
                field.setAccessible(true);
                ((RequestQueue) field.get(Request.getInstance(app()))).cancelAll(all);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        for (ServiceController<? extends Service> c : services.values()) {
            c.destroy();
            if (c.get() instanceof XmppService) closed((XmppService) c.get());
        }
        for (XMPPTCPConnection c : connections) c.disconnect();
        current = null;
        server.stop();
    }
}
