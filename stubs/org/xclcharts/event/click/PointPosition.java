// Stand-in for the XCL charts library's PointPosition (org.xclcharts.event.click): the line or area
// point that was touched.
package org.xclcharts.event.click;

import android.graphics.RectF;

public class PointPosition extends PositionRecord {

    public PointPosition(int dataID, int dataChildID, RectF area) {
        super(dataID, dataChildID, area);
    }
}
