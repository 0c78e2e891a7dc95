/*
 * Drives PaymentUI against the test server. Each test logs user 10001 in and opens the cashier
 * with an intent like its callers'. pay() picks a method and confirms the dialog. The test then
 * reads both the next started activity and the store's order and user rows. A screen that reports
 * success without the server's change, or the reverse, fails.
 */
package com.welvozo.fdg.activity.comn.payment;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.welvozo.fdg.AppTestBase;
import com.welvozo.fdg.R;
import com.welvozo.fdg.activity.MainUI;
import com.welvozo.fdg.activity.user.Accounts;
import com.welvozo.fdg.ui.xwebview.XWebViewActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Pay at the cashier: PaymentUI as the order screens start it (orderId, money; the cart and VIP add the port
 * to write, httpPort), the methods the server allows (3061), the payment (4025) by balance, a short balance
 * refused with the server's message, Alipay and WeChat Pay leaving the order unpaid, cash on delivery.
 */
public class PaymentTest extends AppTestBase {

    /**
     * Builds the intent the order screens send, with only orderId and money and no httpPort extra.
     */
    static PaymentUI cashier(String orderId, String money) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentUI.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("money", money);
        return open(intent);
    }

    static PaymentUI open(Intent intent) {
        // settle() runs after setup so the method rows the server allows are shown before a test
        // looks at them.
        PaymentUI screen = Robolectric.buildActivity(PaymentUI.class, intent).setup().get();
        settle();
        return screen;
    }

    /** Picks a method's row (null: keep the recommended one), confirms and answers the dialog's 确定. */
    static Intent pay(PaymentUI screen, Integer row) {
        // A null row keeps the screen's preselected method, which with the served data is the
        // recommended balance row.
        if (row != null) screen.findViewById(row).performClick();
        screen.findViewById(R.id.confirm).performClick();
        // The first confirm only opens a dialog. The dialog's own button, with the same confirm
        // id, starts the payment.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.confirm).performClick();
        settle();
        // Returns null when nothing was started, as with WeChat Pay.
        return shadowOf(screen).getNextStartedActivity();
    }

    static JSONObject order(String id) {
        return server.store().find("orders", "id", id);
    }

    /**
     * BALANCE is read as the stored text, such as "100.00", so the tests compare strings and no
     * rounding enters.
     */
    static String balance() {
        return server.store().find("users", "id", "10001").optString("BALANCE");
    }

    @Test
    public void theBalancePaysTheOrder() {
        Accounts.logIn(server, "10001");
        PaymentUI screen = cashier("801", "71.90");
        assertEquals("支付:¥71.90", ((TextView) screen.findViewById(R.id.sumMoney)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.balanceRecommend).getVisibility());

        Intent next = pay(screen, null);
        assertEquals(PaymentSuccessUI.class.getName(), next.getComponent().getClassName());
        // Paying 71.90 from the starting 100.00 leaves 28.10. The order moves from status 10 to 20
        // and records balance as its payment.
        assertEquals("28.10", balance());
        assertEquals(20, order("801").optInt("order_status"));
        assertEquals("balance", order("801").optString("payment"));

        // 继续购物: to MainUI, of which the manifest keeps one (singleTask: the one there is comes back)
        Robolectric.buildActivity(PaymentSuccessUI.class, next).setup().get().findViewById(R.id.continueShop).performClick();
        assertEquals(MainUI.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aShortBalanceIsRefusedWithTheServersMessage() {
        Accounts.logIn(server, "10001");
        // 176.00 is more than the 100.00 balance, so the server refuses. Its message arrives
        // unchanged as the msg extra, nothing is debited, and the order stays at 10.
        Intent next = pay(cashier("804", "176.00"), null);
        assertEquals(PaymentFaiUI.class.getName(), next.getComponent().getClassName());
        assertEquals("余额不足，当前余额¥100.00", next.getStringExtra("msg"));
        assertEquals("100.00", balance());
        assertEquals(10, order("804").optInt("order_status"));

        // The failure screen must show that same message in its msg view.
        PaymentFaiUI fail = Robolectric.buildActivity(PaymentFaiUI.class, next).setup().get();
        assertEquals("余额不足，当前余额¥100.00", ((TextView) fail.findViewById(R.id.msg)).getText().toString());
    }

    @Test
    public void alipayAndWeChatPayLeaveTheOrderUnpaid() {
        Accounts.logIn(server, "10001");
        // Alipay opens a web page on the test server with the order id as its query parameter.
        Intent web = pay(cashier("801", "71.90"), R.id.alipay);
        assertEquals(XWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server.url() + "files/alipay.html?order_id=801", web.getStringExtra("url"));

        // WeChat Pay starts no activity here, so pay() returns null. The order keeps status 10 and
        // the balance stays 100.00.
        assertNull(pay(cashier("801", "71.90"), R.id.weChat));
        assertEquals(10, order("801").optInt("order_status"));
        assertEquals("100.00", balance());
    }

    @Test
    public void cashOnDeliverySendsTheOrderUnpaidToShipping() {
        Accounts.logIn(server, "10001");
        // Cash on delivery gives the order the same status 20 as a balance payment, but records
        // payment "outline" and leaves the balance untouched.
        Intent next = pay(cashier("801", "71.90"), R.id.cod);
        assertEquals(PaymentSuccessUI.class.getName(), next.getComponent().getClassName());
        assertEquals(20, order("801").optInt("order_status"));
        assertEquals("outline", order("801").optString("payment"));
        assertEquals("100.00", balance());
    }

    @Test
    public void theServerChoosesTheMethodsShownAndOneMustBePicked() throws Exception {
        Accounts.logIn(server, "10001");
        // Clearing the balance row's recommend flag leaves nothing preselected. Deleting the
        // outline method hides the cash-on-delivery row.
        server.store().find("payment_methods", "mark", "balance").put("recommend", false);
        server.store().delete("payment_methods", "mark", "outline");
        PaymentUI screen = cashier("801", "71.90");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.alipay).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.cod).getVisibility());

        // With no method picked, confirm shows a toast instead of the dialog, so pay() is not used
        // here.
        screen.findViewById(R.id.confirm).performClick();
        settle();
        assertEquals("请选择支付方式", Accounts.toast());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(10, order("801").optInt("order_status"));
    }

    @Test
    public void theCallersPortIsTheOneWritten() throws Exception {
        // VipInfoUI hands 4023 and no order: the VIP order is paid there (4025 has no order to pay).
        Accounts.logIn(server, "10001");
        // A VIP order of 30.00 gives port 4023 something to pay. Afterwards 100.00 − 30.00 leaves
        // 70.00 and the user is marked VIP.
        server.store().insert("vip_orders", new JSONObject().put("user_id", "10001").put("money", "30.00")
                .put("days", 365).put("state", 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentUI.class);
        intent.putExtra("money", "30.00");
        intent.putExtra("userid", "10001");
        intent.putExtra("httpPort", 4023);
        // There is no orderId extra, only userid; the null row keeps the preselected balance row.
        Intent next = pay(open(intent), null);
        assertEquals(PaymentSuccessUI.class.getName(), next.getComponent().getClassName());
        assertEquals("70.00", balance());
        assertTrue(server.store().find("users", "id", "10001").optBoolean("VIP"));
    }
}
