// Stand-in for the XCL charts library's AreaChart (org.xclcharts.chart): line series with the area
// between each line and the axis minimum filled in the series' area colour at the set alpha.
package org.xclcharts.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.List;

public class AreaChart extends LineChart {

    private int areaAlpha = 100;
    private final Paint areaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public void setAreaAlpha(int alpha) {
        areaAlpha = alpha;
    }

    @Override
    protected void fillUnder(Canvas canvas, RectF plot, LineData line, List<float[]> points) {
        if (!(line instanceof AreaData) || points.isEmpty()) {
            return;
        }
        int color = ((AreaData) line).getAreaColor();
        areaPaint.setColor(Color.argb(areaAlpha, Color.red(color), Color.green(color), Color.blue(color)));
        float base = valuePosition(plot, getDataAxis().getAxisMin());
        Path path = new Path();
        path.moveTo(points.get(0)[0], base);
        for (float[] point : points) {
            path.lineTo(point[0], point[1]);
        }
        path.lineTo(points.get(points.size() - 1)[0], base);
        path.close();
        canvas.drawPath(path, areaPaint);
    }
}
