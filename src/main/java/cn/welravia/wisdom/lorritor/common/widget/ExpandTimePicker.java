/*
 * A labelled time field wrapping a CustomTimePicker. Attributes set the label's required flag,
 * width and text and the row orientation, and the picker's text is the value callers read and
 * write. A touch listener records in timeTouched whether the picker has received any touch, which
 * isTimeTouched reports.
 */
package cn.welravia.wisdom.lorritor.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import cn.welravia.wisdom.base.tools.DensityUtil;
import cn.welravia.wisdom.lorritor.R;

public class ExpandTimePicker extends LinearLayout {

    private ExpandRequiredText labelView;

    private LinearLayout expTimePicker;

    private CustomTimePicker timePickerView;

    /**
     * Set true on the first touch of the picker and never reset by this class, so it stays true
     * for the life of the view.
     */
    private boolean timeTouched;

    public boolean isTimeTouched() {
        return timeTouched;
    }

    public ExpandTimePicker(Context context) {
        // Inflates nothing and leaves every view field null, so the setters and getters below need
        // a view built with attributes.
        super(context);
    }

    public ExpandTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.expand_timepicker,
                this);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ExpendAttr);

        expTimePicker = (LinearLayout) layout.findViewById(R.id.exp_timepicket);
        labelView = (ExpandRequiredText) layout.findViewById(R.id.labelView);
        timePickerView = (CustomTimePicker) layout.findViewById(R.id.timePickerView);
        // Returning false leaves the event unconsumed, so the picker still handles the touch as
        // usual after the flag is set.
        timePickerView.setOnTouchListener(new OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                timeTouched = true;
                return false;
            }
        });

        boolean labelRequired = typedArray.getBoolean(R.styleable.ExpendAttr_labelRequired, false);
        labelView.setLabelRequired(labelRequired);

        // labelWidth goes through DensityUtil.dip2px before use; 0, the default, keeps the
        // layout's width.
        int width = typedArray.getInt(R.styleable.ExpendAttr_labelWidth, 0);
        if (width != 0) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(context, width),
                    LayoutParams.WRAP_CONTENT);
            labelView.setLayoutParams(layoutParams);
        }

        String text = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text");
        if (text != null && text.trim().length() > 0) {
            labelView.setText(text);
        } else {
            labelView.setText(typedArray.getString(R.styleable.ExpendAttr_labelText));
        }

        // Orientation comes from the custom orientation attribute in ExpendAttr rather than
        // android:orientation, defaults to horizontal, and is read before recycle.
        expTimePicker.setOrientation(typedArray.getInt(R.styleable.ExpendAttr_orientation,
                LinearLayout.HORIZONTAL));
        typedArray.recycle();

    }

    public void setValue(String value) {
        timePickerView.setText(value);
    }

    public String getValue() {
        return timePickerView.getText().toString();
    }

    /**
     * Same result as getValue.
     */
    public String getTime() {
        return timePickerView.getText().toString();
    }

    /**
     * Passes the flag to the picker's own setEnable rather than to View.setEnabled.
     */
    public void setEnable(boolean enable) {
        timePickerView.setEnable(enable);
    }

}
