/*
 * Exercises a nearby shop's goods page up to the creation of an order. goodsPage opens
 * SKGoodsInfoUI with an id and waits for its load, options reaches one attribute row's option
 * buttons, and the buy button starts StoreOrderInfoUI with the chosen attributes, count and price
 * as extras. The order screen then takes an address from its picker's result and, on confirm,
 * writes an orders row and starts the cashier. Other tests cover the rule that every attribute
 * needs a pick, goods with no attributes or points, the login guard and buying after login, and an
 * unknown id.
 */
package com.welvozo.fdg.activity.store.supermarket;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.telnevan.frame.comn.model.InitData;
import com.welvozo.fdg.AppTestBase;
import com.welvozo.fdg.R;
import com.welvozo.fdg.activity.comn.payment.PaymentUI;
import com.welvozo.fdg.activity.store.StoreCommentLUI;
import com.welvozo.fdg.activity.store.StoreOrderInfoUI;
import com.welvozo.fdg.activity.user.Accounts;
import com.welvozo.fdg.login.LoginTest;
import com.welvozo.fdg.login.LoginUI;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static com.welvozo.fdg.activity.store.supermarket.NearbyShopsTest.started;
import static com.welvozo.fdg.activity.store.supermarket.NearbyShopsTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Buying a nearby shop's goods: SKGoodsInfoUI as the shop's page opens it (id), an attribute picked, then the
 * order screen (StoreOrderInfoUI) and the cashier (PaymentUI).
 */
public class SKGoodsInfoTest extends AppTestBase {

