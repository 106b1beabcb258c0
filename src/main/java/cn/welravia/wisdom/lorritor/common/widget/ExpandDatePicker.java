/*
 * Wraps a CustomDatePicker and a label with a required flag in an inflated layout, so a form can
 * declare a labelled date field in XML. The two-argument constructor inflates expand_datepicker
 * into this view and reads the ExpendAttr attributes once. limitDate goes to the picker;
 * labelRequired, labelWidth and the label text go to the label; orientation goes to the inner
 * container. After that, every public method except isTouched forwards to the picker. The touched
 * flag records whether the picker has been touched since inflation.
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

public class ExpandDatePicker extends LinearLayout {

    private LinearLayout container;
    private ExpandRequiredText labelView;
    private CustomDatePicker datePicker;

    /**
     * Set to true by the touch listener installed in initView and never reset here.
     * setTouchListener replaces that listener, and after that, touches no longer set the flag.
     */
    private boolean touched;

    public boolean isTouched() {
        return touched;
    }

    public void setFocuse(boolean isFocus) {
        datePicker.setFocuse(isFocus);
    }

    public ExpandDatePicker(Context context) {
        super(context);
    }

    //静态布局树生成
    public ExpandDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView(context, attrs);
    }


    private void initView(Context context, AttributeSet attrs) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With this view as root and attachment on, inflate adds the layout's views under this
        // view and returns this view, so ll is this LinearLayout.
        LinearLayout ll = (LinearLayout) inflater.inflate(
                R.layout.expand_datepicker,
                this);

        // Attributes come from the ExpendAttr styleable. ta is recycled at the end of initView,
        // after its last read, so every read must come before that line.
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.ExpendAttr);
        container = (LinearLayout) ll
                .findViewById(R.id.exp_datepicket);
        labelView = (ExpandRequiredText) ll
                .findViewById(R.id.labelView);
        datePicker = (CustomDatePicker) ll
                .findViewById(R.id.datePickerView);
        // The listener only records the touch.
        datePicker.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touched = true;
                // Returning false leaves the event unconsumed, so the picker still handles the
                // touch itself.
                return false;
            }

        });

        boolean mLimitFlag = ta.getBoolean(R.styleable.ExpendAttr_limitDate,
                false);
        datePicker.setLimitDate(mLimitFlag);
        boolean required = ta.getBoolean(R.styleable.ExpendAttr_labelRequired,
                false);
        labelView.setLabelRequired(required);
        int labelWidth = ta.getInt(R.styleable.ExpendAttr_labelWidth, 0);
        // A width of 0 (the default) keeps the layout's own label width. Any other value goes
        // through DensityUtil.toPx and becomes a fixed width, while the height still wraps.
        if (labelWidth != 0) {
            LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
                    DensityUtil.toPx(context,
                            labelWidth),
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            labelView.setLayoutParams(labelParams);
        }
        // A non-blank android:text wins over labelText. Absent or whitespace-only text falls back
        // to labelText, which is null when that attribute is also unset.
        String staticText = attrs.getAttributeValue(
                "http://schemas.android.com/apk/res/android", "text");
        if (staticText != null && staticText.trim().length() > 0) {
            labelView.setText(staticText);
        } else {
            labelView.setText(ta.getString(R.styleable.ExpendAttr_labelText));
        }

        // Without the orientation attribute, the container is horizontal, with the label beside
        // the picker.
        container.setOrientation(ta.getInt(R.styleable.ExpendAttr_orientation,
                LinearLayout.HORIZONTAL));
        ta.recycle();
    }

    public void setValue(Object obj) {
        // Null becomes empty text.
        datePicker.setText(obj == null ? "" : obj.toString());
        // The default date is passed on only for a non-empty string form. For example,
        // setValue(null) or setValue("") sets empty text and leaves the default date as it was.
        if (obj != null && !"".equals(obj.toString())) {
            datePicker.setDefaultDate(obj.toString());
        }
    }

    public String getValue() {
        // getValue and getDate both return the picker's current text.
        return datePicker.getText().toString();
    }

    public void setTouchListener(OnTouchListener onTouchListener) {
        this.datePicker.setOnTouchListener(onTouchListener);
    }

    public String getDate() {
        return datePicker.getText().toString();
    }

    public void setEnable(boolean editable) {
        datePicker.setEnable(editable);
    }

    public void setDateBackground(int resid) {
        datePicker.setDateBackground(resid);
    }

    public void setDateHint(String dateHint) {
        datePicker.setDateHint(dateHint);
    }

    public void clearDate() {
        this.datePicker.disableFocus();
    }

    public void setListener(TextWatcher co) {
        datePicker.addTextChangedListener(co);
    }

    //设置条件范围
    public void setLimitRange(String limitdata, String modeflag) {
        // Both strings are passed through unchanged; CustomDatePicker decides how they are read.
        this.datePicker.setLimitInfo(limitdata, modeflag);
    }

    //设置条件范围监听
    public void setLimitListener(BaseDialogSpinner.LimitListener limitListener) {
        datePicker.setOnLimitListener(limitListener);
    }

    //时间重置
    public void reset() {
        // Makes the same call as showDateDialog.
        datePicker.showDatePicker();
    }

    /**
     * 弹出日期选择，同 CustomDatePicker.showDatePicker
     */
    public void showDateDialog() {
        datePicker.showDatePicker();
    }
}
