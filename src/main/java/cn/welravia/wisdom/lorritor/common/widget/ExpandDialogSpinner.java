/*
 * Gives BaseDialogSpinner the expand_dialog_spinner layout id plus the spinnerView and labelView
 * children of this view. All other behaviour is inherited.
 */
package cn.welravia.wisdom.lorritor.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cn.welravia.wisdom.lorritor.R;

public class ExpandDialogSpinner extends BaseDialogSpinner {

    public ExpandDialogSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.expand_dialog_spinner;
    }


    @Override
    public View getSpinnerViewId() {
        // findViewById searches this view's children, so this returns null until the layout has
        // been inflated into it.
        return this.findViewById(R.id.spinnerView);
    }


    @Override
    public View getLableViewId() {
        return this.findViewById(R.id.labelView);
    }


}
