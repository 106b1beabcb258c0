/*
 * Spinner that shows ComboItem name/value pairs through an ArrayAdapter built over the items list,
 * rendering each item by its name. setValues replaces the list and rebuilds the adapter. addItem,
 * appendItem and clearItems only change the list, so refresh must be called before the spinner
 * shows those changes. getText and getValue read the selected item's name and value.
 */
package cn.welravia.wisdom.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import cn.welravia.wisdom.base.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉组合控件
 */
public class ComboBox extends Spinner {
    private Context context;
    private TypedArray attrs;
    /**
     * Handed to the adapter on refresh and replaced outright by setValues, which keeps the
     * caller's list rather than a copy.
     */
    List<ComboItem> items;

    public ComboBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.attrs = context.obtainStyledAttributes(attrs,
                R.styleable.extInputField);
        this.attrs.recycle();

        items = new ArrayList<ComboItem>();
    }

    public void setValues(List<ComboItem> items) {
        this.items = items;
        refresh();
    }

    public void refresh() {
        ArrayAdapter<ComboItem> adapter = new ArrayAdapter<ComboItem>(context,
                android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(R.layout.adapter_drop_down);
        this.setAdapter(adapter);
    }

    public void addItem(String name, String value) {
        ComboItem item = new ComboItem();
        item.setName(name);
        item.setValue(value);
        appendItem(item);
    }

    public ComboItem createItem() {
        return new ComboItem();
    }

    public void clearItems() {
        this.items.clear();
    }

    public void appendItem(ComboItem item) {
        this.items.add(item);
    }

    /**
     * Relies on ComboItem.toString returning the name; an item must be selected.
     */
    public String getText() {
        return this.getSelectedItem().toString();
    }

    public String getValue() {
        return ((ComboItem) this.getSelectedItem()).getValue();
    }

    /**
     * Inner, non-static class, so each instance needs an enclosing ComboBox; createItem supplies
     * one.
     */
    public class ComboItem {
        String name;
        String value;

        public ComboItem() {

        }

        public ComboItem(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.name;
        }

    }

}
