/*
 * Covers the points and commission records list, which takes its title, request port, record type,
 * icon and optional top button from intent extras. It also covers top-up by card and two route
 * screens that only forward to that list. Tests check what the list shows and, for top-ups, the
 * integral stored on the server.
 */
package com.welvozo.fdg.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telnevan.frame.comn.model.MineBalance;
import com.welvozo.fdg.AppTestBase;
import com.welvozo.fdg.R;
import com.welvozo.fdg.activity.user.Accounts;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * My points and their top-up by card and the commission records: MineMoneyInfoLUI with the extras the
 * Mine tab (我的积分) and MineLjsyUI (明细) give it, MineScoreRecharge (4102); the route-only MineBalanceLUI and MineSlipUI.
 */
public class MineRecordsTest extends AppTestBase {

    /** MineMoneyInfoLUI as the Mine tab's 我的积分 opens it (/mine/MineMoneyInfoLUI with its bundle). */
    static ActivityController<MineMoneyInfoLUI> myPoints() {
        // button1_address and button1_name give the list's top button its target and its label.
        Bundle bundle = new Bundle();
        bundle.putString("title", "我的积分");
        bundle.putInt("port", 3066);
        bundle.putString("type", "integral");
        bundle.putInt("icon", R.mipmap.ui_mine_wdjf);
        bundle.putString("button1_address", "/mine/MineScoreRecharge");
        bundle.putString("button1_name", "积分充值");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MineMoneyInfoLUI.class).putExtras(bundle);
        ActivityController<MineMoneyInfoLUI> controller = Robolectric.buildActivity(MineMoneyInfoLUI.class, intent).setup();
        settle();
        return controller;
    }

    static String row(MineMoneyInfoLUI list, int position, int id) {
        // Each call asks the adapter for a new row view at the given position, with nothing to
        // recycle.
        View row = list.getAdapter().getView(position, null, list.getListView());
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Types the card password, taps submit, then settles so the server's answer and its toast
     * arrive before the checks.
     */
    static MineScoreRecharge recharge(String card) {
        MineScoreRecharge recharge = Robolectric.buildActivity(MineScoreRecharge.class).setup().get();
        ((EditText) recharge.findViewById(R.id.id_cart)).setText(card);
        recharge.findViewById(R.id.goo).performClick();
        settle();
        return recharge;
    }

    @Test
    public void myPointsAreListedAndACardTopsThemUpOnce() {
        Accounts.logIn(server, "10001");
        ActivityController<MineMoneyInfoLUI> controller = myPoints();
        MineMoneyInfoLUI list = controller.get();
        assertEquals("我的积分", ((TextView) list.findViewById(R.id.comn_title)).getText().toString());
        TextView top = (TextView) list.findViewById(R.id.top_button);
        assertEquals(View.VISIBLE, top.getVisibility());
        assertEquals("积分充值", top.getText().toString());
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(row(list, 0, R.id.name).endsWith(" 积分兑换 不锈钢保温杯"));
        // Newest first: the 200-point exchange, then the 500-point credit; 500 minus 200 is the
        // 300 the user starts with.
        assertEquals("-200.00", row(list, 0, R.id.money));
        assertEquals("+500.00", row(list, 1, R.id.money));

        // The spaces around the password are trimmed, so the card is found and adds 100, taking
        // the integral from 300 to 400.
        MineScoreRecharge recharge = recharge(" JF100-0001 ");
        assertEquals("充值成功", Accounts.toast());
        assertTrue(recharge.isFinishing());
        assertEquals(400, server.store().find("users", "id", "10001").optInt("integral"));

        // The restart makes the list reload, and the new top-up heads it as the newest of three
        // rows.
        controller.pause().stop().restart().start().resume();
        settle();
        assertEquals(3, list.getAdapter().getCount());
        assertTrue(row(list, 0, R.id.name).endsWith(" 充值卡充值"));
        assertEquals("+100.00", row(list, 0, R.id.money));

        // The same card a second time is refused, the integral stays 400, and the screen stays
        // open.
        recharge = recharge("JF100-0001");
        assertEquals("该充值卡已使用", Accounts.toast());
        assertFalse(recharge.isFinishing());
        assertEquals(400, server.store().find("users", "id", "10001").optInt("integral"));
    }

    @Test
    public void aCardNeedsAPasswordTheServerKnowsAndNotUsedByAnother() {
        Accounts.logIn(server, "10001");
        // Blank input is rejected before anything changes the 300 points.
        recharge("   ");
        assertEquals("请填写充值卡密码", Accounts.toast());
        assertEquals(300, server.store().find("users", "id", "10001").optInt("integral"));
        // An unknown password and a card another user already used are both rejected, and the
        // integral stays 300 throughout.
        recharge("JF100-9999");
        assertEquals("充值卡密码错误", Accounts.toast());
        recharge("JF500-0002");
        assertEquals("该充值卡已使用", Accounts.toast());
        assertEquals(300, server.store().find("users", "id", "10001").optInt("integral"));
    }

    @Test
    public void theCommissionRecordsAreListedWithTheirSigns() {
        Accounts.logIn(server, "10001");
        // as MineLjsyUI's 明细 opens it
        Bundle bundle = new Bundle();
        bundle.putString("title", "消费佣金明细");
        bundle.putInt("port", 3066);
        // Type balance and no button1 keys, so the top button is hidden.
        bundle.putString("type", "balance");
        bundle.putInt("icon", R.mipmap.ui_mine_ljxf);
        MineMoneyInfoLUI list = Robolectric.buildActivity(MineMoneyInfoLUI.class,
                new Intent(RuntimeEnvironment.getApplication(), MineMoneyInfoLUI.class).putExtras(bundle)).setup().get();
        settle();
        assertEquals(View.GONE, list.findViewById(R.id.top_button).getVisibility());
        // The adapter's list holds the parsed records: row 0 is the 20.00 withdrawal held as a
        // negative amount, and the row text adds the sign and two decimals.
        List<MineBalance> rows = list.getAdapter().getList();
        assertEquals(2, rows.size());
        assertEquals(-20.0, rows.get(0).getMoney(), 0);
        assertEquals("提现", rows.get(0).getName());
        assertEquals("-20.00", row(list, 0, R.id.money));
        // This +12.50 commission matches the 12.50 total the earnings summary shows.
        assertEquals("+12.50", row(list, 1, R.id.money));
    }

    @Test
    public void theBalanceAndSlipRoutesOpenTheRecordsList() {
        Accounts.logIn(server, "10001");
        MineBalanceLUI balance = Robolectric.buildActivity(MineBalanceLUI.class).setup().get();
        // MineBalanceLUI has already started the list with the balance extras by the end of setup,
        // and it finishes at once.
        Intent intent = shadowOf(balance).getNextStartedActivity();
        assertEquals(MineMoneyInfoLUI.class.getName(), intent.getComponent().getClassName());
        assertEquals("余额明细", intent.getStringExtra("title"));
        assertEquals(3066, intent.getIntExtra("port", 0));
        assertEquals("balance", intent.getStringExtra("type"));
        assertTrue(balance.isFinishing());

        MineSlipUI slip = Robolectric.buildActivity(MineSlipUI.class).setup().get();
        // MineSlipUI forwards the same way with the same port; the list built from its intent
        // shows the title 明细 and two rows.
        intent = shadowOf(slip).getNextStartedActivity();
        assertEquals(MineMoneyInfoLUI.class.getName(), intent.getComponent().getClassName());
        assertEquals(3066, intent.getIntExtra("port", 0));
        assertTrue(slip.isFinishing());
        MineMoneyInfoLUI list = Robolectric.buildActivity(MineMoneyInfoLUI.class, intent).setup().get();
        settle();
        assertEquals("明细", ((TextView) list.findViewById(R.id.comn_title)).getText().toString());
        assertEquals(2, list.getAdapter().getCount());
    }
}
