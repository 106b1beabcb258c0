/*
 * Turns text into a float, double, int or color int, and returns the given default when the text
 * is empty or the parser rejects it. It also rounds a Double to whole-number text.
 */
package cn.welravia.common_base.util;

import android.graphics.Color;
import android.text.TextUtils;

/**
 * 解析工具类
 */

public class ParseUtil {
    public static float parseFloat(String text, float defautValue) {
        if (TextUtils.isEmpty(text)) {
            return defautValue;
        }

        try {
            // Float.parseFloat accepts forms such as "1.5", "1e3" and "NaN", so NaN can come back
            // instead of the default.
            return Float.parseFloat(text);
        } catch (Exception ex) {
        }

        return defautValue;
    }

    public static double parseDouble(String text, double defautValue) {
        if (TextUtils.isEmpty(text)) {
            return defautValue;
        }

        try {
            return Double.parseDouble(text);
        } catch (Exception ex) {
        }

        return defautValue;
    }

    public static int parseInt(String text, int defautValue) {
        if (TextUtils.isEmpty(text)) {
            return defautValue;
        }

        try {
            // Only whole numbers within int range parse, so "12.5" or "3000000000" returns the
            // default.
            return Integer.parseInt(text);
        } catch (Exception ex) {
        }

        return defautValue;
    }

    public static String toRoundedString(Double value) {
        // Math.round rounds halves upward to a long, so 2.5 gives "3" and -2.5 gives "-2". A null
        // value throws when it is unboxed.
        return String.valueOf(Math.round(value));
    }

    public static int parseColor(String text, int defautColor) {
        if (TextUtils.isEmpty(text)) {
            return defautColor;
        }

        try {
            // Color.parseColor accepts #RRGGBB, #AARRGGBB and a set of color names. Anything else
            // throws IllegalArgumentException, and the default is returned.
            return Color.parseColor(text);
        } catch (Exception ex) {

        }

        return defautColor;
    }
}
