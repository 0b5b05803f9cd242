package com.ds.xmpp;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ds.xmpp.extend.bbtv.BBtvExtendMsg;
import com.ds.xmpp.extend.bbtv.BBtvMessageReceiver;
import com.ds.xmpp.extend.bbtv.BBtvXmppService;
import com.ds.xmpp.extend.dm.XmppGift;
import com.ds.xmpp.extend.node.Device;
import com.ds.xmpp.extend.node.Extend;
import com.ds.xmpp.extend.node.Msg;
import com.ds.xmpp.extend.node.XmppUser;
import com.lorratec.AppDriver;
import com.lorratec.DamiTVAPP;
import com.lorratec.greendao.GreenDaoManager;
import com.lorratec.http.Request;
import com.lorratec.http.ResultCallback;
import com.lorratec.http.rs.UserResult;
import com.lorratec.model.User;
import com.lorratec.ui.BBtvService;
import com.lorratec.ui.InviteNoticeDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import greendao.XmppPersonalChatData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The chat connection against prosody on 127.0.0.1:5222 (stubs/xmpp/start.sh): user 1001 logs in through the app
 * (BBtvService fetches the XMPP settings and starts BBtvXmppService); a second BBtvXmppService logs in as 1002.
 */
@RunWith(RobolectricTestRunner.class)
public class BBtvXmppTest {
    private AppDriver app;
    /**
     * await iterates this list inside synchronized(seen), because iterating a synchronized list
     * must hold its lock.
     */
    private final List<String> seen = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() throws Exception {
        app = new AppDriver(0);
        User u = new User();
        u.setUsername("13800000001");
        u.setUserpwd("123456");
        u.setType("1");
        // A one-element array lets the anonymous callback hand its result back. It stays null
        // until the callback runs.
        final UserResult[] login = new UserResult[1];
        Request.getInstance(AppDriver.app()).login(u, new ResultCallback<UserResult>() {
            @Override
            public void onCallback(UserResult result) {
                login[0] = result;
            }
        });
        // Waits up to 50 runs of about 100 ms each. If no result arrives, login[0] is still null
        // and the next line throws.
        for (int i = 0; i < 50 && login[0] == null; i++) app.run(100);
        DamiTVAPP.getInstance().setUser(login[0].getUser());
        Intent start = new Intent(AppDriver.app(), BBtvService.class);
        start.putExtra(BBtvService.COMMANDS, new int[]{BBtvService.LOGIN_XMPP, BBtvService.REGISTER_RECEIVER});
        AppDriver.app().startService(start);
        // Waits up to 100 runs for the app's service to finish logging in. The tests create their
        // second service only after this wait.
        for (int i = 0; i < 100 && !AppDriver.loggedIn(app.service(BBtvXmppService.class)); i++) app.run(100);
        AppDriver.app().registerReceiver(new BBtvMessageReceiver() {
            @Override
            protected void onExtendMsgReceived(BBtvExtendMsg m) {
                Msg msg = m.getExtend().getMsg();
                XmppGift gift = msg == null ? null : msg.getGift();
                // One line per message, for example "msg false 1002 欢迎光临". The type falls back to
                // msg when it is null. Next come isMyself, the sender's uid and the body, then "
                // gift <name> x<combo>" when the msg carries a gift.
                seen.add((m.getType() == null ? "msg" : m.getType()) + " " + m.isMyself() + " " + m.getExtend().getUser().getUid() + " " + m.getBody()
                        + (gift == null ? "" : " gift " + gift.getName() + " x" + gift.getHitCombo()));
            }

            @Override
            protected void onAffiliationChange(Extend e, String old, String now) {
                // Records only the new affiliation, for example "affiliation 1001 admin". The old
                // value is ignored.
                seen.add("affiliation " + e.getUser().getUid() + " " + now);
            }
        }, new IntentFilter("com.dm.xmpplib.BBtvMessageReceiver"));
    }

    /** The second clients this test made, closed after it. */
    private final java.util.List<BBtvXmppService> seconds = new java.util.ArrayList<BBtvXmppService>();

    @After
    public void tearDown() {
        // Second clients are not tracked by the driver, so they are destroyed here before
        // app.stop() tears down the app's own services.
        for (BBtvXmppService s : seconds) s.onDestroy();
        app.stop();
    }

    private static XmppUser user(String uid, String nick) {
        XmppUser u = new XmppUser();
        u.setUid(uid);
        u.setNick(nick);
        u.setUsername(uid);
        return u;
    }

    /** The second client: another instance of the app's service, logged in as 1002. */
    private BBtvXmppService second(XMPPConfigureInfo config) throws Exception {
        Intent start = new Intent(AppDriver.app(), BBtvXmppService.class);
        start.putExtra("config", config);
        // Built directly through Robolectric, not through AppDriver.services, so
        // app.service(BBtvXmppService.class) still returns the app's own service.
        BBtvXmppService s = Robolectric.buildService(BBtvXmppService.class, start).create().startCommand(0, 99).get();
        seconds.add(s);
        // Same wait as in setUp, but a login that never completes fails the test here.
        for (int i = 0; i < 100 && !AppDriver.loggedIn(s); i++) app.run(100);
        assertTrue(AppDriver.loggedIn(s));
        return s;
    }

