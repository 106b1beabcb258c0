package widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.welravia.common_base.data.bean.WidgetItem;
import cn.welravia.wisdom.lorritor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 单选列表对话框：点击一项即回调并关闭。
 * With mustSelect the dialog can only be left by choosing an item: the close button is hidden and
 * the back key does nothing.
 */
public class ItemPickerDialog extends Dialog {
    private Context context;
    private String title;
    private List<WidgetItem> items = new ArrayList<WidgetItem>();
    private ItemSelectListener listener;

    public ItemPickerDialog(Context context, String title, List<WidgetItem> items,
                            ItemSelectListener listener, boolean mustSelect) {
        super(context, R.style.CustomDialogStyle);
        this.context = context;
        this.title = title;
        this.items = items;
        this.listener = listener;
        setCanceledOnTouchOutside(false);
        setCancelable(!mustSelect);
        initViews(mustSelect);
    }

    private void initViews(boolean mustSelect) {
        setContentView(R.layout.custom_list_dialog);
        TextView titleText = (TextView) findViewById(R.id.dialog_title);
        titleText.setText(title);

        Button close = (Button) findViewById(R.id.dialog_close);
        close.setVisibility(mustSelect ? View.GONE : View.VISIBLE);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // 此对话框没有重置功能
        findViewById(R.id.dialog_reset).setVisibility(View.GONE);

        ListView listView = (ListView) findViewById(R.id.list_view);
        listView.setAdapter(new ItemAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                if (listener != null) {
                    listener.onItemSelected(items.get(position));
                }
            }
        });
    }

    private class ItemAdapter extends BaseAdapter {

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
                convertView = LayoutInflater.from(context).inflate(R.layout.custom_list_dialog_item, parent, false);
            }
            TextView textView = (TextView) convertView.findViewById(R.id.item_Text);
            textView.setText(items.get(position).getText());
            return convertView;
        }
    }

    public interface ItemSelectListener {
        void onItemSelected(WidgetItem item);
    }
}
