// Part of the XCL charts stand-in (org.xclcharts.renderer): what the data axis and the category axis
// share: line, tick marks, tick labels (paint, rotation, margin, formatter).
package org.xclcharts.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.xclcharts.common.IFormatterTextCallBack;

public class Axis {

    protected final Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint tickMarksPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint tickLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected boolean axisLineVisible = true;
    protected boolean tickMarksVisible = true;
    protected float tickLabelRotateAngle;
    protected float tickLabelMargin = 8;
    protected IFormatterTextCallBack labelFormatter;

    protected Axis() {
        axisPaint.setColor(Color.GRAY);
        axisPaint.setStrokeWidth(2);
        tickMarksPaint.setColor(Color.GRAY);
        tickMarksPaint.setStrokeWidth(2);
        tickLabelPaint.setColor(Color.DKGRAY);
        tickLabelPaint.setTextSize(20);
    }

    public void setAxisLineVisible(boolean visible) {
        axisLineVisible = visible;
    }

    public void setTickMarksVisible(boolean visible) {
        tickMarksVisible = visible;
    }

    public Paint getTickMarksPaint() {
        return tickMarksPaint;
    }

    public Paint getTickLabelPaint() {
        return tickLabelPaint;
    }

    public void setTickLabelRotateAngle(float angle) {
        tickLabelRotateAngle = angle;
    }

    public void setTickLabelMargin(int margin) {
        tickLabelMargin = margin;
    }

    public void setLabelFormatter(IFormatterTextCallBack formatter) {
        labelFormatter = formatter;
    }

    protected String format(String value) {
        if (labelFormatter == null) {
            return value;
        }
        try {
            return labelFormatter.textFormatter(value);
        } catch (RuntimeException e) {
            return value;
        }
    }

    /** Draws text with its end (right edge) or centre at x, y, turned by the rotate angle. */
    protected void drawLabel(Canvas canvas, String text, float x, float y, Paint.Align align) {
        if (text == null || text.length() == 0) {
            return;
        }
        Paint.Align old = tickLabelPaint.getTextAlign();
        if (tickLabelRotateAngle != 0) {
            tickLabelPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.save();
            canvas.rotate(tickLabelRotateAngle, x, y);
            canvas.drawText(text, x, y, tickLabelPaint);
            canvas.restore();
        } else {
            tickLabelPaint.setTextAlign(align);
            canvas.drawText(text, x, y, tickLabelPaint);
        }
        tickLabelPaint.setTextAlign(old);
    }
}
