package com.lorratec.LiveAndWatch;

import android.app.Dialog;
import android.content.ComponentName;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ds.xmpp.extend.bbtv.BBtvXmppService;
import com.lorratec.AppDriver;
import com.lorratec.Data.BusinessChoice;
import com.lorratec.LiveAndWatch.BusinessDetailsContent.BusinessChoiceAdapter;
import com.lorratec.LiveAndWatch.BusinessDetailsContent.BusinessDetailsContentFragment;
import com.lorratec.LiveAndWatch.BusinessDetailsContentDialog.BusinessChoice.BusinessChoiceDialog;
import com.lorratec.R;
import com.lorratec.Shopping.BusinessShopping.BusinessShoppingAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shop page fragment, hosted in a plain activity as nothing in the app hosts it. */
@RunWith(RobolectricTestRunner.class)
public class BusinessDetailsContentTest {
    /**
     * Each test gets a fresh driver on a free port (0), which tearDown stops.
     */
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
     * Measures each RecyclerView at exactly 480 px wide and at most 20000 px tall, then lays it
     * out at its measured size. The tall bound lets a list lay out more rows than a screen would
     * hold.
     */
    private static void layOut(View v) {
        if (v instanceof RecyclerView) {
            v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
            v.layout(0, 0, 480, v.getMeasuredHeight());
        }
        // Recursion continues into children after a RecyclerView is laid out, so lists nested
        // inside rows are laid out too.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) layOut(((ViewGroup) v).getChildAt(i));
    }

    /** Opens the shop page of shop 2901 and runs until its list has refreshed itself, a second after it opens. */
    private BusinessDetailsContentFragment openShopPage(FragmentActivity a) throws Exception {
        // No chat here: the page's interaction dialog finds the chat service unbindable.
        shadowOf(AppDriver.app()).declareComponentUnbindable(new ComponentName(AppDriver.app(), BBtvXmppService.class));
        BusinessDetailsContentFragment fragment = new BusinessDetailsContentFragment();
        Bundle args = new Bundle();
        args.putString("ShopId", "2901");
        fragment.setArguments(args);
        // commitNow attaches the fragment synchronously. The 3.5 s of looper time covers the
        // page's load and its refresh a second after opening.
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        app.run(3500);
        return fragment;
    }

    @Test
    public void shopPageListsTheShopsGoodsLivesAndChoices() throws Exception {
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BusinessDetailsContentFragment fragment = openShopPage(a);
        layOut(a.getWindow().getDecorView());
        app.run(500);
        // Layout runs again after the looper, because the lists' contents can change after the
        // first pass.
        layOut(a.getWindow().getDecorView());
        // The list's string form, "[a, b, ...]", serves as both the text searched and the failure
        // message.
        String shown = String.valueOf(AppDriver.texts(a));
        assertTrue(shown, shown.contains("九号面馆") && shown.contains("牛肉面") && shown.contains("炸酱面"));
        assertTrue(shown, shown.contains("直播") && shown.contains("九号主播"));
        assertTrue(shown, shown.contains("精选"));
        final BusinessChoice[] picked = new BusinessChoice[1];
        fragment.setChoiceListener(choice -> picked[0] = choice);
        View choices = null;
        // Keeps the last matching list in depth-first order. If none matches, choices stays null
        // and the next line throws.
        for (View v : views(a.getWindow().getDecorView())) if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() instanceof BusinessChoiceAdapter) choices = v;
        assertTrue("the choice cards show the shop", AppDriver.texts(choices).containsAll(Arrays.asList("九号面馆", "朝阳区建国路 9 号")));
        // The see-detail link is looked up in the choice list's parent.
        AppDriver.tap(((View) choices.getParent()).findViewById(R.id.tv_see_detail));
        // The sheet is expected as the latest dialog right after the tap, before the looper runs.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof BusinessChoiceDialog);
        app.run(1000);
        // The sheet has its own window, so its views need their own layout pass before their texts
        // show.
        layOut(sheet.getWindow().getDecorView());
        assertTrue("the sheet lists the choice", AppDriver.texts(sheet.getWindow().getDecorView()).containsAll(Arrays.asList("九号面馆", "朝阳区建国路 9 号")));
        AppDriver.tapFirstRow((RecyclerView) sheet.findViewById(R.id.rv_recycler));
        assertEquals("1903", picked[0].getUid());
    }

    @Test
    public void shopPagePulledDownAndUpKeepsOneSummaryAndListsEachGoodOnce() throws Exception {
        // 11 goods: a full page of 10, then a last page of one.
        for (int i = 0; i < 9; i++) {
            // Copies good 4901 nine times, with ids 590 to 598 and names 面0 to 面8. Together with
            // the shop's existing goods this makes the 11 stated above.
            Map<String, Object> good = new LinkedHashMap<String, Object>(app.server.find("goods", "id", "4901"));
            good.put("id", "59" + i);
            good.put("name", "面" + i);
            app.server.table("goods").add(good);
        }
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        openShopPage(a);
        View refresh = a.findViewById(R.id.rfl_refresh);
        // A drag from y 100 down to y 600 is a pull-down refresh. It must not add a second summary
        // above the goods.
        drag(refresh, 100, 600);
        app.run(2000);
        layOut(a.getWindow().getDecorView());
        int summaries = 0;
        // Each summary shows one tv_business_name, so a count of 1 means the refresh did not
        // duplicate it.
        for (View v : views(a.getWindow().getDecorView())) if (v.getId() == R.id.tv_business_name) summaries++;
        assertEquals(1, summaries);
        RecyclerView list = (RecyclerView) a.findViewById(R.id.rv_recycler);
        // Two rounds of scrolling to the end and pulling up from y 400 to y 100. The first round
        // loads the last page, and the second finds no more, so it must not add anything.
        for (int i = 0; i < 2; i++) {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            app.run(300);
            drag(refresh, 400, 100);
            app.run(2000);
        }
        // 10 goods from the first page plus 1 from the last gives 11, each listed once.
        assertEquals(11, ((BusinessShoppingAdapter) list.getAdapter()).getData().size());
    }

    /** Drags a finger down (or up) across the view, as a pull-to-refresh (or pull-up) does. */
    private static void drag(View v, int fromY, int toY) {
        long t = SystemClock.uptimeMillis();
        // Sends down, two moves and up, all stamped with the same time at x 100. The first move
        // sits at the midpoint, for example (100 + 600) / 2 = 350.
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, fromY}, {MotionEvent.ACTION_MOVE, (fromY + toY) / 2}, {MotionEvent.ACTION_MOVE, toY}, {MotionEvent.ACTION_UP, toY}}) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, step[0], 100, step[1], 0));
        }
    }

    /**
     * Depth first, the root first, then each child's subtree in child order.
     */
    private static List<View> views(View root) {
        List<View> out = new ArrayList<View>();
        out.add(root);
        if (root instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(views(((ViewGroup) root).getChildAt(i)));
        return out;
    }
}
