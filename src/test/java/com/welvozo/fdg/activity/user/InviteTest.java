/*
 * Covers the invite page and the purchase of an invite code against the stub server. The helpers
 * read users and invite_codes rows, and started and next take the intent the last screen queued on
 * the application, so each screen is built only after the tap that opens it. check and pay tap the
 * same button on the entry screen: the first tap checks the typed code, and a second one opens the
 * payment choice, which leads to the order screen whose next() pays. The tests then compare
 * balances, the buyer's inviter and the code's used flag.
 */
package com.welvozo.fdg.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.telnevan.frame.comn.model.User;
import com.telnevan.frame.comn.model.YqUser;
import com.welvozo.fdg.AppTestBase;
import com.welvozo.fdg.R;
import com.welvozo.fdg.activity.comn.payment.PaymentFaiUI;
import com.welvozo.fdg.activity.comn.payment.PaymentSuccessUI;
import com.welvozo.fdg.activity.comn.share.ShareContentUI;
import com.welvozo.fdg.manager.UserMgr;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.welvozo.fdg.activity.user.Accounts.logIn;
import static com.welvozo.fdg.activity.user.Accounts.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Invite friends and see my team, buy and use an invite code, from the invite page as UserMainUI
 * opens it (/user/UserYqUI, no extras).
 */
public class InviteTest extends AppTestBase {

    private static JSONObject serverUser(String id) {
        return server.store().find("users", "id", id);
    }

    private static JSONObject code(String code) {
        return server.store().find("invite_codes", "code", code);
    }

