/*
 * Static view helpers: one measures the screen width in pixels, the other resolves a theme color
 * attribute to a color value.
 */
package com.telnevan.frame.view.bottomnavigation.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.os.Build;
import android.util.TypedValue;
import android.view.WindowManager;

public class Utils {

    /**
     * Private so the class is only used through its static methods.
     */
    private Utils() {
    }

    public static int getScreenWidth(Context context) {
        // Display.getSize needs API 13, so older devices fall back to the display metrics width.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Point size = new Point();
            wm.getDefaultDisplay().getSize(size);
            return size.x;
        } else {
            return context.getResources().getDisplayMetrics().widthPixels;
        }
    }

    public static int fetchContextColor(Context context, int attr) {
        final TypedArray a = context.obtainStyledAttributes(new TypedValue().data, new int[]{attr});
        // Gives 0 when the attribute holds no color; recycling afterwards hands the TypedArray
        // back for reuse.
        int color = a.getColor(0, 0);
        a.recycle();
        return color;
    }

}
