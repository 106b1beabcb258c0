// Stand-in for the XCL charts library's LineData (org.xclcharts.chart): one line series: key (legend
// name), values, colour, and how its points are marked.
package org.xclcharts.chart;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.List;

import org.xclcharts.renderer.XEnum;

public class LineData {

    private final String lineKey;
    private final List<Double> linePoint;
    private final int lineColor;
    private XEnum.DotStyle dotStyle = XEnum.DotStyle.DOT;
    private boolean labelVisible;
    private final Paint dotLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineData(String key, List<Double> linePoint, int color) {
        this.lineKey = key;
        this.linePoint = linePoint;
        this.lineColor = color;
        dotLabelPaint.setColor(Color.BLACK);
        dotLabelPaint.setTextSize(20);
        dotLabelPaint.setTextAlign(Paint.Align.CENTER);
    }

    public String getLineKey() {
        return lineKey;
    }

    public List<Double> getLinePoint() {
        return linePoint;
    }

    public int getLineColor() {
        return lineColor;
    }

    public void setDotStyle(XEnum.DotStyle style) {
        dotStyle = style;
    }

    public XEnum.DotStyle getDotStyle() {
        return dotStyle;
    }

    public void setLabelVisible(boolean visible) {
        labelVisible = visible;
    }

    public boolean isLabelVisible() {
        return labelVisible;
    }

    public Paint getDotLabelPaint() {
        return dotLabelPaint;
    }
}
