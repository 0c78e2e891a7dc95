/*
 * Drives the settings screens under Robolectric. Each test builds MineSetUI directly, taps rows by
 * their text with the shared click helper, and takes the screen or popup that the tap started with
 * next. Guide rows are checked only through the intent they fire, because the web page itself is
 * never built. System settings rows are checked by the intent's action or target package, and then
 * by the step popup that shows up once the main looper's clock has moved on. The logout test uses
 * AppTestBase's server and builds the screen again after logging in.
 */
package com.welvozo.fdg.activity.mine;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.welvozo.fdg.AppTestBase;
import com.welvozo.fdg.R;
import com.welvozo.fdg.activity.user.Accounts;
import com.welvozo.fdg.ui.xdialog.XDaialogPopu;
import com.welvozo.fdg.ui.xwebview.XWebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static com.welvozo.fdg.activity.mine.MineProfileTest.click;
import static com.welvozo.fdg.activity.mine.MineProfileTest.next;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Settings: MineSetUI as the Mine tab's title button opens it (/mine/MineSetUI, no extras), the phone guides of
 * MineAdvaSetUI, the system settings with the step popup (XDaialogPopu), and about us.
 */
public class MineSetTest extends AppTestBase {

    @Test
    public void theGuidesOpenTheirPages() {
        // setup() takes the activity through create, start and resume, so its rows are laid out
        // and can be clicked.
        MineSetUI set = Robolectric.buildActivity(MineSetUI.class).setup().get();
        click(set, "高级设置");
        MineAdvaSetUI adva = next(set, MineAdvaSetUI.class);
        // Each pair is the row text on MineAdvaSetUI and the page name that must appear in that
        // guide's URL.
        String[][] guides = {{"小米", "xiaomi"}, {"魅族", "meizhu"}, {"OPPO", "oppo"}, {"华为", "huawei"},
                {"vivo", "vivo"}, {"联想", "lianxiang"}};
        for (String[] guide : guides) {
            click(adva, guide[0]);
            // getNextStartedActivity takes the oldest started intent off the queue, so each pass
            // of the loop reads the page that its own tap opened.
            Intent page = shadowOf(adva).getNextStartedActivity();
            assertEquals(XWebViewActivity.class.getName(), page.getComponent().getClassName());
            assertEquals("锁屏设置", page.getStringExtra("title"));
            assertEquals("http://www.shop.example/static/phoneweb/web/" + guide[1] + ".html", page.getStringExtra("url"));
        }
    }

    @Test
    public void theSystemSettingsOpenAndTheStepsFollowThem() {
        MineSetUI set = Robolectric.buildActivity(MineSetUI.class).setup().get();
        click(set, "锁屏设置");
        // The tap fires the settings intent at once. The second read is null, so nothing else has
        // started yet and the step popup is not opened in the same pass.
        assertEquals(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS, shadowOf(set).getNextStartedActivity().getAction());
        assertNull(shadowOf(set).getNextStartedActivity());
        // The popup is started late, so it exists only after the main looper's clock is moved
        // forward.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        XDaialogPopu popu = next(set, XDaialogPopu.class);
        assertTrue(((TextView) popu.findViewById(R.id.msg)).getText().toString().startsWith("第一步：开启开发者选项\n"));
        // Confirm closes the popup, and the next assert checks that it is finishing.
        popu.findViewById(R.id.confirm).performClick();
        assertTrue(popu.isFinishing());

        // A fresh MineAdvaSetUI is built so that its queue of started activities holds only the
        // auto-start intent.
        MineAdvaSetUI adva = Robolectric.buildActivity(MineAdvaSetUI.class).setup().get();
        click(adva, "小米自启动设置");
        // The auto-start row targets the maker's own security app by package, not a system
        // settings action.
        assertEquals("com.miui.securitycenter", shadowOf(adva).getNextStartedActivity().getComponent().getPackageName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        popu = next(adva, XDaialogPopu.class);
        assertEquals("第一步:进入“授权管理”\n第二步:进入“自启管理”\n第三步:开启“7锁屏”开关",
                ((TextView) popu.findViewById(R.id.msg)).getText().toString());
    }

    @Test
    public void aboutUsShowsTheVersionAndOpensTheWebsite() {
        MineSetUI set = Robolectric.buildActivity(MineSetUI.class).setup().get();
        // The settings screen shows the patch version; in this app it is V0.
        assertEquals("补丁版本:V0", ((TextView) set.findViewById(R.id.patch)).getText().toString());
        click(set, "关于我们");
        MineAboutUsUI about = next(set, MineAboutUsUI.class);
        assertEquals("当前版本:V3.0.7", ((TextView) about.findViewById(R.id.version)).getText().toString());
        // About us hides the phone row and leaves only the website row to tap.
        assertEquals(View.GONE, about.findViewById(R.id.phoneLin).getVisibility());
        about.findViewById(R.id.websiteLin).performClick();
        Intent page = shadowOf(about).getNextStartedActivity();
        assertEquals(XWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://www.shop.example", page.getStringExtra("url"));
    }

    @Test
    public void logOutShowsOnlyForALoggedInUser() {
        MineSetUI set = Robolectric.buildActivity(MineSetUI.class).setup().get();
        // Without a logged-in user, the logout button is hidden.
        assertEquals(View.GONE, set.findViewById(R.id.button).getVisibility());
        Accounts.logIn(server, "10001");
        // The screen is built again after logIn, so that setup reads the new login state.
        set = Robolectric.buildActivity(MineSetUI.class).setup().get();
        assertEquals(View.VISIBLE, set.findViewById(R.id.button).getVisibility());
    }
}
