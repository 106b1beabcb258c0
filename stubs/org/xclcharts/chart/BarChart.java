// Part of the XCL charts stand-in (org.xclcharts.chart): bars side by side, one group per category,
// one bar per series, from the axis minimum to each value.
package org.xclcharts.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import org.xclcharts.event.click.BarPosition;
import org.xclcharts.event.click.PositionRecord;
import org.xclcharts.renderer.AxesChart;
import org.xclcharts.renderer.Bar;
import org.xclcharts.renderer.XEnum;

public class BarChart extends AxesChart {

    protected List<BarData> dataSource = new ArrayList<BarData>();
    private final Bar bar = new Bar();
    protected final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** The list is kept, not copied: later changes to it show at the next render. */
    public void setDataSource(List<BarData> dataSource) {
        this.dataSource = dataSource == null ? new ArrayList<BarData>() : dataSource;
    }

    public Bar getBar() {
        return bar;
    }

    public void setChartDirection(XEnum.Direction direction) {
        this.direction = direction;
    }

    public BarPosition getPositionRecord(float x, float y) {
        PositionRecord record = findRecord(x, y);
        return record instanceof BarPosition ? (BarPosition) record : null;
    }

    protected int longestSeries() {
        int longest = 0;
        for (BarData data : dataSource) {
            if (data.getDataSet() != null) {
                longest = Math.max(longest, data.getDataSet().size());
            }
        }
        return longest;
    }

    @Override
    protected void legendItems(List<String> names, List<Integer> colors) {
        for (BarData data : dataSource) {
            names.add(data.getKey());
            colors.add(data.getColor());
        }
    }

    @Override
    protected void renderData(Canvas canvas, RectF plot) {
        int count = categoryCount(longestSeries());
        int series = Math.max(1, dataSource.size());
        boolean vertical = direction != XEnum.Direction.HORIZONTAL;
        float slot = (vertical ? plot.width() : plot.height()) / count;
        float barSize = slot * 0.7f / series;
        float base = valuePosition(plot, getDataAxis().getAxisMin());
        for (int s = 0; s < dataSource.size(); s++) {
            BarData data = dataSource.get(s);
            List<Double> values = data.getDataSet();
            if (values == null) {
                continue;
            }
            for (int i = 0; i < values.size() && i < count; i++) {
                Double value = values.get(i);
                if (value == null) {
                    continue;
                }
                float start = slotCenter(plot, i, count) - slot * 0.35f + barSize * s;
                float end = valuePosition(plot, value);
                RectF rect = vertical
                        ? new RectF(start, Math.min(base, end), start + barSize, Math.max(base, end))
                        : new RectF(Math.min(base, end), start, Math.max(base, end), start + barSize);
                barPaint.setColor(data.colorAt(i));
                drawBar(canvas, rect);
                if (listenItemClick) {
                    records.add(new BarPosition(s, i, rect));
                }
                if (bar.isItemLabelVisible()) {
                    drawItemLabel(canvas, rect, value, vertical);
                }
            }
        }
    }

    protected void drawBar(Canvas canvas, RectF rect) {
        canvas.drawRect(rect, barPaint);
    }

    protected void drawItemLabel(Canvas canvas, RectF rect, double value, boolean vertical) {
        Paint paint = bar.getItemLabelPaint();
        String text = itemLabel(value);
        if (vertical) {
            canvas.drawText(text, rect.centerX(), rect.top - 4, paint);
        } else {
            Paint.Align old = paint.getTextAlign();
            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(text, rect.right + 4, rect.centerY() + paint.getTextSize() / 3, paint);
            paint.setTextAlign(old);
        }
    }
}
