package com.welvozo.fdg;

import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.telnevan.frame.BaseInitData;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.welvozo.fdg.util.Share;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.Server;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared set-up of the tests and the start: Fresco's native loader in test mode before the
 * application starts; the server replacement (stubs/server) started once, reseeded before each
 * test, and BaseInitData.http_client_url pointed at it after MyApplication has set its own.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    private static final long TIMEOUT_MS = 10000;

    protected static Server server;

    @BeforeClass
    public static void host() {
        // Keeps Fresco from loading native libraries under the test runner.
        com.facebook.soloader.SoLoader.setInTestMode();
        // Started once per class; each test reseeds it instead of restarting it.
        server = Server.start();
    }

    @Before
    public void serve() {
        // Drops what an earlier test changed in the store.
        server.reset();
        // Ends in "app/"; CartTest's relay keeps that path.
        BaseInitData.http_client_url = server.url() + "app/";
        // Each test starts as a new process would: Share keeps its first Activity, and FileProvider its first
        // roots (that test's folders), for the life of the process.
        ReflectionHelpers.setStaticField(Share.class, "sShare", null);
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /** Runs the main looper's due work until no request is in flight and nothing due is queued. */
    protected static void settle() {
        // Both must hold in one pass, since a handled reply may queue more work or send a new
        // request.
        await(() -> BaseHttp.getInstance().isIdle() && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Runs the main looper's due work until the condition holds; fails after 10 s. */
    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (true) {
            // Runs only what is due now; delayed posts such as timers wait until the test advances
            // the clock.
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            // A wall-clock limit, because the HTTP work runs on real threads.
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                // An interruption becomes a failure rather than being swallowed.
                throw new AssertionError(e);
            }
        }
    }
}
