/*
 * Opens ClientIndexUI through its route and finds the earnings dashboard as its tagged fragment.
 * Tests check the notice and money, the refresh on broadcast, the earnings and ranking screens,
 * and check-ins. A clock row inserted before each test sets the server's today from the WEDNESDAY
 * constant. Every date the tests insert or compare derives from that constant, so the make-up days
 * and the seven-day run are fixed. dashboard deletes the stored user and logs in again each time,
 * so calling it twice gives a fresh page.
 */
package com.welvozo.fdg.activity.user;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.welvozo.fdg.AppTestBase;
import com.welvozo.fdg.R;
import com.welvozo.fdg.activity.client.ClientIndexUI;
import com.welvozo.fdg.manager.UserMgr;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The earnings dashboard: UserMainUI, the user page /ad/ClientIndexUI opens on, with its notices, its
 * balance and earnings (refreshed on the com.welvozo.fdg.updmoney broadcast), its check-in panel (once a day, a
 * make-up check-in of a missed day, the reward of 7 days in a row), my earnings (UserProfitUI) and the invitation
 * ranking (UserRankingUI).
 */
public class UserMainTest extends AppTestBase {
    /** A Wednesday: Monday and Tuesday of its week may be made up. */
    private static final LocalDate WEDNESDAY = LocalDate.of(2018, 6, 6);

    @Before
    public void wednesday() throws Exception {
        // Inserted before each test so the server counts WEDNESDAY as today.
        server.store().insert("clock", new JSONObject().put("today", WEDNESDAY.toString()));
    }

