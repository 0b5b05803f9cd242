/*
 * Checks that the main screen's pages show the data served by the local test server. Each test
 * logs in through AppDriver.login, which yields the MainActivity, then waits 2 s. page() looks up
 * a fragment of a given type in the activity's fragment manager. rows() and laid-out lookups give
 * a RecyclerView a fixed size before collecting its texts, so its rows are bound. Some tests add
 * rows to the server's tables, or clear its call log, to check which endpoints the app called.
 */
package com.lorratec.fragment;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import cn.bingoogolapple.badgeview.BGABadgeImageView;

import com.lorratec.AppDriver;
import com.lorratec.R;
import com.lorratec.recycleradapter.NoDataAdapter;
import com.lorratec.ui.BecomeBusinnesActivity;
import com.lorratec.ui.MainActivity;
import com.lorratec.ui.SearchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's pages, logged in as 1001, showing what the backend stand-in serves. */
@RunWith(RobolectricTestRunner.class)
public class MainPagesTest {
    private AppDriver app;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver(0);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    private void login(String phone, String password) throws Exception {
        main = (MainActivity) app.login(phone, password);
        app.run(2000);
    }

    private <T extends Fragment> T page(Class<T> type) {
        return AppDriver.find(main.getSupportFragmentManager(), type);
    }

    /** The texts the list's rows show. */
    private static String rows(RecyclerView list) {
        // Width is exactly 480, and height may grow up to 20000, so a long list binds all its
        // rows. The 13 shops added in the home test fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, list.getMeasuredHeight());
        return String.valueOf(AppDriver.texts(list));
    }

    private static RecyclerView list(Fragment f) {
        return (RecyclerView) f.getView().findViewById(R.id.recyclerview);
    }

    /**
     * Shop n gets uid 5000+n and shop_id 6000+n; n = 12 gives uid 5012 and shop_id 6012. All shops
     * share one location.
     */
    private Map<String, Object> shop(int n) {
        Map<String, Object> u = new LinkedHashMap<String, Object>();
        u.put("uid", String.valueOf(5000 + n));
        u.put("nick", "店主" + n);
        u.put("is_shop", "1");
        u.put("shop_id", String.valueOf(6000 + n));
        u.put("Name", "测试店" + n);
        u.put("Latitude", "39.95");
        u.put("Longitude", "116.45");
        return u;
    }

    @Test
    public void homeShowsBannerAndNearbyLiveShopsAndLoadsTheNextPageOnPullUp() throws Exception {
        // Adds 13 shops on top of the seeded data. The last one, index 12, is the one checked
        // after the pull-up.
        for (int i = 0; i < 13; i++) app.server.table("users").add(shop(i));
        login("13800000001", "123456");
        RecyclerView list = list(page(RecommendFragment.class));
        String shown = rows(list);
        assertTrue(shown, shown.contains("老王川菜馆"));
        int before = list.getAdapter().getItemCount();
        // Clearing the call log means the assertion below sees only calls caused by the pull-up.
        app.server.calls.clear();
        list.scrollToPosition(before - 1);
        // The gesture goes to the list's parent, the view that handles the pull.
        pullUp((View) list.getParent());
        app.run(2000);
        assertTrue(app.server.calls.contains("/shop/get_live_list"));
        assertTrue(list.getAdapter().getItemCount() > before);
        assertTrue(rows(list).contains("测试店12"));
    }

    /** Taps a tab of the page's navigation bar. */
    private void tab(Fragment page, int index) throws Exception {
        ((ViewGroup) page.getView().findViewById(R.id.ll_navigation)).getChildAt(index).performClick();
        // Gives the tab's page 2 s to load.
        app.run(2000);
    }

