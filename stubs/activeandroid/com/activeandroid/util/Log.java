// Stand-in for ActiveAndroid's util.Log, written from its callers: passes on to android.util.Log.
package com.activeandroid.util;

public final class Log {
    private Log() {
    }

    public static int w(String tag, String msg) {
        return android.util.Log.w(tag, msg);
    }
}
