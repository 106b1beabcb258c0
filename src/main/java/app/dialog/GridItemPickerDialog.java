/*
 * Offers a grid of labelled items in a titled dialog; tapping one hands that item to the listener
 * and closes the dialog. Both constructors store the items, listener and title, block closing by
 * outside touch and then build the views, so every field initViews reads is set before it runs.
 * GridAdapter draws each cell's text and picks a highlighted background for items whose check flag
 * is set. The close button dismisses without calling the listener.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 九格选择项Dialog
 *
 */
public class GridItemPickerDialog extends Dialog {
    /**
     * 选择项后的回调
     */
    public interface OnItemPickListener {
        /**
         * 选择 项后的回调
         */
        public void onItemPick(SpinnerItem selected);
    }

    private List<SpinnerItem> items = new ArrayList<SpinnerItem>();
    /**
     * Empty default for the constructor without a title, so the title view shows no text.
     */
    private String title = "";
    private TextView titleView;
    private GridView gridView;
    private GridAdapter adapter;
    private Context context;
    private OnItemPickListener listener;

    public GridItemPickerDialog(Context context, String title, List<SpinnerItem> items, OnItemPickListener listener) {
        super(context, R.style.CustomDialogStyle);
        this.context = context;
        // The caller's list is kept as is; both the adapter and the click handler read it.
        this.items = items;
        this.listener = listener;
        this.title = title;
        this.setCanceledOnTouchOutside(false);
        initViews();
    }

    public GridItemPickerDialog(Context context, List<SpinnerItem> items, OnItemPickListener listener) {
        super(context, R.style.CustomDialogStyle);
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.setCanceledOnTouchOutside(false);
        initViews();
    }

    private void initViews() {
        this.setContentView(R.layout.custom_grid_dialog);

        titleView = (TextView) findViewById(R.id.dialog_title);
        titleView.setText(title);

        Button closeButton = (Button) findViewById(R.id.dialog_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GridItemPickerDialog.this.dismiss();
            }
        });

        gridView = (GridView) findViewById(R.id.gird_view);
        // The adapter holds a reference to this same list, so click positions and drawn cells
        // index the same items.
        adapter = new GridAdapter(context, items);
        gridView.setAdapter(adapter);
        // A fully transparent drawable (ARGB 0) replaces the default press highlight, leaving the
        // item backgrounds as the only visual state.
        gridView.setSelector(new ColorDrawable(0));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // listener must be non-null; it receives the tapped item before the dialog is
                // dismissed.
                listener.onItemPick(items.get(position));
                GridItemPickerDialog.this.dismiss();

            }
        });

    }

    private class GridAdapter extends BaseAdapter {
        private List<SpinnerItem> items = new ArrayList<SpinnerItem>();
        private Context context;

        public GridAdapter(Context context, List<SpinnerItem> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            GridViewHolder holder;
            if (null == convertView) {
                convertView = LayoutInflater.from(this.context).inflate(R.layout.custom_grid_dialog_item, null);
                holder = new GridViewHolder();
                holder.textView = (TextView) convertView.findViewById(R.id.item_Text);
                convertView.setTag(holder);
            } else {
                holder = (GridViewHolder) convertView.getTag();
            }
            holder.textView.setText(this.items.get(position).getText());
            // Both branches set a background so a recycled cell never keeps the highlight of a
            // checked item it showed before.
            if (this.items.get(position).getCheck()) {
                holder.textView.setBackgroundResource(R.drawable.grid_bg_h);
            } else {
                holder.textView.setBackgroundResource(R.drawable.custom_grid_item);
            }
            return convertView;
        }

        class GridViewHolder {
            TextView textView;
        }

    }

}
