/*
 * Tests the buy-now order screen, from its opening extras to the order the server stores. Most
 * tests build StoreOrderInfoUI from buyNow's extras. One goes through the goods page and its
 * attribute picker instead, and builds the order screen from the intent the picker started.
 * Address, delivery and invoice are set on their own screens through ForResult and read back from
 * the order screen's labels. Confirm then starts either the cashier or, for a shop that is paid
 * offline, the payment-success screen, and the stored order is read from the server to check that
 * each choice reached it.
 */
package com.welvozo.fdg.activity.store;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.telnevan.frame.comn.model.User;
import com.welvozo.fdg.AppTestBase;
import com.welvozo.fdg.R;
import com.welvozo.fdg.activity.comn.payment.PaymentSuccessUI;
import com.welvozo.fdg.activity.comn.payment.PaymentUI;
import com.welvozo.fdg.activity.user.Accounts;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;

/**
 * Buy one goods now: StoreOrderInfoUI as the goods page's attribute picker starts it, the address, delivery and
 * invoice picked on their screens, the order (4002) stored and handed to the cashier; the order's rules.
 */
public class BuyNowTest extends AppTestBase {

    /** The extras StoreGoodsInfoAttrSelectUI gives: goods 301 (59.90, express 12, EMS 20, mail 6). */
    static Intent buyNow(int number, int outline) {
        // number scales priceSum at 59.9 per unit, and outline flags offline payment. expressInfo
        // holds a flag, then the EMS, express and mail prices in that order, and express is the
        // default delivery.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreOrderInfoUI.class);
        intent.putExtra("name", "有机大米 5kg");
        intent.putExtra("number", number);
        intent.putExtra("attrIds", "12_");
        intent.putExtra("attrs", "规格:5kg");
        intent.putExtra("price", "¥59.90");
        intent.putExtra("useIntegralValue", "");
        intent.putExtra("useIntegralSet", "");
        intent.putExtra("goodArea", "0");
        intent.putExtra("icon", "");
        intent.putExtra("outline", outline);
        intent.putExtra("giftName", "");
        // priceSum covers the goods alone; the total shown on screen adds the delivery price to
        // it.
        intent.putExtra("priceSum", 59.9 * number);
        intent.putExtra("expressInfo", new String[]{"yes", "20", "12", "6"});
        intent.putExtra("goodsId", "301");
        intent.putExtra("dbMoney", 0d);
        intent.putExtra("sumDbMoney", 0d);
        return intent;
    }

    static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Picks the address of this row (0 = first) on StoreAddressManageLUI started from the order screen. */
    static void pickAddress(android.app.Activity order, int row) {
        order.findViewById(R.id.address).performClick();
        StoreAddressManageLUI addresses = ForResult.open(order, StoreAddressManageLUI.class);
        settle();
        ListView list = addresses.getListView();
        // List positions run one ahead of the address rows, so row 0 is clicked at position 1.
        list.performItemClick(null, row + 1, 0);
        ForResult.back(order, addresses);
    }

    @Test
    public void anOrderIsStoredWithItsAddressDeliveryAndInvoice() throws Exception {
        Accounts.logIn(server, "10001");
        // The local user's service code is set before the order and checked at the end, so
        // ordering must leave it unchanged.
        User user = new Select().from(User.class).executeSingle();
        user.setService("S001");
        user.save();
        StoreOrderInfoUI order = Robolectric.buildActivity(StoreOrderInfoUI.class,
                buyNow(1, 0).putExtra("giftName", "保温杯")).setup().get();
        // Express is the default delivery: 59.90 + 12 = 71.90. Because a gift name is passed, the
        // gift row shows.
        assertEquals("合计:¥71.90", text(order, R.id.priceSum));
        assertTrue(order.findViewById(R.id.gift).isShown());
        assertEquals("[赠品]保温杯", text(order, R.id.giftName));

        // Row 1 is the second address, id 702, and the stored order must carry that id.
        pickAddress(order, 1);
        assertEquals("北京市北京市朝阳区建国路2号", text(order, R.id.addressInfo));

        order.findViewById(R.id.payExpress).performClick();
        StorePayExpressUI express = ForResult.open(order, StorePayExpressUI.class);
        // express1 is the mail option. Choosing it replaces 12 with 6, so the total becomes 59.90
        // + 6 = 65.90.
        express.findViewById(R.id.express1).performClick();
        express.findViewById(R.id.submit).performClick();
        ForResult.back(order, express);
        assertEquals("商家配送(平邮)", text(order, R.id.expressName));
        assertEquals("合计:¥65.90", text(order, R.id.priceSum));

        order.findViewById(R.id.invoice).performClick();
        StoreInvoiceUI invoice = ForResult.open(order, StoreInvoiceUI.class);
        // A unit invoice with a company name is stored as invoiceType 1, with the name in invoic.
        invoice.findViewById(R.id.radioUnit).performClick();
        ((EditText) invoice.findViewById(R.id.invoiceUnitName)).setText("发达公司");
        invoice.findViewById(R.id.submit).performClick();
        ForResult.back(order, invoice);
        assertEquals("单位(发达公司)", text(order, R.id.invoiceName));

        order.findViewById(R.id.confirm).performClick();
        settle();
        // The cashier gets the total as a string with two decimals, matching the last label.
        Intent cashier = ForResult.started(order);
        assertEquals(PaymentUI.class.getName(), cashier.getComponent().getClassName());
        assertEquals("65.90", cashier.getStringExtra("money"));
        JSONObject stored = server.store().find("orders", "id", cashier.getStringExtra("orderId"));
        assertEquals("702", stored.optString("addr_id"));
        // An order handed to the cashier is stored with status 10; the offline order below is
        // stored with 20.
        assertEquals(10, stored.optInt("order_status"));
        assertEquals("301", stored.optJSONArray("goods").getJSONObject(0).optString("goods_id"));
        JSONObject part = stored.optJSONArray("stores").getJSONObject(0);
        assertEquals("平邮", part.optString("transport"));
        assertEquals(1, part.optInt("invoiceType"));
        assertEquals("发达公司", part.optString("invoic"));
        assertEquals("S001", new Select().from(User.class).<User>executeSingle().getService());
    }

