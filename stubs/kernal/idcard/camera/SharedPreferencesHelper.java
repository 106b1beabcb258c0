// Stand-in for the Kernal ID card OCR SDK's SharedPreferencesHelper (kernal.idcard.camera): the
// SDK's stored settings (card type ids and the like).
package kernal.idcard.camera;

import android.content.Context;

public class SharedPreferencesHelper {

    private static final String FILE = "kernal_idcard";

    public static int getInt(Context context, String key, int defaultValue) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getInt(key, defaultValue);
    }

}
