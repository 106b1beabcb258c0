// Stand-in for the XCL charts library's StackBarChart (org.xclcharts.chart): the series of a category
// stacked into one bar, with an optional total label at its end.
package org.xclcharts.chart;

import android.graphics.Canvas;
import android.graphics.RectF;

import java.util.List;

import org.xclcharts.event.click.BarPosition;
import org.xclcharts.renderer.XEnum;

public class StackBarChart extends BarChart {

    private boolean totalLabelVisible = true;

    public void setTotalLabelVisible(boolean visible) {
        totalLabelVisible = visible;
    }

    @Override
    protected void renderData(Canvas canvas, RectF plot) {
        int count = categoryCount(longestSeries());
        boolean vertical = direction != XEnum.Direction.HORIZONTAL;
        float slot = (vertical ? plot.width() : plot.height()) / count;
        float barSize = slot * 0.7f;
        for (int i = 0; i < count; i++) {
            double sum = getDataAxis().getAxisMin();
            float start = slotCenter(plot, i, count) - barSize / 2;
            RectF whole = null;
            for (int s = 0; s < dataSource.size(); s++) {
                BarData data = dataSource.get(s);
                List<Double> values = data.getDataSet();
                if (values == null || i >= values.size() || values.get(i) == null) {
                    continue;
                }
                double value = values.get(i);
                float from = valuePosition(plot, sum);
                float to = valuePosition(plot, sum + value);
                sum += value;
                RectF rect = vertical
                        ? new RectF(start, Math.min(from, to), start + barSize, Math.max(from, to))
                        : new RectF(Math.min(from, to), start, Math.max(from, to), start + barSize);
                barPaint.setColor(data.colorAt(i));
                drawBar(canvas, rect);
                if (listenItemClick) {
                    records.add(new BarPosition(s, i, rect));
                }
                if (getBar().isItemLabelVisible() && value != 0) {
                    String text = itemLabel(value);
                    canvas.drawText(text, rect.centerX(), rect.centerY() + getBar().getItemLabelPaint().getTextSize() / 3,
                            getBar().getItemLabelPaint());
                }
                if (whole == null) {
                    whole = new RectF(rect);
                } else {
                    whole.union(rect);
                }
            }
            if (totalLabelVisible && whole != null) {
                drawItemLabel(canvas, whole, sum - getDataAxis().getAxisMin(), vertical);
            }
        }
    }
}
