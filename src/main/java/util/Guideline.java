package util;

import android.content.Context;

/**
 * 尺寸换算。
 */
public class Guideline {

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
