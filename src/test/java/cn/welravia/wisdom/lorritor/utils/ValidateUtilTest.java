package cn.welravia.wisdom.lorritor.utils;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The checks the add and edit forms refuse input with: ID card numbers (with the check digit of
 * the 18-digit form), mobile and fixed-line numbers.
 */
public class ValidateUtilTest {

    @Test
    public void idCardNeedsAValidDateAndCheckDigit() {
        assertTrue(ValidateUtil.isIdCard("350102199003071234"));
        assertTrue(ValidateUtil.isIdCard("11010519491231002x"));
        // one digit changed: the check digit no longer fits
        assertFalse(ValidateUtil.isIdCard("350102199003071235"));
        // month 13
        assertFalse(ValidateUtil.isIdCard18("350102199013071234"));
        assertTrue(ValidateUtil.isIdCard15("350102900307123"));
        assertFalse(ValidateUtil.isIdCard(""));
        assertFalse(ValidateUtil.isIdCard(null));
    }

    @Test
    public void phoneNumbersAreMobileOrFixedLine() {
        assertTrue(ValidateUtil.isMobile("13912345678"));
        assertFalse(ValidateUtil.isMobile("1391234567"));
        assertFalse(ValidateUtil.isMobile("0591-87654321"));
        assertTrue(ValidateUtil.isAreaTelephone("0591-87654321"));
        assertFalse(ValidateUtil.isAreaTelephone("87654321"));
        assertTrue(ValidateUtil.isLandline("87654321"));
        assertTrue(ValidateUtil.isPhoneNumber("13912345678"));
        assertTrue(ValidateUtil.isPhoneNumber("0591-87654321"));
        assertFalse(ValidateUtil.isPhoneNumber("12345"));
        assertTrue(ValidateUtil.isDigitsWithinLength("12", 2));
        assertFalse(ValidateUtil.isDigitsWithinLength("123", 2));
    }
}
