/*
 * Covers a shop's page reached from the home list and the flows that start from it: cameras and
 * goods, following, chat, buying, voucher checks and invitations. login waits until the app's XMPP
 * service has logged in. connect builds a second XMPP client that plays the shop owner or an
 * anchor in the same rooms. Web pages are fetched directly with the cookies the app stored, and
 * links taken from them are passed to the WebView's client as if tapped. Results are read from
 * app.server tables, toasts, dialogs and the intents the app started.
 */
package com.lorratec.ui;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.lorratec.AppDriver;
import com.lorratec.R;
import com.lorratec.fragment.HotVideoFragment;
import com.lorratec.fragment.RecommendFragment;
import com.lorratec.fragment.VideoFragment;
import com.lorratec.recycleradapter.CameraListAdapter;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ListView;

import com.ds.xmpp.XMPPConfigureInfo;
import com.ds.xmpp.extend.bbtv.BBtvExtendMsg;
import com.ds.xmpp.extend.bbtv.BBtvMessageReceiver;
import com.ds.xmpp.extend.bbtv.BBtvXmppService;
import com.ds.xmpp.extend.node.XmppUser;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.LinkedHashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A shop's page opened from the home list, and the buying, vouchers and invitations that start from it. */
@RunWith(RobolectricTestRunner.class)
public class ShopPageTest {
    private AppDriver app;
    /**
     * Set by login; tests that reach the home or me page through openShop or shopMePage use it
     * afterwards.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver(0);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * Logs in, lets the app run 2000 ms, then waits until its XMPP service reports logged in.
     */
    private void login(String phone) throws Exception {
        main = (MainActivity) app.login(phone, "123456");
        app.run(2000);
        BBtvXmppService xmpp = app.service(BBtvXmppService.class);
        // Up to 100 passes of 100 ms. The service is looked up again on each pass so one started
        // later is seen, and the loop gives up silently, leaving any failure to later steps.
        for (int i = 0; i < 100 && !AppDriver.loggedIn(xmpp); i++) {
            app.run(100);
            xmpp = app.service(BBtvXmppService.class);
        }
    }

