// Stand-in for the XCL charts library's PieChart (org.xclcharts.chart): slices in order, clockwise
// from the initial angle (degrees, 0 = three o'clock), each percentage/100 of the circle, with the
// slice labels inside the slices or outside the circle.
package org.xclcharts.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import org.xclcharts.renderer.XChart;
import org.xclcharts.renderer.XEnum;

public class PieChart extends XChart {

    protected List<PieData> dataSource = new ArrayList<PieData>();
    private XEnum.SliceLabelPosition labelPosition = XEnum.SliceLabelPosition.INNER;
    private float initialAngle;
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final RectF circle = new RectF();

    public PieChart() {
        labelPaint.setColor(Color.BLACK);
        labelPaint.setTextSize(22);
        labelPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** The list is kept, not copied: later changes to it show at the next render. */
    public void setDataSource(List<PieData> dataSource) {
        this.dataSource = dataSource == null ? new ArrayList<PieData>() : dataSource;
    }

    public void setLabelPosition(XEnum.SliceLabelPosition position) {
        labelPosition = position;
    }

    public Paint getLabelPaint() {
        return labelPaint;
    }

    public void setInitialAngle(float angle) {
        initialAngle = angle;
    }

    @Override
    public boolean isPlotClickArea(float x, float y) {
        if (!listenItemClick || circle.isEmpty()) {
            return false;
        }
        float dx = x - circle.centerX();
        float dy = y - circle.centerY();
        float r = circle.width() / 2;
        return dx * dx + dy * dy <= r * r;
    }

    @Override
    protected void legendItems(List<String> names, List<Integer> colors) {
        for (PieData data : dataSource) {
            names.add(data.getKey());
            colors.add(data.getSliceColor());
        }
    }

    @Override
    protected void renderPlot(Canvas canvas, RectF area) {
        float room = labelPosition == XEnum.SliceLabelPosition.OUTSIDE ? labelPaint.getTextSize() * 2.5f : 0;
        float radius = Math.max(1, Math.min(area.width(), area.height()) / 2 - room);
        circle.set(area.centerX() - radius, area.centerY() - radius, area.centerX() + radius, area.centerY() + radius);
        List<PieData> slices = new ArrayList<PieData>(dataSource);
        float angle = initialAngle;
        for (PieData slice : slices) {
            float sweep = (float) (slice.getPercentage() * 3.6);
            if (sweep <= 0) {
                continue;
            }
            slicePaint.setColor(slice.getSliceColor());
            canvas.drawArc(circle, angle, sweep, true, slicePaint);
            drawSliceLabel(canvas, slice, angle + sweep / 2, radius);
            angle += sweep;
        }
        renderCenter(canvas, radius);
    }

    private void drawSliceLabel(Canvas canvas, PieData slice, float middle, float radius) {
        String label = slice.getLabel();
        if (label == null || label.length() == 0 || labelPosition == XEnum.SliceLabelPosition.HIDE) {
            return;
        }
        double rad = Math.toRadians(middle);
        float distance = labelPosition == XEnum.SliceLabelPosition.OUTSIDE
                ? radius + labelPaint.getTextSize() * 1.2f : radius * innerLabelRatio();
        float x = circle.centerX() + (float) (Math.cos(rad) * distance);
        float y = circle.centerY() + (float) (Math.sin(rad) * distance);
        if (labelPosition == XEnum.SliceLabelPosition.OUTSIDE) {
            float edgeX = circle.centerX() + (float) (Math.cos(rad) * radius);
            float edgeY = circle.centerY() + (float) (Math.sin(rad) * radius);
            canvas.drawLine(edgeX, edgeY, x, y, labelPaint);
        }
        canvas.drawText(label, x, y + labelPaint.getTextSize() / 3, labelPaint);
    }

    /** Where inner labels sit, as a share of the radius. */
    protected float innerLabelRatio() {
        return 0.6f;
    }

    /** Drawn over the slices (the donut's hole). */
    protected void renderCenter(Canvas canvas, float radius) {
    }
}
