/*
 * Shows a paged, checkable list whose selection, keyed by item value, is kept across pages and
 * handed to the save callback. The network constructor builds the views and loads page 1 through
 * SubmitBo; the list constructors take the given items and put every one of them into the
 * selection without loading. loadData sends page number and size, turns the reply's itemList into
 * items checked when their id is already selected, and enables or greys the page buttons from
 * totalSize. Checkbox changes write straight into selectedItems, and restoreSelection seeds it
 * from comma-separated ids and names before reloading. initViews runs before loadData because
 * loadData uses the progress bar, client and buttons it sets up.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;

import app.net.submit.SubmitBo;
import http2.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 多选列表选择项Dialog
 *
 */
public class MultiSelectDialog extends Dialog {

    /**
     * 选择项目数据源接口
     */
    public interface ItemSource {
        /**
         * 获取多选列表选项
         *
         * @return 选择项
         */
        ArrayList<SpinnerItem> getItems();

    }

    public interface SaveCallback {
        /**
         * 获取选择的项
         */
        void onSave(Map selected);
    }

    private BaseTitleView titleView;
    private ItemAdapter adapter;
    private ListView listView;
    private ArrayList<SpinnerItem> items = new ArrayList<SpinnerItem>();
    private String title;
    private SaveCallback callback;

    /**
     * Selected entries, value (group id) to text; it outlives page loads, which is how checks
     * survive paging.
     */
    private Map<String, String> selectedItems = new HashMap<String, String>();
    /**
     * Holder of the last bound row, shared by all rows.
     */
    private ItemViewHolder holder;

    private Button pageUpButton;

    private Button pageDownButton;

    private Context context;
    private SubmitBo httpClient = null;
    private ProgressBar progressBar;
    /**
     * 1-based page number sent with each request; the page buttons change it before reloading.
     */
    private int pageNum = 1;
    /**
     * Rows requested per page, also used to decide whether a next page exists.
     */
    private int pageSize = 10;

    /**
     * 使用网络数据源
     */
    public MultiSelectDialog(Context context, MultiSelectDialog.SaveCallback callback) {
        super(context, R.style.MyDialog);
        this.context = context;
        this.callback = callback;

        initViews();
        // Runs after initViews because loadData needs progressBar, httpClient and the page buttons
        // to exist.
        loadData();
    }

    public MultiSelectDialog(Context context, String title, ArrayList<SpinnerItem> items, MultiSelectDialog.SaveCallback callback) {
        super(context, R.style.MyDialog);
        this.context = context;
        this.title = title;
        this.items = items;
        selectedItems.clear();
        // Every given item starts out selected, keyed by value; the items' own check flags are
        // left as they are, and they alone decide how the checkboxes are drawn.
        for (SpinnerItem item : items) {
            this.selectedItems.put(item.getValue(), item.getText());
        }
        this.callback = callback;
        initViews();
    }

    // 使用默认的标题
    public MultiSelectDialog(Context context, ArrayList<SpinnerItem> items, MultiSelectDialog.SaveCallback callback) {
        super(context, R.style.MyDialog);
        this.context = context;
        this.items = items;
        selectedItems.clear();
        for (SpinnerItem item : items) {
            this.selectedItems.put(item.getValue(), item.getText());
        }
        this.callback = callback;
        initViews();
    }

    private void initViews() {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.custom_check_box_dialog);

