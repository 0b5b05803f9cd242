package com.lorratec.ui;

import android.app.Activity;
import android.content.Intent;

import com.lorratec.AppDriver;
import com.lorratec.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** Another user's homepage: its live room opens the live info screen. */
@RunWith(RobolectricTestRunner.class)
public class PersonalHomepageTest {
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver(0);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void liveRoomOpensLiveInfo() throws Exception {
        Activity a = app.start(new Intent(AppDriver.app(), PersonalHomepageActivity.class));
        a.findViewById(R.id.rl_homepage_live).performClick();
        assertTrue(app.runUntil(LiveInfoActivity.class, 3000) instanceof LiveInfoActivity);
    }
}
