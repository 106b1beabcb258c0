package cn.welravia.common_base.util;

import android.content.res.Resources;

/**
 * 屏幕尺寸工具。
 */
public class DisplayUtils {

    public static int getStatusBarHeight(Resources resources) {
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
