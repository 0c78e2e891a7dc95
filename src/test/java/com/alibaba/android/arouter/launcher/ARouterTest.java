/*
 * Checks that a routed path carries its extras and flags to the started Intent. That Intent is
 * then used to build the target screen, and the test checks the extras reach the screen's views.
 */
package com.alibaba.android.arouter.launcher;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.welvozo.fdg.AppTestBase;
import com.welvozo.fdg.R;
import com.welvozo.fdg.ui.xwebview.XWebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The router stand-in as the app uses it: BaseApplication has called ARouter.init, which loaded the app's route
 * tables; a path is built, given extras and navigated. (The login interceptor's stop and redirect are in
 * LoginInterceptorTest.)
 */
public class ARouterTest extends AppTestBase {

    @Test
    public void navigationStartsTheRouteActivityWithItsExtras() {
        ARouter.getInstance().build("/comn/XWebViewActivity")
                .withString("url", "http://example.test/help.html")
                .withString("title", "帮助")
                .withInt("from", 3)
                .withBoolean("first", true)
                .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .navigation();
        // navigation() is given no Activity here, so the started Intent is read from the
        // application's shadow.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(XWebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(3, started.getIntExtra("from", 0));
        assertTrue(started.getBooleanExtra("first", false));
        // Flags are tested with a bit mask because others may be added, e.g.
        // FLAG_ACTIVITY_NEW_TASK when starting from a non-Activity context.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // Building the screen from the captured Intent checks the receiving side too: the title
        // and url extras must land in the title bar and the WebView.
        XWebViewActivity page = Robolectric.buildActivity(XWebViewActivity.class, started).setup().get();
        assertEquals("帮助", ((TextView) page.findViewById(R.id.comn_title)).getText().toString());
        assertEquals("http://example.test/help.html", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void aPathNoTableNamesStartsNothing() {
        // Both a made-up group and a made-up name under /main must start nothing and must not
        // throw.
        ARouter.getInstance().build("/nogroup/Nothing").navigation();
        ARouter.getInstance().build("/main/Nothing").navigation();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
