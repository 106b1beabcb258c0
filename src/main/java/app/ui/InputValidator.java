package app.ui;

import android.text.TextUtils;

/**
 * Checks on what a user typed into an input dialog.
 */
public class InputValidator {

    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] ID_CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /**
     * Digits only, at least one.
     */
    public static boolean isNumber(String text) {
        return !TextUtils.isEmpty(text) && text.matches("[0-9]+");
    }

    /**
     * A resident identity card number: 15 digits (first generation), or 17 digits and a check
     * character (0-9 or X) that matches the weighted sum of the first 17.
     */
    public static boolean isIdCard(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        String id = text.toUpperCase();
        if (id.length() == 15) {
            return id.matches("[0-9]{15}");
        }
        if (!id.matches("[0-9]{17}[0-9X]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return ID_CHECK_CODES[sum % 11] == id.charAt(17);
    }
}