    @Test
    public void theChosenPackingIsOrderedAndPaidAtItsPrice() throws Exception {
        Accounts.logIn(server, "10002");
        // Gives the 10kg sku (property 13_) some stock, so its chip on the picker can be chosen.
        server.store().find("goods_skus", "property", "13_").put("goods_inventory", 5);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreGoodsInfoUI.class).putExtra("id", "301");
        StoreGoodsInfoUI page = Robolectric.buildActivity(StoreGoodsInfoUI.class, intent).setup().get();
        settle();
        page.findViewById(R.id.attrSelect).performClick();
        StoreGoodsInfoAttrSelectUI picker = ForResult.open(page, StoreGoodsInfoAttrSelectUI.class);
        ListView attributes = picker.findViewById(R.id.listView);
        ViewGroup chips = attributes.getAdapter().getView(0, null, attributes).findViewById(R.id.viewGroup);
        chips.getChildAt(1).performClick(); // 10kg, 109.00
        settle();
        picker.findViewById(R.id.submit).performClick();
        // The order screen is built from the intent the picker actually started, so its extras
        // come from the app and not from buyNow.
        StoreOrderInfoUI order = Robolectric.buildActivity(StoreOrderInfoUI.class, ForResult.started(picker)).setup().get();
        // 109.00 + 12 express = 121.00, and the gift row stays hidden for this purchase.
        assertEquals("合计:¥121.00", text(order, R.id.priceSum));
        assertFalse(order.findViewById(R.id.gift).isShown());

        pickAddress(order, 0);
        order.findViewById(R.id.confirm).performClick();
        settle();
        Intent cashier = ForResult.started(order);
        assertEquals("121.00", cashier.getStringExtra("money"));
        PaymentUI pay = Robolectric.buildActivity(PaymentUI.class, cashier).setup().get();
        settle();
        // Paying takes the screen's confirm button and then the dialog's confirm. The balance is
        // read only after settle.
        pay.findViewById(R.id.confirm).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        settle();
        // The 121.00 is taken from user 10002's balance, which leaves 379.00.
        assertEquals("379.00", server.store().find("users", "id", "10002").optString("BALANCE"));
    }

    @Test
    public void anOrderNeedsAnAddress() {
        Accounts.logIn(server, "10001");
        int orders = server.store().rows("orders").size();
        StoreOrderInfoUI order = Robolectric.buildActivity(StoreOrderInfoUI.class, buyNow(1, 0)).setup().get();
        order.findViewById(R.id.confirm).performClick();
        settle();
        // Without an address, confirm only shows a toast, and the orders table keeps its size.
        assertEquals("请选择收货地址", Accounts.toast());
        assertEquals(orders, server.store().rows("orders").size());
    }

    @Test
    public void aShopPaidOfflineSkipsTheCashier() throws Exception {
        Accounts.logIn(server, "10001");
        // Marks store 201 as paid offline on the server. buyNow's outline of 1 sets the same flag
        // on the screen, which shows 线下支付.
        server.store().find("stores", "id", "201").put("outline", 1);
        StoreOrderInfoUI order = Robolectric.buildActivity(StoreOrderInfoUI.class, buyNow(2, 1)).setup().get();
        assertEquals("线下支付", text(order, R.id.outlineType));
        pickAddress(order, 0);
        order.findViewById(R.id.confirm).performClick();
        settle();
        Intent next = ForResult.started(order);
        assertEquals(PaymentSuccessUI.class.getName(), next.getComponent().getClassName());
        JSONObject stored = server.store().find("orders", "id", next.getStringExtra("orderId"));
        // Two units plus express: 2 × 59.90 + 12 = 131.80. The order is stored with status 20, and
        // the cashier is skipped.
        assertEquals("131.80", stored.optString("totalPrice"));
        assertEquals(20, stored.optInt("order_status"));
    }
}
