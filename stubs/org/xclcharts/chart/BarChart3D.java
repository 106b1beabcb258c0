// Stand-in for the XCL charts library's BarChart3D (org.xclcharts.chart): the bar chart with each bar
// given a darker side and top face, so that it looks like a block.
package org.xclcharts.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public class BarChart3D extends BarChart {

    private final Paint facePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    @Override
    protected void drawBar(Canvas canvas, RectF rect) {
        float depth = Math.min(rect.width(), rect.height()) * 0.25f;
        depth = Math.min(depth, 12);
        int color = barPaint.getColor();
        canvas.drawRect(rect, barPaint);
        Path side = new Path();
        side.moveTo(rect.right, rect.top);
        side.lineTo(rect.right + depth, rect.top - depth);
        side.lineTo(rect.right + depth, rect.bottom - depth);
        side.lineTo(rect.right, rect.bottom);
        side.close();
        facePaint.setColor(shade(color, 0.7f));
        canvas.drawPath(side, facePaint);
        Path top = new Path();
        top.moveTo(rect.left, rect.top);
        top.lineTo(rect.left + depth, rect.top - depth);
        top.lineTo(rect.right + depth, rect.top - depth);
        top.lineTo(rect.right, rect.top);
        top.close();
        facePaint.setColor(shade(color, 0.85f));
        canvas.drawPath(top, facePaint);
    }

    private static int shade(int color, float factor) {
        return Color.argb(Color.alpha(color), (int) (Color.red(color) * factor),
                (int) (Color.green(color) * factor), (int) (Color.blue(color) * factor));
    }
}
