/*
 * Exercises the daily check-in screen against the server's clock row, which the @Before method
 * points at a Wednesday. Day cells are read through icon, which maps a weekday (1 = Monday) to its
 * dayIcon view and returns the mipmap its drawable came from. Earlier check-ins are seeded through
 * signedOn. Results show up in two places: the latest dialog's content text, and the signins and
 * users tables. SigninShareUI reads the same figures once a check-in exists.
 */
package com.welvozo.fdg.activity.store.signin;

import android.app.Dialog;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvozo.fdg.AppTestBase;
import com.welvozo.fdg.R;
import com.welvozo.fdg.activity.user.Accounts;
import com.welvozo.fdg.login.LoginTest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.DayOfWeek;
import java.time.LocalDate;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The daily check-in: SigninRUI as the home tab's title button opens it (/store/SinginRUI, no extras): this
 * week's days, a check-in counted once a day, the 7-days reward, the make-up check-in of a missed day.
 */
public class SigninTest extends AppTestBase {

    /**
     * Builds the check-in screen and settles so its week data is shown before callers read the
     * cells.
     */
    static SigninRUI open() {
        SigninRUI screen = Robolectric.buildActivity(SigninRUI.class).setup().get();
        settle();
        return screen;
    }

    /**
     * Reads the message of the last dialog shown, failing if none appeared.
     */
    static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return ((TextView) dialog.findViewById(R.id.content)).getText().toString();
    }

    /** The mipmap a day cell (1 = Monday) shows. */
    static int icon(SigninRUI screen, int day) {
        // Index day − 1, so day must be 1 to 7; any other value throws
        // ArrayIndexOutOfBoundsException.
        int[] ids = {R.id.dayIcon1, R.id.dayIcon2, R.id.dayIcon3, R.id.dayIcon4, R.id.dayIcon5, R.id.dayIcon6, R.id.dayIcon7};
        return shadowOf(((ImageView) screen.findViewById(ids[day - 1])).getDrawable()).getCreatedFromResId();
    }

    /** The server's date for these tests: a Wednesday (the clock table). */
    static final LocalDate TODAY = LocalDate.parse("2025-06-11");

    /**
     * Runs before every test so the server's today is a Wednesday, which makes today day cell 3.
     */
    @Before
    public void wednesday() throws Exception {
        server.store().insert("clock", new JSONObject().put("today", TODAY.toString()));
    }

    /**
     * Seeds one past check-in worth 0.5 without touching the user's redbags.
     */
    static void signedOn(String userId, LocalDate day) throws Exception {
        server.store().insert("signins", new JSONObject().put("user_id", userId).put("date", day.toString()).put("money", 0.5));
    }

    @Test
    public void aCheckInCountsOnceADay() {
        Accounts.logIn(server, "10001");
        SigninRUI screen = open();
        assertEquals("周一", ((TextView) screen.findViewById(R.id.dayText1)).getText().toString());
        // Today's cell shows comn_main_sign_icon_2 before the check-in and comn_main_sign_icon_1
        // after.
        assertEquals(R.mipmap.comn_main_sign_icon_2, icon(screen, 3));

        screen.findViewById(R.id.signButton).performClick();
        settle();
        assertEquals("签到成功", dialogText());
        assertEquals(R.mipmap.comn_main_sign_icon_1, icon(screen, 3));
        assertEquals(1, server.store().findAll("signins", "user_id", "10001").size());
        assertEquals(0.5, server.store().find("users", "id", "10001").optDouble("redbags"), 0.001);

        // A second tap on the same day adds no row and no money.
        screen.findViewById(R.id.signButton).performClick();
        settle();
        assertEquals("今天已经签到过了", dialogText());
        assertEquals(1, server.store().findAll("signins", "user_id", "10001").size());
        assertEquals(0.5, server.store().find("users", "id", "10001").optDouble("redbags"), 0.001);
    }

    @Test
    public void aCheckInAfterLoggingInFromTheScreen() {
        // Starts logged out: the tap hands over to login, and the lifecycle run from pause to
        // resume brings the screen back, after which the tap succeeds.
        ActivityController<SigninRUI> controller = Robolectric.buildActivity(SigninRUI.class).setup();
        SigninRUI screen = controller.get();
        screen.findViewById(R.id.signButton).performClick();
        LoginTest.logInOnNext("13800000001", "123456");
        controller.pause().stop().restart().start().resume();
        settle();
        screen.findViewById(R.id.signButton).performClick();
        settle();
        assertEquals("签到成功", dialogText());
        assertEquals(R.mipmap.comn_main_sign_icon_1, icon(screen, 3));
    }

    @Test
    public void theSeventhDayInARowBringsTheReward() throws Exception {
        Accounts.logIn(server, "10001");
        // Six seeded days before today plus today's check-in make seven in a row; redbags ends at
        // 5.5, the amount the dialog reports.
        for (int i = 1; i <= 6; i++) signedOn("10001", TODAY.minusDays(i));
        SigninRUI screen = open();
        screen.findViewById(R.id.signButton).performClick();
        settle();
        assertEquals("连续签到7天,获得奖励5.50元", dialogText());
        assertEquals(5.5, server.store().find("users", "id", "10001").optDouble("redbags"), 0.001);
    }

    @Test
    public void aMissedDayOfThisWeekIsMadeUpOnce() {
        Accounts.logIn(server, "10001");
        SigninRUI screen = open();
        // A missed Monday shows comn_main_sign_icon_4, and tapping it asks for confirmation in a
        // dialog.
        assertEquals(R.mipmap.comn_main_sign_icon_4, icon(screen, 1));

        screen.findViewById(R.id.dayIcon1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        settle();
        assertEquals("补签成功", dialogText());
        assertEquals(R.mipmap.comn_main_sign_icon_1, icon(screen, 1));
        assertFalse(screen.findViewById(R.id.dayIcon1).isClickable());
        // with(DayOfWeek.MONDAY) gives the Monday of the same ISO week as TODAY, the day that was
        // made up.
        String monday = TODAY.with(DayOfWeek.MONDAY).toString();
        assertNotNull(server.store().find("signins", "date", monday));
        // Making up a day stores a signins row but adds no money.
        assertEquals(0, server.store().find("users", "id", "10001").optDouble("redbags"), 0.001);
    }

    @Test
    public void theSharePageShowsTheCheckInFigures() throws Exception {
        Accounts.logIn(server, "10001");
        // Yesterday's seeded check-in plus today's make two in a row, and a total of 1.00 from 0.5
        // + 0.5.
        signedOn("10001", TODAY.minusDays(1));
        SigninRUI screen = open();
        screen.findViewById(R.id.signButton).performClick();
        settle();

        SigninShareUI share = Robolectric.buildActivity(SigninShareUI.class).setup().get();
        settle();
        assertEquals("已连续签到2天", ((TextView) share.findViewById(R.id.today)).getText().toString());
        String figures = ((TextView) share.findViewById(R.id.content)).getText().toString();
        assertTrue(figures, figures.startsWith("累计报销 1.00 元"));
        assertTrue(figures, figures.endsWith("全国排名 1 名"));
        // The share page is built with no extras and reads the logged-in user's figures; its
        // WeChat friends button stays disabled.
        assertFalse(share.findViewById(R.id.share_wechat_friends).isEnabled());
    }
}
