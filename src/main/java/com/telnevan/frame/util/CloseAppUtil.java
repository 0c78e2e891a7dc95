/*
 * Finishes every activity recorded in the shared static activityList plus the calling one, and can
 * then open a route through ARouter.
 */
package com.telnevan.frame.util;

import android.app.Activity;

import com.alibaba.android.arouter.launcher.ARouter;

import java.util.ArrayList;
import java.util.List;

/**
 * 统一退出帮助类
 */
public class CloseAppUtil {
    public static List<Activity> activityList = new ArrayList<>();

    /** 关闭所有界面 */
    public static void closeApp(Activity activity) {
        for (Activity a : activityList) {
            a.finish();
        }
        // Cleared after the loop so the list holds no finished activities; the argument is
        // finished even if it was never added.
        activityList.clear();
        activity.finish();
    }

    /** 关闭所有界面并打开登录 */
    public static void restartLogin(Activity activity, String path) {
        closeApp(activity);
        ARouter.getInstance().build(path).navigation();
    }
}
