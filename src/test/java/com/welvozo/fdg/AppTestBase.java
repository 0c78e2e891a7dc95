package com.welvozo.fdg;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Shared set-up of the tests and the start: Fresco's native loader in test mode before the
 * application starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @BeforeClass
    public static void host() {
        com.facebook.soloader.SoLoader.setInTestMode();
    }

    /** Runs the main looper's due work until nothing more is queued. */
    protected static void settle() {
        ShadowLooper.idleMainLooper();
    }
}
