// Stand-in for an internal class of the Baidu location SDK (com.baidu.location.b.a.b_2): the device
// ids that the SDK's com.baidu.location.b.a.a_2 (in src/main/java) joins.
package com.baidu.location.b.a;

import android.content.Context;
import android.provider.Settings;

public final class b_2 {

    private b_2() {
    }

    /** The device's own id (Android id), "" when there is none. */
    public static String a(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** The phone's IMEI; null when it cannot be read (no permission, no telephony). */
    public static String do__2(Context context) {
        try {
            android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager)
                    context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm == null ? null : tm.getImei();
        } catch (Exception e) {
            return null;
        }
    }
}
