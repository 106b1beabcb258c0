package app.ui;

import android.content.Context;

/**
 * 尺寸换算。
 */
public class DisplayUtils {

    public static int spToPx(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
