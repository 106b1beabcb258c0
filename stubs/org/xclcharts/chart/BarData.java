// Stand-in for the XCL charts library's BarData (org.xclcharts.chart): one bar series: its key (legend
// name), values, series colour and optional per-bar colours.
package org.xclcharts.chart;

import java.util.List;

public class BarData {

    private final String key;
    private final List<Double> dataSet;
    private final List<Integer> dataColor;
    private final int color;

    public BarData(String key, List<Double> dataSet, int color) {
        this(key, dataSet, null, color);
    }

    public BarData(String key, List<Double> dataSet, List<Integer> dataColor, int color) {
        this.key = key;
        this.dataSet = dataSet;
        this.dataColor = dataColor;
        this.color = color;
    }

    public String getKey() {
        return key;
    }

    public List<Double> getDataSet() {
        return dataSet;
    }

    public int getColor() {
        return color;
    }

    /** Colour of bar i: its own colour when given, else the series colour. */
    int colorAt(int i) {
        if (dataColor != null && i < dataColor.size() && dataColor.get(i) != null) {
            return dataColor.get(i);
        }
        return color;
    }
}
