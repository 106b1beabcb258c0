// Part of the XCL charts stand-in (org.xclcharts.event.click): where one drawn bar or point is, with
// the index of its series (data id) and of the item in the series (child id).
package org.xclcharts.event.click;

import android.graphics.RectF;

public class PositionRecord {

    private final int dataID;
    private final int dataChildID;
    private final RectF area;

    public PositionRecord(int dataID, int dataChildID, RectF area) {
        this.dataID = dataID;
        this.dataChildID = dataChildID;
        this.area = area;
    }

    public int getDataID() {
        return dataID;
    }

    public int getDataChildID() {
        return dataChildID;
    }

    public boolean contains(float x, float y, float extra) {
        return x >= area.left - extra && x <= area.right + extra && y >= area.top - extra && y <= area.bottom + extra;
    }
}
