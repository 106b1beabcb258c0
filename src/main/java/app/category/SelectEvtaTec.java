/*
 * Shows an organisation tree in a dialog and reports the node that was tapped. initViews sets the
 * layout, creates an OrgTreeLoader bound to this dialog, and wires the close button and node
 * clicks. loadTree then asks the loader for the tree using orgCode, eventId, nodeId and
 * instanceId. A tap on a clickable node closes the dialog and passes that node to nodeListener.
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

import orgtree.OrgTreeLoader;

/**
 * 组织树弹出框
 *
 */
public class SelectEvtaTec extends Dialog {

	Context context;
	private TextView titleText;
	private TreeView treeView;
	private OrgTreeLoader treeAdapter;
	String orgCode;
	String eventId;
	String nodeId;
	String instanceId;

	TreeNodeListener nodeListener;


	/**
	 * eventId, nodeId and instanceId stay null here and go to the loader as null.
	 */
	public SelectEvtaTec(Context context, String orgCode, TreeNodeListener listener) {
		super(context, R.style.CustomDialogStyle);
		this.context = context;
		this.orgCode = orgCode;
		this.nodeListener = listener;
		initViews();
	}

	public SelectEvtaTec(Context context,String orgCode, String eventId, String nodeId, String instanceId, TreeNodeListener listener) {
		super(context, R.style.CustomDialogStyle);
		this.context = context;
		this.orgCode = orgCode;
		this.eventId=eventId;
		this.nodeId = nodeId;
		this.nodeListener = listener;
		this.instanceId = instanceId;
		initViews();
	}



	public void initViews() {

		// Android requires window features to be requested before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.select_org_dialog);

		// The loader must exist before loadTree, which runs at the end of initViews.
		treeAdapter = new OrgTreeLoader(this);

		titleText = (TextView) findViewById(R.id.dialog_title);
		titleText.setText("组织");

		final Button close = (Button) findViewById(R.id.dialog_close);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SelectEvtaTec.this.dismiss();
			}
		});

		treeView = (TreeView) findViewById(R.id.treeNode);
		treeView.setNodeClickListener(new TreeNodeListener() {
			
			@Override
			public void listener(TreeMetadata metadata) {
				// Taps on nodes that are not clickable are ignored and the dialog stays open.
				if(metadata.isClickable()){
					SelectEvtaTec.this.dismiss();
					nodeListener.listener(metadata);
				}
			}
		});
		loadTree();
	}


	public void loadTree() {
		treeAdapter.loadOrgTree(orgCode,eventId,nodeId,instanceId);
	}

	
	
}
