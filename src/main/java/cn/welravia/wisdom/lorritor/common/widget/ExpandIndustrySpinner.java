/*
 * A labeled industry picker built on BaseIndustrySpinner, to which this subclass supplies its
 * layout, spinner view and label view. setIndustry replaces the inherited items field with the
 * given list reference.
 */
package cn.welravia.wisdom.lorritor.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cn.welravia.wisdom.lorritor.R;
import industry.IndustryEntity;

import java.util.List;

/**
 * 下拉框.<br>
 * 
 */
public class ExpandIndustrySpinner extends BaseIndustrySpinner {
    public ExpandIndustrySpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIndustry(List<IndustryEntity> industries) {
        this.items = industries;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.expand_dialog_spinner;
    }

    @Override
    protected View getSpinnerViewId() {
        return findViewById(R.id.spinnerView);
    }

    @Override
    protected View getLableViewId() {
        return findViewById(R.id.labelView);
    }
}
