/*
 * Exercises the energy-stealing game under Robolectric against the test server's steal_players and
 * steal_records tables, with the server's today fixed to a Wednesday before each test. open() logs
 * a user in and builds the main screen. search() taps the start icon and runs the looper until the
 * icon is clickable again; by then the friends' heads are drawn into centerMain, each tagged with
 * its user id. steal() taps a head, checks the steal screen was started for result with request
 * code 3 and builds it. close() finishes that screen and hands its result back to the main screen
 * by hand, since the two screens are built separately.
 */
package com.welvozo.fdg.activity.user.steal;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvozo.fdg.AppTestBase;
import com.welvozo.fdg.R;
import com.welvozo.fdg.activity.user.Accounts;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.time.LocalDate;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Steal energy from friends: UserStealRedMainUI as UserMainUI's 偷红包 button opens it
 * (/user/UserStealRedMainUI, no extras): my state (3026), the rules (UserStealRedRuleUI, 4010), a search for
 * people (4012), a steal (UserStealRedStealInUI, 4011), the records with recovery (UserStealRedListUI, 3025, 4009).
 */
public class StealEnergyTest extends AppTestBase {

    /** The server's date: a Wednesday. */
    static final LocalDate WEDNESDAY = LocalDate.parse("2025-06-11");

    /**
     * Wednesday matters to the rule that stopping is allowed only on Mondays.
     */
    @Before
    public void wednesday() throws Exception {
        // The clock row is what the server reads as today, for daily steal limits and the Monday
        // rule alike.
        server.store().insert("clock", new JSONObject().put("today", WEDNESDAY.toString()));
    }

