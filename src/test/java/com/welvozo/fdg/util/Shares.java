package com.welvozo.fdg.util;

import android.support.v4.content.FileProvider;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Test help: each test starts as a new process would. Share keeps its first Activity, and FileProvider its
 * first roots (this test's folders), for the life of the process.
 */
public final class Shares {
    private Shares() {
    }

    public static void forget() throws Exception {
        Field share = Share.class.getDeclaredField("sShare");
        share.setAccessible(true);
        share.set(null, null);
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }
}