    /**
     * Uses a 20000-pixel height limit so even long lists bind every row before it is searched.
     */
    static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, 480, v.getMeasuredHeight());
    }

    /** The row of the list whose texts hold the given text. */
    static View row(RecyclerView list, String text) {
        // Lays the list out first so its children exist. If no row holds the text, the
        // AssertionError lists all row texts.
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppDriver.texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError(text + " not in " + AppDriver.texts(list));
    }

    /** Fetches a web page of the stand-in as the app's WebView would, with the cookies the app set for it. */
    private static String fetch(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Sends the Cookie header only when CookieManager holds a cookie for that URL. The body is
        // decoded as UTF-8.
        String cookie = CookieManager.getInstance().getCookie(url);
        if (cookie != null) c.setRequestProperty("Cookie", cookie);
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static BBtvXmppService connect(String uid, String room) throws Exception {
        XmppUser user = new XmppUser();
        user.setUid(uid);
        user.setNick(uid);
        user.setUsername(uid);
        XMPPConfigureInfo c = new XMPPConfigureInfo();
        c.setXmpp_domain("localhost");
        c.setXmpp_server("127.0.0.1");
        c.setXmpp_port(5222);
        c.setXmpp_room_domain("conference.localhost");
        c.setXmpp_live_chat_id(room);
        c.setXmpp_username(uid);
        c.setXmpp_password("pw" + uid);
        c.setUser(user);
        Intent start = new Intent(AppDriver.app(), BBtvXmppService.class);
        start.putExtra("config", c);
        // Starts the service through Robolectric with the config intent, calling onCreate and then
        // onStartCommand with flags 0 and start id 99.
        BBtvXmppService s = Robolectric.buildService(BBtvXmppService.class, start).create().startCommand(0, 99).get();
        // Up to 100 passes: each idles the main looper by 100 ms and also sleeps 100 ms of real
        // time so the client's network work can progress. Connection is then asserted.
        for (int i = 0; i < 100 && !AppDriver.loggedIn(s); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        assertTrue(s.getXmppClient().isConnected());
        // A null room only logs in. The invitation test connects that way, while the chat test
        // joins the owner's room.
        if (room != null) s.joinRoom(c);
        return s;
    }

    /** Logs in and taps the shop 九号面馆 on the home list. */
    private BusinessDetailsActivity openShop(String phone) throws Exception {
        login(phone);
        RecommendFragment home = AppDriver.find(main.getSupportFragmentManager(), RecommendFragment.class);
        // Tapping the nick in the 九号面馆 row opens BusinessDetailsActivity, then 3000 ms lets the
        // page load its player, lists and web page.
        row((RecyclerView) home.getView().findViewById(R.id.recyclerview), "九号面馆").findViewById(R.id.tv_nick).performClick();
        BusinessDetailsActivity shop = (BusinessDetailsActivity) app.runUntil(BusinessDetailsActivity.class, 5000);
        app.run(3000);
        return shop;
    }

    @Test
    public void homeListOpensTheShopPageThatPlaysACameraAndShowsItsGoods() throws Exception {
        // 11 goods: a full page of 10, then a last page of one
        for (int i = 0; i < 9; i++) {
            // Each copy of goods row 4901 gets a new id from 590 to 598.
            Map<String, Object> good = new LinkedHashMap<String, Object>(app.server.find("goods", "id", "4901"));
            good.put("id", "59" + i);
            app.server.table("goods").add(good);
        }
        BusinessDetailsActivity shop = openShop("13800001901");
        assertEquals("九号面馆", ((TextView) shop.findViewById(R.id.tv_business_name)).getText().toString());
        // The shop page's player is already playing once the page loads.
        assertTrue(shop.mStreamingPlayer.isPlaying());
        // switching to another camera puts the one that played into the list in its place
        shop.findViewById(R.id.ibtn_switch_live).performClick();
        RecyclerView cameras = (RecyclerView) shop.findViewById(R.id.rv_camera_list);
        layout(cameras);
        assertEquals("rtmp://127.0.0.1/cam/29012", ((CameraListAdapter) cameras.getAdapter()).getItem(0).getVideo_url());
        // Tapping the listed camera plays it, and the camera that was playing takes first place in
        // the list.
        cameras.getChildAt(0).performClick();
        app.run(1000);
        assertEquals("rtmp://127.0.0.1/cam/29011", ((CameraListAdapter) cameras.getAdapter()).getItem(0).getVideo_url());
        assertTrue(shop.mStreamingPlayer.isPlaying());
        shop.findViewById(R.id.ll_btn_walk_and_buy).performClick();
        RecyclerView goods = (RecyclerView) shop.findViewById(R.id.rv_walk_and_buy);
        layout(goods);
        String shown = String.valueOf(AppDriver.texts(goods));
        assertTrue(shown, shown.contains("牛肉面") && shown.contains("炸酱面"));
        // Loading a second page brings the goods to 11.
        shop.onloading(); // what the list's pull-up calls
        app.run(2000);
        assertEquals(11, goods.getAdapter().getItemCount());

        // the shop's details page calls the shop through the system's dialer
        WebView detail = (WebView) shop.findViewById(R.id.wv_business_detail);
        // Takes the first tel: link from the detail page's HTML and feeds it to the WebView's
        // client, which must start ACTION_DIAL with that number.
        Matcher tel = Pattern.compile("href=\"(tel:[^\"]*)\"").matcher(fetch(shadowOf(detail).getLastLoadedUrl()));
        assertTrue(tel.find());
        shadowOf(detail).getWebViewClient().shouldOverrideUrlLoading(detail, tel.group(1));
        Intent dial = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800001902", dial.getDataString());
    }

    private boolean follows(String uid, String to) {
        // Scans the follows table for a row from uid to to_uid.
        for (Map<String, Object> f : app.server.table("follows")) if (uid.equals(f.get("uid")) && to.equals(f.get("to_uid"))) return true;
        return false;
    }

    @Test
    public void followingTheShopPutsItOnTheFollowPageAndUnfollowingRemovesIt() throws Exception {
        BusinessDetailsActivity shop = openShop("13800001901");
        AppDriver.tap(shop.findViewById(R.id.cb_business_follow));
        app.run(1000);
        // Ticking the box stores a follow from user 1901 to the shop user 1902.
        assertTrue(follows("1901", "1902"));
        main.findViewById(R.id.rb_follow).performClick();
        app.run(2000);
        Fragment follow = AppDriver.find(main.getSupportFragmentManager(), VideoFragment.class);
        ((ViewGroup) follow.getView().findViewById(R.id.ll_navigation)).getChildAt(1).performClick();
        // The second entry under ll_navigation shows HotVideoFragment. row() throws if 九号面馆 is not
        // listed there.
        app.run(2000);
        row((RecyclerView) AppDriver.find(main.getSupportFragmentManager(), HotVideoFragment.class).getView().findViewById(R.id.recyclerview), "九号面馆");

        // cancelling the question keeps the follow and the box ticked
        AppDriver.tap(shop.findViewById(R.id.cb_business_follow));
        // Unticking asks a question first; tapping cancel leaves the follow stored and the box
        // checked.
        AppDriver.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel));
        app.run(1000);
        assertTrue(((CompoundButton) shop.findViewById(R.id.cb_business_follow)).isChecked());
        assertTrue(follows("1901", "1902"));
        AppDriver.tap(shop.findViewById(R.id.cb_business_follow));
        // Confirming the same question removes the follow row.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        app.run(1000);
        assertTrue(!follows("1901", "1902"));
    }

    @Test
    public void chatMessagesGoBothWaysBetweenTheShopPageAndASecondClient() throws Exception {
        // A synchronized list, so the test can read entries while the receiver adds them. Each
        // entry is "isMyself uid body".
        final List<String> seen = Collections.synchronizedList(new ArrayList<String>());
        AppDriver.app().registerReceiver(new BBtvMessageReceiver() {
            @Override
            protected void onExtendMsgReceived(BBtvExtendMsg m) {
                seen.add(m.isMyself() + " " + m.getExtend().getUser().getUid() + " " + m.getBody());
            }
        }, new IntentFilter("com.dm.xmpplib.BBtvMessageReceiver"));
        // The owner's client joins room live1902 before the shop page opens. An entry starting
        // "false 1901" is a message from the page's user, received by a client other than the
        // sender's.
        BBtvXmppService owner = connect("1902", "live1902");
        BusinessDetailsActivity shop = openShop("13800001901");
        shop.findViewById(R.id.ll_btn_live_interaction).performClick();
        ((EditText) shop.findViewById(R.id.et_business_chat)).setText("还有牛肉面吗");
        shop.findViewById(R.id.tv_send_chat).performClick();
        // Polls up to 50 times at 100 ms for the entry.
        for (int i = 0; i < 50 && !seen.contains("false 1901 还有牛肉面吗"); i++) app.run(100);
        assertTrue("the shop owner's client got it: " + seen, seen.contains("false 1901 还有牛肉面吗"));
        // the keyboard's send action sends too
        ((EditText) shop.findViewById(R.id.et_business_chat)).setText("要两碗");
        ((EditText) shop.findViewById(R.id.et_business_chat)).onEditorAction(EditorInfo.IME_ACTION_SEND);
        for (int i = 0; i < 50 && !seen.contains("false 1901 要两碗"); i++) app.run(100);
        assertTrue("the shop owner's client got it: " + seen, seen.contains("false 1901 要两碗"));
        // The owner's reply must show up in the shop page's chat list.
        owner.sendText("live1902", "有的，马上下单", null);
        ListView chat = (ListView) shop.findViewById(R.id.lv_business_chat);
        // The chat list is laid out on each pass so newly added rows are bound before their texts
        // are read.
        for (int i = 0; i < 50 && !String.valueOf(AppDriver.texts(chat)).contains("有的，马上下单"); i++) {
            app.run(100);
            layout(chat);
        }
        assertTrue(String.valueOf(AppDriver.texts(chat)), String.valueOf(AppDriver.texts(chat)).contains("有的，马上下单"));
        // Ends the second client.
        owner.onDestroy();
    }

    @Test
    public void buyingAProductReachesThePayStandInAndTheOrderStaysUnpaid() throws Exception {
        BusinessDetailsActivity shop = openShop("13800001901");
        shop.findViewById(R.id.ll_btn_walk_and_buy).performClick();
        // The buy icon on the 牛肉面 row opens the product page.
        row((RecyclerView) shop.findViewById(R.id.rv_walk_and_buy), "牛肉面").findViewById(R.id.iv_buy_goods).performClick();
        ProductDetailActivity product = (ProductDetailActivity) app.runUntil(ProductDetailActivity.class, 3000);
        WebView web = (WebView) product.findViewById(R.id.webview);
        String url = shadowOf(web).getLastLoadedUrl();
        // Finds the page link whose URL ends in type=1. Passing it to the WebView's client makes
        // the app try to pay, which ends in the 支付失败 toast.
        Matcher alipay = Pattern.compile("href=\"([^\"]*type=1)\"").matcher(fetch(url));
        assertTrue(alipay.find());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, alipay.group(1));
        for (int i = 0; i < 50 && !"支付失败".equals(ShadowToast.getTextOfLatestToast()); i++) app.run(100);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // Takes the OrderNo query value from that link, for example …OrderNo=ABC&type=1 gives ABC.
        String orderNo = alipay.group(1).replaceAll(".*OrderNo=([^&]*).*", "$1");
        Map<String, Object> order = app.server.find("orders", "order_no", orderNo);
        assertEquals("1901", order.get("uid"));
        // The order keeps state "payment", so it stays unpaid after the failed payment.
        assertEquals("payment", order.get("state"));

        // Closes the product page so the me tab can be reached on the main screen.
        product.finish();
        app.run(500);
        AppDriver.tap(main.findViewById(R.id.rb_me));
        app.run(2000);
        main.findViewById(R.id.ll_payment).performClick();
        PaymentActivity orders = (PaymentActivity) app.runUntil(PaymentActivity.class, 3000);
        String page = fetch(shadowOf((WebView) orders.findViewById(R.id.webview)).getLastLoadedUrl());
        // The unpaid-orders page lists the new order number and does not contain 4901-0.
        assertTrue(page, page.contains(orderNo) && !page.contains("4901-0"));
    }

    /** Logs the shop user in and opens the me page, where its shop rows are. */
    private void shopMePage() throws Exception {
        // Logs in as the shop user 1902 and opens the me page, where the shop rows are.
        login("13800001902");
        AppDriver.tap(main.findViewById(R.id.rb_me));
        app.run(2000);
    }

    /** The shop user's voucher screen, opened from the me page's shop rows. */
    private VoucherActivity openVouchers() throws Exception {
        AppDriver.tap(main.findViewById(R.id.rl_voucher_setting));
        return (VoucherActivity) app.runUntil(VoucherActivity.class, 3000);
    }

    /** Checks one code on the voucher screen. */
    private VoucherActivity checkVoucher(String code) throws Exception {
        // The list's first child is the code's EditText, and the header's right title submits the
        // codes.
        VoucherActivity v = openVouchers();
        ((EditText) ((ListView) v.findViewById(R.id.list_view)).getChildAt(0)).setText(code);
        AppDriver.tap(v.findViewById(R.id.head_layout).findViewById(R.id.tv_right_title));
        app.run(2000);
        return v;
    }

    @Test
    public void aVoucherCodeIsAcceptedOnceAndRefusedTheSecondTime() throws Exception {
        shopMePage();
        checkVoucher("290100001");
        // A code that is accepted shows an alert and marks the voucher used on the server.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(Boolean.TRUE, app.server.find("vouchers", "code", "290100001").get("used"));
        // The positive button closes the alert before the same code is tried again.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        app.run(500);
        checkVoucher("290100001");
        // The second try of the same code is refused with a toast.
        assertEquals("商券号无效或已使用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRowAddedAfterACodeKeepsItAndBothCodesAreAccepted() throws Exception {
        shopMePage();
        VoucherActivity v = openVouchers();
        ListView rows = (ListView) v.findViewById(R.id.list_view);
        ((EditText) rows.getChildAt(0)).setText("290100001");
        // Tapping ll_bottom adds a row. The code typed into the first row must still be there,
        // since both codes are later marked used.
        AppDriver.tap(v.findViewById(R.id.ll_bottom));
        app.run(500);
        assertEquals(2, rows.getChildCount());
        ((EditText) rows.getChildAt(1)).setText("290100002");
        AppDriver.tap(v.findViewById(R.id.head_layout).findViewById(R.id.tv_right_title));
        app.run(2000);
        assertEquals(Boolean.TRUE, app.server.find("vouchers", "code", "290100001").get("used"));
        assertEquals(Boolean.TRUE, app.server.find("vouchers", "code", "290100002").get("used"));
    }

    @Test
    public void codesInMoreRowsThanTheScreenShowsAreAllAccepted() throws Exception {
        // Adds vouchers 290100003 to 290100010 as copies of 290100001's row. Together with
        // 290100001 and 290100002, codes 1 to 10 are then all present.
        for (int i = 3; i <= 10; i++) {
            Map<String, Object> voucher = new LinkedHashMap<String, Object>(app.server.find("vouchers", "code", "290100001"));
            voucher.put("code", String.valueOf(290100000 + i));
            app.server.table("vouchers").add(voucher);
        }
        shopMePage();
        VoucherActivity v = openVouchers();
        ListView rows = (ListView) v.findViewById(R.id.list_view);
        // Each pass scrolls so row i-1 is visible, then types into that row's view. The child
        // index subtracts the first visible position because the ListView holds only visible rows
        // as children.
        for (int i = 1; i <= 10; i++) {
            // the user scrolls down to the newest row and types its code
            rows.setSelection(i - 1);
            app.run(300);
            ((EditText) rows.getChildAt(i - 1 - rows.getFirstVisiblePosition())).setText(String.valueOf(290100000 + i));
            // A row is added after every code but the last, giving exactly 10 rows.
            if (i < 10) AppDriver.tap(v.findViewById(R.id.ll_bottom));
        }
        // Fewer children than rows means some typed codes sit in rows off screen, and all 10 must
        // still be submitted.
        assertTrue("some rows are off screen", rows.getChildCount() < 10);
        AppDriver.tap(v.findViewById(R.id.head_layout).findViewById(R.id.tv_right_title));
        app.run(2000);
        for (int i = 1; i <= 10; i++) {
            assertEquals(Boolean.TRUE, app.server.find("vouchers", "code", String.valueOf(290100000 + i)).get("used"));
        }
    }

    @Test
    public void theInviteButtonSendsAnInvitationThatTheInvitedUserSeesAsTheDialog() throws Exception {
        login("13800001902");
        // A second client for user 1903 logs in without joining a room, as the user to be invited.
        BBtvXmppService anchor = connect("1903", null);
        AppDriver.tap(main.findViewById(R.id.rb_me));
        app.run(2000);
        // From the shop user's me page, rl_live_setting opens the user's own shop page.
        main.findViewById(R.id.rl_live_setting).performClick();
        BusinessDetailsActivity shop = (BusinessDetailsActivity) app.runUntil(BusinessDetailsActivity.class, 5000);
        app.run(3000);
        shop.findViewById(R.id.ibtn_more).performClick();
        ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_common_bottom_menu);
        // The first entry of the bottom menu opens the invite screen.
        menu.performItemClick(null, 0, 0);
        InviteAnchorActivity invite = (InviteAnchorActivity) app.runUntil(InviteAnchorActivity.class, 3000);
        app.run(2000);
        // Selects the row for 九号主播, then the right title returns that choice as the invite
        // screen's result.
        row((RecyclerView) invite.findViewById(R.id.rv_invite_anchor), "九号主播").findViewById(R.id.ll_invite_anchor).performClick();
        invite.findViewById(R.id.tv_right_title).performClick();
        // the result goes back to the shop page under its request code (GO_TO_INVITE_ANCHOR)
        shadowOf(shop).callOnActivityResult(999, shadowOf(invite).getResultCode(), shadowOf(invite).getResultIntent());
        // Polls up to 100 times at 100 ms until the newest dialog is an InviteNoticeDialog.
        for (int i = 0; i < 100 && !(ShadowDialog.getLatestDialog() instanceof InviteNoticeDialog); i++) app.run(100);
        assertTrue(ShadowDialog.getLatestDialog() instanceof InviteNoticeDialog);
        // Ends the second client.
        anchor.onDestroy();
    }
}
