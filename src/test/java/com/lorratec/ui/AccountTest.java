/*
 * Exercises account flows end to end against the local test server. login() drives the welcome
 * screen's form, launching the app first unless that screen is already foreground, and waits up to
 * 8 s for MainActivity. me() switches to the me tab and looks up a view inside UserCenterFragment.
 * Register and forgotten password share the RegisterActivity form: smsCode reads the code the
 * server generated, then setPassword finishes on the next screen and returns whatever is
 * foreground. The letter test runs a second chat service instance as the other user and watches
 * what it receives through a broadcast receiver.
 */
package com.lorratec.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ds.xmpp.XMPPConfigureInfo;
import com.ds.xmpp.extend.bbtv.BBtvExtendMsg;
import com.ds.xmpp.extend.bbtv.BBtvMessageReceiver;
import com.ds.xmpp.extend.bbtv.BBtvXmppService;
import com.ds.xmpp.extend.node.Device;
import com.ds.xmpp.extend.node.XmppUser;
import com.lorratec.AppDriver;
import com.lorratec.DamiTVAPP;
import com.lorratec.R;
import com.lorratec.fragment.UserCenterFragment;
import com.lorratec.greendao.GreenDaoManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import android.content.IntentFilter;

import greendao.XmppPersonalChatData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account jobs against the backend stand-in: register, forgotten password, logout, profile, follows, messages, letters. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver(0);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private Activity login(String phone, String password) throws Exception {
        // After a logout the welcome screen is already foreground, so no relaunch is needed.
        if (!(app.foreground() instanceof WelcomeActivity)) app.launch();
        Activity a = app.run(1000);
        type(a, R.id.et_phone, phone);
        type(a, R.id.et_password, password);
        a.findViewById(R.id.btn_login).performClick();
        // Returns whatever is foreground when the wait ends. A failed login leaves
        // WelcomeActivity, which the forgotten-password test checks.
        return app.runUntil(MainActivity.class, 8000);
    }

    /** The me page's view of the given id. */
    private View me(MainActivity main, int id) throws Exception {
        // Taps the me tab on every call, then waits 1.5 s. Returns null when no UserCenterFragment
        // is attached.
        main.findViewById(R.id.rb_me).performClick();
        app.run(1500);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof UserCenterFragment) return f.getView().findViewById(id);
        }
        return null;
    }

    /** Sends a code from the register/forgot form, reads it from the stand-in and checks it. */
    private Activity smsCode(Activity form, String phone) throws Exception {
        type(form, R.id.et_phone, phone);
        form.findViewById(R.id.btn_sms_code).performClick();
        app.run(1500);
        // Takes the code from the server's sms_codes row for this phone, so the test needs no
        // fixed code.
        type(form, R.id.et_sms_code, (String) app.server.find("sms_codes", "mobile", phone).get("code"));
        form.findViewById(R.id.btn_next).performClick();
        // The screen after a valid code, where the password is set, is RegisteSMSCodeActivity.
        return app.runUntil(RegisteSMSCodeActivity.class, 5000);
    }

    private Activity setPassword(Activity a, String password) throws Exception {
        type(a, R.id.et_password, password);
        type(a, R.id.et_again_password, password);
        a.findViewById(R.id.btn_finish).performClick();
        app.run(1500);
        // Returns the foreground activity, so callers can check where finishing led.
        return app.foreground();
    }

    @Test
    public void aNewNumberRegistersWithTheSentCodeAndLogsIn() throws Exception {
        app.launch();
        app.run(1000).findViewById(R.id.tv_register).performClick();
        Activity form = app.runUntil(RegisterActivity.class, 3000);
        type(form, R.id.et_phone, "13912345678");
        form.findViewById(R.id.btn_sms_code).performClick();
        app.run(1500);
        String code = (String) app.server.find("sms_codes", "mobile", "13912345678").get("code");
        // Types a code sure to differ from the sent one: "111111" when the sent code is "000000",
        // otherwise "000000".
        type(form, R.id.et_sms_code, code.equals("000000") ? "111111" : "000000");
        form.findViewById(R.id.btn_next).performClick();
        app.run(1500);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(app.foreground() instanceof RegisterActivity);

        // The second attempt, on the same form, requests a fresh code and uses it.
        Activity password = smsCode(form, "13912345678");
        assertTrue(setPassword(password, "abc123") instanceof WelcomeActivity);
        Activity main = login("13912345678", "abc123");
        assertTrue(main instanceof MainActivity);
        // The logged-in user's uid must equal the uid of the row the server created for this
        // number.
        assertEquals(app.server.find("users", "mobile", "13912345678").get("uid"), DamiTVAPP.getInstance().getUser_2().getUid());
    }

    @Test
    public void registeredAndShortNumbersAreRefused() throws Exception {
        // Opens the form directly, with is_reg set to 1.
        Activity form = app.start(new Intent(AppDriver.app(), RegisterActivity.class).putExtra("is_reg", 1));
        type(form, R.id.et_phone, "13800000001");
        form.findViewById(R.id.btn_sms_code).performClick();
        app.run(1500);
        assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
        // A 5-digit number fails the format check. The code button must stay enabled so the user
        // can retry.
        type(form, R.id.et_phone, "13912");
        form.findViewById(R.id.btn_sms_code).performClick();
        app.run(1500);
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
        assertTrue(form.findViewById(R.id.btn_sms_code).isEnabled());
        type(form, R.id.et_sms_code, "123456");
        form.findViewById(R.id.btn_next).performClick();
        // Next with the bad number sets the form's inline error text rather than a toast.
        assertEquals(form.getString(R.string.phone_error), ((TextView) form.findViewById(R.id.regist_error)).getText().toString());
    }

    @Test
    public void aForgottenPasswordIsResetAndOnlyTheNewOneWorks() throws Exception {
        app.launch();
        app.run(1000).findViewById(R.id.tv_forget_password).performClick();
        Activity form = app.runUntil(RegisterActivity.class, 3000);
        assertTrue(setPassword(smsCode(form, "13800001201"), "newpw99") instanceof WelcomeActivity);
        // The old password 120112 must now fail: the welcome screen stays and shows the not-exist
        // toast.
        Activity a = login("13800001201", "120112");
        assertTrue(a instanceof WelcomeActivity);
        assertEquals(a.getString(R.string.account_and_pw_not_exist), ShadowToast.getTextOfLatestToast());
        assertTrue(login("13800001201", "newpw99") instanceof MainActivity);
    }

    @Test
    public void logoutReturnsToTheLoginFormAndTheNextLaunchStaysThere() throws Exception {
        MainActivity main = (MainActivity) login("13800001201", "120112");
        me(main, R.id.iv_back).performClick();
        Activity settings = app.runUntil(SettingActivity.class, 3000);
        // The message checkbox is on for this user.
        assertTrue(((android.widget.CheckBox) settings.findViewById(R.id.cb_msg)).isChecked());
        settings.findViewById(R.id.tv_switch_account).performClick();
        assertTrue(app.run(1000) instanceof WelcomeActivity);
        boolean stopped = false;
        // Drains every stopped-service intent; stopped becomes true if any of them names the XMPP
        // service.
        for (Intent i; (i = shadowOf(AppDriver.app()).getNextStoppedService()) != null; ) {
            stopped |= i.getComponent().getClassName().equals(BBtvXmppService.class.getName());
        }
        assertTrue(stopped);
        app.server.calls.clear();
        // After logout, a fresh launch must stay on the welcome screen without calling
        // /user/login.
        app.launch();
        assertTrue(app.run(3000) instanceof WelcomeActivity);
        assertFalse(app.server.calls.contains("/user/login"));
    }

    @Test
    public void aProfileEditShowsOnTheMePage() throws Exception {
        MainActivity main = (MainActivity) login("13800001201", "120112");
        me(main, R.id.iv_edit).performClick();
        Activity data = app.runUntil(UserDataActivity.class, 3000);
        data.findViewById(R.id.tv_nick).performClick();
        ((TextView) data.findViewById(R.id.tv_nick)).setText("明明");
        data.findViewById(R.id.tv_sign).performClick();
        ((TextView) data.findViewById(R.id.tv_sign)).setText("新的签名");
        // The age field is tv_birth. Committing through its input connection applies the field's
        // input filters, so "2-8" is stored as "28".
        EditText age = (EditText) data.findViewById(R.id.tv_birth);
        age.getText().clear();
        age.onCreateInputConnection(new EditorInfo()).commitText("2-8", 1);
        assertEquals("the age field keeps digits alone", "28", age.getText().toString());
        // The right title button saves, and the app returns to MainActivity.
        data.findViewById(R.id.tv_right_title).performClick();
        assertTrue(app.run(2000) instanceof MainActivity);
        assertEquals("明明", ((TextView) me(main, R.id.tv_nick)).getText().toString());
        assertEquals("新的签名", app.server.find("users", "uid", "1201").get("signature"));
        assertEquals("28", app.server.find("users", "uid", "1201").get("age"));
    }

    @Test
    public void followingFromAFansPageChangesBothCounts() throws Exception {
        MainActivity main = (MainActivity) login("13800001201", "120112");
        // User 1201 starts with one fan.
        assertEquals("1", ((TextView) me(main, R.id.tv_fans_num)).getText().toString());
        me(main, R.id.llt_fans).performClick();
        Activity list = app.runUntil(UserFocusOrFansListActivity.class, 3000);
        app.run(1500);
        RecyclerView fans = null;
        // Picks the RecyclerView whose texts include the fan's name; if several match, the last
        // one wins.
        for (View v : views(list.getWindow().getDecorView())) if (v instanceof RecyclerView && AppDriver.texts(v).contains("阿红")) fans = (RecyclerView) v;
        assertNotNull(fans);
        AppDriver.tapFirstRow(fans);
        Activity other = app.runUntil(AnotherUserCenterActivity.class, 3000);
        app.run(2000);
        View grid = null;
        // Takes the last GridView on the other user's page. laidOut sizes it to 480 × 3000 so its
        // cells bind.
        for (View v : views(other.getWindow().getDecorView())) if (v instanceof android.widget.GridView) grid = v;
        List<String> shown = laidOut(grid);
        assertTrue(shown.toString() + app.server.calls, shown.containsAll(java.util.Arrays.asList("相册 1", "视频 1", "街舞练习")));
        other.findViewById(R.id.tv_fous_flag).performClick();
        app.run(1500);
        assertEquals("已关注", ((TextView) other.findViewById(R.id.tv_fous_flag)).getText().toString());
        // After the follow, 1202 must have exactly one fan row and 1201 exactly one follow row.
        int fansOf1202 = 0, followsOf1201 = 0;
        for (Map<String, Object> f : app.server.table("follows")) {
            if ("1202".equals(f.get("to_uid"))) fansOf1202++;
            if ("1201".equals(f.get("uid"))) followsOf1201++;
        }
        assertEquals(1, fansOf1202);
        assertEquals(1, followsOf1201);
    }

    @Test
    public void aShopOwnersPageListsTheirSeededVideoWithTheShop() throws Exception {
        login("13800001201", "120112");
        // Opens the page of shop owner 1002, whose seeded video, shop name and address must show
        // in the grid.
        Activity other = app.start(new Intent(AppDriver.app(), AnotherUserCenterActivity.class).putExtra("uid", "1002"));
        app.run(2000);
        View grid = null;
        for (View v : views(other.getWindow().getDecorView())) if (v instanceof android.widget.GridView) grid = v;
        List<String> shown = laidOut(grid);
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("后厨探秘", "老王川菜馆", "东城区王府井大街 1 号")));
    }

    @Test
    public void letterAndFollowTappedBeforeAUsersPageHasLoadedDoNothing() throws Exception {
        login("13800001201", "120112");
        Activity other = app.start(new Intent(AppDriver.app(), AnotherUserCenterActivity.class).putExtra("uid", "1202"));
        // Both taps come before any loop run, so the page has not loaded; no activity may start.
        // After 2 s the letter button opens PersonalLetterActivity.
        AppDriver.tap(other.findViewById(R.id.ll_letter));
        AppDriver.tap(other.findViewById(R.id.tv_fous_flag));
        assertNull(shadowOf(AppDriver.app()).getNextStartedActivity());
        app.run(2000);
        AppDriver.tap(other.findViewById(R.id.ll_letter));
        assertEquals(PersonalLetterActivity.class.getName(), shadowOf(AppDriver.app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void readingAMessageTypeClearsTheMePageBadge() throws Exception {
        MainActivity main = (MainActivity) login("13800001201", "120112");
        me(main, R.id.rl_message).performClick();
        Activity types = app.runUntil(MyMessageActivity.class, 3000);
        app.run(1500);
        ListView list = null;
        for (View v : views(types.getWindow().getDecorView())) if (v instanceof ListView && v.isShown()) list = (ListView) v;
        List<String> rows = new ArrayList<String>();
        View focus = null;
        // Builds each row through the adapter's getView, so rows outside the visible area are
        // counted too. Rows without a title view are skipped.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (row.findViewById(R.id.tv_message_title) == null) continue;
            rows.add(((TextView) row.findViewById(R.id.tv_message_title)).getText().toString());
            // focus becomes the first row whose title is the follow notice.
            if (rows.contains("关注通知") && focus == null) focus = row;
        }
        assertTrue(rows.toString(), rows.containsAll(java.util.Arrays.asList("关注通知", "物流通知")));
        focus.performClick();
        Activity messages = app.runUntil(MessageListActivity.class, 3000);
        app.run(1500);
        // the title bar and the one follow notice's row
        assertEquals(AppDriver.texts(messages).toString(), 2, Collections.frequency(AppDriver.texts(messages), "关注通知"));
        // the me page reloads on the app's user-info broadcast; the logistics notice is left unread
        main.sendBroadcast(new Intent(DamiTVAPP.userinfoAction));
        app.run(1500);
        // The badge drops to 1 because the logistics notice is still unread.
        assertEquals("1", ((cn.bingoogolapple.badgeview.BGABadgeImageView) main.findViewById(R.id.bga_iv_me)).getBadgeViewHelper().getBadgeText());
    }

    @Test
    public void aPrivateLetterReachesTheOtherUsersAppAndIsStored() throws Exception {
        // Synchronized because the receiver adds entries while the test thread polls.
        final List<String> received = Collections.synchronizedList(new ArrayList<String>());
        // Listens on the chat library's broadcast action and records each peer-to-peer message as
        // "from>to body", for example "1201>1202 hello".
        AppDriver.app().registerReceiver(new BBtvMessageReceiver() {
            @Override
            protected void onP2pChatReceived(BBtvExtendMsg m, String from, String to) {
                received.add(from + ">" + to + " " + m.getBody());
            }
        }, new IntentFilter("com.dm.xmpplib.BBtvMessageReceiver"));
        // the other user's app first: the chat services share their message module, the last one logged in sends
        other("1202", "pw1202");
        login("13800001201", "120112");
        for (int i = 0; i < 100 && !AppDriver.loggedIn(app.service(BBtvXmppService.class)); i++) app.run(100);
        BBtvXmppService mine = app.service(BBtvXmppService.class);
        // The app's own chat service must be logged in before the letter is sent.
        assertTrue(AppDriver.loggedIn(mine));

        app.start(new Intent(AppDriver.app(), AnotherUserCenterActivity.class).putExtra("uid", "1202"));
        app.run(2000).findViewById(R.id.ll_letter).performClick();
        // Robolectric only records started intents, so the letter screen is started from the
        // recorded intent.
        Activity letter = app.start(shadowOf(AppDriver.app()).getNextStartedActivity());
        app.run(500);
        type(letter, R.id.et_chat, "你好");
        letter.findViewById(R.id.tv_send_chat).performClick();
        // Waits up to 5 s for the other user's service to deliver the message.
        for (int i = 0; i < 50 && !received.contains("1201>1202 你好"); i++) app.run(100);
        assertTrue(received.toString(), received.contains("1201>1202 你好"));
        assertTrue(laidOut(letter.findViewById(R.id.lv_personal_letter)).contains("你好"));
        // stored by the sender's screen and by the app that received it
        List<XmppPersonalChatData> stored = GreenDaoManager.getInstance().getChatData("1201", "1202");
        // Two stored rows for this pair of users, the second holding the message text.
        assertEquals(2, stored.size());
        assertEquals("你好", stored.get(1).getChatContent());
    }

    private static XmppUser xmppUser(String uid, String nick) {
        XmppUser u = new XmppUser();
        u.setUid(uid);
        u.setNick(nick);
        u.setUsername(uid);
        return u;
    }

    /** The other user's app: another instance of the chat service, logged in as that user. */
    private BBtvXmppService other(String uid, String password) throws Exception {
        // Points the service at the local XMPP server on port 5222 with room domain
        // conference.localhost, using the uid as the nickname.
        XMPPConfigureInfo c = new XMPPConfigureInfo();
        c.setXmpp_domain("localhost");
        c.setXmpp_server("127.0.0.1");
        c.setXmpp_port(5222);
        c.setXmpp_room_domain("conference.localhost");
        c.setXmpp_username(uid);
        c.setXmpp_password(password);
        c.setUser(xmppUser(uid, uid));
        Intent start = new Intent(AppDriver.app(), BBtvXmppService.class).putExtra("config", c);
        // Creates and starts the service directly with the config extra; the loop then waits up to
        // 10 s for its login.
        BBtvXmppService s = Robolectric.buildService(BBtvXmppService.class, start).create().startCommand(0, 99).get();
        for (int i = 0; i < 100 && !AppDriver.loggedIn(s); i++) app.run(100);
        assertTrue(AppDriver.loggedIn(s));
        return s;
    }

    /** The texts of the view laid out tall enough for all its rows. */
    private static List<String> laidOut(View v) {
        // Exact 480 × 3000 sizing makes the view bind every row it has before its texts are read;
        // a null view throws NullPointerException here.
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 3000);
        return AppDriver.texts(v);
    }

    /**
     * Returns the root and all descendants in pre-order, so callers can scan for views of a given
     * type.
     */
    private static List<View> views(View root) {
        List<View> out = new ArrayList<View>();
        out.add(root);
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) out.addAll(views(((android.view.ViewGroup) root).getChildAt(i)));
        }
        return out;
    }
}
