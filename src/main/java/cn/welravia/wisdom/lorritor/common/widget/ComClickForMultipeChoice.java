/*
 * Labelled read-only field for a multiple-choice value. The label comes from android:text or
 * labelText, and the value view is disabled and shows android:hint until setValue fills it. A tap
 * anywhere on this layout goes to the listener set with setButtonClickListener. The widget does no
 * choosing itself; it only relays the click and holds the text the caller writes back.
 */
package cn.welravia.wisdom.lorritor.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welravia.wisdom.lorritor.R;

public class ComClickForMultipeChoice extends LinearLayout {
    private ExpandRequiredText labelView;
    private TextView valueView;
    /**
     * Null until setButtonClickListener is called, so taps before then do nothing.
     */
    private OnClickListener clickListener;

    public ComClickForMultipeChoice(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout must contain views with ids labelView and editTextView.
        LinearLayout group = (LinearLayout) inflater.inflate(R.layout.com_click_for_muliple_choice, this);
        final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ExpendAttr);
        labelView = (ExpandRequiredText) group.findViewById(R.id.labelView);

        boolean required = ta.getBoolean(R.styleable.ExpendAttr_labelRequired, false);
        labelView.setLabelRequired(required);

        String labelText = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text");
        if (labelText == null || labelText.trim().length() <= 0) {
            labelText = ta.getString(R.styleable.ExpendAttr_labelText);
        }
        labelView.setText(labelText);
        // The hint below is read straight from attrs, so it does not need the TypedArray that is
        // recycled here.
        ta.recycle();

        String hint = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "hint");
        valueView = (TextView) group.findViewById(R.id.editTextView);
        // Disabled so it takes no input; its text changes only through setValue.
        valueView.setEnabled(false);
        valueView.setHint(hint);

        // group is this layout itself, because inflate with a root returns that root. The wrapper
        // reads clickListener at tap time, so the listener can be set at any point.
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
     * Returns the shown text, or "" when empty; the hint is never returned.
     */
    public String getValue() {
        return valueView.getText().toString();
    }

    public void setButtonClickListener(OnClickListener l) {
        clickListener = l;
    }

    /**
     * Changes only the value view's background.
     */
    public void setEditTextBg(int drawableId) {
        valueView.setBackgroundResource(drawableId);
    }

    /**
     * Hides or shows just the label; the value view keeps its visibility.
     */
    public void setLabelViewVisibility(int visibility) {
        labelView.setVisibility(visibility);
    }
}
