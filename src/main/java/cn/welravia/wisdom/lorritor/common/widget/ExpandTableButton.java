/*
 * A labelled form row that shows a content text and a check button, with an optional top line.
 * Label gravity, required flag, width and text, and the top line, come from layout attributes at
 * inflation. setText changes the label, while setValue and getValue read and write the content
 * TextView directly. The check button's listener and the visibility of the button, the content
 * text and the top line are set by callers afterwards.
 */
package cn.welravia.wisdom.lorritor.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welravia.wisdom.base.tools.DensityUtil;
import cn.welravia.wisdom.lorritor.R;

/**
 * 表单中自定义的一个带按钮的文本控件
 */
public class ExpandTableButton extends LinearLayout {

    private ExpandRequiredText labelView;

    private TextView textView;

    private TextView secondaryText;

    private View topLine;

    private View bottomLine;

    private Button checkBtn;

    private String value;

    public ExpandTableButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // inflate with a root and no attachToRoot flag attaches the children to this view and
        // returns this view, so the cast and the lookups below act on this row.
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater
                .inflate(R.layout.expand_table_button, this);

        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.ExpendAttr);

        labelView = (ExpandRequiredText) layout
                .findViewById(R.id.labelView);
        textView = (TextView) layout.findViewById(R.id.textView);
        topLine = layout.findViewById(R.id.topLine);
        bottomLine = layout.findViewById(R.id.bottomLine);
        checkBtn = (Button) layout.findViewById(R.id.check_btn);

        // 未设置gravity时标签默认居左。
        int gravity = attrs.getAttributeIntValue(
                "http://schemas.android.com/apk/res/android", "gravity",
                Gravity.LEFT);
        labelView.setGravity(gravity);

        boolean labelRequired = typedArray.getBoolean(
                R.styleable.ExpendAttr_labelRequired, false);
        labelView.setLabelRequired(labelRequired);

        // labelWidth goes through DensityUtil.dip2px before use as the label width; 0, also the
        // default when it is absent, keeps the width from the layout file.
        int width = typedArray.getInt(R.styleable.ExpendAttr_labelWidth, 0);
        if (width != 0) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    DensityUtil.dip2px(context, width),
                    LayoutParams.WRAP_CONTENT);
            labelView.setLayoutParams(layoutParams);
        }

        // A non-blank android:text takes precedence over labelText; a text of only spaces falls
        // back to labelText.
        String text = attrs.getAttributeValue(
                "http://schemas.android.com/apk/res/android", "text");
        if (text != null && text.trim().length() > 0) {
            labelView.setText(text);
        } else {
            labelView.setText(typedArray
                    .getString(R.styleable.ExpendAttr_labelText));
        }

        // topLine defaults to false, so the line is gone unless the attribute turns it on; recycle
        // follows this last read of the TypedArray.
        Boolean topLineBoo = typedArray.getBoolean(
                R.styleable.ExpendAttr_topLine, false);
        topLine.setVisibility(topLineBoo ? VISIBLE : GONE);
        typedArray.recycle();
    }

    public void setValue(String value) {
        textView.setText(value);
    }

    /**
     * Reads the TextView, so it returns what setValue last put there, or the layout's own text
     * before any call.
     */
    public String getValue() {
        return textView.getText().toString();
    }

    public void setText(String text) {
        labelView.setText(text);
    }

    public void setTopLineVisibility(int visibility) {
        topLine.setVisibility(visibility);
    }

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE.
     */
    public void setCheckBtnVisibility(int visibility) {
        checkBtn.setVisibility(visibility);
    }

    public void setTextViewVisibility(int visibility) {
        textView.setVisibility(visibility);
    }

    /**
     * Sets the listener directly on the button, replacing any earlier one.
     */
    public void setCheckBtnListener(View.OnClickListener checkBtnClickListener) {
        checkBtn.setOnClickListener(checkBtnClickListener);
    }

}
