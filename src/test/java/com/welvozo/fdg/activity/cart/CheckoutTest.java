/*
 * Tests checkout from CartOrderInfoUI, built with the extras the cart's 结算 would pass. The
 * delivery and invoice pickers are opened and returned through ForResult, and each change shows on
 * the store's row and the total. After confirm, the order stored on the stub server and the
 * emptied cart rows are read back.
 */
package com.welvozo.fdg.activity.cart;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welvozo.fdg.AppTestBase;
import com.welvozo.fdg.R;
import com.welvozo.fdg.activity.comn.payment.PaymentUI;
import com.welvozo.fdg.activity.store.ForResult;
import com.welvozo.fdg.activity.store.StoreCartPayExpressUI;
import com.welvozo.fdg.activity.store.StoreInvoiceUI;
import com.welvozo.fdg.activity.user.Accounts;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

/**
 * Check out the cart: CartOrderInfoUI as the cart's 结算 starts it (sumMoney, sumDbMoney, sc_list), the default
 * address (3031), each store's goods and shipping (3060) with its delivery and invoice picked on their screens, the
 * order (4011) stored from the cart's lines and handed to the cashier with the cart's port (4021).
 */
public class CheckoutTest extends AppTestBase {

    /** The cart's extras for lines 601, 602 (store cart 501) and 603 (502): 2 × 59.90 + 88.00 + 45.00. */
    static CartOrderInfoUI checkout() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CartOrderInfoUI.class);
        // Boxed Doubles pick putExtra's Serializable overload. 252.8 is 119.80 for two at 59.90,
        // plus 88.00 and 45.00.
        intent.putExtra("sumMoney", Double.valueOf(252.8));
        intent.putExtra("sumDbMoney", Double.valueOf(0));
        // Each entry names a store cart and the cart_goods ids taken from it, and the screen keeps
        // this order for its store rows.
        intent.putExtra("sc_list", "[{\"sc_id\":\"501\",\"goodsid\":[\"601\",\"602\"]},{\"sc_id\":\"502\",\"goodsid\":[\"603\"]}]");
        CartOrderInfoUI screen = Robolectric.buildActivity(CartOrderInfoUI.class, intent).setup().get();
        settle();
        // The list is laid out before returning, so that store() can get view holders for its
        // positions.
        ForResult.layout(screen);
        return screen;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static View store(CartOrderInfoUI screen, int position) {
        ForResult.layout(screen);
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recyclerview);
        // findViewHolderForAdapterPosition returns null for a position not laid out, so store()
        // lays the screen out again each time, after every change.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void theCartBecomesOneOrderAtTheCashier() throws Exception {
        Accounts.logIn(server, "10001");
        CartOrderInfoUI screen = checkout();
        assertEquals("广东省广州市天河区 天河路1号", text(screen.getWindow().getDecorView(), R.id.addressInfo));
        assertEquals("发达优选旗舰店", text(store(screen, 0), R.id.storeName));
        assertEquals(2, ((android.view.ViewGroup) store(screen, 0).findViewById(R.id.goodsList)).getChildCount());
        // The shown total, 272.80, is 20.00 above sumMoney, which is why it is checked here and
        // not taken from the extra.
        assertEquals("合计:¥272.80", text(screen.getWindow().getDecorView(), R.id.sumMoney));

        store(screen, 0).findViewById(R.id.payExpress).performClick();
        StoreCartPayExpressUI express = ForResult.open(screen, StoreCartPayExpressUI.class);
        assertEquals("平邮[6.00元]", text(express.getWindow().getDecorView(), R.id.express1));
        express.findViewById(R.id.express1).performClick();
        express.findViewById(R.id.submit).performClick();
        ForResult.back(screen, express);
        // Picking 平邮 at 6.00 for the first store lowers the total by 6.00, from 272.80 to 266.80,
        // and its row shows the new charge.
        assertEquals("合计:¥266.80", text(screen.getWindow().getDecorView(), R.id.sumMoney));
        assertEquals("平邮 +¥6.00", text(store(screen, 0), R.id.expressName));

        store(screen, 1).findViewById(R.id.invoice).performClick();
        StoreInvoiceUI invoice = ForResult.open(screen, StoreInvoiceUI.class);
        invoice.findViewById(R.id.radioUnit).performClick();
        ((EditText) invoice.findViewById(R.id.invoiceUnitName)).setText("发达公司");
        invoice.findViewById(R.id.submit).performClick();
        ForResult.back(screen, invoice);
        // A company invoice shows its name in brackets on the second store's row.
        assertEquals("单位(发达公司)", text(store(screen, 1), R.id.invoiceName));
        ((EditText) store(screen, 0).findViewById(R.id.msg)).setText("尽快发货");

        screen.findViewById(R.id.confirm).performClick();
        settle();
        Intent cashier = ForResult.started(screen);
        assertEquals(PaymentUI.class.getName(), cashier.getComponent().getClassName());
        // The cashier gets the cart's port, 4021, and the amount as text with two decimals,
        // matching the shown total.
        assertEquals(4021, cashier.getIntExtra("httpPort", 0));
        assertEquals("266.80", cashier.getStringExtra("money"));
        JSONObject order = server.store().find("orders", "id", cashier.getStringExtra("orderId"));
        assertEquals("701", order.optString("addr_id"));
        assertEquals(3, order.optJSONArray("goods").length());
        JSONArray stores = order.optJSONArray("stores");
        assertEquals("平邮", stores.getJSONObject(0).optString("transport"));
        assertEquals("尽快发货", stores.getJSONObject(0).optString("msg"));
        // The stores array keeps the screen's order: the delivery and message on index 0, the
        // invoice name on index 1.
        assertEquals("发达公司", stores.getJSONObject(1).optString("invoic"));
        assertTrue(server.store().findAll("cart_goods", "sc_id", "501").isEmpty());
        // Checkout empties store cart 501 and removes 502 entirely.
        assertNull(server.store().find("store_carts", "id", "502"));
    }

    @Test
    public void withoutADefaultAddressOneMustBeChosen() throws Exception {
        Accounts.logIn(server, "10002");
        // Moving both store carts to 10002 gives a user with the same cart but no default address.
        server.store().find("store_carts", "id", "501").put("user_id", "10002");
        server.store().find("store_carts", "id", "502").put("user_id", "10002");
        CartOrderInfoUI screen = checkout();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.noAddress).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.yesAddress).getVisibility());

        screen.findViewById(R.id.confirm).performClick();
        settle();
        assertEquals("请选择收货地址", Accounts.toast());
        assertNull(ForResult.started(screen));
        // No order is placed: all three cart lines remain, and the cashier is never started.
        assertEquals(3, server.store().rows("cart_goods").size());
    }
}
