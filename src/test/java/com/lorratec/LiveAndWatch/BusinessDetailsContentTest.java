package com.lorratec.LiveAndWatch;

import android.app.Dialog;
import android.content.ComponentName;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ds.xmpp.extend.bbtv.BBtvXmppService;
import com.lorratec.AppDriver;
import com.lorratec.Data.BusinessChoice;
import com.lorratec.LiveAndWatch.BusinessDetailsContent.BusinessChoiceAdapter;
import com.lorratec.LiveAndWatch.BusinessDetailsContent.BusinessDetailsContentFragment;
import com.lorratec.LiveAndWatch.BusinessDetailsContentDialog.BusinessChoice.BusinessChoiceDialog;
import com.lorratec.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shop page fragment, hosted in a plain activity as nothing in the app hosts it. */
@RunWith(RobolectricTestRunner.class)
public class BusinessDetailsContentTest {
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver(0);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    private static void layOut(View v) {
        if (v instanceof RecyclerView) {
            v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
            v.layout(0, 0, 480, v.getMeasuredHeight());
        }
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) layOut(((ViewGroup) v).getChildAt(i));
    }

    @Test
    public void shopPageListsTheShopsGoodsLivesAndChoices() throws Exception {
        // No chat here: the page's interaction dialog finds the chat service unbindable.
        shadowOf(AppDriver.app()).declareComponentUnbindable(new ComponentName(AppDriver.app(), BBtvXmppService.class));
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BusinessDetailsContentFragment fragment = new BusinessDetailsContentFragment();
        Bundle args = new Bundle();
        args.putString("ShopId", "2901");
        fragment.setArguments(args);
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // The list refreshes itself a second after it opens.
        app.run(3500);
        layOut(a.getWindow().getDecorView());
        app.run(500);
        layOut(a.getWindow().getDecorView());
        String shown = String.valueOf(AppDriver.texts(a));
        assertTrue(shown, shown.contains("九号面馆") && shown.contains("牛肉面") && shown.contains("炸酱面"));
        assertTrue(shown, shown.contains("直播") && shown.contains("九号主播"));
        assertTrue(shown, shown.contains("精选"));
        final BusinessChoice[] picked = new BusinessChoice[1];
        fragment.setChoiceListener(choice -> picked[0] = choice);
        View choices = null;
        for (View v : views(a.getWindow().getDecorView())) if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() instanceof BusinessChoiceAdapter) choices = v;
        assertTrue("the choice cards show the shop", AppDriver.texts(choices).containsAll(Arrays.asList("九号面馆", "朝阳区建国路 9 号")));
        AppDriver.tap(((View) choices.getParent()).findViewById(R.id.tv_see_detail));
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof BusinessChoiceDialog);
        app.run(1000);
        layOut(sheet.getWindow().getDecorView());
        assertTrue("the sheet lists the choice", AppDriver.texts(sheet.getWindow().getDecorView()).containsAll(Arrays.asList("九号面馆", "朝阳区建国路 9 号")));
        AppDriver.tapFirstRow((RecyclerView) sheet.findViewById(R.id.rv_recycler));
        assertEquals("1903", picked[0].getUid());
    }

    private static List<View> views(View root) {
        List<View> out = new ArrayList<View>();
        out.add(root);
        if (root instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(views(((ViewGroup) root).getChildAt(i)));
        return out;
    }
}
