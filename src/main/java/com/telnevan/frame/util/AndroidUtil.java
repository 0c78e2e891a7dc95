/*
 * Reads the screen size, the status bar height and the app's version code and name through a
 * Context, either one passed in or the application context from BaseApplication.
 */
package com.telnevan.frame.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.telnevan.frame.BaseApplication;

/**
 * 设备信息工具
 */
public class AndroidUtil {

    /** 屏幕宽度(px) */
    public static int getWindowWith() {
        return getWindowWith(BaseApplication.getContext());
    }

    /** 屏幕宽度(px) */
    public static int getWindowWith(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** 屏幕高度(px) */
    public static int getWindowHeight() {
        return BaseApplication.getContext().getResources().getDisplayMetrics().heightPixels;
    }

    /** 状态栏高度 */
    public static int getStatusBarHeight() {
        Context context = BaseApplication.getContext();
        // Looks up the system dimen by name; getIdentifier returns 0 when it does not exist, which
        // yields 0 here.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** 应用的版本号(versionCode) */
    public static int getVersionCode(Context context) {
        return packageInfo(context).versionCode;
    }

    /** 应用的版本名(versionName) */
    public static String getVersionName(Context context) {
        return packageInfo(context).versionName;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            // Flag 0 asks for no extra package data; only versionCode and versionName are read
            // from the result.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e); // 本应用一定存在
        }
    }
}
