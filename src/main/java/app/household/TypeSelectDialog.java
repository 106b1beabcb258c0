/*
 * A dialog offering a checkbox list of SpinnerItem options, from which the user picks several and
 * confirms. The constructor copies the given items into options, builds the views and then runs
 * applyCheckedState. That method pre-checks items whose text appears in the semicolon-separated
 * selectedValues and copies options into allItems, which backs the adapter. Checkbox changes keep
 * the selected map in step with each item's check flag. The confirm button passes that map to
 * OnSelectionListener.
 */
package app.household;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 类型选择对话框
 */
public class TypeSelectDialog extends Dialog {

    private Context context;
    /**
     * Backs the adapter. It stays empty until applyCheckedState copies options into it.
     */
    private ArrayList<SpinnerItem> allItems = new ArrayList<>();
    private ListView listView;
    private String title;
    private TextView titleView;
    private ImageButton closeButton;
    private ItemViewHolder viewHolder;
    private OptionAdapter optionAdapter;
    private LinearLayout loadingLayout;
    private LinearLayout searchLayout;
    /**
     * Maps value to display text for checked items, in insertion order. Duplicate values collapse
     * into one entry.
     */
    private Map<String, String> selected = new LinkedHashMap<>();
    private List<SpinnerItem> options = new ArrayList<>();
    private OnSelectionListener listener;
    private String selectedValues;

    /**
     * 初始化类型选择对话框
     */
    public TypeSelectDialog(Context context, String selectedValues, List<SpinnerItem> items, OnSelectionListener listener) {

        super(context, R.style.CustomDialogStyle);
        this.context = context;
        // Only the list is new: the SpinnerItem objects are the caller's, so setCheck calls here
        // change the caller's items too.
        options.addAll(items);
        this.selectedValues = selectedValues;
        this.listener = listener;
        initViews();

    }

    public String getSelectedValues() {

        return selectedValues;

    }

    /**
     * Only changes the field. applyCheckedState has already run in the constructor, so a later
     * value does not re-check any rows.
     */
    public void setSelectedValues(String selectedValues) {
        this.selectedValues = selectedValues;
    }

    /**
     * Returns the text of the first checked item whose value equals the given one, comparing null
     * values safely, or null when none is checked.
     */
    private String findCheckedText(String value) {
        for (SpinnerItem other : allItems) {
            if (other.getCheck() && (value == null ? other.getValue() == null : value.equals(other.getValue()))) {
                return other.getText();
            }
        }
        return null;
    }

    private void initViews() {

        setContentView(R.layout.select_type_dialog);
        closeButton = (ImageButton) findViewById(R.id.dialog_close);
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dismiss();

            }

        });

        titleView = (TextView) findViewById(R.id.dialog_title);
        titleView.setText("类型选择");
        if (title != null) {

            titleView.setText(title);

        }

        loadingLayout = (LinearLayout) findViewById(R.id.ct_loading);
        Button button = (Button) findViewById(R.id.foot);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The dialog is dismissed before the listener is called. The listener receives the
                // live selected map, not a copy.
                dismiss();
                listener.onConfirm(selected);

            }

        });

        listView = (ListView) findViewById(R.id.dialog_list_view);
        optionAdapter = new OptionAdapter();
        listView.setAdapter(optionAdapter);
        searchLayout = (LinearLayout) findViewById(R.id.searchLayout);
        searchLayout.setVisibility(View.GONE);

        applyCheckedState();

    }

    private class OptionAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            return allItems.size();

        }

        @Override
        public Object getItem(int position) {

            return allItems.get(position);

        }

        @Override
        public long getItemId(int position) {

            return position;

        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            if (convertView == null) {

                convertView = LayoutInflater.from(context).inflate(R.layout.custom_check_box_dialog_list_item, null);
                viewHolder = new ItemViewHolder();
                viewHolder.nameText = (TextView) convertView.findViewById(R.id.itemName);
                viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkButton);
                convertView.setTag(viewHolder);

            } else {

                viewHolder = (ItemViewHolder) convertView.getTag();

            }

            final SpinnerItem item = allItems.get(position);
            viewHolder.nameText.setText(item.getText());
            // The listener is set before setChecked, so a recycled CheckBox whose state changes
            // fires this row's listener and not the previous row's. That only re-syncs this item's
            // flag and its selected entry.
            viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    if (isChecked) {

                        selected.put(item.getValue(), item.getText());
                        allItems.get(position).setCheck(isChecked);

                    } else {

                        allItems.get(position).setCheck(isChecked);
                        // This item was just unchecked, so the search can only find another
                        // checked item with the same value. For example, with texts X and Y both
                        // checked under value "1", unchecking X leaves selected["1"] = "Y".
                        String remainingText = findCheckedText(item.getValue());
                        if (remainingText == null) {
                            selected.remove(item.getValue());
                        } else {
                            selected.put(item.getValue(), remainingText);
                        }

                    }

                }

            });

            if (allItems.get(position).getCheck()) {

                viewHolder.checkBox.setChecked(true);

            } else {

                viewHolder.checkBox.setChecked(false);

            }

            return convertView;

        }

    }

    /**
     * Cached per row view through setTag, so findViewById runs only when a row is first inflated.
     */
    static class ItemViewHolder {

        TextView nameText;
        CheckBox checkBox;

    }

    /**
     * Pre-selection matches by display text, not value. For example, "A;B" checks the options
     * whose text is A or B, and empty texts never match. These items are put into selected
     * here as well.
     */
    private void applyCheckedState() {

        if(selectedValues != null){
            String[] strings = selectedValues.split(";");
            for (int i = 0; i < options.size(); i++) {

                for (int j = 0; j < strings.length; j++) {

                    if (strings[j].equals(options.get(i).getText()) && !options.get(i).getText().equals("")) {

                        options.get(i).setCheck(true);
                        selected.put(options.get(i).getValue(), options.get(i).getText());

                    }

                }

            }
        }

        // The adapter only shows items after this copy, and checked flags are already set on them.
        allItems.addAll(options);
        optionAdapter.notifyDataSetChanged();

    }

    /** 类型选择回调接口 */
    public interface OnSelectionListener {

        void onConfirm(Map<String, String> selections);

    }

}
