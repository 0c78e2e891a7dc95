/*
 * Sets the status bar to a solid color or to transparent with content drawn beneath it, and builds
 * a spacer view of status bar height.
 */
package com.telnevan.frame.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

/**
 * 状态栏工具
 */
public class StatusBarUtil {

    /** 状态栏设为不透明的颜色 */
    public static void setColorNoTranslucent(Activity activity, int color) {
        // setStatusBarColor takes effect only when FLAG_TRANSLUCENT_STATUS is not set, so that
        // flag is cleared first.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        activity.getWindow().setStatusBarColor(color);
    }

    /** 状态栏透明，内容延伸到状态栏下(needOffsetView 下移一个状态栏高度) */
    public static void setTransparentForImageView(Activity activity, View needOffsetView) {
        activity.getWindow().setStatusBarColor(0);
        // These flags lay the content out under the status bar, which is why needOffsetView is
        // pushed down.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        if (needOffsetView != null) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) needOffsetView.getLayoutParams();
            // Adds to the current margin, so calling this twice for the same view shifts it by two
            // bar heights; the view's layout params must be MarginLayoutParams.
            lp.topMargin += AndroidUtil.getStatusBarHeight();
            needOffsetView.setLayoutParams(lp);
        }
    }

    /** 一个状态栏高度的色块 */
    public static View createStatusBarView(Activity activity, int color) {
        View statusBarView = new View(activity);
        // Uses LinearLayout params, so the spacer is meant to be added to a LinearLayout.
        statusBarView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AndroidUtil.getStatusBarHeight()));
        statusBarView.setBackgroundColor(color);
        return statusBarView;
    }
}
