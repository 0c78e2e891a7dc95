/*
 * Validates resident ID numbers with checks in order: length, digits, area prefix, birth date and,
 * for 18 characters, the check character. The message of the first failing check is returned.
 */
package com.welvozo.fdg.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 身份证号码校验(18 位：地区、出生日期、校验码；15 位：地区、出生日期)
 */
public class IDCard {

    /** 第 1 到 17 位的加权因子 */
    private static final int[] WEIGHT = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /** 加权和除以 11 的余数对应的校验码 */
    private static final char[] CHECK = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /**
     * 校验身份证号码：有效返回""，否则返回错误信息
     */
    public static String IDCardValidate(String id) {
        if (id == null || (id.length() != 15 && id.length() != 18)) {
            return "身份证号码长度应该为15位或18位";
        }
        // The 18th character may be X, so only the first 17 must be digits.
        String body = id.length() == 18 ? id.substring(0, 17) : id;
        if (!body.matches("[0-9]+")) {
            return id.length() == 18 ? "身份证号码前17位应都为数字" : "身份证号码都应为数字";
        }
        int area = Integer.parseInt(body.substring(0, 2));
        if (area < 11 || area > 91) {
            return "身份证地区编码错误";
        }
        // The birth date is characters 7 to 14 of an 18-digit number, or characters 7 to 12 with
        // "19" in front for 15 digits, e.g. 850101 becomes 19850101.
        String birth = id.length() == 18 ? body.substring(6, 14) : "19" + body.substring(6, 12);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        // Non-lenient parsing rejects dates such as 19850230 instead of rolling them into the next
        // month.
        format.setLenient(false);
        try {
            Date date = format.parse(birth);
            if (date.after(new Date()) || Integer.parseInt(birth.substring(0, 4)) < 1900) {
                return "身份证生日不在有效范围";
            }
        } catch (ParseException e) {
            return "身份证生日无效";
        }
        if (id.length() == 18) {
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                sum += (body.charAt(i) - '0') * WEIGHT[i];
            }
            // Example: a weighted sum of 100 gives 100 % 11 = 1, so the last character must be 0.
            // A lowercase x is accepted for X.
            if (Character.toUpperCase(id.charAt(17)) != CHECK[sum % 11]) {
                return "身份证无效，不是合法的身份证号码";
            }
        }
        return "";
    }
}
