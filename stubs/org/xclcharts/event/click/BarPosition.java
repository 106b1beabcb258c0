// Stand-in for the XCL charts library's BarPosition (org.xclcharts.event.click): the bar that was
// touched.
package org.xclcharts.event.click;

import android.graphics.RectF;

public class BarPosition extends PositionRecord {

    public BarPosition(int dataID, int dataChildID, RectF area) {
        super(dataID, dataChildID, area);
    }
}
