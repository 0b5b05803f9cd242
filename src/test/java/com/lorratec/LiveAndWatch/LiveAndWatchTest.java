/*
 * Drives the live-streaming screens under Robolectric against the local test server and XMPP
 * server. setUp logs a user in over HTTP, starts the app's chat service, and waits for its XMPP
 * login. Each test then opens a screen directly and checks its views and the server's records. A
 * second XMPP client, joined through secondJoins, sits in the same multi-user chat room and
 * records every message body into heard. heard(text) and seesInRoom poll that state by running the
 * app's loop in 100 ms steps.
 */
package com.lorratec.LiveAndWatch;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.TextView;

import com.ds.xmpp.XMPPConfigureInfo;
import com.ds.xmpp.extend.bbtv.BBtvXmppService;
import com.ds.xmpp.extend.bbtv.InviteLive;
import com.lorratec.AppDriver;
import com.lorratec.DamiTVAPP;
import com.lorratec.LiveAndWatch.BusinessDetailsContentDialog.BusinessInteraction.BusinessInteractionDialog;
import com.lorratec.LiveAndWatch.BusinessInteraction.BusinessInteractionFragment;
import com.lorratec.LiveAndWatch.BusinessInviteLive.BusinessInviteLiveActivity;
import com.lorratec.LiveAndWatch.BusinessLive.BusinessLiveActivity;
import com.lorratec.LiveAndWatch.UserLive.UserLiveActivity;
import com.lorratec.LiveAndWatch.UserLiveWatch.UserLiveWatchActivity;
import com.lorratec.R;
import com.lorratec.Shopping.BusinessShopping.BusinessShoppingFragment;
import com.lorratec.http.Request;
import com.lorratec.http.ResultCallback;
import com.lorratec.http.rs.UserResult;
import com.lorratec.model.LiveList;
import com.lorratec.model.User;
import com.lorratec.model.business.BusinessDetail;
import com.lorratec.ui.BBtvService;
import com.lorratec.ui.LiveOverActivity;
import com.kuplay.kuplaycamera.KuPlayCamera;

