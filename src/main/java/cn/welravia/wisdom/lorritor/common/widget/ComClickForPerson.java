/*
 * Labelled read-only person field with a search icon. It holds two values: the shown text, set
 * through setValue and read back from the view, and a separate realValue kept only in a field. The
 * label comes from android:text or labelText, and the value view is disabled and shows
 * android:hint until filled. A tap on the layout goes to the listener set with
 * setButtonClickListener, which is read at tap time.
 */
package cn.welravia.wisdom.lorritor.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welravia.wisdom.lorritor.R;

public class ComClickForPerson extends LinearLayout {
    private ExpandRequiredText labelView;
    private TextView valueView;
    private ImageView searchView;
    private OnClickListener clickListener;
    /**
     * Never shown. It is set and read only through setRealValue and getRealValue, and setValue
     * does not change it.
     */
    private String realValue;

    public ComClickForPerson(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout must contain views with ids labelView, editTextView and searchView.
        LinearLayout group = (LinearLayout) inflater.inflate(R.layout.com_click_for_person, this);
        final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ExpendAttr);
        labelView = (ExpandRequiredText) group.findViewById(R.id.labelView);

        boolean required = ta.getBoolean(R.styleable.ExpendAttr_labelRequired, false);
        labelView.setLabelRequired(required);

        String labelText = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text");
        if (labelText == null || labelText.trim().length() <= 0) {
            labelText = ta.getString(R.styleable.ExpendAttr_labelText);
        }
        labelView.setText(labelText);
        // The hint is read straight from attrs, so it does not need the TypedArray that is
        // recycled here.
        ta.recycle();

        String hint = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "hint");
        valueView = (TextView) group.findViewById(R.id.editTextView);
        // Disabled so it takes no input; its text changes only through setValue.
        valueView.setEnabled(false);
        valueView.setHint(hint);

        // No listener is set on the icon here; the click handler is attached to the whole layout.
        searchView = (ImageView) group.findViewById(R.id.searchView);
        group.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });

    }

    public void setValue(String value) {
        valueView.setText(value);
    }

    /**
     * Returns the shown text, or "" when empty, and is independent of realValue.
     */
    public String getValue() {
        return valueView.getText().toString();
    }

    public String getRealValue() {
        return realValue;
    }

    public void setRealValue(String realValue) {
        this.realValue = realValue;
    }

    /**
     * Until this is called, taps do nothing.
     */
    public void setButtonClickListener(OnClickListener l) {
        clickListener = l;
    }

    public void setEditTextBg(int drawableId) {
        valueView.setBackgroundResource(drawableId);
        // Besides the value background, this always sets the icon's background to the transparent
        // drawable.
        searchView.setBackgroundResource(R.drawable.transparent);
    }

    /**
     * Changes the icon image only; its background is left as it is.
     */
    public void setImageBttonResource(int drawableId) {
        searchView.setImageResource(drawableId);
    }

    public void setLabelViewVisibility(int visibility) {
        labelView.setVisibility(visibility);
    }
}
