/*
 * A labelled selector row: an EditText shows a placeholder until text is set, and a tap on it
 * calls whatever listener was last passed to setClickListener. Layout attributes set the label's
 * required flag, width and text when the row is inflated. The shown text, a separate value string
 * and a description are kept apart, so callers set the display text with setText and the
 * underlying value with setValue.
 */
package cn.welravia.wisdom.lorritor.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.welravia.wisdom.base.tools.DensityUtil;
import cn.welravia.wisdom.lorritor.R;

/**
 * 列表选择组件，点击输入框时回调外部设置的监听
 */
public class ExpandSelectList extends LinearLayout {

    /**
     * Value kept apart from the shown text; it is null until setValue is first called and never
     * null afterwards.
     */
    private String value;

    private String desc;

    /**
     * Copy of the last text set or read; getText refreshes it from the input on every call.
     */
    private String textValue;

    public EditText textInput;

    public ExpandRequiredText labelView;

    private OnClickListener clickListener;

    private Context context;

    public ExpandSelectList(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // attachToRoot is true, so the inflated children are added to this layout and the lookups
        // below find them inside this row.
        View view = LayoutInflater.from(context).inflate(R.layout.expend_selecttree, this, true);
        labelView = (ExpandRequiredText) view.findViewById(R.id.labelView);
        textInput = (EditText) view.findViewById(R.id.txtTreeNode);
        textInput.setText("请选择");

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ExpendAttr);
        boolean labelRequired = typedArray.getBoolean(R.styleable.ExpendAttr_labelRequired, false);
        labelView.setLabelRequired(labelRequired);
        // labelWidth is passed through DensityUtil.dip2px before use as the label's width; 0,
        // which is also the default when the attribute is absent, keeps the width from the layout
        // file.
        int width = typedArray.getInt(R.styleable.ExpendAttr_labelWidth, 0);
        if (width != 0) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(
                    context, width), LayoutParams.WRAP_CONTENT);
            labelView.setLayoutParams(layoutParams);
        }

        // A non-blank android:text takes precedence over labelText; a text of only spaces, such as
        // "  ", falls back to labelText.
        String text = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text");
        if (text != null && text.trim().length() > 0) {
            labelView.setText(text);
        } else {
            labelView.setText(typedArray.getString(R.styleable.ExpendAttr_labelText));
        }
        typedArray.recycle();
        // The listener field is read at click time, so setClickListener can be called before or
        // after inflation, and while it is null a tap does nothing.
        textInput.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
    }

    public String getText() {
        textValue = textInput.getText().toString();
        return textValue;
    }

    public void setText(String text) {
        textInput.setText(text);
        textValue = text;
    }

    public String getValue() {
        return value;
    }

    /**
     * Null becomes an empty string and any other object is stored through toString, so an Integer
     * 5 is stored as "5".
     */
    public void setValue(Object value) {
        this.value = "";
        if (value != null) {
            this.value = value.toString();
        }
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * @title: setEnable
     * @describe: 设置控件是否可用
     * @param: isEnable
     */
    public void setEnable(boolean isEnable) {
        textInput.setEnabled(isEnable);
    }

    public void setClickListener(OnClickListener listener) {
        this.clickListener = listener;
    }

}
