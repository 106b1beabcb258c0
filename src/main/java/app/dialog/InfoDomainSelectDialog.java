/*
 * Shows an information-domain tree in a dialog, with its roots loaded by an OrgTreeLoader for a
 * given org and position. One constructor takes the org and position ids directly. The other reads
 * them from preferences under "orgId" and "positionId". Tapping a node dismisses the dialog and
 * forwards the node's metadata to the caller's listener.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import cn.welravia.common_base.data.bean.OrgEntity;
import cn.welravia.wisdom.base.tools.PreferenceHelper;
import cn.welravia.wisdom.base.widget.tree.TreeMetadata;
import cn.welravia.wisdom.base.widget.tree.TreeNodeListener;
import cn.welravia.wisdom.base.widget.tree.TreeView;
import cn.welravia.wisdom.lorritor.R;
import treeloader.OrgTreeLoader;

import java.util.List;

public class InfoDomainSelectDialog extends Dialog {

    private Context context;
    private OrgTreeLoader presenter;
    private TextView titleView;
    private TreeView treeView;
    private TreeNodeListener listener;
    private String orgId;
    private String positionId;
    private List<OrgEntity> orgEntities;

    @SuppressWarnings("deprecation")
    public InfoDomainSelectDialog(final Context context, String orgId, String positionId, TreeNodeListener listener) {
        super(context, R.style.CustomDialogStyle);
        this.context = context;
        this.orgId = orgId;
        this.positionId = positionId;
        this.listener = listener;
        initView();
    }

    @SuppressWarnings("deprecation")
    public InfoDomainSelectDialog(final Context context, TreeNodeListener listener) {
        super(context, R.style.CustomDialogStyle);
        this.context = context;
        this.listener = listener;
        // Both ids must be set before initView, because initView ends by loading the roots with
        // them.
        this.positionId = PreferenceHelper.getString5(context, "positionId");
        this.orgId = PreferenceHelper.getString5(context, "orgId");
        initView();
    }

    @SuppressWarnings("deprecation")
    public void initView() {
        this.setContentView(R.layout.frame_select_info_dialog);
        // The loader is created before loadData runs, since loadData calls it straight away.
        presenter = new OrgTreeLoader(this);
        titleView = (TextView) findViewById(R.id.dialog_title);
        titleView.setText("请选择信息域");
        treeView = (TreeView) findViewById(R.id.treeNode);
        treeView.setNodeClickListener(new TreeNodeListener() {
            @Override
            public void listener(TreeMetadata node) {
                InfoDomainSelectDialog.this.dismiss();
                InfoDomainSelectDialog.this.listener.listener(node);
            }
        });
        loadData();
    }

    public void loadData() {
        // Called at the end of initView, so the roots are requested as soon as the dialog is
        // built, using the ids fixed by the constructor.
        presenter.loadRoots(orgId, positionId);
    }
}
