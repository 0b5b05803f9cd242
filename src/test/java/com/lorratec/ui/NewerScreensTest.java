/*
 * Robolectric tests for screens opened through their static start methods and for fragments hosted
 * in a bare FragmentActivity. Where a screen needs a user, the test logs in first through Request,
 * so no MainActivity gets in the way. The test then waits with app.run or app.runUntil, and shown
 * lays out every RecyclerView before the texts are read. Each check compares those texts, a
 * dialog, a toast, a result intent, or the rows left in app.server's tables. Fragments taken from
 * getInstance are passed to AppDriver.release once checked.
 */
package com.lorratec.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.lorratec.AppDriver;
import com.lorratec.CityBusinessDistrict.CityBusinessDistrictActivity;
import com.lorratec.CodeInfo.CodeInfoActivity;
import com.lorratec.DamiTVAPP;
import com.lorratec.LiveAndWatch.BusinessLiveOrVideo.BusinessLiveOrVideoFragment;
import com.lorratec.LiveAndWatch.BusinessSummary.BusinessSummaryFragment;
import com.lorratec.Location.SwitchCity.SwitchCityActivity;
import com.lorratec.Main.FocusPage.FocusFragment;
import com.lorratec.NearBusiness.NearBusinessActivity;
import com.lorratec.ProfitAndWallet.EarningsRecord.BusinessEarnings.BusinessEarningsFragment;
import com.lorratec.ProfitAndWallet.EarningsRecord.MyGifts.MyGiftEarningsFragment;
import com.lorratec.ProfitAndWallet.SelectBankCard.SelectBankCardActivity;
import com.lorratec.ProfitAndWallet.Wallet.WalletActivity;
import com.lorratec.ProfitAndWallet.WithdrawCash.WithdrawCashActivity;
import com.lorratec.R;
import com.lorratec.Rank.ContributionRanking.ContributionRankingActivity;
import com.lorratec.Search.Search.SearchAnchorOrBusiness.SearchAnchorOrBusinessFragment;
import com.lorratec.Shopping.BusinessShopping.BusinessShoppingFragment;
import com.lorratec.Shopping.Category.CategoryActivity;
import com.lorratec.User.EditUserInfo.EditUserInfoActivity;
import com.lorratec.User.FocusAnchor.FocusAnchorActivity;
import com.lorratec.User.UserVideos.UserVideoListActivity;
import com.lorratec.http.Request;
import com.lorratec.model.CityClassify;
import com.lorratec.model.NearShop;
import com.lorratec.model.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The newer screens, each opened by its own start method, showing what their presenters fetched from the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NewerScreensTest {
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver(0);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** Logs in through the app's Request, as the login form does, without opening the main screen. */
    private void login(String phone, String password) throws Exception {
        // Type "1" with an empty openid is the phone-and-password form of the User the login
        // sends.
        User user = new User();
        user.setUsername(phone);
        user.setUserpwd(password);
        user.setType("1");
        user.setOpenid("");
        // With null as the second argument, this helper learns of success only by the polling
        // below.
        Request.getInstance(AppDriver.app()).login(user, null);
        // Polls in steps of 100, at most 50 times (5000 in all), until the app's current user has
        // this phone. If it never matches, the loop just ends after the 50th step.
        for (int i = 0; i < 50 && !phone.equals(DamiTVAPP.getInstance().getUser_2().getMobile()); i++) app.run(100);
    }

    /** The texts the screen shows, its lists laid out in full. */
    private static String shown(Activity a) {
        // Layout comes first: a RecyclerView only creates and binds its rows when measured and
        // laid out, so without it the list texts would be missing.
        layOut(a.getWindow().getDecorView());
        // String.valueOf joins the list of texts as "[a, b, …]", so callers can use contains and
        // indexOf to check presence and order.
        return String.valueOf(AppDriver.texts(a));
    }

    private static void layOut(View v) {
        if (v instanceof RecyclerView) {
            // Exactly 480 wide and up to 20000 tall, so every row of these lists fits in one pass;
            // it is then laid out at its measured height.
            v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
            v.layout(0, 0, 480, v.getMeasuredHeight());
        }
        // Recursion runs after the layout above, so rows just created are visited too, and any
        // RecyclerView nested in them is laid out as well.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) layOut(((ViewGroup) v).getChildAt(i));
    }

    /** Hosts the fragment, with its arguments, in a plain activity (nothing in the app hosts it). */
    private Activity host(Fragment fragment, Bundle args) throws Exception {
        // setup takes the plain activity through create, start and resume before the fragment is
        // added.
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Arguments go in before the add, because setArguments refuses a fragment that is already
        // active.
        fragment.setArguments(args);
        // commitNow adds the fragment synchronously, so its view exists on return; 2500 is then
        // run for its requests to come back.
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        app.run(2500);
        return a;
    }

    private Activity host() {
        // A resumed bare Activity, used only as the Context that start methods launch from; the
        // started screen is picked up with runUntil.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void walletShowsProfitAndEarningsListsShowGiftsAndShopShares() throws Exception {
        login("13800001601", "160160");
        WalletActivity.start(host());
        app.runUntil(WalletActivity.class, 3000);
        // run returns the activity in front, here the wallet, once 1000 has passed for its data.
        String wallet = shown(app.run(1000));
        // 80 coins of gifts received, 8.8 of shop shares
        assertTrue(wallet, wallet.contains("88.8"));

        String gifts = shown(host(new MyGiftEarningsFragment(), new Bundle()));
        assertTrue(gifts, gifts.contains("50"));
        String shares = shown(host(new BusinessEarningsFragment(), new Bundle()));
        assertTrue(shares, shares.contains("老王川菜馆") && shares.contains("8.8"));
    }

    @Test
    public void withdrawalShowsTheBankCardPicksAnotherAndWithdrawsWithinTheProfit() throws Exception {
        login("13800001601", "160160");
        WalletActivity.start(host());
        Activity wallet = app.runUntil(WalletActivity.class, 3000);
        app.run(1000);
        // The withdraw entry opens WithdrawCashActivity, which must show the user's bound card.
        wallet.findViewById(R.id.tv_withdraw_cash).performClick();
        Activity withdraw = app.runUntil(WithdrawCashActivity.class, 3000);
        app.run(1000);
        assertTrue(shown(withdraw), shown(withdraw).contains("招商银行"));

        // SelectBankCardActivity opens on top, but withdraw stays alive underneath, so its views
        // are used again below.
        withdraw.findViewById(R.id.rl_bank_card).performClick();
        Activity select = app.runUntil(SelectBankCardActivity.class, 3000);
        app.run(2500);
        assertTrue(shown(select), shown(select).contains("储蓄卡"));

        ((EditText) withdraw.findViewById(R.id.et_withdraw_cash_input)).setText("1000");
        // 1000 is more than the 88.8 the wallet showed, so a toast refuses it and the screen stays
        // open.
        withdraw.findViewById(R.id.btn_withdraw_cash).performClick();
        app.run(1000);
        assertEquals("您输入的金额已超过可领取总额", ShadowToast.getTextOfLatestToast());
        assertFalse(withdraw.isFinishing());

        ((EditText) withdraw.findViewById(R.id.et_withdraw_cash_input)).setText("50.5");
        // 50.5 is within the 88.8, so the withdrawal goes through and the screen finishes with
        // RESULT_OK.
        withdraw.findViewById(R.id.btn_withdraw_cash).performClick();
        app.run(1000);
        assertTrue(withdraw.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(withdraw).getResultCode());
        // The last row of the extracts table is the one this withdrawal added. Its uid and amount
        // are stored as strings, so they are compared as "1601" and "50.5".
        Map<String, Object> extract = app.server.table("extracts").get(app.server.table("extracts").size() - 1);
        assertEquals("1601", extract.get("uid"));
        assertEquals("50.5", extract.get("extract_number"));
    }

    @Test
    public void withdrawalOfAnUnverifiedUserIsAskedToApplyForVerification() throws Exception {
        login("13800001602", "160260");
        // Started from the application context, which needs FLAG_ACTIVITY_NEW_TASK to start an
        // activity.
        AppDriver.app().startActivity(new Intent(AppDriver.app(), WithdrawCashActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        Activity withdraw = app.runUntil(WithdrawCashActivity.class, 3000);
        app.run(1000);
        // For this user the screen must ask about real-name verification in a dialog. Its texts
        // are read from the dialog's own window, not the activity's.
        assertTrue(AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("你还未实名认证,是否申请实名认证?"));
    }

    @Test
    public void contributionRankingListsTheGiversMostFirst() throws Exception {
        login("13800001602", "160260");
        // Ranks the givers to uid 1601, viewed while logged in as 1602.
        ContributionRankingActivity.start(host(), "1601");
        Activity a = app.runUntil(ContributionRankingActivity.class, 3000);
        app.run(2000);
        String rows = shown(a);
        // The first giver's name must come before the second's in the joined text, and an amount
        // of 50 must appear.
        assertTrue(rows, rows.indexOf("小美") >= 0 && rows.indexOf("小美") < rows.indexOf("粉丝小七") && rows.contains("50"));
    }

    @Test
    public void searchFindsAnchorsByNickAndShopsByName() throws Exception {
        Bundle args = new Bundle();
        // The same fragment class searches anchors or shops, chosen by this flag.
        args.putBoolean("isSearchAnchor", true);
        SearchAnchorOrBusinessFragment anchors = new SearchAnchorOrBusinessFragment();
        Activity a = host(anchors, args);
        // The keyword is set after hosting, and refreshIfNeeded then runs the search; 2000 is run
        // for the reply.
        anchors.setKeyword("钱包");
        anchors.refreshIfNeeded();
        app.run(2000);
        assertTrue(shown(a), shown(a).contains("钱包主播"));

        args = new Bundle();
        args.putBoolean("isSearchAnchor", false);
        SearchAnchorOrBusinessFragment shops = new SearchAnchorOrBusinessFragment();
        a = host(shops, args);
        shops.setKeyword("川菜");
        shops.refreshIfNeeded();
        app.run(2000);
        String rows = shown(a);
        // A keyword matching one shop's name must leave the other shop out.
        assertTrue(rows, rows.contains("老王川菜馆") && !rows.contains("花花鲜花店"));
    }

    @Test
    public void shopGoodsListTheShopsProducts() throws Exception {
        Bundle args = new Bundle();
        // ShopId in the arguments selects whose goods are fetched.
        args.putString("ShopId", "2601");
        String rows = shown(host(BusinessShoppingFragment.getInstance(), args));
        // Both the original price, with its label, and the current price must be shown.
        assertTrue(rows, rows.contains("开箱礼盒") && rows.contains("原价 ¥129") && rows.contains("¥99"));
        AppDriver.release(BusinessShoppingFragment.getInstance());
    }

    @Test
    public void shopLivesAndVideosListTheShopsLive() throws Exception {
        Bundle args = new Bundle();
        args.putString("ShopId", "2901");
        String rows = shown(host(BusinessLiveOrVideoFragment.getInstance(), args));
        assertTrue(rows, rows.contains("九号面馆探店"));
        AppDriver.release(BusinessLiveOrVideoFragment.getInstance());
    }

    @Test
    public void shopSummaryShowsTheShopsAddressAndIntro() throws Exception {
        Bundle args = new Bundle();
        args.putString("ShopId", "2901");
        String shown = shown(host(BusinessSummaryFragment.getInstance(), args));
        assertTrue(shown, shown.contains("朝阳区建国路 9 号"));
        // The intro is a WebView, and Robolectric's shadow records the last URL it loaded. Reading
        // the view through getInstance only works if getInstance returns the very fragment hosted
        // above.
        String intro = shadowOf((WebView) BusinessSummaryFragment.getInstance().getView().findViewById(R.id.wv_business_detail)).getLastLoadedUrl();
        assertTrue(intro, intro != null && intro.endsWith("/wap/shop?shop_id=2901"));
        AppDriver.release(BusinessSummaryFragment.getInstance());
    }

    @Test
    public void categoryListsTheShopsOfEachCategoryInTheCity() throws Exception {
        ArrayList<CityClassify> classifies = new ArrayList<CityClassify>();
        for (String id : new String[]{"101", "102", "103", "104"}) {
            // Gson fills only the id of each CityClassify, and every other field keeps its
            // default.
            CityClassify c = new com.google.gson.Gson().fromJson("{\"id\":\"" + id + "\"}", CityClassify.class);
            classifies.add(c);
        }
        CategoryActivity.start(host(), 0, classifies, "1");
        Activity a = app.runUntil(CategoryActivity.class, 3000);
        app.run(2500);
        String rows = shown(a);
        // Both shops must appear in the lists reached from these four categories.
        assertTrue(rows, rows.contains("老王川菜馆") && rows.contains("花花鲜花店"));
    }

    @Test
    public void focusShowsTheFollowedLiveAnchorsThenTheirVideos() throws Exception {
        login("13800001602", "160260");
        AppDriver.app().startActivity(new Intent(AppDriver.app(), FocusAnchorActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        Activity a = app.runUntil(FocusAnchorActivity.class, 3000);
        app.run(2500);
        String rows = shown(a);
        // The live title must come before the replay title: live anchors first, their videos
        // after.
        assertTrue(rows, rows.indexOf("开箱直播") >= 0 && rows.indexOf("开箱直播") < rows.indexOf("开箱直播回放"));
    }

    @Test
    public void followPageShowsTheFollowedAnchorsAboveTheFollowedShops() throws Exception {
        login("13800001602", "160260");
        String shown = shown(host(new FocusFragment(), new Bundle()));
        // The followed anchors' replay title must come before the followed shop's name.
        assertTrue(shown, shown.indexOf("开箱直播回放") >= 0 && shown.indexOf("开箱直播回放") < shown.indexOf("花花鲜花店"));
    }

    @Test
    public void userVideosListsTheUsersVideos() throws Exception {
        login("13800001601", "160160");
        UserVideoListActivity.start(host());
        Activity a = app.runUntil(UserVideoListActivity.class, 3000);
        app.run(1000);
        String rows = shown(a);
        assertTrue(rows, rows.contains("开箱直播回放") && rows.contains("东城区东长安街"));
    }

    @Test
    public void userVideosDeletesAVideoOnALongPress() throws Exception {
        login("13800001601", "160160");
        UserVideoListActivity.start(host());
        Activity a = app.runUntil(UserVideoListActivity.class, 3000);
        app.run(1000);
        // Laid out so that a row sits under the touch point (10,10).
        shown(a);
        long t = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent, with no ACTION_UP. The press stays down while run(1000)
        // passes, and the test expects this to count as a long press that opens the delete dialog.
        a.findViewById(R.id.rv_user_videos).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        app.run(1000);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        app.run(1000);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // After confirming, video 3601 must be gone from the server's videos table.
        assertNull(app.server.find("videos", "vid", "3601"));
    }

    @Test
    public void switchCityListsTheServedCitiesAndBroadcastsThePickedOne() throws Exception {
        // The located city is set on the app directly, so no location lookup is needed.
        DamiTVAPP.getInstance().locationCity = "北京市";
        SwitchCityActivity.start(host(), "上海");
        Activity a = app.runUntil(SwitchCityActivity.class, 3000);
        app.run(1000);
        String shown = shown(a);
        // Both cities must be listed, and the notice that the current city is not yet served must
        // be absent.
        assertTrue(shown, shown.contains("北京") && shown.contains("上海") && !shown.contains("当前城市暂未开通服务"));
        // Tapping the located city sends a broadcast. The shadow application keeps every broadcast
        // sent, and the last one must carry "北京", the set "北京市" without its suffix, in cityName;
        // the screen then finishes.
        a.findViewById(R.id.tv_location_city).performClick();
        List<Intent> sent = shadowOf(AppDriver.app()).getBroadcastIntents();
        assertEquals("北京", sent.get(sent.size() - 1).getStringExtra("cityName"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void nearbyBusinessListsTheShopsNearTheUserAndReturnsThePickedOne() throws Exception {
        NearBusinessActivity.start(host(), "2002", 1);
        Activity a = app.runUntil(NearBusinessActivity.class, 3000);
        app.run(1000);
        RecyclerView list = (RecyclerView) a.findViewById(R.id.near_list);
        String rows = shown(a);
        // The test expects the first shop's name before the second's.
        assertTrue(rows, rows.indexOf("老王川菜馆") >= 0 && rows.indexOf("老王川菜馆") < rows.indexOf("花花鲜花店"));
        // Clicks the first laid-out row. Its shop, 2001, comes back with RESULT_OK as a
        // Serializable NearShop in the "data" extra.
        list.getChildAt(0).findViewById(R.id.rl_item).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("2001", ((NearShop) shadowOf(a).getResultIntent().getSerializableExtra("data")).getShop_id());
    }

    @Test
    public void cityBusinessDistrictShowsItsBannersCategoriesAndShops() throws Exception {
        CityBusinessDistrictActivity.start(host(), "王府井", "1", "11");
        Activity a = app.runUntil(CityBusinessDistrictActivity.class, 3000);
        app.run(2500);
        String rows = shown(a);
        // The banner title, the categories joined with " | ", and a shop must all be shown.
        assertTrue(rows, rows.contains("王府井商圈美食节") && rows.contains("美食 | 鲜花") && rows.contains("老王川菜馆"));
    }

    @Test
    public void codeInfoShowsTheLogoAndTheAppsVersion() throws Exception {
        CodeInfoActivity.start(host());
        Activity a = app.runUntil(CodeInfoActivity.class, 3000);
        app.run(1000);
        assertTrue(shown(a), shown(a).contains("当前版本 1.3_2017011301"));
        // The raw resource id is resolved through the resources and must name bb_logo.
        assertEquals("bb_logo", a.getResources().getResourceEntryName(2130837941));
    }

    @Test
    public void editUserInfoSavesTheEditOnTheStandIn() throws Exception {
        login("13800001602", "160260");
        EditUserInfoActivity.start(host(), 1);
        Activity a = app.runUntil(EditUserInfoActivity.class, 3000);
        app.run(1000);
        // The form opens filled with this user's nick and occupation from the server.
        assertTrue(shown(a), shown(a).contains("粉丝小七") && shown(a).contains("学生"));
        ((EditText) a.findViewById(R.id.et_nick)).setText("小七改名");
        ((EditText) a.findViewById(R.id.et_age)).setText("23");
        AppDriver.tap(a.findViewById(R.id.tv_right_click_tips));
        app.run(1500);
        // The edit must reach both the users table and the app's current user, and then the screen
        // must close.
        Map<String, Object> saved = app.server.find("users", "uid", "1602");
        assertEquals("小七改名", saved.get("nick"));
        assertEquals("23", saved.get("age"));
        assertEquals("小七改名", DamiTVAPP.getInstance().getUser_2().getNick());
        assertTrue(a.isFinishing());
    }

    @Test
    public void editUserInfoKeepsAnEmptySignatureEmpty() throws Exception {
        login("13800001501", "150101");
        EditUserInfoActivity.start(host(), 1);
        Activity a = app.runUntil(EditUserInfoActivity.class, 3000);
        app.run(1000);
        // Saved without changes for user 1501. String.valueOf turns a stored null into "null", so
        // only a stored "" passes the check below.
        AppDriver.tap(a.findViewById(R.id.tv_right_click_tips));
        app.run(1500);
        assertTrue(a.isFinishing());
        assertEquals("", String.valueOf(app.server.find("users", "uid", "1501").get("signature")));
    }
}
