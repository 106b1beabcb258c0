/*
 * Shows a label beside two buttons that act as a single choice between two values, and keeps the
 * chosen value in a String field. init reads the layout XML attributes for the label's required
 * mark, width and text, and for the orientation of the button row. setOptions gives each button
 * its caption and value and seeds value with the second option; until setOptions or setValue runs,
 * getValue returns null. After that, onClick and setValue switch the two button backgrounds and
 * value together and forward to the optional listener.
 */
package cn.welravia.wisdom.lorritor.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.welravia.wisdom.base.tools.DensityUtil;
import cn.welravia.wisdom.lorritor.R;

/**
 * 单选的扩展按钮
 */
public class ExpandToggleBtn extends LinearLayout implements View.OnClickListener {

    private Context context;
    private AttributeSet attributeSet;

    private ExpandRequiredText labelView;

    private Button trueButton;
    private Button falseButton;
    private String trueValue;
    private String falseValue;

    private String value;

    private LinearLayout radioLayout;
    
    /**
     * Optional external listener; onClick forwards every click on either button to it, while
     * setValue forwards only when selecting "1".
     */
    private OnClickListener  listener;

    public void setListener(OnClickListener listener) {
    	this.listener = listener;
    }
    
    public ExpandToggleBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Inflates expand_togglebtn into this view, then reads the ExpendAttr styleable attributes
     * from attrs for the label and row settings below.
     */
    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        this.attributeSet = attrs;

        /** 引入layout */
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.expand_togglebtn, this);
        TypedArray attributes = this.context.obtainStyledAttributes(attrs, R.styleable.ExpendAttr);

        this.radioLayout = (LinearLayout) layout.findViewById(R.id.exp_radio);
        this.labelView = (ExpandRequiredText) layout.findViewById(R.id.labelView);
        this.trueButton = (Button) layout.findViewById(R.id.trueBtn);
        this.trueButton.setOnClickListener(this);
        this.falseButton = (Button) layout.findViewById(R.id.falseBtn);
        this.falseButton.setOnClickListener(this);

        // 设置标题
        boolean isLableRequired = attributes.getBoolean(R.styleable.ExpendAttr_labelRequired, false);
        labelView.setLabelRequired(isLableRequired);
        // The labelWidth attribute, passed through DensityUtil.dpToPx, becomes the label width;
        // the default 0 keeps the width given by the layout file.
        int labelWidth = attributes.getInt(R.styleable.ExpendAttr_labelWidth, 0);
        if (labelWidth != 0) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    DensityUtil.dpToPx(context, labelWidth), LayoutParams.WRAP_CONTENT);
            labelView.setLayoutParams(layoutParams);
        }
        // A non-blank android:text attribute takes precedence as the label text; otherwise the
        // labelText attribute is used, which may itself be null.
        String titleText = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text");
        if (titleText == null || titleText.trim().length() <= 0) {
            titleText = attributes.getString(R.styleable.ExpendAttr_labelText);
        }
        labelView.setText(titleText);

        // 方向，默认水平
        radioLayout.setOrientation(attributes.getInt(R.styleable.ExpendAttr_orientation, 0));
        // The TypedArray is recycled only after its last read and must not be read afterwards.
        attributes.recycle();
    }

    public void setOptions(SpinnerItem firstValue, SpinnerItem secondValue) {
        trueButton.setText(firstValue.getText());
        trueValue = firstValue.getValue();
        falseButton.setText(secondValue.getText());
        falseValue = secondValue.getValue();
        // Seeds the selection with the second option's value without changing either button
        // background.
        value = falseValue;
    }

    @Override
    public void onClick(View v) {

        // Comparing drawable constant states tells whether the clicked button already shows its
        // selected drawable; if it does, backgrounds and value stay as they are. E.g. clicking
        // trueBtn while it already has xfaq_dx_lh leaves value unchanged, but the listener below
        // is still called.
        if (v.getId() == R.id.trueBtn) {
            if (!v.getBackground().getConstantState()
                    .equals(getResources().getDrawable(R.drawable.xfaq_dx_lh).getConstantState())) {
                v.setBackgroundResource(R.drawable.xfaq_dx_lh);
                falseButton.setBackgroundResource(R.drawable.xfaq_dx_ra);
                value = trueValue;
            }
        } else if (v.getId() == R.id.falseBtn) {
            if (!v.getBackground().getConstantState()
                    .equals(getResources().getDrawable(R.drawable.xfaq_dx_rh).getConstantState())) {
                v.setBackgroundResource(R.drawable.xfaq_dx_rh);
                trueButton.setBackgroundResource(R.drawable.xfaq_dx_la);
                value = falseValue;
            }
        }
        
        if(listener != null) {
        	listener.onClick(v);
        }

    }

    public String getValue() {
        return value;
    }

    /**
     * Stores value as given and styles the buttons by the literal strings "1" and "0", not by
     * trueValue or falseValue; any other string changes only the stored value. value must be
     * non-null because equals is called on it, and the listener is called, with trueButton, only
     * for "1".
     */
    public void setValue(String value) {
        this.value = value;
        if (value.equals("1")) {
            trueButton.setBackgroundResource(R.drawable.xfaq_dx_lh);
            falseButton.setBackgroundResource(R.drawable.xfaq_dx_ra);   
            if(listener != null) {
            	listener.onClick(trueButton);
            }
        } else if (value.equals("0")) {
            trueButton.setBackgroundResource(R.drawable.xfaq_dx_la);
            falseButton.setBackgroundResource(R.drawable.xfaq_dx_rh);
           
        }
    }


    @Override
    public void setEnabled(boolean enabled) {
        // Only the clickability of the two buttons changes, so clicks are ignored while disabled
        // but the drawables stay as they were.
        trueButton.setClickable(enabled);
        falseButton.setClickable(enabled);
    }

    /**
     * 同 setOptions
     */
    public void setItems(SpinnerItem firstValue, SpinnerItem secondValue) {
        setOptions(firstValue, secondValue);
    }
}
