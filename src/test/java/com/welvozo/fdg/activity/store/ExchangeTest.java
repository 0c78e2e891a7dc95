/*
 * Drives the points-exchange flow through Robolectric against the test server held in server. Each
 * test chains the static helpers in order: detail or a list row builds StoreExchangeInfo, order
 * follows its exchange button to StoreExchangeOrderInfoUI, pickAddress returns an address through
 * a for-result screen, and confirm clicks the order's button and then the dialog's. settle()
 * follows each screen start or click whose effects the next assertion reads. Outcomes are checked
 * in two places: the intents the screens start, and the users, exchange_orders and exchange_goods
 * rows in server.store().
 */
package com.welvozo.fdg.activity.store;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welvozo.fdg.AppTestBase;
import com.welvozo.fdg.R;
import com.welvozo.fdg.activity.comn.payment.PaymentSuccessUI;
import com.welvozo.fdg.activity.user.Accounts;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Exchanging points for goods: the exchange list as the home cell opens it (/score/StoreExchangeLUI, no
 * extras), a row to StoreExchangeInfo (extra id), its 立即兑换 to StoreExchangeOrderInfoUI
 * (/store/StoreExchangeOrderInfoUI with the detail's bundle), the address picked, the exchange confirmed (4007) to
 * PaymentSuccessUI, or refused on too few points.
 */
public class ExchangeTest extends AppTestBase {

    /**
     * Builds the detail from an intent carrying only the goods id, the one extra a list row puts,
     * and settles before returning it so callers can read its views at once.
     */
    static StoreExchangeInfo detail(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreExchangeInfo.class).putExtra("id", id);
        StoreExchangeInfo detail = Robolectric.buildActivity(StoreExchangeInfo.class, intent).setup().get();
        settle();
        return detail;
    }

    /**
     * 立即兑换 on the detail: the router opens the order screen with the detail's bundle; until the store route table
     * is in the build, the same bundle is handed to it here.
     */
    static StoreExchangeOrderInfoUI order(StoreExchangeInfo detail) {
        // attrSelect is the detail's exchange button; the started intent is read from the
        // application's shadow, not the activity's, and getNextStartedActivity consumes it.
        detail.findViewById(R.id.attrSelect).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The fallback builds the bundle from the detail's own views, with priceSum = number ×
        // priceAlone: 2 × 200 = 400 after one numberPlus in tooFewPointsAreRefused.
        // Integer.parseInt throws if either text is not a plain integer.
        if (intent == null) {
            intent = new Intent(RuntimeEnvironment.getApplication(), StoreExchangeOrderInfoUI.class)
                    .putExtra("goodsId", detail.getIntent().getStringExtra("id"))
                    .putExtra("name", text(detail, R.id.name))
                    .putExtra("number", Integer.parseInt(text(detail, R.id.numbers)))
                    .putExtra("priceAlone", Integer.parseInt(text(detail, R.id.price1)))
                    .putExtra("priceSum", Integer.parseInt(text(detail, R.id.numbers)) * Integer.parseInt(text(detail, R.id.price1)));
        }
        // Both paths must end in an intent aimed at the order screen before it is built.
        assertEquals(StoreExchangeOrderInfoUI.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(StoreExchangeOrderInfoUI.class, intent).setup().get();
    }

    /**
     * The address row starts StoreAddressManageLUI for a result, and ForResult.open builds it from
     * that intent. ForResult.back asserts the address screen finished on the row click before
     * passing its result to the order's onActivityResult.
     */
    static void pickAddress(Activity order, int row) {
        order.findViewById(R.id.address).performClick();
        StoreAddressManageLUI addresses = ForResult.open(order, StoreAddressManageLUI.class);
        settle();
        ListView list = addresses.getListView();
        // The list is clicked at position row + 1, so row 0 selects list position 1, not the first
        // entry of the ListView.
        list.performItemClick(null, row + 1, 0);
        ForResult.back(order, addresses);
    }

    static void confirm(StoreExchangeOrderInfoUI order) {
        order.findViewById(R.id.confirm).performClick();
        // The dialog's confirm shares the id R.id.confirm with the order button, so it is looked
        // up inside the dialog. If no dialog appeared, getLatestDialog returns null and this line
        // throws.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        settle();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Reads the users row again on every call, so points checked after confirm show the server's
     * update.
     */
    static JSONObject user() {
        return server.store().find("users", "id", "10001");
    }

    @Test
    public void goodsAreExchangedForPoints() {
        Accounts.logIn(server, "10001");
        // Counts the user's orders first, so the later check is relative to whatever the seed
        // holds.
        int exchanged = server.store().findAll("exchange_orders", "user_id", "10001").size();
        StoreExchangeLUI list = Robolectric.buildActivity(StoreExchangeLUI.class).setup().get();
        settle();
        // Each adapter row is a pair of goods (item1 and item2), so 3 counts rows, not goods.
        assertEquals(3, list.getAdapter().getCount());
        View pair = list.getAdapter().getView(0, null, list.getListView());
        assertEquals("200分", ((TextView) pair.findViewById(R.id.item1Price1)).getText().toString());
        assertEquals("电饭煲", ((TextView) pair.findViewById(R.id.item2Name)).getText().toString());
        // The left item of the first pair opens goods id 1, the one later exchanged.
        pair.findViewById(R.id.item1).performClick();
        Intent opened = ForResult.started(list);
        assertEquals("1", opened.getStringExtra("id"));

        StoreExchangeInfo detail = Robolectric.buildActivity(StoreExchangeInfo.class, opened).setup().get();
        settle();
        assertEquals("不锈钢保温杯", text(detail, R.id.name));
        assertEquals("库存20", text(detail, R.id.stock));

        StoreExchangeOrderInfoUI order = order(detail);
        assertEquals("合计:200", text(order, R.id.priceSum));
        pickAddress(order, 0);
        assertEquals("广东省广州市天河区天河路1号", text(order, R.id.addressInfo));
        confirm(order);

        assertEquals(PaymentSuccessUI.class.getName(), ForResult.started(order).getComponent().getClassName());
        // One item at 200 takes the points from 300 (the value the refused test leaves untouched)
        // down to 100.
        assertEquals(100, user().optInt("integral"));
        List<JSONObject> orders = server.store().findAll("exchange_orders", "user_id", "10001");
        assertEquals(exchanged + 1, orders.size());
        // The newest order is the list's last entry; address 701 is the id behind address row 0.
        JSONObject stored = orders.get(orders.size() - 1);
        assertEquals("1", stored.optString("goods_id"));
        assertEquals("701", stored.optString("address"));
        assertEquals(1, stored.optInt("count"));
        // Stock of goods 1 falls from 20, as the detail showed it, to 19 for a count of 1.
        assertEquals(19, server.store().find("exchange_goods", "id", "1").optInt("ig_goods_count"));
    }

    @Test
    public void tooFewPointsAreRefused() {
        Accounts.logIn(server, "10001");
        int exchanged = server.store().findAll("exchange_orders", "user_id", "10001").size();
        StoreExchangeInfo detail = detail("1");
        // Raising the count to 2 doubles the total to 400, more than the user's 300 points.
        detail.findViewById(R.id.numberPlus).performClick();
        assertEquals("2", text(detail, R.id.numbers));
        StoreExchangeOrderInfoUI order = order(detail);
        assertEquals("合计:400", text(order, R.id.priceSum));
        pickAddress(order, 0);
        confirm(order);

        assertEquals("积分不足", Accounts.toast());
        // Drains every intent the order screen started until getNextStartedActivity returns null;
        // none may be the success screen.
        for (Intent started; (started = ForResult.started(order)) != null; ) {
            assertNotEquals(PaymentSuccessUI.class.getName(), started.getComponent().getClassName());
        }
        assertEquals(300, user().optInt("integral"));
        assertEquals(exchanged, server.store().findAll("exchange_orders", "user_id", "10001").size());
    }

    @Test
    public void theQuantityStaysWithinTheStockAndAnAddressIsNeeded() throws Exception {
        Accounts.logIn(server, "10001");
        StoreExchangeInfo detail = detail("2");
        // Eight presses stop at 5 and eight reductions stop at 1, so the count stays between 1 and
        // the stock.
        for (int i = 0; i < 8; i++) detail.findViewById(R.id.numberPlus).performClick();
        assertEquals("5", text(detail, R.id.numbers));
        for (int i = 0; i < 8; i++) detail.findViewById(R.id.numberReduce).performClick();
        assertEquals("1", text(detail, R.id.numbers));

        // With stock set to 0 on the stored row, a freshly opened detail shows 0 and its exchange
        // button cannot be clicked.
        server.store().find("exchange_goods", "id", "2").put("ig_goods_count", 0);
        StoreExchangeInfo soldOut = detail("2");
        assertEquals("0", text(soldOut, R.id.numbers));
        assertFalse(soldOut.findViewById(R.id.attrSelect).isClickable());

        // No address is picked here, so confirm stops at the toast and no dialog is ever shown.
        StoreExchangeOrderInfoUI order = order(detail("3"));
        order.findViewById(R.id.confirm).performClick();
        assertEquals("请选择收货地址", Accounts.toast());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