    static SKGoodsInfoUI goodsPage(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SKGoodsInfoUI.class).putExtra("id", id);
        SKGoodsInfoUI page = Robolectric.buildActivity(SKGoodsInfoUI.class, intent).setup().get();
        // The goods detail loads asynchronously; without settle the page would still be showing
        // its loading view.
        settle();
        return page;
    }

    /** The option buttons of attribute row i, as the list shows them. */
    private static ViewGroup options(SKGoodsInfoUI page, int i) {
        ListView attrs = page.findViewById(R.id.attrsListView);
        // Builds row i's view from the adapter instead of reading the list's children, then takes
        // the group that holds that row's option buttons.
        return attrs.getAdapter().getView(i, null, attrs).findViewById(R.id.viewGroup);
    }

    @Test
    public void aNearbyShopsGoodsGoesToTheCashier() {
        Accounts.logIn(server, "10001");
        // A stored position lets the page work out the shop distance; with these coordinates it
        // reads "<557m".
        InitData.save("BaiduLat", "23.13");
        InitData.save("BaiduLng", "113.33");
        SKGoodsInfoUI page = goodsPage("311");
        // A hidden loading view shows the detail loaded.
        assertEquals(View.GONE, page.loadingView.getVisibility());
        assertEquals("港式奶茶", text(page, R.id.name));
        assertEquals("¥12.00", text(page, R.id.price1));
        assertEquals("门市价:¥15.00", text(page, R.id.price2));
        assertEquals("+10积分", text(page, R.id.score));
        assertEquals("230人付款", text(page, R.id.number));
        assertEquals("老街茶餐厅", text(page, R.id.storeName));
        assertEquals("<557m", text(page, R.id.storeDistance));
        assertEquals("1人评价", text(page, R.id.commentGood));

        ViewGroup sweetness = options(page, 0);
        assertEquals(2, sweetness.getChildCount());
        sweetness.getChildAt(0).performClick();
        page.findViewById(R.id.buy).performClick();
        Intent order = started(page);
        assertEquals(StoreOrderInfoUI.class.getName(), order.getComponent().getClassName());
        assertEquals("港式奶茶", order.getStringExtra("name"));
        assertEquals(1, order.getIntExtra("number", 0));
        // Each picked option id ends with an underscore and each "name:option" pair with a space,
        // so a single pick gives "3101_" and "甜度:少糖 ".
        assertEquals("3101_", order.getStringExtra("attrIds"));
        assertEquals("甜度:少糖 ", order.getStringExtra("attrs"));
        assertEquals("¥12.00+10积分", order.getStringExtra("price"));
        // priceSum is the count times the unit price: 1 × 12.00 = 12.0.
        assertEquals(12.0, order.getDoubleExtra("priceSum", 0), 0.001);
        assertEquals("311", order.getStringExtra("goodsId"));

        // the order screen, an address picked as its picker answers, then the cashier
        StoreOrderInfoUI confirm = Robolectric.buildActivity(StoreOrderInfoUI.class, order).setup().get();
        Intent address = new Intent().putExtra("id", "701").putExtra("address", "广东省广州市天河区天河路1号")
                .putExtra("name", "小发").putExtra("phone", "13800000001");
        confirm.findViewById(R.id.address).performClick();
        // Tapping address started the picker; receiveResult answers that intent with result code 1
        // and address extras, as the picker would.
        shadowOf(confirm).receiveResult(started(confirm), 1, address);
        confirm.findViewById(R.id.confirm).performClick();
        // Confirm creates the order on the server; settle waits for the reply that starts the
        // cashier.
        settle();
        Intent cashier = started(confirm);
        assertEquals(PaymentUI.class.getName(), cashier.getComponent().getClassName());
        assertEquals("12.00", cashier.getStringExtra("money"));
        JSONObject stored = server.store().find("orders", "id", cashier.getStringExtra("orderId"));
        assertEquals("311", stored.optJSONArray("goods").optJSONObject(0).optString("goods_id"));
        // The stored spec has no trailing space, unlike the attrs extra.
        assertEquals("甜度:少糖", stored.optJSONArray("goods").optJSONObject(0).optString("spec_info"));
    }

    @Test
    public void everyAttributeMustBePicked() {
        Accounts.logIn(server, "10001");
        SKGoodsInfoUI page = goodsPage("311");
        page.findViewById(R.id.buy).performClick();
        // With no option picked, the toast names the missing attribute and no order screen starts.
        assertEquals("请选择甜度", Accounts.toast());
        assertNull(started(page));

        // a second pick in the group replaces the first
        ViewGroup sweetness = options(page, 0);
        sweetness.getChildAt(0).performClick();
        // Tapping the second option after the first leaves only the second selected, so the ids
        // become "3102_".
        sweetness.getChildAt(1).performClick();
        page.findViewById(R.id.buy).performClick();
        Intent order = started(page);
        assertEquals("3102_", order.getStringExtra("attrIds"));
        assertEquals("甜度:正常 ", order.getStringExtra("attrs"));
    }

    @Test
    public void aGoodsWithoutAttributesOrPointsAndWithoutAUser() {
        SKGoodsInfoUI page = goodsPage("312");
        assertEquals(View.GONE, page.findViewById(R.id.attrsListView).getVisibility());
        // Goods 312 has no attributes and no points, so the list, the scale frame and the score
        // are hidden.
        assertEquals(View.GONE, page.findViewById(R.id.scaleFrame).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.score).getVisibility());
        // no stored position rows: no distance
        assertEquals("暂无", text(page, R.id.storeDistance));

        // logged out: the login guard turns the route into the login screen
        page.findViewById(R.id.buy).performClick();
        // With nobody logged in, the buy tap leads to LoginUI instead of the order screen.
        assertEquals(LoginUI.class.getName(), started(page).getComponent().getClassName());

        page.findViewById(R.id.comentTitle).performClick();
        Intent comments = started(page);
        assertEquals(StoreCommentLUI.class.getName(), comments.getComponent().getClassName());
        // The comment title opens the comment list for this goods id.
        assertEquals("312", comments.getStringExtra("id"));
    }

    @Test
    public void buyingAfterLoggingInFromThePageGoesToTheOrder() {
        // The controller is kept so the page can be taken through a lifecycle round trip later.
        ActivityController<SKGoodsInfoUI> controller = Robolectric.buildActivity(SKGoodsInfoUI.class,
                new Intent(RuntimeEnvironment.getApplication(), SKGoodsInfoUI.class).putExtra("id", "311")).setup();
        settle();
        SKGoodsInfoUI page = controller.get();
        options(page, 0).getChildAt(0).performClick();
        // This first tap, made while logged out, goes to the login screen.
        page.findViewById(R.id.buy).performClick();
        LoginTest.logInOnNext("13800000001", "123456");
        // Pausing and resuming again mimics leaving for the login screen and coming back, so the
        // page sees the new user.
        controller.pause().stop().restart().start().resume();
        settle();
        // Drops the queued LoginUI intent so that started returns the one the next tap makes.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        page.findViewById(R.id.buy).performClick();
        assertEquals(StoreOrderInfoUI.class.getName(), started(page).getComponent().getClassName());
    }

    @Test
    public void anUnknownGoodsShowsTheFailedView() {
        SKGoodsInfoUI page = goodsPage("999");
        // An id the server does not know leaves the loading view in its failed state.
        assertEquals(View.VISIBLE, page.loadingView.findViewById(com.telnevan.frame.R.id.loadingFail).getVisibility());
    }
}
