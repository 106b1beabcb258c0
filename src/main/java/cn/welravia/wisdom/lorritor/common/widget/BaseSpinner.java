/*
 * Labelled drop-down built on an Android Spinner and filled with SpinnerItem text–value pairs. The
 * subclass supplies the layout and the ids of the Spinner and the label inside it. Every fill
 * rebuilds spinnerItems, copies the texts into itemTexts in the same order and sets a new
 * ArrayAdapter, so a spinner position is also an index into spinnerItems. Value and text lookups
 * walk that list. Selection events go to the listener set with setListener. The string-array fill,
 * and any populate call with isStringList true, put a leading "请选择" entry with an empty value
 * first.
 */
package cn.welravia.wisdom.lorritor.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import cn.welravia.wisdom.base.tools.DensityUtil;
import cn.welravia.wisdom.lorritor.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class BaseSpinner extends LinearLayout {
    /**
     * Inflated from the constructor through init, before subclass field initialisers have run.
     */
    public abstract int getLayoutId();

    /**
     * Id of the Spinner inside that layout.
     */
    public abstract int getSpinnerViewId();

    /**
     * Id of the ExpandRequiredText label inside that layout.
     */
    public abstract int getLableViewId();

    public Context context;
    public Spinner spinner;
    public ExpandRequiredText labelView;
    public ArrayAdapter<String> adapter;
    /**
     * Display texts in the same order as spinnerItems; the current adapter is built on this array.
     */
    public String[] itemTexts;
    /**
     * Backing list for all lookups. After each fill, index i here is spinner position i.
     */
    public List<SpinnerItem> spinnerItems = new ArrayList<>();
    /**
     * The wrapper installed in init reads this field at event time, so it may be set before or
     * after the items.
     */
    public AdapterView.OnItemSelectedListener itemSelectedListener;

    public static final String ANDROID_NAMESPACE = "http://schemas.android.com/apk/res/android";
    /**
     * Value of the placeholder entry. It is also what getSelectedItemValue returns when no item
     * text matches.
     */
    public static final String EMPTY_VALUE = "";

    public BaseSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public void init(Context context, AttributeSet attrs) {
        this.context = context;

        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout group = (LinearLayout) mInflater.inflate(getLayoutId(), this);
        final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ExpendAttr);

        spinner = (Spinner) group.findViewById(getSpinnerViewId());
        // Installed once. It checks itemSelectedListener for null on every event, so events before
        // setListener are dropped.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (itemSelectedListener != null) {
                    itemSelectedListener.onItemSelected(parent, view, position, id);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                if (itemSelectedListener != null) {
                    itemSelectedListener.onNothingSelected(parent);
                }
            }
        });

        labelView = (ExpandRequiredText) group.findViewById(getLableViewId());
        boolean required = ta.getBoolean(R.styleable.ExpendAttr_labelRequired, false);
        labelView.setLabelRequired(required);

        int labelWidth = ta.getInt(R.styleable.ExpendAttr_labelWidth, 0);
        if (labelWidth != 0) {
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(DensityUtil.dpToPx(context, labelWidth), ViewGroup.LayoutParams.WRAP_CONTENT);
            labelView.setLayoutParams(param);
        }

        String text = attrs.getAttributeValue(ANDROID_NAMESPACE, "text");
        if (text == null || text.trim().length() <= 0) {
            text = ta.getString(R.styleable.ExpendAttr_labelText);
        }
        // The label text is already copied out of the TypedArray, so recycling it here does not
        // affect the setText call below.
        ta.recycle();
        labelView.setText(text);
    }

    /**
     * Unlike the picker widgets, setText here changes the label and not the selected entry.
     */
    public void setText(String text) {
        labelView.setText(text);
    }

    public void setSpinnerItem(String[] items) {
        spinnerItems.clear();

        List<SpinnerItem> mitems = new ArrayList<>();
        // Each string becomes both text and value. For example, {"A","B"} gives 请选择/"", A/A and
        // B/B at positions 0, 1 and 2.
        for (String item : items) {
            mitems.add(new SpinnerItem(item, item));
        }
        populate(mitems, true);
    }

    public void setSpinnerItem(List<SpinnerItem> items) {
        populate(items, false);
    }

    // 字符串数组形式的选项前加一个“请选择”空选项
    public void populate(List<SpinnerItem> items, boolean isStringList) {
        // Clearing first makes every call replace the items rather than append to them.
        spinnerItems.clear();
        if (isStringList) {
            spinnerItems.add(0, new SpinnerItem("请选择", EMPTY_VALUE));
        }

        spinnerItems.addAll(items);

        itemTexts = new String[spinnerItems.size()];
        for (int i = 0; i < spinnerItems.size(); i++) {
            SpinnerItem item = spinnerItems.get(i);
            itemTexts[i] = item.getText();
        }

        // A new adapter is built per fill. Setting it moves the selection to the first entry when
        // there is one.
        adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, itemTexts);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    /**
     * Map keys become texts and map values become values, in the map's iteration order. For
     * example, {"男":"1"} shows 男 and yields "1". A null map leaves the spinner with no entries.
     */
    public void setKeyValues(Map<String, String> maps) {
        spinnerItems.clear();
        if (maps != null) {
            for (Map.Entry<String, String> entry : maps.entrySet()) {
                spinnerItems.add(new SpinnerItem(entry.getKey(), entry.getValue()));
            }
        }

        itemTexts = new String[spinnerItems.size()];
        for (int i = 0; i < spinnerItems.size(); i++) {
            SpinnerItem item = spinnerItems.get(i);
            itemTexts[i] = item.getText();
        }

        adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, itemTexts);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    public List<SpinnerItem> getSpinnerItemList() {
        return spinnerItems;
    }

    /**
     * The adapter's items are the display texts, so this returns the shown text, or null when
     * nothing is selected.
     */
    public String getSelectedItemText() {
        return (spinner.getSelectedItem() == null) ? null : spinner.getSelectedItem().toString();
    }

    /**
     * Returns the value of the first item whose text equals the selected text. For example, with
     * 请选择/"" and A/A, selecting A gives "A" and selecting 请选择 gives "". With no selection, nothing
     * matches and EMPTY_VALUE is returned.
     */
    public String getSelectedItemValue() {
        String selectedText = getSelectedItemText();
        if (spinnerItems != null) {
            for (int i = 0; i < spinnerItems.size(); i++) {
                SpinnerItem item = spinnerItems.get(i);
                if (item.getText().equals(selectedText)) {
                    return item.getValue();
                }
            }
        }
        return EMPTY_VALUE;
    }

    public void setSelectedByValue(String value) {
        // A null value leaves the selection unchanged. Otherwise the first case-insensitive value
        // match is selected, and no match also leaves the selection as it was.
        if (value == null) {
            return;
        }

        for (int i = 0; i < spinnerItems.size(); i++) {
            if (spinnerItems.get(i).getValue().equalsIgnoreCase(value)) {
                spinner.setSelection(i);
                return;
            }
        }
    }

    public void setSelectedByText(String text) {
        // Same rules as setSelectedByValue, but matches against the item texts.
        if (text == null) {
            return;
        }
        for (int i = 0; i < spinnerItems.size(); i++) {
            if (spinnerItems.get(i).getText().equalsIgnoreCase(text)) {
                spinner.setSelection(i);
                return;
            }
        }
    }

    /**
     * Enables or disables only the inner Spinner; getEnabled reports that Spinner's state.
     */
    @Override
    public void setEnabled(boolean enable) {
        spinner.setEnabled(enable);
    }

    public boolean getEnabled() {
        return spinner.isEnabled();
    }


    /**
     * Stored and read by the wrapper in init on each selection event.
     */
    public void setListener(AdapterView.OnItemSelectedListener listener) {
        this.itemSelectedListener = listener;
    }

    // 以下为调用处所用的其它名字，同 populate

    public void setItems(List<SpinnerItem> items, boolean isStringList) {
        populate(items, isStringList);
    }

    public void setItemList(List<SpinnerItem> items, boolean isStringList) {
        populate(items, isStringList);
    }

    public void setSpinnerItems(List<SpinnerItem> items, boolean isStringList) {
        populate(items, isStringList);
    }

    public void setSpinnerData(List<SpinnerItem> items, boolean isStringList) {
        populate(items, isStringList);
    }

    public void setData(List<SpinnerItem> items, boolean isStringList) {
        populate(items, isStringList);
    }
}
