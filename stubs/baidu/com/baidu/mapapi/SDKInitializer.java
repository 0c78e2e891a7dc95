// Stand-in for the Baidu map SDK's start-up (not served): the map is a renderer and is not rebuilt; start-up does nothing.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static void initialize(Context context) {
    }
}
