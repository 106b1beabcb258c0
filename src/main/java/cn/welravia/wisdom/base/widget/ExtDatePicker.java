/*
 * Labelled date field. It inflates adapter_datepicker into itself and fills the label and inner
 * ComDatePicker from the extInputField attributes ext_label, ext_value and ext_required. Reading,
 * setting, enabling and error display are passed through to the inner ComDatePicker.
 */
package cn.welravia.wisdom.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welravia.wisdom.base.R;

/**
 * 扩展日期输入控件
 */
public class ExtDatePicker extends LinearLayout {
    private TextView label;
    private ComDatePicker datePicker;

    public ExtDatePicker(final Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(
                R.layout.adapter_datepicker, this, true);

        label = (TextView) layout.findViewById(R.id.labelView);
        datePicker = (ComDatePicker) layout.findViewById(R.id.date);

        TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
                R.styleable.extInputField);
        String strLabel = mTypedArray.getString(R.styleable.extInputField_ext_label);
        String value = mTypedArray.getString(R.styleable.extInputField_ext_value);

        // The initial value goes through ComDatePicker's filter, so only text that splits into
        // three parts on "-" is kept.
        datePicker.setText(value);
        label.setText(strLabel);

        TextView requiredTip = (TextView) layout.findViewById(R.id.requiredTip);
        boolean required = mTypedArray.getBoolean(
                R.styleable.extInputField_ext_required, false);
        // Recycled after the last attribute read; the TypedArray must not be used after this.
        mTypedArray.recycle();
        if (required) {
            requiredTip.setVisibility(View.VISIBLE);
        }

    }

    public String getDate() {
        return datePicker.getDate();
    }

    public void setValue(String value) {
        datePicker.setDate(value);
    }

    public void setEnable(boolean bool) {
        datePicker.setEnable(bool);
    }

    /**
     * Shows the error on the inner field, then moves focus there with its text selected.
     */
    public void setError(String msg) {
        datePicker.setError(msg);
        datePicker.requestFocus();
        datePicker.setSelectAllOnFocus(true);
        datePicker.setSelected(true);
    }


}
