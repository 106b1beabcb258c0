// Stand-in for the XCL charts library's AreaData (org.xclcharts.chart): a line series with the area
// under it filled in areaColor.
package org.xclcharts.chart;

import java.util.List;

public class AreaData extends LineData {

    private final int areaColor;

    public AreaData(String key, List<Double> dataSeries, int lineColor, int areaColor) {
        super(key, dataSeries, lineColor);
        this.areaColor = areaColor;
    }

    public int getAreaColor() {
        return areaColor;
    }
}
