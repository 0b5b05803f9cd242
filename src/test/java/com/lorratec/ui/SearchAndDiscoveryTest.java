/*
 * Exercises search, the paged list of all keywords, the business application form and the home
 * banner. Each test builds a fresh AppDriver, may seed server tables, and only then logs in
 * through login(). It finds fragments by type and forces layout on their RecyclerViews so rows are
 * bound before their texts are read or rows are tapped. Navigation is checked either by waiting
 * for the next activity with runUntil or by reading the queued intent through started() without
 * opening it. pullUp and count imitate paging with synthetic touch events and polling.
 */
package com.lorratec.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.lorratec.AppDriver;
import com.lorratec.R;
import com.lorratec.autoviewpager.AutoViewPager;
import com.lorratec.fragment.KeyWordShopFragment;
import com.lorratec.fragment.KeyWordUserFragment;
import com.lorratec.fragment.RecommendFragment;
import com.lorratec.model.LiveList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search, all keywords, becoming a business and the home banner, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SearchAndDiscoveryTest {
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        // Logging in is left to each test so it can seed tables such as users or hot_keywords
        // first.
        app = new AppDriver(0);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    private MainActivity login() throws Exception {
        MainActivity main = (MainActivity) app.login("13800000001", "123456");
        // Gives the home page 2000 ms to make its first requests.
        app.run(2000);
        return main;
    }

    private Activity openSearch(MainActivity main) throws Exception {
        // Tapping the search icon opens SearchActivity, which runUntil waits up to 3000 ms for.
        main.findViewById(R.id.ic_search).performClick();
        return app.runUntil(SearchActivity.class, 3000);
    }

    private static <T extends Fragment> T fragment(android.support.v4.app.FragmentActivity a, Class<T> type) {
        // Returns the first attached fragment of the type, or null if there is none; list() would
        // then fail on the null.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        return null;
    }

    /** Lays the list out so that its rows are bound, and returns it. */
    private static RecyclerView laidOut(RecyclerView list) {
        // With an exact 800-pixel height, only rows that fit inside 800 px are bound. Code that
        // needs every row reads the adapter count instead.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    private static RecyclerView list(Fragment f) {
        return laidOut((RecyclerView) f.getView().findViewById(R.id.recyclerview));
    }

    /** The next activity the app asked for, left unopened. */
    private static Intent started() {
        // Robolectric's getNextStartedActivity removes the intent from the queue and returns null
        // when none was started. The blank-query check relies on that null.
        return shadowOf(AppDriver.app()).getNextStartedActivity();
    }

    @Test
    public void keywordSearchListsTheMatchingUserAndShopAndOpensTheirPages() throws Exception {
        Activity search = openSearch(login());
        // The first hot keyword is on screen, and opening search has already requested
        // /user/nearby.
        assertEquals("川菜", ((TextView) search.findViewById(R.id.key_one)).getText().toString());
        assertTrue(app.server.calls.contains("/user/nearby"));
        EditText box = (EditText) search.findViewById(R.id.et_search);
        // A query of spaces only must start no activity.
        box.setText("  ");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNull(started());
        box.setText("花花");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        SearchResultActivity result = (SearchResultActivity) app.runUntil(SearchResultActivity.class, 3000);
        app.run(2000);
        RecyclerView users = list(fragment(result, KeyWordUserFragment.class));
        // The failure message lists the row texts, to show what matched instead.
        assertEquals(String.valueOf(AppDriver.texts(users)), 1, users.getAdapter().getItemCount());
        assertTrue(AppDriver.texts(users).contains("花花"));
        // Tapping the user row starts an activity with uid 1003, read from the queue without
        // opening it.
        users.getChildAt(0).performClick();
        assertEquals("1003", started().getStringExtra("uid"));

        ((ViewGroup) result.findViewById(R.id.ll_key_word)).findViewById(R.id.navigation_bar_2).performClick();
        // The second navigation entry under ll_key_word switches to the shop fragment, and 2000 ms
        // lets its results load.
        app.run(2000);
        RecyclerView shops = list(fragment(result, KeyWordShopFragment.class));
        assertTrue(String.valueOf(AppDriver.texts(shops)), AppDriver.texts(shops).contains("花花鲜花店"));
        assertEquals(1, shops.getAdapter().getItemCount());
        shops.getChildAt(0).performClick();
        Intent shop = started();
        assertEquals(BusinessDetailsActivity.class.getName(), shop.getComponent().getClassName());
        // The shop row passes a LiveList as the serializable "live" extra, holding the shop id.
        assertEquals("2002", ((LiveList) shop.getSerializableExtra("live")).getShop_id());
    }

    @Test
    public void anEmptyPageAfterAFullPageOfUsersKeepsTheUsersShown() throws Exception {
        // Seeds 20 users, uid 3900 to 3919 with nicks 小雪0 to 小雪19, so the first result page comes
        // back full.
        for (int i = 0; i < 20; i++) {
            Map<String, Object> u = new LinkedHashMap<String, Object>();
            u.put("uid", String.valueOf(3900 + i));
            u.put("nick", "小雪" + i);
            app.server.table("users").add(u);
        }
        EditText box = (EditText) openSearch(login()).findViewById(R.id.et_search);
        box.setText("小雪");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        SearchResultActivity result = (SearchResultActivity) app.runUntil(SearchResultActivity.class, 3000);
        app.run(2000);
        KeyWordUserFragment users = fragment(result, KeyWordUserFragment.class);
        assertEquals(20, list(users).getAdapter().getItemCount());
        users.onloading(); // what the list's pull-up calls
        app.run(2000);
        // A next page with no rows leaves the 20 shown rows in place rather than clearing them.
        assertEquals(20, list(users).getAdapter().getItemCount());
        assertTrue(AppDriver.texts(list(users)).contains("小雪0"));
    }

    @Test
    public void allKeywordsPageOn() throws Exception {
        // Seeds 15 keywords with hits counting down from 100. The counts that follow, 10, 20 and
        // then 21, show pages of ten and a table ending at 21 keywords.
        for (int i = 0; i < 15; i++) {
            Map<String, Object> k = new LinkedHashMap<String, Object>();
            k.put("keyword", "关键词" + i);
            k.put("hits", String.valueOf(100 - i));
            app.server.table("hot_keywords").add(k);
        }
        openSearch(login()).findViewById(R.id.ll_erery_search).performClick();
        Activity every = app.runUntil(EverySearchActivity.class, 3000);
        RecyclerView list = (RecyclerView) every.findViewById(R.id.rv_all_searching);
        assertEquals(10, count(list, 10));
        assertTrue(AppDriver.texts(list).contains("关键词0"));
        pullUp(list);
        assertEquals(20, count(list, 20));
        pullUp(list);
        assertEquals(21, count(list, 21));
        // Scrolling to position 20 binds the last row, which holds 花花.
        list.scrollToPosition(20);
        app.run(500);
        assertTrue(AppDriver.texts(list).contains("花花"));
    }

    /** The list's row count once it reaches n, or after a few seconds. */
    private int count(RecyclerView list, int n) throws Exception {
        // Polls up to 50 times at 200 ms until n rows show, then runs 300 ms more so any extra
        // rows also arrive. The returned count can therefore be above n.
        for (int i = 0; i < 50 && list.getAdapter().getItemCount() < n; i++) app.run(200);
        app.run(300);
        return list.getAdapter().getItemCount();
    }

    /** Scrolls the list to its end and pulls its refresh layout up to load the next page. */
    private void pullUp(RecyclerView list) throws Exception {
        // Scrolls to the last row so the refresh layout treats the list as being at its end.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        app.run(300);
        // The touches go to the list's parent, the refresh layout that detects the pull.
        View v = (View) list.getParent();
        long t = SystemClock.uptimeMillis();
        // All events share down time and event time t at x 100. They drag from y 400 to 300 to 200
        // and release at 200, an upward pull of 200 px.
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 400}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_UP, 200}}) {
            // MotionEvent.obtain takes, in order: down time, event time, action, x, y and meta
            // state.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, step[0], 100, step[1], 0));
        }
    }

    @Test
    public void aBusinessApplicationIsStoredAndAMissingFieldIsRefused() throws Exception {
        login().findViewById(R.id.become_business).performClick();
        Activity form = app.runUntil(BecomeBusinnesActivity.class, 3000);
        ((EditText) form.findViewById(R.id.et_manage)).setText("餐饮");
        ((EditText) form.findViewById(R.id.et_address)).setText("朝阳区 9 号");
        ((EditText) form.findViewById(R.id.et_legal)).setText("张三");
        ((EditText) form.findViewById(R.id.et_contact_number)).setText("13900000009");
        // All fields but the shop name are filled, so submitting must show the missing-name toast
        // and make no /shop/apply call.
        form.findViewById(R.id.tv_commit).performClick();
        app.run(1000);
        assertEquals("请输入商家名称", ShadowToast.getTextOfLatestToast());
        assertFalse(app.server.calls.contains("/shop/apply"));
        ((EditText) form.findViewById(R.id.et_shop_name)).setText("张三小馆");
        // After the name is added, the same submit stores exactly one application carrying the
        // logged-in uid and the typed name and phone.
        form.findViewById(R.id.tv_commit).performClick();
        app.run(2000);
        List<Map<String, Object>> applies = app.server.table("shop_applies");
        assertEquals(1, applies.size());
        assertEquals("1001", applies.get(0).get("uid"));
        assertEquals("张三小馆", applies.get(0).get("name"));
        assertEquals("13900000009", applies.get(0).get("mobile"));
        // A dialog is showing once the application has been stored.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aHomeBannerOpensItsWebPage() throws Exception {
        MainActivity main = login();
        RecyclerView home = list(fragment(main, RecommendFragment.class));
        // The home list's first child is the banner.
        AutoViewPager banner = (AutoViewPager) home.getChildAt(0);
        ViewPager pager = (ViewPager) banner.findViewById(R.id.view_pager);
        View page = null;
        // A ViewPager keeps neighbouring pages as children in no fixed order, so the page tagged
        // with Integer 0 is picked; page stays null if none has that tag.
        for (int i = 0; i < pager.getChildCount(); i++) if (Integer.valueOf(0).equals(pager.getChildAt(i).getTag())) page = pager.getChildAt(i);
        page.performClick();
        ForumActivity web = (ForumActivity) app.runUntil(ForumActivity.class, 3000);
        // The banner page loads base()/wap/activity in the web screen, and the page text includes
        // 新店开业.
        assertEquals(app.server.base() + "/wap/activity", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        assertTrue(AppDriver.texts(web).contains("新店开业"));
    }
}
