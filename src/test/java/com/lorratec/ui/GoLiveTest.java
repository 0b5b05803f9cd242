/*
 * Drives the app end to end under Robolectric through going live as a user anchor, as a shop
 * anchor and as an invited anchor, and then through the push entry screen. setUp builds a fresh
 * AppDriver and registers a back camera and a front camera. Each live test logs in through
 * startLiveScreen, works the start, live and over screens, and checks the server's users table. A
 * second person is played by call, which posts forms over HTTP with that person's cookie, and by
 * viewer, which joins the anchor's XMPP room as another occupant. await and shown poll a screen's
 * laid-out text while app.run advances the app, so each assertion runs only after the asynchronous
 * work it checks.
 */
package com.lorratec.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ds.xmpp.XMPPConfigureInfo;
import com.ds.xmpp.extend.bbtv.BBtvXmppService;
import com.lorratec.view.BBtvGoodsDialog;
import com.ds.xmpp.extend.dm.XmppGift;
import com.ds.xmpp.extend.node.Device;
import com.ds.xmpp.extend.node.Msg;
import com.ds.xmpp.extend.node.XmppUser;
import com.google.gson.Gson;
import com.lorratec.AppDriver;
import com.lorratec.R;
import com.kuplay.kuplaycamera.KuPlayCamera;


import org.jivesoftware.smackx.muc.MultiUserChat;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Going live from the main screen's centre button, against the stand-ins and prosody; anchors 2001 (user) and 2003 (shop), viewer 2002. */
@RunWith(RobolectricTestRunner.class)
public class GoLiveTest {
    /**
     * Built anew for every test and stopped in tearDown, so no server rows, services or screens
     * carry over between tests.
     */
    private AppDriver app;
    /**
     * Cookie of the viewer's HTTP login, set by viewer and reused by later calls in the same test;
     * it stays null in tests that never call viewer.
     */
    private String viewerSession;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver(0);
        // Camera ids 0 and 1 are registered as back and front, so the first test's check that id 1
        // was opened means the front camera was picked.
        Camera.CameraInfo back = new Camera.CameraInfo(), front = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        // KuPlayCamera is a process-wide singleton that outlives the test instance, so it is
        // stopped here to make isStarted begin false in every test.
        KuPlayCamera.getInstance().stop();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** Logs in through the login form and taps the main screen's centre button. */
    private MobileStartLiveActivity startLiveScreen(String phone, String password) throws Exception {
        MainActivity main = (MainActivity) app.login(phone, password);
        // Polls up to 100 times at 100 ms of app time (about 10 s) for the XMPP service to log in;
        // if it never does, the loop just ends and the tap goes ahead.
        for (int i = 0; i < 100 && !AppDriver.loggedIn(app.service(BBtvXmppService.class)); i++) app.run(100);
        AppDriver.tap(main.findViewById(R.id.rb_scan));
        return (MobileStartLiveActivity) app.runUntil(MobileStartLiveActivity.class, 3000);
    }

    /** The live screen the app opens. */
    private <T extends Activity> T open(Class<T> type) throws Exception {
        // Waits up to 10000 for a screen of the given type, longer than the 3000 used for the
        // start screen, and casts the result to that type.
        return type.cast(app.runUntil(type, 10000));
    }


