// Stand-in for the XCL charts library's DensityUtil (org.xclcharts.common): dip to pixels.
package org.xclcharts.common;

import android.content.Context;

public class DensityUtil {

    public static int dip2px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
