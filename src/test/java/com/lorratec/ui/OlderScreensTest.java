/*
 * Robolectric tests for older screens and adapters, each opened by hand in the way it expects.
 * Some set a User on DamiTVAPP and start the activity, some host a fragment in a bare
 * FragmentActivity, and some build an adapter row with a FrameLayout parent and click it. Lists
 * are measured and laid out explicitly before AppDriver.texts is read, so their rows exist. Shares
 * are checked by scanning ShadowLog for a line starting "share to ". Started screens are found
 * through runUntil or the shadow application's next started intent.
 */
package com.lorratec.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorratec.model.AuthType;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import pl.droidsonroids.gif.GifImageView;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

import com.lorratec.AppDriver;
import com.lorratec.DamiTVAPP;
import com.lorratec.R;
import com.lorratec.adapter.HomeFindAdapter;
import com.lorratec.adapter.HomeSquareAdapter;
import com.lorratec.model.LiveList;
import com.lorratec.fragment.ActivityFragment;
import com.lorratec.fragment.FousFragment;
import com.lorratec.model.ActiveInfo;
import com.lorratec.http.Request;
import com.lorratec.model.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Older screens and adapters that nothing in the app opens yet, each opened as its code expects. */
@RunWith(RobolectricTestRunner.class)
public class OlderScreensTest {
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
    public void liveRoomOpensLiveInfoWhoseShareHasTheLiveLinkThenTheCameraAsksBeforeLeaving() throws Exception {
        User me = new User();
        me.setUid("1001");
        me.setHead_image_url(app.server.base() + "/img/head.png");
        // Only uid and head image are set; the user is placed on the app directly instead of
        // logging in.
        DamiTVAPP.getInstance().setUser(me);
        // app.start opens PersonalHomepageActivity and returns it; its live row leads on to
        // LiveInfoActivity.
        Activity a = app.start(new Intent(AppDriver.app(), PersonalHomepageActivity.class));
        a.findViewById(R.id.rl_homepage_live).performClick();
        Activity info = app.runUntil(LiveInfoActivity.class, 3000);
        assertTrue(info instanceof LiveInfoActivity);
        app.run(1500);
        ((EditText) info.findViewById(R.id.et)).setText("试播");
        // The cover is picked through the avatar option of the dialog this tap opens.
        AppDriver.tap(info.findViewById(R.id.tv_modify_cover));
        AppDriver.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_avatar));
        AppDriver.tap(info.findViewById(R.id.txv_select_type));
        // The type list is the popup's content. Running 300 lets it lay out its children, so
        // getChildAt(0) is not null when the first item is clicked.
        ListView types = (ListView) shadowOf(AppDriver.app()).getLatestPopupWindow().getContentView().findViewById(R.id.list);
        app.run(300);
        types.performItemClick(types.getChildAt(0), 0, 0);
        AppDriver.tap(info.findViewById(R.id.tv_start_live));
        Activity camera = app.runUntil(CameraLiveActivity.class, 5000);
        boolean shared = false;
        // Scans every log line for the WEIXIN_CIRCLE share carrying the live page URL with uid
        // 1001.
        for (org.robolectric.shadows.ShadowLog.LogItem l : org.robolectric.shadows.ShadowLog.getLogs()) {
            shared |= String.valueOf(l.msg).startsWith("share to WEIXIN_CIRCLE") && String.valueOf(l.msg).contains("/wap/live?uid=1001");
        }
        assertTrue("the share carries the live's link", shared);
        // Back asks first; only the confirmation closes the camera screen
        assertTrue(camera instanceof CameraLiveActivity);
        // Back is sent as a key down followed by a key up, as from a real key press.
        camera.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        camera.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(!camera.isFinishing() && ShadowDialog.getLatestDialog().isShowing());
        AppDriver.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        assertTrue(camera.isFinishing());
    }

    @Test
    public void gifTestScreenShowsItsGifView() throws Exception {
        Activity a = app.start(new Intent(AppDriver.app(), TesstActivity.class));
        // Only the view's type is checked.
        assertTrue(a.findViewById(R.id.gif_test) instanceof GifImageView);
    }

    @Test
    public void findAdapterShowsEachActivityWithItsCountAndFirstVideos() throws Exception {
        // One AuthType with v_count 7 and two result titles, parsed by Gson from literal JSON.
        List<AuthType> types = new Gson().fromJson("[{\"id\":\"1\",\"name\":\"春游\",\"v_count\":\"7\",\"result\":"
                + "[{\"title\":\"湖边\"},{\"title\":\"山顶\"}]}]", new TypeToken<List<AuthType>>() {}.getType());
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(a);
        list.setLayoutManager(new LinearLayoutManager(a));
        // This is the recyclerview package's HomeFindAdapter, not the adapter package's class of
        // the same name imported above.
        list.setAdapter(new com.lorratec.recycleradapter.HomeFindAdapter(types));
        a.setContentView(list);
        // 480 wide and up to 2000 tall, then laid out, so every row is bound before the texts are
        // read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, list.getMeasuredHeight());
        // An exact match fixes the order: name, count with its suffix, the more link, then each
        // result title.
        assertEquals("[春游, 7 参与, 更多, 湖边, 山顶]", String.valueOf(AppDriver.texts(a)));
    }

    @Test
    public void activityPageListsOnlyTheActivitysVideos() throws Exception {
        ActiveInfo info = new ActiveInfo();
        info.activity_id = "2";
        info.title = "新店入驻送流量";
        // The ActiveInfo goes in as the "activeInfo" extra. Only activity 2's videos may show, so
        // a video of another activity must be absent.
        Activity a = app.start(new Intent(AppDriver.app(), AcitiveDetailActivity.class).putExtra("activeInfo", info));
        app.run(2000);
        String shown = String.valueOf(AppDriver.texts(a));
        assertTrue(shown, shown.contains("一碗面的诞生") && !shown.contains("后厨探秘"));
    }

    @Test
    public void activityListShowsEachActivitysDatesCountAndState() throws Exception {
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ActivityFragment()).commitNow();
        app.run(2000);
        // A tall screen, laid out twice: the pull-to-refresh view sizes its list to itself after a layout.
        View root = a.getWindow().getDecorView();
        // requestLayout before each pass makes the list measure again at the new size. 3000
        // exactly is tall enough for all three activity rows.
        for (int i = 0; i < 2; i++) {
            root.findViewById(R.id.expandable_listview).requestLayout();
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 3000);
        }
        String shown = String.valueOf(AppDriver.texts(a));
        // One activity in each state: ended, ongoing, and upcoming. The upcoming one counts views
        // instead of participants.
        assertTrue(shown, shown.contains("2016/12/12——2016/12/13") && shown.contains("326人已参与") && shown.contains("已结束"));
        assertTrue(shown, shown.contains("58人已参与") && shown.contains("进行中"));
        assertTrue(shown, shown.contains("12人已查看") && shown.contains("即将开始"));
    }

    @Test
    public void inviteFriendsLoadsItsImagesAndSharesTheInvitationPage() throws Exception {
        User me = new User();
        me.setUid("1001");
        DamiTVAPP.getInstance().setUser(me);
        Activity a = app.start(new Intent(AppDriver.app(), InviteFriendsActivity.class));
        // Waits, up to 50 steps of 100, until the server has logged the invitation images request,
        // then 500 more for the reply to be shown.
        for (int i = 0; i < 50 && !app.server.calls.contains("/advertising/get_invitation_images"); i++) app.run(100);
        app.run(500);
        assertTrue(app.server.calls.contains("/advertising/get_invitation_images"));
        assertTrue(AppDriver.texts(a).contains("邀请好友"));
        // the share stand-in posts at once and logs what it shared
        a.findViewById(R.id.tv_invitation).performClick();
        app.run(500);
        boolean shared = false;
        for (org.robolectric.shadows.ShadowLog.LogItem l : org.robolectric.shadows.ShadowLog.getLogs()) {
            shared |= String.valueOf(l.msg).startsWith("share to ") && String.valueOf(l.msg).contains("/wap/invite?uid=1001");
        }
        assertTrue(shared);
    }

    @Test
    public void followPageListsTheFollowedAnchorWhoIsLive() throws Exception {
        User user = new User();
        user.setUsername("13800001602");
        user.setUserpwd("160260");
        user.setType("1");
        user.setOpenid("");
        // The same phone login as NewerScreensTest's helper, inlined here.
        Request.getInstance(AppDriver.app()).login(user, null);
        for (int i = 0; i < 50 && !"13800001602".equals(DamiTVAPP.getInstance().getUser_2().getMobile()); i++) app.run(100);
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FousFragment fragment = new FousFragment();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Marks the fragment as visible to the user, as a pager would, before its data is awaited.
        fragment.setUserVisibleHint(true);
        app.run(3000);
        String shown = String.valueOf(AppDriver.texts(a));
        assertTrue(shown, shown.contains("钱包主播") && shown.contains("在看"));
    }

    @Test
    public void findPageRankRowOpensTheAnchorsRankedByGiftsReceived() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // Row 1 of this adapter is the rank row; a null convertView makes getView inflate it
        // fresh.
        View rank = new HomeFindAdapter(a, Request.getInstance(a)).getView(1, null, new FrameLayout(a));
        rank.findViewById(R.id.rl_forward).performClick();
        Activity ranking = app.runUntil(RankActivity.class, 3000);
        app.run(1000);
        RecyclerView list = (RecyclerView) ranking.findViewById(R.id.recyclerview);
        // The ranking list is laid out by hand, so its rows exist before the texts are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, list.getMeasuredHeight());
        String shown = String.valueOf(AppDriver.texts(ranking));
        // Descending order is checked by position in the joined text: 110 must come before the
        // second anchor's name, and 80 after it.
        assertTrue(shown, shown.indexOf("110") < shown.indexOf("阿红") && shown.indexOf("阿红") < shown.indexOf("80"));
    }

    @Test
    public void squareBannerLiveAdOpensTheAnchorsLiveRoom() throws Exception {
        // A single banner ad for uid 1601, parsed into a User by Gson.
        ArrayList<User> ads = new Gson().fromJson("[{\"ad_type\":\"4\",\"uid\":\"1601\",\"name\":\"开箱直播\"}]", new TypeToken<ArrayList<User>>() {}.getType());
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        HomeSquareAdapter adapter = new HomeSquareAdapter(a, Request.getInstance(a));
        adapter.setBannerAdList(ads);
        View banner = adapter.getView(0, null, new FrameLayout(a));
        a.setContentView(banner);
        // Measured and laid out at 480 by 211, so the banner's child views exist before clickable
        // searches them.
        banner.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(211, View.MeasureSpec.EXACTLY));
        banner.layout(0, 0, 480, 211);
        clickable(banner).performClick();
        // The shadow application records started intents; the next one must open
        // UserMobileLiveWatchActivity with a LiveList for uid 1601.
        Intent live = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(UserMobileLiveWatchActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("1601", ((LiveList) live.getSerializableExtra("LiveList")).getUid());
    }

    /**
     * Searches depth-first with the parent first. It returns the view itself if it has a click
     * listener, else the first such descendant, else null.
     */
    private static View clickable(View v) {
        if (v.hasOnClickListeners()) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View c = clickable(((ViewGroup) v).getChildAt(i));
            if (c != null) return c;
        }
        return null;
    }
}
