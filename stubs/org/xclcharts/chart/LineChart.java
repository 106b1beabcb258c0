// Stand-in for the XCL charts library's LineChart (org.xclcharts.chart): each series as a line through
// its values at the category centres, with its points marked as the series' dot style says.
package org.xclcharts.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import org.xclcharts.event.click.PointPosition;
import org.xclcharts.event.click.PositionRecord;
import org.xclcharts.renderer.AxesChart;
import org.xclcharts.renderer.XEnum;

public class LineChart extends AxesChart {

    protected List<? extends LineData> lines = new ArrayList<LineData>();
    private boolean lineAxisIntersectVisible;
    protected final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart() {
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(4);
    }

    /** The list is kept, not copied: later changes to it show at the next render. */
    public void setDataSource(List<? extends LineData> dataSource) {
        this.lines = dataSource == null ? new ArrayList<LineData>() : dataSource;
    }

    /** Also marks where each line meets the category axis. */
    public void setLineAxisIntersectVisible(boolean visible) {
        lineAxisIntersectVisible = visible;
    }

    public PointPosition getPositionRecord(float x, float y) {
        PositionRecord record = findRecord(x, y);
        return record instanceof PointPosition ? (PointPosition) record : null;
    }

    protected int longestLine() {
        int longest = 0;
        for (LineData line : lines) {
            if (line.getLinePoint() != null) {
                longest = Math.max(longest, line.getLinePoint().size());
            }
        }
        return longest;
    }

    @Override
    protected void legendItems(List<String> names, List<Integer> colors) {
        for (LineData line : lines) {
            names.add(line.getLineKey());
            colors.add(line.getLineColor());
        }
    }

    @Override
    protected void renderData(Canvas canvas, RectF plot) {
        int count = categoryCount(longestLine());
        for (int s = 0; s < lines.size(); s++) {
            LineData line = lines.get(s);
            List<Double> values = line.getLinePoint();
            if (values == null || values.isEmpty()) {
                continue;
            }
            List<float[]> points = new ArrayList<float[]>();
            for (int i = 0; i < values.size() && i < count; i++) {
                if (values.get(i) != null) {
                    points.add(new float[] {slotCenter(plot, i, count), valuePosition(plot, values.get(i)), i});
                }
            }
            fillUnder(canvas, plot, line, points);
            linePaint.setColor(line.getLineColor());
            Path path = new Path();
            for (int p = 0; p < points.size(); p++) {
                if (p == 0) {
                    path.moveTo(points.get(p)[0], points.get(p)[1]);
                } else {
                    path.lineTo(points.get(p)[0], points.get(p)[1]);
                }
            }
            canvas.drawPath(path, linePaint);
            dotPaint.setColor(line.getLineColor());
            for (float[] point : points) {
                int i = (int) point[2];
                if (line.getDotStyle() == XEnum.DotStyle.DOT) {
                    canvas.drawCircle(point[0], point[1], 6, dotPaint);
                } else if (line.getDotStyle() == XEnum.DotStyle.RECT) {
                    canvas.drawRect(point[0] - 5, point[1] - 5, point[0] + 5, point[1] + 5, dotPaint);
                }
                if (lineAxisIntersectVisible) {
                    canvas.drawCircle(point[0], plot.bottom, 3, dotPaint);
                }
                if (line.isLabelVisible()) {
                    canvas.drawText(itemLabel(values.get(i)), point[0], point[1] - 10, line.getDotLabelPaint());
                }
                if (listenItemClick) {
                    records.add(new PointPosition(s, i, new RectF(point[0] - 8, point[1] - 8, point[0] + 8, point[1] + 8)));
                }
            }
        }
    }

    /** Area charts fill below the line; plain lines do not. */
    protected void fillUnder(Canvas canvas, RectF plot, LineData line, List<float[]> points) {
    }
}