    /**
     * Builds one gesture at the view's horizontal centre: down at y = 400, moves to 300 and 200,
     * up at 200. That is a 200 px upward drag, with every event sharing one timestamp.
     */
    private static void pullUp(View v) {
        long t = SystemClock.uptimeMillis();
        int x = v.getWidth() / 2;
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 400}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_UP, 200}}) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, step[0], x, step[1], 0));
        }
    }

    @Test
    public void nearbyShowsOtherUsers() throws Exception {
        login("13800000001", "123456");
        // Tab index 1 of the home page's bar holds the nearby page.
        tab(page(HomeFragment.class), 1);
        NearbyFragment nearby = page(NearbyFragment.class);
        String shown = rows(list(nearby));
        assertTrue(shown, shown.contains("主播阿杰"));
    }

    @Test
    public void followShowsFollowedLivesVideosAndShops() throws Exception {
        login("13800000001", "123456");
        main.findViewById(R.id.rb_follow).performClick();
        app.run(2000);
        String lives = rows(list(page(NewVideoFragment.class)));
        assertTrue(lives, lives.contains("夜市小吃合集"));
        // Index 1 of the video page's bar holds the followed shops.
        tab(page(VideoFragment.class), 1);
        HotVideoFragment shops = page(HotVideoFragment.class);
        String shown = rows(list(shops));
        assertTrue(shown, shown.contains("老王"));
    }

    @Test
    public void emptyFollowListShowsTheEmptyState() throws Exception {
        login("13800000003", "111111");
        main.findViewById(R.id.rb_follow).performClick();
        app.run(2000);
        // User 13800000003 follows nobody, and the list's adapter becomes NoDataAdapter.
        assertTrue(list(page(NewVideoFragment.class)).getAdapter() instanceof NoDataAdapter);
    }

    @Test
    public void activityPageLoadsTheWebPage() throws Exception {
        login("13800000001", "123456");
        main.findViewById(R.id.rb_activity).performClick();
        app.run(1000);
        WebView web = findWeb(page(NewActivityFragment.class).getView());
        // The page's web view must have loaded the server base plus "/wap/activity".
        assertEquals(app.server.base() + "/wap/activity", shadowOf(web).getLastLoadedUrl());
    }

    /**
     * Depth-first search in child order; returns the first WebView found, or null when none
     * exists.
     */
    private static WebView findWeb(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                WebView w = findWeb(((android.view.ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    @Test
    public void meShowsTheUserOrdersAndBadge() throws Exception {
        login("13800000001", "123456");
        main.findViewById(R.id.rb_me).performClick();
        app.run(2000);
        List<String> shown = AppDriver.texts(main);
        assertTrue(shown.toString(), shown.contains("小美"));
        // The follow count of user 13800000001 is 2.
        assertEquals("2", ((TextView) main.findViewById(R.id.tv_gz_num)).getText().toString());
        // one unread message, plus the orders in the five states after "all": payment, delivery, use
        assertEquals("4", ((BGABadgeImageView) main.findViewById(R.id.bga_iv_me)).getBadgeViewHelper().getBadgeText());
    }

    @Test
    public void meShowsAShopUsersTransactionsAndGoods() throws Exception {
        login("13800000002", "654321");
        main.findViewById(R.id.rb_me).performClick();
        app.run(2000);
        // For a shop user, the me page requests the goods page endpoint.
        assertTrue(app.server.calls.contains("/Shop/getGoodsPage"));
        // no unread message, plus the shop's three transactions
        assertEquals("3", ((BGABadgeImageView) main.findViewById(R.id.bga_iv_me)).getBadgeViewHelper().getBadgeText());
    }

    @Test
    public void homeSearchAndBecomeABusinessOpenTheirScreens() throws Exception {
        login("13800000001", "123456");
        View home = page(HomeFragment.class).getView();
        // Search and become-business each open their screen; runUntil waits up to 3 s for each.
        home.findViewById(R.id.ic_search).performClick();
        assertTrue(app.runUntil(SearchActivity.class, 3000) instanceof SearchActivity);
        home.findViewById(R.id.become_business).performClick();
        assertTrue(app.runUntil(BecomeBusinnesActivity.class, 3000) instanceof BecomeBusinnesActivity);
    }
}
