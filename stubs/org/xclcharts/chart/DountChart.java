// Stand-in for the XCL charts library's DountChart (org.xclcharts.chart): the pie chart with its
// middle cut out (innerSize is the hole's share of the radius) and a text in the hole.
package org.xclcharts.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class DountChart extends PieChart {

    private float innerSize = 0.6f;
    private String centerText = "";
    private final Paint innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DountChart() {
        innerPaint.setColor(Color.WHITE);
        centerTextPaint.setColor(Color.BLACK);
        centerTextPaint.setTextSize(24);
        centerTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setInnerSize(float innerSize) {
        this.innerSize = innerSize;
    }

    public Paint getInnerPaint() {
        return innerPaint;
    }

    public Paint getCenterTextPaint() {
        return centerTextPaint;
    }

    public void setCenterText(String text) {
        centerText = text == null ? "" : text;
    }

    @Override
    protected float innerLabelRatio() {
        return (1 + innerSize) / 2;
    }

    @Override
    protected void renderCenter(Canvas canvas, float radius) {
        canvas.drawCircle(circle.centerX(), circle.centerY(), radius * innerSize, innerPaint);
        String[] lines = centerText.split("\n");
        float lineHeight = centerTextPaint.getTextSize() * 1.2f;
        float y = circle.centerY() - lineHeight * (lines.length - 1) / 2 + centerTextPaint.getTextSize() / 3;
        for (String line : lines) {
            canvas.drawText(line, circle.centerX(), y, centerTextPaint);
            y += lineHeight;
        }
    }
}
