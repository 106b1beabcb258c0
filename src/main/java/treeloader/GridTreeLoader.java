/*
 * Fills a grid tree inside a dialog's TreeView from two POST endpoints. loadRoots clears the tree,
 * asks for root grids by position id and adds one node per usable JSON entry. Each node's expand
 * listener calls loadChildren, which clears that node and asks for its children by the node's
 * gridId, so deeper levels load one expansion at a time. toGridMetadata copies the JSON fields
 * both calls share into TreeMetadata. loadRoots must run first, because it sets the treeView field
 * that child nodes take their click listener from.
 */
package treeloader;

import android.app.Dialog;
import android.os.AsyncTask;

import cn.welravia.wisdom.base.tools.DialogToastUtil;
import cn.welravia.wisdom.base.widget.tree.TreeMetadata;
import cn.welravia.wisdom.base.widget.tree.TreeNode;
import cn.welravia.wisdom.base.widget.tree.TreeNodeListener;
import cn.welravia.wisdom.base.widget.tree.TreeView;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;

import app.config.ApiUrls;
import app.dialog.DialogHelper;
import app.http.HttpRequest;
import callback2.UploadTask;
import http2.ResponseCallback;

import org.json.JSONArray;
import org.json.JSONObject;

public class GridTreeLoader {

	/**
	 * The dialog holding the tree, which also supplies the Context for requests, loading dialogs
	 * and new nodes.
	 */
	private Dialog dialog;
	private TreeView treeView;

	public GridTreeLoader(Dialog prntDialog) {
		dialog = prntDialog;
	}

	/**
	 * 加载根网格
	 * @param initPosId
	 */
	public void loadRoots(final String selectedId,final String initPosId) {
		// Kept in a field because loadChildren later reads this view's node click listener.
		treeView = (TreeView) dialog.findViewById(R.id.treeNode);

		// Posted to the view's message queue, so the loading dialog appears when the UI thread
		// runs it rather than immediately.
		treeView.post(new Runnable() {
			@Override
			public void run() {
				DialogHelper.showLoading(dialog.getContext());
			}
		});
		// Clears earlier roots, so calling loadRoots again replaces the tree instead of stacking
		// duplicate nodes.
		treeView.removeAllChild();

		 //调用接口
	       HttpRequest httpRequest = new HttpRequest(ApiUrls.GRID_ROOTS_URL, "post");
	       RequestHelper.addCommonParams(httpRequest, dialog.getContext());
	       httpRequest.setParam("positionId", initPosId);
	       ResponseCallback callback = new ResponseCallback(dialog.getContext()) {
	           @Override
	           public void onSuccess2(String arg0) {
	               // Dismissed before parsing, so the loading dialog closes even when the JSON
	               // below fails.
	               DialogHelper.dismissLoading(dialog.getContext());
	               try {
	                   JSONObject resp = new JSONObject(arg0);
	                   JSONArray jsonArray = resp.getJSONArray("data");
	                   for (int i = 0; i < jsonArray.length(); i++) {
	                       JSONObject gridInfoEntity = (JSONObject) jsonArray.get(i);
	                       // Entries whose gridId is missing or null, or that lack an isLeaf key,
	                       // are skipped. For example, {"gridId":null,"isLeaf":true} is dropped.
	                       if (gridInfoEntity.isNull("gridId") || !gridInfoEntity.has("isLeaf")) {
	                           continue;
	                       }
	                       final TreeNode node = new TreeNode(dialog.getContext());
	                       // The gridId becomes the node's flag, which loadChildren later sends as
	                       // the parent id.
	                       node.setValue(toGridMetadata(gridInfoEntity));

	                       //设置异步加载列表数据
	                       node.setExpendListener(new TreeNodeListener() {
	                           @Override
	                           public void listener(TreeMetadata metadata) {
	                               // Each expansion fetches again from the server, because
	                               // loadChildren first removes the node's current children.
	                               loadChildren(node);
	                           }
	                       });

	                       treeView.addChild(node);
	                   }
	               } catch (Exception e) {
	                   // A parse error stops the loop here, and nodes added before it stay in the
	                   // tree.
	                   e.printStackTrace();
	               }
	           }
	       };

	       // Runs on the shared thread pool, so a root request and child requests can be in flight
	       // at the same time.
	       new UploadTask(httpRequest, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Fields are read in order, and the first missing key throws into the catch, leaving that
	 * field and all later ones unset. For example, without gridCode the flag, leaf and text are
	 * set, but desc, infoOrgId, infoOrgCode and gridLevel are not.
	 */
	private TreeMetadata toGridMetadata(JSONObject gridInfoEntity) {
		TreeMetadata metadata = new TreeMetadata();
		try {
			metadata.setFlag(gridInfoEntity.getString("gridId"));
			metadata.setLeaf(gridInfoEntity.getBoolean("isLeaf"));
			metadata.setText(gridInfoEntity.getString("gridName"));
			metadata.setDesc(gridInfoEntity.getString("gridCode"));
			metadata.setInfoOrgId(gridInfoEntity.getString("infoOrgId"));
			metadata.setInfoOrgCode(gridInfoEntity.getString("infoOrgCode"));
			metadata.setGridLevel(gridInfoEntity.getString("gridLevel"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return metadata;
	}

	/**
	 * 加载子网格
	 * @param parent
	 */
	public void loadChildren(final TreeNode parent) {
		DialogHelper.showLoading(dialog.getContext());
		// Drops existing children first, so expanding the same node again doesn't duplicate them.
		parent.removeAllChild();

		//调用接口
	       HttpRequest httpRequest = new HttpRequest(ApiUrls.GRID_CHILDREN_URL, "post");
	       RequestHelper.addCommonParams(httpRequest, dialog.getContext());
	       // The parent's flag holds the gridId that toGridMetadata stored.
	       httpRequest.setParam("gridId", parent.getValue().getFlag());
	       ResponseCallback callback = new ResponseCallback(dialog.getContext()) {
	           @Override
	           public void onSuccess2(String arg0) {
	               DialogHelper.dismissLoading(dialog.getContext());
	               try {
	                   JSONObject resp = new JSONObject(arg0);
	                   JSONArray jsonArray = resp.getJSONArray("data");
	                   for (int i = 0; i < jsonArray.length(); i++) {
	                       JSONObject gridInfoEntity = (JSONObject) jsonArray.get(i);
	                       if (gridInfoEntity.isNull("gridId") || !gridInfoEntity.has("isLeaf")) {
	                           continue;
	                       }
	                       final TreeNode node = new TreeNode(dialog.getContext());
	                       node.setValue(toGridMetadata(gridInfoEntity));
	                       // Child nodes share the tree's click listener; root nodes are not given
	                       // one in loadRoots.
	                       node.setClickListener(treeView.getNodeClickListener());

	                       //设置异步加载列表数据
	                       node.setExpendListener(new TreeNodeListener() {
	                           @Override
	                           public void listener(TreeMetadata metadata) {
	                               loadChildren(node);
	                           }
	                       });

	                       parent.addChild(node);
	                   }
	               } catch (Exception e) {
	                   e.printStackTrace();
	               }

	               // Closes any DialogToastUtil progress as well as the DialogHelper loading
	               // dialog closed at the start.
	               DialogToastUtil.dismissProgress();
	           }
	       };

	       new UploadTask(httpRequest, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

}
