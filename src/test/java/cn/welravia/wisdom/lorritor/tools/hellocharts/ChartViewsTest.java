package cn.welravia.wisdom.lorritor.tools.hellocharts;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import cn.welravia.wisdom.lorritor.tools.hellocharts.listener.ColumnChartOnValueSelectListener;
import cn.welravia.wisdom.lorritor.tools.hellocharts.model.Axis;
import cn.welravia.wisdom.lorritor.tools.hellocharts.model.AxisValue;
import cn.welravia.wisdom.lorritor.tools.hellocharts.model.Column;
import cn.welravia.wisdom.lorritor.tools.hellocharts.model.ColumnChartData;
import cn.welravia.wisdom.lorritor.tools.hellocharts.model.PieChartData;
import cn.welravia.wisdom.lorritor.tools.hellocharts.model.SliceValue;
import cn.welravia.wisdom.lorritor.tools.hellocharts.model.SubcolumnValue;
import cn.welravia.wisdom.lorritor.tools.hellocharts.view.ColumnChartView;
import cn.welravia.wisdom.lorritor.tools.hellocharts.view.PieChartView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The report charts draw the data they are given: a bar's height follows its value, pie slices
 * follow their share, and touching a bar hands back that bar and its region name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartViewsTest {

    private static final int W = 400;
    private static final int H = 300;

    @Test
    public void columnChartDrawsEachBarToItsValueAndReportsTheTouchedBar() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ColumnChartView view = new ColumnChartView(activity);
        List<Column> columns = new ArrayList<Column>();
        columns.add(new Column(Arrays.asList(new SubcolumnValue(10f, Color.RED))));
        columns.add(new Column(Arrays.asList(new SubcolumnValue(5f, Color.BLUE))));
        List<AxisValue> names = new ArrayList<AxisValue>();
        names.add(new AxisValue(0).setLabel("东风社区"));
        names.add(new AxisValue(1).setLabel("西湖社区"));
        ColumnChartData data = new ColumnChartData(columns);
        data.setLabel(Arrays.asList("东风社区", "西湖社区"));
        data.setAxisXBottom(new Axis(names));
        data.setAxisYLeft(new Axis().setHasLines(true));
        view.setColumnChartData(data);
        Bitmap bitmap = draw(view);

        int redX = columnCenterX(bitmap, Color.RED);
        int blueX = columnCenterX(bitmap, Color.BLUE);
        int redTop = topOf(bitmap, redX, Color.RED);
        int blueTop = topOf(bitmap, blueX, Color.BLUE);
        int bottom = bottomOf(bitmap, redX, Color.RED);
        // value 10 reaches the top of the value range, value 5 half as high
        int redHeight = bottom - redTop;
        int blueHeight = bottom - blueTop;
        assertEquals(redHeight / 2.0, blueHeight, 3);

        final List<String> touched = new ArrayList<String>();
        view.setOnValueTouchListener(new ColumnChartOnValueSelectListener() {
            @Override
            public void onValueSelected(int columnIndex, int subcolumnIndex, SubcolumnValue value) {
                touched.add(columnIndex + ":" + value.getValue());
            }

            @Override
            public void onValueSelectedWithLabel(int columnIndex, int subcolumnIndex, SubcolumnValue value, String label) {
                touched.add(label + ":" + value.getValue());
            }

            @Override
            public void onValueDeselected() {
                touched.add("none");
            }
        });
        tap(view, blueX, bottom - 2);
        assertEquals(Arrays.asList("西湖社区:5.0"), touched);
    }

    @Test
    public void pieChartDrawsSlicesByTheirShare() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PieChartView view = new PieChartView(activity);
        List<SliceValue> slices = new ArrayList<SliceValue>();
        slices.add(new SliceValue(1f, Color.RED));
        slices.add(new SliceValue(3f, Color.BLUE));
        PieChartData data = new PieChartData(slices);
        data.setSlicesSpacing(0);
        view.setPieChartData(data);
        Bitmap bitmap = draw(view);

        // from 12 o'clock clockwise: the first quarter is the red slice, the other three the blue one
        int cx = W / 2;
        int cy = H / 2;
        int r = H / 4;
        assertEquals(Color.RED, bitmap.getPixel(cx + r / 2, cy - r / 2));
        assertEquals(Color.BLUE, bitmap.getPixel(cx + r / 2, cy + r / 2));
        assertEquals(Color.BLUE, bitmap.getPixel(cx - r / 2, cy + r / 2));
        assertEquals(Color.BLUE, bitmap.getPixel(cx - r / 2, cy - r / 2));
    }

    private static Bitmap draw(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(W, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(H, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, W, H);
        Bitmap bitmap = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The middle x of the pixels of that colour on the row where it is widest. */
    private static int columnCenterX(Bitmap bitmap, int color) {
        int bestFirst = -1;
        int bestLast = -1;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            int first = -1;
            int last = -1;
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (bitmap.getPixel(x, y) == color) {
                    if (first < 0) {
                        first = x;
                    }
                    last = x;
                }
            }
            if (first >= 0 && last - first > bestLast - bestFirst) {
                bestFirst = first;
                bestLast = last;
            }
        }
        return (bestFirst + bestLast) / 2;
    }

    private static int topOf(Bitmap bitmap, int x, int color) {
        for (int y = 0; y < bitmap.getHeight(); y++) {
            if (bitmap.getPixel(x, y) == color) {
                return y;
            }
        }
        return -1;
    }

    private static int bottomOf(Bitmap bitmap, int x, int color) {
        for (int y = bitmap.getHeight() - 1; y >= 0; y--) {
            if (bitmap.getPixel(x, y) == color) {
                return y;
            }
        }
        return -1;
    }

    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
    }
}
