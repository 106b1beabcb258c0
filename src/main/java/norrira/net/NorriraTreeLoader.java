/*
 * Fills a tree view inside a dialog with organisation and person nodes fetched from the server.
 * loadRootNodes and searchUsers clear the dialog's treeView and refill it from the data.result
 * array of the response. Clicking a node calls loadChildNodes, which appends that node's children
 * and gives them the same click handling, so the tree grows one level per click. Every request is
 * built through a BaseBo made from the dialog's context. A loading indicator is shown before each
 * request and dismissed when its response is parsed.
 */
package norrira.net;

import android.app.Dialog;
import android.view.View;

import app.config.ApiUrls;
import app.dialog.DialogHelper;
import app.dialog.TipsToast;
import app.http.HttpRequest;
import http2.ResponseCallback;

import cn.welravia.wisdom.base.entity.BaseBo;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.module.jalvinex.dialog.ContactSelectAdapter;
import app.dialog.ContactSelectDialog;
import cn.welravia.wisdom.lorritor.module.norrira.dialog.TreeNodeView;
import cn.welravia.wisdom.lorritor.module.norrira.dialog.TreeView;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class NorriraTreeLoader {
	private Dialog dialog;
	private BaseBo netBo;
	private String key;
	private ContactSelectDialog.ContactSelectListener callback;
	private ContactSelectAdapter jalviNexDialog;
	
	public NorriraTreeLoader(Dialog dialog) {
		this.dialog = dialog;
		// Requests, loading indicators, toasts and new nodes all use the dialog's context.
		this.netBo = new BaseBo(this.dialog.getContext());
	}
	
	public NorriraTreeLoader(Dialog dialog, String key, ContactSelectDialog.ContactSelectListener callback) {
		this.dialog = dialog;
		this.netBo = new BaseBo(this.dialog.getContext());
		this.key = key;
		this.callback = callback;
	}
	
	/**
	 * Searches only inside the dialog, so the dialog's layout must contain R.id.treeView as a
	 * TreeView; every loader casts the result to that type.
	 */
	private View findView(int id){
		return dialog.findViewById(id);
	}
	
	public void loadRootNodes(final String search, final String type) {
		DialogHelper.showLoading(dialog.getContext(), "正在获取数据");
		final TreeView firstLevel = (TreeView) findView(R.id.treeView);
		firstLevel.clear();
		// The root request sends isFirst=true with type. The click listeners capture type as well,
		// so every deeper load sends the same value.
		HttpRequest httpRequest = new HttpRequest(ApiUrls.NORRIRA_TREE_URL);
		httpRequest.setParam("type", type);
		httpRequest.setParam("isFirst", "true");
		RequestHelper.prepareRequest(httpRequest, dialog.getContext());
		netBo.getAsyncHttpTask(httpRequest,
				new ResponseCallback(dialog.getContext()) {
					@Override
					public void onSuccess2(String response) {
						try {
							// Dismissed first, so the indicator goes away even when parsing below
							// throws. Any exception, such as a missing data or result key, is only
							// printed, and the tree keeps the nodes built so far.
							DialogHelper.dismissLoading(dialog.getContext());
							JSONObject json = new JSONObject(response);
							JSONObject data = json.getJSONObject("data");
							JSONArray users = data.getJSONArray("result");
							
							// Entries whose name is null are skipped at this level, and each other
							// entry becomes a kind-"0" node. A parent node loads both people and
							// sub-organisations on click; any other node loads only people.
							if (users != null && users.length() > 0) {
								for(int i = 0; i < users.length(); i++){
									final TreeNodeView node = new TreeNodeView(dialog.getContext());
									JSONObject user = users.getJSONObject(i);
									if(!user.isNull("name")){
										boolean isParent = user.getBoolean("isParent");
										node.configureWithExtra("0", JsonUtil.getStringOrEmpty(user, "layerType"), 
												JsonUtil.getStringOrEmpty(user, "name"), JsonUtil.getStringOrEmpty(user, "id"), JsonUtil.getStringOrEmpty(user, "orgCode"), isParent);
										node.setLabel(JsonUtil.getStringOrEmpty(user, "name"));
										if(isParent){
											firstLevel.addNode(node, new View.OnClickListener(){

												@Override
												public void onClick(View v) {
													// 加载下级人员
													loadChildNodes(node, "user", type);
													//加载下级机构
													loadChildNodes(node, "org", type);
												}
												
											});
										}else{
											firstLevel.addNode(node, new View.OnClickListener(){

												@Override
												public void onClick(View v) {
													// 加载下级人员
													loadChildNodes(node, "user", type);
												}
												
											});
										}
										
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).execute();
	}
	
	
	/**
	 * type chooses the request. "org" asks the tree URL for sub-organisations under the node's
	 * partyId, passing fileType. Any other value asks the child URL for people. Both send the
	 * node's extraId and extraTag as orgId and orgCode. Only the people request clears the node's
	 * children, and a parent click issues it before the "org" request. So a repeat click empties
	 * the node first, and then both responses append as they arrive.
	 */
	private void loadChildNodes(final View parent, final String type, final String fileType) {
		HttpRequest httpRequest = null;
		if ("org".equals(type)) {
			httpRequest = new HttpRequest(ApiUrls.NORRIRA_TREE_URL);
			httpRequest.setParam("type", fileType);
			httpRequest.setParam("code", ((TreeNodeView) parent).partyId);
		} else {
			((TreeNodeView) parent).clearChildren();
			httpRequest = new HttpRequest(ApiUrls.NORRIRA_CHILD_URL);
		}
		httpRequest.setParam("orgId", ((TreeNodeView) parent).extraId);
		httpRequest.setParam("orgCode", ((TreeNodeView) parent).extraTag);
		
		RequestHelper.prepareRequest(httpRequest, dialog.getContext());
		DialogHelper.showLoading(dialog.getContext(), "正在获取数据");
		netBo.getAsyncHttpTask(httpRequest,
				new ResponseCallback(dialog.getContext()) {

					@Override
					protected void onSuccess2(String response) {
						try {
							DialogHelper.dismissLoading(dialog.getContext());
							JSONObject json = new JSONObject(response);
							JSONObject data = json.getJSONObject("data");
							JSONArray users = data.getJSONArray("result");
							
							// An empty result shows a toast and adds nothing. Because a parent
							// click sends two requests, one of them may show the toast while the
							// other still adds nodes.
							if(users.length() == 0){
								TipsToast.showShortToast(dialog.getContext(), "暂无数据");
								return;
							}
							
							for(int i = 0; i < users.length(); i++){
								final TreeNodeView child = new TreeNodeView(dialog.getContext());
								JSONObject user = users.getJSONObject(i);
								
								// Named entries become kind-"0" nodes with click handlers for
								// further loading. Nameless entries are treated as people: they
								// become kind "1" nodes built from userId and partyName, receive
								// the dialog through setUnitDialog, and get no click handler, so
								// the tree ends at them.
								if(!user.isNull("name")){
									boolean isParent = user.getBoolean("isParent");
									child.configureWithExtra("0", JsonUtil.getStringOrEmpty(user, "layerType"), 
											JsonUtil.getStringOrEmpty(user, "name"), JsonUtil.getStringOrEmpty(user, "id"), JsonUtil.getStringOrEmpty(user, "orgCode"), isParent);
									child.setLabel(JsonUtil.getStringOrEmpty(user, "name"));
									((TreeNodeView)parent).addChildNode(child);
									if(isParent){
										child.setChildClickListener(new View.OnClickListener(){

											@Override
											public void onClick(View v) {
												// 加载下级人员
												loadChildNodes(child, "user", fileType);
												//加载下级机构
												loadChildNodes(child, "org", fileType);
											}
											
										});
									}else{
										child.setChildClickListener(new View.OnClickListener(){

											@Override
											public void onClick(View v) {
												// 加载下级人员
												loadChildNodes(child, "user", fileType);
											}
											
										});
									}
								}else{
									child.configureWithExtra("1", JsonUtil.getStringOrEmpty(user, "userId"), 
											JsonUtil.getStringOrEmpty(user, "partyName"), "", "", false);
									child.setLabel(JsonUtil.getStringOrEmpty(user, "partyName"));
									child.setUnitDialog(dialog);
									((TreeNodeView)parent).addChildNode(child);
								}
								
							}
							
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
		}).execute();
	}

	
	/**
	 * Replaces the whole tree with a flat list of matching people. Every result becomes a kind-"1"
	 * node with no click listener and the dialog attached. There is no name check and no
	 * empty-result toast, so a search with no matches just leaves the tree empty.
	 */
	public void searchUsers(String search, final String type){
		DialogHelper.showLoading(dialog.getContext(), "正在获取数据");
		final TreeView firstLevel = (TreeView) findView(R.id.treeView);
		firstLevel.clear();
		HttpRequest httpRequest = new HttpRequest(ApiUrls.NORRIRA_SEARCH_URL);
		httpRequest.setParam("inputName", search);
		httpRequest.setParam("type", type);
		RequestHelper.prepareRequest(httpRequest, dialog.getContext());
		netBo.getAsyncHttpTask(httpRequest,
				new ResponseCallback(dialog.getContext()) {

					@Override
					public void onSuccess2(String response) {
						try {
							DialogHelper.dismissLoading(dialog.getContext());
							JSONObject json = new JSONObject(response);
							JSONObject data = json.getJSONObject("data");
							JSONArray users = data.getJSONArray("result");
							for(int i = 0; i < users.length(); i++){
								TreeNodeView node = new TreeNodeView(dialog.getContext());
								JSONObject user = users.getJSONObject(i);
								node.configureWithExtra("1", JsonUtil.getStringOrEmpty(user, "userId"), 
										JsonUtil.getStringOrEmpty(user, "partyName"), "", "", false);
								node.setLabel(JsonUtil.getStringOrEmpty(user, "partyName"));
								node.setUnitDialog(dialog);
								firstLevel.addNode(node, null);
							}
								
						
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
		}).execute();
		
		
	}
	

}
