// Stand-in for the XCL charts library's XChart (org.xclcharts.renderer): the base of every chart.
// It holds the drawing range, paddings, titles, border, background and legend, and render(canvas)
// draws those and then the chart's own plot (renderPlot) inside what is left.
package org.xclcharts.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import org.xclcharts.event.click.PositionRecord;

public abstract class XChart {

    protected float left;
    protected float top;
    protected float width;
    protected float height;
    protected float paddingLeft;
    protected float paddingTop;
    protected float paddingRight;
    protected float paddingBottom;

    private String title = "";
    private final List<String> subtitles = new ArrayList<String>();
    private XEnum.ChartTitleAlign titleAlign = XEnum.ChartTitleAlign.MIDDLE;
    private XEnum.VerticalAlign titleVerticalAlign = XEnum.VerticalAlign.TOP;
    private boolean roundBorder;
    private boolean applyBackground;
    private final PlotLegend legend = new PlotLegend();

    protected final Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint subtitlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** The plot area of the last render. */
    protected final RectF plotArea = new RectF();
    protected boolean listenItemClick;
    protected float clickRange;
    protected final List<PositionRecord> records = new ArrayList<PositionRecord>();

    protected XChart() {
        titlePaint.setColor(Color.BLACK);
        titlePaint.setTextSize(30);
        titlePaint.setFakeBoldText(true);
        subtitlePaint.setColor(Color.DKGRAY);
        subtitlePaint.setTextSize(22);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.rgb(180, 180, 180));
        borderPaint.setStrokeWidth(2);
        backgroundPaint.setColor(Color.WHITE);
    }

    public void setChartRange(float width, float height) {
        this.left = 0;
        this.top = 0;
        this.width = width;
        this.height = height;
    }

    public void setPadding(float left, float top, float right, float bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
    }

    public void setTitle(String title) {
        this.title = title == null ? "" : title;
    }

    /** Sets the line under the title (a later call replaces it); an empty text is ignored. */
    public void addSubtitle(String subtitle) {
        if (subtitle != null && subtitle.length() > 0) {
            subtitles.clear();
            subtitles.add(subtitle);
        }
    }

    public void setTitleAlign(XEnum.ChartTitleAlign align) {
        titleAlign = align;
    }

    public void setTitleVerticalAlign(XEnum.VerticalAlign align) {
        titleVerticalAlign = align;
    }

    public void showRoundBorder() {
        roundBorder = true;
    }

    public void setApplyBackgroundColor(boolean apply) {
        applyBackground = apply;
    }

    public PlotLegend getPlotLegend() {
        return legend;
    }

    /** Turns on recording of drawn items, so getPositionRecord can find the touched one. */
    public void ActiveListenItemClick() {
        listenItemClick = true;
    }

    /** Widens the touch area of each item by range pixels. */
    public void extPointClickRange(int range) {
        clickRange = range;
    }

    public boolean isPlotClickArea(float x, float y) {
        return listenItemClick && plotArea.contains(x, y);
    }

    protected PositionRecord findRecord(float x, float y) {
        if (!listenItemClick) {
            return null;
        }
        for (PositionRecord record : records) {
            if (record.contains(x, y, clickRange)) {
                return record;
            }
        }
        return null;
    }

    /** Draws the chart; false when it has no size yet. */
    public boolean render(Canvas canvas) {
        if (width <= 0 || height <= 0) {
            return false;
        }
        RectF whole = new RectF(left, top, left + width, top + height);
        if (applyBackground) {
            canvas.drawRect(whole, backgroundPaint);
        }
        if (roundBorder) {
            RectF border = new RectF(whole);
            border.inset(1, 1);
            canvas.drawRoundRect(border, 12, 12, borderPaint);
        }
        RectF area = new RectF(left + paddingLeft, top + paddingTop,
                left + width - paddingRight, top + height - paddingBottom);
        float titleHeight = drawTitles(canvas, whole, area);
        if (titleVerticalAlign == XEnum.VerticalAlign.BOTTOM) {
            area.bottom = Math.min(area.bottom, whole.bottom - titleHeight);
        } else {
            area.top = Math.max(area.top, whole.top + titleHeight);
        }
        List<String> names = new ArrayList<String>();
        List<Integer> colors = new ArrayList<Integer>();
        legendItems(names, colors);
        float legendHeight = legend.height(names);
        legend.draw(canvas, new RectF(area.left, area.top, area.right, area.top + legendHeight), names, colors);
        area.top += legendHeight;
        if (area.width() <= 0 || area.height() <= 0) {
            return false;
        }
        plotArea.set(area);
        records.clear();
        renderPlot(canvas, area);
        return true;
    }

    private float drawTitles(Canvas canvas, RectF whole, RectF area) {
        List<String> lines = new ArrayList<String>();
        List<Paint> paints = new ArrayList<Paint>();
        if (title.length() > 0) {
            lines.add(title);
            paints.add(titlePaint);
        }
        for (String subtitle : subtitles) {
            lines.add(subtitle);
            paints.add(subtitlePaint);
        }
        float used = 0;
        for (Paint paint : paints) {
            used += paint.getTextSize() * 1.3f;
        }
        float y = titleVerticalAlign == XEnum.VerticalAlign.BOTTOM ? whole.bottom - used : whole.top;
        for (int i = 0; i < lines.size(); i++) {
            Paint paint = paints.get(i);
            y += paint.getTextSize() * 1.3f;
            float textWidth = paint.measureText(lines.get(i));
            float x;
            if (titleAlign == XEnum.ChartTitleAlign.LEFT) {
                x = area.left;
            } else if (titleAlign == XEnum.ChartTitleAlign.RIGHT) {
                x = area.right - textWidth;
            } else {
                x = whole.centerX() - textWidth / 2;
            }
            canvas.drawText(lines.get(i), x, y - paint.getTextSize() * 0.3f, paint);
        }
        return used;
    }

    /** Names and colours for the legend. */
    protected void legendItems(List<String> names, List<Integer> colors) {
    }

    /** Draws the chart itself inside area. */
    protected abstract void renderPlot(Canvas canvas, RectF area);
}
