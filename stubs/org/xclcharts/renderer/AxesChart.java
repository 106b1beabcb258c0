// Part of the XCL charts stand-in (org.xclcharts.renderer): a chart drawn against a data axis and a
// category axis (bars, lines, areas). It lays out room for the axis labels, draws the grid, the
// axes and their labels, and leaves the series to renderData. VERTICAL puts the categories along
// the bottom; HORIZONTAL puts them down the left side.
package org.xclcharts.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import org.xclcharts.common.IFormatterDoubleCallBack;

public abstract class AxesChart extends XChart {

    private final DataAxis dataAxis = new DataAxis();
    private final CategoryAxis categoryAxis = new CategoryAxis();
    private final PlotGrid plotGrid = new PlotGrid();
    protected List<String> categories = new ArrayList<String>();
    protected boolean topAxisVisible = true;
    protected boolean rightAxisVisible = true;
    protected IFormatterDoubleCallBack itemLabelFormatter;
    protected XEnum.Direction direction = XEnum.Direction.VERTICAL;

    public DataAxis getDataAxis() {
        return dataAxis;
    }

    public CategoryAxis getCategoryAxis() {
        return categoryAxis;
    }

    public PlotGrid getPlotGrid() {
        return plotGrid;
    }

    /** The list is kept, not copied: later changes to it show at the next render. */
    public void setCategories(List<String> categories) {
        this.categories = categories == null ? new ArrayList<String>() : categories;
    }

    public void setTopAxisVisible(boolean visible) {
        topAxisVisible = visible;
    }

    public void setRightAxisVisible(boolean visible) {
        rightAxisVisible = visible;
    }

    public void setItemLabelFormatter(IFormatterDoubleCallBack formatter) {
        itemLabelFormatter = formatter;
    }

    protected String itemLabel(double value) {
        if (itemLabelFormatter == null) {
            return Double.toString(value);
        }
        try {
            return itemLabelFormatter.doubleFormatter(value);
        } catch (RuntimeException e) {
            return Double.toString(value);
        }
    }

    protected int categoryCount(int dataCount) {
        return Math.max(1, Math.max(categories.size(), dataCount));
    }

