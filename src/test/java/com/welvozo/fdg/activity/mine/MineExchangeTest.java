/*
 * Walks the points-exchange flow screen by screen: the host activity holds the shipped-orders list
 * fragment, showing a row triggers that order's tracking request, and a row's buttons start the
 * detail or tracking activity. The tests check the recorded intent's extras and then feed that
 * intent into a freshly built activity. The last test builds the tracking screen from a hand-made
 * intent to cover a screen opened with no data.
 */
package com.welvozo.fdg.activity.mine;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welvozo.fdg.AppTestBase;
import com.welvozo.fdg.R;
import com.welvozo.fdg.activity.user.Accounts;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Points-exchange records and parcel tracking: MineExchangeUI as the Mine tab's 积分兑换记录 opens it
 * (/mine/MineExchangeUI, no extras), its shipped orders (3020, orderState 30) with their courier tracking
 * (m.kuaidi100.com, the Kuaidi100 stand-in), the order detail and the tracking page.
 */
public class MineExchangeTest extends AppTestBase {

    /**
     * Settles first so the fragment transaction and the list's load have both run before the
     * fragment is looked up in the host's content container.
     */
    static MineExchangeShippedLFM shipped(MineExchangeUI host) {
        settle();
        return (MineExchangeShippedLFM) host.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /** Row 0 as the list shows it; showing it asks for its tracking, which then comes back. */
    static View firstRow(MineExchangeShippedLFM list) {
        // With no view to recycle the adapter builds a new row, so each call returns a fresh view
        // rather than a reused one.
        View row = list.getAdapter().getView(0, null, list.getListView());
        settle();
        return row;
    }

    @Test
    public void theShippedOrdersAreListedWithTheirTrackingLines() {
        Accounts.logIn(server, "10001");
        MineExchangeUI host = Robolectric.buildActivity(MineExchangeUI.class).setup().get();
        assertEquals("积分兑换记录", ((TextView) host.findViewById(R.id.comn_title)).getText().toString());
        MineExchangeShippedLFM list = shipped(host);
        // the order waiting to be shipped and the other user's order are not listed
        assertEquals(1, list.getAdapter().getCount());
        View row = firstRow(list);
        assertEquals("不锈钢保温杯", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("共1件商品", ((TextView) row.findViewById(R.id.count)).getText().toString());
        assertEquals("卖家已发货", ((TextView) row.findViewById(R.id.state)).getText().toString());

        // Robolectric launches nothing; the started intent is only recorded on the host's shadow,
        // which is why the tracking screen is then built by hand from it.
        row.findViewById(R.id.logistic).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(MineOrderInfoLogisticUI.class.getName(), intent.getComponent().getClassName());
        assertEquals("800000000001", intent.getStringExtra("kdbh"));
        assertEquals("圆通速递", intent.getStringExtra("kdgsmc"));
        // kuaidi100's state 5 (delivering) is 2 here; the lines come oldest first
        assertEquals(2, intent.getIntExtra("state", -9));
        ArrayList<String> lines = intent.getStringArrayListExtra("dataList");
        // Each line joins the event text and its time with a newline.
        assertEquals(Arrays.asList("【杭州市】圆通速递 已揽收\n2018-05-01 18:00:00",
                "【上海市】快件已到达 上海浦东分部\n2018-05-03 06:10:00",
                "【上海市】快件正在派送中，派件员：李四 13800000009\n2018-05-03 08:30:00"), lines);

        MineOrderInfoLogisticUI tracking = Robolectric.buildActivity(MineOrderInfoLogisticUI.class, intent).setup().get();
        assertEquals("派送中", ((TextView) tracking.findViewById(R.id.state)).getText().toString());
        assertEquals("快递单号:800000000001", ((TextView) tracking.findViewById(R.id.kdbh)).getText().toString());
        ListView trackLines = (ListView) tracking.findViewById(R.id.listView);
        // The three lines reach the list, so the empty view stays hidden.
        assertEquals(3, trackLines.getAdapter().getCount());
        assertEquals(View.GONE, tracking.findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void aRowOrItsButtonOpensTheOrderDetail() {
        Accounts.logIn(server, "10001");
        MineExchangeUI host = Robolectric.buildActivity(MineExchangeUI.class).setup().get();
        MineExchangeShippedLFM list = shipped(host);
        // The view passed to performItemClick is the row from firstRow, and position 1 with id 1
        // addresses the first order.
        ListView listView = list.getListView();
        // the list's header takes position 0
        listView.performItemClick(firstRow(list), 1, 1);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(MineExchangeDetailUI.class.getName(), intent.getComponent().getClassName());
        assertEquals("JF201805010001", intent.getStringExtra("orderId"));

        // A second, fresh row is made and its info button clicked; it must carry the same order id
        // as the row tap.
        firstRow(list).findViewById(R.id.info).performClick();
        intent = shadowOf(host).getNextStartedActivity();
        assertEquals("JF201805010001", intent.getStringExtra("orderId"));
        MineExchangeDetailUI detail = Robolectric.buildActivity(MineExchangeDetailUI.class, intent).setup().get();
        assertEquals("不锈钢保温杯", ((TextView) detail.findViewById(R.id.name)).getText().toString());
        assertEquals("200", ((TextView) detail.findViewById(R.id.price)).getText().toString());
        assertEquals("订单号:JF201805010001", ((TextView) detail.findViewById(R.id.orderId)).getText().toString());
        assertEquals("快递公司:圆通速递", ((TextView) detail.findViewById(R.id.company)).getText().toString());
        assertEquals("快递单号:800000000001", ((TextView) detail.findViewById(R.id.courierCode)).getText().toString());
    }

    @Test
    public void anUnknownWaybillShowsTheCouriersMessageAndNoState() throws Exception {
        Accounts.logIn(server, "10001");
        // Rewriting the stored waybill of exchange order 1 before the screen opens makes the
        // tracking request ask for a number the courier does not know.
        server.store().find("exchange_orders", "id", "1").put("igo_ship_code", "800000009999");
        MineExchangeUI host = Robolectric.buildActivity(MineExchangeUI.class).setup().get();
        firstRow(shipped(host)).findViewById(R.id.logistic).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        // -9 is a default no real state uses, so a missing extra fails rather than matching; -1
        // comes with the courier's error, whose message replaces the event lines.
        assertEquals(-1, intent.getIntExtra("state", -9));
        assertEquals(Arrays.asList("快递公司参数异常：单号不存在或者已经过期"), intent.getStringArrayListExtra("dataList"));

        MineOrderInfoLogisticUI tracking = Robolectric.buildActivity(MineOrderInfoLogisticUI.class, intent).setup().get();
        assertEquals("暂无物流信息", ((TextView) tracking.findViewById(R.id.state)).getText().toString());
        // The single list entry is that message, so the list is filled even though the state reads
        // as no information.
        assertEquals(1, ((ListView) tracking.findViewById(R.id.listView)).getAdapter().getCount());
    }

    @Test
    public void trackingNotYetArrivedShowsNoLines() {
        Intent intent = new Intent().putExtra("kdbh", "800000000001").putExtra("kdgsmc", "圆通速递")
                .putExtra("goodsNumber", 1);
        // Both keys are present but hold null, covering a tracking screen opened before any answer
        // exists.
        intent.putStringArrayListExtra("dataList", null);
        // The cast makes Java pick the Serializable overload of putExtra, so a null is stored
        // rather than an int.
        intent.putExtra("state", (Integer) null);
        // The hand-made intent has no component until setClassName names the app package and the
        // tracking activity.
        MineOrderInfoLogisticUI tracking = Robolectric.buildActivity(MineOrderInfoLogisticUI.class,
                intent.setClassName("com.welvozo.fdg", MineOrderInfoLogisticUI.class.getName())).setup().get();
        assertEquals("暂无物流信息", ((TextView) tracking.findViewById(R.id.state)).getText().toString());
        assertEquals(View.VISIBLE, tracking.findViewById(R.id.empty).getVisibility());
        // With nothing to list, the empty view takes the list's place.
        assertEquals(View.GONE, tracking.findViewById(R.id.listView).getVisibility());
    }
}
