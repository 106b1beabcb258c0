/*
 * Shows a titled dialog holding a two-level tree built from a flat list of SpinnerItem options.
 * Items whose code is "-1" become top-level nodes. Expanding one adds as leaves every item whose
 * value starts with that node's value and whose code is not "-1". A click on any node dismisses
 * the dialog and passes the node's TreeMetadata to the constructor's listener. The tree is built
 * inside the constructor, so the options must be complete when it is called.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.welravia.wisdom.base.widget.tree.TreeMetadata;
import cn.welravia.wisdom.base.widget.tree.TreeNode;
import cn.welravia.wisdom.base.widget.tree.TreeNodeListener;
import cn.welravia.wisdom.base.widget.tree.TreeView;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;

import java.util.ArrayList;
import java.util.List;

public class IndustryTreeDialog extends Dialog {

    private Context context;

    private TreeNodeListener nodeListener;

    /**
     * Replaced by the constructor's list. loadTree and every expand listener read this same list
     * object, so a null list fails in loadTree.
     */
    List<SpinnerItem> options = new ArrayList<>();

    //标题栏文本
    private TextView titleView;

    //树结构控件
    private TreeView treeView;

    /**
     * 选择的数据值
     */
    private String selectedValue;

    /**
     * 选择的数据名称
     */
    private String selectedName;

    /**
     * 选择的数据code
     */
    private String selectedCode;

    public IndustryTreeDialog(Context context, TreeNodeListener listener, List<SpinnerItem> items) {
        super(context, R.style.CustomDialogStyle);
        this.context = context;
        this.nodeListener = listener;
        this.options = items;
        initView();
    }

    public void initView() {

        // Android requires window features to be requested before content is set, so this must
        // stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.frame_select_grid_dialog);
        titleView = (TextView) findViewById(R.id.dialog_title);
        treeView = (TreeView) findViewById(R.id.treeNode);

        titleView.setText("请选择行业");

        Button closeBtn = (Button) findViewById(R.id.dialog_close);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                IndustryTreeDialog.this.dismiss();
            }
        });

        // Set before loadTree, because loadTree hands the tree's click listener to each node it
        // builds.
        treeView.setNodeClickListener(new TreeNodeListener() {
            @Override
            public void listener(TreeMetadata value) {
                IndustryTreeDialog.this.dismiss();
                //回传选中的值
                nodeListener.listener(value);
            }
        });

        loadTree();
    }

    public void loadTree() {

        //先清空原先数据
        treeView.removeAllChild();

        TreeNode child;
        for (int i = 0; i < options.size(); i++) {
            // Only items coded "-1" become top-level nodes. No item may have a null code, or
            // equals throws.
            if (!options.get(i).getCode().equals("-1"))
                continue;
            child = new TreeNode(context);
            child.setValue(buildMetadata(options.get(i), false));
            child.setClickListener(treeView.getNodeClickListener());
            // A final copy is needed because child is reassigned on each pass; each expand
            // listener captures the node it was built for.
            final TreeNode node = child;
            child.setExpendListener(new TreeNodeListener() {
                @Override
                public void listener(TreeMetadata value) {
                    for (int j = 0; j < options.size(); j++) {
                        // Matching is by value prefix. With a top node of value "01", an item
                        // "0102" coded "x" becomes its leaf. The top node itself and other "-1"
                        // items sharing the prefix are skipped by the code check below.
                        if (options.get(j).getValue().startsWith(node.getValue().getValue())) {
                            //构建叶子节点
                            if (!options.get(j).getCode().equals("-1")) {
                                addLeafNode(node, options.get(j));
                            }
                        }
                    }
                }
            });
            treeView.addChild(child);
        }
    }

    /**
     * Copies the item's text into both name and text and its code into id; the flag marks leaves
     * (true) versus top-level nodes (false).
     */
    private TreeMetadata buildMetadata(SpinnerItem item, boolean value) {
        TreeMetadata meta = new TreeMetadata();
        meta.setValue(item.getValue());
        meta.setName(item.getText());
        meta.setId(item.getCode());
        meta.setText(item.getText());
        meta.setLeaf(value);
        return meta;
    }

    /**
     * Leaf nodes share the tree's click listener, so picking a leaf also dismisses and reports;
     * their expand listener does nothing.
     */
    public void addLeafNode(final TreeNode parent, SpinnerItem item) {
        TreeNode child = new TreeNode(getContext());
        child.setValue(buildMetadata(item, true));
        child.setClickListener(treeView.getNodeClickListener());
        child.setExpendListener(new TreeNodeListener() {
            @Override
            public void listener(TreeMetadata value) {
                //叶子节点，不需要监听
            }
        });
        parent.addChild(child);
    }

    public void clearSelection() {
    }
}
