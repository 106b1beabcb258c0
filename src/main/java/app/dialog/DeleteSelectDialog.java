/*
 * Shows a list of labelled items in a titled dialog where each row's delete button removes that
 * item at once, and the save button reports whatever remains. Each constructor fills items, either
 * by taking the given list or by turning a key/value map into items whose value is the key and
 * whose text is the map value, then calls initViews to build the title bar and attach
 * DeleteAdapter. Row deletions change items directly and refresh the list. Saving copies the
 * remaining items into selected, passes that map to the callback and dismisses. The left button
 * dismisses without calling back.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 删除列表选择项Dialog(单项删除并实时刷新)
 *
 */
public class DeleteSelectDialog extends Dialog {
    /**
     * 删除项后的回调
     */
    public interface DeleteCallback {
        /**
         * 删除项后的回调
         *
         * @param selected 返回保留项key和value
         */
        void onConfirm(HashMap<String, String> selected);
    }

    private BaseTitleView titleView;
    private DeleteAdapter adapter;
    private ListView listView;
    /**
     * Rows shown by the adapter; the list constructors replace it with the caller's own list, so
     * deletions also change that list.
     */
    private ArrayList<SpinnerItem> items = new ArrayList<SpinnerItem>();
    /**
     * Value-to-text map handed to the callback; it is the same map object on every save, and
     * entries put on one save are not removed before the next.
     */
    private HashMap<String, String> selected = new HashMap<String, String>();
    private String title;
    private DeleteCallback callback;
    private Context context;
    /**
     * Holder of the row last bound by getView; all rows share this field, and it is read only
     * right after being set.
     */
    private DeleteViewHolder holder;

    public DeleteSelectDialog(Context context, String title, ArrayList<SpinnerItem> items,
                              DeleteCallback callback) {
        super(context);
        this.context = context;
        this.callback = callback;
        this.title = title;
        this.items = items;
        initViews();
    }

    public DeleteSelectDialog(Context context, String title, HashMap<String, String> items,
                              DeleteCallback callback) {
        super(context);
        this.context = context;
        this.callback = callback;
        this.title = title;
        this.items.clear();
        // Rows follow the map's keySet order, which for a HashMap is not insertion order.
        for (String key : items.keySet()) {
            SpinnerItem item = new SpinnerItem();
            item.setText(items.get(key));
            item.setValue(key);
            this.items.add(item);
        }
        initViews();
    }

    // 使用默认的标题
    public DeleteSelectDialog(Context context, ArrayList<SpinnerItem> items,
                              DeleteCallback callback) {
        // title stays null here, so initViews passes null to defaultIfBlank and relies on its
        // fallback text.
        super(context);
        this.context = context;
        this.items = items;
        this.callback = callback;
        initViews();
    }

    // 使用默认的标题
    public DeleteSelectDialog(Context context, HashMap<String, String> items,
                              DeleteCallback callback) {
        super(context);
        this.context = context;
        this.callback = callback;
        this.items.clear();
        for (String key : items.keySet()) {
            SpinnerItem item = new SpinnerItem();
            item.setText(items.get(key));
            item.setValue(key);
            this.items.add(item);
        }
        initViews();
    }

    private void initViews() {
        // Must come before setContentView; Android rejects window features requested after the
        // content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.custom_delete_dialog);
        titleView = (BaseTitleView) findViewById(R.id.title_view);
        titleView.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeleteSelectDialog.this.dismiss();
            }
        });
        titleView.setRightButtonImage(R.drawable.head_save_btn);
        titleView.setRightButtonOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Duplicate values collapse into one entry with the later item's text; e.g. items
                // (A,"1") and (B,"1") yield {"1": "B"}.
                for (SpinnerItem item : items) {
                    selected.put(item.getValue(), item.getText());
                }
                // callback must be non-null; it runs before the dialog is dismissed.
                callback.onConfirm(selected);
                DeleteSelectDialog.this.dismiss();
            }
        });
        titleView.setTitletText(StringUtil.defaultIfBlank(title, "删除选择项"));
        listView = (ListView) this.findViewById(R.id.dialog_list_view);
        adapter = new DeleteAdapter();
        listView.setAdapter(adapter);
    }

    private class DeleteAdapter extends BaseAdapter {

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
            // Inflates a row only when no recycled view is given; otherwise the holder stored in
            // the view's tag is reused, so findViewById runs once per row view.
            if (convertView == null) {
                convertView = LayoutInflater.from(DeleteSelectDialog.this.context).inflate(
                        R.layout.custom_delete_dialog_list_item, null);
                holder = new DeleteViewHolder();
                holder.itemName = (TextView) convertView.findViewById(R.id.itemName);
                holder.deleteButton = (ImageButton) convertView
                        .findViewById(R.id.delImage);
                convertView.setTag(holder);
            } else {
                holder = (DeleteViewHolder) convertView.getTag();
            }
            final SpinnerItem item = items.get(position);
            holder.itemName.setText(item.getText());
            // The listener is replaced on every bind so a recycled row deletes the item at its
            // current position, not one it showed earlier.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Removal shifts later items down; notifyDataSetChanged rebinds the visible
                    // rows so their captured positions match the shorter list. E.g. deleting
                    // position 1 of [A,B,C] leaves [A,C], and C's row is rebound with position 1.
                    items.remove(position);
                    adapter.notifyDataSetChanged();
                }
            });
            return convertView;
        }
    }

    static class DeleteViewHolder {
        TextView itemName;
        ImageButton deleteButton;
    }
}
