/*
 * Fills the TreeView inside the given dialog with an organisation tree fetched from
 * ApiUrls.ORG_TREE. loadOrgTree requests the top level with four workflow parameters and keeps
 * them in fields. Each node's expand listener calls loadChildren, which sends the same four values
 * plus the node's orgId and gridLevel and puts the results under that node. Because of this,
 * loadOrgTree must run before any loadChildren call, since it sets treeView and those fields.
 * submitData sends other requests through startRequest, which records each task so cancelAll can
 * reach it. The tree requests are not recorded there.
 */
package orgtree;

import android.app.Dialog;
import android.os.AsyncTask;

import app.config.ApiUrls;

import app.http.HttpRequest;

import callback2.ResultCallback;
import callback2.UploadTask;

import cn.welravia.wisdom.base.tools.DialogToastUtil;
import cn.welravia.wisdom.base.widget.tree.TreeMetadata;
import cn.welravia.wisdom.base.widget.tree.TreeNode;
import cn.welravia.wisdom.base.widget.tree.TreeNodeListener;
import cn.welravia.wisdom.base.widget.tree.TreeView;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;

import http2.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrgTreeLoader {
	private Dialog dialog;

	public OrgTreeLoader(Dialog dialog) {
		this.dialog = dialog;
	}

	private TreeView treeView;
	private String transitionCode;
	private String eventId;
	private String nodeId;
	private String instanceId;

	public void loadOrgTree(String transitionCode, String eventId, String nodeId, String instanceId) {
		// Shown here and dismissed at the end of onSuccess2, even when parsing throws.
		DialogToastUtil.showProgress(dialog.getContext(), "正在获取数据");
		treeView = ((TreeView) dialog.findViewById(R.id.treeNode));
		// Clears earlier results, so calling loadOrgTree again rebuilds the tree instead of adding
		// duplicate roots.
		treeView.removeAllChild();
		HttpRequest httpRequest = new HttpRequest(ApiUrls.ORG_TREE);
		this.transitionCode = transitionCode;
		this.eventId = eventId;
		this.nodeId = nodeId;
		this.instanceId = instanceId;
		Map<String, String> param = new HashMap<String, String>();
		httpRequest.setParam("transitionCode", transitionCode);
		httpRequest.setParam("eventId", eventId);
		httpRequest.setParam("nodeId", nodeId);
		httpRequest.setParam("instanceId", instanceId);
		param.put("transitionCode", transitionCode);
		param.put("eventId", eventId);
		param.put("nodeId", nodeId);
		param.put("instanceId", instanceId);
		RequestHelper.prepare(httpRequest, dialog.getContext());
		ResultCallback responseCallback = new ResponseCallback(dialog.getContext()) {
			@Override
			public void onSuccess2(String response) {
				try {
					JSONObject outJson = new JSONObject(response);
					JSONArray jsonArray = outJson.getJSONObject("data").getJSONArray("orgTree");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = (JSONObject) jsonArray.get(i);
						// Entries with a null id or no isParent key are skipped rather than turned
						// into nodes.
						if (jsonObject.isNull("id") || !jsonObject.has("isParent")) {
							continue;
						}
						// Declared final so the expand listener can pass this exact node to
						// loadChildren.
						final TreeNode node = new TreeNode(dialog.getContext());
						node.setValue(parseMetadata(jsonObject));
						node.setExpendListener(new TreeNodeListener() {
							@Override
							public void listener(TreeMetadata node1) {
								loadChildren(node);
							}
						});
						treeView.addChild(node);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				DialogToastUtil.dismissProgress();
			}
		};
		// Runs on the shared thread pool. This task is not added to runningTasks, so cancelAll
		// does not stop it.
		new UploadTask(httpRequest, responseCallback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public void submitData(Map<String, String> param, ResultCallback responseCallback, String url) {
		HttpRequest request = new HttpRequest(url);
		RequestHelper.prepare(request, dialog.getContext());
		request.setParams(param);
		// startRequest registers the task in runningTasks before it starts.
		startRequest(request, responseCallback).start();
	}

	private ArrayList<AsyncTask> runningTasks = new ArrayList<AsyncTask>();
	private UploadTask currentTask;

	/**
	 * currentTask always holds the most recent task. runningTasks keeps every task ever added,
	 * because nothing removes entries.
	 */
	public UploadTask startRequest(HttpRequest requestButtons, ResultCallback responseCallback) {
		this.currentTask = new UploadTask(requestButtons, responseCallback);
		this.addTask(currentTask);
		return currentTask;
	}

	public void addTask(AsyncTask task) {
		runningTasks.add(task);
	}

	/**
	 * Cancels with interruption and skips null entries. The list is not cleared afterwards, so a
	 * later call visits the same tasks again.
	 */
	public void cancelAll() {
		for (AsyncTask task : runningTasks) {
			if (task != null) task.cancel(true);
		}
	}

	/**
	 * Fields are read in order. An exception stops the remaining setters, so a missing gridLevel,
	 * for example, leaves clickable unset. The method still returns the partly filled metadata,
	 * never null. An isParent value of true makes the node a non-leaf.
	 */
	private TreeMetadata parseMetadata(JSONObject jsonObject) {
		TreeMetadata metadata = new TreeMetadata();
		try {
			metadata.setFlag(jsonObject.getString("id"));
			metadata.setLeaf(!jsonObject.getBoolean("isParent"));
			metadata.setText(jsonObject.getString("name"));
			metadata.setGridLevel(jsonObject.getString("gridLevel"));
			metadata.setClickable(jsonObject.getBoolean("clickable"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return metadata;
	}

	// Fetches the child organisations of the given node when it is expanded
	public void loadChildren(final TreeNode node) {
		DialogToastUtil.showProgress(dialog.getContext(), "正在获取数据");
		// Existing children are removed first, so expanding a node again reloads its children
		// instead of appending duplicates.
		node.removeAllChild();
		HttpRequest httpRequest = new HttpRequest(ApiUrls.ORG_TREE);
		httpRequest.setParam("transitionCode", transitionCode);
		httpRequest.setParam("eventId", eventId);
		httpRequest.setParam("nodeId", nodeId);
		httpRequest.setParam("instanceId", instanceId);
		// orgId is the node's flag, which parseMetadata took from the server's id.
		httpRequest.setParam("orgId", node.getValue().getFlag());
		httpRequest.setParam("gridLevel", node.getValue().getGridLevel());
		RequestHelper.prepare(httpRequest, dialog.getContext());
		ResultCallback responseCallback = new ResponseCallback(dialog.getContext()) {
			@Override
			public void onSuccess2(String response) {
				try {
					JSONObject outJson = new JSONObject(response);
					JSONArray jsonArray = outJson.getJSONObject("data").getJSONArray("orgTree");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = (JSONObject) jsonArray.get(i);
						if (jsonObject.isNull("id") || !jsonObject.has("isParent")) {
							continue;
						}
						TreeNode node2 = new TreeNode(dialog.getContext());
						node2.setValue(parseMetadata(jsonObject));
						// Child nodes share the tree's node click listener.
						node2.setClickListener(treeView.getNodeClickListener());
						// Each child gets its own expand listener that calls loadChildren for
						// itself, so the tree can be opened to any depth one level at a time.
						final TreeNode node1 = node2;
						node1.setExpendListener(new TreeNodeListener() {
							@Override
							public void listener(TreeMetadata node) {
								loadChildren(node1);
							}
						});
						node.addChild(node1);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				DialogToastUtil.dismissProgress();
			}
		};
		new UploadTask(httpRequest, responseCallback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
