/*
 * Calls IDCard.IDCardValidate on valid and invalid numbers and compares the exact string it
 * returns. Each invalid case is built to break one rule: length, digits, region code, birth date,
 * date range or check digit.
 */
package com.welvozo.fdg.util;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The ID-number check of the advertiser's application (ClientAdProve2UI): "" when valid, else the message shown. */
public class IDCardTest {

    @Test
    public void validNumbersPass() {
        assertEquals("", IDCard.IDCardValidate("11010519491231002X"));
        // A final X is accepted in upper or lower case.
        assertEquals("", IDCard.IDCardValidate("11010519491231002x"));
        assertEquals("", IDCard.IDCardValidate("440308199001011239"));
        // The 15-digit form is accepted as well as the 18-digit one.
        assertEquals("", IDCard.IDCardValidate("440308900101123"));
    }

    @Test
    public void badNumbersAreRefusedWithTheirReason() {
        assertEquals("身份证号码长度应该为15位或18位", IDCard.IDCardValidate("4403081990010112"));
        assertEquals("身份证号码前17位应都为数字", IDCard.IDCardValidate("44030819900101A239"));
        // In the 15-digit form every character must be a digit, so an X is refused here even
        // though it is accepted as the last character of the 18-digit form.
        assertEquals("身份证号码都应为数字", IDCard.IDCardValidate("44030890010112X"));
        assertEquals("身份证地区编码错误", IDCard.IDCardValidate("990308199001011239"));
        assertEquals("身份证生日无效", IDCard.IDCardValidate("440308199002301234"));
        // Year 2890 is a readable date but lies outside the accepted range.
        assertEquals("身份证生日不在有效范围", IDCard.IDCardValidate("440308289001011234"));
        // This is the valid 440308199001011239 with its last digit changed from 9 to 4, so only
        // the check digit is wrong.
        assertEquals("身份证无效，不是合法的身份证号码", IDCard.IDCardValidate("440308199001011234"));
    }
}
