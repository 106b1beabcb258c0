/*
 * Labelled list field whose rows are views the caller adds into an inner container. Clicks on its
 * two add buttons are routed through this class to listeners the caller supplies. The label text
 * comes from the ext_label attribute and the required marker from labelRequired. removeItem
 * expects each row to be followed by a divider view unless jinjiangEvent is set. getValue collects
 * the ci_rs_id of every ResidentUnitView row into one comma-separated string.
 */
package cn.welravia.wisdom.lorritor.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import cn.welravia.wisdom.lorritor.R;

import party.ResidentUnitView;

public class ExpandMoreSelect extends LinearLayout implements OnClickListener {

    private Context context;
    private ExpandRequiredText label;
    private OnClickListener rightClickListener;
    private OnClickListener leftClickListener;
    private LinearLayout container;
    private ImageButton rightButton, leftButton;

    // 为true时删除item不同时删除其后的分隔线
    private boolean jinjiangEvent = false;

    public void setJinjiangEvent(boolean jinjiangEvent) {
        this.jinjiangEvent = jinjiangEvent;
    }

    public ExpandMoreSelect(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater mInflater = LayoutInflater.from(context);
        View view = mInflater.inflate(R.layout.adapter_more_select_new, this, true);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.extInputField);
        String labelName = a.getString(R.styleable.extInputField_ext_label);
        a.recycle();
        label = (ExpandRequiredText) view.findViewById(R.id.labelView);
        label.setText(labelName);
        rightButton = (ImageButton) view.findViewById(R.id.addBtn1);
        rightButton.setOnClickListener(this);
        leftButton = (ImageButton) view.findViewById(R.id.addBtn2);
        leftButton.setOnClickListener(this);
        container = (LinearLayout) view.findViewById(R.id.conatiner);
        TypedArray b = context.obtainStyledAttributes(attrs, R.styleable.ExpendAttr);
        boolean labelRequired = b.getBoolean(R.styleable.ExpendAttr_labelRequired, false);
        b.recycle();
        label.setLabelRequired(labelRequired);
    }

    public void setRequired(boolean required) {
        label.setLabelRequired(required);
    }

    public void setRightClickListener(OnClickListener listener) {
        this.rightClickListener = listener;
    }

    public void setLeftClickListener(OnClickListener listener) {
        this.leftClickListener = listener;
    }

    /**
     * Dispatches by view id: addBtn1 goes to the right listener and addBtn2 to the left one. A
     * listener that is not set makes the click a no-op.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.addBtn1) {
            if (rightClickListener != null) {
                rightClickListener.onClick(v);
            }
        } else if (id == R.id.addBtn2) {
            if (leftClickListener != null) {
                leftClickListener.onClick(v);
            }
        }
    }

    public void addItem(View v) {
        container.addView(v);
    }

    /**
     * 删除item
     */
    public void removeItem(View v) {
        // Index i+1 is removed before i so that i still points at the matched row; removing i
        // first would shift the following view down to i.
        for (int i = 0; i < container.getChildCount(); i++) {
            View remove = container.getChildAt(i);
            if (remove == v) {
                //删除横线，删除findviews
                if (!jinjiangEvent) {
                    container.removeViewAt(i + 1);
                }
                container.removeViewAt(i);
            }
        }

    }

    /**
     * 删除所有item
     */
    public void clearItems() {
        container.removeAllViews();
    }

    /**
     * The buttons and every current row follow the flag; rows added later keep their own enabled
     * state.
     */
    public void setEndable(boolean endable) {
        rightButton.setEnabled(endable);
        leftButton.setEnabled(endable);
        for (int i = 0; i < container.getChildCount(); i++) {
            container.getChildAt(i).setEnabled(endable);
        }
    }

    /**
     * 获取所有item的ci_rs_id，以逗号分隔
     */
    public String getValue() {
        // Rows that are not ResidentUnitView, such as dividers, are skipped. With ids 12 and 34
        // the loop builds "12,34," and the trailing comma is cut to give "12,34"; with no such
        // rows the result is "".
        String res = "";
        for (int i = 0; i < container.getChildCount(); i++) {
            View childAt = container.getChildAt(i);
            if (childAt instanceof ResidentUnitView) {
                res += ((ResidentUnitView) childAt).getCi_rs_id() + ",";
            }
        }
        if (res != null && !"".equals(res)) {
            res = res.substring(0, res.length() - 1);
        }
        return res;
    }

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE, as View.setVisibility does.
     */
    public void setLeftButtonVisibility(int visibility) {
        leftButton.setVisibility(visibility);
    }

    public void setRightButtonVisibility(int visibility) {
        rightButton.setVisibility(visibility);
    }

}
