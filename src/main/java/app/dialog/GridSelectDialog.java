/*
 * Shows a tree of grids in a dialog and passes the tapped node to the caller's TreeNodeListener,
 * but only when the node's grid level is one of the allowed levels. Each constructor stores the
 * context, listener and org and position ids, then calls initView. initView builds the layout,
 * wraps the dialog in a GridTreeLoader and ends with loadTree. loadTree asks the loader for root
 * nodes by orgId and positionId. Nodes at a level that is not allowed keep the dialog open and
 * show a warning toast.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.welravia.wisdom.base.tools.PreferenceHelper;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.base.widget.tree.TreeMetadata;
import cn.welravia.wisdom.base.widget.tree.TreeNodeListener;
import cn.welravia.wisdom.base.widget.tree.TreeView;
import cn.welravia.wisdom.lorritor.R;
import treeloader.GridTreeLoader;

public class GridSelectDialog extends Dialog {
    private GridTreeLoader treeHelper;
    private TextView titleView;
    private TreeView treeView;
    /**
     * Allowed levels as one ';'-separated string; clicks test it with String.contains, so a level
     * matches anywhere as a substring, for example "6" is found in "5;6;7".
     */
    private String gridLevels = "1;2;3;4;5;6;7";
    private String orgId;
    private String positionId;
    private TreeNodeListener listener;
    private Context context;


    /**
     * The org and position ids come from values stored in preferences under "orgId" and
     * "positionId".
     */
    public GridSelectDialog(Context context, TreeNodeListener listener) {
        super(context, R.style.CustomDialogStyle);

        this.context = context;
        this.listener = listener;
        this.positionId = PreferenceHelper.getString5(context, "positionId");
        this.orgId = PreferenceHelper.getString5(context, "orgId");
        initView();
    }

    public GridSelectDialog(Context context, TreeNodeListener listener, String gridLevels) {
        super(context, R.style.CustomDialogStyle);

        this.context = context;
        this.listener = listener;
        this.positionId = PreferenceHelper.getString5(context, "positionId");
        this.orgId = PreferenceHelper.getString5(context, "orgId");
        // A blank or null argument keeps the default list of all seven levels.
        if (!StringUtil.isBlankOrNullString(gridLevels)) {
            this.gridLevels = gridLevels;
        }

        initView();
    }

    /**
     * Uses the given org and position ids instead of the stored ones.
     */
    public GridSelectDialog(Context context, String orgId, String positionId, TreeNodeListener listener) {
        super(context, R.style.CustomDialogStyle);

        this.context = context;
        this.orgId = orgId;
        this.positionId = positionId;
        this.listener = listener;
        initView();
    }

    public void initView() {
        // Android requires requestWindowFeature to run before setContentView adds the content.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.frame_select_grid_dialog);

        // The loader is built before loadTree runs, because loadTree calls it.
        this.treeHelper = new GridTreeLoader(this);

        this.titleView = (TextView) findViewById(R.id.dialog_title);
        this.treeView = (TreeView) findViewById(R.id.treeNode);

        this.titleView.setText("请选择网格");

        Button closeButton = (Button) findViewById(R.id.dialog_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        this.treeView.setNodeClickListener(new TreeNodeListener() {
            @Override
            public void listener(TreeMetadata node) {
                // A node with no level is accepted as well as one whose level appears in
                // gridLevels; the dialog closes before the caller's listener gets the node.
                if (StringUtil.isBlankOrNullString(node.getGridLevel())
                        || gridLevels.contains(node.getGridLevel())) {
                    dismiss();
                    listener.listener(node);
                } else {
                    // The warning text depends on the allowed set: one message when levels 5, 6
                    // and 7 are all allowed, another when only 6 of these is, and a general one
                    // otherwise.
                    if (gridLevels.contains("5") && gridLevels.contains("6")
                            && gridLevels.contains("7")) {
                        TipsToast.showShortWarning(context, "请选择社区或者网格层级");
                    } else if (gridLevels.contains("6")) {
                        TipsToast.showShortWarning(context, "请选择网格层级");
                    } else {
                        TipsToast.showShortWarning(context, "网格层级选择错误");
                    }
                }
            }
        });

        loadTree();
    }

    /**
     * Reloads the roots with the current orgId and positionId, so it can be called again to
     * refresh the tree.
     */
    public void loadTree() {
        this.treeHelper.loadRoots(orgId, positionId);
    }
}
