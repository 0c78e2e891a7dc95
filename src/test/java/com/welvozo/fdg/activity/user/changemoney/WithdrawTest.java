/*
 * Drives the withdraw flow end to end under Robolectric against the in-process test server, whose
 * store each test reads and edits directly. Each test logs a user in and reaches UserChangeMoneyUI
 * through the earnings screen. It then finds the UserChangeMoney2 fragment inside it, types an
 * amount, taps the button, and checks the toast, the page's message and the stored user,
 * withdrawal and money-record rows. Screens the page opens are built from the intent the previous
 * screen started. back() replays the lifecycle so the page reloads the user after a payout account
 * is saved elsewhere.
 */
package com.welvozo.fdg.activity.user.changemoney;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.telnevan.frame.comn.model.ChangeMoney;
import com.welvozo.fdg.AppTestBase;
import com.welvozo.fdg.R;
import com.welvozo.fdg.activity.mine.MineLjsyUI;
import com.welvozo.fdg.activity.mine.MinePayBankInfoUI;
import com.welvozo.fdg.activity.user.UserAlipayUI;
import com.welvozo.fdg.activity.user.UserChangeMoney;
import com.welvozo.fdg.ui.xwebview.XWebViewActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import static com.welvozo.fdg.activity.user.Accounts.logIn;
import static com.welvozo.fdg.activity.user.Accounts.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Withdraw money to Alipay and to a bank card, refused above the balance, with its history; setting the
 * payout account from the withdraw page. The withdraw page opens from MineLjsyUI (/user/UserChangeMoneyUI).
 */
public class WithdrawTest extends AppTestBase {

    /**
     * Returns the live stored row, so asserts see balances the server wrote during the test, and
     * puts on it change what the server serves next.
     */
    private static JSONObject serverUser(String id) {
        return server.store().find("users", "id", id);
    }

    /**
     * Rows come back in store order and the tests index them by position: user 10001 already has
     * two rows, so a new one lands at index 2.
     */
    private static List<JSONObject> withdrawals(String id) {
        return server.store().findAll("withdrawals", "user_id", id);
    }

    /** The activity the last screen started, created. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> next(Class<T> type) {
        // getNextStartedActivity consumes the recorded intent, so each started screen can be
        // fetched once, in the order the screens were opened.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Builds the screen from the very intent the app sent, so it sees the extras its caller
        // put; setup() takes it through create, start and resume.
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The withdraw page, settled, opened as the Mine tab reaches it: 累计收益 (/mine/MineLjsyUI), then 提现. */
    private static ActivityController<UserChangeMoneyUI> openWithdraw() {
        // Goes through the router by path rather than building MineLjsyUI directly, so the route
        // mapping is exercised; next() then picks up the intent the router started.
        ARouter.getInstance().build("/mine/MineLjsyUI").navigation();
        MineLjsyUI earnings = next(MineLjsyUI.class).get();
        // Lets the earnings screen finish loading before its button is tapped.
        settle();
        earnings.findViewById(R.id.button).performClick();
        ActivityController<UserChangeMoneyUI> controller = next(UserChangeMoneyUI.class);
        // Settles again so the page has shown the stored balance and payout account before callers
        // read them.
        settle();
        return controller;
    }

    private static UserChangeMoney2 page(ActivityController<UserChangeMoneyUI> withdraw) {
        // Assumes the page is the host activity's first fragment; any other fragment at index 0
        // would make this cast fail.
        return (UserChangeMoney2) withdraw.get().getSupportFragmentManager().getFragments().get(0);
    }

