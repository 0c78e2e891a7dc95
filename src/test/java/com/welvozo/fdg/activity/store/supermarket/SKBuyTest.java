/*
 * Drives an in-store payment end to end against the stub server. buyAt opens the buy screen with
 * the extras the shop page passes, pay types an amount and taps confirm, cashier finishes the
 * balance payment in PaymentUI, and records opens the spending list. Each helper settles pending
 * work before it reads the next started intent, so they run in that order along one chain of
 * screens. The tests check what each step wrote by reading the server's store_payments and users
 * rows; user 10001 starts with one paid record and user 10002 with none.
 */
package com.welvozo.fdg.activity.store.supermarket;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.welvozo.fdg.AppTestBase;
import com.welvozo.fdg.R;
import com.welvozo.fdg.activity.comn.payment.PaymentFaiUI;
import com.welvozo.fdg.activity.comn.payment.PaymentSuccessUI;
import com.welvozo.fdg.activity.comn.payment.PaymentUI;
import com.welvozo.fdg.activity.user.Accounts;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.welvozo.fdg.activity.store.supermarket.NearbyShopsTest.started;
import static com.welvozo.fdg.activity.store.supermarket.NearbyShopsTest.text;
import static org.junit.Assert.*;

/**
 * Paying a shop in person and seeing my in-store spending: SKBuyUI with the extras the shop's page gives
 * /sk/SKBuyUI (storeId, storeName, scale as shown), the cashier (PaymentUI), then SKBuyLUI as Mine's 消费明细记录
 * opens it (/sk/SKBuyLUI, no extras).
 */
public class SKBuyTest extends AppTestBase {

    /** SKBuyUI started with the bundle SKStoreInfoUI's buy button builds from what its page shows. */
    private static SKBuyUI buyAt(String shopId) {
        // Name and scale are copied from the rendered shop page rather than written as fixed
        // strings, so the buy screen is checked against what that page actually showed.
        SKStoreInfoUI shop = NearbyShopsTest.shopPage(shopId);
        Bundle b = new Bundle();
        b.putString("storeId", shopId);
        b.putString("storeName", text(shop, R.id.name));
        b.putString("scale", text(shop, R.id.scale));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SKBuyUI.class).putExtras(b);
        return Robolectric.buildActivity(SKBuyUI.class, intent).setup().get();
    }

    /** Enters the amount and confirms; the cashier's intent, or null. */
    private static Intent pay(SKBuyUI buy, String money) {
        ((EditText) buy.findViewById(R.id.money)).setText(money);
        // Confirm sends the order asynchronously; settle lets the reply arrive before started
        // reads the intent, which is null when the amount was refused.
        buy.findViewById(R.id.confirm).performClick();
        settle();
        return started(buy);
    }

    /** The cashier paying by its recommended method (balance), confirmed in its dialog; the screen it opens. */
    private static Intent cashier(Intent intent) {
        PaymentUI cashier = Robolectric.buildActivity(PaymentUI.class, intent).setup().get();
        settle();
        // This button only opens a confirm dialog; the payment is sent from the dialog's own
        // button, which comes from the frame library's layout and so uses that library's R class.
        cashier.findViewById(R.id.confirm).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(com.telnevan.frame.R.id.confirm).performClick();
        settle();
        return started(cashier);
    }

    private static SKBuyLUI records() {
        // Opened without extras, as Mine opens it; the rows shown depend on who is logged in.
        SKBuyLUI list = Robolectric.buildActivity(SKBuyLUI.class).setup().get();
        settle();
        return list;
    }

    @Test
    public void anInStorePaymentIsPaidAtTheCashierAndListed() {
        Accounts.logIn(server, "10001");
        SKBuyUI buy = buyAt("211");
        assertEquals("老街茶餐厅", text(buy, R.id.storeName));
        assertEquals("10%", text(buy, R.id.scale));

        Intent toCashier = pay(buy, "80");
        assertEquals(PaymentUI.class.getName(), toCashier.getComponent().getClassName());
        // The typed "80" is passed on formatted with two decimals.
        assertEquals("80.00", toCashier.getStringExtra("money"));
        assertEquals(4022, toCashier.getIntExtra("httpPort", 0));
        JSONObject payment = server.store().find("store_payments", "id", toCashier.getStringExtra("orderId"));
        assertEquals("211", payment.optString("store_id"));
        // The points are the shop's 10% scale of the amount (80 × 10% = 8), and the row stays in
        // state 0 until the cashier pays.
        assertEquals(8, payment.optLong("integral"));
        assertEquals(0, payment.optInt("state"));

        assertEquals(PaymentSuccessUI.class.getName(), cashier(toCashier).getComponent().getClassName());
        JSONObject user = server.store().find("users", "id", "10001");
        // 80.00 is taken from the balance, leaving 20.00, and the 8 points bring integral to 308.
        assertEquals("20.00", user.optString("BALANCE"));
        assertEquals(308, user.optInt("integral"));
        assertEquals(1, payment.optInt("state"));

        SKBuyLUI list = records();
        assertEquals("消费明细记录", text(list.getTitleView(), R.id.comn_title));
        // Two rows: the new payment first, then the seeded earlier one at index 1.
        assertEquals(2, list.getAdapter().getCount());
        View newest = list.getAdapter().getView(0, null, list.getListView());
        assertEquals("老街茶餐厅", text(newest, R.id.name));
        assertEquals("-¥80.00", text(newest, R.id.money));
        assertEquals("赠送8积分", text(newest, R.id.integral));
        assertEquals("悦动健身房", text(list.getAdapter().getView(1, null, list.getListView()), R.id.name));
    }

    @Test
    public void anAmountIsNeeded() {
        Accounts.logIn(server, "10001");
        SKBuyUI buy = buyAt("211");
        // An empty amount toasts and starts nothing; "0" is refused too.
        assertNull(pay(buy, ""));
        assertEquals("请输入消费金额", Accounts.toast());
        assertNull(pay(buy, "0"));
        // Neither refused tap wrote a payment, so only the seeded row is there.
        assertTrue(server.store().rows("store_payments").size() == 1);
    }

    @Test
    public void aShortBalanceIsRefusedAndNothingIsListed() {
        Accounts.logIn(server, "10001");
        Intent toCashier = pay(buyAt("212"), "150.5");
        // 150.5 is padded to 150.50, which is more than the 100.00 balance, so the cashier opens
        // the failure screen and the balance does not change.
        assertEquals("150.50", toCashier.getStringExtra("money"));
        Intent failed = cashier(toCashier);
        assertEquals(PaymentFaiUI.class.getName(), failed.getComponent().getClassName());
        assertEquals("余额不足，当前余额¥100.00", failed.getStringExtra("msg"));
        assertEquals("100.00", server.store().find("users", "id", "10001").optString("BALANCE"));

        // unpaid: only the earlier paid one is listed
        assertEquals(1, records().getAdapter().getCount());
    }

    @Test
    public void theRecordsAreTheUsersOwn() {
        Accounts.logIn(server, "10002");
        // User 10002 sees no rows even though 10001's payments exist.
        assertEquals(0, records().getAdapter().getCount());
    }
}
