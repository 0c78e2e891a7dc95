/*
 * Common helpers: emptiness checks, dp conversion, two-decimal formatting, date formatting and
 * comparison, a digit check, and the great-circle distance between coordinates with a
 * meters/kilometers label.
 */
package com.telnevan.frame.util;

import android.content.Context;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 常用工具
 */
public class Util {

    /** null、空白字符串、"null"、空集合为空 */
    public static boolean isEmpty(Object o) {
        if (o == null) return true;
        if (o instanceof CharSequence) {
            // Whitespace and the literal text "null" count as empty, so "  null " returns true;
            // any other non-null type, such as an Integer, is not empty.
            String s = o.toString().trim();
            return s.length() == 0 || "null".equals(s);
        }
        if (o instanceof Collection) return ((Collection<?>) o).isEmpty();
        if (o instanceof Map) return ((Map<?, ?>) o).isEmpty();
        return false;
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to nearest: 3dp at density 1.5 is 4.5 + 0.5 = 5px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** 保留两位小数(四舍五入)，如 2.5 -> "2.50" */
    public static String doubleFormat(double d) {
        // BigDecimal.valueOf goes through the double's shortest decimal text, so 2.675 rounds up
        // to "2.68".
        return BigDecimal.valueOf(d).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** 数字字符串保留两位小数 */
    public static String doubleFormat(String s) {
        // Throws NumberFormatException for non-numeric text and NullPointerException for null.
        return doubleFormat(Double.parseDouble(s.trim()));
    }

    /** 毫秒数(字符串)按格式转为日期 */
    public static String long2Date(String millis, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(Long.parseLong(millis.trim())));
    }

    /** 毫秒数(字符串)按格式转为日期 */
    public static String long2DateString(String millis, String pattern) {
        return long2Date(millis, pattern);
    }

    /** 当前时间按格式输出 */
    public static String getNewTime(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    /** 星期几 */
    public static String getWeek(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes the array.
        return new String[]{"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"}[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** 开始日期不晚于结束日期返回true(同一天也为true)；格式不对返回false */
    public static boolean dateCompare(String start, String end, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        try {
            // Equal dates are not after each other, so the same day returns true; parse also
            // succeeds when the text only begins with a matching date.
            return !format.parse(start).after(format.parse(end));
        } catch (ParseException e) {
            return false;
        }
    }

    /** 全部是数字(至少一位) */
    public static boolean isNumber(String s) {
        // Pattern.matches requires the whole string to match, so "" and "12a" are false.
        return s != null && Pattern.matches("[0-9]+", s);
    }

    /** 两点(经度,纬度)之间的距离，单位米 */
    public static long Distance(String lng1, String lat1, String lng2, String lat2) {
        double radLat1 = Math.toRadians(Double.parseDouble(lat1));
        double radLat2 = Math.toRadians(Double.parseDouble(lat2));
        double a = radLat1 - radLat2;
        double b = Math.toRadians(Double.parseDouble(lng1)) - Math.toRadians(Double.parseDouble(lng2));
        // Haversine formula on radians; s is the central angle between the two points.
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        // Multiplies by 6378137 m, the equatorial radius; 0.01 degree of latitude gives about 1113
        // m.
        return Math.round(s * 6378137);
    }

    /** 米转为显示的距离：不足1000为"xxxm"，否则"x.xkm" */
    public static String mTokm(long m) {
        if (m < 1000) {
            return m + "m";
        }
        // 1950 m becomes 1.95 and then "2.0km"; 999 stays "999m".
        return BigDecimal.valueOf(m / 1000.0).setScale(1, RoundingMode.HALF_UP).toPlainString() + "km";
    }
}
