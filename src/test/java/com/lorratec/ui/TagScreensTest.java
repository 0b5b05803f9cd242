/*
 * Robolectric tests that open the tag detail and tag category screens through their static start
 * methods from a bare host activity. Each test lets the app and its test server run, lays out the
 * window's lists and checks the joined on-screen texts.
 */
package com.lorratec.ui;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.lorratec.AppDriver;
import com.lorratec.model.TagClassify;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertTrue;

/** The tag screens, opened with the extras their start methods put. */
@RunWith(RobolectricTestRunner.class)
public class TagScreensTest {
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver(0);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * Lays out the lists first so their rows exist as child views, then joins the texts into one
     * string for contains and indexOf checks.
     */
    private static String shown(Activity a) {
        layOut(a.getWindow().getDecorView());
        return String.valueOf(AppDriver.texts(a));
    }

    /**
     * Recursion reaches RecyclerViews at any depth. Each is measured 480 wide and up to 20000 high
     * so the rows of a short list get bound.
     */
    private static void layOut(View v) {
        if (v instanceof RecyclerView) {
            v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
            v.layout(0, 0, 480, v.getMeasuredHeight());
        }
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) layOut(((ViewGroup) v).getChildAt(i));
    }

    private Activity host() {
        // setup() takes the host through create, start and resume so that it can start the screen
        // under test.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void tagDetailShowsTheTagsBannersThenItsShops() throws Exception {
        TagDetailActivity.start(host(), "王府井", "1", "11");
        Activity a = app.runUntil(TagDetailActivity.class, 3000);
        app.run(2500);
        String rows = shown(a);
        // The indexOf comparison requires the banner text to come before the shop name in the
        // joined texts.
        assertTrue(rows, rows.contains("王府井") && rows.indexOf("王府井商圈美食节") < rows.indexOf("老王")
                && rows.contains("花花"));
    }

    @Test
    public void tagCategoryShowsOneTabPerClassifyAndTheFirstOnesShops() throws Exception {
        ArrayList<TagClassify> classifys = new ArrayList<TagClassify>();
        for (String json : new String[]{"{\"id\":\"101\",\"tid\":\"11\",\"name\":\"美食\"}", "{\"id\":\"102\",\"tid\":\"11\",\"name\":\"鲜花\"}"}) {
            classifys.add(new Gson().fromJson(json, TagClassify.class));
        }
        TagCategoryActivity.start(host(), classifys, "1");
        Activity a = app.runUntil(TagCategoryActivity.class, 3000);
        app.run(2500);
        String rows = shown(a);
        // Only the first classify's shops are expected, so a shop of the second must be absent.
        assertTrue(rows, rows.contains("商圈分类") && rows.contains("美食") && rows.contains("鲜花")
                && rows.contains("老王") && !rows.contains("花花"));
    }
}
