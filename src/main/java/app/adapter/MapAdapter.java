/*
 * Binds a list of string-keyed maps to rows of one layout for an AdapterView. getView reuses or
 * inflates a row, paints the selected row grey and gives every other row the list background, then
 * walks the row's view tree. Each tagged TextView or ImageView uses its tag as the map key for its
 * value, so the layout decides which fields appear. The selected position is plain state set from
 * outside, and rows only pick it up when they are next bound.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.welravia.wisdom.lorritor.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MapAdapter extends BaseAdapter {

    /**
     * -1 means no row is selected. Any other value is compared with the row position in
     * createRowView.
     */
    private int selectedPosition = -1;// 选中的位置

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Only stores the value, so call notifyDataSetChanged afterwards for the rows to be repainted.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    /**
     * Replaced by the constructor's list, which is held by reference, so later changes to it show
     * after notifyDataSetChanged.
     */
    private List<? extends Map<String, ?>> records = new ArrayList<Map<String, ?>>();
    private LayoutInflater inflater;
    public Context context;
    private int layoutRes;


    public MapAdapter(Context context, List<? extends Map<String, ?>> records,
                      int layoutRes) {
        this.context = context;
        this.records = records;
        this.layoutRes = layoutRes;

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    /**
     * The position doubles as the id, so ids shift when rows before it are removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createRowView(position, convertView, parent, layoutRes);
    }

    private View createRowView(int position, View convertView,
                               ViewGroup parent, int layoutId) {
        View rowView = convertView;
        // A recycled row already has its views, so only a null convertView is inflated.
        // attachToRoot is false because the AdapterView adds the row itself.
        if (rowView == null) {
            rowView = inflater.inflate(layoutId, parent, false);
        }
        // Both branches set a background, so a recycled row that was selected loses the grey when
        // it is reused for another position.
        if (selectedPosition != -1 && selectedPosition == position) {
            rowView.setBackgroundColor(Color.parseColor("#d3d3d3"));
        } else {
            rowView.setBackgroundResource(R.drawable.list_item_bg);
        }

        bindRow(position, rowView);
        return rowView;
    }

    private void bindRow(int position, View rowView) {
        Map<String, ?> record = records.get(position);
        // A null record leaves the row showing whatever a recycled view held before.
        if (record == null) {
            return;
        }
        // Only a ViewGroup row can hold tagged children. A row that is a single view is left as it
        // is, even if it is tagged.
        if (rowView instanceof ViewGroup) {
            bindViewGroup((ViewGroup) rowView, record);
        }
    }

    /**
     * Depth-first walk in which tagged text and image views are bound and every other ViewGroup,
     * tagged or not, is searched further. Text and image views without a tag are skipped.
     */
    public void bindViewGroup(final ViewGroup vg,
                              final Map<String, ?> record) {
        int count = vg.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = vg.getChildAt(i);
            if (v instanceof TextView && v.getTag() != null) {
                this.bindTextView((TextView) v, record);
            } else if (v instanceof ImageView && v.getTag() != null) {
                this.bindImageView((ImageView) v, record);
            } else if (v instanceof ViewGroup) {
                bindViewGroup((ViewGroup) v, record);
            }
        }
    }

    public void bindImageView(final ImageView imageView,
                              final Map<String, ?> record) {
        // The tag is the map key. An Integer value is a drawable id, any other non-empty value
        // goes to setImageValue, and a missing or empty value hides the image but keeps its space.
        Object source = record.get(imageView.getTag());
        // Visibility is reset first because a recycled view may have been hidden for an earlier
        // record.
        imageView.setVisibility(View.VISIBLE);
        if (source instanceof Integer) {
            this.setImageResourceId(imageView, (Integer) source);
        } else {
            String value;
            if (source == null) {
                value = "";
            } else {
                value = source.toString();
            }
            if ("".equals(value)) {
                imageView.setVisibility(View.INVISIBLE);
            } else {
                this.setImageValue(imageView, value);
            }
        }
    }

    public void setImageResourceId(final ImageView imageView, int id) {
        imageView.setImageResource(id);
    }

    /**
     * A value of digits such as "12345" is used as a resource id. Anything else, for example a
     * file path, is parsed as a URI.
     */
    public void setImageValue(final ImageView imageView, String value) {
        try {
            imageView.setImageResource(Integer.parseInt(value));
        } catch (NumberFormatException e) {
            imageView.setImageURI(Uri.parse(value));
        }
    }

    public void bindTextView(final TextView textView, final Map<String, ?> record) {
        // A missing key or a null value shows as empty text, which also clears text left in a
        // recycled row.
        Object source = record.get(textView.getTag());
        String text;
        if (source == null) {
            text = "";
        } else {
            text = source.toString();
        }
        this.setTextValue(textView, text);

    }

    public void setTextValue(final TextView textView, String text) {
        textView.setText(text);
    }

}
