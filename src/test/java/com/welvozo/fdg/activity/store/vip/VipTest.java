/*
 * Walks a user through buying a VIP membership. vipPage runs a location fix and opens VipIndexLUI,
 * next checks the type of the screen the last one started and builds it, and payVip goes from the
 * index button through VipInfoUI to the cashier and confirms its dialog. The tests then read the
 * server's users row for the balance and the VIP flag, and reopen the index page to see how it
 * shows the membership. A system property gives the location client a position; the @After hook
 * clears it so it does not carry into the next test.
 */
package com.welvozo.fdg.activity.store.vip;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.welvozo.fdg.AppTestBase;
import com.welvozo.fdg.R;
import com.welvozo.fdg.activity.comn.payment.PaymentFaiUI;
import com.welvozo.fdg.activity.comn.payment.PaymentSuccessUI;
import com.welvozo.fdg.activity.comn.payment.PaymentUI;
import com.welvozo.fdg.activity.store.ForResult;
import com.welvozo.fdg.activity.user.Accounts;
import com.welvozo.fdg.ui.xwebview.XWebViewActivity;
import com.welvozo.fdg.util.baidu.BaiduLocation;

import com.baidu.location.LocationClient;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Becoming a VIP: VipIndexLUI as the home cell opens it (/user/VipIndexLUI, no extras), after MainUI's
 * location fix (BaiduLocation); its button to VipInfoUI (3047 price), on to the cashier (PaymentUI with money,
 * userid, httpPort 4023), paid from the balance: the user a member, as the VIP page then shows.
 */
public class VipTest extends AppTestBase {

    @After
    public void noPosition() {
        System.clearProperty(LocationClient.POSITION);
    }

    static VipIndexLUI vipPage() {
        // Constructing BaiduLocation starts the location fix; settle lets it finish before the
        // page is built.
        new BaiduLocation(RuntimeEnvironment.getApplication());
        settle();
        VipIndexLUI page = Robolectric.buildActivity(VipIndexLUI.class).setup().get();
        settle();
        return page;
    }

    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails with a clear message when the last tap started nothing.
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return screen;
    }

    /** VipInfoUI's 立即开通 to the cashier, paid with the recommended method (the balance) or the row given. */
    static Intent payVip(VipIndexLUI page, Integer row) {
        page.btn.performClick();
        VipInfoUI info = next(page, VipInfoUI.class);
        info.findViewById(R.id.confirm).performClick();
        PaymentUI cashier = next(info, PaymentUI.class);
        assertEquals(4023, cashier.getIntent().getIntExtra("httpPort", 0));
        // A null row keeps the cashier's recommended method, the balance; otherwise that method's
        // row is tapped first.
        if (row != null) cashier.findViewById(row).performClick();
        cashier.findViewById(R.id.confirm).performClick();
        // The payment is sent from the confirm dialog, not from the cashier's own button.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        settle();
        // Null if the cashier started nothing.
        return shadowOf(cashier).getNextStartedActivity();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static JSONObject user(String id) {
        return server.store().find("users", "id", id);
    }

    @Test
    public void theVipIsBoughtAtTheCashierWithTheBalance() {
        Accounts.logIn(server, "10001");
        VipIndexLUI page = vipPage();
        assertEquals("还未成为会员", page.topText2.getText().toString());
        assertEquals("立即成为会员", page.btn.getText().toString());
        assertEquals(2, page.getAdapter().getDatas().size());

        page.btn.performClick();
        VipInfoUI info = next(page, VipInfoUI.class);
        // The total is 99.00, with the half-price discount shown.
        assertEquals("总价:¥99.00", text(info, R.id.sumMoney));
        assertEquals("限时折扣5折", text(info, R.id.zk));
        assertEquals("小发(138****0001)", text(info, R.id.nice));
        info.findViewById(R.id.confirm).performClick();
        PaymentUI cashier = next(info, PaymentUI.class);
        // The cashier is given the total and the buyer's id.
        assertEquals("99.00", cashier.getIntent().getStringExtra("money"));
        assertEquals("10001", cashier.getIntent().getStringExtra("userid"));
        cashier.findViewById(R.id.confirm).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        settle();

        assertEquals(PaymentSuccessUI.class.getName(), shadowOf(cashier).getNextStartedActivity().getComponent().getClassName());
        assertTrue(user("10001").optBoolean("VIP"));
        // The balance is 1.00 after the 99.00 charge.
        assertEquals("1.00", user("10001").optString("BALANCE"));
        // The membership runs 365 days from today, so the expected end is computed from the
        // current date and holds on any day the test runs.
        String end = LocalDate.now().plusDays(365).toString();
        VipIndexLUI member = vipPage();
        assertEquals("会员到期时间:" + end, member.topText3.getText().toString());
        assertEquals("立即续费会员", member.btn.getText().toString());
    }

    @Test
    public void aShortBalanceOrAnUnpaidAlipayMakesNoMember() {
        Accounts.logIn(server, "10101");
        Intent refused = payVip(vipPage(), null);
        assertEquals(PaymentFaiUI.class.getName(), refused.getComponent().getClassName());
        // User 10101 has 50.00, less than 99.00, so the cashier refuses and the balance stays.
        assertEquals("余额不足，当前余额¥50.00", refused.getStringExtra("msg"));
        assertEquals("50.00", user("10101").optString("BALANCE"));

        Intent alipay = payVip(vipPage(), R.id.alipay);
        // Alipay opens a web view; nothing is paid there, so no membership is set.
        assertEquals(XWebViewActivity.class.getName(), alipay.getComponent().getClassName());
        assertFalse(user("10101").optBoolean("VIP"));
    }

    @Test
    public void aMemberWithoutEndAndTheRankingsDistance() {
        Accounts.logIn(server, "10002");
        // Sets the position the location client reports before the page asks for it.
        System.setProperty(LocationClient.POSITION, "39.915,116.404");
        VipIndexLUI page = vipPage();
        // User 10002 is a member with no end date, shown as savings of 0.00 with a renewal button.
        assertEquals("节省¥0.00", page.topText2.getText().toString());
        assertEquals("立即续费会员", page.btn.getText().toString());
        RecyclerView list = page.getRecyclerView();
        // Lays out the page so the RecyclerView creates view holders; without a layout,
        // findViewHolderForAdapterPosition returns null.
        ForResult.layout(page);
        assertEquals("0.0km", ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.distance)).getText().toString());
    }
}