    /**
     * Returns the live player row, so puts here change what the server serves next and asserts see
     * what it wrote.
     */
    static JSONObject player(String id) {
        return server.store().find("steal_players", "userid", id);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Logging in first makes the screen load that user's state; settling lets the state request
     * finish.
     */
    static UserStealRedMainUI open(String userId) {
        Accounts.logIn(server, userId);
        UserStealRedMainUI main = Robolectric.buildActivity(UserStealRedMainUI.class).setup().get();
        settle();
        return main;
    }

    /** Runs the search's spin (at least 4 s) until the heads are drawn or the start button is back. */
    static void search(UserStealRedMainUI main) {
        main.findViewById(R.id.startIcon).performClick();
        // Up to 100 rounds of 200 ms of looper time, 20 s in all, well over the spin of at least 4
        // s; the icon turning clickable again marks the end of the search.
        for (int i = 0; i < 100 && !main.findViewById(R.id.startIcon).isClickable(); i++) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("still searching", main.findViewById(R.id.startIcon).isClickable());
    }

    /** The head drawn for this friend. */
    static View head(UserStealRedMainUI main, String userId) {
        ViewGroup heads = (ViewGroup) main.findViewById(R.id.centerMain);
        for (int i = 0; i < heads.getChildCount(); i++) {
            // Heads carry the friend's user id as their view tag; null means this friend was not
            // drawn.
            if (userId.equals(heads.getChildAt(i).getTag())) return heads.getChildAt(i);
        }
        return null;
    }

    static int headMark(View head) {
        // Compares which mipmap the mark was created from, so tests check the state a head shows
        // by resource id rather than by pixels.
        return shadowOf(((ImageView) head.findViewById(R.id.headRed)).getDrawable()).getCreatedFromResId();
    }

    /** Taps the friend's head, lets the steal screen run, closes it and hands its result back to the main screen. */
    static UserStealRedStealInUI steal(UserStealRedMainUI main, String userId) {
        assertTrue(head(main, userId).performClick());
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(UserStealRedStealInUI.class.getName(), started.intent.getComponent().getClassName());
        // Request code 3 is the code under which the main screen takes steal results back.
        assertEquals(3, started.requestCode);
        UserStealRedStealInUI in = Robolectric.buildActivity(UserStealRedStealInUI.class, started.intent).setup().get();
        settle();
        return in;
    }

    static void close(UserStealRedMainUI main, UserStealRedStealInUI in, int closeId) {
        // The steal screen may already have finished on its own; only otherwise is the given close
        // button tapped.
        if (!in.isFinishing()) in.findViewById(closeId).performClick();
        assertTrue(in.isFinishing());
        // Passes the original intent back so the main screen treats this as the reply to the
        // pending request.
        shadowOf(main).receiveResult(in.getIntent(), shadowOf(in).getResultCode(), shadowOf(in).getResultIntent());
    }

    @Test
    public void energyIsStolenFromTwoFriendsEachTakenFromTheirs() {
        UserStealRedMainUI main = open("10001");
        // User 10001 has already agreed to the rules, so opening starts no rules screen.
        assertNull(shadowOf(main).peekNextStartedActivity());
        assertEquals("10/10", text(main, R.id.userTiliNumber));
        assertEquals("20", text(main, R.id.myMoney));

        search(main);
        // One search costs one stamina: 10 becomes 9.
        assertEquals(9, player("10001").optInt("tili"));
        assertNotNull(head(main, "10002"));
        assertNotNull(head(main, "10101"));
        assertNotNull(head(main, "10102"));
        assertNull(head(main, "10103"));
        // The marks tell friends apart before stealing; after a steal, 10002's head_3 becomes
        // head_2, and 10101 shows head_2 afterwards as well.
        assertEquals(R.mipmap.view_user_stealred_main_head_3, headMark(head(main, "10002")));
        assertEquals(R.mipmap.view_user_stealred_main_head_1, headMark(head(main, "10102")));

        UserStealRedStealInUI in = steal(main, "10002");
        assertEquals(View.VISIBLE, in.findViewById(R.id.stealSuccess).getVisibility());
        assertEquals("8", text(in, R.id.money));
        close(main, in, R.id.close1);
        assertEquals(R.mipmap.view_user_stealred_main_head_2, headMark(head(main, "10002")));

        in = steal(main, "10101");
        assertEquals("3", text(in, R.id.money));
        close(main, in, R.id.close1);
        assertEquals(R.mipmap.view_user_stealred_main_head_2, headMark(head(main, "10101")));

        // 8 is taken from 10002 and 3 from 10101, and 10001's cont ends at 11, which is 8 plus 3.
        assertEquals(72, player("10002").optInt("energy"));
        assertEquals(32, player("10101").optInt("energy"));
        assertEquals(31, player("10001").optInt("energy"));
        assertEquals(11, player("10001").optInt("cont"));
    }

    @Test
    public void aFriendIsRobbedOnceADayAndNotWhenNothingIsLeft() throws Exception {
        UserStealRedMainUI main = open("10001");
        search(main);
        // A friend shown with head_1 is refused on tap with a toast, and no steal screen starts.
        assertTrue(head(main, "10102").performClick());
        assertNull(shadowOf(main).peekNextStartedActivityForResult());
        assertEquals("来晚了,TA的能量被偷走了", Accounts.toast());

        close(main, steal(main, "10002"), R.id.close1);
        // 10101's energy is zeroed after it was drawn, so the steal screen opens, toasts that
        // nothing is left and is closed with the close button rather than close1; the head then
        // drops to head_1.
        player("10101").put("energy", 0);
        UserStealRedStealInUI in = steal(main, "10101");
        assertEquals("来晚了,TA的能量被偷走了", Accounts.toast());
        close(main, in, R.id.close);
        assertEquals(R.mipmap.view_user_stealred_main_head_1, headMark(head(main, "10101")));

        // A new search still marks 10002 as robbed today, and a tap is refused on the spot.
        search(main);
        assertEquals(R.mipmap.view_user_stealred_main_head_2, headMark(head(main, "10002")));
        assertTrue(head(main, "10002").performClick());
        assertEquals("已经偷取过啦~不能再偷啦~", Accounts.toast());
        // the server refuses a second steal the same day even when asked
        in = Robolectric.buildActivity(UserStealRedStealInUI.class, new Intent().putExtra("userid", "10001")
                .putExtra("peopleId", "10002")).setup().get();
        settle();
        assertTrue(in.isFinishing());
        assertEquals("已经偷取过啦~不能再偷啦~", Accounts.toast());
        assertEquals(72, player("10002").optInt("energy"));
    }

    @Test
    public void theRulesAreAgreedBeforePlayingAndStoppingIsForMondaysOnly() throws Exception {
        // User 10103 has not agreed, so opening at once starts the rules screen for result,
        // pointed at the server's rule page.
        UserStealRedMainUI main = open("10103");
        ShadowActivity.IntentForResult rules = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(UserStealRedRuleUI.class.getName(), rules.intent.getComponent().getClassName());
        assertEquals(server.url() + "files/steal_rule.html", rules.intent.getStringExtra("url"));
        UserStealRedRuleUI rule = Robolectric.buildActivity(UserStealRedRuleUI.class, rules.intent).setup().get();
        assertEquals(View.VISIBLE, rule.findViewById(R.id.agree).getVisibility());
        assertEquals("立即去偷", text(rule, R.id.submit));
        // While the agree box is shown, submitting agrees to the rules; the result is forwarded by
        // hand and the server stores agreed as 1.
        rule.findViewById(R.id.submit).performClick();
        shadowOf(main).receiveResult(rules.intent, shadowOf(rule).getResultCode(), shadowOf(rule).getResultIntent());
        settle();
        assertEquals("已同意规则,快去偷能量吧", Accounts.toast());
        assertEquals(1, player("10103").optInt("agreed"));

        // Once agreed, the rules screen hides the agree box and offers stopping, which a Wednesday
        // refuses, leaving agreed at 1.
        main.findViewById(R.id.ruleLin).performClick();
        rules = shadowOf(main).getNextStartedActivityForResult();
        rule = Robolectric.buildActivity(UserStealRedRuleUI.class, rules.intent).setup().get();
        assertEquals(View.GONE, rule.findViewById(R.id.agree).getVisibility());
        assertEquals("停止参与(限周一)", text(rule, R.id.submit));
        rule.findViewById(R.id.submit).performClick();
        shadowOf(main).receiveResult(rules.intent, shadowOf(rule).getResultCode(), shadowOf(rule).getResultIntent());
        settle();
        assertEquals("停止参与只限周一", Accounts.toast());
        assertEquals(1, player("10103").optInt("agreed"));

        // Moving the server's today two days back lands on Monday, so the same submit stops
        // participation and agreed becomes 0.
        server.store().rows("clock").get(0).put("today", WEDNESDAY.minusDays(2).toString());
        main.findViewById(R.id.ruleLin).performClick();
        rules = shadowOf(main).getNextStartedActivityForResult();
        rule = Robolectric.buildActivity(UserStealRedRuleUI.class, rules.intent).setup().get();
        rule.findViewById(R.id.submit).performClick();
        shadowOf(main).receiveResult(rules.intent, shadowOf(rule).getResultCode(), shadowOf(rule).getResultIntent());
        settle();
        assertEquals("已停止参与", Accounts.toast());
        assertEquals(0, player("10103").optInt("agreed"));

        // After stopping, the start icon sends the player back to the rules screen instead of
        // searching.
        main.findViewById(R.id.startIcon).performClick();
        assertEquals(UserStealRedRuleUI.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void aSearchCostsStaminaWhichComesBackEveryThirtyMinutes() throws Exception {
        // Stamina 0 with the last refill 61 minutes ago: 61 / 30 gives 2 whole intervals, so 2/10
        // is shown.
        player("10001").put("tili", 0).put("tiliTime", System.currentTimeMillis() - 61 * 60000L);
        UserStealRedMainUI main = open("10001");
        assertEquals("2/10", text(main, R.id.userTiliNumber));
        assertEquals("每隔30分钟加1个体力值", text(main, R.id.userTiliBottom));

        // Two searches spend both points; the third is refused with a toast and the steal view
        // stays hidden.
        search(main);
        search(main);
        assertEquals(0, player("10001").optInt("tili"));
        search(main);
        assertEquals("体力不足,每隔30分钟加1个体力值", Accounts.toast());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.stealRedView).getVisibility());
    }

    /** The recover button of a record row of the list fragment, as the list draws it. */
    static TextView recover(UserStealRedListLFM list, int row) {
        // Inflates the row fresh from the adapter, so the button reflects that record's current
        // state.
        return (TextView) list.getAdapter().getView(row, null, new FrameLayout(list.getActivity())).findViewById(R.id.recover);
    }

    @Test
    public void myStolenEnergyIsRecoveredWhileTheThiefStillHasIt() throws Exception {
        UserStealRedMainUI main = open("10001");
        // The records screen gets the logged-in user's id as its userId extra.
        main.findViewById(R.id.title_button_icon1).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(UserStealRedListUI.class.getName(), started.getComponent().getClassName());
        assertEquals("10001", started.getStringExtra("userId"));
        UserStealRedListUI records = Robolectric.buildActivity(UserStealRedListUI.class, started).setup().get();
        settle();
        // Tab 1 is the list of thefts from this user, holding one recoverable record.
        UserStealRedListLFM mine = (UserStealRedListLFM) records.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPager + ":1");
        assertEquals(1, mine.getAdapter().getCount());
        TextView button = recover(mine, 0);
        assertEquals("追回", button.getText().toString());
        button.performClick();
        settle();
        // Recovering moves the 3 back from the thief 10002 to 10001, and the button then reads
        // 已追回3.
        assertEquals("已追回3", button.getText().toString());
        assertEquals("追回成功", Accounts.toast());
        assertEquals(77, player("10002").optInt("energy"));
        assertEquals(23, player("10001").optInt("energy"));

        // A record of 5 taken by 10102 is inserted and lists first after a rebuild; recovery
        // fails, BACK_STATE becomes 2, 10001 keeps 23 and the earlier record, now at row 1, keeps
        // its recovered text.
        server.store().insert("steal_records", new JSONObject().put("ID", "9").put("thief", "10102").put("victim", "10001")
                .put("STEAL_AMOUNT", 5).put("STEAL_TIME", 1749600000000L).put("date", WEDNESDAY.toString())
                .put("BACK_STATE", 0).put("BACK_MONEY", ""));
        // A new screen is built from the same intent because the list is loaded as the screen
        // opens.
        records = Robolectric.buildActivity(UserStealRedListUI.class, started).setup().get();
        settle();
        mine = (UserStealRedListLFM) records.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPager + ":1");
        button = recover(mine, 0);
        button.performClick();
        settle();
        assertEquals("未追回", button.getText().toString());
        assertEquals("TA的能量已经用掉了,没能追回", Accounts.toast());
        assertEquals(2, server.store().find("steal_records", "ID", "9").optInt("BACK_STATE"));
        assertEquals(23, player("10001").optInt("energy"));
        assertEquals("已追回3", recover(mine, 1).getText().toString());

