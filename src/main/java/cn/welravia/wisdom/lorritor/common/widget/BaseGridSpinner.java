/*
 * Labelled grid picker. The subclass supplies the layout and its label and value views. The first
 * tap on the value view builds a grid selection dialog, and later taps reuse it. Picking a node
 * copies its text and ids into this view's fields, which callers read through the getters, and
 * then tells the optional OnAfterListener. The same fields can also be filled from the top-level
 * grid with loadTopGrid, or emptied with clearGrid; neither of these calls the listener.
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
import app.dialog.GridSelectDialog;

import cn.welravia.common_business.widgets.view.NetGridChooser;
import cn.welravia.wisdom.base.tools.DensityUtil;
import cn.welravia.wisdom.base.widget.tree.TreeMetadata;
import cn.welravia.wisdom.base.widget.tree.TreeNodeListener;
import cn.welravia.wisdom.lorritor.R;

import java.util.Map;

public abstract class BaseGridSpinner extends LinearLayout {

    /**
     * Layout inflated into this view by init. It is called from the constructor, so subclass field
     * initialisers have not run yet when it is called.
     */
    protected abstract int getLayoutId();

    /**
     * Must return the value view from the already inflated layout. It is cast to TextView and gets
     * the click handler that opens the dialog.
     */
    protected abstract View getSpinnerViewId();

    /**
     * Must return the label view from the inflated layout; it is cast to ExpandRequiredText.
     */
    protected abstract View getLableViewId();

    private Context context;
    private TextView spinnerView;

    /**
     * Built on the first tap and kept, so later taps show the same dialog instance.
     */
    private Dialog dialog;
    private String gridId; //网格id
    private String gridCode; //网格code
    private String gridName; //网格名称
    private String infoOrgId;
    private String infoOrgCode;
    private String gridLevel;

    private ExpandRequiredText labelView;

    private OnAfterListener onAfterListener;

    /**
     * Read from the gridSupLevel attribute during init and passed to the dialog when it is built.
     * It is null when the attribute is not set.
     */
    private String gridSupLevel;
    private boolean gridTopShow; // 初始化时是否显示顶层网格

    public BaseGridSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public void init(Context context, AttributeSet attrs) {
        this.context = context;
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as root attaches the layout's children here, which must happen
        // before the label and value views are looked up below.
        LinearLayout group = (LinearLayout) mInflater.inflate(getLayoutId(), this);
        final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ExpendAttr);
        labelView = (ExpandRequiredText) getLableViewId();
        spinnerView = (TextView) getSpinnerViewId();

        spinnerView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The null check keeps one dialog per spinner, so the gridSupLevel given here is
                // the value it had on the first tap.
                if (dialog == null) {
                    dialog = new GridSelectDialog(context,
                            new TreeNodeListener() {

                                @Override
                                public void listener(TreeMetadata treeMetadata) {
                                    // The node's flag becomes the grid id, its desc the grid code,
                                    // and its text both the shown text and the grid name.
                                    spinnerView.setText(treeMetadata.getText());
                                    setGridId(treeMetadata.getFlag());
                                    setGridCode(treeMetadata.getDesc());
                                    setGridName(treeMetadata.getText());
                                    setInfoOrgCode(treeMetadata.getInfoOrgCode());
                                    setInfoOrgId(treeMetadata.getInfoOrgId());
                                    setGridLevel(treeMetadata.getGridLevel());
                                    // Runs after every field is set, so the listener can already
                                    // read the new values through the getters.
                                    if (onAfterListener != null) {
                                        onAfterListener.onAfter(treeMetadata);
                                    }
                                }
                            }, gridSupLevel);
                }
                DialogHelper.showDialog(BaseGridSpinner.this.context, dialog);
            }
        });

        boolean required = ta.getBoolean(
                R.styleable.ExpendAttr_labelRequired, false);
        labelView.setLabelRequired(required);

        // The width is given in dp and converted to pixels. The default 0 keeps the width that the
        // layout itself sets.
        int labelWidth = ta.getInt(R.styleable.ExpendAttr_labelWidth, 0);
        if (labelWidth != 0) {
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                    DensityUtil.dpToPx(context, labelWidth),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            labelView.setLayoutParams(param);
        }

        // Both the raw android:text string and its resource id are read. When the attribute points
        // to a string resource, the resolved string replaces the raw reference.
        String text = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text");
        int textResId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "text", 0);
        if (textResId != 0) {
            text = context.getString(textResId);
        }
        // A missing or blank android:text falls back to the labelText attribute.
        if (text == null || text.trim().length() <= 0) {
            text = ta.getString(R.styleable.ExpendAttr_labelText);
        }
        labelView.setText(text);

        gridTopShow = ta.getBoolean(R.styleable.ExpendAttr_gridTopShow, false);    // 初始化时是否显示顶层网格
        gridSupLevel = ta.getString(R.styleable.ExpendAttr_gridSupLevel);

        // Recycled only after gridTopShow and gridSupLevel are read, since both come from the same
        // TypedArray.
        ta.recycle();

        // Runs last, once the value view exists, because loadTopGrid writes the grid name into it.
        if (gridTopShow) {
            loadTopGrid();
        }
    }

    // 加载顶层网格数据
    public void loadTopGrid() {
        // Each map key fills the field of the same name, and gridName also becomes the shown text.
        // A key missing from the map leaves null in its field.
        Map<String, String> gridInfo = NetGridChooser.getTopGridInfo();
        setGridId(gridInfo.get("gridId"));
        setGridCode(gridInfo.get("gridCode"));
        setGridName(gridInfo.get("gridName"));
        setInfoOrgId(gridInfo.get("infoOrgId"));
        setInfoOrgCode(gridInfo.get("infoOrgCode"));
        setGridLevel(gridInfo.get("gridLevel"));
        setText(gridInfo.get("gridName"));
    }

    // 清空网格信息及显示文字
    public void clearGrid() {
        // Clears to empty strings rather than null, so the getters return "" after this call.
        setGridId("");
        setGridCode("");
        setGridName("");
        setInfoOrgCode("");
        setInfoOrgId("");
        setGridLevel("");
        spinnerView.setText("");
    }

    /**
     * Changes only the shown text; the stored grid fields keep their values.
     */
    public void setText(String text) {
        spinnerView.setText(text);
    }

    public String getGridId() {
        return gridId;
    }

    public void setGridId(String gridId) {
        this.gridId = gridId;
    }

    public String getGridCode() {
        return gridCode;
    }

    public void setGridCode(String gridCode) {
        this.gridCode = gridCode;
    }

    public String getGridName() {
        return gridName;
    }

    public void setGridName(String gridName) {
        this.gridName = gridName;
    }

    public String getInfoOrgId() {
        return infoOrgId;
    }

    public void setInfoOrgId(String infoOrgId) {
        this.infoOrgId = infoOrgId;
    }

    public String getInfoOrgCode() {
        return infoOrgCode;
    }

    public void setInfoOrgCode(String infoOrgCode) {
        this.infoOrgCode = infoOrgCode;
    }

    public String getGridLevel() {
        return gridLevel;
    }

    public void setGridLevel(String gridLevel) {
        this.gridLevel = gridLevel;
    }

    /**
     * Only the value view is disabled, which stops taps from opening the dialog; the label is not
     * changed.
     */
    public void setEnable(boolean enable) {
        spinnerView.setEnabled(enable);
    }

    public void setLabelColor(int color) {
        labelView.setLabelColor(color);
    }

    public OnAfterListener getOnAfterListener() {
        return onAfterListener;
    }

    public void setOnAfterListener(OnAfterListener onAfterListener) {
        this.onAfterListener = onAfterListener;
    }

    /**
     * Called once per dialog pick, after all grid fields hold the picked node's values.
     */
    public interface OnAfterListener {

        void onAfter(TreeMetadata treeMetadata);
    }

    /**
     * 选中顶级网格，同 loadTopGrid
     */
    public void selectDefaultGrid() {
        loadTopGrid();
    }
}
