/*
 * Static helpers that convert dp to pixels, read view positions and size a ListView to fit all of
 * its rows.
 */
package app.ui;

import android.content.res.Resources;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ViewUtils {

    public static int dpToPx(float dpValue, Resources context) {
        // The cast truncates, so 10.5 dp at density 1.5 gives 15.75 and returns 15.
        int x = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpValue, context.getDisplayMetrics());
        return x;

    }

    /**
     * "12dp" becomes "12", and "12dip" has no "dp" substring so it takes the second branch; any
     * other text reaches parseFloat and throws NumberFormatException.
     */
    public static float parseDp(String dp) {
        int index = dp.indexOf("dp");
        String dpStr = null;
        if (index != -1) {
            dpStr = dp.replace("dp", "");
        } else {
            dpStr = dp.replace("dip", "");
        }
        return Float.parseFloat(dpStr);
    }

    public static int getVisibleTop(View view) {
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        return rect.top;
    }

    /**
     * Adds each ancestor's left edge up to and including the android.R.id.content view, so the
     * view must sit inside that content view.
     */
    public static int getLeftOffset(View view) {
        if (view.getId() == android.R.id.content) {
            return view.getLeft();
        }
        return view.getLeft()
                + getLeftOffset((View) view.getParent());
    }

    public static void setListViewHeightByChildren(ListView listView) {
        if (listView == null) {
            return;
        }
        ListAdapter adapter = listView.getAdapter();

        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // measure(0, 0) gives each row its natural height, and one divider goes between each pair
        // of rows: three rows of 100 px with a 2 px divider give 300 + 2 * 2 = 304.
        params.height = totalHeight
                + (listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

}