        progressBar = (ProgressBar) this.findViewById(R.id.progressbar);
        titleView = (BaseTitleView) findViewById(R.id.title_view);
        titleView.setTitletText(StringUtil.defaultIfBlank(title, "请选择"));
        titleView.setLeftButtonVisibility(View.GONE);
        titleView.setRightButtonImage(R.drawable.head_save_btn);
        titleView.setRightButtonOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismisses first, then hands over the live selectedItems map rather than a copy.
                MultiSelectDialog.this.dismiss();
                callback.onSave(selectedItems);
            }
        });
        listView = (ListView) this.findViewById(R.id.dialog_list_view);
        adapter = new ItemAdapter();
        listView.setAdapter(adapter);
        httpClient = new SubmitBo(context);

        pageUpButton = (Button) this.findViewById(R.id.btn_pageup);
        pageUpButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The page number changes before the request; the response then decides which page
                // buttons stay enabled.
                pageNum--;
                loadData();
            }
        });

        pageDownButton = (Button) this.findViewById(R.id.btn_pagedown);
        pageDownButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pageNum++;
                loadData();
            }
        });
    }

    public void loadData() {
        Map<String, String> param = new HashMap<String, String>();
        param.put("pageNum", "" + pageNum);
        param.put("pageSize", "" + pageSize);

        progressBar.setVisibility(View.VISIBLE);
        httpClient.submitFormG(param, new ResponseCallback(context) {
            @Override
            protected void onSuccess2(String result) {
                progressBar.setVisibility(View.GONE);
                ArrayList<SpinnerItem> newItems = new ArrayList<SpinnerItem>();
                try {
                    JSONObject obj = new JSONObject(result);
                    // Expects {"data": {"itemList": [...], "totalSize": ...}}; each element's
                    // groupName becomes the text and groupId the value.
                    JSONObject dataObj = obj.getJSONObject("data");
                    JSONArray arr = dataObj.getJSONArray("itemList");
                    String totalSize = JsonUtil.getStringOrEmpty(dataObj, "totalSize");
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject itemObj = (JSONObject) arr.get(i);
                        SpinnerItem item = new SpinnerItem(JsonUtil.getStringOrEmpty(itemObj, "groupName"),
                                JsonUtil.getStringOrEmpty(itemObj, "groupId"));
                        // Rows of this page whose id is already in selectedItems start checked, so
                        // selections made on other pages or by restoreSelection show again.
                        if (selectedItems.get(item.getValue()) != null) {
                            item.setCheck(true);
                        }
                        newItems.add(item);
                    }
                    // The new page replaces the whole list rather than being appended.
                    items = newItems;
                    if (pageNum == 1) {
                        pageUpButton.setEnabled(false);
                        pageUpButton.setTextColor(Color.GRAY);
                    } else {
                        pageUpButton.setEnabled(true);
                        pageUpButton.setTextColor(Color.BLACK);
                    }

                    // A next page exists only while totalSize exceeds the rows up to this page:
                    // with totalSize 25 and pageSize 10, page 2 gives 25 <= 20, false, so next
                    // stays enabled; page 3 gives 25 <= 30, so it is disabled.
                    if (Integer.valueOf(totalSize) <= pageSize * (pageNum)) {
                        pageDownButton.setEnabled(false);
                        pageDownButton.setTextColor(Color.GRAY);
                    } else {
                        pageDownButton.setEnabled(true);
                        pageDownButton.setTextColor(Color.BLACK);
                    }

                    adapter.notifyDataSetChanged();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        });
    }

    /**
     * 根据id和name恢复选择状态
     */
    public void restoreSelection(String id, String names) {
        // split on a non-null string returns at least one element, so this branch runs for any
        // non-null id. names must split into at least as many parts as id, since parts pair by
        // index: "3,7" with "A,B" adds {3: A, 7: B}.
        if (null != id && id.split(",").length > 0) {
            String[] ids = id.split(",");
            String[] groupNames = names.split(",");
            for (int i = 0; i < ids.length; i++) {
                String groupId = ids[i];
                String groupName = groupNames[i];
                selectedItems.put(groupId, groupName);
            }
        }
        // Reloads the current page so the restored ids appear checked.
        loadData();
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(
                        MultiSelectDialog.this.context).inflate(
                        R.layout.custom_check_box_dialog_list_item, null);
                holder = new ItemViewHolder();
                holder.itemName = (TextView) convertView
                        .findViewById(R.id.itemName);
                holder.checkBox = (CheckBox) convertView
                        .findViewById(R.id.checkButton);
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }
            final SpinnerItem item = items.get(position);
            holder.itemName.setText(item.getText());

            // Attaching the listener before setChecked means that on a recycled view setChecked
            // fires this row's listener, which writes the same state back for this item, instead
            // of the previous row's listener changing an item no longer shown.
            holder.checkBox
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {
                            if (isChecked) {
                                // Both selectedItems and the item's check flag are updated, so the
                                // row redraws correctly and the choice survives a page change.
                                MultiSelectDialog.this.selectedItems.put(
                                        item.getValue(), item.getText());
                                items.get(position).setCheck(isChecked);
                            } else {
                                MultiSelectDialog.this.selectedItems
                                        .remove(item.getValue());
                                items.get(position).setCheck(isChecked);
                            }
                        }
                    });
            if (items.get(position).getCheck()) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
            return convertView;
        }
    }

    static class ItemViewHolder {
        TextView itemName;
        CheckBox checkBox;
    }

    /**
     * 根据id和name设置选中项，同 restoreSelection
     */
    public void setSelected(String id, String names) {
        // Behaves exactly like restoreSelection, including the reload of the current page.
        restoreSelection(id, names);
    }
}
