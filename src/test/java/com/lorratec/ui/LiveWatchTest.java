/*
 * Tests the viewer's side of a live: setUp puts the phone on Wi-Fi and joins room live1802 as the
 * anchor with a second XMPP client. That client records every message body and every presence, as
 * its type plus the occupant's nick, into anchorSees. Each test logs in and opens the live from
 * the nearby tab through openFromNearby and tapAnchor. It then drives chat, gifts, follows, the
 * contribution list or the live's end, and checks the screen's rows, the server's tables and what
 * the anchor's client received. Smack fills anchorSees from its own threads while the test thread
 * reads it, so the list is synchronized and searched under its lock.
 */
package com.lorratec.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ds.xmpp.extend.bbtv.BBtvXmppService;
import com.ds.xmpp.extend.node.Msg;
import com.lorratec.AppDriver;
import com.lorratec.Controller;
import com.lorratec.R;
import com.lorratec.fragment.HomeFragment;
import com.lorratec.fragment.NearbyFragment;
import com.lorratec.gift.GiftDialog;
import com.lorratec.model.Gift;
import com.lorratec.model.User;

import org.jivesoftware.smackx.muc.MultiUserChat;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A viewer (1801, or 1803 with few coins) watches the live of 1802, opened from the nearby list. The anchor is a
 * second XMPP client (Smack) in the live's room, sending what the anchor's screen sends.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveWatchTest {
    private AppDriver app;
    /**
     * The anchor's end of room live1802; it joins in setUp before any viewer, so the viewer meets
     * an existing room.
     */
    private MultiUserChat room;
    /**
     * Holds message bodies and lines such as "available 1801" or "unavailable 1801"; presence
     * lines carry the occupant's nick, which for a viewer is its uid.
     */
    private final List<String> anchorSees = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() throws Exception {
        app = new AppDriver(0);
        // the phone is on Wi-Fi (on mobile data the screen plays only when the user has allowed it)
        shadowOf((ConnectivityManager) AppDriver.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        room = app.joinRoom("1802", "主播小周", "live1802", new Msg(1000));
        room.addMessageListener(m -> anchorSees.add(m.getBody()));
        room.addParticipantListener(p -> anchorSees.add(p.getType() + " " + p.getFrom().getResourceOrEmpty()));
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** Logs in through the login form, opens the home page's nearby tab and taps the anchor's row. */
    private UserMobileLiveWatchActivity openFromNearby(String phone, String password) throws Exception {
        MainActivity main = (MainActivity) app.login(phone, password);
        for (int i = 0; i < 100 && !AppDriver.loggedIn(app.service(BBtvXmppService.class)); i++) app.run(100);
        ((ViewGroup) AppDriver.find(main.getSupportFragmentManager(), HomeFragment.class).getView().findViewById(R.id.ll_navigation)).getChildAt(1).performClick();
        app.run(2000);
        return tapAnchor(main, phone);
    }

    /** Taps the anchor's row of the nearby list and waits until the anchor sees the viewer join. */
    private UserMobileLiveWatchActivity tapAnchor(MainActivity main, String phone) throws Exception {
        RecyclerView list = (RecyclerView) AppDriver.find(main.getSupportFragmentManager(), NearbyFragment.class).getView().findViewById(R.id.recyclerview);
        // Up to 20 tries: the list is measured 480 wide and up to 20000 tall so its rows get laid
        // out as children; each row naming the anchor is clicked, and the loop stops once the
        // watch screen is in front.
        for (int tries = 0; tries < 20 && !(app.foreground() instanceof UserMobileLiveWatchActivity); tries++) {
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 480, list.getMeasuredHeight());
            for (int i = 0; i < list.getChildCount(); i++) {
                if (AppDriver.texts(list.getChildAt(i)).contains("主播小周")) list.getChildAt(i).performClick();
            }
            app.run(500);
        }
        UserMobileLiveWatchActivity live = (UserMobileLiveWatchActivity) app.runUntil(UserMobileLiveWatchActivity.class, 5000);
        // The last four digits of the phone are the viewer's uid, for example "13800001801" gives
        // "1801", which is the nick the anchor sees join.
        for (int i = 0; i < 100 && !anchorSees(phone.substring(7)); i++) app.run(100);
        return live;
    }

    /** The anchor's chat line in the room, with the extend the anchor's screen sends. */
    private void anchorSays(String body) throws Exception {
        AppDriver.say(room, "1802", "主播小周", body, new Msg(0));
    }

    private boolean anchorSees(String text) {
        synchronized (anchorSees) {
            // Messages without a body give null entries, and those are skipped.
            for (String s : anchorSees) if (s != null && s.contains(text)) return true;
        }
        return false;
    }

    private String chat(Activity live) {
        ListView chat = (ListView) live.findViewById(R.id.lv_chat);
        StringBuilder all = new StringBuilder();
        // Each row is built fresh with a null convertView, so rows below the visible part of the
        // list are read too.
        for (int i = 0; i < chat.getAdapter().getCount(); i++) {
            texts(chat.getAdapter().getView(i, null, chat), all);
        }
        return all.toString();
    }

    /** The texts of a row, shown or not yet (a row that the list hasn't laid out). */
    private static void texts(View v, StringBuilder out) {
        // Each text is followed by a space, so texts of neighbouring views never run together into
        // a false match.
        if (v instanceof TextView) out.append(((TextView) v).getText()).append(' ');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    @Test
    public void nearbyOpensTheLiveWhichPlaysJoinsTheRoomAndChatsBothWays() throws Exception {
        UserMobileLiveWatchActivity live = openFromNearby("13800001801", "180101");
        assertTrue("the anchor sees the viewer join", anchorSees("available 1801"));
        app.run(1000);
        assertEquals("playing hides the cover", View.GONE, live.findViewById(R.id.iv_live_cover).getVisibility());
        assertEquals("主播小周", ((TextView) live.findViewById(R.id.tv_anchor_nick)).getText().toString());
        RecyclerView audience = (RecyclerView) live.findViewById(R.id.rv_audience_online);
        // The audience strip becomes visible once the room's occupants are loaded.
        for (int i = 0; i < 50 && audience.getVisibility() != View.VISIBLE; i++) app.run(100);
        assertTrue("the audience strip shows the room's occupants", audience.getAdapter().getItemCount() > 0);

        live.findViewById(R.id.iv_live_chat).performClick();
        ((EditText) live.findViewById(R.id.et_chat)).setText("主播好");
        live.findViewById(R.id.tv_send_chat).performClick();
        for (int i = 0; i < 50 && !anchorSees("主播好"); i++) app.run(100);
        assertTrue(anchorSees("主播好"));
        for (int i = 0; i < 50 && !chat(live).contains("主播好"); i++) app.run(100);
        // The viewer's own line shows in its chat as well as reaching the anchor.
        assertTrue(chat(live), chat(live).contains("主播好"));

        anchorSays("欢迎小李");
        for (int i = 0; i < 50 && !chat(live).contains("欢迎小李"); i++) app.run(100);
        assertTrue(chat(live), chat(live).contains("欢迎小李"));

        live.findViewById(R.id.iv_live_close).performClick();
        assertTrue(live.isFinishing());
        for (int i = 0; i < 50 && !anchorSees("unavailable 1801"); i++) app.run(100);
        // Closing the screen must also take the viewer out of the room, which the anchor sees as
        // an unavailable presence.
        assertTrue("closing leaves the room", anchorSees("unavailable 1801"));
    }

    @Test
    public void aReopenedLiveShowsEachRoomLineOnce() throws Exception {
        openFromNearby("13800001801", "180101").findViewById(R.id.iv_live_close).performClick();
        for (int i = 0; i < 50 && !anchorSees("unavailable 1801"); i++) app.run(100);
        // Old lines are dropped so later checks see only what the second visit brings.
        anchorSees.clear();
        // After the close, MainActivity is in front again, so the live is reopened from the nearby
        // list without logging in a second time.
        UserMobileLiveWatchActivity live = tapAnchor((MainActivity) app.foreground(), "13800001801");
        anchorSays("再次欢迎");
        for (int i = 0; i < 50 && !chat(live).contains("再次欢迎"); i++) app.run(100);
        // An extra second lets any duplicate copy of the line arrive before counting.
        app.run(1000);
        // The limit -1 keeps trailing empty parts, so the count is parts minus one; a line shown
        // twice splits into 3 parts and counts as 2.
        assertEquals(chat(live), 1, chat(live).split("再次欢迎", -1).length - 1);
    }

    /** Picks the gift of the given name in the open gift dialog and sends it. */
    private GiftDialog sendGift(Activity live, String name) throws Exception {
        live.findViewById(R.id.iv_live_gift).performClick();
        app.run(300);
        GiftDialog dialog = (GiftDialog) ShadowDialog.getLatestDialog();
        GridView grid = grid(dialog.getWindow().getDecorView());
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Selects the gift whose name matches; if none matches, nothing is selected before
            // send is pressed.
            if (((Gift) grid.getAdapter().getItem(i)).getName().equals(name)) grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
        }
        dialog.findViewById(R.id.btn_send_gift).performClick();
        return dialog;
    }

    private static GridView grid(View v) {
        // Searches depth first and returns the first GridView found, or null if the tree has none.
        if (v instanceof GridView) return (GridView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                GridView g = grid(((ViewGroup) v).getChildAt(i));
                if (g != null) return g;
            }
        }
        return null;
    }

    @Test
    public void aGiftLowersTheCoinsAndShowsItsBanner() throws Exception {
        UserMobileLiveWatchActivity live = openFromNearby("13800001801", "180101");
        sendGift(live, "跑车");
        ViewGroup banners = (ViewGroup) live.findViewById(R.id.ll_gift_anim_layer);
        StringBuilder banner = new StringBuilder();
        for (int i = 0; i < 50 && banner.indexOf("跑车") < 0; i++) {
            app.run(100);
            // The banner text is collected afresh on each poll, because the banner views change
            // while they animate.
            banner.setLength(0);
            texts(banners, banner);
        }
        assertTrue(banner.toString(), banner.toString().contains("送出跑车"));
        // After the gift, the server's row for the sender shows its new coins and the anchor's row
        // its new coupons.
        assertEquals("400", app.server.find("users", "uid", "1801").get("coin"));
        assertEquals("100", app.server.find("users", "uid", "1802").get("coupon"));
        assertTrue("the gift goes to the room", anchorSees("送礼物"));
        // the anchor's contribution list, summed from the gifts given
        live.findViewById(R.id.tv_anchor_bbb).performClick();
        // The contribution list is reached by tapping the anchor's coin count on the live screen.
        Activity rank = app.runUntil(ContributeAnchorActivity.class, 5000);
        for (int i = 0; i < 50 && !AppDriver.texts(rank).contains("看客小李"); i++) app.run(100);
        assertTrue(AppDriver.texts(rank).toString(), AppDriver.texts(rank).contains("100"));
    }

    @Test
    public void tooFewCoinsGiveTheMessageAndTheDialogOffersRecharge() throws Exception {
        UserMobileLiveWatchActivity live = openFromNearby("13800001803", "180303");
        GiftDialog dialog = sendGift(live, "跑车");
        for (int i = 0; i < 50 && ShadowToast.getTextOfLatestToast() == null; i++) app.run(100);
        assertEquals("余额不足，请充值", ShadowToast.getTextOfLatestToast());
        // The failed gift leaves the balance at 5 and writes no gift record for 1803.
        assertEquals("5", app.server.find("users", "uid", "1803").get("coin"));
        for (Map<String, Object> g : app.server.table("gift_records")) assertNotEquals("1803", g.get("sender_uid"));
        live.findViewById(R.id.iv_live_gift).performClick();
        // The recharge row is in the same gift dialog instance, reopened by the gift button above.
        dialog.findViewById(R.id.rl_recharge).performClick();
        assertTrue(app.runUntil(AccountActivity.class, 5000) instanceof AccountActivity);
    }

    /** The anchor's fan count as /user/center gives it. */
    private String fans() throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(app.server.base() + "/api/user/center?uid=1802").openConnection();
        try (java.io.InputStream in = c.getInputStream()) {
            String json = new String(in.readAllBytes(), "UTF-8");
            // The regex pulls the digits of f_count out of the whole body; if there is no match,
            // replaceAll returns the body unchanged and the equality checks fail.
            return json.replaceAll(".*\"f_count\":\"(\\d+)\".*", "$1");
        }
    }

    @Test
    public void followChangesTheAnchorsFansAndTheLivesEndShowsTheOverScreen() throws Exception {
        UserMobileLiveWatchActivity live = openFromNearby("13800001801", "180101");
        assertEquals("0", fans());
        live.findViewById(R.id.iv_live_follow).performClick();
        app.run(1000);
        assertEquals("1", fans());
        // the anchor's info dialog shows the follow and the new fan
        live.findViewById(R.id.rl_anchor_info).performClick();
        for (int i = 0; i < 50 && !AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("已关注"); i++) app.run(100);
        List<String> info = AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // The info dialog must show both the followed state and a count of 1 after the follow.
        assertTrue(info.toString(), info.contains("已关注") && info.contains("1"));
        ShadowDialog.getLatestDialog().dismiss();
        live.findViewById(R.id.iv_live_follow).performClick();
        app.run(1000);
        assertEquals("0", fans());

        // the anchor ends the live: the stand-in marks it ended and the anchor's client leaves the room
        app.server.find("users", "uid", "1802").put("isLive", false);
        room.leave();
        // Advances the main looper by 61 seconds so timed work the watch screen scheduled runs and
        // finds the live ended.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(app.runUntil(LiveOverActivity.class, 5000) instanceof LiveOverActivity);
    }

    @Test
    public void afterLoadingMoreTheContributionListOpensTheTappedUserAndTheHeaderTheTopOne() throws Exception {
        // Adds 14 givers, uids 1850 to 1863, each with one gift to 1802 priced 100 down to 87, so
        // 1850 gave most and 1863 least.
        for (int i = 0; i < 14; i++) {
            Map<String, Object> u = new LinkedHashMap<String, Object>(), gift = new LinkedHashMap<String, Object>();
            u.put("uid", String.valueOf(1850 + i));
            u.put("nick", "送礼人" + i);
            app.server.table("users").add(u);
            gift.put("sender_uid", u.get("uid"));
            gift.put("anchor_uid", "1802");
            gift.put("gid", "1");
            gift.put("price", String.valueOf(100 - i));
            gift.put("quantity", "1");
            app.server.table("gift_records").add(gift);
        }
        User me = new User();
        me.setUid("1801");
        // Sets 1801 as the current user directly in Controller, so the screen opens without going
        // through the login form.
        Controller.getInstance(AppDriver.app()).setUser(me);
        Activity rank = app.start(new Intent(AppDriver.app(), ContributeAnchorActivity.class).putExtra("anchorId", "1802"));
        RecyclerView list = (RecyclerView) rank.findViewById(R.id.recyclerview);
        // Waits for at least 13 rows before asking for more, and below for 14 after.
        for (int i = 0; i < 50 && (list.getAdapter() == null || list.getAdapter().getItemCount() < 13); i++) app.run(100);
        ((ContributeAnchorActivity) rank).onloading(); // what the list's pull-up calls
        for (int i = 0; i < 50 && list.getAdapter().getItemCount() < 14; i++) app.run(100);
        RecyclerView.Adapter adapter = list.getAdapter();
        // Builds and binds position 13 directly instead of scrolling to it, so that row's click
        // listener exists; position 13 holds uid 1850 + 13 = 1863.
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(13));
        adapter.bindViewHolder(row, 13);
        row.itemView.performClick();
        Intent opened = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals("1863", ((User) opened.getSerializableExtra(AnotherUserCenterActivity.EXTRA_USER)).getUid());
        // the header still shows, and opens, the top contributor
        assertEquals("送礼人0", ((TextView) rank.findViewById(R.id.ran_name)).getText().toString());
        rank.findViewById(R.id.rl_first).performClick();
        assertEquals("1850", ((User) shadowOf(AppDriver.app()).getNextStartedActivity().getSerializableExtra(AnotherUserCenterActivity.EXTRA_USER)).getUid());
    }
}