    private static String text(UserChangeMoney2 page, int id) {
        // Looks the id up in the fragment's own view tree, not the host activity's.
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    /** Types the amount and taps the withdraw button. */
    private static void withdraw(UserChangeMoney2 page, String amount) {
        ((EditText) page.getView().findViewById(R.id.et_money)).setText(amount);
        // Settling after the tap lets the request and its reply finish before the caller checks
        // toasts or the store.
        page.getView().findViewById(R.id.button).performClick();
        settle();
    }

    /** Back from a screen it opened: the page re-reads the stored user. */
    private static void back(ActivityController<UserChangeMoneyUI> withdraw) {
        // Replays leaving the page and coming back to it; the page rereads the stored user on this
        // path, which is how an account saved on another screen shows up.
        withdraw.pause().stop().restart().start().resume();
        settle();
    }

    private static void withAlipay(String id) throws Exception {
        // Seeds an Alipay account on the server's row before login so the page opens ready to
        // withdraw; without it the page asks for Alipay details first.
        serverUser(id).put("alipay", "13800000001").put("alipayName", "小发");
    }

    @Test
    public void withdrawalToAlipayIsRecordedAndListed() throws Exception {
        withAlipay("10001");
        logIn(server, "10001");
        ActivityController<UserChangeMoneyUI> withdraw = openWithdraw();
        UserChangeMoney2 page = page(withdraw);
        assertEquals("可提现金额:¥100.00", text(page, R.id.money));
        assertEquals("13800000001\n\n小发", text(page, R.id.alipayName));

        // Starting from 100.00, withdrawing 30 leaves 70.00, stored as a two-decimal string.
        withdraw(page, "30");
        assertEquals("提现成功", toast());
        assertEquals("70.00", serverUser("10001").optString("BALANCE"));
        // Index 2 because the user's two existing withdrawals come first; the amount is stored as
        // 30.00.
        JSONObject row = withdrawals("10001").get(2);
        assertEquals("alipay", row.optString("to"));
        assertEquals("30.00", row.optString("cash_amount"));
        List<JSONObject> records = server.store().findAll("money_records", "user_id", "10001");
        // The newest money record is the last in the list.
        assertEquals("提现", records.get(records.size() - 1).optString("content"));

        // 提现记录 (title right): newest first, each state in its words
        withdraw.get().findViewById(R.id.comn_title_right).performClick();
        UserChangeMoneyLUI history = next(UserChangeMoneyLUI.class).get();
        settle();
        // Three rows: the new withdrawal and the two stored before, with the new pending one at
        // position 0, as the 30.00 check on item 0 confirms.
        assertEquals(3, history.getAdapter().getCount());
        String[] states = {"待处理", "提现失败", "提现成功"};
        for (int i = 0; i < 3; i++) {
            // Each row is inflated fresh from the adapter with no recycled view, so its state text
            // reflects only that item.
            View rowView = history.getAdapter().getView(i, null, history.getListView());
            assertEquals(states[i], ((TextView) rowView.findViewById(R.id.state)).getText().toString());
        }
        assertEquals("30.00", ((ChangeMoney) history.getAdapter().getItem(0)).getMoney());
    }

    @Test
    public void svipWithdrawsToTheBankCardSetFromThePage() throws Exception {
        // User 10002 has no payout account stored and withdraws to a bank card, so the page asks
        // for bank details rather than Alipay ones.
        logIn(server, "10002");
        ActivityController<UserChangeMoneyUI> withdraw = openWithdraw();
        UserChangeMoney2 page = page(withdraw);
        assertEquals("请先填写银行卡信息！", text(page, R.id.msg));
        assertEquals("请填写提现银行卡帐号", text(page, R.id.alipayName));

        // the payout row opens the bank card screen
        page.getView().findViewById(R.id.ll_alipay).performClick();
        MinePayBankInfoUI bank = next(MinePayBankInfoUI.class).get();
        ((EditText) bank.findViewById(R.id.account)).setText("6222000011112222");
        ((EditText) bank.findViewById(R.id.bankName)).setText("工商银行");
        ((EditText) bank.findViewById(R.id.masterName)).setText("达达");
        bank.findViewById(R.id.button).performClick();
        // Saving the card asks for confirmation in a dialog; only the positive button commits it
        // to the server.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // The bank screen is never closed here; replaying the page's lifecycle is enough for it to
        // show the saved card.
        back(withdraw);
        assertEquals("6222000011112222\n\n工商银行 | 达达", text(page, R.id.alipayName));

        withdraw(page, "100");
        assertEquals("提现成功", toast());
        // 400.00 after taking 100 means the user held 500.00 before.
        assertEquals("400.00", serverUser("10002").optString("BALANCE"));
        // Index 0: this user had no earlier withdrawals.
        JSONObject row = withdrawals("10002").get(0);
        assertEquals("bank", row.optString("to"));
        assertEquals("100.00", row.optString("cash_amount"));
    }

    @Test
    public void withdrawalAboveTheBalanceIsRefused() throws Exception {
        withAlipay("10001");
        logIn(server, "10001");
        UserChangeMoney2 page = page(openWithdraw());
        // One cent above the 100.00 balance is refused with a toast, and neither the balance nor
        // the row count changes.
        withdraw(page, "100.01");
        assertEquals("提现金额超过可提现余额", toast());
        assertEquals("100.00", serverUser("10001").optString("BALANCE"));
        assertEquals(2, withdrawals("10001").size());
    }

    @Test
    public void theAlipayAccountIsSetFromThePage() throws Exception {
        logIn(server, "10001");
        ActivityController<UserChangeMoneyUI> withdraw = openWithdraw();
        UserChangeMoney2 page = page(withdraw);
        // Opening shows one prompt (with the full-width mark), and a tap without an account shows
        // a second, shorter one; no row is written.
        assertEquals("请先填写支付宝信息！", text(page, R.id.msg));
        withdraw(page, "10");
        assertEquals("请先填写支付宝信息", text(page, R.id.msg));
        assertEquals(2, withdrawals("10001").size());

        page.getView().findViewById(R.id.ll_alipay).performClick();
        UserAlipayUI alipay = next(UserAlipayUI.class).get();
        ((EditText) alipay.findViewById(R.id.acount)).setText("xiaofa@example.com");
        ((EditText) alipay.findViewById(R.id.name)).setText("小发");
        alipay.findViewById(R.id.button).performClick();
        // As with the bank card, the Alipay details are saved only after the dialog is confirmed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        back(withdraw);
        assertEquals("xiaofa@example.com\n\n小发", text(page, R.id.alipayName));

        withdraw(page, "10");
        assertEquals("提现成功", toast());
        // 100.00 less 10 leaves 90.00.
        assertEquals("90.00", serverUser("10001").optString("BALANCE"));
    }

    @Test
    public void theAmountMustBeGivenAndAboveZeroAndTheRulesOpen() throws Exception {
        withAlipay("10001");
        logIn(server, "10001");
        UserChangeMoney2 page = page(openWithdraw());
        // Both an empty amount and a lone "." count as no amount, while "0" fails the above-zero
        // rule; none of the three reaches the server, so the count stays 2.
        withdraw(page, "");
        assertEquals("请输入提现金额", text(page, R.id.msg));
        withdraw(page, ".");
        assertEquals("请输入提现金额", text(page, R.id.msg));
        withdraw(page, "0");
        assertEquals("提现金额必须大于0", text(page, R.id.msg));
        assertEquals(2, withdrawals("10001").size());

        // 全部: the whole balance
        page.getView().findViewById(R.id.all).performClick();
        // The 全部 button fills in the whole balance, formatted to two decimals.
        assertEquals("100.00", ((EditText) page.getView().findViewById(R.id.et_money)).getText().toString());

        // the rules link: a web page
        page.getView().findViewById(R.id.tixian).performClick();
        // Only the intent is checked here; the web screen itself is never created.
        Intent rules = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(XWebViewActivity.class.getName(), rules.getComponent().getClassName());
        assertEquals("http://www.shop.example/phoneweb/43.html", rules.getStringExtra("url"));
    }

    @Test
    public void reimbursementTakesTheBalance() throws Exception {
        withAlipay("10001");
        logIn(server, "10001");
        // Builds UserChangeMoney directly with no intent, outside the router; 12.5 taken from
        // 100.00 leaves 87.50, and the new row at index 2 carries type "1".
        UserChangeMoney legacy = Robolectric.buildActivity(UserChangeMoney.class).setup().get();
        ((EditText) legacy.findViewById(R.id.et_money)).setText("12.5");
        legacy.findViewById(R.id.button).performClick();
        settle();
        assertEquals("报销成功", toast());
        assertEquals("87.50", serverUser("10001").optString("BALANCE"));
        assertEquals("1", withdrawals("10001").get(2).optString("type"));
    }
}
