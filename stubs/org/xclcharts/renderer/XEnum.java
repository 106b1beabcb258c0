// Stand-in for the XCL charts library's XEnum (org.xclcharts.renderer): the chart setting choices the
// app uses.
package org.xclcharts.renderer;

public class XEnum {

    public enum ChartTitleAlign { LEFT, MIDDLE, RIGHT }

    public enum VerticalAlign { TOP, MIDDLE, BOTTOM }

    public enum DotStyle { HIDE, DOT, RECT }

    public enum SliceLabelPosition { INNER, OUTSIDE, HIDE }

    public enum LineStyle { SOLID, DASH, DOT }

    public enum Direction { VERTICAL, HORIZONTAL }
}
