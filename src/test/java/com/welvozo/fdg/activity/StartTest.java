/*
 * Drives the app's start-up screens under Robolectric against the stub server: launch() builds
 * WelcomeUI from the manifest's launcher intent, and nextScreen() reads what it started from the
 * application's queue of started activities. Timed moves are driven by idling the main looper for
 * set spans, so each "nothing started yet" check depends on how much looper time has passed. Local
 * state the app keeps between starts (the WelcomeAd row, the User row, the stored settings)
 * carries over between launch() calls in one test, so one launch sets up the next. Tests also edit
 * stub server rows between launches to change the server's answers.
 */
package com.welvozo.fdg.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.telnevan.frame.comn.model.User;
import com.telnevan.frame.comn.model.WelcomeAd;
import com.welvozo.fdg.AppTestBase;
import com.welvozo.fdg.R;
import com.welvozo.fdg.activity.comn.popup.PopupSVIPRenewUI;
import com.welvozo.fdg.activity.store.StoreGoodsInfoUI;
import com.welvozo.fdg.activity.store.StoreListRUI;
import com.welvozo.fdg.activity.user.Accounts;
import com.welvozo.fdg.manager.MapUtilMgr;
import com.welvozo.fdg.ui.xwebview.XWebViewToMainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starting the app: the launch screen with and without a cached ad, the stored user's silent re-login, the
 * maintenance notice, then MainUI's update check and cart badge; and the SVIP renewal reminder MainUI opens.
 */
public class StartTest extends AppTestBase {

    /** The launch screen as Android starts it: the manifest's launcher. */
    static WelcomeUI launch() {
        // Resolving the launch intent through the package manager checks the manifest too, so if
        // another activity became the launcher the assertion below fails instead of the test
        // starting a screen Android would not.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(WelcomeUI.class.getName(), launcher.getComponent().getClassName());
        // setup() takes the activity through create, start and resume; settle() then waits for the
        // requests sent at start, so the ad, user and settings they store are in place when the
        // caller asserts.
        WelcomeUI welcome = Robolectric.buildActivity(WelcomeUI.class, launcher).setup().get();
        settle();
        return welcome;
    }

    /** The next screen the app started (Android's permission request skipped), or null. */
    static Intent nextScreen() {
        Intent next;
        // Each call removes one intent from the queue, so repeated calls walk through the starts
        // in order. Intents without a component (the permission request) are dropped, and null
        // ends the loop when the queue is empty.
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next;
    }

