/*
 * Extends SimpleAdapter to paint alternating row backgrounds, with an optional highlighted first
 * row. getView lets SimpleAdapter bind the row first. It then sets the background and, when
 * highlighting is on, the text colour of the row's direct TextView children; nested TextViews are
 * left alone.
 */
package widget.stripe;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

public class StripedAdapter extends SimpleAdapter {

    private int[] stripeColors = {Color.rgb(255, 255, 255), Color.rgb(234, 249, 255)};

    private boolean highlightFirstRow;

    public StripedAdapter(Context context, List<? extends Map<String, ?>> data,
                          int resource, String[] from, int[] to, boolean highlightFirstRow) {
        super(context, data, resource, from, to);
        this.highlightFirstRow = highlightFirstRow;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = super.getView(position, convertView, parent);

        if (highlightFirstRow) {
            if (position != 0) {
                // The row root is cast to ViewGroup, so with highlighting on every row layout
                // needs a ViewGroup root. Text is reset to black because a recycled convertView
                // may last have shown the orange first row.
                ViewGroup row = (ViewGroup) view;
                int childCount = row.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View childAt = row.getChildAt(i);
                    if (childAt instanceof TextView) {
                        TextView tv = (TextView) childAt;
                        tv.setTextColor(Color.parseColor("#000000"));
                    }
                }
                // The first row is skipped when counting stripes: position 1 gives index 0 (white)
                // and position 2 gives index 1 (pale blue).
                view.setBackgroundColor(stripeColors[(position - 1) % stripeColors.length]);
            } else {
                view.setBackgroundColor(Color.rgb(255, 239, 229));
                ViewGroup row = (ViewGroup) view;
                int childCount = row.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View childAt = row.getChildAt(i);
                    if (childAt instanceof TextView) {
                        TextView tv = (TextView) childAt;
                        tv.setTextColor(Color.parseColor("#ff5e00"));
                    }
                }
            }
        } else {
            // Without highlighting, position 0 is white and position 1 pale blue; text colours are
            // never touched on this path.
            view.setBackgroundColor(stripeColors[position % stripeColors.length]);
        }


        return view;
    }

}
