package com.drabefen.dangjian.utils;

import java.util.regex.Pattern;

/**
 * Format checks of the account forms.
 */
public class DJTextUtils {
    /** User names and passwords: 6 to 16 of the characters of R.string.legal_text_password. */
    private static final Pattern PASSWORD = Pattern.compile("[0-9A-Za-z_\\-.@!#$*]{6,16}");
    /** Mainland mobile numbers: 11 digits starting with 1. */
    private static final Pattern MOBILE = Pattern.compile("1\\d{10}");
    /** ID card number: 17 digits and a check character, a digit or X. */
    private static final Pattern CARD_NUM = Pattern.compile("\\d{17}[0-9Xx]");
    /** Attendance machine number: digits only. */
    private static final Pattern KQJ = Pattern.compile("\\d{1,20}");

    public static boolean isPassword(String text) {
        return text != null && PASSWORD.matcher(text).matches();
    }

    public static boolean isMobilePhoneNumber(String text) {
        return text != null && MOBILE.matcher(text).matches();
    }

    public static boolean isCardNum(String text) {
        return text != null && CARD_NUM.matcher(text).matches();
    }

    public static boolean isKQJ(String text) {
        return text != null && KQJ.matcher(text).matches();
    }
}