    /** Calls the backend stand-in as another user, with that user's session, and gives the result's data. */
    private Object call(String cookie, String path, String form, String[] session) throws Exception {
        // setDoOutput turns the request into a POST whose body is the form string, sent to the
        // server's base address plus "/api" and the path.
        HttpURLConnection c = (HttpURLConnection) new URL(app.server.base() + "/api" + path).openConnection();
        c.setDoOutput(true);
        if (cookie != null) c.setRequestProperty("Cookie", cookie);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // When a session array is passed, the response must carry a Set-Cookie header; only its
        // first name=value pair, the part before the first ';', is kept for later calls.
        if (session != null) session[0] = c.getHeaderField("Set-Cookie").split(";")[0];
        // The whole body is read as a JSON object and only result_data is returned; it comes back
        // as a map for get_house_info and as a list for get_live_list, so callers cast it
        // themselves.
        return new Gson().fromJson(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8), Map.class).get("result_data");
    }

    /**
     * Viewer 2002 on another phone: enters the anchor's house and joins its room, once the anchor's screen shows its
     * own join (whoever enters a room first is its owner).
     */
    private MultiUserChat viewer(Activity live, String anchorUid) throws Exception {
        assertTrue("the anchor is in the room", await(live, "欢迎来到直播间"));
        String[] session = new String[1];
        // Logs the viewer in over HTTP and captures its cookie through the one-element array.
        call(null, "/user/login", "mobile=13800002002&userpwd=200202&type=1", session);
        viewerSession = session[0];
        call(viewerSession, "/anchor/entry_house_info", "uid=" + anchorUid, null);
        // The room's name is "live" plus the anchor's uid, for example live2001 for anchor 2001.
        return app.joinRoom("2002", "观众小李", "live" + anchorUid, null);
    }

    /**
     * Tries 100 times with 100 ms of app time between tries and returns false rather than failing,
     * so each caller attaches its own assertion message.
     */
    private boolean await(Activity a, String text) throws Exception {
        for (int i = 0; i < 100; i++) {
            if (shown(a).contains(text)) return true;
            app.run(100);
        }
        return false;
    }

    private static String shown(Activity a) {
        return shown(a.getWindow().getDecorView());
    }

    private static String shown(View root) {
        // Lays the tree out at a fixed 1080×1920 before reading it, so views added since the last
        // read have a size and position when their texts are collected.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // The list of texts is turned into one string, so contains also matches a substring of a
        // single text.
        return String.valueOf(AppDriver.texts(root));
    }

    private static void tap(Dialog d, int id) {
        AppDriver.tap(d.findViewById(id));
    }

    @Test
    public void userGoesLiveViewerChatsIsMutedAndTheEndShowsTheTotals() throws Exception {
        // 11 goods of the shop: a full page of 10, then a last page of one
        for (int i = 0; i < 11; i++) {
            // Each new good copies every field of good 4901 and changes only id and shop_id; the
            // ids run "590", "591" … "5910", all in shop 2090, the shop picked later.
            Map<String, Object> good = new LinkedHashMap<String, Object>(app.server.find("goods", "id", "4901"));
            good.put("id", "59" + i);
            good.put("shop_id", "2090");
            app.server.table("goods").add(good);
        }
        MobileStartLiveActivity start = startLiveScreen("13800002001", "200101");
        SurfaceView preview = (SurfaceView) start.findViewById(R.id.sv_front);
        // The fake surface holder never calls its callbacks by itself, so surfaceCreated is fired
        // on each one by hand to let the screen open its preview camera.
        for (SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) c.surfaceCreated(preview.getHolder());
        assertEquals("the front camera's preview", 1, ShadowCamera.getLastOpenedCameraId());
        EditText title = (EditText) start.findViewById(R.id.et_live_title);
        // Waits for the screen's default title to load before typing over it.
        assertTrue(await(start, "小安的直播间"));
        title.setText("小安逛南京路");
        AppDriver.tap(start.findViewById(R.id.tv_business));
        NearActivity near = (NearActivity) app.runUntil(NearActivity.class, 3000);
        RecyclerView shops = (RecyclerView) near.findViewById(R.id.near_list);
        // Waits up to 5 s for the shop's row to be laid out; only children the list has laid out
        // are searched below.
        for (int i = 0; i < 50 && !shown(near).contains("小周咖啡馆"); i++) app.run(100);
        for (int i = 0; i < shops.getChildCount(); i++) {
            if (AppDriver.texts(shops.getChildAt(i)).contains("小周咖啡馆")) AppDriver.tap(shops.getChildAt(i).findViewById(R.id.rl_item));
        }
        assertTrue(near.isFinishing());
        // The picker's result is not delivered to the start screen by itself, so its result code
        // and intent are handed over as though the picker had returned.
        shadowOf(start).receiveResult(new Intent(start, NearActivity.class), shadowOf(near).getResultCode(), shadowOf(near).getResultIntent());
        assertTrue(shown(start).contains("小周咖啡馆"));
        AppDriver.tap(start.findViewById(R.id.btn_start_live));
        UserMobileLiveActivity2 live = open(UserMobileLiveActivity2.class);
        // The server stored the typed title and the picked shop on the anchor's row when the live
        // started.
        assertEquals("小安逛南京路", app.server.find("users", "uid", "2001").get("title"));
        assertEquals("2090", app.server.find("users", "uid", "2001").get("live_shop_id"));
        assertTrue(start.isFinishing());
        AppDriver.tap(live.findViewById(R.id.iv_live_goods));
        app.run(1500);
        BBtvGoodsDialog goods = (BBtvGoodsDialog) ShadowDialog.getLatestDialog();
        RecyclerView list = (RecyclerView) goods.findViewById(R.id.rv_shop_goods);
        // The first page holds 10 of the 11 goods; the second request adds the last one, so 10 + 1
        // = 11.
        assertEquals(10, list.getAdapter().getItemCount());
        goods.onloading(); // what the list's pull-up calls
        app.run(1500);
        assertEquals(11, list.getAdapter().getItemCount());
        goods.dismiss();

        MultiUserChat other = viewer(live, "2001");
        assertTrue("the viewer shows in the audience", await(live, "观众小李"));
        // The follow list is read with the viewer's cookie, so it reflects what the viewer sees.
        assertTrue("the live is in the follow list", String.valueOf(call(viewerSession, "/anchor/get_focus_user_list", "limit=0&offset=20", null)).contains("uid=2001"));
        AppDriver.say(other, "2002", "观众小李", "主播好", new Msg(0));
        assertTrue(await(live, "主播好"));
        // A gift goes out as a Msg with an XmppGift attached; the live screen shows the gift's
        // name.
        Msg gift = new Msg(1);
        XmppGift g = new XmppGift();
        g.setId("1");
        g.setName("鲜花");
        g.setHitCombo(1);
        gift.setGift(g);
        AppDriver.say(other, "2002", "观众小李", "送礼物", gift);
        assertTrue(await(live, "鲜花"));
        // Six seconds of app time with the stream running; the screen must still be open
        // afterwards.
        app.run(6000);
        assertTrue("streaming keeps the screen open", !live.isFinishing());

        ListView chat = (ListView) live.findViewById(R.id.lv_chat);
        // Reads the row two from the end and clicks the first ClickableSpan of its text, as a tap
        // on a name would; the dialog it opens is picked up below as the latest dialog.
        int row = chat.getAdapter().getCount() - 2;
        TextView line = (TextView) chat.getAdapter().getView(row, null, chat).findViewById(R.id.tv_chat_data);
        ((Spanned) line.getText()).getSpans(0, line.length(), ClickableSpan.class)[0].onClick(line);
        app.run(500);
        Dialog audience = ShadowDialog.getLatestDialog();
        tap(audience, R.id.tv_manager);
        Dialog roles = ShadowDialog.getLatestDialog();
        // tv_top in the roles dialog grants the viewer admin, which the assertion checks on the
        // XMPP server.
        tap(roles, R.id.tv_top);
        assertTrue("prosody has the viewer as admin", app.holds("2001", "live2001", "admin", "2002"));
        // An admin's menu only takes the role back; then the viewer can be muted.
        tap(audience, R.id.tv_manager);
        tap(roles, R.id.tv_bottom);
        // Gives the revoke time to reach the server, so the next tv_bottom acts on a plain member
        // and mutes instead.
        app.run(1000);
        tap(audience, R.id.tv_manager);
        tap(roles, R.id.tv_bottom);
        assertTrue("prosody has the viewer as outcast", app.holds("2001", "live2001", "outcast", "2002"));
        audience.dismiss();
        AppDriver.tap(live.findViewById(R.id.iv_live_manager));
        app.run(3000);
        // ll_live_block in the manager menu opens the list of muted users, which must hold the
        // viewer.
        tap(ShadowDialog.getLatestDialog(), R.id.ll_live_block);
        assertTrue("prosody keeps the mute", shown(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("观众小李"));
        ShadowDialog.getLatestDialog().dismiss();

        AppDriver.tap(live.findViewById(R.id.iv_live_close));
        tap(ShadowDialog.getLatestDialog(), R.id.tv_confirm);
        LiveOverActivity over = (LiveOverActivity) app.runUntil(LiveOverActivity.class, 5000);
        assertTrue(live.isFinishing());
        // One viewer joined during the live, so the audience total is "1".
        assertEquals("1", AppDriver.texts(over.findViewById(R.id.tv_audience_num)).get(0));
        // The duration is shown as h:mm:ss, and this live lasted under a minute.
        assertTrue(AppDriver.texts(over.findViewById(R.id.tv_live_time)).get(0).matches("0:00:\\d\\d"));
        // A viewer's watch screen polls the house info, which now tells it the live has ended.
        assertEquals("0", ((Map<?, ?>) call(viewerSession, "/anchor/get_house_info", "uid=2001", null)).get("is_live"));
        // The system has paused, stopped and destroyed the finished screen, which stops the stream.
        assertTrue(!KuPlayCamera.getInstance().isStarted());
        // Once the live ends, the viewer's follow list no longer carries the anchor.
        assertTrue(!String.valueOf(call(viewerSession, "/anchor/get_focus_user_list", "limit=0&offset=20", null)).contains("uid=2001"));
    }

    @Test
    public void shopUserGoesLiveAndItsShopShowsLiveOnTheHomeList() throws Exception {
        MobileStartLiveActivity start = startLiveScreen("13800002003", "200303");
        // A shop user streams from its own shop, so the shop picker is hidden on the start screen.
        assertTrue(!start.findViewById(R.id.tv_business).isShown());
        ((EditText) start.findViewById(R.id.et_live_title)).setText("小周咖啡试饮");
        AppDriver.tap(start.findViewById(R.id.btn_start_live));
        BusinessMobileLiveActivity2 live = open(BusinessMobileLiveActivity2.class);
        // Streaming starts asynchronously; up to 50 polls of 100 ms.
        for (int i = 0; i < 50 && !KuPlayCamera.getInstance().isStarted(); i++) app.run(100);
        assertTrue(KuPlayCamera.getInstance().isStarted());
        // The shop comes from the shop user's account, so no pick is needed for the server to
        // record 2090.
        assertEquals("2090", app.server.find("users", "uid", "2003").get("live_shop_id"));
        assertTrue(homeShopLive("2090"));
        AppDriver.tap(live.findViewById(R.id.iv_live_close));
        tap(ShadowDialog.getLatestDialog(), R.id.tv_confirm);
        app.runUntil(LiveOverActivity.class, 5000);
        assertTrue(!homeShopLive("2090"));
    }

    @Test
    public void shopAnchorOpensAViewersRoleToolsFromTheChat() throws Exception {
        MobileStartLiveActivity start = startLiveScreen("13800002003", "200303");
        ((EditText) start.findViewById(R.id.et_live_title)).setText("小周咖啡试饮");
        AppDriver.tap(start.findViewById(R.id.btn_start_live));
        BusinessMobileLiveActivity2 live = open(BusinessMobileLiveActivity2.class);
        // The shop anchor's screen must show its own join before the viewer enters, so the anchor
        // owns room live2003.
        viewer(live, "2003");
        assertTrue(await(live, "欢迎观众小李进入直播间"));
        ListView chat = (ListView) live.findViewById(R.id.lv_chat);
        // Every row naming the viewer gets its first ClickableSpan clicked; the dialog opened last
        // is the one used below.
        for (int i = 0; i < chat.getAdapter().getCount(); i++) {
            TextView line = (TextView) chat.getAdapter().getView(i, null, chat).findViewById(R.id.tv_chat_data);
            if (line.getText().toString().contains("观众小李")) ((Spanned) line.getText()).getSpans(0, line.length(), ClickableSpan.class)[0].onClick(line);
        }
        app.run(500);
        Dialog audience = ShadowDialog.getLatestDialog();
        assertTrue(shown(audience.getWindow().getDecorView()).contains("观众小李"));
        // For a shop anchor, the audience dialog's block button makes the chatter an outcast in
        // one step, with no roles menu in between.
        tap(audience, R.id.tv_anchor_block);
        assertTrue("prosody has the chatter as outcast", app.holds("2003", "live2003", "outcast", "2002"));
    }

    /** Whether the home list shows the shop as live. */
    @SuppressWarnings("unchecked")
    private boolean homeShopLive(String shopId) throws Exception {
        // The first row whose shop_id matches decides the answer; it counts as live only if isLive
        // is the boolean true, and a shop missing from the first 50 rows counts as not live.
        for (Map<String, Object> u : (List<Map<String, Object>>) call(null, "/shop/get_live_list", "latitude=31.23&longitude=121.47&limit=0&offset=50", null)) {
            if (shopId.equals(u.get("shop_id"))) return Boolean.TRUE.equals(u.get("isLive"));
        }
        return false;
    }

    @Test
    public void acceptedInvitationStreamsIntoTheShopsLive() throws Exception {
        // Logging in as 2001 starts 2001's XMPP service; the start screen is then closed so the
        // invitation arrives on the main screen.
        startLiveScreen("13800002001", "200101").finish();
        // XMPP settings for a second, separate client logged in as the shop user 2003 against the
        // local server.
        XMPPConfigureInfo shop = new XMPPConfigureInfo();
        shop.setXmpp_domain("localhost");
        shop.setXmpp_server("127.0.0.1");
        shop.setXmpp_port(5222);
        shop.setXmpp_room_domain("conference.localhost");
        shop.setXmpp_username("2003");
        shop.setXmpp_password("pw2003");
        XmppUser owner = new XmppUser();
        owner.setUid("2003");
        owner.setNick("店长小周");
        owner.setUsername("2003");
        Intent intent = new Intent(AppDriver.app(), BBtvXmppService.class);
        intent.putExtra("config", shop);
        // Builds a second BBtvXmppService with the shop's config, separate from the app's own
        // service; onDestroy at the end of the test closes it.
        BBtvXmppService other = Robolectric.buildService(BBtvXmppService.class, intent).create().startCommand(0, 98).get();
        for (int i = 0; i < 100 && !AppDriver.loggedIn(other); i++) app.run(100);
        String now = String.valueOf(System.currentTimeMillis() / 1000);
        // Sends anchor 2001 a direct invitation from shop 2090's user 2003, stamped with the
        // current time in seconds.
        other.setP2PMessage("2090", "2003", "小周咖啡馆", "2001", now, now + 600, new Device(), owner);
        // The invitation shows on 2001's side as an InviteNoticeDialog; its confirm button opens
        // the joint live screen.
        for (int i = 0; i < 100 && !(ShadowDialog.getLatestDialog() instanceof InviteNoticeDialog); i++) app.run(100);
        tap(ShadowDialog.getLatestDialog(), R.id.tv_confirm);
        BusinessContactAnchorLiveActivity2 live = open(BusinessContactAnchorLiveActivity2.class);
        // On a mobile network the screen asks first; the anchor goes on.
        tap(ShadowDialog.getLatestDialog(), R.id.tv_cancel);
        for (int i = 0; i < 50 && !KuPlayCamera.getInstance().isStarted(); i++) app.run(100);
        assertTrue(KuPlayCamera.getInstance().isStarted());
        // The server records 2001 as the shop's invited anchor once the joint stream starts;
        // ending the live clears it again.
        for (int i = 0; i < 50 && app.server.find("users", "uid", "2003").get("invited_uid") == null; i++) app.run(100);
        assertEquals("2001", app.server.find("users", "uid", "2003").get("invited_uid"));
        AppDriver.tap(live.findViewById(R.id.iv_live_close));
        tap(ShadowDialog.getLatestDialog(), R.id.tv_confirm);
        app.runUntil(LiveOverActivity.class, 5000);
        assertTrue(live.isFinishing());
        assertEquals(null, app.server.find("users", "uid", "2003").get("invited_uid"));
        other.onDestroy();
    }

    /** Starts the push entry with a push's extras and gives the screen it starts. */
    private Intent push(String... extras) {
        // Extras come as key, value pairs in order; an odd count would make extras[i + 1] run past
        // the end.
        Intent intent = new Intent(AppDriver.app(), MsgDeliveryActivity.class);
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        app.start(intent);
        // Gives the intent of the next activity started by the app, which is the screen the push
        // entry chose.
        return shadowOf(AppDriver.app()).getNextStartedActivity();
    }

    @Test
    public void aPushEntryClosesAfterOpeningAUserCenter() {
        Activity entry = app.start(new Intent(AppDriver.app(), MsgDeliveryActivity.class).putExtra("type", "2").putExtra("uid", "1004"));
        // Even after opening a user center, the push entry screen finishes itself at once.
        assertTrue(entry.isFinishing());
    }

    @Test
    public void eachPushTypeOpensItsScreen() {
        // Each push type picks one screen: 1 opens a web page with its url, 2 a user center, 3
        // video playback, 4 a user's live and 5 a shop's details.
        Intent web = push("type", "1", "url", app.server.base() + "/wap/activity");
        assertEquals(ForumActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(app.server.base() + "/wap/activity", web.getStringExtra("url"));
        assertEquals(AnotherUserCenterActivity.class.getName(), push("type", "2", "uid", "1004").getComponent().getClassName());
        Intent video = push("type", "3", "vid", "1", "videoUrl", "rtmp://127.0.0.1/vod/1", "isShop", "0", "shopId", "", "shopName", "");
        assertEquals(VideoWatchActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(UserMobileLiveActivity2.class.getName(), push("type", "4", "shopId", "2090", "shopName", "小周咖啡馆").getComponent().getClassName());
        assertEquals(BusinessDetailsActivity.class.getName(), push("type", "5", "shopId", "2001", "shopName", "老王川菜馆", "videoUrl", "").getComponent().getClassName());
    }
}
