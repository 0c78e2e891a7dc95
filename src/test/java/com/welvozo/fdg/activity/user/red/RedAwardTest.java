/*
 * Tests the shake-for-a-red-packet feature under Robolectric, giving the app a shadow
 * accelerometer and reporting one strong reading per shake. Before each test the server clock is
 * set, the sensor registered and user 10001 logged in. A test then shakes and waits in outcome()
 * for the success or fail screen that the shake screen starts. It checks that screen's message,
 * the user's redbags total on the server and the record lists. Pool rows and today's draw records
 * are edited in the store to steer a draw into a win, a miss, the daily limit or an empty pool.
 */
package com.welvozo.fdg.activity.user.red;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welvozo.fdg.AppTestBase;
import com.welvozo.fdg.R;
import com.welvozo.fdg.activity.MainUI;
import com.welvozo.fdg.activity.user.Accounts;
import com.welvozo.fdg.login.LoginTest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shake for a red packet: UserRedAwardUI as MainUI's red-packet icon opens it (/user/UserRedAwardUI, no
 * extras), the phone's accelerometer played by Robolectric's sensor manager; the draw (4008), its outcome screens,
 * and the winners' records (3023) as the title's right text opens them (/user/UserRedAwardRecordUI, userId).
 */
public class RedAwardTest extends AppTestBase {

    /**
     * The server's today; draw records seeded with this date count toward today's draws.
     */
    static final String TODAY = "2025-06-11";