    @Override
    protected final void renderPlot(Canvas canvas, RectF area) {
        Paint dataPaint = dataAxis.getTickLabelPaint();
        Paint catPaint = categoryAxis.getTickLabelPaint();
        int intervals = dataAxis.intervals();
        double step = (dataAxis.getAxisMax() - dataAxis.getAxisMin()) / intervals;
        float dataLabelWidth = 0;
        for (int i = 0; i <= intervals; i++) {
            dataLabelWidth = Math.max(dataLabelWidth,
                    dataPaint.measureText(dataAxis.label(dataAxis.getAxisMin() + step * i)));
        }
        float catLabelWidth = 0;
        for (String category : categories) {
            catLabelWidth = Math.max(catLabelWidth, catPaint.measureText(categoryAxis.label(category)));
        }
        RectF plot = new RectF(area);
        boolean vertical = direction != XEnum.Direction.HORIZONTAL;
        if (vertical) {
            plot.left += dataLabelWidth + dataAxis.tickLabelMargin;
            plot.bottom -= bottomRoom(catPaint, catLabelWidth, categoryAxis);
        } else {
            plot.left += catLabelWidth + categoryAxis.tickLabelMargin;
            plot.bottom -= bottomRoom(dataPaint, dataLabelWidth, dataAxis);
        }
        if (plot.width() <= 0 || plot.height() <= 0) {
            return;
        }
        plotArea.set(plot);
        int count = categoryCount(0);
        // banded rows and grid lines at the data ticks
        for (int i = 0; i < intervals; i++) {
            Paint band = i % 2 == 0 ? (plotGrid.evenRows ? plotGrid.evenRowPaint : null)
                    : (plotGrid.oddRows ? plotGrid.oddRowPaint : null);
            if (band == null) {
                continue;
            }
            if (vertical) {
                float y1 = plot.bottom - plot.height() * (i + 1) / intervals;
                float y0 = plot.bottom - plot.height() * i / intervals;
                canvas.drawRect(plot.left, y1, plot.right, y0, band);
            } else {
                float x0 = plot.left + plot.width() * i / intervals;
                float x1 = plot.left + plot.width() * (i + 1) / intervals;
                canvas.drawRect(x0, plot.top, x1, plot.bottom, band);
            }
        }
        for (int i = 0; i <= intervals; i++) {
            String label = dataAxis.label(dataAxis.getAxisMin() + step * i);
            if (vertical) {
                float y = plot.bottom - plot.height() * i / intervals;
                if (plotGrid.horizontalLines) {
                    canvas.drawLine(plot.left, y, plot.right, y, plotGrid.getHorizontalLinePaint());
                }
                if (dataAxis.tickMarksVisible) {
                    canvas.drawLine(plot.left - 6, y, plot.left, y, dataAxis.tickMarksPaint);
                }
                dataAxis.drawLabel(canvas, label, plot.left - dataAxis.tickLabelMargin,
                        y + dataPaint.getTextSize() / 3, Paint.Align.RIGHT);
            } else {
                float x = plot.left + plot.width() * i / intervals;
                if (plotGrid.verticalLines) {
                    canvas.drawLine(x, plot.top, x, plot.bottom, plotGrid.getVerticalLinePaint());
                }
                if (dataAxis.tickMarksVisible) {
                    canvas.drawLine(x, plot.bottom, x, plot.bottom + 6, dataAxis.tickMarksPaint);
                }
                dataAxis.drawLabel(canvas, label, x,
                        plot.bottom + dataAxis.tickLabelMargin + dataPaint.getTextSize(), Paint.Align.CENTER);
            }
        }
        for (int i = 0; i < count; i++) {
            String label = i < categories.size() ? categoryAxis.label(categories.get(i)) : "";
            if (vertical) {
                float x = slotCenter(plot, i, count);
                if (plotGrid.verticalLines) {
                    canvas.drawLine(x, plot.top, x, plot.bottom, plotGrid.getVerticalLinePaint());
                }
                if (categoryAxis.tickMarksVisible) {
                    canvas.drawLine(x, plot.bottom, x, plot.bottom + 6, categoryAxis.tickMarksPaint);
                }
                categoryAxis.drawLabel(canvas, label, x,
                        plot.bottom + categoryAxis.tickLabelMargin + catPaint.getTextSize(), Paint.Align.CENTER);
            } else {
                float y = slotCenter(plot, i, count);
                if (plotGrid.horizontalLines) {
                    canvas.drawLine(plot.left, y, plot.right, y, plotGrid.getHorizontalLinePaint());
                }
                if (categoryAxis.tickMarksVisible) {
                    canvas.drawLine(plot.left - 6, y, plot.left, y, categoryAxis.tickMarksPaint);
                }
                categoryAxis.drawLabel(canvas, label, plot.left - categoryAxis.tickLabelMargin,
                        y + catPaint.getTextSize() / 3, Paint.Align.RIGHT);
            }
        }
        Axis left = vertical ? dataAxis : categoryAxis;
        Axis bottom = vertical ? categoryAxis : dataAxis;
        if (left.axisLineVisible) {
            canvas.drawLine(plot.left, plot.top, plot.left, plot.bottom, left.axisPaint);
        }
        if (bottom.axisLineVisible) {
            canvas.drawLine(plot.left, plot.bottom, plot.right, plot.bottom, bottom.axisPaint);
        }
        if (topAxisVisible) {
            canvas.drawLine(plot.left, plot.top, plot.right, plot.top, bottom.axisPaint);
        }
        if (rightAxisVisible) {
            canvas.drawLine(plot.right, plot.top, plot.right, plot.bottom, left.axisPaint);
        }
        canvas.save();
        canvas.clipRect(plot.left, area.top, plot.right + 1, plot.bottom + 1);
        renderData(canvas, plot);
        canvas.restore();
    }

    private static float bottomRoom(Paint paint, float labelWidth, Axis axis) {
        double angle = Math.toRadians(Math.abs(axis.tickLabelRotateAngle));
        float rotated = (float) (labelWidth * Math.sin(angle) + paint.getTextSize() * Math.cos(angle));
        return axis.tickLabelMargin + Math.max(paint.getTextSize(), rotated) + 4;
    }

    /** Centre of category slot i of count along the category direction. */
    protected float slotCenter(RectF plot, int i, int count) {
        if (direction == XEnum.Direction.HORIZONTAL) {
            return plot.top + plot.height() * (i + 0.5f) / count;
        }
        return plot.left + plot.width() * (i + 0.5f) / count;
    }

    /** Position of value along the data direction (y when vertical, x when horizontal). */
    protected float valuePosition(RectF plot, double value) {
        float fraction = getDataAxis().fraction(value);
        if (direction == XEnum.Direction.HORIZONTAL) {
            return plot.left + plot.width() * fraction;
        }
        return plot.bottom - plot.height() * fraction;
    }

    /** Draws the series inside plot (the area between the axes). */
    protected abstract void renderData(Canvas canvas, RectF plot);
}
