// Part of the XCL charts stand-in (org.xclcharts.renderer): the grid behind the plot: lines at the
// data ticks (horizontal) and at the categories (vertical), and banded rows.
package org.xclcharts.renderer;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;

public class PlotGrid {

    boolean horizontalLines;
    boolean verticalLines;
    boolean evenRows;
    boolean oddRows;
    private final Paint horizontalLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint verticalLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final Paint evenRowPaint = new Paint();
    final Paint oddRowPaint = new Paint();

    public PlotGrid() {
        horizontalLinePaint.setColor(Color.rgb(220, 220, 220));
        horizontalLinePaint.setStrokeWidth(1);
        verticalLinePaint.setColor(Color.rgb(220, 220, 220));
        verticalLinePaint.setStrokeWidth(1);
        evenRowPaint.setColor(Color.rgb(248, 248, 248));
        oddRowPaint.setColor(Color.rgb(238, 238, 238));
    }

    public void showHorizontalLines() {
        horizontalLines = true;
    }

    public void showVerticalLines() {
        verticalLines = true;
    }

    public void showEvenRowBgColor() {
        evenRows = true;
    }

    public void showOddRowBgColor() {
        oddRows = true;
    }

    public Paint getHorizontalLinePaint() {
        return horizontalLinePaint;
    }

    public Paint getVerticalLinePaint() {
        return verticalLinePaint;
    }

    public void setHorizontalLineStyle(XEnum.LineStyle style) {
        apply(horizontalLinePaint, style);
    }

    public void setVerticalLineStyle(XEnum.LineStyle style) {
        apply(verticalLinePaint, style);
    }

    private static void apply(Paint paint, XEnum.LineStyle style) {
        if (style == XEnum.LineStyle.DASH) {
            paint.setPathEffect(new DashPathEffect(new float[] {12, 6}, 0));
        } else if (style == XEnum.LineStyle.DOT) {
            paint.setPathEffect(new DashPathEffect(new float[] {2, 4}, 0));
        } else {
            paint.setPathEffect(null);
        }
    }
}
