package app.ui;

import android.content.Context;
import android.content.res.Configuration;

/**
 * 设备判断。
 */
public class ValueUtils {

    /** 屏幕尺寸为 large 及以上时视为平板。 */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
