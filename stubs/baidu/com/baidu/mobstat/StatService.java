// Stand-in for Baidu's statistics service (not served): page visits are reported to a remote service, so these calls do nothing.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
