/*
 * Robolectric tests that launch the app through an AppDriver and check WelcomeActivity's login
 * form. The first test checks that the activity returned by run after launch is a WelcomeActivity,
 * with the login layout visible and each listed control shown. The second test fills in three bad
 * forms and checks the error text each one gives, then checks that the test server never saw a
 * /user/login call. Each test gets a fresh AppDriver in setUp and stops it in tearDown.
 */
package com.lorratec.ui;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorratec.AppDriver;
import com.lorratec.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The launcher and the login form's own checks. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver(0);
    }

    @After
    public void tearDown() {
        // JUnit runs @After even when a test fails, so the driver is stopped after every test.
        app.stop();
    }

    @Test
    public void firstLaunchShowsTheLoginForm() throws Exception {
        app.launch();
        Activity a = app.run(1500);
        assertTrue(a instanceof WelcomeActivity);
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_login).getVisibility());
        for (int id : new int[]{R.id.et_phone, R.id.et_password, R.id.btn_login, R.id.tv_register, R.id.tv_forget_password, R.id.iv_qq, R.id.iv_winxin}) {
            assertTrue(a.findViewById(id).isShown());
        }
    }

    @Test
    public void loginChecksTheFormBeforeSending() throws Exception {
        app.launch();
        Activity a = app.run(1500);
        // Each row holds the phone, the password and the expected error text. The rows are an
        // empty phone, a 7-digit phone and a 3-character password, each paired with a valid other
        // field, so each row trips a different check.
        String[][] cases = {{"", "123456", "用户名或密码不能为空!"}, {"1380000", "123456", "手机号码长度不正确,请从新输入"},
                {"13800000001", "123", "密码长度格式不对请从新输入"}};
        for (String[] c : cases) {
            ((EditText) a.findViewById(R.id.et_phone)).setText(c[0]);
            ((EditText) a.findViewById(R.id.et_password)).setText(c[1]);
            a.findViewById(R.id.btn_login).performClick();
            // The error text is read only after a further run of the app, not straight after the
            // click.
            app.run(300);
            assertEquals(c[2], ((TextView) a.findViewById(R.id.error_info)).getText().toString());
        }
        // This is checked once, after all three rows, so it fails if any of the rows reached the
        // server.
        assertFalse(app.server.calls.contains("/user/login"));
    }
}
