/*
 * Shows a two-level industry tree in a dialog and reports the node the user taps. populateTree
 * adds one expandable node for each top-level IndustryEntity. Expanding a node looks up its entity
 * by id, and addChildNodes attaches that entity's children as leaf nodes. Nodes at both levels get
 * the tree view's node click listener, which initView sets to one that dismisses the dialog and
 * then forwards the node's TreeMetadata to the listener given to the constructor.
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
import industry.IndustryEntity;

import java.util.ArrayList;
import java.util.List;

public class IndustrySelectDialog extends Dialog {

    private TextView titleView;
    private TreeView treeView;

    private String selectedId;
    private String selectedName;
    private String selectedValue;

    private Context context;
    private TreeNodeListener nodeListener;

    List<IndustryEntity> items = new ArrayList<IndustryEntity>();


    public IndustrySelectDialog(Context context, TreeNodeListener nodeListener, List<IndustryEntity> items) {
        // items must be assigned before initView, since initView ends by building the tree from
        // it.
        super(context, R.style.CustomDialogStyle);
        this.context = context;
        this.nodeListener = nodeListener;
        this.items = items;
        initView();
    }


    public void initView() {
        // The title feature has to be requested before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.frame_select_grid_dialog);

        titleView = (TextView) findViewById(R.id.dialog_title);
        treeView = (TreeView) findViewById(R.id.treeNode);
        titleView.setText("请选择行业");
        Button closeButton = (Button) findViewById(R.id.dialog_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IndustrySelectDialog.this.dismiss();
            }
        });
        treeView.setNodeClickListener(new TreeNodeListener() {
            @Override
            public void listener(TreeMetadata node) {
                IndustrySelectDialog.this.dismiss();
                IndustrySelectDialog.this.nodeListener.listener(node);
            }
        });
        populateTree();


    }


    public void clearSelection() {
    }

    public void populateTree() {

        // Clearing first means a later call rebuilds the tree instead of adding a second set of
        // top-level nodes.
        treeView.removeAllChild();
        for (int i = 0; i < items.size(); i++) {
            final TreeNode treeNode = new TreeNode(context);
            treeNode.setValue(toMetadata(items.get(i), false));
            // The dismiss-and-forward listener is set in initView just before populateTree is
            // called, so that is the listener fetched here.
            treeNode.setClickListener(treeView.getNodeClickListener());
            treeNode.setExpendListener(new TreeNodeListener() {
                @Override
                public void listener(TreeMetadata metadata) {
                    // find the expanded entry by id and attach its children
                    int finalInt = -1;
                    // The loop does not break, so if several entries share the id, the last one is
                    // used.
                    for (int j = 0; j < items.size(); j++) {
                        if (items.get(j).getId().equals(metadata.getId())) {
                            finalInt = j;
                        }
                    }
                    addChildNodes(treeNode, items.get(finalInt).getList_child());
                }
            });
            treeView.addChild(treeNode);
        }

    }

    /**
     * The name is copied into both name and text. isLeaf is false for top-level entries and true
     * for children.
     */
    private TreeMetadata toMetadata(final IndustryEntity data, boolean isLeaf) {
        final TreeMetadata meta = new TreeMetadata();
        meta.setValue(data.getValue());
        meta.setName(data.getName());
        meta.setId(data.getId());
        meta.setText(data.getName());
        meta.setLeaf(isLeaf);
        return meta;
    }


    /**
     * Here items is the parameter, the child list of one entity, not the field. Children get an
     * expand listener that does nothing, so the tree stops at this second level.
     */
    public void addChildNodes(TreeNode node, List<IndustryEntity> items) {
        for (int i = 0; i < items.size(); i++) {
            TreeNode n = new TreeNode(getContext());
            n.setValue(toMetadata(items.get(i), true));
            n.setClickListener(treeView.getNodeClickListener());
            n.setExpendListener(new TreeNodeListener() {
                @Override
                public void listener(TreeMetadata metadata) {
                }
            });
            node.addChild(n);
        }
    }


}