    private static long at(LocalDate day) {
        // A timestamp at 10:00 in the default zone lands inside that day whatever the offset, in
        // epoch milliseconds.
        return day.atTime(10, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /** The user logged in (the only one stored) and /ad/ClientIndexUI opened: its user page. */
    private static View dashboard(String userId) {
        // The stored user is deleted first so only the one logged in is stored.
        new UserMgr().del();
        Accounts.logIn(server, userId);
        ARouter.getInstance().build("/ad/ClientIndexUI").navigation();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ClientIndexUI home = Robolectric.buildActivity(ClientIndexUI.class, intent).setup().get();
        settle();
        // The user page is found by its tag; the cast check fails if another fragment holds that
        // tag.
        Fragment page = home.getSupportFragmentManager().findFragmentByTag("UserMain");
        assertTrue(page instanceof UserMainUI);
        return page.getView();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static String dialogText() {
        // Message and confirmation dialogs both put their text in R.id.content, so one reader
        // serves all check-in dialogs.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getText().toString();
    }

    private static List<JSONObject> signins() {
        return server.store().findAll("signins", "user_id", "10001");
    }

    @Test
    public void theDashboardShowsTheNoticeAndTheEarnings() throws Exception {
        // A +3 balance record dated today is what makes today's earnings 3.00 after the refresh.
        server.store().insert("money_records", new JSONObject().put("user_id", "10001").put("mode", "balance")
                .put("op_type", "+").put("money", 3).put("createTime", at(WEDNESDAY)).put("content", "消费佣金"));
        View page = dashboard("10001");
        assertEquals("广告商服务费限时优惠，3个月仅需280元", text(page, R.id.messageContent));
        assertEquals("100.00", text(page, R.id.main_user_money));
        assertEquals("领奖", text(page, R.id.comn_title_right));

        // The broadcast reloads the money: balance unchanged, total 15.50 and today 3.00, and the
        // stored user's sum is updated too.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.welvozo.fdg.updmoney"));
        settle();
        assertEquals("100.00", text(page, R.id.main_user_money));
        assertEquals("15.50", text(page, R.id.main_user_sum));
        assertEquals("3.00", text(page, R.id.main_user_today));
        assertEquals("15.50", new UserMgr().get().getSum());

        // 我的收益 (/user/UserProfitUI): today, in all, the commissions, the last 7 days
        page.findViewById(R.id.main_user_now).performClick();
        Intent route = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UserProfitUI.class.getName(), route.getComponent().getClassName());
        UserProfitUI profit = Robolectric.buildActivity(UserProfitUI.class, route).setup().get();
        settle();
        assertEquals("3.00", ((TextView) profit.findViewById(R.id.profit_today)).getText().toString());
        assertEquals("15.50", ((TextView) profit.findViewById(R.id.profit_sum)).getText().toString());
        assertEquals("15.50", ((TextView) profit.findViewById(R.id.profit_commission)).getText().toString());
        LinearLayout days = (LinearLayout) profit.findViewById(R.id.profit_days);
        // Seven day rows end with today: the last shows today's 3.00 and the one before it 0.00.
        assertEquals(7, days.getChildCount());
        assertEquals("06-06", ((TextView) days.getChildAt(6).findViewById(R.id.day)).getText().toString());
        assertEquals("3.00", ((TextView) days.getChildAt(6).findViewById(R.id.money)).getText().toString());
        assertEquals("0.00", ((TextView) days.getChildAt(5).findViewById(R.id.money)).getText().toString());
    }

    @Test
    public void theInvitationRankingListsTheInviters() {
        View page = dashboard("10001");
        page.findViewById(R.id.main_user_invitation).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UserRankingUI.class.getName(), intent.getComponent().getClassName());
        UserRankingUI ranking = Robolectric.buildActivity(UserRankingUI.class, intent).setup().get();
        settle();
        LinearLayout list = (LinearLayout) ranking.findViewById(R.id.rankList);
        // Two inviters are listed, the top one with 5 invitees.
        assertEquals(2, list.getChildCount());
        assertEquals("邀请人", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertEquals("5人", ((TextView) list.getChildAt(0).findViewById(R.id.num)).getText().toString());
        assertEquals("小发", ((TextView) list.getChildAt(1).findViewById(R.id.name)).getText().toString());
        // The user's own line shows second place with one invitee.
        assertEquals("我的排名：第2名，已邀请1人", ((TextView) ranking.findViewById(R.id.mine)).getText().toString());
    }

    @Test
    public void aCheckInCountsOnceADay() {
        View page = dashboard("10001");
        View sign = page.findViewById(R.id.signButton);
        assertEquals("周三", ((TextView) page.findViewById(R.id.dayText3)).getText().toString());
        sign.performClick();
        settle();
        assertEquals("签到成功", dialogText());
        // A successful check-in stops the button being clickable, stores one row dated today, and
        // adds 0.5 to the red packets.
        assertFalse(sign.isClickable());
        assertEquals(1, signins().size());
        assertEquals(WEDNESDAY.toString(), signins().get(0).optString("date"));
        assertEquals(0.5, server.store().find("users", "id", "10001").optDouble("redbags"), 0);

        // the same day again, from a new dashboard: refused with the server's message
        page = dashboard("10001");
        // The fresh page offers the button again, and only the server's refusal stops a second
        // row.
        page.findViewById(R.id.signButton).performClick();
        settle();
        assertEquals("今天已经签到过了", dialogText());
        assertTrue(page.findViewById(R.id.signButton).isClickable());
        assertEquals(1, signins().size());
    }

    @Test
    public void aMissedDayIsMadeUpOnceAndSevenDaysInARowAreRewarded() throws Exception {
        // Tuesday is already checked in, leaving Monday as the one missed day of the week.
        server.store().insert("signins", new JSONObject().put("user_id", "10001")
                .put("date", WEDNESDAY.minusDays(1).toString()));
        View page = dashboard("10001");
        // Monday was missed: its icon offers the make-up check-in; Tuesday was not missed
        View tuesday = page.findViewById(R.id.dayIcon2);
        // A day that was not missed gets no click listener.
        assertFalse(tuesday.hasOnClickListeners());
        View monday = page.findViewById(R.id.dayIcon1);
        monday.performClick();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("这一天还没有签到，确定补签吗？", dialogText());
        // Confirming the offer stores a second row and makes Monday's icon unclickable.
        offer.findViewById(R.id.confirm).performClick();
        settle();
        assertEquals("补签成功", dialogText());
        assertFalse(monday.isClickable());
        assertEquals(2, signins().size());

        // the last four days of the week before as well: today makes 7 in a row
        for (int i = 3; i <= 6; i++) {
            server.store().insert("signins", new JSONObject().put("user_id", "10001")
                    .put("date", WEDNESDAY.minusDays(i).toString()));
        }
        page.findViewById(R.id.signButton).performClick();
        settle();
        assertEquals("连续签到7天,获得奖励5.50元", dialogText());
        // The reward dialog also carries a cancel view.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.cancel));
        // The red packets end at 5.5, the amount the reward dialog names.
        assertEquals(5.5, server.store().find("users", "id", "10001").optDouble("redbags"), 0);
    }
}
