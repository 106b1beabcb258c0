/*
 * A form row pairing a label with a content TextView, built either from a bare context or from
 * layout attributes. The attribute constructor sets label gravity, required flag, width and text,
 * sets the inner row's orientation, and forwards taps on the content to the listener given to
 * setClickListener. Content can be set as plain text, as a styled CharSequence, or from HTML
 * reduced to plain text.
 */
package cn.welravia.wisdom.lorritor.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welravia.wisdom.base.tools.DensityUtil;
import cn.welravia.wisdom.lorritor.R;

/**
 * 表单中自定义的一个文本控件
 */
public class ExpandText extends LinearLayout {

    private ExpandRequiredText labelView;

    private LinearLayout expText;

    private TextView textView;

    private OnClickListener clickListener;

    /**
     * Only inflates and finds the views: no attributes are read and no forwarder is attached to
     * textView, so a listener from setClickListener is never called for rows made this way.
     */
    public ExpandText(Context context) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.expand_text,
                this);

        expText = (LinearLayout) layout.findViewById(R.id.exp_text);
        labelView = (ExpandRequiredText) layout.findViewById(R.id.labelView);
        textView = (TextView) layout.findViewById(R.id.textView);
    }

    public ExpandText(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.expand_text,
                this);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ExpendAttr);

        expText = (LinearLayout) layout.findViewById(R.id.exp_text);
        labelView = (ExpandRequiredText) layout.findViewById(R.id.labelView);
        textView = (TextView) layout.findViewById(R.id.textView);

        // 未设置gravity时标签默认居左。
        int gravity = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android",
                "gravity", Gravity.LEFT);
        labelView.setGravity(gravity);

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

        // 点击文本时回调外部设置的监听
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });

        // A non-blank android:text takes precedence over labelText; whitespace-only text falls
        // back to labelText.
        String text = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text");
        if (text != null && text.trim().length() > 0) {
            labelView.setText(text);
        } else {
            labelView.setText(typedArray.getString(R.styleable.ExpendAttr_labelText));
        }
        typedArray.recycle();

        // Read from attrs rather than the TypedArray, so doing it after recycle is fine; it is
        // applied to the inner exp_text layout, and without android:orientation that layout is
        // horizontal.
        int orientation = attrs.getAttributeIntValue(
                "http://schemas.android.com/apk/res/android", "orientation",
                LinearLayout.HORIZONTAL);
        expText.setOrientation(orientation);
    }

    public void setValue(String value) {
        textView.setText(value);
    }

    /**
     * Keeps any spans in the CharSequence, such as a Spanned from Html.fromHtml, unlike
     * setHtmlValue.
     */
    public void setHtml(CharSequence value) {
        textView.setText(value);
    }

    public String getValue() {
        return textView.getText().toString();
    }

    /**
     * Changes the label, not the content; same effect as setLabel.
     */
    public void setText(String text) {
        labelView.setText(text);
    }

    public void setHtmlValue(String html) {
        // toString drops all markup and styling, so "<b>Hi</b>" shows as plain "Hi", and entities
        // such as &amp; are decoded.
        textView.setText(Html.fromHtml(html).toString());
    }

    public void setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setLabel(String label) {
        labelView.setText(label);
    }

    public void setLabelRequired(boolean require){
        labelView.setLabelRequired(require);
    }

}
