/*
 * Fills an organisation tree inside a dialog's TreeView. loadRoots clears the tree, posts the
 * given orgId, parses the reply with Gson into OrgEntityInfoResp and turns each entity into a
 * node. Expanding any node calls loadChildren with that node, which clears it and requests its
 * children by the org id stored in the node's flag, so the tree grows one level per expansion.
 * loadRoots must run before loadChildren, which reads the treeView field for the children's click
 * listener.
 */
package treeloader;

import android.app.Dialog;
import android.view.View;

import cn.welravia.wisdom.base.tools.DialogToastUtil;
import cn.welravia.wisdom.base.widget.tree.TreeMetadata;
import cn.welravia.wisdom.base.widget.tree.TreeNode;
import cn.welravia.wisdom.base.widget.tree.TreeNodeListener;
import cn.welravia.wisdom.base.widget.tree.TreeView;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.po.OrgEntityInfoResp;
import cn.welravia.wisdom.lorritor.po.OrgInfoEntity;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;

import app.config.ApiUrls;
import app.http.HttpRequest;
import callback2.UploadTask;
import http2.ResponseCallback;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 组织机构树数据加载类
 */
public class OrgTreeLoader {
	private Dialog dialog;
	private TreeView treeView;

	public OrgTreeLoader(Dialog prntDialog) {
		dialog = prntDialog;
	}

	/**
	 * 加载根组织
	 * @param orgId
	 */
	public void loadRoots(final String orgId, final String initOrgId) {

		// Closed by dismissProgress once every returned entity has been added as a node.
		DialogToastUtil.showProgress(dialog.getContext(), "正在获取数据");

		treeView = (TreeView) dialog.findViewById(R.id.treeNode);
		// Clears old roots, so a repeated call replaces the tree.
		treeView.removeAllChild();

		// 请求
		HttpRequest httpRequest = new HttpRequest(ApiUrls.ORG_ROOTS_URL, "post");
		RequestHelper.addCommonParams(httpRequest, dialog.getContext());
		httpRequest.setParam("orgId", orgId);
		ResponseCallback callback = new ResponseCallback(dialog.getContext()) {
			@Override
			public void onSuccess2(String result) {

				Type listType = new TypeToken<OrgEntityInfoResp>() {
				}.getType();

				// Parsing or iteration failures here are not caught locally. They propagate to
				// ResponseCallback.onSuccess, which shows its parse-error dialog.
				OrgEntityInfoResp resp = new Gson().fromJson(result, listType);
				for (OrgInfoEntity orgInfoEntity : resp.getData()) {
                    final TreeNode node = new TreeNode(dialog.getContext());
                    node.setValue(toOrgMetadata(orgInfoEntity));

                    // 设置异步加载列表数据
                    node.setExpendListener(new TreeNodeListener() {
                        @Override
                        public void listener(TreeMetadata metadata) {
                            // Each expansion reloads that node's children from the server.
                            loadChildren(node);
                        }
                    });

                    treeView.addChild(node);
                }

                DialogToastUtil.dismissProgress();
			}

		};

		// AsyncTask.execute uses the default serial executor, so this request queues behind other
		// tasks started the same way.
		new UploadTask(httpRequest, callback).execute();
	}

	// orgId,orgCode,leaf,orgName
	private TreeMetadata toOrgMetadata(OrgInfoEntity orgInfoEntity) {
		TreeMetadata metadata = new TreeMetadata();
		// The orgId becomes the flag that loadChildren sends back as the parent id. A null orgId
		// makes toString throw here.
		metadata.setFlag(orgInfoEntity.getOrgId().toString());
		metadata.setLeaf(orgInfoEntity.isLeaf());
		metadata.setText(orgInfoEntity.getOrgName());
		metadata.setDesc(orgInfoEntity.getOrgCode());
		return metadata;
	}

	/**
	 * 加载子组织
	 * @param view
	 */
	public void loadChildren(final View view) {
		DialogToastUtil.showProgress(dialog.getContext(), "正在获取数据");
		// The view passed in must be a TreeNode; the expand listeners always pass the node they
		// belong to.
		final TreeNode node = (TreeNode) view;
		// Clears the node first, so re-expanding it doesn't duplicate children.
		node.removeAllChild();
		// 请求
		HttpRequest httpRequest = new HttpRequest(ApiUrls.ORG_CHILDREN_URL, "post");
		RequestHelper.addCommonParams(httpRequest, dialog.getContext());
		httpRequest.setParam("orgId", node.getValue().getFlag());
		ResponseCallback callback = new ResponseCallback(dialog.getContext()) {
			@Override
			public void onSuccess2(String result) {

				Type listType = new TypeToken<OrgEntityInfoResp>() {
				}.getType();

				OrgEntityInfoResp resp = new Gson().fromJson(result, listType);
				for (OrgInfoEntity orgInfoEntity : resp.getData()) {
					// This local node shadows the outer one, so the listener below expands the new
					// child, while the child is attached to the parent through view.
					final TreeNode node = new TreeNode(dialog.getContext());
					node.setValue(toOrgMetadata(orgInfoEntity));
					// Children share the tree's click listener; roots are not given one in
					// loadRoots.
					node.setClickListener(treeView.getNodeClickListener());

					// 设置异步加载列表数据
					node.setExpendListener(new TreeNodeListener() {
						@Override
						public void listener(TreeMetadata metadata) {
							loadChildren(node);
						}
					});

					((TreeNode) view).addChild(node);
				}

				DialogToastUtil.dismissProgress();
			}

		};

		new UploadTask(httpRequest, callback).execute();

	}

}
