/*
 * Shows a read-only list of text/value pairs in a titled dialog that closes only through its close
 * button. The constructors apply the custom style, block dismissal by tapping outside and build
 * the views at once, so setItems can be called right after construction to swap in the list and
 * refresh it. Each row maps one item onto an ExpandTableText and draws the top line only on the
 * first row, so the rows stack into one table.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.ExpandTableText;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 详情信息对话框
 *
 */
public class DetailDialog extends Dialog {
    private TextView titleText;
    private DetailAdapter adapter;
    private ListView listView;
    private Button closeButton;
    private List<SpinnerItem> items = new ArrayList<SpinnerItem>();
    private Context context;
    private DetailViewHolder holder;
    /**
     * Default used by the one-argument constructor.
     */
    private String title = "Title";

    public DetailDialog(Context context) {
        super(context, R.style.CustomDialogStyle);
        this.context = context;
        // Taps outside the dialog do not dismiss it.
        this.setCanceledOnTouchOutside(false);
        initViews();
    }

    public DetailDialog(Context context, String title) {
        super(context, R.style.CustomDialogStyle);
        this.context = context;
        this.title = title;
        this.setCanceledOnTouchOutside(false);
        initViews();
    }

    public void initViews() {
        this.setContentView(R.layout.custom_detail_dialog);

        listView = (ListView) findViewById(R.id.detail_list);

        titleText = (TextView) findViewById(R.id.dialog_title);
        titleText.setText(title);

        adapter = new DetailAdapter();
        listView.setAdapter(adapter);

        closeButton = (Button) findViewById(R.id.dialog_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DetailDialog.this.dismiss();
            }
        });
    }

    public void setItems(List<SpinnerItem> items) {
        // The given list is kept rather than copied; later changes to it show only once the
        // adapter is notified again.
        this.items = items;
        adapter.notifyDataSetChanged();
    }

    private class DetailAdapter extends BaseAdapter {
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
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(DetailDialog.this.context).inflate(
                        R.layout.custom_detail_dialog_list_item, null);
                holder = new DetailViewHolder();
                holder.tableText = (ExpandTableText) convertView.findViewById(R.id.tableText);
                convertView.setTag(holder);
            } else {
                holder = (DetailViewHolder) convertView.getTag();
            }
            SpinnerItem item = items.get(position);
            holder.tableText.setText(item.getText());
            holder.tableText.setValue(item.getValue());
            // Only position 0 shows the top line so adjacent rows share one border; the GONE
            // branch clears a line left on a recycled view that last showed row 0.
            holder.tableText.setTopLineVisibility(position == 0 ? View.VISIBLE
                    : View.GONE);

            return convertView;
        }
    }

    static class DetailViewHolder {
        ExpandTableText tableText;
    }
}
