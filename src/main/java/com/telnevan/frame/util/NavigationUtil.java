/*
 * Hands a latitude/longitude pair to whatever app handles geo: links, or shows a toast if none
 * does.
 */
package com.telnevan.frame.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * 导航：交给手机上的地图应用
 */
public class NavigationUtil {

    /** 打开地图导航到该位置(先纬度后经度) */
    public static void play(Activity activity, String lat, String lng) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + lat + "," + lng + "?q=" + lat + "," + lng));
        // Checking resolveActivity first avoids the ActivityNotFoundException that startActivity
        // throws when nothing can handle the intent.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            Toast.makeText(activity, "没有找到地图应用", Toast.LENGTH_SHORT).show();
            return;
        }
        activity.startActivity(intent);
    }
}