import org.jivesoftware.smackx.muc.MultiUserChat;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The newer live screens (LiveAndWatch), opened through their own start methods as nothing in the
 * app opens them, against the backend stand-in and prosody (stubs/xmpp/start.sh). The app is user
 * 1501 (小林), or 2501 (小陈, who owns a shop) for the shop owner's live; a plain Smack client
 * logged in as 1502 is the second person in the room.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveAndWatchTest {
    /**
     * setUp reads the running method's name from this rule to pick the account, so renaming a test
     * to or from a "businessLive" prefix changes which user it runs as.
     */
    @Rule
    public final TestName name = new TestName();
    private AppDriver app;
    /**
     * Room handle of the second participant; it stays null until secondJoins runs, so seesInRoom
     * and heard only work after it.
     */
    private MultiUserChat other;
    /**
     * Synchronized because the room's message listener appends on Smack's thread while heard(text)
     * reads it on the test thread.
     */
    private final List<String> heard = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() throws Exception {
        app = new AppDriver(0);
        User u = new User();
        // The uid builds both credentials. For "1501" the username is "13800001501" and the
        // password "150101"; for "2501" they are "13800002501" and "250101".
        String uid = name.getMethodName().startsWith("businessLive") ? "2501" : "1501";
        u.setUsername("1380000" + uid);
        u.setUserpwd(uid + "01");
        u.setType("1");
        // A one-element array lets the anonymous callback hand its result back; it stays null
        // until the callback runs.
        final UserResult[] login = new UserResult[1];
        Request.getInstance(AppDriver.app()).login(u, new ResultCallback<UserResult>() {
            @Override
            public void onCallback(UserResult result) {
                login[0] = result;
            }
        });
        // Waits at most 50 × 100 ms = 5 s for the login callback. If it never fires, login[0] is
        // still null and the next line throws NullPointerException.
        for (int i = 0; i < 50 && login[0] == null; i++) app.run(100);
        DamiTVAPP.getInstance().setUser(login[0].getUser());
        Intent start = new Intent(AppDriver.app(), BBtvService.class);
        // The service receives both commands in this array: log into XMPP and register the
        // receiver.
        start.putExtra(BBtvService.COMMANDS, new int[]{BBtvService.LOGIN_XMPP, BBtvService.REGISTER_RECEIVER});
        AppDriver.app().startService(start);
        // Waits up to 100 × 100 ms = 10 s for the XMPP login; the assertion below fails setUp if
        // it never completes.
        for (int i = 0; i < 100 && !AppDriver.loggedIn(app.service(BBtvXmppService.class)); i++) app.run(100);
        BBtvXmppService service = app.service(BBtvXmppService.class);
        assertTrue(AppDriver.loggedIn(service));
    }

    @After
    public void tearDown() throws Exception {
        app.stop();
    }

    /** The second person joins the room and keeps what is said there. */
    private void secondJoins(String room) throws Exception {
        // Joins as uid 1502. The listener keeps the body of every message in the room, including
        // those the app itself sends.
        other = app.joinRoom("1502", "阿芳", room, null);
        other.addMessageListener(m -> heard.add(m.getBody()));
    }

    /** The second person sees the app's user among the room's occupants. */
    private boolean seesInRoom(String room, String uid) throws Exception {
        for (int i = 0; i < 50 && !other.getOccupants().contains(JidCreate.entityFullFrom(room + "@conference.localhost/" + uid)); i++) app.run(100);
        return other.getOccupants().contains(JidCreate.entityFullFrom(room + "@conference.localhost/" + uid));
    }

    /**
     * Waits up to 10 s for an exact body match. The tests append the current milliseconds to each
     * text, so a message from an earlier run cannot satisfy it.
     */
    private boolean heard(String text) throws Exception {
        for (int i = 0; i < 100 && !heard.contains(text); i++) app.run(100);
        return heard.contains(text);
    }

    /**
     * Copies the logged-in user's XMPP settings into a shop detail, so the screen connects to the
     * same server and only the room id varies. It must run after setUp has logged in.
     */
    private static BusinessDetail shop(String room) {
        XMPPConfigureInfo mine = DamiTVAPP.getInstance().getXMPPConfigureInfo();
        BusinessDetail d = new BusinessDetail();
        d.setUid("1002");
        d.setXmpp_domain(mine.getXmpp_domain());
        d.setXmpp_server(mine.getXmpp_server());
        // BusinessDetail keeps the port as a string, while the config holds it as a number.
        d.setXmpp_port(String.valueOf(mine.getXmpp_port()));
        d.setXmpp_room_domain(mine.getXmpp_room_domain());
        d.setXmpp_live_chat_id(room);
        return d;
    }

    @Test
    public void watchScreenPlaysAndChatsInTheRoom() throws Exception {
        LiveList live = new LiveList();
        live.setUid("1502");
        live.setVideo_url("rtmp://127.0.0.1/live/1502");
        // The start method needs a host activity; a bare FragmentActivity, built and set up,
        // serves.
        UserLiveWatchActivity.start(Robolectric.buildActivity(FragmentActivity.class).setup().get(), live);
        Activity watch = app.runUntil(UserLiveWatchActivity.class, 5000);
        assertTrue(watch instanceof UserLiveWatchActivity);
        // Gives the player 3 s to connect; the cover view turning GONE is the sign that it plays.
        app.run(3000);
        assertEquals("the player plays: the cover is gone", View.GONE, watch.findViewById(R.id.iv_live_cover).getVisibility());
        assertTrue("the anchor from the stand-in", AppDriver.texts(watch).contains("阿芳"));
        // The watch screen's room is named "live" plus the anchor's uid, here "live1502".
        secondJoins("live1502");
        watch.findViewById(R.id.iv_live_chat).performClick();
        // The chat button opens a dialog holding the input field and send button, fetched as the
        // latest dialog.
        Dialog edit = ShadowDialog.getLatestDialog();
        String text = "主播好 " + System.currentTimeMillis();
        ((EditText) edit.findViewById(R.id.et_chat)).setText(text);
        edit.findViewById(R.id.tv_send_chat).performClick();
        assertTrue("the second person hears it", heard(text));
    }

    @Test
    public void watchScreenOpenedOfflinePlaysWhenTheNetworkReturns() throws Exception {
        ShadowConnectivityManager net = shadowOf((ConnectivityManager) AppDriver.app().getSystemService(Context.CONNECTIVITY_SERVICE));
        // A null active network makes the device offline when the screen opens.
        net.setActiveNetworkInfo(null);
        LiveList live = new LiveList();
        live.setUid("1502");
        live.setVideo_url("rtmp://127.0.0.1/live/1502");
        UserLiveWatchActivity.start(Robolectric.buildActivity(FragmentActivity.class).setup().get(), live);
        Activity watch = app.runUntil(UserLiveWatchActivity.class, 5000);
        app.run(1000);
        // Restores a connected Wi-Fi network. The CONNECTIVITY_ACTION broadcast that follows is
        // what notifies the screen's receivers, since changing the shadow alone sends nothing.
        net.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        AppDriver.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        app.run(3000);
        assertEquals("the player plays: the cover is gone", View.GONE, watch.findViewById(R.id.iv_live_cover).getVisibility());
    }

    @Test
    public void shopChatTabSendsToTheRoom() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BusinessInteractionFragment tab = BusinessInteractionFragment.getInstance();
        // commitNow attaches the fragment at once, so getView is non-null before setBusinessDetail
        // and the lookups below.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        // Each shop test uses its own room (shop1501a, shop1501b), so their messages never mix.
        tab.setBusinessDetail(shop("shop1501a"));
        // Gives the tab 2 s to join the room before the second person joins.
        app.run(2000);
        secondJoins("shop1501a");
        String text = "水煮鱼还有吗 " + System.currentTimeMillis();
        ((EditText) tab.getView().findViewById(R.id.et_business_chat)).setText(text);
        tab.getView().findViewById(R.id.tv_send_chat).performClick();
        assertTrue("the second person hears it", heard(text));
        app.run(500);
        // The tab echoes the room's line as the sender's nickname, a colon and a space, then the
        // text.
        assertTrue("the tab shows the room's line", AppDriver.texts(tab.getView()).contains("小林: " + text));
        AppDriver.release(tab);
    }

    @Test
    public void shopChatDialogSendsToTheRoom() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The same flow as the tab test, through the dialog form of the shop chat.
        BusinessInteractionDialog dialog = new BusinessInteractionDialog(host);
        dialog.setBusinessDetail(shop("shop1501b"));
        dialog.show();
        app.run(2000);
        secondJoins("shop1501b");
        String text = "几点打烊 " + System.currentTimeMillis();
        ((EditText) dialog.findViewById(R.id.et_business_chat)).setText(text);
        dialog.findViewById(R.id.tv_send_chat).performClick();
        assertTrue("the second person hears it", heard(text));
        app.run(500);
        // The dialog's texts are read from its window's decor view.
        assertTrue("the dialog shows the room's line", AppDriver.texts(dialog.getWindow().getDecorView()).contains("小林: " + text));
    }

    /** After the count-down the screen pushes, the live is on at the stand-in, its room has the anchor; closing ends it. */
    private void liveStartsJoinsAndEnds(Class<? extends Activity> screen, String uid, String shopId) throws Exception {
        // Shared by the user and business live tests. uid is the anchor, and shopId is the value
        // the server must hold in live_shop_id. The 4.5 s run covers the count-down before pushing
        // starts.
        Activity live = app.runUntil(screen, 5000);
        app.run(4500);
        assertTrue("the camera pushes", KuPlayCamera.getInstance().isStarted());
        // The server's users row for the anchor must show isLive true while the stream runs, and
        // false after closing.
        assertEquals(true, app.server.find("users", "uid", uid).get("isLive"));
        assertEquals(shopId, app.server.find("users", "uid", uid).get("live_shop_id"));
        secondJoins("live" + uid);
        assertTrue("the anchor is in its room", seesInRoom("live" + uid, uid));
        live.findViewById(R.id.iv_live_close).performClick();
        // Closing asks for confirmation; only confirming leads to LiveOverActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertTrue(app.runUntil(LiveOverActivity.class, 5000) instanceof LiveOverActivity);
        assertEquals(false, app.server.find("users", "uid", uid).get("isLive"));
    }

    @Test
    public void userLiveStartsPushesJoinsItsRoomAndEnds() throws Exception {
        UserLiveActivity.start(Robolectric.buildActivity(FragmentActivity.class).setup().get(), "2001", "老王的店");
        // A user live: anchor 1501, streaming for shop 2001.
        liveStartsJoinsAndEnds(UserLiveActivity.class, "1501", "2001");
    }

    @Test
    public void userLiveMakesAMemberAdminAndTakesItBackFromTheMemberMenu() throws Exception {
        UserLiveActivity.start(Robolectric.buildActivity(FragmentActivity.class).setup().get(), "2001", "老王的店");
        Activity live = app.runUntil(UserLiveActivity.class, 5000);
        app.run(4500);
        secondJoins("live1501");
        RecyclerView audience = (RecyclerView) live.findViewById(R.id.rv_audience_online);
        // Waits up to 5 s for the joined member to appear in the audience row list.
        for (int i = 0; i < 50 && audience.getChildCount() == 0; i++) app.run(100);
        AppDriver.tapFirstRow(audience);
        // The member's dialog has a manager button that opens a second menu dialog; its top entry
        // grants the role.
        AppDriver.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_manager));
        Dialog menu = ShadowDialog.getLatestDialog();
        assertEquals("设为管理员", ((TextView) menu.findViewById(R.id.tv_top)).getText().toString());
        AppDriver.tap(menu.findViewById(R.id.tv_top));
        assertTrue("prosody has the member as admin", app.holds("1501", "live1501", "admin", "1502"));
        app.run(500);
        assertTrue("the chat tells of the new role", String.valueOf(AppDriver.texts(live)).contains("阿芳：被设为管理员"));
        AppDriver.tapFirstRow(audience);
        AppDriver.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_manager));
        // Reads through the earlier menu reference, not the latest dialog. This relies on the
        // screen reusing that dialog instance, whose bottom entry now offers taking the role back.
        assertEquals("取消管理员", ((TextView) menu.findViewById(R.id.tv_bottom)).getText().toString());
        AppDriver.tap(menu.findViewById(R.id.tv_bottom));
        assertFalse("prosody no longer has the member as admin", app.holds("1501", "live1501", "admin", "1502"));
        app.run(500);
        ListView chat = (ListView) live.findViewById(R.id.lv_chat);
        // The last chat row must carry the revoke notice, which checks the notices' order as well
        // as their presence.
        View last = chat.getChildAt(chat.getChildCount() - 1);
        assertTrue("the chat's last line tells the role was taken back", AppDriver.texts(last).toString().contains("阿芳：被取消管理员"));
        // a follow that fails leaves the button ready for the next try
        AppDriver.tapFirstRow(audience);
        Dialog member = ShadowDialog.getLatestDialog();
        // With the server stopped, the follow request fails and produces a failure toast.
        app.server.stop();
        AppDriver.tap(member.findViewById(R.id.tv_focus));
        app.run(2000);
        // Records the toast count and text after the first failure. A second tap must raise one
        // more toast with the same text, showing the follow button was usable again.
        int toasts = ShadowToast.shownToastCount();
        String failed = ShadowToast.getTextOfLatestToast();
        AppDriver.tap(member.findViewById(R.id.tv_focus));
        app.run(2000);
        assertTrue(ShadowToast.shownToastCount() > toasts);
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void businessLiveOfTheOwnersShopStartsJoinsItsRoomAndEnds() throws Exception {
        // The business live takes no shop arguments; the owner's shop id equals their uid, 2501.
        BusinessLiveActivity.start(Robolectric.buildActivity(FragmentActivity.class).setup().get());
        liveStartsJoinsAndEnds(BusinessLiveActivity.class, "2501", "2501");
    }

    @Test
    public void inviteScreenStreamsIntoTheShopsLiveAndPlaysItsCamera() throws Exception {
        // An invitation into shop 2001, whose owner is uid 1002.
        InviteLive invite = new InviteLive();
        invite.setShopId("2001");
        invite.setShopName("老王川菜馆");
        invite.setShopUid("1002");
        app.start(new Intent(AppDriver.app(), BusinessInviteLiveActivity.class).putExtra("invite", invite));
        // app.run returns the foreground activity after 4 s.
        Activity live = app.run(4000);
        assertTrue("the camera pushes", KuPlayCamera.getInstance().isStarted());
        assertEquals("2001", app.server.find("users", "uid", "1501").get("live_shop_id"));
        // The server records the invited streamer's uid on the shop owner's row.
        assertEquals("1501", app.server.find("users", "uid", "1002").get("invited_uid"));
        assertTrue("the shop from the stand-in", AppDriver.texts(live).contains("老王川菜馆"));
        assertEquals("the shop's live plays: the cover is gone", View.GONE, live.findViewById(R.id.iv_live_cover).getVisibility());
        // The room is the shop owner's, "live1002", and the app's user 1501 must be among its
        // occupants.
        secondJoins("live1002");
        assertTrue("the anchor is in the shop's room", seesInRoom("live1002", "1501"));
        // Back asks for confirmation; confirming finishes the screen.
        live.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertTrue(live.isFinishing());
        AppDriver.release(BusinessInteractionFragment.getInstance(), BusinessShoppingFragment.getInstance());
    }
}
