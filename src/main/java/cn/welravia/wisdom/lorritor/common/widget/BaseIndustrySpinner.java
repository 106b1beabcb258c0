/*
 * Labelled industry category picker. The subclass supplies the layout and views. The labelRequired
 * attribute shows or hides a separate required marker. Every tap on the value view builds a fresh
 * industry dialog over the items list. A pick writes the node's text to the value view and its
 * value and name into fields read through getValue and getName. No listener is called.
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
import app.dialog.IndustrySelectDialog;

import cn.welravia.wisdom.base.tools.DensityUtil;
import cn.welravia.wisdom.base.widget.tree.TreeMetadata;
import cn.welravia.wisdom.base.widget.tree.TreeNodeListener;
import cn.welravia.wisdom.lorritor.R;
import industry.IndustryEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 行业类别选择控件
 */

public abstract class BaseIndustrySpinner extends LinearLayout {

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
    private ExpandRequiredText labelView;
    private TextView spinnerView;

    private Dialog dialog;
    private TextView requiredTextView;

    private String value;
    private String name;
    private boolean selected;

    /**
     * Package-private list handed to each new dialog as it is built, so entries added before a tap
     * reach that tap's dialog.
     */
    List<IndustryEntity> items = new ArrayList<IndustryEntity>();

    public BaseIndustrySpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public void init(Context context, AttributeSet attrs) {
        this.context = context;
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout group = (LinearLayout) mInflater.inflate(getLayoutId(), this);
        // The layout must contain a TextView with id requiredText, or the visibility calls below
        // throw a NullPointerException.
        requiredTextView = (TextView) group.findViewById(R.id.requiredText);

        final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ExpendAttr);
        labelView = (ExpandRequiredText) getLableViewId();
        spinnerView = (TextView) getSpinnerViewId();

        boolean required = ta.getBoolean(R.styleable.ExpendAttr_labelRequired, false);
        // When not required, the marker is set to INVISIBLE rather than GONE, so it keeps its
        // space in the layout.
        if (required) {
            requiredTextView.setVisibility(View.VISIBLE);
        } else {
            requiredTextView.setVisibility(View.INVISIBLE);
        }

        spinnerView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unlike the grid and org pickers, this builds a new dialog on every tap, so each
                // dialog gets the items list as it is at that moment.
                dialog = new IndustrySelectDialog(context, new TreeNodeListener() {

                    @Override
                    public void listener(TreeMetadata treeMetadata) {
                        // The node's value and name are stored separately from the shown text.
                        spinnerView.setText(treeMetadata.getText());
                        setValue(treeMetadata.getValue());
                        setName(treeMetadata.getName());
                    }
                }, items);

                DialogHelper.showDialog(BaseIndustrySpinner.this.context, dialog);
            }
        });

        // The width is given in dp and converted to pixels; 0 keeps the layout's own width.
        int labelWidth = ta.getInt(R.styleable.ExpendAttr_labelWidth, 0);
        if (labelWidth != 0) {
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(DensityUtil.dpToPx(context, labelWidth), ViewGroup.LayoutParams.WRAP_CONTENT);
            labelView.setLayoutParams(param);
        }

        // Only the raw android:text string is read here. A blank or missing value falls back to
        // labelText.
        String text = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text");
        if (text == null || text.trim().length() <= 0) {
            text = ta.getString(R.styleable.ExpendAttr_labelText);
        }
        labelView.setText(text);

        ta.recycle();
    }

    // 清空已选的值和名称
    public void reset() {
        // Sets both fields to empty strings rather than null; the shown text is left as it is.
        setValue("");
        setName("");
    }

    public void setText(String text) {
        spinnerView.setText(text);
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
