/*
 * Robolectric tests that log in by phone and password, by the saved session on relaunch, and by QQ
 * sign-in. Each test builds a new AppDriver and stops it afterwards. The tests then check the
 * activity left in front, the user held on DamiTVAPP, the toasts shown when login fails, and the
 * calls recorded by app.server.
 */
package com.lorratec.ui;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.lorratec.AppDriver;
import com.lorratec.DamiTVAPP;
import com.lorratec.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Phone and third-party login against the backend stand-in, into the main screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Reassigned in setUp before every test, so no test sees the driver of another.
     */
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver(0);
    }

    @After
    public void tearDown() {
        // JUnit runs this even after a failed test, so each driver is stopped before the next
        // setUp builds one.
        app.stop();
    }

    @Test
    public void phoneLoginOpensTheMainScreen() throws Exception {
        // login is expected to return whatever activity is in front afterwards: MainActivity on
        // success here, WelcomeActivity on failure in the next test.
        Activity main = app.login("13800000001", "123456");
        assertTrue(main instanceof MainActivity);
        // The app keeps the logged-in user on its Application object, read back through getUser_2.
        assertEquals("1001", ((DamiTVAPP) main.getApplication()).getUser_2().getUid());
        // A successful login must also have started BBtvService.
        assertNotNull(app.service(BBtvService.class));
        // All five bottom tabs must actually be visible, not just present in the layout.
        for (int id : new int[]{R.id.rb_home, R.id.rb_follow, R.id.rb_scan, R.id.rb_activity, R.id.rb_me}) {
            assertTrue(main.findViewById(id).isShown());
        }
        List<String> pages = new ArrayList<String>();
        // Collects simple class names, so the check holds in any order and allows extra fragments.
        for (Fragment f : ((MainActivity) main).getSupportFragmentManager().getFragments()) pages.add(f.getClass().getSimpleName());
        assertTrue(pages.containsAll(Arrays.asList("HomeFragment", "VideoFragment", "EmptyFragment", "NewActivityFragment", "UserCenterFragment")));
    }

    @Test
    public void loginFailuresShowTheirMessages() throws Exception {
        // Wrong password for a known number keeps the app on WelcomeActivity.
        Activity a = app.login("13800000001", "999999");
        assertTrue(a instanceof WelcomeActivity);
        assertEquals(a.getString(R.string.account_and_pw_not_exist), ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.et_phone)).setText("13900000000");
        // The password field still holds 999999; the unknown number changes the message to
        // phone_no_exit.
        a.findViewById(R.id.btn_login).performClick();
        app.run(2000);
        assertEquals(a.getString(R.string.phone_no_exit), ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.et_phone)).setText("13800000005");
        ((EditText) a.findViewById(R.id.et_password)).setText("333333");
        a.findViewById(R.id.btn_login).performClick();
        app.run(2000);
        // Compared as a literal string, not as a resource.
        assertEquals("你的账号已被禁用，可通过官方微信与我们联系", ShadowToast.getTextOfLatestToast());
        // With the server stopped, the next attempt fails on the network. runUntil waits up to
        // 20000 for a MainActivity that must not come, then the not_active_network toast and
        // WelcomeActivity are checked.
        app.server.stop();
        a.findViewById(R.id.btn_login).performClick();
        app.runUntil(MainActivity.class, 20000);
        assertEquals(a.getString(R.string.not_active_network), ShadowToast.getTextOfLatestToast());
        assertTrue(app.foreground() instanceof WelcomeActivity);
    }

    @Test
    public void secondLaunchLogsTheSavedUserInByItself() throws Exception {
        app.login("13800000001", "123456");
        // Clearing the call log means the contains check below can only be met by the relaunch's
        // own request.
        app.server.calls.clear();
        // The saved user from the first login is still stored, so the relaunched welcome screen
        // logs in with no input.
        app.launch();
        Activity a = app.runUntil(MainActivity.class, 8000);
        assertTrue(a instanceof MainActivity);
        assertTrue(app.server.calls.contains("/user/login"));
    }

    @Test
    public void qqSignInLogsInAsTheAccountTheSettingNames() throws Exception {
        // As the test expects, the QQ sign-in takes its openid and nick from these System
        // properties, and the server must then hold a users row with that openid.
        System.setProperty("umeng.openid", "qq-openid-42");
        System.setProperty("umeng.nick", "QQ用户");
        app.launch();
        // The welcome screen, in front after 1000, holds the QQ button.
        Activity a = app.run(1000);
        a.findViewById(R.id.iv_qq).performClick();
        Activity main = app.runUntil(MainActivity.class, 8000);
        assertTrue(main instanceof MainActivity);
        assertNotNull(app.server.find("users", "openid", "qq-openid-42"));
        assertEquals("QQ用户", ((DamiTVAPP) main.getApplication()).getUser_2().getNick());
    }
}
