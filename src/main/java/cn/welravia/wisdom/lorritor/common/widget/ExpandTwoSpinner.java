/*
 * Shows a label and two independent drop-down spinners, each backed by its own String list. init
 * inflates the layout and applies the label attributes shared with the sibling widgets.
 * setFirstItems and setSecondItems then fill a spinner and preselect a value, and the getValueFor
 * methods read back whichever item each spinner currently shows. A spinner must be filled before
 * its getter is called.
 */
package cn.welravia.wisdom.lorritor.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import cn.welravia.wisdom.base.tools.DensityUtil;
import cn.welravia.wisdom.lorritor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 扩展的两个选择框
 */
public class ExpandTwoSpinner extends LinearLayout {

    private Context context;

    private ExpandRequiredText labelView;

    private Spinner firstSpinner;

    private Spinner secondSpinner;

    /**
     * Owned copies of the caller's items; each setter clears and refills them, so later changes to
     * the caller's list do not reach the spinner.
     */
    private List<String> firstItems = new ArrayList<String>();

    private List<String> secondItems = new ArrayList<String>();

    public ExpandTwoSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public void init(Context context, AttributeSet attrs) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(
                R.layout.expand_two_spinner, this);
        TypedArray attributes = this.context.obtainStyledAttributes(attrs,
                R.styleable.ExpendAttr);
        this.labelView = (ExpandRequiredText) layout
                .findViewById(R.id.labelView);
        this.firstSpinner = (Spinner) layout.findViewById(R.id.firstspinner);
        this.secondSpinner = (Spinner) layout.findViewById(R.id.secondspinner);
        // 设置标题
        boolean isLableRequired = attributes.getBoolean(
                R.styleable.ExpendAttr_labelRequired, false);
        labelView.setLabelRequired(isLableRequired);
        
        int labelWidth = attributes.getInt(R.styleable.ExpendAttr_labelWidth, 0);
        if (labelWidth != 0) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    DensityUtil.dpToPx(context, labelWidth), LayoutParams.WRAP_CONTENT);
            labelView.setLayoutParams(layoutParams);
        }
        
        String titleText = attrs.getAttributeValue(
                "http://schemas.android.com/apk/res/android", "text");
        if (titleText == null || titleText.trim().length() <= 0) {
            titleText = attributes
                    .getString(R.styleable.ExpendAttr_labelText);
        }
        // Recycling comes after the labelText read, the last use of attributes.
        attributes.recycle();
        labelView.setText(titleText);
    }


    /**
     * Copies items, builds a new ArrayAdapter over the copy with the platform spinner item
     * layouts, and selects the position of value. indexOf returns the first matching index, or -1
     * when value is null or absent; e.g. items [A, B, C] with value B select position 1.
     */
    public void setFirstItems(List<String> items, String value) {
        this.firstItems.clear();
        this.firstItems.addAll(items);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                android.R.layout.simple_spinner_item, firstItems);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        firstSpinner.setAdapter(adapter);
        firstSpinner.setSelection(firstItems.indexOf(value));
    }

    /**
     * Same steps as setFirstItems, applied to the second spinner and its list.
     */
    public void setSecondItems(List<String> items, String value) {
        this.secondItems.clear();
        this.secondItems.addAll(items);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                android.R.layout.simple_spinner_item, secondItems);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        secondSpinner.setAdapter(adapter);
        secondSpinner.setSelection(secondItems.indexOf(value));
    }

    /**
     * Returns the selected item of the first spinner as text; the spinner must hold at least one
     * item, since getSelectedItem yields null when it has none.
     */
    public String getValueForFirst() {
        return firstSpinner.getSelectedItem().toString();
    }

    public String getValueForSecond() {
        return secondSpinner.getSelectedItem().toString();
    }
}