    /**
     * Copies the domain, server, port and room domain from the config the app received at login.
     * It always names room xmpptest1002, and it takes the uid, password and user from the caller.
     */
    private XMPPConfigureInfo room(String uid, String password, XmppUser user) {
        XMPPConfigureInfo mine = DamiTVAPP.getInstance().getXMPPConfigureInfo();
        XMPPConfigureInfo c = new XMPPConfigureInfo();
        c.setXmpp_domain(mine.getXmpp_domain());
        c.setXmpp_server(mine.getXmpp_server());
        c.setXmpp_port(mine.getXmpp_port());
        c.setXmpp_room_domain(mine.getXmpp_room_domain());
        c.setXmpp_live_chat_id("xmpptest1002");
        c.setXmpp_username(uid);
        c.setXmpp_password(password);
        c.setUser(user);
        return c;
    }

    /**
     * Looks for any recorded line that starts with the prefix, so trailing text such as a gift
     * suffix still matches. It runs the looper 100 ms between scans, for at most 100 scans.
     */
    private boolean await(String prefix) throws Exception {
        for (int i = 0; i < 100; i++) {
            synchronized (seen) {
                for (String s : seen) if (s.startsWith(prefix)) return true;
            }
            app.run(100);
        }
        return false;
    }

    @Test
    public void roomJoinMessagesGiftsAndRoles() throws Exception {
        BBtvXmppService mine = app.service(BBtvXmppService.class);
        assertTrue(AppDriver.loggedIn(mine));
        BBtvXmppService other = second(room("1002", "pw1002", user("1002", "老王")));
        // The second client joins first. Its own join comes back as "comes true 1002", because
        // isMyself is true on its side.
        other.joinRoom(room("1002", "pw1002", user("1002", "老王")));
        assertTrue(await("comes true 1002"));
        // The app's client joins second. The password is passed as null.
        mine.joinRoom(room("1001", null, user("1001", "小美")));
        // "comes false 1001" is a join by 1001 reported as not its own, which is the second
        // client's view of it.
        assertTrue("the second client sees the join", await("comes false 1001"));

        other.sendText("xmpptest1002", "欢迎光临", null);
        // false marks the copy received by a client other than the sender.
        assertTrue(await("msg false 1002 欢迎光临"));
        Msg gift = new Msg(1);
        XmppGift g = new XmppGift();
        g.setId("2");
        g.setName("跑车");
        g.setHitCombo(3);
        gift.setGift(g);
        other.sendText("xmpptest1002", "送出跑车", gift);
        // The expected line follows the receiver's format: the gift name 跑车 and combo 3 give the
        // suffix " gift 跑车 x3".
        assertTrue(await("msg false 1002 送出跑车 gift 跑车 x3"));

        // 1002, who joined the room first, grants 1001 admin. The change is expected back as an
        // affiliation event.
        other.grant2AdminByJID("xmpptest1002", "localhost", "1001", user("1001", "小美"));
        assertTrue(await("affiliation 1001 admin"));
    }

    @Test
    public void privateLetterIsStoredAndNotified() throws Exception {
        BBtvXmppService other = second(room("1002", "pw1002", user("1002", "老王")));
        // A private chat message from 1002 to 1001, sent without joining any room.
        other.setP2PChatMessage("1001", new Device(), user("1002", "老王"), user("1001", "小美"), "在吗");
        XmppPersonalChatData letter = null;
        for (int i = 0; i < 100 && letter == null; i++) {
            app.run(100);
            // Polls the app's greenDAO store, up to 100 times, for the latest chat row between
            // 1002 and 1001.
            letter = GreenDaoManager.getInstance().getSomeOneLastChatData("1002", "1001");
        }
        assertNotNull(letter);
        assertEquals("在吗", letter.getChatContent());
        assertEquals(0, letter.getChatType());
        ShadowNotificationManager notifications = shadowOf((NotificationManager) AppDriver.app().getSystemService(Context.NOTIFICATION_SERVICE));
        for (int i = 0; i < 50 && notifications.getAllNotifications().isEmpty(); i++) app.run(100);
        // Waits up to 50 runs for a notification, then checks that the first one's text is the
        // letter body.
        assertEquals("在吗", notifications.getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void liveInvitationShowsTheInviteDialog() throws Exception {
        BBtvXmppService other = second(room("1002", "pw1002", user("1002", "老王")));
        other.setP2PMessage("2001", "1002", "老王川菜馆", "1001", "1", "1", new Device(), user("1002", "老王"));
        // Polls until the most recent dialog is an InviteNoticeDialog. The next two asserts fail
        // if it never appears or is not showing.
        for (int i = 0; i < 100 && !(ShadowDialog.getLatestDialog() instanceof InviteNoticeDialog); i++) app.run(100);
        assertTrue(ShadowDialog.getLatestDialog() instanceof InviteNoticeDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