    /** A launch ad downloaded at an earlier start, opening this target. */
    static void cachedAd(String target) throws Exception {
        // The picture only has to exist with a length above zero. One byte is enough for the
        // launch screen to take the ad as downloaded, and no image is decoded by the assertions
        // here.
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "WelcomeAd");
        Files.write(picture.toPath(), new byte[]{1});
        WelcomeAd ad = new WelcomeAd();
        ad.setUrl(server.url() + "files/placeholder.png");
        ad.setOnClickUrl(target);
        // 1 is the same value the first test reads back after a real download, so this row looks
        // like one kept from an earlier start.
        ad.setIsDown(1);
        ad.setLocalUrl(picture.getPath());
        ad.save();
    }

    static boolean shown(Activity screen, int id) {
        // Throws a NullPointerException rather than returning false if the screen has no view with
        // this id.
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void aFirstStartMovesOnAfterTwoSecondsAndKeepsTheAdForTheNext() {
        WelcomeUI welcome = launch();
        assertFalse(shown(welcome, R.id.adTime));

        // With no cached ad, the 2 s wait is the whole launch screen. After it exactly one start,
        // MainUI, is queued, and the launch screen finishes.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(MainUI.class.getName(), nextScreen().getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        // 3027's ad was fetched and kept for the next start
        WelcomeAd ad = new Select().from(WelcomeAd.class).executeSingle();
        // getIsDown() of 1 and a non-empty local file show that the picture was fetched from the
        // stub server's files path during this start.
        assertEquals(1, ad.getIsDown());
        assertEquals(server.url() + "files/placeholder.png", ad.getUrl());
        assertTrue(new File(ad.getLocalUrl()).length() > 0);
    }

    @Test
    public void aCachedAdIsShownForFiveSecondsAndItsTapOpensItsTarget() throws Exception {
        // An empty target makes the tap below start nothing. Only the timer can move on, and only
        // after the ad's 5 s.
        cachedAd("");
        WelcomeUI welcome = launch();
        assertTrue(shown(welcome, R.id.adText));
        assertTrue(shown(welcome, R.id.adTime));
        welcome.findViewById(R.id.welcomeAd).performClick(); // no target: stays
        // longer than the 2 s without an ad, then the ad's 5 s
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // At 1 s nothing is queued. Another 5 s brings the total to 6 s, past the ad's 5 s, so
        // MainUI is queued.
        assertNull(nextScreen());
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(MainUI.class.getName(), nextScreen().getComponent().getClassName());

        // a goods id opens the goods page (back to MainUI from there); the timer opens nothing more
        new Delete().from(WelcomeAd.class).execute();
        cachedAd("301");
        welcome = launch();
        welcome.findViewById(R.id.welcomeAd).performClick();
        Intent goods = nextScreen();
        assertEquals(StoreGoodsInfoUI.class.getName(), goods.getComponent().getClassName());
        assertEquals("301", goods.getStringExtra("id"));
        assertTrue(goods.getBooleanExtra("isToMain", false));
        // The tap finishes the launch screen itself. The 5 s idle below then checks that its timer
        // does not queue a second MainUI.
        assertTrue(welcome.isFinishing());
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertNull(nextScreen());

        // skip
        welcome = launch();
        // adTime doubles as the skip button: it starts MainUI at once, and the timer adds no
        // second start.
        welcome.findViewById(R.id.adTime).performClick();
        assertEquals(MainUI.class.getName(), nextScreen().getComponent().getClassName());
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertNull(nextScreen());
    }

    @Test
    public void aWebAdOpensTheWebPageThatLeadsToMain() throws Exception {
        cachedAd("http://www.shop.example/ad.htm");
        WelcomeUI welcome = launch();
        welcome.findViewById(R.id.welcomeAd).performClick();
        Intent web = nextScreen();
        assertEquals(XWebViewToMainActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.shop.example/ad.htm", web.getStringExtra("url"));
    }

    @Test
    public void aStoredUserIsLoggedInAgainAndDroppedWhenTheServerRefuses() throws Exception {
        Accounts.logIn(server, "10001");
        server.store().find("users", "id", "10001").put("VIP", true);
        launch();
        // The single stored User row now carries the server's VIP flag and balance, which shows
        // that the silent re-login replaced what logIn stored.
        User user = new Select().from(User.class).executeSingle();
        assertTrue(user.isVip());
        assertEquals("10001", user.getUserid());
        assertEquals("100.00", user.getBalnace());

        // the password was changed elsewhere: the server refuses the stored one
        server.store().find("users", "id", "10001").put("password", "changed");
        launch();
        // When the re-login is refused, the stored user is deleted and the server's message is
        // shown as a toast.
        assertNull(new Select().from(User.class).executeSingle());
        assertEquals("密码错误", Accounts.toast());
    }

    /** The server's maintenance setting (1001), stored at one start, keeps the next on the launch screen until it is off. */
    @Test
    public void theServersMaintenanceSettingKeepsTheNextStartOnTheLaunchScreen() throws Exception {
        // The test relies on this being the server's own row: the later put of "0.0" changes what
        // the next fetch returns.
        JSONObject maintenance = server.store().find("settings", "ITEM", "e7488ab2501f4cc69759ca79b5cd04be");
        maintenance.put("VAL", "1.0");
        launch();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Only MainUI, started from the launch screen's intent, fetches and stores the settings.
        // MapUtilMgr then reads the stored value back.
        Robolectric.buildActivity(MainUI.class, nextScreen()).setup();
        settle();
        assertEquals("1.0", new MapUtilMgr().get("e7488ab2501f4cc69759ca79b5cd04be").getVal());

        WelcomeUI welcome = launch();
        assertEquals("系统维护中...", ((TextView) welcome.findViewById(R.id.maintian)).getText().toString());
        assertFalse(shown(welcome, R.id.iv_welcome));
        // Even after 10 s, five times the plain 2 s wait, nothing is started while the stored
        // setting says maintenance.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertNull(nextScreen());

        // switched off: the launch screen on maintenance fetches it, and the start after moves on
        maintenance.put("VAL", "0.0");
        launch();
        // This launch still shows the notice, because the stored value is read before its fetch
        // brings "0.0". Only the following launch shows iv_welcome and moves on after 2 s.
        assertNull(nextScreen());
        assertTrue(shown(launch(), R.id.iv_welcome));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(MainUI.class.getName(), nextScreen().getComponent().getClassName());
    }

    @Test
    public void mainCountsTheCartRefreshesTheBalanceAndOffersANewerVersion() throws Exception {
        Accounts.logIn(server, "10001");
        MainUI main = Robolectric.buildActivity(MainUI.class).setup().get();
        settle();
        // this version is the latest: no dialog; 2 + 1 + 1 goods in the cart
        assertNull(ShadowDialog.getLatestDialog());
        TextView badge = main.findViewById(R.id.cartBadge);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // The badge is the sum of the quantities in the stub cart (2 + 1 + 1 = 4), not the count
        // of lines.
        assertEquals("4", badge.getText().toString());

        // the balance is refreshed when a screen says it changed
        server.store().find("users", "id", "10001").put("BALANCE", "150.00");
        // Sending this action is how a screen reports a balance change. MainUI's receiver
        // refetches the user, and the stored row picks up 150.00.
        main.sendBroadcast(new Intent("com.welvozo.fdg.updmoney"));
        settle();
        assertEquals("150.00", new Select().from(User.class).<User>executeSingle().getBalnace());

        // Raising the first app_versions row's VERSION to 308 makes the server report a newer
        // version, so only the second MainUI shows the update dialog.
        server.store().rows("app_versions").get(0).put("VERSION", 308);
        main = Robolectric.buildActivity(MainUI.class).setup().get();
        settle();
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本", ((TextView) update.findViewById(R.id.content)).getText().toString());
        update.findViewById(R.id.confirm).performClick();
        // The dialog's confirm starts a browser view of the download URL from main itself, so the
        // main activity's queue is read here, not the application's.
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.shop.example/download/fdg.apk", browser.getDataString());
    }

    @Test
    public void theSvipReminderOpensForAUserWhoseFlagIsSet() {
        Accounts.logIn(server, "10001");
        Robolectric.buildActivity(MainUI.class).setup();
        settle();
        // User 10001 gets no reminder. The stored user is then deleted so that 10002 is the only
        // logged-in row.
        assertNull(nextScreen());

        new Delete().from(User.class).execute();
        Accounts.logIn(server, "10002");
        Robolectric.buildActivity(MainUI.class).setup();
        // No settle() is needed: the reminder is started during MainUI's setup from the stored
        // user's flag.
        Intent reminder = nextScreen();
        assertEquals(PopupSVIPRenewUI.class.getName(), reminder.getComponent().getClassName());
        PopupSVIPRenewUI popup = Robolectric.buildActivity(PopupSVIPRenewUI.class, reminder).setup().get();
        assertEquals("99", ((TextView) popup.findViewById(R.id.money)).getText().toString());
        // back does not close it
        assertFalse(popup.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // The back key is refused, so the popup stays open until submit.
        assertFalse(popup.isFinishing());

        popup.findViewById(R.id.submit).performClick();
        assertTrue(popup.isFinishing());
        Intent area = shadowOf(popup).getNextStartedActivity();
        assertEquals(StoreListRUI.class.getName(), area.getComponent().getClassName());
        assertEquals("1", area.getStringExtra("goodArea"));
        // the SVIP goods area
        StoreListRUI list = Robolectric.buildActivity(StoreListRUI.class, area).setup().get();
        settle();
        // The SVIP goods area, goodArea "1", lists four goods in the stub data.
        assertEquals(4, list.getAdapter().getDatalist().size());
    }
}
