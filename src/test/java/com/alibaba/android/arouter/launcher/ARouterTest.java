package com.alibaba.android.arouter.launcher;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.telnevan.frame.R;
import com.telnevan.frame.view.xwebview.XWebViewActivity;
import com.welvozo.fdg.AppTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The router stand-in as the app uses it: BaseApplication has called ARouter.init; a path is
 * built, given extras and navigated. The app's own tables are out of the build until their targets
 * compile, so a group table of this test's own (targets: the frame's web page and a login screen)
 * and an interceptor are put where the stand-in keeps what it loads from the tables.
 */
public class ARouterTest extends AppTestBase {

    public static class TestGroup implements IRouteGroup {
        @Override
        public void loadInto(Map<String, RouteMeta> atlas) {
            atlas.put("/frametest/web", RouteMeta.build(RouteType.ACTIVITY, XWebViewActivity.class, "/frametest/web", "frametest", null, -1, Integer.MIN_VALUE));
            atlas.put("/frametest/login", RouteMeta.build(RouteType.ACTIVITY, LoginScreen.class, "/frametest/login", "frametest", null, -1, Integer.MIN_VALUE));
        }
    }

    public static class LoginScreen extends Activity {
    }

    /** Guards "/frametest/web": stops it, or sends it to the login screen with the wanted path. */
    static class Guard implements IInterceptor {
        final boolean redirect;

        Guard(boolean redirect) {
            this.redirect = redirect;
        }

        @Override
        public void init(android.content.Context context) {
        }

        @Override
        public void process(Postcard postcard, InterceptorCallback callback) {
            if (!"/frametest/web".equals(postcard.getPath())) {
                callback.onContinue(postcard);
            } else if (redirect) {
                callback.onContinue(ARouter.getInstance().build("/frametest/login").withString("targetPath", postcard.getPath()));
            } else {
                callback.onInterrupt(new IllegalStateException("not logged in"));
            }
        }
    }

    private ShadowApplication app;

    @Before
    @SuppressWarnings("unchecked")
    public void tables() throws Exception {
        app = shadowOf(RuntimeEnvironment.getApplication());
        ((Map<String, Class<? extends IRouteGroup>>) field("groupsIndex")).put("frametest", TestGroup.class);
    }

    @SuppressWarnings("unchecked")
    private static void intercept(IInterceptor interceptor) throws Exception {
        ((List<IInterceptor>) field("interceptors")).add(interceptor);
    }

    private static Object field(String name) throws Exception {
        Field f = ARouter.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(ARouter.getInstance());
    }

    private static void openHelpPage() {
        ARouter.getInstance().build("/frametest/web")
                .withString("url", "http://example.test/help.html")
                .withString("title", "帮助")
                .withInt("from", 3)
                .withBoolean("first", true)
                .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .navigation();
    }

    @Test
    public void navigationStartsTheRouteActivityWithItsExtras() {
        openHelpPage();
        Intent started = app.getNextStartedActivity();
        assertEquals(XWebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://example.test/help.html", started.getStringExtra("url"));
        assertEquals(3, started.getIntExtra("from", 0));
        assertTrue(started.getBooleanExtra("first", false));
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        XWebViewActivity page = Robolectric.buildActivity(XWebViewActivity.class, started).setup().get();
        assertEquals("帮助", ((TextView) page.findViewById(R.id.comn_title)).getText().toString());
        assertEquals("http://example.test/help.html", shadowOf((android.webkit.WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void interceptorCanStopANavigation() throws Exception {
        intercept(new Guard(false));
        openHelpPage();
        assertNull(app.getNextStartedActivity());
    }

    @Test
    public void interceptorCanRedirectANavigation() throws Exception {
        intercept(new Guard(true));
        openHelpPage();
        Intent started = app.getNextStartedActivity();
        assertEquals(LoginScreen.class.getName(), started.getComponent().getClassName());
        assertEquals("/frametest/web", started.getStringExtra("targetPath"));
        assertNull(app.getNextStartedActivity());
    }
}
