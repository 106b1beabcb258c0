/*
 * Labelled organisation picker. The subclass supplies the layout and views. The first tap on the
 * value view builds an org tree dialog, and later taps reuse it. A pick puts the node's text in
 * the view and copies its info org id and info org code into the org fields. The label's required
 * state, width and text come from the ExpendAttr attributes at construction. reset sets the three
 * fields to empty strings.
 */
package cn.welravia.wisdom.lorritor.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dialog.DialogHelper;
import app.dialog.OrgTreeDialog;

import cn.welravia.wisdom.base.tools.DensityUtil;
import cn.welravia.wisdom.base.widget.tree.TreeMetadata;
import cn.welravia.wisdom.base.widget.tree.TreeNodeListener;
import cn.welravia.wisdom.lorritor.R;

public abstract class BaseOrgSpinner extends LinearLayout {

    /**
     * Inflated from the constructor, before subclass field initialisers have run.
     */
    protected abstract int getLayoutId();

    /**
     * Must return the value view from the inflated layout; it is cast to TextView.
     */
    protected abstract View getSpinnerViewId();

    /**
     * Must return the label view from the inflated layout; it is cast to ExpandRequiredText.
     */
    protected abstract View getLableViewId();

    private Context context;
    private TextView spinnerView;

    /**
     * Built on the first tap and reused on every later tap.
     */
    private Dialog dialog;
    private String orgId;
    private String orgCode;
    private String orgName;

    private ExpandRequiredText labelView;
    private boolean required;

    public BaseOrgSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public void init(Context context, AttributeSet attrs) {
        this.context = context;
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout group = (LinearLayout) mInflater.inflate(getLayoutId(), this);
        final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ExpendAttr);
        labelView = (ExpandRequiredText) getLableViewId();
        spinnerView = (TextView) getSpinnerViewId();

        spinnerView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The null check keeps a single dialog per spinner.
                if (dialog == null) {
                    dialog = new OrgTreeDialog(context, new TreeNodeListener() {
                        @Override
                        public void listener(TreeMetadata treeMetadata) {
                            // The org name mirrors the shown text, while the id and code come from
                            // the node's info org fields.
                            spinnerView.setText(treeMetadata.getText());
                            setOrgId(treeMetadata.getInfoOrgId());
                            setOrgName(treeMetadata.getText());
                            setOrgCode(treeMetadata.getInfoOrgCode());
                        }
                    });
                }
                DialogHelper.showDialog(BaseOrgSpinner.this.context, dialog);
            }
        });

        // The required marker on the label comes from labelRequired, which is false by default.
        boolean required = ta.getBoolean(R.styleable.ExpendAttr_labelRequired, false);
        labelView.setLabelRequired(required);

        // The width is given in dp and converted to pixels; 0 keeps the layout's own width.
        int labelWidth = ta.getInt(R.styleable.ExpendAttr_labelWidth, 0);
        if (labelWidth != 0) {
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(DensityUtil.dpToPx(context, labelWidth), ViewGroup.LayoutParams.WRAP_CONTENT);
            labelView.setLayoutParams(param);
        }

        // A missing or blank android:text falls back to the labelText attribute.
        String text = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text");
        if (text == null || text.trim().length() <= 0) {
            text = ta.getString(R.styleable.ExpendAttr_labelText);
        }
        labelView.setText(text);

        ta.recycle();
    }

    // 清空已选的组织信息
    public void reset() {
        // Uses empty strings rather than null; the shown text is not changed.
        setOrgId("");
        setOrgCode("");
        setOrgName("");
    }

    /**
     * Changes only the shown text; the org fields keep their values.
     */
    public void setText(String text) {
        spinnerView.setText(text);
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }
}
