/*
 * Shows one node of a unit/person tree, nesting child nodes of the same class inside
 * childContainer. A unit node shows an arrow and loads or toggles its children. A person node
 * shows a checkbox whose state sets the selected flag. getValue and getPartyName walk down the
 * tree to collect selected people, joining values with commas and names with semicolons. When a
 * PartyConfirmListener is set, checking a person rebinds the dialog's TreeView, then after a short
 * delay reports that person and dismisses unitDialog. In that case setUnitDialog must be called
 * first, because the check handler looks the TreeView up inside unitDialog.
 */
package cn.welravia.wisdom.lorritor.module.jalvinex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.welravia.wisdom.lorritor.R;

public class TreeItemView extends LinearLayout implements
        View.OnClickListener {
    public final static String TYPE_UNIT = "0"; //部门类型
    public final static String TYPE_PERSON = "1"; //人员类型
    public String unitCode;
    public String unitType;
    private String partyName;
    private String type; //区分部门类型与人员类型
    private boolean selected = false; //选中标识
    public String value;
    public boolean expanded = false;
    private LinearLayout childContainer;
    private RelativeLayout contentLayout;
    private ImageView arrowImage; //箭头icon
    private TextView labelView;
    private CheckBox checkBox;
    private View.OnClickListener childClickListener;
    /**
     * Left padding, in pixels, given to each child added here. Each level adds 15, so a root at 15
     * puts children at 15 and grandchildren at 30.
     */
    private int indent = 15;
    private ContactSelectDialog.PartyConfirmListener listener; //人员选择确定监听
    private ProgressBar progressBar;

    private Dialog unitDialog;

    public TreeItemView(Context context) {
        super(context);
        //加载部门树的视图
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_tree, this,
                true);
        labelView = (TextView) view.findViewById(R.id.labelView);
        childContainer = (LinearLayout) view.findViewById(R.id.container);
        contentLayout = (RelativeLayout) view.findViewById(R.id.unitLayout);
        progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
        arrowImage = (ImageView) view.findViewById(R.id.arrImg);
        arrowImage.setOnClickListener(this);
        checkBox = (CheckBox) view.findViewById(R.id.chk);
        //选项按钮状态改变时触发
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Runs on every check change, before selected is updated, and needs unitDialog to
                // contain a TreeView with id treeView.
                if (listener != null) {
                    TreeView treeView = (TreeView) unitDialog.findViewById(R.id.treeView);
                    treeView.bindChildren();
                }
                if (isChecked) {
                    selected = true;
                    if (listener != null) {
                        // The box is already checked, so this call changes nothing and does not
                        // re-enter this listener.
                        checkBox.setChecked(true);
                        //停0.2秒再回调并关闭对话框
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                // At run time the node is selected, so these calls return this
                                // person's own name and value.
                                listener.onPartyConfirmed(getPartyName(), getValue());
                                unitDialog.dismiss();

                            }
                        }, 200);
                    }
                } else {
                    selected = false;
                }
            }
        });
    }

    public boolean getIsSelected() {
        return selected;
    }

    public void setContentPadding(int paddingLeft, int paddingTop,
                                  int paddingRight, int paddingBottom) {
        //设置树中层级位置
        contentLayout.setPadding(paddingLeft, paddingTop, paddingRight,
                paddingBottom);
    }

    /**
     * A unit with children joins the non-empty values of its children with commas, recursing
     * through sub-units. For example, selected persons 1 and 3 under nested units give "1,3". Any
     * other node returns its own value only when selected, and otherwise "".
     */
    public String getValue() {
        String rtnVal = "";
        if (childContainer.getChildCount() > 0 && TYPE_UNIT.equals(type)) { //该节点是单位且有子节点
            String value = "";
            for (int i = 0; i < childContainer.getChildCount(); i++) {
                TreeItemView item = (TreeItemView) childContainer.getChildAt(i);
                if (!"".equals(item.getValue())) {
                    value = value + item.getValue() + ",";
                }
            }
            if (!"".equals(value)) {
                rtnVal = value.substring(0, value.length() - 1);
            } else {
                rtnVal = value;
            }
        } else if (selected) {
            rtnVal = this.value;
        }
        return rtnVal;
    }

    /**
     * Works like getValue but joins names with semicolons, for example "A;C".
     */
    public String getPartyName() {
        String rtnVal = "";
        if (childContainer.getChildCount() > 0 && TYPE_UNIT.equals(type)) { //该节点是单位且有子节点
            String name = "";
            for (int i = 0; i < childContainer.getChildCount(); i++) {
                TreeItemView item = (TreeItemView) childContainer.getChildAt(i);
                if (!"".equals(item.getPartyName())) {
                    name = name + item.getPartyName() + ";";
                }
            }

            if (!"".equals(name)) {
                rtnVal = name.substring(0, name.length() - 1);
            } else {
                rtnVal = name;
            }
        } else if (selected) {
            rtnVal = this.partyName;
        }
        return rtnVal;
    }

    public void setLabel(String text) {
        //设置显示名称
        labelView.setText(text);
    }

    /**
     * A type other than "0" or "1" leaves both the checkbox and the arrow visibility unchanged.
     */
    public void setUnitInfo(String type, String value, String name, String unitCode) {
        //区分单位和人员节点
        this.type = type;
        this.value = value;
        this.partyName = name;
        this.unitCode = unitCode;
        if (TYPE_PERSON.equals(type)) { //人员节点
            checkBox.setVisibility(View.VISIBLE);
            arrowImage.setVisibility(View.GONE);
        }
        if (TYPE_UNIT.equals(type)) {   //单位节点
            checkBox.setVisibility(View.GONE);
            arrowImage.setVisibility(View.VISIBLE);
        }
    }

    public void setUnitInfoExtended(String type, String value, String name,
                                    String unitCode, String unitType, boolean leaf) {
        //区分单位和人员节点
        this.type = type;
        this.value = value;
        this.partyName = name;
        this.unitCode = unitCode;
        this.unitType = unitType;
        if (TYPE_PERSON.equals(type)) {
            checkBox.setVisibility(View.VISIBLE);
            arrowImage.setVisibility(View.GONE);
        }
        if (TYPE_UNIT.equals(type)) {
            checkBox.setVisibility(View.GONE);
            // When leaf is false, the arrow is hidden and the blue label takes clicks, which
            // onClick routes through the labelView branch to childClickListener.
            if (leaf) {
                arrowImage.setVisibility(View.VISIBLE);
            } else {
                //不显示箭头，点击名称触发
                arrowImage.setVisibility(View.GONE);
                labelView.setTextColor(Color.BLUE);
                labelView.setOnClickListener(this);
            }
        }
    }

    public void setIndent(int indent) {
        this.indent = indent;
    }

    public String getType() {
        return this.type;
    }

    public void clearChildren() {
        childContainer.removeAllViews();
    }

    public void addChild(TreeItemView adapter) {
        // "0".endsWith(type) is true for type "0" and also for an empty type. Only such children
        // inherit the loader listener, and only the listener set at the time they are added.
        if (TYPE_UNIT.endsWith(adapter.getType())) { //单位节点
            adapter.setChildClickListener(childClickListener);
        }
        //设置缩进
        adapter.setIndent(indent + 15);
        //子节点按当前缩进设置左边距
        adapter.setContentPadding(indent, 0, 0, 0);
        childContainer.addView(adapter);
    }

    public void setChildClickListener(View.OnClickListener listener) {
        this.childClickListener = listener;
    }

    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Recurses into the given node rather than this one. Only nodes without children are
     * unchecked; unchecking also fires the checkbox listener, which calls bindChildren when a
     * listener is set.
     */
    public void resetSelection(TreeItemView child) {
        if (child.childContainer.getChildCount() > 0) {
            for (int i = 0; i < child.childContainer.getChildCount(); i++) {
                resetSelection((TreeItemView) child.childContainer.getChildAt(i));
            }
        } else {
            child.checkBox.setChecked(false);
            child.selected = false;
        }

    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.arrImg) {

            //第一次展开
            if (childContainer != null && childContainer.getChildCount() <= 0) {
                if (childClickListener != null) {
                    childClickListener.onClick(v);
                    arrowImage.setImageResource(R.drawable.tree_arr4);
                }
            }
            //按照展开折叠的状态来显示icon图片
            //展开操作
            else if (childContainer.getVisibility() == View.GONE) {
                childContainer.setVisibility(View.VISIBLE);
                arrowImage.setImageResource(R.drawable.tree_arr4);
            }
            //折叠操作
            else {
                childContainer.setVisibility(View.GONE);
                arrowImage.setImageResource(R.drawable.tree_arr3);
            }

        } else if (v.getId() == R.id.labelView) {
            if (childClickListener != null) {
                childClickListener.onClick(v);
            }
        }

    }

    public ContactSelectDialog.PartyConfirmListener getListener() {
        return listener;
    }

    public void setListener(ContactSelectDialog.PartyConfirmListener listener) {
        this.listener = listener;
    }

    public Dialog getUnitDialog() {
        return unitDialog;
    }

    public void setUnitDialog(Dialog unitDialog) {
        this.unitDialog = unitDialog;
    }

    /**
     * A change in state runs the checkbox listener, so in listener mode, checking a person here
     * also reports it and dismisses the dialog.
     */
    public void setCheckBoxStatus(boolean status) {
        this.checkBox.setChecked(status);
    }
}
