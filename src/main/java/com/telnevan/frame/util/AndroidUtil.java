package com.telnevan.frame.util;

import android.content.Context;

import com.telnevan.frame.BaseApplication;

/**
 * 设备信息工具
 */
public class AndroidUtil {

    /** 状态栏高度 */
    public static int getStatusBarHeight() {
        Context context = BaseApplication.getContext();
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
