package com.telnevan.frame.util;

import android.content.Context;

import java.util.Collection;
import java.util.Map;

/**
 * 常用工具
 */
public class Util {

    /** null、空白字符串、"null"、空集合为空 */
    public static boolean isEmpty(Object o) {
        if (o == null) return true;
        if (o instanceof CharSequence) {
            String s = o.toString().trim();
            return s.length() == 0 || "null".equals(s);
        }
        if (o instanceof Collection) return ((Collection<?>) o).isEmpty();
        if (o instanceof Map) return ((Map<?, ?>) o).isEmpty();
        return false;
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