    @Before
    public void phone() throws Exception {
        // The clock row is what the server reads as today, which keeps the daily limit independent
        // of the real date.
        server.store().insert("clock", new JSONObject().put("today", TODAY));
        // getDefaultSensor returns null when no sensor of that type exists, so without this the
        // screen could not listen and shake() would have no sensor to report from.
        shadowOf(sensors()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        Accounts.logIn(server, "10001");
    }

    static SensorManager sensors() {
        return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    }

    /** One accelerometer reading far above gravity (25 m/s² on x). */
    static void shake() {
        Sensor sensor = sensors().getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // 25 on x and 9.8 on z give a magnitude of about 26.8 m/s², far above the 9.8 of a phone
        // at rest.
        shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[]{25f, 0f, 9.8f}).build());
    }

    /** Lets the swing and the request run until the screen starts its next one; returns that one, created. */
    static <T extends Activity> T outcome(Activity screen, Class<T> type) {
        // Polls up to 200 rounds, each advancing the main looper by 100 ms and sleeping 5 ms of
        // real time so the request thread can post its reply; the check is a peek, so the intent
        // stays for the lines below.
        for (int i = 0; i < 200 && shadowOf(screen).peekNextStartedActivity() == null; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Consumes the started intent, so a later outcome() call sees only screens started after
        // it.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertNotNull("nothing started", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static double redbags() {
        return server.store().find("users", "id", "10001").optDouble("redbags");
    }

    /** The winners' list of a record tab (0 all, 1 mine): the GOODS of each row. */
    static String[] rows(FragmentActivity records, int tab) {
        // Tab fragments are found by the tag FragmentPagerAdapter gives them, made of the pager id
        // and the position; the tab must already be attached or list is null.
        UserRedAwardRecordLFM list = (UserRedAwardRecordLFM) records.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + tab);
        FrameLayout parent = new FrameLayout(records);
        String[] goods = new String[list.getAdapter().getCount()];
        for (int i = 0; i < goods.length; i++) {
            // In these rows the number view holds the prize text, e.g. 现金红包1.88元.
            goods[i] = ((TextView) list.getAdapter().getView(i, null, parent).findViewById(R.id.number)).getText().toString();
        }
        return goods;
    }

    @Test
    public void mainShowsTheIconWhilePacketsAreLeftAndItOpensTheShake() throws Exception {
        MainUI main = Robolectric.buildActivity(MainUI.class).setup().get();
        settle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.shake).getVisibility());
        // Drops whatever MainUI started on its own during setup, so LoginTest.next gets the intent
        // from the icon tap.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        main.findViewById(R.id.shake).performClick();
        UserRedAwardUI award = LoginTest.next(UserRedAwardUI.class);
        shake();
        outcome(award, UserRedAwardSuccessUI.class);
        // The win is credited to the user's redbags on the server.
        assertEquals(1.88, redbags(), 0.001);

        // With every pool row drawn, a freshly built MainUI hides the icon, since visibility is
        // set as the screen loads.
        for (JSONObject packet : server.store().rows("red_pool")) packet.put("drawn", true);
        main = Robolectric.buildActivity(MainUI.class).setup().get();
        settle();
        assertEquals(View.GONE, main.findViewById(R.id.shake).getVisibility());
    }

    @Test
    public void aShakeDrawsARedPacketIntoTheBalanceAndItsRecordIsListed() {
        UserRedAwardUI award = Robolectric.buildActivity(UserRedAwardUI.class).setup().get();
        shake();
        UserRedAwardSuccessUI won = outcome(award, UserRedAwardSuccessUI.class);
        assertEquals("现金红包1.88元", text(won, R.id.msg));
        assertEquals(1.88, redbags(), 0.001);
        // After a win the shake screen also shows its ad animation and text.
        assertEquals(View.VISIBLE, award.findViewById(R.id.adAnim).getVisibility());
        assertEquals("发达购，好货天天摇", text(award, R.id.adIconText));

        won.findViewById(R.id.disappear).performClick();
        assertTrue(won.isFinishing());

        UserRedAwardRecordUI records = Robolectric.buildActivity(UserRedAwardRecordUI.class,
                new Intent().putExtra("userId", "10001")).setup().get();
        settle();
        // The mine tab holds only the new win; the all tab also lists two other winners' records.
        assertArrayEquals(new String[]{"现金红包1.88元"}, rows(records, 1));
        assertArrayEquals(new String[]{"现金红包1.88元", "现金红包0.88元", "现金红包2.00元"}, rows(records, 0));
    }

    @Test
    public void aMissOpensTheFailScreenWhereAShakeDrawsAgain() throws Exception {
        // Marking pool row 1 drawn makes the first shake a miss, with nothing credited.
        server.store().find("red_pool", "id", "1").put("drawn", true);
        ActivityController<UserRedAwardUI> controller = Robolectric.buildActivity(UserRedAwardUI.class).setup();
        UserRedAwardUI award = controller.get();
        shake();
        UserRedAwardFailUI missed = outcome(award, UserRedAwardFailUI.class);
        assertEquals("差一点点,再摇一次试试", text(missed, R.id.msg));
        assertEquals(0, redbags(), 0.001);

        // the fail screen is in front: only its listener hears the next shake
        controller.pause();
        shake();
        assertTrue(missed.isFinishing());
        assertEquals(1, shadowOf(missed).getResultCode());
        // The result is handed back by hand; on result 1 the shake screen draws again without a
        // new shake, and this time wins 0.66.
        shadowOf(award).receiveResult(shadowOf(award).getNextStartedActivityForResult().intent, 1, null);
        controller.resume();
        UserRedAwardSuccessUI won = outcome(award, UserRedAwardSuccessUI.class);
        assertEquals("现金红包0.66元", text(won, R.id.msg));
        assertEquals(0.66, redbags(), 0.001);
    }

    @Test
    public void drawsBeyondThreeADayOrAnEmptyPoolAreRefused() throws Exception {
        // Three records dated today reach the daily limit of three draws; the refusal comes before
        // the pool, so packet 1 stays undrawn.
        for (int i = 0; i < 3; i++) {
            server.store().insert("red_records", new JSONObject().put("userid", "10001").put("date", TODAY)
                    .put("WINNINGTIME", 1749600000000L).put("GOODS", "谢谢参与").put("state", 0));
        }
        UserRedAwardUI award = Robolectric.buildActivity(UserRedAwardUI.class).setup().get();
        shake();
        assertEquals("今天的3次机会用完了,明天再来", text(outcome(award, UserRedAwardFailUI.class), R.id.msg));
        assertFalse(server.store().find("red_pool", "id", "1").optBoolean("drawn"));

        // Clearing the records frees the limit and emptying the pool gives the empty-pool refusal;
        // result 1 makes the screen draw again just as the fail screen's result would.
        server.store().delete("red_records", "userid", "10001");
        for (JSONObject packet : server.store().rows("red_pool")) packet.put("drawn", true);
        shadowOf(award).receiveResult(new Intent(award, UserRedAwardFailUI.class), 1, null);
        assertEquals("红包已经被抢完了", text(outcome(award, UserRedAwardFailUI.class), R.id.msg));
        assertEquals(0, redbags(), 0.001);
    }
}
