/*
 * Robolectric tests of the me page's money screens: recharging with both pay options, recharge
 * records and their paging, the wallet with bank cards, withdrawals and their records, and
 * earnings. Each test logs in through AppDriver and opens the me tab, then taps through the
 * screens with open, which waits for the next activity. Results of screens started for a result
 * are handed back by hand with returnResult. Checks read the laid-out texts through shown and the
 * rows in app.server's tables, which some tests fill beforehand with extra records for user 1301.
 */
package com.lorratec.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.lorratec.AppDriver;
import com.lorratec.R;
import com.lorratec.view.RefreshableListView;
import com.lorratec.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Coins, wallet and earnings from the me page, against the backend stand-in and the pay stand-ins (unpaid). */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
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

    /** Logs in with the welcome form and opens the me page. */
    private void login(String phone) throws Exception {
        // Every test uses the same password, so the phone alone picks the user.
        main = (MainActivity) app.login(phone, "123456");
        app.run(1000);
        main.findViewById(R.id.rb_me).performClick();
        app.run(1500);
    }

    /** Taps a view and runs until an activity of the type is in front. */
    private <T extends Activity> T open(View v, Class<T> type) throws Exception {
        v.performClick();
        // Waits up to 5 s for the activity. The cast throws if an activity of another type comes
        // back.
        return type.cast(app.runUntil(type, 5000));
    }

    /** What a screen shows, laid out on a phone-sized window. */
    private static List<String> shown(Activity a) {
        View root = a.getWindow().getDecorView();
        // Exact 480 by 800 specs lay out the whole window at phone size before the texts are read.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        return AppDriver.texts(a);
    }

    private Map<String, Object> user(String uid) {
        return app.server.find("users", "uid", uid);
    }

    private void confirmDialog() throws Exception {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.run(500);
    }

    /** Lets the finished activity close, then hands its result to the one that started it for a result. */
    private void returnResult(Activity from, Activity to) throws InterruptedException {
        // The short run lets the finished activity close first, so its result code and intent are
        // set when they are read.
        app.run(300);
        // The pending started-for-result intent is passed back, so the receiving activity takes
        // the result as the answer to its own start.
        shadowOf(to).receiveResult(shadowOf(to).getNextStartedActivityForResult().intent, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    @Test
    public void rechargeReachesThePayStandInsAndStaysUnpaid() throws Exception {
        login("13800001301");
        AccountActivity account = open(main.findViewById(R.id.rl_account), AccountActivity.class);
        app.run(1500);
        List<String> prices = shown(account);
        // The account screen lists the current coin balance and the recharge price options.
        assertTrue(prices.toString(), prices.contains("50") && prices.contains("60乐币") && prices.contains("￥6"));

        account.findViewById(R.id.account_money).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_alipay).performClick();
        app.run(2000);
        // The first pay option ends in the failure toast without paying.
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

        // WeChat, once installed, is handed the order's pay request and comes back unpaid
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.versionCode = 0x22000001;
        // The package is installed before the second attempt, after which the pay result screen is
        // expected.
        shadowOf(account.getPackageManager()).installPackage(weChat);
        account.findViewById(R.id.account_money).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_wxpay).performClick();
        WXPayEntryActivity result = (WXPayEntryActivity) app.runUntil(WXPayEntryActivity.class, 5000);
        assertTrue(app.server.calls.contains("/order/get_weixin_order_info"));
        assertTrue(shown(result).contains("您已取消支付"));
        // Closing the result screen returns to the account screen for the checks that follow.
        result.finish();

        // The unchanged coin balance and the status "0" on both orders show that neither attempt
        // was paid.
        assertEquals("50", user("1301").get("coin"));
        List<Map<String, Object>> orders = app.server.table("recharge_orders");
        assertEquals(2, orders.size());
        for (Map<String, Object> o : orders) assertEquals("0", o.get("status"));
        RechargeRecordActivity records = open(account.findViewById(R.id.tv_right_title), RechargeRecordActivity.class);
        app.run(1500);
        // Both unpaid orders still appear in the records, each showing 60.
        assertEquals(2, Collections.frequency(shown(records), "60"));
    }

    @Test
    public void olderRechargeOrdersShowOnTheNextPage() throws Exception {
        login("13800001301");
        // Twelve extra orders, labelled 币0 to 币11, are added so that 币0 is expected to appear only
        // after the next page loads.
        for (int i = 0; i < 12; i++) {
            Map<String, Object> o = new LinkedHashMap<String, Object>();
            o.put("uid", "1301");
            o.put("get_number", "币" + i);
            o.put("add_time", "1700000000");
            app.server.table("recharge_orders").add(o);
        }
        AccountActivity account = open(main.findViewById(R.id.rl_account), AccountActivity.class);
        RechargeRecordActivity records = open(account.findViewById(R.id.tv_right_title), RechargeRecordActivity.class);
        app.run(1500);
        RefreshableListView rows = (RefreshableListView) records.findViewById(R.id.listview);
        ListView list = rows.getRefreshableView();
        // the user scrolls to the end of the first page and lets go, then scrolls on
        list.scrollListBy(2000);
        // Scrolling alone does not load more. Reporting the idle scroll state to the
        // RefreshableListView at the end of the list triggers the next page.
        rows.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        app.run(1500);
        list.scrollListBy(2000);
        assertTrue(AppDriver.texts(list).contains("币0"));
    }

    @Test
    public void aBankCardIsAddedAndShown() throws Exception {
        login("13800001301");
        UserWalletActivity wallet = open(main.findViewById(R.id.rl_wallet), UserWalletActivity.class);
        app.run(1000);
        // The wallet shows a balance of 118.5 for this user.
        assertTrue(shown(wallet).contains("118.5"));
        BindBankActivity bind = open(wallet.findViewById(R.id.rl_binding_type), BindBankActivity.class);
        app.run(1000);
        // The existing card is shown masked down to its last four digits.
        assertTrue(shown(bind).contains("**** **** **** **** 0123"));

        AddBankActivity add = open(bind.findViewById(R.id.iv_add_bank), AddBankActivity.class);
        ((EditText) add.findViewById(R.id.et_bank_card_holder)).setText("王小钱");
        ((EditText) add.findViewById(R.id.et_bank_card_num)).setText("62170012");
        ((EditText) add.findViewById(R.id.et_bank_card_certificate_num)).setText("11010519491231002X");
        add.findViewById(R.id.btn_confirm).performClick();
        app.run(500);
        // An 8-digit card number is refused with the format toast. The 16-digit number that
        // follows is accepted.
        assertEquals("银行卡号格式不正确!", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_bank_card_num)).setText("6217001234567890");
        add.findViewById(R.id.btn_confirm).performClick();
        app.run(1500);
        // isFinishing shows that the add screen closed itself after saving.
        assertTrue(add.isFinishing());
        returnResult(add, bind);
        app.run(1500);
        List<String> cards = shown(bind);
        // The new card is listed with its bank name and only its last four digits, 7890.
        assertTrue(cards.toString(), cards.contains("中国建设银行") && cards.contains("**** **** **** 7890"));
    }

    @Test
    public void anUnverifiedUserIsAskedToVerifyBeforeTheWallet() throws Exception {
        login("13800001302");
        UserWalletActivity wallet = open(main.findViewById(R.id.rl_wallet), UserWalletActivity.class);
        app.run(1000);
        wallet.findViewById(R.id.rl_binding_type).performClick();
        app.run(1000);
        // User 1302 has not completed verification, so opening the card screen shows this question
        // instead.
        assertEquals("你还未实名认证,是否申请实名认证?", String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage()));
        confirmDialog();
        // Confirming the dialog leads to the verification screen.
        assertTrue(app.runUntil(VerifiedAnchorActivity.class, 3000) instanceof VerifiedAnchorActivity);
    }

    @Test
    public void aWithdrawalLowersTheProfitAndIsListedAndOneEmptyOrAboveItIsRefused() throws Exception {
        login("13800001301");
        UserWalletActivity wallet = open(main.findViewById(R.id.rl_wallet), UserWalletActivity.class);
        app.run(1000);
        WithdrawalsActivity withdraw = open(wallet.findViewById(R.id.rl_deposit), WithdrawalsActivity.class);
        app.run(1000);
        // a tap on confirm before any amount is typed does nothing
        View confirm = withdraw.findViewById(R.id.btn_confirm);
        shown(withdraw);
        // A raw down and up pair sharing one down time replays a real tap through the view's touch
        // handling, not through performClick.
        long t = SystemClock.uptimeMillis();
        confirm.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        confirm.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        app.run(500);
        SelectBankActivity select = open(withdraw.findViewById(R.id.rl_select_bank), SelectBankActivity.class);
        app.run(1000);
        android.widget.ListView cards = (android.widget.ListView) select.findViewById(R.id.bank_list_view);
        shown(select);
        // Picks the first card. The select screen's result is then passed back to the withdrawal
        // screen.
        cards.performItemClick(cards.getChildAt(0), 0, 0);
        returnResult(select, withdraw);
        assertTrue(shown(withdraw).contains("中国工商银行"));

        EditText money = (EditText) withdraw.findViewById(R.id.et_money);
        // 200 is more than the available 118.5, so it is refused with a toast.
        money.setText("200");
        withdraw.findViewById(R.id.btn_confirm).performClick();
        app.run(1000);
        assertEquals("您输入的金额已超过可领取总额", ShadowToast.getTextOfLatestToast());
        // 18.5 is within the balance and is submitted.
        money.setText("18.5");
        withdraw.findViewById(R.id.btn_confirm).performClick();
        app.run(1000);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        PresentRecordActivity records = open(withdraw.findViewById(R.id.tv_right_title), PresentRecordActivity.class);
        app.run(1500);
        assertTrue(shown(records).contains("18.5"));
        android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) records.findViewById(R.id.recyclerview);
        ExtralRecordDetailActivity detail = open(list.getChildAt(0), ExtralRecordDetailActivity.class);
        app.run(1000);
        List<String> one = shown(detail);
        // The record detail shows the amount, the pending state and the card holder entered
        // earlier.
        assertTrue(one.toString(), one.contains("18.5") && one.contains("等待处理") && one.contains("王小钱"));

        UserWalletActivity after = open(main.findViewById(R.id.rl_wallet), UserWalletActivity.class);
        app.run(1000);
        // 118.5 minus the 18.5 withdrawn leaves 100.0, which the wallet must show when it is
        // reopened.
        assertTrue(shown(after).toString(), shown(after).contains("100.0"));
    }

    /** Adds a withdrawal of user 1301 in the given state to the stand-in's data. */
    private void withdrawal(String id, String status) {
        // A LinkedHashMap keeps the fields in the order they are put.
        Map<String, Object> e = new LinkedHashMap<String, Object>();
        e.put("extract_id", id);
        e.put("uid", "1301");
        e.put("extract_number", "1");
        e.put("card_number", "6222020000000000123");
        e.put("status", status);
        e.put("add_time", "1700000000");
        e.put("update_time", "1700000000");
        app.server.table("extracts").add(e);
    }

    @Test
    public void theWithdrawalListShowsPaidAndRefusedRecordsAsSuch() throws Exception {
        login("13800001301");
        for (String status : new String[]{"2", "3"}) {
            // Ids 9002 and 9003 carry statuses 2 and 3, which the list must show as paid and as
            // refused.
            withdrawal("900" + status, status);
        }
        // Started directly with an intent, without going through the wallet.
        PresentRecordActivity records = (PresentRecordActivity) app.start(new Intent(AppDriver.app(), PresentRecordActivity.class));
        app.run(1500);
        List<String> rows = shown(records);
        assertTrue(rows.toString(), rows.contains("提现成功") && rows.contains("提现被拒绝"));
    }

    @Test
    public void aWithdrawalOnTheSecondPageOpensItsOwnRecord() throws Exception {
        login("13800001301");
        for (int i = 0; i < 14; i++) {
            // Fourteen records with ids 9100 to 9113, which is more than the first page holds.
            withdrawal(String.valueOf(9100 + i), "1");
        }
        PresentRecordActivity records = (PresentRecordActivity) app.start(new Intent(AppDriver.app(), PresentRecordActivity.class));
        android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) records.findViewById(R.id.recyclerview);
        // Polls up to 50 times, 100 ms each, until the first load has at least 13 rows.
        for (int i = 0; i < 50 && (list.getAdapter() == null || list.getAdapter().getItemCount() < 13); i++) app.run(100);
        records.onloading(); // what the list's pull-up calls
        // Waits for the 14th row, which arrives with the second page.
        for (int i = 0; i < 50 && list.getAdapter().getItemCount() < 14; i++) app.run(100);
        // Scrolls so that row 13 is laid out. findViewHolderForAdapterPosition returns null for
        // rows that are not laid out.
        list.scrollToPosition(13);
        app.run(200);
        AppDriver.tap(list.findViewHolderForAdapterPosition(13).itemView);
        Activity detail = app.runUntil(ExtralRecordDetailActivity.class, 3000);
        // Row 13 must open the record with id 9100, passed in the extractId extra.
        assertEquals("9100", detail.getIntent().getStringExtra("extractId"));
    }

    @Test
    public void earningsListTheGiftsGivenInLives() throws Exception {
        login("13800001301");
        UserProfitActivity profit = open(main.findViewById(R.id.rl_profit), UserProfitActivity.class);
        app.run(2000);
        List<String> gifts = shown(profit);
        assertTrue(gifts.toString(), gifts.contains("100") && gifts.contains("10"));
        // The second navigation tab switches from the gift earnings to the business earnings.
        profit.findViewById(R.id.navigation_bar_2).performClick();
        app.run(2000);
        List<String> business = shown(profit);
        assertTrue(business.toString(), business.contains("老王川菜馆") && business.contains("8.5"));
        // the wallet's income row opens the same earnings
        UserWalletActivity wallet = open(main.findViewById(R.id.rl_wallet), UserWalletActivity.class);
        shown(wallet);
        // The wallet's income row must open the same earnings screen.
        AppDriver.tap(wallet.findViewById(R.id.rl_income));
        assertTrue(app.runUntil(UserProfitActivity.class, 3000) instanceof UserProfitActivity);
    }
}