    private static Intent started() {
        // Reads the application's queue rather than one activity's, so intents started through
        // ARouter are seen as well; each call removes the intent it returns.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The activity the last screen started, created and settled. */
    static <T extends Activity> T next(Class<T> type) {
        Intent intent = started();
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** The invite page as UserMainUI opens it. */
    private static UserYqUI openInvite() {
        // ARouter starts the page from the application, so next finds it in the application's
        // queue.
        ARouter.getInstance().build("/user/UserYqUI").navigation();
        return next(UserYqUI.class);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String name(UserTeamLUI team, int row) {
        // Rows are YqUser items, and the name comes from the adapter's data rather than from a
        // rendered row.
        return ((YqUser) team.getAdapter().getItem(row)).getName();
    }

    /** Types the code and taps the button (first tap: check it). */
    private static void check(UserYqCodeUI entry, String code) {
        ((EditText) entry.findViewById(R.id.code)).setText(code);
        // selectCode is the button's handler; calling it with the button stands in for a tap.
        entry.selectCode(entry.findViewById(R.id.button));
        settle();
    }

    private static String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getText().toString();
    }

    private static void confirmDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
    }

    /** From the code entry (code checked): the payment choice, then the chosen way's order screen. */
    private static UserYqCodePaymentInfoUI pay(UserYqCodeUI entry, int way) {
        // A second tap after a passed check goes on to the payment choice.
        entry.selectCode(entry.findViewById(R.id.button));
        UserYqCodePaymentUI choice = next(UserYqCodePaymentUI.class);
        // way is the id of the chosen payment method's row.
        choice.findViewById(way).performClick();
        return next(UserYqCodePaymentInfoUI.class);
    }

    @Test
    public void myInvitationsAreListed() {
        logIn(server, "10001");
        UserYqUI invite = openInvite();
        // User 10001 has one invitee and 9.9 earned.
        assertEquals("1", text(invite, R.id.suc));
        assertEquals("9.9", text(invite, R.id.sucsum));
        assertEquals("累计邀请收益", text(invite, R.id.sucsumName));

        // not SVIP: the team row does nothing, the invitations row lists the users I invited
        invite.findViewById(R.id.teamSum).performClick();
        // For a user who is not SVIP, the team row starts nothing.
        assertNull(started());
        invite.findViewById(R.id.invitationSum).performClick();
        UserYqLUI list = next(UserYqLUI.class);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("达达", ((YqUser) list.getAdapter().getItem(0)).getName());

        // share is called directly with a null view and opens the share screen.
        invite.share(null);
        assertEquals(ShareContentUI.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void svipSeesTheUsersHeInvitedAndHisWholeTeam() throws Exception {
        // The server row is changed before login, so 10101 counts as an invitee of 10002.
        serverUser("10101").put("INVITER", "10002");
        logIn(server, "10002");
        UserYqUI invite = openInvite();
        // For an SVIP, the earnings label becomes the team-performance label.
        assertEquals("团队绩效", text(invite, R.id.sucsumName));
        assertEquals("1", text(invite, R.id.suc));

        invite.findViewById(R.id.invitationSum).performClick();
        UserTeamLUI invited = next(UserTeamLUI.class);
        // Both SVIP rows open UserTeamLUI; only the title extra tells them apart.
        assertEquals("总邀请数", invited.getIntent().getStringExtra("title"));
        assertEquals(1, invited.getAdapter().getCount());
        assertEquals("邀请人", name(invited, 0));

        invite.findViewById(R.id.teamSum).performClick();
        UserTeamLUI team = next(UserTeamLUI.class);
        assertEquals("团队绩效", team.getIntent().getStringExtra("title"));
        // The whole team holds 6 people, against 1 direct invitee.
        assertEquals(6, team.getAdapter().getCount());
        assertEquals("邀请人", name(team, 0));
        assertEquals("小五", name(team, 5));
    }

    @Test
    public void anInviteCodeIsBoughtWithTheBalanceAndUsedOnce() {
        logIn(server, "10101");
        UserYqUI invite = openInvite();
        // code shows the user's own code in a dialog, and confirming it opens the code entry.
        invite.code(null);
        settle();
        assertEquals("我的邀请码：600003", dialogText());
        confirmDialog();
        UserYqCodeUI entry = next(UserYqCodeUI.class);

        check(entry, "600002");
        // A passed check turns the button into a confirm-and-pay label with the 9.9 price.
        assertEquals("确认使用(支付9.9元)", text(entry, R.id.button));
        UserYqCodePaymentInfoUI order = pay(entry, R.id.yue);
        assertEquals("9.9元", text(order, R.id.money));
        assertEquals("50.00元", text(order, R.id.balance));
        order.next(null);
        settle();
        assertEquals(PaymentSuccessUI.class.getName(), started().getComponent().getClassName());
        // 50.00 − 9.9 leaves 40.10, and the inviter becomes 10002, the owner of code 600002 (see
        // myOwnCodeIsNotForSale).
        assertEquals("40.10", serverUser("10101").optString("BALANCE"));
        assertEquals("10002", serverUser("10101").optString("INVITER"));
        assertTrue(code("600002").optBoolean("used"));

        // used now: refused to the next one
        check(Robolectric.buildActivity(UserYqCodeUI.class).setup().get(), "600002");
        // A fresh entry screen checks the same code, and the server reports it as used.
        assertEquals("邀请码已被使用", dialogText());
    }

    @Test
    public void aCodeMustBeDigitsOfFiveToTenAndUnused() {
        logIn(server, "10001");
        UserYqCodeUI entry = Robolectric.buildActivity(UserYqCodeUI.class).setup().get();
        // Format is checked on the device: non-digits toast, and so do fewer than five digits.
        check(entry, "12a45");
        assertEquals("邀请码必须是数字", toast());
        check(entry, "1234");
        assertEquals("邀请码长度须在5-10位之间", toast());
        check(entry, "600001");
        // 600001 passes the format check but is already used, which is shown in a dialog rather
        // than a toast.
        assertEquals("邀请码已被使用", dialogText());
        confirmDialog();
        // Confirming the dialog clears the field and closes the dialog.
        assertEquals("", text(entry, R.id.code));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // still checking: a second tap does not pay
        check(entry, "99999");
        assertEquals("邀请码已被使用", dialogText());
        // After the reset the button checks again instead of paying, so nothing starts.
        assertNull(started());
    }

    @Test
    public void aShortBalanceOrAnUnpaidAlipayDoesNotBuyTheCode() throws Exception {
        // a balance below the price: the pay button is off
        serverUser("10001").put("BALANCE", "5.00");
        logIn(server, "10001");
        UserYqCodeUI entry = Robolectric.buildActivity(UserYqCodeUI.class).setup().get();
        check(entry, "600002");
        UserYqCodePaymentInfoUI order = pay(entry, R.id.yue);
        // 5.00 is below 9.9, so the order screen's pay button cannot be clicked.
        assertFalse(order.findViewById(R.id.button).isClickable());

        // the server checks the balance too (the stored one may be old)
        User stale = new UserMgr().get();
        // Only the locally stored balance is raised; this enables the button, so the refusal that
        // follows comes from the server's own check.
        stale.setBalnace("100.00");
        stale.save();
        order = pay(entry, R.id.yue);
        order.next(null);
        settle();
        assertEquals(PaymentFaiUI.class.getName(), started().getComponent().getClassName());
        // The server balance stays at 5.00.
        assertEquals("5.00", serverUser("10001").optString("BALANCE"));

        // Alipay answers unpaid
        order = pay(entry, R.id.zhifubao);
        assertEquals("支付宝支付", text(order, R.id.type));
        order.next(null);
        // settle alone is not relied on for the Alipay answer; the test waits until an intent is
        // queued.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(PaymentFaiUI.class.getName(), started().getComponent().getClassName());
        // The failed Alipay payment leaves the code unused and the user with no inviter.
        assertFalse(code("600002").optBoolean("used"));
        assertEquals("", serverUser("10001").optString("INVITER"));
    }

    @Test
    public void myOwnCodeIsNotForSale() {
        logIn(server, "10002");
        UserYqCodeUI entry = Robolectric.buildActivity(UserYqCodeUI.class).setup().get();
        check(entry, "600002");
        pay(entry, R.id.yue);
        // 10002 owns 600002, so paying for it gives a toast and the code stays unused.
        assertEquals("不能使用自己的邀请码", toast());
        assertFalse(code("600002").optBoolean("used"));
    }
}
