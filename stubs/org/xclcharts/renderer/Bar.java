// Part of the XCL charts stand-in (org.xclcharts.renderer): how bars are drawn: item labels above
// each bar when visible.
package org.xclcharts.renderer;

import android.graphics.Color;
import android.graphics.Paint;

public class Bar {

    private boolean itemLabelVisible;
    private final Paint itemLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Bar() {
        itemLabelPaint.setColor(Color.BLACK);
        itemLabelPaint.setTextSize(20);
        itemLabelPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setItemLabelVisible(boolean visible) {
        itemLabelVisible = visible;
    }

    public boolean isItemLabelVisible() {
        return itemLabelVisible;
    }

    public Paint getItemLabelPaint() {
        return itemLabelPaint;
    }
}
