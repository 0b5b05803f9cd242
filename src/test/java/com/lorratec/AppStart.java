package com.lorratec;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start (see README): the backend stand-in on port 8090 (-Dport=N for another), the launcher activity inside
 * DamiTVAPP, a few seconds of the main looper; prints the foreground activity and its texts, writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        AppDriver app = new AppDriver(Integer.getInteger("port", 8090));
        app.launch();
        Activity a = app.run(Long.getLong("seconds", 4) * 1000);
        System.out.println("Foreground activity: " + a.getClass().getName());
        for (String t : AppDriver.texts(a)) System.out.println("  text: " + t);
        AppDriver.screenshot(a, new File("target/screen.png"));
        System.out.println("Screen written to target/screen.png");
        app.stop();
    }
}