        UserStealRedListLFM all = (UserStealRedListLFM) records.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPager + ":0");
        // In the all tab each row shows the action and both players' nicknames on either side of
        // the arrow.
        View row = all.getAdapter().getView(1, null, new FrameLayout(records));
        assertEquals("偷取", ((TextView) row.findViewById(R.id.arrowText)).getText().toString());
        assertEquals("达达", ((TextView) row.findViewById(R.id.leftNick)).getText().toString());
        assertEquals("小发", ((TextView) row.findViewById(R.id.rightNick)).getText().toString());
    }

    @Test
    public void theShareScreenBuildsTheBoastPosterAndOffersWeChatOnlyWhenInstalled() {
        UserStealRedMainUI main = open("10001");
        main.findViewById(R.id.title_button_icon2).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(UserStealRedShareUI.class.getName(), started.getComponent().getClassName());
        // The boast text is passed in the intent, built from the user's stolen total and money.
        assertEquals("分分钟偷到好友0个能量,共计20元", started.getStringExtra("content"));
        UserStealRedShareUI early = Robolectric.buildActivity(UserStealRedShareUI.class, started).setup().get();
        // Closing before settling finishes the screen before its poster is made.
        early.findViewById(R.id.close).performClick();
        assertTrue("closed before the poster is made", early.isFinishing());
        UserStealRedShareUI share = Robolectric.buildActivity(UserStealRedShareUI.class, started).setup().get();
        settle();
        // Waits until the poster image is drawn; the WeChat buttons stay disabled because no
        // WeChat app is installed here.
        await(() -> ((ImageView) share.findViewById(R.id.image_url)).getDrawable() != null);
        assertFalse(share.findViewById(R.id.share_wechat_friends).isEnabled());
        assertFalse(share.findViewById(R.id.share_wechat_moment).isEnabled());
    }
}
