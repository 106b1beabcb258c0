/*
 * Wraps a CustomDateTimePicker and a label in the expand_datatimepicker layout, configured from
 * ExpendAttr the same way as ExpandDatePicker, plus the isShowSec attribute. Both constructors run
 * initView. The one-argument form passes null attributes, so obtainStyledAttributes returns
 * defaults and the android:text lookup is skipped. Public methods then forward to the picker, and
 * showSec mirrors the last value passed to setShowSec.
 */
package cn.welravia.wisdom.lorritor.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import cn.welravia.wisdom.base.tools.DensityUtil;
import cn.welravia.wisdom.lorritor.R;

public class ExpandDateTimePicker extends LinearLayout {

    private LinearLayout container;
    private ExpandRequiredText labelView;
    private CustomDateTimePicker dateTimePicker;

    /**
     * Set by the touch listener from initView and never cleared in this class.
     */
    private boolean touched;
    /**
     * setShowSec is the only writer, so isShowSec reports the last requested value without asking
     * the picker.
     */
    private boolean showSec;

    public boolean isTouched() {
        return touched;
    }

    public ExpandDateTimePicker(Context context) {
        super(context);
        this.initView(context, null);
    }

    //静态布局树生成
    public ExpandDateTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView(context, attrs);
    }


    private void initView(Context context, AttributeSet attrs) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Returns this view itself, because it is passed as the attached root.
        LinearLayout ll = (LinearLayout) inflater.inflate(
                R.layout.expand_datatimepicker,
                this);

        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.ExpendAttr);
        container = (LinearLayout) ll
                .findViewById(R.id.exp_datetimepicket);
        labelView = (ExpandRequiredText) ll
                .findViewById(R.id.labelView);
        dateTimePicker = (CustomDateTimePicker) ll
                .findViewById(R.id.dateTimePickerView);
        dateTimePicker.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touched = true;
                // Returning false lets the picker still receive and handle the event.
                return false;
            }

        });

        boolean mLimitFlag = ta.getBoolean(R.styleable.ExpendAttr_limitDate,
                false);
        dateTimePicker.setLimitDate(mLimitFlag);
        boolean required = ta.getBoolean(R.styleable.ExpendAttr_labelRequired,
                false);
        labelView.setLabelRequired(required);
        int labelWidth = ta.getInt(R.styleable.ExpendAttr_labelWidth, 0);
        // 0 keeps the layout width. Any other value is converted with DensityUtil.toPx and used
        // as a fixed width.
        if (labelWidth != 0) {
            LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
                    DensityUtil.toPx(context,
                            labelWidth),
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            labelView.setLayoutParams(labelParams);
        }
        // attrs is null when the view is built from code. The guard skips the android:text lookup,
        // and the label then falls back to labelText.
        String staticText = attrs == null ? null : attrs.getAttributeValue(
                "http://schemas.android.com/apk/res/android", "text");
        if (staticText != null && staticText.trim().length() > 0) {
            labelView.setText(staticText);
        } else {
            labelView.setText(ta.getString(R.styleable.ExpendAttr_labelText));
        }

        container.setOrientation(ta.getInt(R.styleable.ExpendAttr_orientation,
                LinearLayout.HORIZONTAL));
        boolean isMint = ta.getBoolean(R.styleable.ExpendAttr_isShowSec,
                false);
        // Only a true isShowSec triggers setShowSec. When it is false, the picker keeps its own
        // default and showSec stays false.
        if (isMint) {
            this.setShowSec(true);
        }
        ta.recycle();
    }

    public void setValue(String obj) {
        // The string goes to the picker unchanged, without the null-to-empty mapping or
        // default-date update that ExpandDatePicker.setValue does.
        dateTimePicker.setText(obj);
    }

    public String getValue() {
        return dateTimePicker.getText().toString();
    }

    public String getDateTime() {
        // Same text as getValue.
        return dateTimePicker.getText().toString();
    }

    public void setEnable(boolean editable) {
        dateTimePicker.setEnable(editable);
    }

    public void setListener(TextWatcher co) {
        dateTimePicker.addTextChangedListener(co);
    }

    public boolean isShowSec() {
        return showSec;
    }

    public void setShowSec(boolean isMint) {
        // The picker is updated first, then the mirrored field.
        dateTimePicker.setShowSec(isMint);
        this.showSec = isMint;
    }

    //时间重置
    public void reset() {
        // Only calls hideMinuteSpinner on the picker; the field text is not touched here.
        dateTimePicker.hideMinuteSpinner();
    }
}
