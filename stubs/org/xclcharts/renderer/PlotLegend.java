// Part of the XCL charts stand-in (org.xclcharts.renderer): the legend, a row of colour keys and
// series names drawn above the plot when shown.
package org.xclcharts.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.List;

public class PlotLegend {

    private boolean visible;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint keyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PlotLegend() {
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(22);
    }

    public void showLegend() {
        visible = true;
    }

    public boolean isVisible() {
        return visible;
    }

    /** Height the legend takes, 0 when hidden or empty. */
    float height(List<String> names) {
        return visible && !names.isEmpty() ? textPaint.getTextSize() * 1.6f : 0;
    }

    void draw(Canvas canvas, RectF area, List<String> names, List<Integer> colors) {
        if (!visible || names.isEmpty()) {
            return;
        }
        float size = textPaint.getTextSize();
        float x = area.left;
        float y = area.top + size * 1.2f;
        for (int i = 0; i < names.size(); i++) {
            String name = names.get(i) == null ? "" : names.get(i);
            if (name.length() == 0) {
                continue;
            }
            keyPaint.setColor(colors.get(i));
            canvas.drawRect(x, y - size * 0.8f, x + size * 0.8f, y, keyPaint);
            x += size;
            canvas.drawText(name, x, y, textPaint);
            x += textPaint.measureText(name) + size;
        }
    }
}
