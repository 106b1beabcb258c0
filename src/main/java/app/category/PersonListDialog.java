/*
 * Shows a checkable list of people or departments and reports the chosen entries when the footer
 * button is pressed. In event mode the list is built from three parallel comma-separated strings
 * of names, user ids and org ids. In dept mode it is a copy of the SpinnerItem list passed in.
 * Checking a row or the select-all box writes into selectedMap, keyed by item value with the item
 * text as the value, and the adapter reads each item's check flag to draw its row. The search bar
 * stays hidden in this dialog.
 */
package app.category;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.CustomCheckBox;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonListDialog extends Dialog {

    private String names;
    private String userIds;
    private String orgIds;
    private SelectCallback callback;
    private LinearLayout loadingLayout;
    private Context context;
    private ArrayList<SpinnerItem> items = new ArrayList<SpinnerItem>();
    /**
     * Checked entries keyed by SpinnerItem value; the map outlives list refreshes and is handed to
     * the callback as is.
     */
    private Map<String, String> selectedMap = new HashMap<String, String>();
    private ItemAdapter adapter;
    /**
     * Holds the row most recently bound by getView and is only read within that call.
     */
    private ViewHolder currentHolder;
    private ListView listView;
    private TextView titleView;
    private LinearLayout searchLayout;
    private String mode;
    private List<SpinnerItem> deptItems = new ArrayList<>();
    private String title;

    /**
     * Event mode: refreshItems splits the three strings on commas, and their parts must line up
     * entry by entry.
     */
    public PersonListDialog(Context context, String names, String userIds,
                            String orgIds, SelectCallback callback) {
        super(context, R.style.CustomDialogStyle);
        this.context = context;
        this.names = names;
        this.userIds = userIds;
        this.orgIds = orgIds;
        this.callback = callback;
        this.mode = "event";
        initView();
    }

    /**
     * Dept mode: the given items are copied into deptItems, so later changes to the caller's list
     * do not reach this dialog, though the SpinnerItem objects themselves are shared.
     */
    public PersonListDialog(Context context, List<SpinnerItem> deptItems,
                            SelectCallback callback) {
        super(context, R.style.CustomDialogStyle);
        this.context = context;
        this.deptItems.addAll(deptItems);

        this.callback = callback;
        this.mode = "dept";
        initView();
    }

    public PersonListDialog(Context context, List<SpinnerItem> deptItems,
                            SelectCallback callback, String title) {
        super(context, R.style.CustomDialogStyle);
        this.context = context;
        this.title = title;
        this.deptItems.addAll(deptItems);

        this.callback = callback;
        this.mode = "dept";
        initView();
    }

    private void initView() {
        this.setContentView(R.layout.select_person_org_dialog);
        titleView = (TextView) findViewById(R.id.dialog_title);
        titleView.setText("人员选择");
        // A title passed to the third constructor replaces the default heading.
        if (title != null) {
            titleView.setText(title);
        }
        loadingLayout = (LinearLayout) findViewById(R.id.ct_loading);

        CustomCheckBox selectAllCheckBox = (CustomCheckBox) this
                .findViewById(R.id.select_all);
        selectAllCheckBox
                .setOnCheckedChangeListener(new OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {

                        // Only the items currently in the list are changed; notifyDataSetChanged
                        // then redraws the rows so their boxes match the new flags.
                        for (final SpinnerItem item : items) {
                            item.setCheck(isChecked);
                            if (isChecked) {
                                selectedMap.put(item.getValue(), item.getText());
                            } else {
                                selectedMap.remove(item.getValue());
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                });

        Button btn_cancel = (Button) findViewById(R.id.foot);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback receives the live selectedMap, not a copy.
                PersonListDialog.this.dismiss();
                callback.onSelected(selectedMap);
            }
        });
        this.listView = (ListView) findViewById(R.id.dialog_list_view);
        adapter = new ItemAdapter();
        this.listView.setAdapter(adapter);
        searchLayout = (LinearLayout) findViewById(R.id.searchLayout);
        searchLayout.setVisibility(View.GONE);
        refreshItems();
    }

    /**
     * Rebuilds items from the current mode's source and refreshes the adapter. In event mode, if
     * any of the three strings is null or empty, the list is left empty.
     */
    private void refreshItems() {
        if ("event".equals(mode)) {
            items.clear();
            if (names != null && !"".equals(names) && userIds != null &&
                    !"".equals(userIds) && orgIds != null && !"".equals(orgIds)) {
                // Each item's value is the userId and orgId at the same index joined by a comma.
                // For example, names A,B with userIds 1,2 and orgIds 9,9 give A with value 1,9 and
                // B with value 2,9. userIds and orgIds need at least as many parts as names,
                // otherwise indexing throws.
                String[] userIdStr = userIds.split(",");
                String[] orgIdStr = orgIds.split(",");
                String[] nameStr = names.split(",");
                System.out.println("names length:" + nameStr.length);
                // A single name is built through the three-argument constructor with true. Several
                // names go through the two-argument constructor and the check loop below.
                if (nameStr.length == 1) {
                    SpinnerItem item = new SpinnerItem(nameStr[0], userIdStr[0]
                            + "," + orgIdStr[0], true);
                    items.add(item);
                } else {
                    for (int i = 0; i < nameStr.length; i++) {
                        SpinnerItem item = new SpinnerItem(nameStr[i], userIdStr[i]
                                + "," + orgIdStr[i]);
                        // Compares the bare user id with each selectedMap key and sets the item's
                        // check flag on the first match.
                        for (Map.Entry<String, String> entry : selectedMap
                                .entrySet()) {
                            if (userIdStr[i].equals(entry.getKey().toString())) {
                                item.setCheck(true);
                                break;
                            }
                        }
                        items.add(item);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
        if ("dept".equals(mode)) {
            items.clear();
            items.addAll(deptItems);
            adapter.notifyDataSetChanged();
        }
    }

    static class ViewHolder {
        TextView nameView;
        CheckBox checkBox;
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
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new row is inflated and its holder stored as the tag only when no recycled view is
            // given; otherwise the stored holder is reused.
            if (convertView == null) {

                convertView = LayoutInflater.from(context).inflate(
                        R.layout.custom_check_box_dialog_list_item, null);
                currentHolder = new ViewHolder();
                currentHolder.nameView = (TextView) convertView
                        .findViewById(R.id.itemName);
                currentHolder.checkBox = (CheckBox) convertView
                        .findViewById(R.id.checkButton);
                convertView.setTag(currentHolder);
            } else {
                currentHolder = (ViewHolder) convertView.getTag();
            }
            final SpinnerItem item = items.get(position);

            currentHolder.nameView.setText(item.getText());
            // The listener is replaced before setChecked runs. Setting the box for this item
            // therefore fires the listener bound to this item, not one left over from the recycled
            // row's earlier item, and that call puts the item into selectedMap or removes it to
            // match its flag.
            currentHolder.checkBox
                    .setOnCheckedChangeListener(new OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {
                            if (isChecked) {
                                selectedMap.put(item.getValue(), item.getText());
                                items.get(position).setCheck(isChecked);
                            } else {
                                selectedMap.remove(item.getValue());
                                items.get(position).setCheck(isChecked);
                            }
                        }
                    });
            if (items.get(position).getCheck()) {
                currentHolder.checkBox.setChecked(true);
            } else {
                currentHolder.checkBox.setChecked(false);
            }

            return convertView;
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, so they change whenever items is rebuilt.
            return position;
        }

    }

    /**
     * Receives the map of checked values to texts when the dialog is closed with the footer
     * button.
     */
    public interface SelectCallback {
        public void onSelected(Map<String, String> selectedMap);
    }

}
