/*
 * Shows a dialog holding an organization tree whose nodes are filled from the server by an
 * OrgTreeLoader, and hands the metadata of a clicked node to the caller's listener. The view is
 * built and the first tree request is sent inside the constructor, before show is called.
 */
package app.category;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.welravia.wisdom.base.widget.tree.TreeMetadata;
import cn.welravia.wisdom.base.widget.tree.TreeNodeListener;
import cn.welravia.wisdom.base.widget.tree.TreeView;
import cn.welravia.wisdom.lorritor.R;

public class OrgTreeDialog extends Dialog {

    String orgId;
    String name;
    Context context;

    private OrgTreeLoader orgLoader;
    private TextView titleView;
    private TreeView treeView;

    TreeNodeListener listener;

    public OrgTreeDialog(Context context, String orgId, String name, TreeNodeListener listener) {
        super(context, R.style.CustomDialogStyle);
        this.context = context;
        this.orgId = orgId;
        this.name = name;
        this.listener = listener;
        initView();
    }

    public void initView() {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.select_org_dialog);
        // The loader finds the tree view through this dialog, so it has to be created after
        // setContentView.
        orgLoader = new OrgTreeLoader(OrgTreeDialog.this);
        titleView = (TextView) findViewById(R.id.dialog_title);
        titleView.setText("组织");
        Button btn_cancel = (Button) findViewById(R.id.dialog_close);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrgTreeDialog.this.dismiss();
            }
        });
        treeView = (TreeView) findViewById(R.id.treeNode);
        // Clicking a node closes the dialog first and then forwards that node's metadata to the
        // caller's listener. Child nodes copy this listener from the tree view when OrgTreeLoader
        // adds them.
        treeView.setNodeClickListener(new TreeNodeListener() {
            @Override
            public void listener(TreeMetadata metadata) {
                OrgTreeDialog.this.dismiss();
                listener.listener(metadata);
            }
        });
        loadRootOrgs();
    }


    public void loadRootOrgs() {
        orgLoader.loadOrgTree(orgId, null);
    }
}
