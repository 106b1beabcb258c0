/*
 * Joins b_2.a(context), a "|" and the b_2.do__2 value reversed; an empty or null second value
 * becomes "0", so the result then ends in "|0".
 */
package com.baidu.location.b.a;

import android.content.Context;
import android.text.TextUtils;

public class a_2 {
    private static final boolean a = false;

    private static final String if__2 = "a";

    private static String a(Context context) {
        return b_2.a(context);
    }

    public static String if__2(Context context) {
        String crua = a(context);
        String imei = b_2.do__2(context);
        if (TextUtils.isEmpty(imei)) {
            imei = "0";
        }

        // first id, then the second id reversed ("0" when missing)
        return crua + "|" + (new StringBuffer(imei)).reverse().toString();
    }
}
