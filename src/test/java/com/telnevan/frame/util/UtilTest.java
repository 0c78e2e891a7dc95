/*
 * Pins down the frame Util's rules for emptiness, number and distance formatting, and date
 * conversion and comparison. It also checks device metrics, the app version and local file saving,
 * each against concrete inputs.
 */
package com.telnevan.frame.util;

import android.text.SpannableStringBuilder;

import com.telnevan.frame.comn.model.User;
import com.welvozo.fdg.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;

import static org.junit.Assert.*;

/** The rules of the frame's utilities that the screens rest on (through the app's Util as well). */
public class UtilTest extends AppTestBase {

    @Test
    public void isEmptyOverTheArgumentKindsTheAppPasses() {
        assertTrue(Util.isEmpty(null));
        assertTrue(Util.isEmpty(""));
        // Whitespace-only text and the literal string "null" count as empty. "0", zero numbers and
        // a plain object such as a new User do not.
        assertTrue(Util.isEmpty("  "));
        assertTrue(Util.isEmpty("null"));
        assertTrue(Util.isEmpty(new SpannableStringBuilder()));
        assertTrue(Util.isEmpty(new HashMap<String, Object>()));
        assertTrue(Util.isEmpty(new ArrayList<String>()));
        assertFalse(Util.isEmpty("0"));
        assertFalse(Util.isEmpty(new SpannableStringBuilder("a")));
        assertFalse(Util.isEmpty(Collections.singletonMap("k", "v")));
        assertFalse(Util.isEmpty(0));
        assertFalse(Util.isEmpty(0.0));
        assertFalse(Util.isEmpty(new User()));
    }

    @Test
    public void numbersMoneyAndDistancesAreFormattedForDisplay() {
        assertEquals("2.50", Util.doubleFormat(2.5));
        // Two decimals with the half rounded up, e.g. 2.5 becomes 2.50 and 1.005 becomes 1.01.
        // Large values get no grouping separators.
        assertEquals("1.01", Util.doubleFormat(1.005));
        assertEquals("-3.00", Util.doubleFormat(-3));
        assertEquals("1234567.89", Util.doubleFormat(1234567.891));
        assertEquals(1234567.89, Double.parseDouble(Util.doubleFormat("1234567.891")), 0);
        assertEquals("12.00", Util.doubleFormat("12"));
        // 2500 becomes 2.50k: thousands with two decimals.
        assertEquals("2.50k", com.welvozo.fdg.util.Util.toK(2500));

        // Below 1000 m the value is shown in whole metres. From 1000 m it is km with one decimal,
        // so 1250 m rounds up to 1.3km.
        assertEquals("0m", Util.mTokm(0));
        assertEquals("999m", Util.mTokm(999));
        assertEquals("1.0km", Util.mTokm(1000));
        assertEquals("1.3km", Util.mTokm(1250));
        // 0.01° of latitude is about 1113 m
        long m = Util.Distance("116.404", "39.915", "116.404", "39.925");
        assertTrue(String.valueOf(m), m > 1105 && m < 1120);
        assertEquals("1.1km", Util.mTokm(m));
        assertEquals(0, Util.Distance("116.4", "39.9", "116.4", "39.9"));

        assertTrue(Util.isNumber("10086"));
        assertFalse(Util.isNumber(""));
        // Digits alone pass; empty text, a decimal point or letters fail.
        assertFalse(Util.isNumber("12.5"));
        assertFalse(Util.isNumber("http://example.test/1"));
    }

    @Test
    public void datesAreReadFromMillisAndCompared() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(2019, Calendar.MARCH, 5, 8, 9, 10); // a Tuesday, local time
        // The time is passed as a string of epoch milliseconds.
        String millis = String.valueOf(c.getTimeInMillis());
        assertEquals("2019.03.05", Util.long2Date(millis, "yyyy.MM.dd"));
        assertEquals("2019-03-05 08:09:10", Util.long2Date(millis, "yyyy-MM-dd HH:mm:ss"));
        assertEquals("03月05日 08:09", Util.long2DateString(millis, "MM月dd日 HH:mm"));
        // The dd pattern yields "05", so parsing it checks the day without the leading zero.
        assertEquals(5, Integer.parseInt(Util.long2DateString(millis, "dd")));
        assertEquals("星期二", Util.getWeek(c.getTime()));
        // getNewTime formats the current time with the given pattern, so the year matches the year
        // now.
        assertEquals(new java.text.SimpleDateFormat("yyyy").format(new java.util.Date()), Util.getNewTime("yyyy"));

        assertTrue(Util.dateCompare("2019-03-05", "2019-03-06", "yyyy-MM-dd"));
        // dateCompare is true when the first date is earlier than or equal to the second.
        assertTrue(Util.dateCompare("2019-03-05", "2019-03-05", "yyyy-MM-dd"));
        assertFalse(Util.dateCompare("2019-03-06", "2019-03-05", "yyyy-MM-dd"));
    }

    @Test
    public void deviceAndFileHelpers() throws Exception {
        assertEquals(RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels, AndroidUtil.getWindowWith());
        assertTrue(AndroidUtil.getWindowHeight() > 0);
        // MainUI offers an update when the server's VERSION is above this
        assertEquals(307, AndroidUtil.getVersionCode(RuntimeEnvironment.getApplication()));
        assertEquals("3.0.7", AndroidUtil.getVersionName(RuntimeEnvironment.getApplication()));

        // Saving under the same name returns the same path and overwrites the file, so the
        // WelcomeAd slot holds the latest bytes.
        String path = FileUtil.saveLocal2ByteArray(new byte[]{1, 2, 3}, "WelcomeAd");
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(path).toPath()));
        assertEquals(path, FileUtil.saveLocal2ByteArray(new byte[]{4}, "WelcomeAd"));
        assertArrayEquals(new byte[]{4}, Files.readAllBytes(new File(path).toPath()));
    }
}
