/*
 * Shows an organization tree in a dialog, with its roots loaded by a PositionTreeLoader for an org
 * and a position. The ids are either passed in or read from preferences under "orgId" and
 * "positionId". The close button dismisses the dialog. Tapping a node dismisses it too and
 * forwards the node's metadata to the caller's listener.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.welravia.wisdom.base.tools.PreferenceHelper;
import cn.welravia.wisdom.base.widget.tree.TreeMetadata;
import cn.welravia.wisdom.base.widget.tree.TreeNodeListener;
import cn.welravia.wisdom.base.widget.tree.TreeView;
import cn.welravia.wisdom.lorritor.R;
import treeloader.PositionTreeLoader;

public class OrgTreeDialog extends Dialog {

    private Context context;
    private PositionTreeLoader presenter;
    private TextView titleView;
    private TreeView treeView;
    private TreeNodeListener listener;
    private String orgId;
    private String positionId;

    public OrgTreeDialog(Context context, TreeNodeListener listener) {
        super(context, R.style.CustomDialogStyle);
        this.context = context;
        this.listener = listener;
        // Both ids are read before initView, which loads the roots with them at once.
        this.positionId = PreferenceHelper.getString5(context, "positionId");
        this.orgId = PreferenceHelper.getString5(context, "orgId");
        initView();
    }

    @SuppressWarnings("deprecation")
    public OrgTreeDialog(final Context context, String orgId, String positionId, TreeNodeListener listener) {
        super(context, R.style.CustomDialogStyle);
        this.context = context;
        this.orgId = orgId;
        this.positionId = positionId;
        this.listener = listener;
        initView();
    }

    public void initView() {
        // The title feature must be requested before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.frame_select_grid_dialog);
        // Created before loadData is called at the end of initView, which depends on it.
        presenter = new PositionTreeLoader(this);
        titleView = (TextView) findViewById(R.id.dialog_title);
        treeView = (TreeView) findViewById(R.id.treeNode);
        titleView.setText("请选择组织");
        Button closeButton = (Button) findViewById(R.id.dialog_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrgTreeDialog.this.dismiss();
            }
        });
        treeView.setNodeClickListener(new TreeNodeListener() {
            @Override
            public void listener(TreeMetadata node) {
                OrgTreeDialog.this.dismiss();
                OrgTreeDialog.this.listener.listener(node);
            }
        });
        loadData();
    }

    public void loadData() {
        presenter.loadRoots(orgId, positionId);
    }

}
