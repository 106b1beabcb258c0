/*
 * Supplies BaseSpinner with the com_spinner layout and the ids of the spinner and label views
 * inside it. All other spinner behaviour comes from BaseSpinner.
 */
package cn.welravia.wisdom.lorritor.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import cn.welravia.wisdom.lorritor.R;

public class ComSpinner extends  BaseSpinner {
    public ComSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.com_spinner;
    }

    @Override
    public int getSpinnerViewId() {
        return R.id.spinnerView;
    }

    @Override
    public int getLableViewId() {
        return R.id.labelView;
    }
}
