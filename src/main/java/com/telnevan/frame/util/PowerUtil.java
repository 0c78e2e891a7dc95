/*
 * Requests at runtime only those of the given permissions that are not yet granted.
 */
package com.telnevan.frame.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限
 */
public class PowerUtil {

    /** 申请还没有得到的权限，结果回到 activity 的 onRequestPermissionsResult(requestCode) */
    public static void apply(Activity activity, int requestCode, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // If every permission is already granted, nothing is requested and
        // onRequestPermissionsResult is not called, so callers must handle that case themselves.
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        }
    }
}
