// Stand-in for the XCL charts library's GaugeChart (org.xclcharts.chart): a half-circle dial, left
// (0 degrees) to right (180 degrees): coloured bands (the partitions, each (sweep in degrees,
// colour), from the left), tick marks, category labels spread evenly along the arc, and a pointer
// at the current angle.
package org.xclcharts.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

import org.xclcharts.renderer.XChart;

public class GaugeChart extends XChart {

    private int tickSteps = 10;
    private List<String> categories = new ArrayList<String>();
    private List<Pair> partitions = new ArrayList<Pair>();
    private float currentAngle;
    private final Paint bandPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GaugeChart() {
        bandPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setColor(Color.DKGRAY);
        tickPaint.setStrokeWidth(2);
        labelPaint.setColor(Color.DKGRAY);
        labelPaint.setTextSize(20);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        pointerPaint.setColor(Color.rgb(60, 60, 60));
        pointerPaint.setStrokeWidth(5);
        pointerPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setTickSteps(int steps) {
        tickSteps = steps;
    }

    public void setCategories(List<String> categories) {
        this.categories = categories == null ? new ArrayList<String>() : categories;
    }

    public void setPartition(List<Pair> partitions) {
        this.partitions = partitions == null ? new ArrayList<Pair>() : partitions;
    }

    public void setCurrentAngle(float angle) {
        currentAngle = angle;
    }

    @Override
    protected void renderPlot(Canvas canvas, RectF area) {
        float radius = Math.max(1, Math.min(area.width() / 2, area.height()) - labelPaint.getTextSize() * 2);
        float cx = area.centerX();
        float cy = area.top + labelPaint.getTextSize() * 2 + radius;
        if (cy > area.bottom) {
            cy = area.bottom;
        }
        float band = radius * 0.15f;
        RectF arc = new RectF(cx - radius + band / 2, cy - radius + band / 2, cx + radius - band / 2, cy + radius - band / 2);
        bandPaint.setStrokeWidth(band);
        float start = 180;
        for (Pair partition : partitions) {
            float sweep = ((Number) partition.first).floatValue();
            bandPaint.setColor(((Number) partition.second).intValue());
            canvas.drawArc(arc, start, sweep, false, bandPaint);
            start += sweep;
        }
        int steps = Math.max(1, tickSteps);
        for (int i = 0; i <= steps; i++) {
            double rad = Math.toRadians(180 + 180.0 * i / steps);
            float inner = radius - band - 10;
            canvas.drawLine(cx + (float) Math.cos(rad) * inner, cy + (float) Math.sin(rad) * inner,
                    cx + (float) Math.cos(rad) * (radius - band), cy + (float) Math.sin(rad) * (radius - band), tickPaint);
        }
        int labels = categories.size();
        for (int i = 0; i < labels; i++) {
            double rad = Math.toRadians(180 + (labels == 1 ? 90 : 180.0 * i / (labels - 1)));
            float distance = radius + labelPaint.getTextSize();
            canvas.drawText(categories.get(i), cx + (float) Math.cos(rad) * distance,
                    cy + (float) Math.sin(rad) * distance + labelPaint.getTextSize() / 3, labelPaint);
        }
        double rad = Math.toRadians(180 + currentAngle);
        float length = radius - band - 14;
        canvas.drawLine(cx, cy, cx + (float) Math.cos(rad) * length, cy + (float) Math.sin(rad) * length, pointerPaint);
        canvas.drawCircle(cx, cy, 10, pointerPaint);
    }
}
